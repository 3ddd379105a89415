/*
 * Shows a flat list of date titles and files as plain text rows, keeping each file's selection
 * flag on the row object itself. Setting data or selectMode redraws every row. Turning selectMode
 * off also clears every flag, so selected() then returns nothing.
 */
package cc.evdedor.c2.business.file

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.base.util.FileUtil

/**
 * The camera's files under their dates; in select mode a tap marks a file, otherwise it opens it.
 */
class FileTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    enum class Type { Video, Photo }

    var data: List<IFileType> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var selectMode = false
        set(value) {
            field = value
            if (!value) data.forEach { if (it is FileContent) it.selected = false }
            notifyDataSetChanged()
        }
    var onOpen: ((FileContent) -> Unit)? = null

    fun selected() = data.filterIsInstance<FileContent>().filter { it.selected }

    override fun getItemCount() = data.size

    /**
     * 0 marks a title row and 1 a file row; onCreateViewHolder styles each row by this number.
     */
    override fun getItemViewType(position: Int) = if (data[position] is FileTitle) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            // Titles get more top padding and dark gray text to set them apart from files.
            setPadding(32, if (viewType == 0) 24 else 16, 32, 16)
            setTextColor(if (viewType == 0) Color.DKGRAY else Color.BLACK)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        when (val item = data[position]) {
            is FileTitle -> view.text = item.title
            is FileContent -> {
                val status = if (item.downloadStatus == DownloadStatus.DownloadFinish) " ✓" else ""
                // Only what follows the first space of the time is kept, so "2022-12-18 10:15:00"
                // shows as "10:15:00"; a finished download gets a check mark.
                view.text = "${FileUtil.getSimpleFileName(item.file.name)}  ${item.file.time?.substringAfter(" ") ?: ""}$status"
                view.setBackgroundColor(if (item.selected) Color.rgb(0xBB, 0xDE, 0xFB) else Color.TRANSPARENT)
                view.setOnClickListener {
                    if (selectMode) {
                        item.selected = !item.selected
                        // adapterPosition is read at click time, because the position given to
                        // onBindViewHolder may no longer hold once the list has shifted.
                        notifyItemChanged(holder.adapterPosition)
                    } else {
                        onOpen?.invoke(item)
                    }
                }
            }
        }
    }
}
