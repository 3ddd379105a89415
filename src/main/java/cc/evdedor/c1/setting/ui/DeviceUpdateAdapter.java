/*
 * Binds a list of DeviceUpdate rows, each showing a device title, its current and newest versions,
 * a change log, and a progress bar whose mode and text follow a numeric status from 0 to 10.
 * Callers move rows through the states with the setter methods. Download states are matched by
 * download URL and applied to every matching row. Upload states are matched by device id and
 * applied to the first match only. Each setter changes the row in place and then calls
 * notifyDataSetChanged, so bindData redraws every row from the new status. Clicks on the progress
 * bar go to the listener registered with setProgressAndStatusLayoutClickListener.
 */
package cc.evdedor.c1.setting.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.widget.LoadingProgressBar;
import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.DeviceVersionHelper;
import cc.evdedor.c1.setting.bean.DeviceUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备更新数据适配器
 */

public class DeviceUpdateAdapter extends EasyRvAdapter<DeviceUpdate> {
    /**
     * Used to format the title and every status text.
     */
    private Context context;
    /**
     * Optional; while it is null, progress-bar clicks do nothing.
     */
    private IProgressAndStatusLayoutClickListener progressAndStatusLayoutClickListener;

    public DeviceUpdateAdapter(Context context) {
        this.context = context;
    }

