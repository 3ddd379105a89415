/*
 * RecyclerView adapter for paged Active items. The PagedList supplies the items, and the static
 * diff callback decides which rows changed when a new list arrives. Each row inflates
 * adapter_active and shows a banner image, the creation time, a share count and a like count.
 */
package cc.evdedor.c1.information.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.MyImageLoader;
import cc.evdedor.c1.R;
import cc.evdedor.c1.information.bean.net.Active;

import java.util.Objects;

public class ActivePagedListAdapter extends PagedListAdapter<Active, RvViewHolder> {

    protected int photoLoadSize;

    /**
     * Static, so every adapter instance shares one callback. Rows count as the same item when
     * their ids match, and as unchanged when Objects.equals holds, which rests on Active's own
     * equals.
     */
    private static DiffUtil.ItemCallback<Active> diffCallback = new DiffUtil.ItemCallback<Active>() {
        @Override
        public boolean areItemsTheSame(@NonNull Active oldItem, @NonNull Active newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Active oldItem, @NonNull Active newItem) {
            return Objects.equals(oldItem, newItem);
        }
    };

    /**
     * Protected, so it is built only from this package or from a subclass.
     */
    protected ActivePagedListAdapter() {
        super(diffCallback);
    }


    @Override
    @NonNull
    public RvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_active, parent, false);
        return new RvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RvViewHolder holder, int position) {
        Active active = getItem(position);
        ImageView iv_image = holder.findViewById(R.id.iv_image);
        TextView tv_date = holder.findViewById(R.id.tv_date);
        TextView tv_see = holder.findViewById(R.id.tv_see);
        TextView tv_praise = holder.findViewById(R.id.tv_praise);

        // The banner is requested at 500 by 250 whatever the size of the view.
        MyImageLoader.loadImage(active.banner_img , iv_image , 500 , 250);
        tv_date.setText(active.created_time);
        // Concatenating with an empty string makes a String, so setText takes the text overload;
        // an int passed directly would be read as a resource id.
        tv_see.setText(active.count_share + "");
        tv_praise.setText(active.count_zan + "");
    }
}
