/*
 * Subclasses supply a view type for each item, a layout for each view type, and the binding. The
 * adapter reads rows from the inherited mData list and reattaches the row's click and long-press
 * handlers every time a row is bound.
 */
package cc.evdedor.base.widget.rv;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Inflates one layout per view type and hands each row to bindData; a tap or long press on a row
 * goes to the listeners with the row's item.
 */
public abstract class EasyRvAdapter<T> extends BaseRvAdapter<T, EasyRvAdapter<T>, RvViewHolder> {

    protected abstract int getLayoutIdByViewType(int viewType);

    protected abstract int getItemViewType(T item, int position);

    protected abstract void bindData(RvViewHolder holder, int position, int viewType, T data);

    @Override
    public int getItemViewType(int position) {
        // Passes the row's item to the item-aware overload, so subclasses can pick a type from the
        // data itself.
        return getItemViewType(mData.get(position), position);
    }

    @Override
    public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RvViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutIdByViewType(viewType), parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RvViewHolder holder, int position) {
        T data = mData.get(position);
        // holder.getItemViewType is the type the holder was created with, so bindData gets the
        // same type its layout came from.
        bindData(holder, position, holder.getItemViewType(), data);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(v, position, data);
        });
        // Returns false when no listener handled the long press, which lets the touch still count
        // as a click.
        holder.itemView.setOnLongClickListener(v -> itemLongClickListener != null && itemLongClickListener.onItemLongClick(v, position, data));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }
}
