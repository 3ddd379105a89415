/*
 * The reply to addIssue, holding only a numeric id.
 */
package cc.evdedor.c1.information.bean.net;

public class AddIssueResp {
    public int id;
}
