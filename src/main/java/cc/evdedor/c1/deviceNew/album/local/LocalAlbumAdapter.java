/*
 * Binds a mixed list of date headers (item type 0) and file tiles (item type 1) for one album tab.
 * One select-mode flag shows or hides each tile's selection icon, while each LocalAlbumData keeps
 * its own isSelect. The checked queries walk the whole list, so counts reflect both tabs' actions
 * at once. Removing a file also removes its date header once no other file with that date remains.
 */
package cc.evdedor.c1.deviceNew.album.local;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.FileUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.MyImageLoader;
import cc.evdedor.c1.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumAdapter extends EasyRvAdapter<ILocalAlbumType> {
    private static final String TAG = "LocalAlbumAdapter";
    /**
     * Select mode for this list; bindData uses it to show the selection icon on every tile.
     */
    private boolean checkedStatus;

    private Context context;

    public LocalAlbumAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, ILocalAlbumType item) {
        Logger.i(TAG, "bindData");
        // Type 0 rows show only the header's date; type 1 rows show a thumbnail, time, selection
        // state and a video marker.
        if (viewType == 0) {
            LocalAlbumTitle albumTitle = (LocalAlbumTitle)item;
            ((TextView)holder.findViewById(R.id.tv_time)).setText(albumTitle.time);
        } else if (viewType == 1) {
            LocalAlbumData thumb = (LocalAlbumData)item;

            ImageView iv = holder.findViewById(R.id.iv);
            TextView tvTime = holder.findViewById(R.id.tv_time);
            TextView tvDuration = holder.findViewById(R.id.tv_duration);
            ImageView ivSelect = holder.findViewById(R.id.layout_select);
            ImageView videoIcon = holder.findViewById(R.id.iv_video_file);
            Glide.with(context).load(Uri.fromFile(thumb.file)).into(iv);

            MyImageLoader.loadImage(Uri.fromFile(thumb.file), iv, 300, 300);

            tvTime.setText(thumb.fileCreateTime);
            ivSelect.setVisibility(checkedStatus ? View.VISIBLE : View.GONE);
            ivSelect.setImageResource(thumb.isSelect ? R.drawable.icon_album_select_selected : R.drawable.icon_album_select_default);
            // Whether the file is a video is decided from its path by FileUtil, and the play
            // marker is shown only then.
            if (FileUtil.isVideoFile(thumb.file.getAbsolutePath())) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getItemViewType(ILocalAlbumType item, int position) {
        return item.getItemType();
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        // Any type other than 0 uses the file tile layout.
        if (viewType == 0) {
            return R.layout.adapter_local_album_title;
        }

        return R.layout.adapter_local_album_data;
    }

    /**
     * With no items the call does nothing. Otherwise it stores the mode, clears isSelect on every
     * file item and redraws the whole list.
     */
    public void setCheckedStatus(boolean selected) {
        if (getItemCount() < 1) {
            return;
        }
        this.checkedStatus = selected;

        for(ILocalAlbumType type : mData) {
            if (type.getItemType() == 1) {
                ((LocalAlbumData)type).isSelect = false;
            }
        }
        
        notifyDataSetChanged();
    }

    public boolean isCheckedStatus() {
        return checkedStatus;
    }

    /**
     * Returns null when the list is empty and an empty list when nothing is checked; callers guard
     * with ContainerUtil.isEmpty, which covers both.
     */
    public List<LocalAlbumData> getCheckedLocalAlbumDatas() {
        if (getItemCount() < 1) {
            return null;
        }
        List<LocalAlbumData> datas = new ArrayList<>();
        for (ILocalAlbumType type : mData) {
            if (type.getItemType() == 1) {
                LocalAlbumData data = (LocalAlbumData)type;
                if (data.isSelect) {
                    datas.add(data);
                }
            }
        }
        
        return datas;
    }
    
    /**
     * Gives 0 for both the null and the empty case.
     */
    public int getCheckedLocalAlbumCount() {
        List<LocalAlbumData> datas = getCheckedLocalAlbumDatas();
        if (ContainerUtil.isEmpty(datas)) {
            return 0;
        }

        return datas.size();
    }

    /**
     * Flips one item's flag and redraws only that row.
     */
    public void changeItemCheckedStatus(int position, LocalAlbumData data) {
        data.isSelect = !data.isSelect;
        notifyItemChanged(position);
    }

    /**
     * For example, with header D over two files dated D, removing the first leaves a count of 1,
     * so the header stays. Removing the second leaves 0, so the header whose time equals D is
     * removed. This relies on the header's time text matching the files' fileCreateDate exactly.
     */
    public void removeAlbumData(LocalAlbumData data) {
        if (data == null) {
            return;
        }

        String date = data.fileCreateDate;
        removeData(data);

        if (TextUtils.isEmpty(date)) {
            return;
        }

        if (ContainerUtil.isEmpty(mData)) {
            return;
        }

        int sameDateFileCount = 0;
        for(ILocalAlbumType type : mData) {
            if (type instanceof LocalAlbumData) {
                if (date.equals(((LocalAlbumData)type).fileCreateDate)) {
                    sameDateFileCount++;
                }
            }
        }

        if (sameDateFileCount == 0) {
            ILocalAlbumType titleObj = null;
            // The search runs from the end and removes only the first matching header it finds.
            for(int i = mData.size() - 1; i >= 0; i--) {
                ILocalAlbumType type = mData.get(i);
                if (type instanceof LocalAlbumTitle) {
                    LocalAlbumTitle title = (LocalAlbumTitle) type;
                    if (date.equals(title.time)) {
                        titleObj = type;
                        break;
                    }
                }
            }
            if (titleObj != null) {
                removeData(titleObj);
            }
        }
    }
    
}
