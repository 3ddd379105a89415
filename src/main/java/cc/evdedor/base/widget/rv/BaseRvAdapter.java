/*
 * Base adapter that keeps its items in mData and lets subclasses supply the view holders and item
 * count. Every add or remove method edits that list and then calls notifyDataSetChanged, so the
 * whole list rebinds after each change. The listener setters return the adapter as type A so calls
 * can be chained.
 */
package cc.evdedor.base.widget.rv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.util.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView.Adapter
 *
 * @param <T> 数据实体类
 * @param <H> ViewHolder
 * @param <A> RvAdapter
 */
public abstract class BaseRvAdapter<T, A extends BaseRvAdapter, H extends RvViewHolder> extends RecyclerView.Adapter<H> {
    public interface OnItemClickListener<I> {
        void onItemClick(View view, int position, I item);
    }

    public interface OnItemLongClickListener<I> {
        /**
         * @return 事件是否已经处理，true表示已处理。意在亦可避免处理items点击事件
         */
        boolean onItemLongClick(View view, int position, I item);
    }

    /**
     * Stays null after the no-argument constructor until setData or addData runs; setData and the
     * list constructor keep the caller's own list, so outside edits to it show up here.
     */
    protected List<T> mData;

    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    public BaseRvAdapter() {

    }

    public BaseRvAdapter(List<T> data) {
        this.mData = data;
    }

    /**
     * The mutators are synchronized on the adapter, so two of them never interleave.
     */
    public synchronized void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public synchronized void addData(List<? extends T> data) {
        // The list is created on first add, so adding to an adapter built without data works.
        if (mData == null) mData = new ArrayList<>();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public synchronized void addData(T data) {
        if (mData == null) mData = new ArrayList<>();
        mData.add(data);
        notifyDataSetChanged();
    }

    public synchronized void removeData(T data) {
        // Returns without notifying when ContainerUtil reports the list empty.
        if (ContainerUtil.isEmpty(mData)) return;

        // List.remove drops only the first element equal to data.
        mData.remove(data);
        notifyDataSetChanged();
    }

    public synchronized void removeData(List<? extends T> data) {
        if (ContainerUtil.isEmpty(mData)) return;

        // removeAll drops every element equal to any entry of data, duplicates included.
        mData.removeAll(data);
        notifyDataSetChanged();
    }

    public A setItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
        // The cast is unchecked, so A should be the subclass itself, or the caller's assignment
        // fails with a ClassCastException.
        return (A) this;
    }

    public A setItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.itemLongClickListener = listener;
        return (A) this;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }
}
