/*
 * Binds each Active item to a banner row sized to a fixed width-to-height ratio, loads its banner
 * image and, when a listener is set, passes share taps on with the item. LoadMoreAdapter drives
 * the list. This class supplies the row layout, the view type for data rows and the per-row
 * binding.
 */
package cc.evdedor.c1.information.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.widget.rv.LoadMoreAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.MyImageLoader;
import cc.evdedor.c1.R;
import cc.evdedor.c1.information.bean.net.Active;

public class ActiveAdapter extends LoadMoreAdapter<Active> {

    private static final String TAG = "ActiveAdapter";

    /**
     * Half the screen width in pixels, computed once in init and open to subclasses.
     */
    protected int photoLoadSize;


    private int bannerWidth;
    private int bannerHeight;

    public ActiveAdapter(Context context) {
        init(context);
    }

    private void init(Context context) {
        photoLoadSize = DisplayUtil.screenWidth(context) / 2;

        // The banner width is the screen width less 18dp on each side, and the height is that
        // width divided by 2.3. For example, with a 1080px screen and 18dp equal to 54px, the
        // margin is 108, the width 972 and the height (int)(972/2.3) = 422.
        int margin = DisplayUtil.dip2px(context, 18.0f) * 2;
        bannerWidth = DisplayUtil.screenWidth(context) - margin;
        bannerHeight = (int) (bannerWidth / 2.30f);
    }

    @Override
    protected void bindData(RvViewHolder holder, int position, int itemViewType, Active data) {
        ImageView iv = holder.findViewById(R.id.iv_image);
        ImageView iv_share = holder.findViewById(R.id.iv_share);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        Logger.i(TAG, "lp.width:" + lp.width + ",lp.height:" + lp.height);
        // Layout params are rewritten only when they differ, so a recycled row that is already
        // sized skips another setLayoutParams and the layout pass it triggers.
        if (lp.width != bannerWidth || lp.height != bannerHeight) {
            lp.width = bannerWidth;
            lp.height = bannerHeight;
            iv.setLayoutParams(lp);
        }
        MyImageLoader.loadImage(data.banner_img, iv, R.drawable.big_placeholder, 0, 0);

        // The listener is read at bind time, so rows bound before setShareClickListener get no
        // share handler until they are bound again. The lambda captures this bind's position and
        // data.
        if (shareClickListener != null) {
            iv_share.setOnClickListener(v -> {
                shareClickListener.onClickShare(v, position, data);
            });
        }
    }

    private IShareClickListener<Active> shareClickListener;

    public void setShareClickListener(IShareClickListener<Active> shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public interface IShareClickListener<D> {
        void onClickShare(View view, int position, D data);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_active;
    }

    @Override
    protected int getItemViewType(Active data, int position) {
        // Every data row reports view type 1, whatever its position.
        return 1;
    }
}
