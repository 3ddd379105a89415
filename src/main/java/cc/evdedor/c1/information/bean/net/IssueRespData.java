package cc.evdedor.c1.information.bean.net;

/**
 * One page of the user's after-sale issues.
 */
public class IssueRespData {
    public int next_offset;
    public int total;
    public boolean has_more;
}
