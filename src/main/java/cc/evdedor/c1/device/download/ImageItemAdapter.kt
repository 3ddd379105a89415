/*
 * Builds and fills download list rows for image files. createView inflates the shared row layout,
 * createViewHolder wraps it, and bind fills the holder from an Item. bind loads the thumbnail with
 * a uid header and shows the size, source folder and creation time. It then turns the numeric
 * status into a progress controller state and percentage. A long press offers deletion, which
 * cancels the download through the Dash scheduler.
 */
package cc.evdedor.c1.device.download

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cc.evdedor.c1.R
import cc.evdedor.c1.device.data.DeviceImage
import cc.evdedor.c1.deviceNew.net.UidHelper
import cc.evdedor.c1.ui.ProgressControllerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.dash.Dash
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import java.util.Date

class ImageItemAdapter : ItemAdapter {
    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_download_file, parent, false)
    }

    override fun createViewHolder(view: View): ImageViewHolder {
        return ImageViewHolder(view)
    }

    class ImageViewHolder(itemView: View) : ViewHolder(itemView) {
        override fun bind(deviceFile: Item) {
            // bind throws IllegalArgumentException for any value that is not a DeviceImage; the
            // check also smart-casts value, so thumbnail, sizeString, folder and dateCreated can
            // be read below.
            require(deviceFile.value is DeviceImage)
            // Each thumbnail request sends a uid header taken from UidHelper when Glide asks for
            // the headers, and the placeholder shows until the image arrives.
            Glide.with(itemView.findViewById<AppCompatImageView>(R.id.thumbnail))
                .load(GlideUrl(deviceFile.value.thumbnail, object : Headers {
                    override fun getHeaders(): Map<String, String> {
                        return mapOf(
                            "uid" to UidHelper.getUid(itemView.context)
                        )
                    }
                }))
                .placeholder(R.drawable.placeholder)
                .into(itemView.findViewById<AppCompatImageView>(R.id.thumbnail))
            itemView.findViewById<AppCompatTextView>(R.id.sizeView)
                .setText(deviceFile.value.sizeString);
            itemView.findViewById<AppCompatTextView>(R.id.sourceView)
                .setText(
                    itemView.context.resources.getString(
                        R.string.from,
                        deviceFile.value.folder
                    )
                )
            // %tF prints the date as year-month-day and %tR the 24-hour time as hours:minutes, so
            // the same Date is passed once for each specifier; dateCreated is read as milliseconds
            // since the epoch.
            itemView.findViewById<AppCompatTextView>(R.id.dateTimeView)
                .setText(String.format("%tF %tR", Date(deviceFile.value.dateCreated), Date(deviceFile.value.dateCreated)))
            itemView.findViewById<ProgressControllerView>(R.id.controller).apply {
                with(deviceFile) {
                    // Status 0 and 1 both show START, 2 shows STOP, 3 shows COMPLETED and 4 to 6
                    // show ERROR; any other code makes bind throw IllegalStateException.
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
                // Progress is a whole percentage that reads the state just set, so an error always
                // shows 0. Multiplying by 100 before dividing keeps integer precision, e.g. 350 of
                // 1000 bytes gives 35000 / 1000 = 35, and 999 of 1000 truncates to 99.
                progress = (
                    when (state) {
                        ProgressControllerView.State.ERROR -> 0
                        else ->
                            if (deviceFile.totalSize == 0L) {
                                // A zero totalSize gives 0 instead of dividing by zero.
                                0
                            } else {
                                (deviceFile.downloadSize * 100L / deviceFile.totalSize).toInt()
                            }
                    }
                )
            }
            // The dialog only cancels the download by downloadId when delete is chosen; cancel
            // closes it without action, and this holder does not change the list itself.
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
