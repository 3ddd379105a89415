/*
 * Base RecyclerView holder whose subclasses fill their row from an Item through bind.
 */
package cc.evdedor.c1.device.download

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal abstract fun bind(deviceFile: Item);
}
