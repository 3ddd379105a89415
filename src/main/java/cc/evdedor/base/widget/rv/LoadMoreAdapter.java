/*
 * Adds one footer row after the items whenever the load state is nonzero and shows that state as
 * text in it. Each state change refreshes the whole list through notifyDataSetChanged. Items all
 * use the single layout from getItemLayoutId, while the footer is a plain TextView built in code.
 */
package cc.evdedor.base.widget.rv;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.c1.R;

/**
 * A list with a footer row that shows the load state: 1 more to load, 2 loading, 3 error (tap to
 * retry; the tap reaches the item click listener with view type 2), 4 nothing more.
 */
public abstract class LoadMoreAdapter<T> extends EasyRvAdapter<T> {
    public static final int LOAD_STATE_MORE = 1;
    public static final int LOAD_STATE_LOADING = 2;
    public static final int LOAD_STATE_ERROR = 3;
    public static final int LOAD_STATE_NO_MORE = 4;

    /**
     * Footer view types share the int space with item types, so subclass item types must avoid 2
     * and 3, which onCreateViewHolder builds as footers.
     */
    private static final int TYPE_FOOTER_ERROR = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * The initial value 0 means no footer; 1 to 4 are the LOAD_STATE constants.
     */
    private int loadState;

    protected abstract int getItemLayoutId();

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        // super.getItemCount is the item count, so the footer sits one past the last item: with 10
        // items it is at position 10.
        return position == super.getItemCount();
    }

    @Override
    public int getItemCount() {
        // With 10 items, state 2 gives 11 rows and state 0 gives 10.
        return super.getItemCount() + (loadState == 0 ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The error state gets its own view type, separate from the other footer states.
        if (isFooter(position)) return loadState == LOAD_STATE_ERROR ? TYPE_FOOTER_ERROR : TYPE_FOOTER;
        return super.getItemViewType(position);
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        // All items share one layout whatever their view type.
        return getItemLayoutId();
    }

    @Override
    public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item types are inflated by the parent adapter; only the two footer types build the
        // TextView here.
        if (viewType != TYPE_FOOTER_ERROR && viewType != TYPE_FOOTER) return super.onCreateViewHolder(parent, viewType);
        TextView footer = new TextView(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setGravity(Gravity.CENTER);
        // 12 dp padding, truncated to pixels: density 2 gives 24 px on each side.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        return new RvViewHolder(footer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RvViewHolder holder, int position) {
        // Item rows bind through the parent adapter, which also reattaches their click handlers.
        if (!isFooter(position)) {
            super.onBindViewHolder(holder, position);
            return;
        }
        TextView footer = (TextView) holder.itemView;
        switch (loadState) {
            case LOAD_STATE_ERROR:
                footer.setText(R.string.load_more_error);
                footer.setOnClickListener(v -> {
                    // A retry tap reaches the item click listener with null data and the footer's
                    // position, so that listener must accept a null item.
                    if (itemClickListener != null) itemClickListener.onItemClick(v, position, null);
                });
                // Returns early so the retry listener set above is kept. The other states fall
                // through and clear the listener, because a recycled footer may still carry one.
                return;
            case LOAD_STATE_NO_MORE:
                footer.setText(R.string.load_more_no_more);
                break;
            default:
                // States 1 (more to load) and 2 (loading) both show the loading text.
                footer.setText(R.string.loading);
        }
        // Clears any retry listener left on a footer view that is being reused.
        footer.setOnClickListener(null);
    }
}
