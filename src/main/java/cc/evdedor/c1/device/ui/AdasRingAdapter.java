/*
 * Binds each ring label to a row and shows a checked box only on the row whose label equals the
 * chosen ring.
 */
package cc.evdedor.c1.device.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

public class AdasRingAdapter extends EasyRvAdapter<String> {
    private String chooseRing;

    @Override
    protected void bindData(RvViewHolder holder, int position, int itemType, String ring) {
        TextView tv_ring = holder.findViewById(R.id.tv_ring);
        CheckBox checkBox_ring = holder.findViewById(R.id.checkBox_ring);

        tv_ring.setText(ring);

        if (ring.equals(chooseRing)) {
            checkBox_ring.setVisibility(View.VISIBLE);
            checkBox_ring.setChecked(true);
        } else {
            // INVISIBLE keeps the box's space in the row; its checked state is not reset here,
            // only hidden.
            checkBox_ring.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getItemViewType(String s, int position) {
        // Every row uses view type 0, so one layout serves all rows.
        return 0;
    }

    @Override
    protected int getLayoutIdByViewType(int itemType) {
        return R.layout.adapter_adas_ring;
    }

    public void setChooseRing(String chooseRing) {
        this.chooseRing = chooseRing;
    }
}
