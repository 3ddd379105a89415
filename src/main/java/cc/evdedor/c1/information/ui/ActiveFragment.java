/*
 * Shows a pull-to-refresh list of Active topics, requested 20 at a time through
 * InfoObservables.active. getActives is the one loader, used on the first view, on scrolling to
 * the end, on a footer tap and on refresh. offset and hasMore carry the paging state between
 * calls, and onRefresh resets both before loading. Results arrive on the main thread, replace or
 * append the adapter data, and set the footer state. Tapping a row opens its linked page and
 * records an analytics event; the share icon opens a bottom sheet with two share targets.
 */
package cc.evdedor.c1.information.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.evdedor.base.ui.BaseFragment;
import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.widget.rv.MarginDecoration;
import cc.evdedor.base.widget.rv.RvLoadMoreOnScrollListener;
import cc.evdedor.c1.R;
import cc.evdedor.c1.information.bean.net.Active;
import cc.evdedor.c1.information.net.InfoObservables;
import cc.evdedor.c1.mobclick.MobclickEvent;
import cc.evdedor.c1.ui.WebActivity;
import cc.shuyu.gsyvideoplayer.utils.CommonUtil;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.xuhang.share.UMShare;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ActiveFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ActiveFragment";

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ActiveAdapter activeAdapter;

    /**
     * The offset sent with the next page request. A value of 0 makes the reply replace the list,
     * and each success moves it to the server's next_offset.
     */
    int offset = 0;
    /**
     * Collects every in-flight request so that onDestroyView can dispose of them before their
     * callbacks touch views that no longer exist.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Set to false by a reply whose has_more is false; getActives then sends nothing until
     * onRefresh sets it back to true.
     */
    boolean hasMore = true;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Top padding equal to the status bar height keeps the content below the status bar.
        view.setPadding(0, CommonUtil.getStatusBarHeight(getContext()), 0, 0);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        swipeRefreshLayout.setColorSchemeResources(R.color.link_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new MarginDecoration(DisplayUtil.dip2px(getContext(), 5)));
        recyclerView.addOnScrollListener(new RvLoadMoreOnScrollListener() {
            @Override
            protected void loadMore() {
                getActives();
            }
        });

        recyclerView.setAdapter(activeAdapter = new ActiveAdapter(getContext()));
        // Rows other than the footer open data.linked_url in WebActivity with the item's title,
        // and record an enterHomeActivity event with the title as a parameter.
        activeAdapter.setItemClickListener((view1, position, data) -> {
            int type = activeAdapter.getItemViewType(position);
            // type 2 is the load-more error footer: tapping it retries
            if (type == 2) {
                getActives();
            } else {
                WebActivity.startActivity(getContext(), data.linked_url, data.title);
                Map<String, String> downParams = new HashMap<>();
                downParams.put("活动名称", data.title);
                MobclickEvent.record(getContext(), "enterHomeActivity", downParams);
            }

        });
        activeAdapter.setShareClickListener((v, position, data) -> {
            wechatShare(data);
        });
        getActives();
    }

    private void getActives() {
        // A first-page load turns the spinner on before the hasMore check; onRefresh resets
        // hasMore, so a refresh is never stopped here.
        if (offset == 0) swipeRefreshLayout.setRefreshing(true);
        if (!hasMore) return;
        // The offset at send time is kept so the reply can be matched. A page sent at offset 20 is
        // ignored if a refresh has reset offset to 0 before the reply arrives.
        int requested = offset;
        // The request runs on the io scheduler and the result returns on the main thread, where
        // the views and paging fields are changed.
        disposable.add(InfoObservables.active(20, offset).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        httpResponse -> {
                            Logger.i(TAG, "getActives-onNext:" + new Gson().toJson(httpResponse));

                            // The spinner stops on every reply, including one that is dropped just
                            // below.
                            swipeRefreshLayout.setRefreshing(false);
                            // A page asked for before a refresh or another load applied is dropped.
                            if (httpResponse == null || requested != offset) return;
                            if (httpResponse.code == 0) {
                                // An offset of 0 replaces the list; any other offset appends the
                                // page.
                                if (offset == 0) {
                                    activeAdapter.setData(httpResponse.data.items);
                                } else {
                                    activeAdapter.addData(httpResponse.data.items);
                                }
                                hasMore = httpResponse.data.has_more;
                                // The footer is set to state 1 while has_more is true, and to 4
                                // once it is false.
                                activeAdapter.setLoadState(hasMore ? 1 : 4);
                                // For example, offset moves from 0 to 20 after a first page of 20,
                                // so a late reply for offset 0 no longer matches.
                                offset = httpResponse.data.next_offset;
                            }
                        },
                        throwable -> {
                            Logger.e(TAG, "getActives-onError:" + throwable.getMessage());
                            swipeRefreshLayout.setRefreshing(false);
                            // On an error, offset and hasMore keep their values, so the next
                            // getActives asks for the same page again; the footer is set to state
                            // 3.
                            activeAdapter.setLoadState(3);
                        }
                ));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes of every pending request but keeps the container usable, so a recreated
        // view can add new requests.
        disposable.clear();
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_active;
    }

    @Override
    public void onRefresh() {
        // Resetting offset to 0 makes the next reply replace the list, and makes any older page
        // still in flight fail the requested check.
        offset = 0;
        hasMore = true;
        getActives();
    }

    //分享

    private void shareToWechat(Active data) {

        // The topic's link, title, banner image and description are shared; the outcome only
        // reaches the logging listener.
        String url = data.linked_url;
        String title = data.title;
        String img = data.banner_img;
        String description = data.description;

        UMShare.shareUrlToWechat(getActivity(), url, title, img, description, listener);
    }

    private void shareToWechatCircle(Active data) {

        // Sends the same four fields as shareToWechat, to the circle target instead.
        String url = data.linked_url;
        String title = data.title;
        String img = data.banner_img;
        String description = data.description;

        UMShare.shareUrlToWechatCircle(getActivity(), url, title, img, description, listener);
    }


    /**
     * Used by both share methods; each of its callbacks only logs.
     */
    private UMShare.ShareListener listener = new UMShare.ShareListener() {
        @Override
        public void onStart() {
            Logger.i(TAG, "wechatShare-onStart");
        }

        @Override
        public void onResult() {
            Logger.i(TAG, "wechatShare-onResult");
        }

        @Override
        public void onError(Throwable t) {
            Logger.e(TAG, "wechatShare-onError:" + t.getMessage());
        }

        @Override
        public void onCancel() {
            Logger.i(TAG, "wechatShare-onCancel");
        }
    };

    private void wechatShare(Active data) {
        // Each share tap builds a new sheet. Both share rows send the share and then dismiss the
        // sheet, while cancel closes it without sharing.
        QMUIBottomSheet bottomSheet = new QMUIBottomSheet(getContext());
        bottomSheet.addContentView(R.layout.dialog_share);

        TextView share_wechat_session = bottomSheet.findViewById(R.id.share_wechat_session);
        TextView share_wechat_timeline = bottomSheet.findViewById(R.id.share_wechat_timeline);
        TextView tvCancel = bottomSheet.findViewById(R.id.tvCancel);
        share_wechat_session.setOnClickListener(v -> {
            shareToWechat(data);
            bottomSheet.dismiss();
        });
        share_wechat_timeline.setOnClickListener(v -> {
            shareToWechatCircle(data);
            bottomSheet.dismiss();
        });
        tvCancel.setOnClickListener(v -> bottomSheet.cancel());
        bottomSheet.show();
    }
}
