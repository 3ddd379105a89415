/*
 * Contact details from the about endpoint; new Gson() fills the fields from JSON keys with the
 * same names.
 */
package cc.evdedor.c1.information.bean.net;

public class AboutResp {
    public String website;
    public String helpline;
    public String service_email;
    public String wechat;
    public String weibo;
    public String weibo_url;
}
