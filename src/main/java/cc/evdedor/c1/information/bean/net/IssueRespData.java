/*
 * Paging fields sit beside items: next_offset, total and has_more, while Issue holds one entry's
 * content, contact, creation time and status.
 */
package cc.evdedor.c1.information.bean.net;

import java.util.List;

/**
 * One page of the user's after-sale issues.
 */
public class IssueRespData {
    public List<Issue> items;
    public int next_offset;
    public int total;
    public boolean has_more;

    public static class Issue {
        public int id;
        public String content;
        public String contact;
        public String created_time;
        public String status;
    }
}
