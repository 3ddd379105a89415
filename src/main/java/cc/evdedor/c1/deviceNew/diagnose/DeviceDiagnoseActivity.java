/*
 * Hosts the check-up fragment in fragment_container and swaps in the results fragment on request.
 * The check-up stays on the back stack, so back returns to it.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import cc.evdedor.c1.R;
import cc.evdedor.c1.ui.BaseActivity;

/**
 * The camera check-up (DeviceDiagnoseFragment), and its full results (DiagnoseResultFragment).
 */
public class DeviceDiagnoseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_diagnose);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new DeviceDiagnoseFragment()).commit();
        }
    }

    public void showDiagnoseResultFragment() {
        // replace plus addToBackStack lets back, or the up arrow through onBackPressed, pop to the
        // check-up fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new DiagnoseResultFragment())
                .addToBackStack(null)
                .commit();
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
