/*
 * Binds one selectable device image into a list cell. It loads the image URL with Glide, adding a
 * uid header to the request, with a 15-second timeout and a placeholder shown while loading. It
 * then shows the selection indicator and the creation time. In selection mode, a click flips the
 * model's isSelected flag, tells the adapter and updates the indicator in place without a rebind;
 * otherwise the click goes to the given listener.
 */
package cc.evdedor.c1.device.album

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cc.evdedor.c1.R
import cc.evdedor.c1.device.data.DeviceImage
import cc.evdedor.c1.deviceNew.net.UidHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers

import java.util.Date
import java.util.concurrent.TimeUnit

class ImageViewHolder(
    adapter: Adapter,
    itemView: View
) : Adapter.SelectableViewHolder<Adapter.SelectableModel<DeviceImage>>(adapter, itemView) {

    override fun bind(
        onClickListener: Adapter.OnClickListener,
        data: Adapter.SelectableModel<DeviceImage>,
        position: Int
    ) {
        itemView.findViewById<ImageView>(R.id.imageView).run {
            Glide.with(this)
                .load(GlideUrl(data.value.url, object : Headers {
                    // the device expects the app's uid with every media request
                    override fun getHeaders(): Map<String, String> {
                        // The uid is looked up each time Glide asks for the headers, not once when
                        // the cell is bound.
                        val uid = UidHelper.getUid(context)
                        return mapOf("uid" to uid)
                    }
                }))
                .timeout(TimeUnit.SECONDS.toMillis(15).toInt())
                .placeholder(R.drawable.placeholder)
                .into(this)
        }
        val indicatorView = itemView.findViewById<View>(R.id.indicator).apply {
            visibility = if (data.isSelected) View.VISIBLE else View.GONE
        }
        // %tR prints a 24-hour hour and minute, e.g. 14:05; dateCreated is read by Date as
        // milliseconds since the epoch.
        itemView.findViewById<TextView>(R.id.timeCreatedView).text = String.format("%tR", Date(data.value.dateCreated))
        // setOnClickListener replaces any listener left from an earlier bind, so a recycled cell
        // never keeps the old mode's click behaviour.
        if (data.selectionModeEnabled()) {
            itemView.setOnClickListener {
                data.isSelected = !data.isSelected
                adapter.onSelected(data.value, position, data.isSelected)
                indicatorView.visibility = if (data.isSelected) View.VISIBLE else View.GONE
            }
        } else {
            itemView.setOnClickListener {
                onClickListener.onClick(data.value)
            }
        }
    }

}
