/*
 * A ViewHolder whose findViewById casts to whatever type the caller assigns the result to, so a
 * wrong type fails with ClassCastException at the call site.
 */
package cc.evdedor.base.widget.rv;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class RvViewHolder extends RecyclerView.ViewHolder {

    public RvViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }
}
