/*
 * Holds the newest app version's code, name, download URL and description.
 */
package cc.evdedor.c1.information.bean.net;

/**
 * The newest app package.
 */
public class CheckVersionRespData {
    public int version_code;
    public String version_name;
    public String url;
    public String description;
}
