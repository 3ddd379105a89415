/*
 * Shows download items in a RecyclerView and picks a row layout for each item by its data class.
 * The Builder registers item adapters and data classes. An item's view type is the index of its
 * exact class in typesOfData, and that same index picks the ItemAdapter that creates the view and
 * holder, so both lists must be registered in matching order.
 */
package cc.evdedor.c1.device.download

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.c1.device.data.DeviceFile
import java.util.ArrayList

class Adapter private constructor(): RecyclerView.Adapter<ViewHolder>() {
    private var files : MutableList<Item> = ArrayList()
    var itemAdapters : List<ItemAdapter> = ArrayList()
    var typesOfData: List<Class<out DeviceFile>> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = itemAdapters.get(viewType).createView(parent)
        return itemAdapters.get(viewType).createViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(files.get(position))
    }

    override fun getItemCount(): Int {
        return files.size
    }

    override fun getItemViewType(position: Int): Int {
        // javaClass is exact, so a class not in typesOfData yields -1 and the get in
        // onCreateViewHolder fails.
        return typesOfData.indexOf(files.get(position).value.javaClass)
    }

    fun setData(data: List<Item>) {
        files = data.toMutableList()
        // oldest first; equal creation dates are ordered by download id
        files.sortWith(Comparator{
                x: Item, y: Item -> (if (x.value.dateCreated == y.value.dateCreated) x.downloadId.compareTo(y.downloadId)
            else x.value.dateCreated.compareTo(y.value.dateCreated))
        })
        notifyDataSetChanged()
    }

    class Builder {
        val adapter = Adapter()

        fun addItemFactory(adapter: ItemAdapter): Builder {
            // A repeated adapter or class is skipped, so each keeps its first index.
            if(!this.adapter.itemAdapters.contains(adapter)) {
                this.adapter.itemAdapters += adapter
            }
            return this
        }

        fun addTypeOfData(classOfData: Class<out DeviceFile>):Builder {
            if(!adapter.typesOfData.contains(classOfData)) {
                adapter.typesOfData += classOfData
            }
            return this
        }

        fun build(): Adapter {
            return adapter
        }
    }
}
