/*
 * Holds the token a login call answers with, for later calls.
 */
package cc.evdedor.c1.user.bean.net;

public class LoginResp {
    public String token;
}
