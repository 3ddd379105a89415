/*
 * Builds and fills download list rows for video files. createView inflates the shared row layout
 * and createViewHolder wraps it. bind fills the holder from an Item: it loads the thumbnail with a
 * uid header and shows the size, source folder and creation time. It also maps the status to a
 * progress controller state and percentage. Tapping the controller pauses or resumes the download,
 * and a long press offers to cancel it through the Dash scheduler.
 */
package cc.evdedor.c1.device.download

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cc.evdedor.c1.R
import cc.evdedor.c1.device.data.DeviceVideo
import cc.evdedor.c1.deviceNew.net.UidHelper
import cc.evdedor.c1.ui.ProgressControllerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.dash.Dash
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import java.util.Date

class VideoItemAdapter : ItemAdapter {
    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_download_file, parent, false)
    }

    override fun createViewHolder(view: View): VideoViewHolder {
        return VideoViewHolder(view)
    }

    class VideoViewHolder(itemView: View) : ViewHolder(itemView) {
        override fun bind(deviceFile: Item) {
            // bind throws IllegalArgumentException unless value is a DeviceVideo; the check also
            // smart-casts value, so its video fields can be read below.
            require(deviceFile.value is DeviceVideo)
            // The uid header is read from UidHelper whenever Glide builds the request headers, and
            // the placeholder stays until the thumbnail loads.
            Glide.with(itemView.findViewById<AppCompatImageView>(R.id.thumbnail))
                .load(GlideUrl(deviceFile.value.thumbnail, object : Headers {
                    override fun getHeaders(): Map<String, String> {
                        return mapOf(
                            "uid" to UidHelper.getUid(itemView.context)
                        )
                    }
                }))
                .placeholder(R.drawable.placeholder) .into(itemView.findViewById<AppCompatImageView>(R.id.thumbnail))
            itemView.findViewById<AppCompatTextView>(R.id.sizeView)
                .setText(deviceFile.value.sizeString);
            itemView.findViewById<AppCompatTextView>(R.id.sourceView)
                .setText( itemView.context.getString(
                        R.string.from,
                        deviceFile.value.folder
                    ))
            // The Date is passed twice because %tF (year-month-day) and %tR (hours:minutes,
            // 24-hour) each use one argument; dateCreated is taken as epoch milliseconds.
            itemView.findViewById<AppCompatTextView>(R.id.dateTimeView)
                .setText(String.format("%tF %tR", Date(deviceFile.value.dateCreated), Date(deviceFile.value.dateCreated)))
            itemView.findViewById<ProgressControllerView>(R.id.controller).apply {
                with(deviceFile) {
                    // Status 0 and 1 map to START, 2 to STOP, 3 to COMPLETED and 4 to 6 to ERROR;
                    // any other value throws IllegalStateException.
                    state = when (status) {
                        0 -> ProgressControllerView.State.START
                        1 -> ProgressControllerView.State.START
                        2 -> ProgressControllerView.State.STOP
                        3 -> ProgressControllerView.State.COMPLETED
                        4 -> ProgressControllerView.State.ERROR
                        5 -> ProgressControllerView.State.ERROR
                        6 -> ProgressControllerView.State.ERROR
                        else -> throw IllegalStateException()
                    }
                }
                // ERROR always shows 0. Otherwise the percentage multiplies by 100 before the
                // integer division, e.g. 250 of 1000 bytes gives 25000 / 1000 = 25, and a zero
                // totalSize gives 0 instead of dividing by zero.
                progress = (
                    when (state) {
                        ProgressControllerView.State.ERROR -> 0
                        else ->
                            if (deviceFile.totalSize == 0L) {
                                0
                            } else {
                                (deviceFile.downloadSize * 100L / deviceFile.totalSize).toInt()
                            }
                    }
                )
                // The listener sits on the controller itself, so view is that controller. Only
                // START and STOP taps act; COMPLETED and ERROR taps do nothing.
                setOnClickListener { view ->
                    require(view is ProgressControllerView)
                    if (view.state == ProgressControllerView.State.START) {
                        // Pausing writes status 2 into the Item, so the next bind shows STOP; the
                        // controller's state is not changed here.
                        Dash.scheduler.pause(deviceFile.downloadId)
                        deviceFile.status = 2
                    } else if (view.state == ProgressControllerView.State.STOP) {
                        // Resuming passes the uid again and writes status 1, which the next bind
                        // maps back to START.
                        Dash.scheduler
                            .resume(
                                deviceFile.downloadId,
                                UidHelper.getUid(itemView.context)
                            )
                        deviceFile.status = 1
                    }
                }
            }
            // Delete in the dialog cancels the download by downloadId, and cancel closes the
            // dialog without action.
            itemView.setOnLongClickListener {
                QMUIDialog.MessageDialogBuilder(itemView.context)
                    .setMessage(R.string.ensure_delete)
                    .addAction(R.string.delete) { _, _ ->
                        Dash.scheduler.cancel(deviceFile.downloadId)
                    }
                    .addAction(R.string.cancel, null)
                    .create()
                    .show()
                // Returning true marks the long press as handled.
                true
            }
        }

    }
}