    /**
     * Fills one row from deviceUpdate. Status 0 hides the bar. Statuses 2 and 7 use the loading
     * mode. Statuses 3 and 8 show a percentage. The other statuses from 1 to 10 show a fixed text.
     */
    @Override
    protected void bindData(RvViewHolder holder, int i, int i1, DeviceUpdate deviceUpdate) {
        TextView tv_title = holder.findViewById(R.id.tv_title);
        TextView tv_current_version = holder.findViewById(R.id.tv_current_version);
        TextView tv_new_version = holder.findViewById(R.id.tv_new_version);
        TextView tv_new_version_log = holder.findViewById(R.id.tv_new_version_log);
        LoadingProgressBar loadingProgressbar = holder.findViewById(R.id.loadingProgressBar);//进度条带文字

        // The device id is substituted into the title format string.
        String title = context.getString(R.string.new_version_title,deviceUpdate.deviceId);
        tv_title.setText(title);

        final String currentVersion = tv_current_version.getContext().getString(R.string.current_version, deviceUpdate.currentVersion);
        tv_current_version.setText(currentVersion);

        String newVersion = tv_new_version.getContext().getString(R.string.newest_version, deviceUpdate.newVersion);
        tv_new_version.setText(newVersion);

        tv_new_version_log.setText(deviceUpdate.newVersionLog);

        //当前版本号和最新版本号不一样才会显示更新按钮
        if (DeviceVersionHelper.compareVersion(deviceUpdate.currentVersion, deviceUpdate.newVersion) >= 0) {
            // The current version is equal to or newer than the newest one, so no update is
            // offered. The early return also skips attaching the click listener below.
            loadingProgressbar.setVisibility(View.INVISIBLE);
            return;
        } else {
            // Status 0, set by setUnknownStatus, hides the bar even though a newer version exists.
            if (deviceUpdate.status == 0) {
                loadingProgressbar.setVisibility(View.INVISIBLE);
            } else {
                loadingProgressbar.setVisibility(View.VISIBLE);
                if (deviceUpdate.status == 1) {  //准备下载
                    loadingProgressbar.unloadingStatus();
                    loadingProgressbar.setStatusText(context.getString(R.string.start_download));
                } else if (deviceUpdate.status == 2) {//正在连接服务器
                    loadingProgressbar.loadingStatus();
                } else if (deviceUpdate.status == 3) {//正在下载
                    loadingProgressbar.unloadingStatus();
                    // progressPre is a fraction of 1, scaled to the bar's maximum and truncated.
                    // With a maximum of 100, 0.427 gives 42, which is used for both the text and
                    // the bar position.
                    int progress = (int) (deviceUpdate.progressPre * loadingProgressbar.getMax());
                    loadingProgressbar.setStatusText(context.getString(R.string.download_progress_per, progress));
                    loadingProgressbar.setProgress(progress);
                } else if (deviceUpdate.status == 4) {//下载完成需要安装
                    loadingProgressbar.unloadingStatus();
                    loadingProgressbar.setStatusText(context.getString(R.string.install));
                } else if (deviceUpdate.status == 5) {//下载失败
                    loadingProgressbar.unloadingStatus();
                    loadingProgressbar.setStatusText(context.getString(R.string.download_fail));
                } else if (deviceUpdate.status == 6) {//下载暂停
                    loadingProgressbar.unloadingStatus();
                    loadingProgressbar.setStatusText(context.getString(R.string.download_pause));
                } else if (deviceUpdate.status == 7) {//正在连接服务器
                    loadingProgressbar.loadingStatus();
                } else if (deviceUpdate.status == 8) {//正在上传
                    loadingProgressbar.unloadingStatus();
                    // Same scaling as the download case, with the fraction supplied by
                    // setUploadingStatus.
                    int progress = (int) (deviceUpdate.progressPre * loadingProgressbar.getMax());
                    loadingProgressbar.setStatusText(context.getString(R.string.upload_progress_per, progress));
                    loadingProgressbar.setProgress(progress);
                } else if (deviceUpdate.status == 9) {//上传完成
                    loadingProgressbar.unloadingStatus();
                    loadingProgressbar.setStatusText(context.getString(R.string.upload_finish));
                } else if (deviceUpdate.status == 10) {//上传失败
                    loadingProgressbar.unloadingStatus();
                    loadingProgressbar.setStatusText(context.getString(R.string.upload_error));
                }
            }
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // the click, along with this row's item.
        loadingProgressbar.setOnClickListener(v -> {
            if(progressAndStatusLayoutClickListener != null){
                progressAndStatusLayoutClickListener.onClick(loadingProgressbar, deviceUpdate);
            }
        });

    }


    /**
     * Resets the first row with this device id to status 0, which hides its progress bar on the
     * next bind.
     */
    public void setUnknownStatus(String deviceId) {
        DeviceUpdate deviceUpdate = findDeviceUpdateByDeviceId(deviceId);
        if(deviceUpdate == null)
            return;

        deviceUpdate.status = 0;
        notifyDataSetChanged();
    }

    /**
     * 开始可以下载
     */
    public void setDownloadAbleStatus(String url) {
        // Every row sharing this URL is updated, so several devices that use one package move
        // through the download states together.
        List<DeviceUpdate> deviceUpdates = findDeviceUpdateByUrl(url);
        if(ContainerUtil.isEmpty(deviceUpdates))
            return;
        for (DeviceUpdate deviceUpdate:deviceUpdates) {
            deviceUpdate.status = 1;
        }
        notifyDataSetChanged();
    }

    /**
     * 开始连接服务器
     */
    public void setConnectServerToDownloadStatus(String url) {
        List<DeviceUpdate> deviceUpdates = findDeviceUpdateByUrl(url);
        if(ContainerUtil.isEmpty(deviceUpdates))
            return;

        for (DeviceUpdate deviceUpdate:deviceUpdates) {
            deviceUpdate.status = 2;
        }
        notifyDataSetChanged();
    }

    /**
     * 正在下载
     *
     * @param progressPre 下载进度
     */
    public void setDownloadingStatus(String url, double progressPre) {
        List<DeviceUpdate> deviceUpdates = findDeviceUpdateByUrl(url);
        if(ContainerUtil.isEmpty(deviceUpdates))
            return;

        for (DeviceUpdate deviceUpdate:deviceUpdates) {
            deviceUpdate.status = 3;
            // The same fraction is written to each matching row.
            deviceUpdate.progressPre = progressPre;
        }
        notifyDataSetChanged();
    }

    /**
     * 完成下载
     */
    public void setDownloadFinishStatus(String url) {
        List<DeviceUpdate> deviceUpdates = findDeviceUpdateByUrl(url);
        if(ContainerUtil.isEmpty(deviceUpdates))
            return;

        for (DeviceUpdate deviceUpdate:deviceUpdates) {
            deviceUpdate.status = 4;
        }
        notifyDataSetChanged();
    }

    public void setDownloadFailStatus(String url) {
        List<DeviceUpdate> deviceUpdates = findDeviceUpdateByUrl(url);
        if(ContainerUtil.isEmpty(deviceUpdates))
            return;

        for (DeviceUpdate deviceUpdate:deviceUpdates) {
            deviceUpdate.status = 5;
            // Of all the setters, only the download-failure one writes statusString.
            deviceUpdate.statusString = context.getString(R.string.download_fail);
        }
        notifyDataSetChanged();
    }

    public void setDownloadPauseStatus(String url) {
        List<DeviceUpdate> deviceUpdates = findDeviceUpdateByUrl(url);
        if(ContainerUtil.isEmpty(deviceUpdates))
            return;

        for (DeviceUpdate deviceUpdate:deviceUpdates) {
            deviceUpdate.status = 6;
        }
        notifyDataSetChanged();
    }

    /**
     * 开始连接服务器
     */
    public void setConnectServerToUploadStatus(String deviceId) {
        // Upload states target a single device, found by its id.
        DeviceUpdate deviceUpdate = findDeviceUpdateByDeviceId(deviceId);
        if(deviceUpdate == null)
            return;

        deviceUpdate.status = 7;
        notifyDataSetChanged();
    }

    /**
     * 正在上传
     */
    public void setUploadingStatus(String deviceId, double progressPre) {
        DeviceUpdate deviceUpdate = findDeviceUpdateByDeviceId(deviceId);
        if(deviceUpdate == null)
            return;

        deviceUpdate.status = 8;
        deviceUpdate.progressPre = progressPre;
        notifyDataSetChanged();
    }

    /**
     * 完成上传
     */
    public void setUploadFinishStatus(String deviceId) {
        DeviceUpdate deviceUpdate = findDeviceUpdateByDeviceId(deviceId);
        if(deviceUpdate == null)
            return;

        deviceUpdate.status = 9;
        // Progress is set to the full fraction when the upload ends, although status 9 displays
        // only text.
        deviceUpdate.progressPre = 1.0;
        notifyDataSetChanged();
    }

    public void setUploadFailStatus(String deviceId) {
        DeviceUpdate deviceUpdate = findDeviceUpdateByDeviceId(deviceId);
        if(deviceUpdate == null)
            return;

        deviceUpdate.status = 10;
        notifyDataSetChanged();
    }

    /**
     * url must not be null, because equals is called on it; rows whose downloadUrl is null never
     * match. Returns null when the adapter holds no rows, and otherwise a list that may be empty.
     */
    private List<DeviceUpdate> findDeviceUpdateByUrl(String url) {
        if (getItemCount() == 0) {
            return null;
        }

        List<DeviceUpdate> retList = new ArrayList<>();
        for (DeviceUpdate deviceUpdate1 : mData) {
            if (url.equals(deviceUpdate1.downloadUrl)) {
                retList.add(deviceUpdate1);
            }
        }
        return retList;
    }

    /**
     * Linear scan that returns the first row whose deviceId equals the argument. Returns null when
     * no row matches or the adapter is empty. deviceId must not be null.
     */
    private DeviceUpdate findDeviceUpdateByDeviceId(String deviceId) {
        DeviceUpdate deviceUpdate = null;
        if (getItemCount() == 0) {
            return null;
        }

        for (DeviceUpdate deviceUpdate1 : mData) {
            if (deviceId.equals(deviceUpdate1.deviceId)) {
                deviceUpdate = deviceUpdate1;
                break;
            }
        }
        return deviceUpdate;
    }



    public void setProgressAndStatusLayoutClickListener(IProgressAndStatusLayoutClickListener progressAndStatusLayoutClickListener) {
        this.progressAndStatusLayoutClickListener = progressAndStatusLayoutClickListener;
    }

    /**
     * Every row uses a single view type, so getLayoutIdByViewType always returns the one row
     * layout.
     */
    @Override
    protected int getItemViewType(DeviceUpdate deviceUpdate, int i) {
        return 0;
    }

    @Override
    protected int getLayoutIdByViewType(int i) {
        return R.layout.adapter_device_update;
    }

    /**
     * Receives the clicked progress bar and the row it belongs to, so the handler can act on that
     * row's current status.
     */
    public interface IProgressAndStatusLayoutClickListener{
        void onClick(View view, DeviceUpdate deviceUpdate);
    }
}
