/*
 * Lists a setting's options by name and shows a check mark on the row whose value equals
 * currentOption.
 */
package cc.evdedor.c1.device.settings;

import android.view.View;
import android.widget.TextView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;

/**
 * The values a setting takes, the current one checked.
 */
public class OptionAdapter extends EasyRvAdapter<SettingsResponse.Option> {
    /**
     * Starts at -1, so nothing is checked unless some option itself has value -1.
     */
    private int currentOption = -1;

    public int getCurrentOption() {
        return currentOption;
    }

    public void setCurrentOption(int currentOption) {
        this.currentOption = currentOption;
        // Every row is rebound because both the old and the new checked row change.
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_option;
    }

    @Override
    protected int getItemViewType(SettingsResponse.Option item, int position) {
        return 0;
    }

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, SettingsResponse.Option data) {
        ((TextView) holder.findViewById(R.id.tv_option)).setText(data.name);
        // INVISIBLE rather than GONE keeps the check's space, so option names stay aligned.
        holder.findViewById(R.id.iv_check).setVisibility(data.value == currentOption ? View.VISIBLE : View.INVISIBLE);
    }
}
