/*
 * Binds album entries into the single item layout of the album grid, using one view type for every
 * item.
 */
package cc.evdedor.c1.deviceNew.album.server.business.ui;

import android.widget.ImageView;
import android.widget.TextView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.album.AlbumHelper;
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumInfo;

public class NewDeviceAlbumAdapter extends EasyRvAdapter<AlbumInfo> {
    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_new_device_album;
    }

    @Override
    protected int getItemViewType(AlbumInfo data, int position) {
        return 0;
    }

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, AlbumInfo data) {
        ImageView iv = holder.findViewById(R.id.iv);
        TextView tv = holder.findViewById(R.id.tv);
        String path = data.albumName;

        iv.setImageResource(AlbumHelper.getAlbumLogoByPath(path));
        tv.setText(AlbumHelper.getAlbumNameByPath(path));
    }
}
