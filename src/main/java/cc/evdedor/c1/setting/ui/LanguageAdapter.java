/*
 * Draws the list of selectable languages, one row per LanguageType, and keeps which language
 * string is marked. The mark is compared with each row's language while binding, so any change
 * through setCurrentLanguage redraws every row to move the check.
 */
package cc.evdedor.c1.setting.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.setting.bean.LanguageType;

public class LanguageAdapter extends EasyRvAdapter<LanguageType> {

    private String currentLanguage;

    @Override
    protected int getItemViewType(LanguageType data, int position) {
        return 0;
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_language;
    }

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, LanguageType data) {
        TextView tvName = holder.findViewById(R.id.tv_name);
        ImageView imageView = holder.findViewById(R.id.iv_check);
        View divider = holder.findViewById(R.id.divider);
        tvName.setText(data.getLanguageStringRes());
        // A row is checked only when its language string equals the stored one; with nothing
        // stored, equals(null) is false and no row is checked.
        boolean checked = data.getLanguage().equals(currentLanguage);
        int drawableResId = checked ?
                R.drawable.equipment_icon_del_selected : R.drawable.equipment_icon_del_default;
        int textColorResId = checked ? R.color.link_color : R.color.first_color;
        imageView.setImageDrawable(
                ContextCompat.getDrawable(holder.itemView.getContext(), drawableResId));
        tvName.setTextColor(
                ContextCompat.getColor(holder.itemView.getContext(), textColorResId));

        // Hides the divider under the last row only: with three items, position 2 gives 2 + 1 ==
        // getItemCount(), so it is GONE.
        divider.setVisibility(position + 1 == getItemCount() ? View.GONE : View.VISIBLE);
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
        // All rows are rebound because the previously checked row must also lose its mark.
        notifyDataSetChanged();
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }
}
