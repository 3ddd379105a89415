/*
 * Paging source for the activity list that fetches pages from InfoObservables.active, passing a
 * size and a starting offset, and hands them to the Paging library callbacks. The first load
 * always asks for 4 items at offset 0 and reports the server's total so the list knows its full
 * size. Later range loads pass the requested size and start position straight through. A null
 * response, a non-zero code or an error ends a load with an empty result, so the callback is
 * always answered.
 */
package cc.evdedor.c1.information.ui;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.information.bean.net.Active;
import cc.evdedor.c1.information.bean.net.ActiveResp;
import cc.evdedor.c1.information.net.InfoObservables;
import cc.evdedor.c1.net.HttpResponse;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

public class ActiveDataSource extends PositionalDataSource<Active> {

    private static final String TAG = "ActiveDataSource";


    /**
     * The Disposable returned by subscribe is dropped, so a load cannot be cancelled once started;
     * the lint check for that is suppressed here. The requested size in params is ignored and the
     * first page is fixed at 4.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Active> callback) {
        InfoObservables.active(4, 0)
                .subscribe(new Consumer<HttpResponse<ActiveResp>>() {
                    @Override
                    public void accept(HttpResponse<ActiveResp> activeRespHttpResponse) throws Exception {
                        Logger.i(TAG , "loadInitial-onNext:" + new Gson().toJson(activeRespHttpResponse));
                        // Code 0 marks success; data and data.items are then read without null
                        // checks, so they must be present whenever code is 0.
                        if (activeRespHttpResponse != null && activeRespHttpResponse.code == 0){
                            List<Active> items = activeRespHttpResponse.data.items;
                            // The items start at the offset asked for, position 0.
                            int offset = 0;
                            int total = activeRespHttpResponse.data.total;
                            // For example, 4 items with a total of 10 give a list of 10 positions,
                            // and positions 4 to 9 are fetched later through loadRange.
                            callback.onResult(items , offset , total);
                        } else {
                            callback.onResult(Collections.emptyList(), 0, 0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG , "loadInitial-onError:" + throwable.getMessage());
                        // A failed load ends as an empty list rather than never finishing.
                        callback.onResult(Collections.emptyList(), 0, 0);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<Active> callback) {
        // The Paging library derives startPosition and loadSize from the list position; for
        // example, startPosition 4 with loadSize 4 asks the server for items 4 to 7.
        InfoObservables.active(params.loadSize, params.startPosition)
                .subscribe(new Consumer<HttpResponse<ActiveResp>>() {
                    @Override
                    public void accept(HttpResponse<ActiveResp> activeRespHttpResponse) throws Exception {
                        Logger.i(TAG , "loadRange-onNext:" + new Gson().toJson(activeRespHttpResponse));
                        if (activeRespHttpResponse != null && activeRespHttpResponse.code == 0){
                            List<Active> items = activeRespHttpResponse.data.items;
                            int offset = activeRespHttpResponse.data.next_offset;
                            int total = activeRespHttpResponse.data.total;
                            // A range result carries only the items; the library places them at
                            // params.startPosition.
                            callback.onResult(items);
                        } else {
                            callback.onResult(Collections.emptyList());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG , "loadRange-onError:" + throwable.getMessage());
                        callback.onResult(Collections.emptyList());
                    }
                });
    }
}
