/*
 * Inflates the directory row without attaching it, so the RecyclerView adds the view itself while
 * the parent still supplies its layout params.
 */
package cc.evdedor.c1.device.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.evdedor.c1.R;

class DirectoryViewFactory implements Adapter.ViewFactory {

    @Override
    public View create(ViewGroup parentView) {
        return LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_album_directory, parentView, false);
    }
}
