/*
 * Renders the rows of the bound-device list from DeviceDisplay items, and tracks which rows are
 * selected for deletion. Each row shows a label and an image chosen by the device model, and for
 * models other than "C2L" by the item's webSocketConnected flag. A checkbox and spacer appear only
 * while checkedStatus is on. Selection lives in each item's isSelected field. Checkbox clicks and
 * toggleCheck change it and then fire ItemCheckChangeCallback, so the host can refresh its delete
 * and select-all controls. The bulk helpers read or write these flags across mData and then rebind
 * every row.
 */
package cc.evdedor.c1.deviceNew.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.data.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceDisplayAdapter extends EasyRvAdapter<DeviceDisplay> {

    /**
     * Used only to resolve the connected and not-connected format strings in bindData.
     */
    private Context context;

    /**
     * Selection mode flag, read by every bind to show or hide the checkbox and spacer. It is
     * changed only through setCheckedStatus, which rebinds all rows.
     */
    private boolean checkedStatus;

    public DeviceDisplayAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return R.layout.adapter_device_display;
    }

    @Override
    protected int getItemViewType(DeviceDisplay item, int position) {
        // Only one view type exists, so getLayoutIdByViewType always receives 0 and returns the
        // single row layout.
        return 0;
    }


    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, DeviceDisplay data) {
        TextView deviceInfo = holder.findViewById(R.id.tv_device);
        AppCompatImageView deviceImage = holder.findViewById(R.id.iv_device);
        CheckBox checkBox = holder.findViewById(R.id.checkbox_device);
        View view_distance = holder.findViewById(R.id.view_distance);
        // Visibility is set on every bind because a recycled holder keeps whatever state its
        // previous row left behind.
        checkBox.setVisibility(checkedStatus ? View.VISIBLE : View.GONE);
        view_distance.setVisibility(checkedStatus ? View.VISIBLE : View.GONE);
        // The checkbox reacts only to clicks, not to checked-state changes, so setting it here
        // while binding never writes back into the item.
        checkBox.setChecked(data.isSelected);
        DeviceEntity deviceEntity = data.deviceEntity;
        // "C2L" rows get a fixed label plus the ID and their own image, whatever their connection
        // flag. Other rows format the device ID into the connected or not-connected string.
        if (deviceEntity.deviceModel.equals("C2L")) {
            deviceInfo.setText("VENDOR-C2L" + "\n" + data.deviceEntity.deviceID);
            deviceImage.setImageResource(R.drawable.device_c2l_list);
        } else {
            deviceImage.setImageResource(R.drawable.equipment_bg_mult_connect);
            // 根据在线状态显示不同的文案
            if (data.webSocketConnected) {
                deviceInfo.setText(String.format(context.getString(R.string.device_info_connect_device), data.deviceEntity.deviceID));
            } else {
                deviceInfo.setText(String.format(context.getString(R.string.device_info_not_connect_device), data.deviceEntity.deviceID));
            }
        }


        // The listener is replaced on each bind and captures the item now bound, so a recycled
        // view updates the correct item. By the time onClick runs, isChecked already holds the new
        // state.
        checkBox.setOnClickListener((View v) -> {
            CheckBox cb = (CheckBox) v;
            data.isSelected = cb.isChecked();
            if (itemCheckChangeCallback != null) {
                itemCheckChangeCallback.onItemCheckChange();
            }
        });

    }


    /**
     * Used when the row itself is tapped in selection mode. It flips the flag and rebinds just
     * that position so the checkbox follows, then notifies the host the same way a checkbox click
     * does.
     */
    public void toggleCheck(int position, DeviceDisplay item) {
        item.isSelected = !item.isSelected;
        // 更新 adapter
        notifyItemChanged(position);
        if (itemCheckChangeCallback != null) {
            itemCheckChangeCallback.onItemCheckChange();
        }
    }

    /**
     * 当前是否处于选择状态
     */
    public boolean isCheckedStatus() {
        return checkedStatus;
    }

    public void setCheckedStatus(boolean b) {
        checkedStatus = b;
        // A full refresh is needed because every row's checkbox visibility depends on this flag.
        notifyDataSetChanged();
    }

    /**
     * 获取选中的设备
     */
    public List<DeviceDisplay> getCheckedDevice() {
        // An empty adapter returns null rather than an empty list. With items present, the result
        // may still be empty when nothing is selected, so callers must handle both cases.
        if (getItemCount() < 1) {
            return null;
        }
        List<DeviceDisplay> deviceDisplayList = new ArrayList<>();
        for (DeviceDisplay deviceDisplay : mData) {
            if (deviceDisplay.isSelected) {
                deviceDisplayList.add(deviceDisplay);
            }
        }
        return deviceDisplayList;
    }


    /**
     * @return 是否全部选中
     */
    public boolean isAllItemChecked() {
        // With no rows this reports false, so the select-all box stays unchecked. With three rows,
        // it returns false at the first unselected one.
        if (getItemCount() < 1) {
            return false;
        }
        for (DeviceDisplay deviceDisplay : mData) {
            if (!deviceDisplay.isSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * 全选或者全不选
     */
    public void setAllItemChecked(boolean selected) {
        if (getItemCount() < 1) {
            return;
        }
        for (DeviceDisplay deviceDisplay : mData) {
            deviceDisplay.isSelected = selected;
        }
        notifyDataSetChanged();
    }


    /**
     * 设置设备连接状态
     *
     * @param deviceId webSocket连接成功需要传
     */
    public void setDeviceConnect(boolean connectStatus, String deviceId) {
        // A connect call marks only rows whose deviceID equals deviceId and leaves the other rows'
        // flags as they were. A disconnect clears every row. A connect call with a null or empty
        // ID is ignored.
        if (getItemCount() < 1) {
            return;
        }
        if (connectStatus && TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (connectStatus) {
            for (DeviceDisplay data : mData) {
                if (deviceId.equals(data.deviceEntity.deviceID)) {
                    data.webSocketConnected = true;
                }
            }
        } else {
            // 断开连接
            for (DeviceDisplay data : mData) {
                data.webSocketConnected = false;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * 设置设备sdcard状态
     */
    public void setSdcardStatus(String sdcardStatus, String webSocketUrl) {
        if (getItemCount() < 1) {
            return;
        }

    }


    /**
     * Holds one listener; setting it again replaces the previous one, and while it is null, check
     * changes are not reported.
     */
    private ItemCheckChangeCallback itemCheckChangeCallback;


    /**
     * 设置check状态改变接口
     */
    public void setItemCheckChangeCallback(ItemCheckChangeCallback itemCheckChangeCallback) {
        this.itemCheckChangeCallback = itemCheckChangeCallback;
    }

    public interface ItemCheckChangeCallback {

        void onItemCheckChange();
    }
}
