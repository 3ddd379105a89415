package cc.evdedor.c1.information.bean.net;

import java.util.List;

/**
 * One page of topics; next_offset is where the next page starts.
 */
public class ActiveResp {
    public List<Active> items;
    public int next_offset;
    public int total;
    public boolean has_more;
}
