package cc.evdedor.c1.device.systemFw;

/**
 * The camera system's version: code 200 means it answered.
 */
public class C8VersionHttpResponse {
    public int code;
    public String version;
}
