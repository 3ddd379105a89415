/*
 * Inflates the image row without attaching it, leaving the RecyclerView to add it while the parent
 * supplies layout params.
 */
package cc.evdedor.c1.device.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.evdedor.c1.R;

class ImageViewFactory implements Adapter.ViewFactory {

    @Override
    public View create(ViewGroup parentView) {
        return LayoutInflater.from(parentView.getContext()).inflate(R.layout.adapter_album_image, parentView, false);
    }
}
