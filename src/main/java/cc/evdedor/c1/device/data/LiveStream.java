/*
 * Holds a single stream URL, visible only within its package.
 */
package cc.evdedor.c1.device.data;

public class LiveStream {
    String url;
}
