/*
 * Shows the stored devices in one of three layouts: an empty prompt, a single-device card, or a
 * RecyclerView list that has a delete-selection mode. Each onResume reloads devices through
 * DeviceDisplayViewModel. LiveData observers then cache the result in deviceEntityList, render it,
 * and apply the current WebSocket connection to the rows. WebSocket and device event receivers are
 * registered in onResume and removed in onPause, so connection flags and the screen alert react
 * only while the fragment is resumed. Deletion removes devices from the adapter and the cache
 * first, then asks the view model to delete them. A successful delete result leaves selection mode
 * and re-renders.
 */
package cc.evdedor.c1.deviceNew.display;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.ui.BaseFragment;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.widget.rv.MarginDecoration;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.data.DeviceEntity;
import cc.evdedor.c1.deviceNew.common.DeviceEventHandlerFactory;
import cc.evdedor.c1.deviceNew.common.DeviceManager;
import cc.evdedor.c1.deviceNew.common.IDeviceEventListener;
import cc.evdedor.c1.deviceNew.common.IDeviceEventReceiver;
import cc.evdedor.c1.deviceNew.common.event.AutoCalibratingEvent;
import cc.evdedor.c1.deviceNew.common.event.CalibrationStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.DeviceConnectedEvent;
import cc.evdedor.c1.deviceNew.common.event.GpsStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ParkingMonitorStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordAudioStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.RecordVideoStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.ScreenStatusEvent;
import cc.evdedor.c1.deviceNew.common.event.SdcardStatusEvent;
import cc.evdedor.c1.deviceNew.connection.Router;
import cc.evdedor.c1.deviceNew.connection.SelectDeviceTypeActivity;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventListener;
import cc.evdedor.c1.deviceNew.webSocket.IWebSocketEventReceiver;
import cc.evdedor.c1.deviceNew.webSocket.WebSocketEventHandlerFactory;
import cc.evdedor.c1.deviceNew.webSocket.event.PromptWsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsConnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsDisconnectedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsFailedEvent;
import cc.evdedor.c1.deviceNew.webSocket.event.WsReceivedMessageEvent;
import cc.evdedor.c1.ui.WebActivity;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import cc.evdedor.c2.business.connection.C2ConnRouter;
import cc.shuyu.gsyvideoplayer.utils.CommonUtil;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 已绑定设备的列表
 */
public class DeviceDisplayFragment extends BaseFragment implements IDeviceDisplayView, View.OnClickListener, IWebSocketEventListener, IDeviceEventListener {

	private RecyclerView recyclerView;
	/**
	 * Created once in onViewCreated; it holds the rows of the multi-device layout only.
	 */
	DeviceDisplayAdapter adapter;

	RelativeLayout rl_delete;
	Button btn_add_device;
	LinearLayout ll_device_title;
	LinearLayout ll_empty;
	LinearLayout ll_devices;
	LinearLayout ll_single;

	TextView tv_title_cancel;
	ImageView iv_title_add;
	ImageView iv_title_edit;

	CheckBox checkbox_all;
	Button btn_delete;
	TextView tv_device_learn_more;

	TextView tv_single_device_status;
	TextView tv_single_device_title;
	ImageView iv_single_device;

	Dialog loadingDialog;
	private DeviceDisplayViewModel viewModel;

	/**
	 * The last successfully loaded list, kept in sync on local deletes. It backs the single-device
	 * card, the delete dialog and the connection shown on that card, and stays null until the
	 * first successful load.
	 */
	private List<DeviceEntity> deviceEntityList = null;

	/**
	 * Both receivers are created lazily on the first registration and then reused on later
	 * resumes.
	 */
	IWebSocketEventReceiver webSocketEventReceiver;
	IDeviceEventReceiver deviceEventReceiver;

    private static final String TAG = "DeviceDisplayFragment";

	/**
	 * Stops a second screen-error dialog from stacking on one already shown; it is reset when that
	 * dialog is confirmed or dismissed.
	 */
	boolean isShowScreenAlert = false;
	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		// Raises the top padding to the status bar height so the content starts below the status
		// bar; the other paddings are kept.
		rootView.setPadding(rootView.getPaddingLeft(), CommonUtil.getStatusBarHeight(getContext()), rootView.getPaddingRight(), rootView.getPaddingBottom());

