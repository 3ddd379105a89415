/*
 * Rows are built in code. Each has a name TextView, and rows whose view type is not 0 also get a
 * status TextView, which content rows use. submitList replaces the whole list. The set*Status
 * methods rebind only the row of the content item with that file path, and a cancel drops that
 * item from the list. The status text comes from the item's own download state at bind time, so a
 * rebind shows whatever state the item then holds.
 */
package cc.evdedor.c2.business.file

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.c1.R

/**
 * The download list's rows: a file's name with its state, and a status button that pauses or
 * resumes it.
 */
class DownloadListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemClickLister<T> {
        fun onItemClick(v: View, position: Int, item: T)
    }

    private var list: List<IDownloadItemType> = emptyList()
    private var itemClickListener: OnItemClickLister<IDownloadItemType>? = null
    private var statusViewClickListener: OnItemClickLister<IDownloadItemType>? = null

    fun setItemClickListener(listener: OnItemClickLister<IDownloadItemType>) {
        itemClickListener = listener
    }

    fun setStatusViewClickListener(listener: OnItemClickLister<IDownloadItemType>) {
        statusViewClickListener = listener
    }

    fun submitList(list: List<IDownloadItemType>?) {
        this.list = list ?: emptyList()
        notifyDataSetChanged()
    }

    private fun changed(filepath: String) {
        // Only content items with exactly that path match; -1, when none does, changes nothing.
        val position = list.indexOfFirst { it is DownloadItemContent && it.downloadItem.downloadParams.filepath == filepath }
        if (position >= 0) notifyItemChanged(position)
    }

    fun setStartDownloadStatus(filepath: String) = changed(filepath)

    fun setDownloadingStatus(filepath: String, progressPre: Double) = changed(filepath)

    fun setDownloadFinishStatus(filepath: String) = changed(filepath)

    fun setDownloadFailureStatus(filepath: String, failureMessage: String?) = changed(filepath)

    fun setDownloadCancelStatus(filepath: String) {
        // Every content item with that path is dropped and the whole list is redrawn; title rows
        // stay even if no file is left under them.
        list = list.filter { !(it is DownloadItemContent && it.downloadItem.downloadParams.filepath == filepath) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = list[position].itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = LinearLayout(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Padding is in raw pixels, not dp.
        row.setPadding(32, 16, 32, 16)
        row.addView(TextView(parent.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // Binding a content row reads this second child, so content items need a nonzero itemType.
        if (viewType != 0) row.addView(TextView(parent.context).apply { setTextColor(Color.rgb(0x1F, 0x5F, 0xBF)) })
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        val item = list[position]
        val name = row.getChildAt(0) as TextView
        // Title rows return before touching the status view or the click listeners, which they do
        // not have.
        if (item is DownloadItemTitle) {
            name.setText(item.titleId)
            return
        }
        val download = (item as DownloadItemContent).downloadItem
        val context = row.context
        name.text = download.downloadParams.simpleFileName
        val status = row.getChildAt(1) as TextView
        status.text = when (download.downloadStatus) {
            // progressPre is a fraction: 0.425 shows as 42%, cut down by toInt.
            DownloadStatus.Downloading -> "${(download.progressPre * 100).toInt()}%"
            DownloadStatus.Waiting -> context.getString(R.string.download_waiting)
            DownloadStatus.Pause -> context.getString(R.string.download_paused)
            // A failure with a message reads as the failed text, a colon and the message; without
            // a message, only the failed text shows.
            DownloadStatus.DownloadFailure -> context.getString(R.string.download_failed) + (download.failureMessage?.let { ": $it" } ?: "")
            else -> context.getString(R.string.downloaded)
        }
        // adapterPosition is read at click time, so it is the row's position then, not at bind.
        row.setOnClickListener { itemClickListener?.onItemClick(it, holder.adapterPosition, item) }
        status.setOnClickListener { statusViewClickListener?.onItemClick(it, holder.adapterPosition, item) }
    }
}
