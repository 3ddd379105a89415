/*
 * Holds one topic of the trends tab with value equality over all of its fields.
 */
package cc.evdedor.c1.information.bean.net;

import java.util.Objects;

/**
 * A topic of the trends tab.
 */
public class Active {
    public int id;
    public String banner_img;
    public String linked_url;
    public String title;
    public String description;
    public String created_time;
    public int count_share;
    public int count_zan;

    /**
     * Compares every field, not only id. For example, a topic whose count_zan goes from 3 to 4 no
     * longer equals its earlier copy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Active)) return false;
        Active active = (Active) o;
        return id == active.id && count_share == active.count_share && count_zan == active.count_zan
                && Objects.equals(banner_img, active.banner_img) && Objects.equals(linked_url, active.linked_url)
                && Objects.equals(title, active.title) && Objects.equals(description, active.description)
                && Objects.equals(created_time, active.created_time);
    }

    /**
     * Hashes the same eight fields that equals compares, so equal topics hash alike in hash-based
     * collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, banner_img, linked_url, title, description, created_time, count_share, count_zan);
    }
}
