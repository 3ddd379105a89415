/*
 * Drives the device health-check screen through a numeric state in diagnoseStatusCode and an
 * activity-scoped DiagnoseViewModel, whose LiveData results come back to the parse methods. The
 * user is sent to Wi-Fi settings to join the device. On return, onResume asks for the device
 * version, and a 200 code unlocks the start button. Starting a check chains asynchronous steps:
 * device info, a download speed test, an upload of the same file, the list of check items, the
 * per-item results and a final location item. Each result is appended to the adapter, and the
 * finished list is stored back into the ViewModel for the result page and the report upload.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.ui.BaseFragment;
import cc.evdedor.base.util.AnimatorUtil;
import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.base.widget.rv.MarginDecoration;
import cc.evdedor.c1.R;
import cc.evdedor.c1.device.C8HttpResponse;
import cc.evdedor.c1.device.data.DeviceBaseInfo;
import cc.evdedor.c1.device.systemFw.C8VersionHttpResponse;
import cc.evdedor.c1.download.DownloadHelper;
import cc.evdedor.c1.net.HttpResponse;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.File;
import java.util.List;

/**
 * 智能体检首页
 */
public class DeviceDiagnoseFragment extends BaseFragment implements IDeviceDiagnoseView, View.OnClickListener {
    private static final String TAG = "DeviceDiagnoseFragment";

    ImageView iv_diagnosing_rotate;
    TextView tv_diagnose_title;
    TextView tv_to_diagnose_result;
    Button btn_diagnose;
    DeviceDiagnoseAdapter adapter;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    DiagnoseViewModel viewModel;
    TextView tv_diagnose_status;
    Button btn_upload_diagnose;
    ImageView iv_center_cube;
    TextView tv_upload_message;

    ObjectAnimator animationY;

    private Animator rotateAnimator;

