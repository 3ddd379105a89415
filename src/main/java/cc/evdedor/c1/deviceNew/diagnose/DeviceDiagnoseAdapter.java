/*
 * Binds each DiagnoseResult to one adapter_diagnose row showing the check's name and its response
 * data. It also collects the results whose response failed.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

/**
 * Check-up results, a failed one in red.
 */
public class DeviceDiagnoseAdapter extends EasyRvAdapter<DiagnoseResult> {

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_diagnose;
    }

    @Override
    protected int getItemViewType(DiagnoseResult item, int position) {
        // Only one view type, so every row uses adapter_diagnose.
        return 0;
    }

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, DiagnoseResult data) {
        ((TextView) holder.findViewById(R.id.tv_name)).setText(data.getDiagnoseItem().name);
        TextView result = holder.findViewById(R.id.tv_result);
        result.setText(data.getResponse().data);
        // A successful check gets text_color_light; a failed one gets error_color.
        result.setTextColor(ContextCompat.getColor(result.getContext(), data.getResponse().success ? R.color.text_color_light : R.color.error_color));
    }

    /**
     * Returns a new list of the failed results in adapter order, empty when there is no data or
     * nothing failed; e.g. results ok, fail, ok give a one-item list.
     */
    public List<DiagnoseResult> getDiagnoseExceptionItems() {
        List<DiagnoseResult> exceptions = new ArrayList<>();
        if (mData == null) return exceptions;
        for (DiagnoseResult result : mData) {
            if (!result.getResponse().success) exceptions.add(result);
        }
        return exceptions;
    }
}
