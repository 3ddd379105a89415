package cc.evdedor.c1.net;

/**
 * The cloud's answer: code 0 means success, with the result in data; otherwise error says why.
 */
public class HttpResponse<T> {
    public int code;
    public T data;
    public String error;
}