    /**
     * Only this fragment moves the state. openWifiSettingsToConnectDevice sets 1, a 200 version
     * reply sets 2, diagnose sets 3, the end callback sets 4 and showDiagnoseErrorUi sets 5. Both
     * onClick and onResume branch on it.
     */
    int diagnoseStatusCode = 0;//0-连接设备，1-判断设备版本号，2-开始体检，3-体检中，4-体检结束，5-体检失败
    /**
     * Each flag lets the permission request or the turn-on-location prompt appear once per
     * fragment instance. On later attempts the check runs without asking again.
     */
    Boolean requestedGPSPermission = false;
    Boolean requestedOpenGPS = false;
    /**
     * Used both for the permission request and for the location settings screen, and matched in
     * onRequestPermissionsResult.
     */
    int GPS_LOCATION_REQUEST_CODE = 2020;
    LocationTool locationTool;
    Dialog loadingDialog;
    private long startDownloadTime;
    private long endDownloadTime;
    private long startUploadTime;
    private long endUploadTime;
    private String uploadToTestSpeedFilepath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Observers are registered before the view exists and are tied to the fragment's own
        // lifecycle. A value posted while the fragment is stopped is delivered as the latest value
        // once it is started again.
        viewModelInit();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_device_diagnose;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iv_diagnosing_rotate = view.findViewById(R.id.iv_diagnosing_rotate);
        tv_diagnose_status = view.findViewById(R.id.tv_diagnose_status);
        btn_diagnose = view.findViewById(R.id.btn_diagnose);
        btn_diagnose.setOnClickListener(this);
        tv_diagnose_title = view.findViewById(R.id.tv_diagnose_title);
        tv_to_diagnose_result = view.findViewById(R.id.tv_to_diagnose_result);
        tv_to_diagnose_result.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new MarginDecoration(DisplayUtil.dip2px(getContext(), 2)));
        recyclerView.setAdapter(adapter = new DeviceDiagnoseAdapter());
        btn_upload_diagnose = view.findViewById(R.id.btn_upload_diagnose);
        btn_upload_diagnose.setOnClickListener(this);
        tv_upload_message = view.findViewById(R.id.tv_upload_message);
        tv_upload_message.setVisibility(View.GONE);
        iv_center_cube = view.findViewById(R.id.iv_center_cube);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back from Wi-Fi settings in state 1 triggers the version check that decides
        // whether the device is reachable. States 3 to 5 leave the screen as it is.
        if (diagnoseStatusCode == 0) {
            showNotConnectDeviceUi();
        } else if (diagnoseStatusCode == 1) {
            getC8Version();
        } else if (diagnoseStatusCode == 2) {
            showStartDiagnoseUi();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == tv_to_diagnose_result) { //跳到查看体检结果页面
            toDiagnoseResult();
        } else if (v == btn_diagnose) { //点击体检按钮逻辑，连接设备、开始体检、取消体检，再体检，等逻辑处理
            clickDeviceDiagnose();
        } else if (v == btn_upload_diagnose) {  //上传体检结果，手动上传，上传检测报告
            uploadDiagnoseToWeb();
        }
    }

    private void viewModelInit() {
        // Scoped to the activity, so DiagnoseResultFragment gets the same instance and reads the
        // results stored by parseDiagnoseEnd.
        viewModel = ViewModelProviders.of(getActivity()).get(DiagnoseViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(this, param -> parseLoadDataStatus(param));//loading
        viewModel.getC8VersionLiveData().observe(this, param -> parseC8Version(param));//C8 Version
        viewModel.getDeviceBaseInfoLiveData().observe(this, param -> parseDeviceBaseInfo(param));//C8设备信息
        viewModel.getDiagnoseListLiveData().observe(this, param -> parseGetDiagnoseList(param));//获取体检项列表
        viewModel.getDiagnoseLiveData().observe(this, param -> parseDiagnose(param));//体检单个项
        viewModel.getDiagnoseEndLiveData().observe(this, param -> parseDiagnoseEnd(param));//体检结束判断，设一个通知标签
        viewModel.getDiagnoseUploadLiveData().observe(this, param -> parseDiagnoseUpload(param));//体检结果上传
        viewModel.downloadFileToTestSpeedLiveData().observe(this, param -> parseDownloadFileToTestSpeed(param));//下载文件
        viewModel.uploadFileToTestSpeedLiveData().observe(this, param -> parseUploadFileToTestSpeed(param));//上传文件
    }

    //跳转体检结果页面
    private void toDiagnoseResult() {
        ((DeviceDiagnoseActivity) getActivity()).showDiagnoseResultFragment();
    }

    //点击处理逻辑
    private void clickDeviceDiagnose() {

        // In states 0, 1 and 5 the user must first join the device's Wi-Fi. State 2 starts a
        // check, 3 asks to cancel, and 4 (finished) goes back to connecting for a new check.
        if(diagnoseStatusCode == 0 || diagnoseStatusCode == 1 || diagnoseStatusCode == 5) {
            openWifiSettingsToConnectDevice();
        }else if(diagnoseStatusCode == 2) {
            locationAndDiagnose();
        }else if(diagnoseStatusCode == 3) {
            cancelDiagnose();
        }else if(diagnoseStatusCode == 4) {
            openWifiSettingsToConnectDevice();
        }

    }

    void diagnose() {
        // Set before the requests go out, so a click during the run opens the cancel dialog
        // instead of starting a second check.
        diagnoseStatusCode = 3;
        // Clears rows from an earlier run. The results of this run are appended one by one by the
        // parse methods.
        adapter.setData(null);
        showDiagnosingUi();
        // First link of the chain: its reply starts the download speed test in
        // parseDeviceBaseInfo.
        getDeviceBaseInfo();
    }

    void locationAndDiagnose() {
        // Created lazily here. parseDiagnoseEnd and showDiagnoseErrorUi call it without a null
        // check, so they rely on the check having been started through this method.
        if (locationTool == null) {
            locationTool = new LocationTool(getActivity());
        }

        LocationTool.StartLocationResult result = locationTool.startLocation(getActivity());
        switch (result) {
            case GPS_DISABLED:
                // Cancel starts the check without location, and confirm opens the location
                // settings without starting it. On the next click the flag is set, so the check
                // starts directly whether or not location was turned on.
                if (!requestedOpenGPS) {
                    new QMUIDialog.MessageDialogBuilder(getContext())
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setMessage(R.string.open_gps_tip)
                            .addAction(R.string.cancel, (dialog, index) -> {
                                dialog.dismiss();
                                diagnose();
                            })
                            .addAction(R.string.confirm, (dialog, index) -> {
                                dialog.dismiss();
                                startActivityForResult(new Intent(
                                        // 系统定位设置界面
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                        GPS_LOCATION_REQUEST_CODE);
                            })
                            .show();
                    requestedOpenGPS = true;
                } else {
                    diagnose();
                }
                break;
            case NO_PERMISSION:
                // After the first request, the permission callback re-enters this method. With the
                // flag now set, a still-missing permission no longer blocks the check, and it runs
                // without location.
                if (!requestedGPSPermission) {
                    // The answer comes back to this fragment's onRequestPermissionsResult.
                    locationTool.requestPermission(this, GPS_LOCATION_REQUEST_CODE);
                    requestedGPSPermission = true;
                } else {
                    diagnose();
                }
                break;
            default:
                diagnose();
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-runs the same decision, so a granted permission starts location before the check
        // begins.
        if (requestCode == GPS_LOCATION_REQUEST_CODE) {
            locationAndDiagnose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationTool != null) {
            locationTool.stopLocation();
        }
    }

    //跳转手机设置wifi页面
    private void openWifiSettingsToConnectDevice() {
        // State 1 makes onResume run the version check when the user returns from Wi-Fi settings.
        diagnoseStatusCode = 1;
        openWifiSettings();
    }

    private void openWifiSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }


    private void getC8Version() {
        viewModel.getC8Version(getContext());
    }

    private void getDeviceBaseInfo() {
        viewModel.requestDeviceBaseInfo(getContext());
    }

    private void downloadFileToTestSpeed() {
        // The speed is the file size over the wall time from this call to the success callback.
        startDownloadTime = System.currentTimeMillis();
        viewModel.downloadFileToTestSpeed(getContext());
    }

    private void uploadFileToTestSpeed(String filepath) {
        // Kept so parseUploadFileToTestSpeed can read the file size afterwards. The file sent is
        // the one just downloaded.
        this.uploadToTestSpeedFilepath = filepath;
        startUploadTime = System.currentTimeMillis();
        viewModel.uploadFileToTestSpeed(filepath);
    }

    private void getDiagnoseList() {
        viewModel.getDiagnoseList(getContext());
    }

    private void diagnoses(List<DiagnoseItem> list) {
        viewModel.diagnoses(getContext(), list);
    }

    //上传体检报告
    private void uploadDiagnoseToWeb() {
        List<DiagnoseResult> diagnoseResults = viewModel.getDiagnoseResults();
        viewModel.uploadDiagnoseToWeb(getContext(), viewModel.getDeviceId(), viewModel.getVersion(), diagnoseResults);
    }

    void cancelDiagnose() {
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(R.string.cancel_diagnose_title)
                .setMessage(R.string.cancel_diagnose_content)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(R.string.confirm, (dialog, index) -> {
                    dialog.dismiss();
                    // Confirming closes the whole activity rather than resetting this screen.
                    viewModel.cancelDiagnose();
                    getActivity().finish();
                })
                .show();
    }

    private void parseLoadDataStatus(LoadDataStatus result) {
        if (result == null) {
            return;
        }
        if (result == LoadDataStatus.loading) {
            // Kept in a field so the matching unloading status dismisses the same dialog. A second
            // loading status before unloading replaces the reference.
            loadingDialog = showLoadingDialog(getContext());
        } else if (result == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog);
        }
    }

    //c8版本号检测是否可以连接上行车记录仪
    private void parseC8Version(LoadDataResult<C8VersionHttpResponse> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            if (result.getResult() != null) {
                // Only 200 counts as reachable. Any other code, or a failed request, keeps state
                // 1, so the next resume retries the check.
                if (result.getResult().code == 200) {
                    diagnoseStatusCode = 2;
                    showStartDiagnoseUi();
                } else {
                    hintMessageLongTime(getContext(), getString(R.string.connect_device_failure_code, result.getResult().code));
                }
            }
        } else {
            hintMessageLongTime(getContext(), getString(R.string.connect_device_failure, result.getThrowable().getMessage()));
        }
    }

    //体检设备信息
    private void parseDeviceBaseInfo(LoadDataResult<HttpResponse<DeviceBaseInfo>> result) {
        // The device info reply is not inspected: any delivered value moves on to the download
        // speed test.
        downloadFileToTestSpeed();
    }

    /**
     * 获取体检项列表返回，集合
     *
     * @param result
     */
    private void parseGetDiagnoseList(LoadDataResult<DiagnoseListResponse> result) {
        if (result == null) {
            return;
        }

        if (result.isLoadSuccess()) {
            // Runs the fetched items through the ViewModel. A failed fetch instead ends the run in
            // state 5.
            diagnoses(result.getResult().data);
        } else {
            fragmentHintThrowable(this, result.getThrowable());
            showDiagnoseErrorUi();
        }

    }

    //体检单个项返回
    private void parseDiagnose(DiagnoseResult result) {
        Logger.i(TAG, "parseDiagnose : " + (result == null ? null : result.getDiagnoseItem().name));
        if (result == null) {
            return;
        }
        adapter.addData(result);
        // Keeps the newest result in view as rows are appended.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    //自定义体检项返回
    private void parseDiagnoseEnd(LoadDataResult<Boolean> result) {
        if (result == null) {
            return;
        }
        // Location ran for the whole check. Stopping it here fixes the state that is reported as
        // the last item.
        locationTool.stopLocation();

        DiagnoseItem diagnoseItem = new DiagnoseItem("phone check GPS satellite");

        DiagnoseItemResponse response = new DiagnoseItemResponse();
        response.data = locationTool.getState();
        response.success = true;
        // Serialized before originalData is assigned, so the JSON holds only the fields set above.
        response.originalData = new Gson().toJson(response);
        DiagnoseResult diagnoseResult = new DiagnoseResult(diagnoseItem, response);

        adapter.addData(diagnoseResult);

        // State 4 makes the next click reconnect for a new check.
        diagnoseStatusCode = 4;
        // Stored before showDiagnoseFinishUi resets the adapter to the exception items. The result
        // page and the report upload read this stored list.
        viewModel.setDiagnoseResults(adapter.getData());
        showDiagnoseFinishUi();
    }

    private void parseDiagnoseUpload(LoadDataResult<HttpResponse<DiagnoseUploadResp>> result) {
        if (result == null) {
            return;
        }
        tv_upload_message.setVisibility(View.GONE);
        if (result.isLoadSuccess()) {
            // Success needs code 0 from the server, unlike the version check's 200. The returned
            // request id is then shown below the upload button.
            if (result.getResult() != null && result.getResult().code == 0) {
                hintMessage(getContext(), R.string.upload_diagnose_report_success);
                Logger.d(TAG, "体检报告已上传成功: " + result.getResult().data.request_id);
                tv_upload_message.setText(getContext().getString(R.string.upload_report_message) + result.getResult().data.request_id);
                tv_upload_message.setVisibility(View.VISIBLE);
            } else {
                // A null body reports an empty error text.
                hintMessage(getContext(), getString(R.string.upload_diagnose_report_fail, result.getResult() == null ? "" : result.getResult().error));
            }
        } else {
            hintThrowable(getContext(), result.getThrowable());
            // Only a failed request, not a non-zero code, offers to reopen Wi-Fi settings.
            showHintUserUploadFailureUi();
        }
    }

    private void parseDownloadFileToTestSpeed(LoadDataResult<Boolean> result) {
        if (result == null) {
            return;
        }

        if (result.isLoadSuccess()) {
            // A successful load that returns false is handled like a failed one.
            if (result.getResult()) {
                downloadFileToTestSpeedSuccessLogic();
            } else {
                downloadFileToTestSpeedFailLogic();
            }
        } else {
            downloadFileToTestSpeedFailLogic();
        }
    }

    private void downloadFileToTestSpeedSuccessLogic() {
        endDownloadTime = System.currentTimeMillis();
        // Milliseconds become seconds as a float; for example, 2500 ms becomes 2.5 s.
        float downloadConsumeSeconds = (endDownloadTime - startDownloadTime) / 1000f;
        // The size of the downloaded file on disk is taken as the byte count.
        File file = new File(viewModel.diagnoseDownloadSpeedDir(getContext()), viewModel.diagnoseDownloadSpeedFilename());
        long downloadBytes = file.length();
        String downloadSpeed = DownloadHelper.downloadSpeed(downloadBytes, downloadConsumeSeconds);
        Logger.i(TAG, "downloadSpeed:" + downloadSpeed);

        DiagnoseItem diagnoseItem = new DiagnoseItem(getString(R.string.download_speed));

        DiagnoseItemResponse response = new DiagnoseItemResponse();
        // The speed text gets a "/s" suffix before display.
        response.data = downloadSpeed + "/s";
        response.success = true;
        response.originalData = new Gson().toJson(response);
        DiagnoseResult diagnoseResult = new DiagnoseResult(diagnoseItem, response);

        adapter.addData(diagnoseResult);

        // The upload runs only after a successful download, because it sends that file. On a
        // download failure the chain skips straight to the item list.
        uploadFileToTestSpeed(file.getAbsolutePath());
    }

    private void downloadFileToTestSpeedFailLogic() {
        DiagnoseItem diagnoseItem = new DiagnoseItem(getString(R.string.download_speed));

        DiagnoseItemResponse response = new DiagnoseItemResponse();
        // Failure rows carry no originalData.
        response.data = getString(R.string.download_fail);
        response.success = false;
        DiagnoseResult diagnoseResult = new DiagnoseResult(diagnoseItem, response);

        adapter.addData(diagnoseResult);

        getDiagnoseList();
    }

    private void parseUploadFileToTestSpeed(LoadDataResult<C8HttpResponse> result) {
        if (result == null) {
            return;
        }
        if (result.isLoadSuccess()) {
            endUploadTime = System.currentTimeMillis();
            // Same conversion as for the download, widened to double; for example, 4000 ms gives
            // 4.0 s.
            double uploadConsumeSeconds = (endUploadTime - startUploadTime) / 1000f;
            File file = new File(uploadToTestSpeedFilepath);
            long uploadBytes = file.length();
            Logger.i(TAG, "uploadConsumeSeconds:" + uploadConsumeSeconds + ",bytes:" + uploadBytes);
            String uploadSpeed = DownloadHelper.downloadSpeed(uploadBytes, uploadConsumeSeconds);
            Logger.i(TAG, "uploadSpeed:" + uploadSpeed);

            DiagnoseItem diagnoseItem = new DiagnoseItem(getString(R.string.upload_speed));

            DiagnoseItemResponse response = new DiagnoseItemResponse();
            response.data = uploadSpeed + "/s";
            response.success = true;
            response.originalData = new Gson().toJson(response);
            DiagnoseResult diagnoseResult = new DiagnoseResult(diagnoseItem, response);

            adapter.addData(diagnoseResult);
        } else {
            DiagnoseItem diagnoseItem = new DiagnoseItem(getString(R.string.upload_speed));

            DiagnoseItemResponse response = new DiagnoseItemResponse();
            response.data = getString(R.string.upload_error);
            response.success = false;
            DiagnoseResult diagnoseResult = new DiagnoseResult(diagnoseItem, response);

            adapter.addData(diagnoseResult);
        }
        // Runs whether the upload succeeded or not, so a speed-test failure never stops the
        // remaining checks.
        getDiagnoseList();
    }


    private void startDiagnoseAnim() {
        startRotateAnim();
        startCenterCubeAnimation();
    }

    private void stopDiagnoseAnim() {
        stopRotateAnim();
        stopCenterCubeAnimation();
    }

    private void startRotateAnim() {
        rotateAnimator = AnimatorUtil.createAnimator(getContext(), iv_diagnosing_rotate, R.animator.diagnosing_rotation);
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts on each end to loop the rotation. stopRotateAnim removes this listener
                // before end(), so stopping does not trigger another restart.
                animation.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateAnimator.start();
    }

    private void stopRotateAnim() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.end();
        }
    }

    /**
     * 动画效果：Y轴悬浮效果
     */
    private void startCenterCubeAnimation() {
        // Floats the cube between -5 dp and +5 dp at 1000 ms per direction, reversing until
        // stopCenterCubeAnimation ends it.
        animationY = ObjectAnimator.ofFloat(iv_center_cube, "translationY", DisplayUtil.dip2px(getContext(), -5), DisplayUtil.dip2px(getContext(), 5));
        animationY.setDuration(1000);
        animationY.setRepeatCount(ObjectAnimator.INFINITE);
        animationY.setRepeatMode(ObjectAnimator.REVERSE);
        animationY.setInterpolator(new AccelerateDecelerateInterpolator());
        animationY.start();
    }

    private void stopCenterCubeAnimation() {
        if (animationY != null) {
            animationY.removeAllListeners();
            animationY.end();
            // Returns the cube to its resting position after the loop ends.
            iv_center_cube.setTranslationY(0);
        }
    }

    @Override
    public void showNotConnectDeviceUi() {
        tv_diagnose_status.setVisibility(View.INVISIBLE);
        btn_diagnose.setText(R.string.connect_device);
        tv_diagnose_title.setText(R.string.diagnose_items);
        tv_to_diagnose_result.setVisibility(View.GONE);
        btn_upload_diagnose.setEnabled(false);
        adapter.setData(null);
    }

    @Override
    public void showConnectedDeviceNotCheckDeviceWifiUi() {
        tv_diagnose_status.setVisibility(View.INVISIBLE);
        btn_diagnose.setText(R.string.connect_device);
        tv_to_diagnose_result.setVisibility(View.GONE);
        btn_upload_diagnose.setEnabled(false);
        adapter.setData(null);
    }

    @Override
    public void showStartDiagnoseUi() {
        tv_diagnose_status.setVisibility(View.INVISIBLE);
        btn_diagnose.setText(R.string.start_diagnose);
        tv_diagnose_title.setText(R.string.diagnose_items);
        tv_to_diagnose_result.setVisibility(View.GONE);
        btn_upload_diagnose.setEnabled(false);
        adapter.setData(null);
    }

    @Override
    public void showDiagnosingUi() {
        startDiagnoseAnim();
        tv_diagnose_status.setVisibility(View.VISIBLE);
        tv_diagnose_status.setText(R.string.diagnosing);
        btn_diagnose.setText(R.string.cancel_diagnose);
        tv_to_diagnose_result.setVisibility(View.GONE);
        tv_upload_message.setVisibility(View.GONE);
        btn_upload_diagnose.setEnabled(false);
    }

    @Override
    public void showDiagnoseFinishUi() {
        stopDiagnoseAnim();
        tv_diagnose_status.setText(R.string.diagnose_finish);
        btn_diagnose.setText(R.string.re_diagnose);
        tv_to_diagnose_result.setVisibility(View.VISIBLE);
        btn_upload_diagnose.setEnabled(true);
        // Collected from the current rows before they are cleared. After the check only the
        // exception rows stay listed; with none, the list stays empty and the title is unchanged.
        List<DiagnoseResult> exceptionItems = adapter.getDiagnoseExceptionItems();
        adapter.setData(null);
        if (!ContainerUtil.isEmpty(exceptionItems)) {
            tv_diagnose_title.setText(getString(R.string.diagnose_exception_item, exceptionItems.size()));
            adapter.setData(exceptionItems);
        }
    }

    @Override
    public void showDiagnoseErrorUi() {
        stopDiagnoseAnim();
        // State 5 makes the next click go back to connecting.
        diagnoseStatusCode = 5;
        tv_diagnose_status.setVisibility(View.INVISIBLE);
        btn_diagnose.setText(R.string.diagnose_failure);
        btn_diagnose.setEnabled(true);
        locationTool.stopLocation();
    }

    @Override
    public void showHintUserUploadFailureUi() {
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setTitle(R.string.upload_diagnose_fail_title)
                .setMessage(R.string.upload_diagnose_fail_message)
                .addAction(R.string.cancel, (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(R.string.confirm, (dialog, index) -> {
                    dialog.dismiss();
                    // Confirm opens Wi-Fi settings without changing the state, so returning from
                    // there does not rerun the version check.
                    openWifiSettings();
                })
                .show();
    }
}
