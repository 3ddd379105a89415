/*
 * Contract for building a row view and wrapping it in a ViewHolder.
 */
package cc.evdedor.c1.device.download

import android.view.View
import android.view.ViewGroup

interface ItemAdapter {
    fun createView(parent: ViewGroup): View
    fun createViewHolder(view: View): ViewHolder
}
