/*
 * Shows a guide to joining the camera's Wi-Fi, a button to the system Wi-Fi settings and a connect
 * button handled by WifiConnectionGuideViewModel. Two live data streams drive the screen. The load
 * status shows or hides a loading dialog. The connect result either reports the error and stays,
 * or shows a connected tip, opens the first-connection steps or the main screen depending on its
 * flag, and closes this screen.
 */
package cc.evdedor.c1.device.authorization;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import javax.inject.Inject;

import cc.evdedor.c1.R;
import cc.evdedor.c1.device.main.DeviceMainActivity;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.user.viewmodel.LoadDataStatus;
import dagger.android.AndroidInjection;

/**
 * Asks the user to join the C1 camera's Wi-Fi, then connects to it ("deviceId": the bound camera
 * to reach, none to add a new one).
 */
public class WifiConnectionGuideActivity extends BaseActivity {
    public static final String EXTRA_DEVICE_ID = "deviceId";

    @Inject
    ViewModelProvider.Factory viewModelFactory;

    private Dialog loadingDialog;

    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, WifiConnectionGuideActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so viewModelFactory is set before anything uses
        // it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connection_guide);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        TextView guide = findViewById(R.id.tv_guide);
        // A null id picks the text for a new camera; otherwise the id is put into the guide
        // string.
        guide.setText(deviceId == null ? getString(R.string.wifi_guide_new) : getString(R.string.wifi_guide, deviceId));

        WifiConnectionGuideViewModel viewModel = ViewModelProviders.of(this, viewModelFactory).get(WifiConnectionGuideViewModel.class);
        viewModel.getLoadDataStatusLiveData().observe(this, status -> {
            if (status == LoadDataStatus.loading) {
                loadingDialog = showLoadingDialog(this, R.string.connecting);
            } else {
                // Any status other than loading dismisses the dialog.
                dismissDialog(loadingDialog);
            }
        });
        viewModel.getConnectLiveData().observe(this, result -> {
            // On failure the screen stays open so the user can try again.
            if (!result.isLoadSuccess()) {
                hintThrowable(this, result.getThrowable());
                return;
            }
            hintMessage(this, R.string.device_connected_tip);
            // A true result leads into the first-connection steps, starting at the calibration
            // guide; false goes straight to the camera's main screen.
            if (result.getResult()) {
                InitConnectUiManager.getInstance().startInitConnectUi(this);
            } else {
                startActivity(new Intent(this, DeviceMainActivity.class));
            }
            // Finishing after either path removes this screen from the back stack, so back does
            // not return to the guide.
            finish();
        });
        findViewById(R.id.btn_wifi_settings).setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        // Each tap starts a new attempt with the same id read at creation.
        findViewById(R.id.btn_connect).setOnClickListener(v -> viewModel.connect(this, deviceId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
