/*
 * Base for single-choice setting screens. onCreate builds the toolbar and an OptionAdapter list,
 * and a tap on an option passes its value to the subclass's clickOptionItem. The subclass fills
 * adapter and sets its checked value.
 */
package cc.evdedor.c1.device.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.c1.R;
import cc.evdedor.c1.device.ui.DeviceBaseActivity;

/**
 * A screen that picks one value of a camera setting: the subclass loads the values into adapter
 * and sets the one tapped (clickOptionItem).
 */
public abstract class OptionActivity extends DeviceBaseActivity {
    protected Dialog loadingDialog;
    protected OptionAdapter adapter;

    /**
     * Called inside onCreate, so it must not depend on state a subclass sets up after calling
     * super.onCreate.
     */
    public abstract String title();

    public abstract void clickOptionItem(int optionValue);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(title());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // adapter is null until this runs, so subclasses use it only after super.onCreate returns.
        recyclerView.setAdapter(adapter = new OptionAdapter());
        adapter.setItemClickListener((view, position, option) -> clickOptionItem(option.value));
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
