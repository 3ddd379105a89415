/*
 * Adapts the album list for a RecyclerView. Type 0 items are time titles. Type 1 items wrap an
 * AlbumMedia and show an icon, the time of day, a video's duration, a selection mark and the
 * download state. The list itself lives in the base class's mData. A checkedStatus flag switches
 * selection mode, and checked items are read back for delete and download. Download events are
 * matched to items by rebuilding each item's URL with AlbumHelper.getFileHttpUrl, the call the
 * activity uses when it creates download items, and are stored as status 3, 4 or 5.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.MyImageLoader;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumMedia;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlbumFileAdapter extends EasyRvAdapter<IAlbumFileType> {

    private static final String TAG = "AlbumFileAdapter";

    private Context context;

    public AlbumFileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onViewRecycled(RvViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView iv = holder.findViewById(R.id.iv);
        if (iv != null) {
            Glide.with(context).clear(iv);
        }
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        // Type 0 uses the title layout; any other type, not only 1, gets the media layout.
        if (viewType == 0) {
            return R.layout.adapter_album_file_title;
        }
        return R.layout.adapter_album_file_data;
    }

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, IAlbumFileType realData) {
        if (viewType == 0) { // 标题
            AlbumFileTitle albumFileTitle = (AlbumFileTitle) realData;
            TextView tv_time = holder.findViewById(R.id.tv_time);
            tv_time.setText(albumFileTitle.time);
        } else if (viewType == 1) { // 媒体内容
            AlbumFileContent albumFileContent = (AlbumFileContent) realData;
            AlbumMedia albumMedia = albumFileContent.albumMedia;
            ImageView iv = holder.findViewById(R.id.iv);
            TextView tv_time = holder.findViewById(R.id.tv_time);
            TextView tv_duration = holder.findViewById(R.id.tv_duration);
            View layout_select = holder.findViewById(R.id.layout_select);
            TextView tvDownloadInfo = holder.findViewById(R.id.tv_download_info);
            // Cleared first so a recycled view never keeps another item's download text; status
            // values other than 3, 4 and 5 leave it empty.
            tvDownloadInfo.setText(null);
            // status: 3 downloading, 4 finished, 5 failed
            if (albumFileContent.status == 3) {
                // The fraction is truncated: a progressPre of 0.456 shows 45.
                int progressPer = (int) (albumFileContent.progressPre * 100);
                tvDownloadInfo.setText(context.getString(R.string.download_progress_per, progressPer));
            } else if (albumFileContent.status == 4) {
                tvDownloadInfo.setText(R.string.download_finish);
            } else if (albumFileContent.status == 5) {
                tvDownloadInfo.setText(context.getString(R.string.download_fail));
            }
            // createTime is multiplied by 1000 as a long, treating it as seconds, and %tR prints
            // the local 24-hour hour and minute, such as 14:05.
            tv_time.setText(String.format("%tR", new Date(albumMedia.createTime * 1000l)));
            layout_select.setVisibility(albumFileContent.isSelect ? View.VISIBLE : View.GONE);
            if (albumMedia.mediaType == 1) { // 图片
                Logger.i(TAG, "position : " + position + ",albumMedia.mediaType : " + albumMedia.mediaType + "，图片.");
                MyImageLoader.loadImage(R.drawable.ic_album_image, iv, 0, 0);
                // Photos clear the duration text so a recycled video cell does not keep its old
                // duration.
                tv_duration.setText(null);
            } else if (albumMedia.mediaType == 2) { // 视频
                Logger.i(TAG, "position : " + position + ",albumMedia.mediaType : " + albumMedia.mediaType + "，视频.");
                MyImageLoader.loadImage(R.drawable.ic_album_video, iv, 0, 0);
                // The difference is split as seconds: 3725 gives hour 1, minute (3725 - 3600) / 60
                // = 2 and second 3725 - 3600 - 120 = 5.
                long duration = albumMedia.video.endTime - albumMedia.video.startTime;
                int hour = (int) (duration / 3600);
                int minute = (int) ((duration - hour * 3600) / 60);
                int second = (int) (duration - hour * 3600 - minute * 60);
                tv_duration.setText(String.format(tv_duration.getContext().getString(R.string.video_duration), hour, minute, second));
            }
        }
    }

    @Override
    protected int getItemViewType(IAlbumFileType item, int position) {
        return item.getItemType();
    }

    /**
     * Selection mode flag, changed only through setCheckedStatus.
     */
    private boolean checkedStatus;

    public void setCheckedStatus(boolean checkedStatus) {
        // Does nothing on an empty list, so the mode cannot change before data arrives. Otherwise
        // every media item's isSelect is reset, whether the mode is turned on or off, and the
        // whole list is rebound.
        if (getItemCount() < 1) {
            return;
        }
        this.checkedStatus = checkedStatus;
        for (IAlbumFileType albumFileType : mData) {
            if (albumFileType.getItemType() == 1) {
                AlbumFileContent albumFileContent = (AlbumFileContent) albumFileType;
                albumFileContent.isSelect = false;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isCheckedStatus() {
        return checkedStatus;
    }

    public List<AlbumFileContent> getCheckedAlbumMedias() {
        // Returns null, not an empty list, when there are no items; otherwise it returns the
        // checked media in list order, which may be none.
        if (getItemCount() < 1) {
            return null;
        }
        List<AlbumFileContent> albumFileContents = new ArrayList<>();
        for (IAlbumFileType albumFileType : mData) {
            if (albumFileType.getItemType() == 1) {
                AlbumFileContent albumFileContent = (AlbumFileContent) albumFileType;
                if (albumFileContent.isSelect) {
                    albumFileContents.add(albumFileContent);
                }
            }
        }
        return albumFileContents;
    }

    /**
     * Both null and empty map to 0.
     */
    public int getCheckedAlbumMediaCount() {
        List<AlbumFileContent> checkedAlbumMedias = getCheckedAlbumMedias();
        if (ContainerUtil.isEmpty(checkedAlbumMedias)) {
            return 0;
        }

        return checkedAlbumMedias.size();
    }

    public void changeItemCheckedStatus(int position, AlbumFileContent albumFileContent) {
        // Rebinds only the given position, so it must be the item's current adapter position.
        albumFileContent.isSelect = !albumFileContent.isSelect;

        notifyItemChanged(position);
    }

    public void setDownloadingStatus(String url, double progressPre) {
        AlbumFileContent fileContent = findDownloadFileByUrl(url);
        Logger.i(TAG, "setDownloadingStatus : " + (fileContent == null ? null : fileContent.toString()));
        if (fileContent != null) {
            // Every progress event rebinds the whole list, not just the matched item.
            fileContent.status = 3;
            fileContent.progressPre = progressPre;
            notifyDataSetChanged();
        }
    }

    public void setDownloadFinishStatus(String url) {
        AlbumFileContent fileContent = findDownloadFileByUrl(url);
        if (fileContent != null) {
            fileContent.status = 4;
            notifyDataSetChanged();
        }
    }

    public void setDownloadFailStatus(String url) {
        AlbumFileContent fileContent = findDownloadFileByUrl(url);
        if (fileContent != null) {
            fileContent.status = 5;
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first media item whose rebuilt URL equals url. Photos compare
     * imageURL and videos compare the video's videoURL. Other media types never match, and an
     * empty list returns null.
     */
    private AlbumFileContent findDownloadFileByUrl(String url) {
        if (getItemCount() < 1) {
            return null;
        }
        for (IAlbumFileType albumFileType : mData) {
            if (albumFileType instanceof AlbumFileContent) {
                AlbumFileContent albumFileContent = (AlbumFileContent) albumFileType;
                AlbumMedia albumMedia = albumFileContent.albumMedia;
                if (albumMedia.mediaType == 1) { // 照片
                    if (url.equals(AlbumHelper.getFileHttpUrl(albumMedia.imageURL))) {
                        return albumFileContent;
                    }
                } else if (albumMedia.mediaType == 2) { // 视频
                    if (url.equals(AlbumHelper.getFileHttpUrl(albumMedia.video.videoURL))) {
                        return albumFileContent;
                    }
                }
            }
        }
        return null;
    }
}
