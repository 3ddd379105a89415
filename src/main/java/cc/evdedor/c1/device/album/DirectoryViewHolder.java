/*
 * Fills a directory row with the directory's name and a thumbnail loaded through Glide, then
 * routes a tap on the row to the adapter's directory-click subject. The header supplier runs when
 * Glide fetches the image, so the uid is read from the view's context at request time. The request
 * times out after 15 seconds (15000 ms), and a placeholder drawable shows until the image arrives.
 */
package cc.evdedor.c1.device.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evdedor.c1.R;
import cc.evdedor.c1.device.data.DeviceDirectory;
import cc.evdedor.c1.deviceNew.net.UidHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

class DirectoryViewHolder extends Adapter.SelectableViewHolder<Adapter.SelectableModel<DeviceDirectory>> {

    public DirectoryViewHolder(Adapter adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    void bind(Adapter.OnClickListener onClickListener, Adapter.SelectableModel<DeviceDirectory> data, int position) {
        ((TextView) itemView.findViewById(R.id.title)).setText(data.value.getName());
        ImageView icon = itemView.findViewById(R.id.icon);
        // The device requires the uid header to serve thumbnails
        Glide.with(icon).load(new GlideUrl(data.value.getThumbnail(),
                () -> {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", UidHelper.getUid(itemView.getContext()));
                    return map;
                }))
                .timeout((int) TimeUnit.SECONDS.toMillis(15))
                .placeholder(R.drawable.placeholder)
                .into(icon);
        itemView.setOnClickListener(view -> {
            // Goes through the adapter, which emits the directory to getPositionClicks
            // subscribers, rather than through the listener passed in.
            adapter.onDirectoryClick(data.value);
        });
    }
}
