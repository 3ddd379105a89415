package cc.evdedor.c1.device;

/**
 * The camera system's answer: code 200 means done.
 */
public class C8HttpResponse {
    public int code;
    public String msg;
}