		// 初始化 recyclerView
		recyclerView = rootView.findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// A 2dp item margin converted to pixels for the current screen density.
		MarginDecoration decoration = new MarginDecoration(DisplayUtil.dip2px(getContext(), 2.0F));
		recyclerView.addItemDecoration(decoration);
		adapter = new DeviceDisplayAdapter(getContext());
		recyclerView.setAdapter(adapter);
		// In selection mode a row tap toggles its checkbox. Otherwise it starts the connection
		// guide that matches the device model.
		adapter.setItemClickListener((View view, int position, DeviceDisplay item) -> {
			if (adapter.isCheckedStatus()) {
				adapter.toggleCheck(position, item);
			} else {
				if (item.deviceEntity.deviceModel.equals("C2L")){
					connectDeviceC2(item.deviceEntity.deviceID);
				}else{
					connectDevice(item.deviceEntity.deviceID);
				}
			}
		});

		// Checkbox clicks and toggles refresh the delete button and the select-all box.
		adapter.setItemCheckChangeCallback(this::itemCheckedChangeUi);

		ll_empty = rootView.findViewById(R.id.ll_empty);
		btn_add_device = rootView.findViewById(R.id.btn_add_device);
		ll_devices = rootView.findViewById(R.id.ll_devices);

		tv_title_cancel = rootView.findViewById(R.id.tv_title_cancel);
		iv_title_add = rootView.findViewById(R.id.iv_title_add);
		iv_title_edit = rootView.findViewById(R.id.iv_title_edit);
		rl_delete = rootView.findViewById(R.id.rl_delete);
		checkbox_all = rootView.findViewById(R.id.checkbox_all);
		btn_delete = rootView.findViewById(R.id.btn_delete);
		tv_device_learn_more = rootView.findViewById(R.id.tv_device_learn_more);

		// 单设备的ui
		ll_single = rootView.findViewById(R.id.ll_single);
		ll_device_title = rootView.findViewById(R.id.ll_device_title);
		tv_single_device_status = rootView.findViewById(R.id.tv_device_status);
		tv_single_device_title = rootView.findViewById(R.id.tv_single_device_title);
		iv_single_device = rootView.findViewById(R.id.iv_single_device);

