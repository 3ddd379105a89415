/*
 * Lets the user pick the app language from a list and apply it. onCreate fills a LanguageAdapter
 * with the languages LanguageManager supports and marks the stored one. Tapping a row only moves
 * that mark inside the adapter. Pressing confirm reads the adapter's mark, stores it through
 * LanguageManager and restarts the app at MainActivity.
 */
package cc.evdedor.c1.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.App;
import cc.evdedor.c1.R;
import cc.evdedor.c1.setting.bean.LanguageType;
import cc.evdedor.c1.setting.util.LanguageManager;
import cc.evdedor.c1.ui.BaseActivity;
import cc.evdedor.c1.ui.MainActivity;

import java.util.List;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LanguageActivity";

    TextView buttonConfirm;
    RecyclerView recyclerView;
    LanguageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        buttonConfirm = findViewById(R.id.btn_confirm);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new LanguageAdapter();
        recyclerView.setAdapter(adapter);
        // A tap only changes the highlighted row; nothing is stored until the confirm button is
        // pressed.
        adapter.setItemClickListener((view, position, o) -> {
            adapter.setCurrentLanguage(o.getLanguage());
        });
        adapter.setData(languages());
        // This is set after the data so the row matching the stored language is drawn checked on
        // first display.
        adapter.setCurrentLanguage(getAppCurrentLanguage());

        buttonConfirm.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private List<LanguageType> languages() {
        return LanguageManager.getInstance(this).getAppSupportLanguages();
    }

    private String getAppCurrentLanguage() {
        return LanguageManager.getInstance(this).getAppLanguage();
    }

    /**
     * Does nothing when no language is marked, for example when the stored language was empty and
     * the user picked no row. Otherwise, after the choice is stored, every open activity is closed
     * and a fresh MainActivity is started so screens are built again under the new language.
     */
    private void changeLanguage() {
        String currentLanguage = adapter.getCurrentLanguage();
        Logger.i(TAG, "currentLanguage:" + currentLanguage);
        if (!TextUtils.isEmpty(currentLanguage)) {
            LanguageManager.getInstance(this).putAppLanguage(currentLanguage);
            App.finishAllActivities();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == buttonConfirm) {
            changeLanguage();
        }
    }
}
