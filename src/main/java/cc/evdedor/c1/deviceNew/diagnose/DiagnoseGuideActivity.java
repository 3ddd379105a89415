/*
 * Diagnosis entry screen with a toolbar back arrow and two buttons. The device diagnosis button
 * opens DeviceDiagnoseActivity, while the remote diagnosis button only shows a fixed hint message
 * and navigates nowhere.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import cc.evdedor.c1.IView;
import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;

public class DiagnoseGuideActivity extends BaseActivity implements IView {
    Button btn_device_diagnose;
    Button btn_remote_diagnose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose_guide);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        btn_device_diagnose = findViewById(R.id.btn_device_diagnose);
        btn_device_diagnose.setOnClickListener(v -> toDeviceDiagnoseActivity());

        btn_remote_diagnose = findViewById(R.id.btn_remote_diagnose);
        btn_remote_diagnose.setOnClickListener(v -> hintMessage(this, "暂未开通"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the system back button instead of navigating to a
        // parent activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the diagnosis screen on top, leaving this guide in the back stack.
     */
    private void toDeviceDiagnoseActivity() {
        Intent intent = new Intent(this, DeviceDiagnoseActivity.class);
        startActivity(intent);
    }
}
