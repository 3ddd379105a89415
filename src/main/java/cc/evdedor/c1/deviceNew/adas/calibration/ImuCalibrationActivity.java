/*
 * One-button screen that sends the imuCalibration request to the camera through DevicesRepository
 * off the main thread. It shows a loading dialog while the request runs and closes itself once the
 * camera confirms.
 */
package cc.evdedor.c1.deviceNew.adas.calibration;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import cc.evdedor.c1.R;
import cc.evdedor.c1.device.data.DevicesRepository;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Level calibration: with the car standing level, the camera takes its present tilt as level.
 */
public class ImuCalibrationActivity extends DeviceBaseActivity {
    /**
     * Holds the request so onDestroy can dispose it, and its callbacks do not touch a destroyed
     * screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imu_calibration);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.button).setOnClickListener(v -> calibrate());
    }

    private void calibrate() {
        Dialog loading = showLoadingDialog(this);
        // A new repository is made per tap, and the result is delivered on the main thread, where
        // the dialog and hints are touched.
        disposables.add(new DevicesRepository().imuCalibration()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    dismissDialog(loading);
                    hintMessage(this, R.string.done);
                    finish();
                }, throwable -> {
                    dismissDialog(loading);
                    hintThrowable(this, throwable);
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
