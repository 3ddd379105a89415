/*
 * Binds one selectable device video into a list cell. It loads the video's thumbnail URL with
 * Glide, sending the uid header, with a 15-second timeout and a placeholder while loading. It
 * shows the duration text and the start time, turning the seconds value into milliseconds for Date
 * (90 becomes 90000). Selection mode toggles the flag, informs the adapter and updates the
 * indicator on click; otherwise the click goes to the listener.
 */
package cc.evdedor.c1.device.album

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cc.evdedor.c1.R
import cc.evdedor.c1.device.data.DeviceVideo
import cc.evdedor.c1.deviceNew.net.UidHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers

import java.util.Date
import java.util.concurrent.TimeUnit

class VideoViewHolder(
    adapter: Adapter,
    itemView: View
) : Adapter.SelectableViewHolder<Adapter.SelectableModel<DeviceVideo>>(adapter, itemView) {

    override fun bind(
        onClickListener: Adapter.OnClickListener,
        data: Adapter.SelectableModel<DeviceVideo>,
        position: Int
    ) {
        itemView.findViewById<ImageView>(R.id.imageView).run {
            Glide.with(this)
                .load(GlideUrl(data.value.thumbnail, object : Headers {
                    // the device expects the app's uid with every media request
                    override fun getHeaders(): Map<String, String> {
                        // Read on each header request, so the uid is current when the thumbnail is
                        // fetched.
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
        // durationString comes already formatted from the model and only gets a fixed label in
        // front of it.
        itemView.findViewById<TextView>(R.id.durationView).text =  String.format(
            "时长%s",
            data.value.durationString
        )
        // startTime is in seconds
        itemView.findViewById<TextView>(R.id.dateTimeView).text = String.format("%tR", Date(data.value.startTime * 1000))
        // Both branches set a new listener, which replaces the one from any earlier bind of this
        // recycled view.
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
