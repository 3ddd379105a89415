/*
 * Its init method has an empty body, so calling it does nothing.
 */
package cc.evdedor.c1;

public class MediaAccessHelper {

    public static void init(){
    }

}
