/*
 * Lists recording downloads and keeps each row in step with its RecordScreen. Callers push changes
 * by url through the five status setters, which change the matching item and redraw the list.
 * bindData then turns the status code into a progress-view state, a progress value and a message.
 * Taps on a row's progress view go to the listener registered through
 * setOnDownloadStatusViewClickListener.
 */
package cc.evdedor.c1.deviceNew.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.ProgressControllerView;

public class RecordScreenAdapter extends EasyRvAdapter<RecordScreen>{
    public interface OnDownloadStatusViewClickListener {
        void onClick(View v, RecordScreen data);
    }

    /**
     * Context used only to format the row index string.
     */
    private Context context;

    public RecordScreenAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_record_screen;
    }

    @Override
    protected int getItemViewType(RecordScreen data, int position) {
        return 0;
    }

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, RecordScreen data) {
        TextView tvIndex = holder.findViewById(R.id.tv_index);
        ProgressControllerView progressControllerView = holder.findViewById(R.id.progressControllerView);
        TextView tvDownInfo = holder.findViewById(R.id.tv_download_info);

        // Rows are numbered from 1, so position 0 shows index 1.
        tvIndex.setText(context.getString(R.string.download_video_index, position+1));

        // Status codes outside 0 to 4 match no branch, so a recycled row keeps whatever state and
        // text it last showed.
        if (data.status == 0) {
            progressControllerView.setState(ProgressControllerView.State.WAITING);
            progressControllerView.setProgress(0);
            tvDownInfo.setText(R.string.wait_download_album_file_tip);
        } else if (data.status == 1) {
            progressControllerView.setState(ProgressControllerView.State.START);
            // progressPre is a fraction scaled to percent and truncated, so 0.456 becomes 45.
            progressControllerView.setProgress((int)(100*data.progressPre));
            tvDownInfo.setText(data.speed);
        } else if (data.status == 2) {
            progressControllerView.setState(ProgressControllerView.State.COMPLETED);
            progressControllerView.setProgress(0);
            tvDownInfo.setText(R.string.download_finish_album_file_tip);
        } else if (data.status == 3) {
            progressControllerView.setState(ProgressControllerView.State.ERROR);
            progressControllerView.setProgress(0);
            tvDownInfo.setText(R.string.download_fail_album_file_tip);
        } else if (data.status == 4) {
            progressControllerView.setState(ProgressControllerView.State.STOP);
            progressControllerView.setProgress(0);
            tvDownInfo.setText(R.string.download_pause_album_file_tip);
        }

        // The listener is attached when a row is bound, so one registered later reaches a row only
        // after that row is rebound. The lambda captures this row's data item.
        if (onDownloadStatusViewClickListener != null) {
            progressControllerView.setOnClickListener(v -> {
                onDownloadStatusViewClickListener.onClick(v, data);
            });
        }
    }

    public void setDownloadWaitingStatus(String url){
        RecordScreen data = findDownloadFileByUrl(url);
        if (data != null) {
            data.status = 0;
            // notifyDataSetChanged rebinds every visible row, not only the changed one.
            notifyDataSetChanged();
        }
    }

    public void setDownloadingStatus(String url, double progressPre, String speed) {
        RecordScreen data = findDownloadFileByUrl(url);
        if (data != null) {
            data.status = 1;
            data.progressPre = progressPre;
            data.speed = speed;
            notifyDataSetChanged();
        }
    }

    public void setDownloadFinishStatus(String url) {
        RecordScreen data = findDownloadFileByUrl(url);
        if (data != null) {
            data.status = 2;
            notifyDataSetChanged();
        }
    }

    public void setDownloadFailStatus(String url) {
        RecordScreen data = findDownloadFileByUrl(url);
        if (data != null) {
            data.status = 3;
            notifyDataSetChanged();
        }
    }

    public void setDownloadPauseStatus(String url) {
        RecordScreen data = findDownloadFileByUrl(url);
        if (data != null) {
            data.status = 4;
            notifyDataSetChanged();
        }
    }

    /**
     * Linear search that returns the first item whose url equals the given one, so with duplicate
     * urls only the first is updated. With no items or no match it returns null, and the calling
     * setter changes nothing.
     */
    private RecordScreen findDownloadFileByUrl(String url) {
        if (getItemCount() < 1) return null;

        for (RecordScreen d : mData) {
            if (url.equals(d.url)) {
                return d;
            }
        }

        return null;
    }

    private OnDownloadStatusViewClickListener onDownloadStatusViewClickListener;
    public void setOnDownloadStatusViewClickListener(OnDownloadStatusViewClickListener l){
        this.onDownloadStatusViewClickListener = l;
    }
}