		// 设置点击事件
		btn_add_device.setOnClickListener(this);
		tv_title_cancel.setOnClickListener(this);
		iv_title_add.setOnClickListener(this);
		iv_title_edit.setOnClickListener(this);
		checkbox_all.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		tv_device_learn_more.setOnClickListener(this);
		tv_single_device_title.setOnClickListener(this);
		iv_single_device.setOnClickListener(this);
		// The observers render into the views found above, so they are registered after those
		// lookups.
		viewModelInit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded on every resume, so devices added in another screen appear on
		// return.
		registerEventListener();
		getLocalDevice();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterEventListener();
	}

	@Override
	protected int getContentId() {
		return R.layout.fragment_device_display;
	}

	private void registerEventListener() {
		if (webSocketEventReceiver == null) {
			webSocketEventReceiver = WebSocketEventHandlerFactory.eventReceiver(getContext());
		}
		webSocketEventReceiver.registerEventReceiver(this);

		if (deviceEventReceiver == null) {
			deviceEventReceiver = DeviceEventHandlerFactory.eventReceiver(getContext());
		}
		deviceEventReceiver.registerEventReceiver(this);
	}

	private void unregisterEventListener() {
		if (webSocketEventReceiver != null) {
			webSocketEventReceiver.unregisterEventReceiver();
		}

		if (deviceEventReceiver != null) {
			deviceEventReceiver.unregisterEventReceiver();
		}
	}

	private void viewModelInit() {
		viewModel = ViewModelProviders.of(this).get(DeviceDisplayViewModel.class);
		viewModel.getLoadDataStatusLiveData().observe(this, this::parseLoadDataStatus);
		viewModel.getLocalDeviceLiveData().observe(this, this::parseLocalDevice);
		viewModel.getDeleteDeviceLiveData().observe(this, this::parseDeleteDevice);
	}

	private void getLocalDevice() {
		viewModel.getLocalDevice(getContext());
	}

	/**
	 * A loading status shows a dialog and keeps its reference, so the later unloading status can
	 * dismiss that same dialog. Null and other statuses are ignored.
	 */
	private void parseLoadDataStatus(LoadDataStatus loadDataStatus) {
		if (loadDataStatus == null) {
			return;
		}
		if (loadDataStatus == LoadDataStatus.loading) {
			loadingDialog = showLoadingDialog(getContext());
		} else if (loadDataStatus == LoadDataStatus.unloading) {
			dismissDialog(loadingDialog);
		}
	}

	/**
	 * On success, the list is cached and rendered, and only then is connection state applied.
	 * Rendering a multi-device list replaces the adapter's items, so applying state first would be
	 * lost. On failure, a hint is shown along with the empty layout.
	 */
	private void parseLocalDevice(LoadDataResult<List<DeviceEntity>> newDevices) {
		if (newDevices == null) { return; }
		if (newDevices.isLoadSuccess()) {
			List<DeviceEntity> devices = newDevices.getResult();
			this.deviceEntityList = devices;
			showDeviceUi(devices);
			setWebSocketConnectStatus();
		} else {
			fragmentHintThrowable(this, newDevices.getThrowable());
			ll_empty.setVisibility(View.VISIBLE);
			ll_devices.setVisibility(View.GONE);
		}
	}

	private void parseDeleteDevice(LoadDataResult newDevices) {
		if (newDevices == null) { return; }
		if (newDevices.isLoadSuccess()) {
			dismissDeleteUi();
		} else {
			fragmentHintThrowable(this, newDevices.getThrowable());
		}
	}

	// 点击事件回调
	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view identity; the empty-state add button and the title add
		// icon share one action.
		if (v == btn_add_device || v == iv_title_add) {
			addDevice();
		} else if (v == tv_title_cancel) {
			clickCancel();
		} else if (v == iv_title_edit) {
			clickEdit();
		} else if (v == checkbox_all) {
			clickCheckAll();
		} else if (v == btn_delete) {
			deleteDevice();
		} else if (v == tv_device_learn_more) {
			learnMoreAction();
		} else if (v == tv_single_device_title || v == iv_single_device) {
			// Tapping the single-device card connects to the first cached device, routed by model
			// as in the row click.
			if (ContainerUtil.isEmpty(deviceEntityList)) {
				return;
			}
			if (deviceEntityList.get(0).deviceModel.equals("C2L")){
				connectDeviceC2(deviceEntityList.get(0).deviceID);
			}else{
				String deviceId = deviceEntityList.get(0).deviceID;
				Logger.d(TAG, "single device " + deviceId + " start connect");
				connectDevice(deviceId);
			}

		}
	}

	// 了解更多
	private void learnMoreAction() {
		WebActivity.startActivity(getContext(), "https://learn-more.example", null);
	}

	// 添加新设备
	private void addDevice() {
		Intent intent = new Intent(getContext(), SelectDeviceTypeActivity.class);
		intent.putExtra("isAdd", true);
		startActivity(intent);
	}

	// 连接设备
	private void connectDevice(String deviceId) {
		Router.startConnGuideForConnectDevice(getContext(), deviceId);
	}
	// 连接设备C2
	private void connectDeviceC2(String deviceId){
		C2ConnRouter.startConnGuideForConnectDevice(getContext(),deviceId);
	}


	/**
	 * Leaving selection mode rebuilds the rows first. allCheckedUi(false) then clears the
	 * selection, disables the delete button and unchecks the select-all box.
	 */
	private void clickCancel() {
		dismissDeleteUi();
		allCheckedUi(false);
	}

	private void clickEdit() {
		showDeleteUi();
	}

	private void clickCheckAll() {
		allCheckedUi(checkbox_all.isChecked());
	}

	/**
	 * Example: with three devices and two checked, two entities are collected and the adapter
	 * keeps one row. The cache shrinks to one, and on a successful delete dismissDeleteUi
	 * re-renders it as the single-device card.
	 */
	private void deleteDevice() {
		List<DeviceDisplay> removeDeviceList = adapter.getCheckedDevice();
		if (ContainerUtil.isEmpty(removeDeviceList)) {
			return;
		}

		// 数据更新处理
		List<DeviceEntity> list = new ArrayList<>(removeDeviceList.size());
		for (DeviceDisplay deviceDisplay : removeDeviceList) {
			list.add(deviceDisplay.deviceEntity);
		}
		adapter.removeData(removeDeviceList);
		deviceEntityList.removeAll(list);
		// 发送更新请求
		viewModel.deleteLocalDevice(getContext(), list);
	}

	// 删除单个设备，包括发送请求以及页面更新处理
	void deleteSingleDevice(DeviceEntity deviceEntity) {
		// Removes the entity from the cache, sends the delete request, and re-renders at once
		// without waiting for the result. With the last device gone, showDeviceUi shows the empty
		// layout.
		if (deviceEntity == null) {return;}
		List<DeviceEntity> list = new ArrayList<>();
		list.add(deviceEntity);
		deviceEntityList.remove(deviceEntity);
		viewModel.deleteLocalDevice(getContext(), list);
		showDeviceUi(deviceEntityList);
	}

	// 设置webSocket连接的设备
	private void setWebSocketConnectStatus() {
		// The current device from DeviceManager is taken as the connected one. If the socket is up
		// but no current device is set, the rows are left unchanged.
		if (DeviceWebSocketManager.getInstance(getContext()).isWebSocketConnected()) {
			DeviceEntity currentDevice = DeviceManager.getInstance().getCurrentDevice();
			if (currentDevice == null) { return; }
			String currentDeviceId = currentDevice.deviceID;
			adapter.setDeviceConnect(true, currentDeviceId);
		} else {
			adapter.setDeviceConnect(false, null);
		}
	}




	@Override
	public void showDeviceUi(List<DeviceEntity> deviceEntityList) {
		if (ContainerUtil.isEmpty(deviceEntityList)) {
			showNoDeviceUi();
			return;
		}
		ll_empty.setVisibility(View.GONE);
		ll_devices.setVisibility(View.VISIBLE);
		// With exactly one device, the list and its title bar (edit and add icons) are hidden in
		// favour of the card.
		if (deviceEntityList.size() == 1) {
			DeviceEntity device = deviceEntityList.get(0);

			recyclerView.setVisibility(View.GONE);
			ll_single.setVisibility(View.VISIBLE);
			ll_device_title.setVisibility(View.GONE);

			if (device.deviceModel.equals("C2L")) {
				tv_single_device_status.setText(getString(R.string.click_device_to_connect) + "\n" + "\n" + device.deviceID);
				iv_single_device.setImageResource(R.drawable.device_c2l_big);
			} else {
				int strId;
				// 获取webSocket连接信息
				boolean isWebSocketConnected = DeviceWebSocketManager.getInstance(getContext()).isWebSocketConnected();
				String connectedDeviceId = DeviceManager.getInstance().getCurrentDeviceId();
				// The card reads "connected" only while the socket is up and this device's ID
				// equals the current device ID. getString formats the ID into either string.
				if (isWebSocketConnected && device.deviceID.equals(connectedDeviceId)) {
					strId = R.string.device_connected;
				} else {
					strId = R.string.device_not_connect;
				}

				tv_single_device_status.setText(getString(strId, device.deviceID));
				iv_single_device.setImageResource(R.drawable.equipment_bg_connect);
			}
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			ll_single.setVisibility(View.GONE);
			ll_device_title.setVisibility(View.VISIBLE);

			// Every entity is wrapped in a new DeviceDisplay, and setData replaces the adapter's
			// rows with these.
			List<DeviceDisplay> deviceDisplayList = new ArrayList<>(deviceEntityList.size());
			for (DeviceEntity deviceEntity : deviceEntityList) {
				deviceDisplayList.add(new DeviceDisplay(deviceEntity));
			}
			adapter.setData(deviceDisplayList);
		}
	}

	@Override
	public void showNoDeviceUi() {
		ll_empty.setVisibility(View.VISIBLE);
		ll_devices.setVisibility(View.GONE);
	}

	@Override
	public void showDeleteUi() {
		if (ContainerUtil.isEmpty(deviceEntityList)) {
			return;
		}
		// A single device gets a confirmation dialog that deletes it directly. With several
		// devices, the title icons are swapped for a cancel action, the delete bar is shown and
		// the row checkboxes are turned on.
		if (deviceEntityList.size() == 1) {
			new QMUIDialog.MessageDialogBuilder(getContext())
					.setCancelable(true)
					.setCanceledOnTouchOutside(false)
					.setMessage(R.string.ensure_delete_devices)
					.addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
					.addAction(R.string.confirm, (dialog, index) -> {
						dialog.dismiss();
						deleteSingleDevice(deviceEntityList.get(0));
					})
					.show();
		} else {
			iv_title_edit.setVisibility(View.GONE);
			iv_title_add.setVisibility(View.GONE);
			tv_title_cancel.setVisibility(View.VISIBLE);
			rl_delete.setVisibility(View.VISIBLE);
			adapter.setCheckedStatus(true);
		}
	}

	@Override
	public void dismissDeleteUi() {
		tv_title_cancel.setVisibility(View.GONE);
		iv_title_edit.setVisibility(View.VISIBLE);
		iv_title_add.setVisibility(View.VISIBLE);
		rl_delete.setVisibility(View.GONE);
		adapter.setCheckedStatus(false);
		// Rebuilding the rows also clears every selection and connection flags, so the connection
		// state is applied again.
		showDeviceUi(deviceEntityList);
		setWebSocketConnectStatus();
	}

	@Override
	public void allCheckedUi(boolean checked) {
		// The delete button is enabled exactly when everything was just selected. Setting the
		// select-all box here keeps it in step when the call comes from cancel.
		adapter.setAllItemChecked(checked);
		btn_delete.setEnabled(checked);
		checkbox_all.setChecked(checked);
	}

	@Override
	public void itemCheckedChangeUi() {
		// Example: with three rows and two checked, delete is enabled and the select-all box is
		// unchecked; checking the third row checks the box.
		List<DeviceDisplay> checkedDevice = adapter.getCheckedDevice();
		btn_delete.setEnabled(!ContainerUtil.isEmpty(checkedDevice));
		checkbox_all.setChecked(adapter.isAllItemChecked());
	}


	@Override
	public void onWsReceivedMessageEvent(WsReceivedMessageEvent event) {
	}

	@Override
	public void onWsClosedEvent(WsDisconnectedEvent event) {
		if (event == null) {
			return;
		}
		// Any close or failure clears the connection flag on every row.
		adapter.setDeviceConnect(false, null);
	}

	@Override
	public void onWsFailedEvent(WsFailedEvent event) {
		if (event == null) {
			return;
		}
		adapter.setDeviceConnect(false, null);
	}



	@Override
	public void onWsConnectedEvent(WsConnectedEvent event) {

	}

	@Override
	public void onPromptWsFailedEvent(PromptWsFailedEvent event) {

	}

	@Override
	public void onRecordVideoStatusEvent(RecordVideoStatusEvent event) {

	}

	@Override
	public void onRecordAudioStatusEvent(RecordAudioStatusEvent event) {

	}

	@Override
	public void onSdcardStatusEvent(SdcardStatusEvent event) {
		if (TextUtils.isEmpty(event.sdcardStatus)) {
			return;
		}
		DeviceWebSocketManager.getInstance(getContext()).isWebSocketConnected();
	}

	@Override
	public void onGpsStatusEvent(GpsStatusEvent event) {
	}

	@Override
	public void onScreenStatusEvent(ScreenStatusEvent event) {
		Log.e(TAG,"onScreenStatusEvent" + event);
		// The dialog appears only when the screen reports an error and no such alert is already
		// showing. The flag is reset on confirm and on any other dismissal, such as back-press
		// cancel.
		if (!event.screenStatus && !isShowScreenAlert){
			isShowScreenAlert = true;
			new QMUIDialog.MessageDialogBuilder(getContext())
					.setMessage(R.string.screen_error_tip)
					.setCancelable(true)
					.setCanceledOnTouchOutside(false)
					.addAction(R.string.confirm, (dialog, index) -> {
						dialog.dismiss();
						isShowScreenAlert = false;
					})
					.show()
					.setOnDismissListener(dialog -> isShowScreenAlert = false);
		}
	}

	@Override
	public void onParkingMonitorStatusEvent(ParkingMonitorStatusEvent event) {

	}

	@Override
	public void onCalibrationStatusEvent(CalibrationStatusEvent event) {

	}

	@Override
	public void onAutoCalibratingEvent(AutoCalibratingEvent event) {

	}

	@Override
	public void onDeviceConnectedEvent(DeviceConnectedEvent event) {
		if (event == null || event.deviceEntity == null) { return; }
		// A device connection marks its row only while the WebSocket is up; the other rows keep
		// their flags.
		if (!DeviceWebSocketManager.getInstance(getContext()).isWebSocketConnected()) {return;}
		String deviceId = event.deviceEntity.deviceID;
		if (!TextUtils.isEmpty(deviceId)) {
			adapter.setDeviceConnect(true, deviceId);
		}
	}
}
