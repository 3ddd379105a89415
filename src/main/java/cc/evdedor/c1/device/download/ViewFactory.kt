/*
 * Contract for any component that can build a view for a given parent.
 */
package cc.evdedor.c1.device.download

import android.view.View
import android.view.ViewGroup

interface ViewFactory {
    fun create(parent: ViewGroup): View;
}
