package cc.evdedor.base.widget.rv;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMore once a downward scroll comes to rest with the last row in view.
 */
public abstract class RvLoadMoreOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean scrolledDown;

    protected abstract void loadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy != 0) scrolledDown = dy > 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolledDown && !recyclerView.canScrollVertically(1)) {
            scrolledDown = false;
            loadMore();
        }
    }
}
