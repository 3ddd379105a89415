/*
 * Sets up a toolbar with an up arrow and two buttons. Each button hands off to a different router
 * and passes no device id. The up arrow goes back the same way as the system back button.
 */
package cc.evdedor.c1.deviceNew.connection;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c2.business.connection.C2ConnRouter;

/**
 * Picks the camera type to add ("isAdd") or to check up, then leads to its connection guide.
 */
public class SelectDeviceTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_type);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar was just called with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.btn_c1).setOnClickListener(v -> Router.startConnGuideForConnectDevice(this, null));
        findViewById(R.id.btn_c2).setOnClickListener(v -> C2ConnRouter.startConnGuideForConnectDevice(this, null));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
