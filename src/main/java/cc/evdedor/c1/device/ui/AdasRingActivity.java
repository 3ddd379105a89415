/*
 * Lets the user pick one of five fixed ring labels, marking the label passed in the "ring" extra,
 * and returns the picked label to the caller. Tapping a row puts its label in the "data" extra
 * with RESULT_OK and finishes. The up button goes back without setting a result.
 */
package cc.evdedor.c1.device.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.widget.rv.BaseRvAdapter;
import cc.evdedor.c1.R;

import java.util.ArrayList;
import java.util.List;

public class AdasRingActivity extends DeviceBaseActivity {
    RecyclerView recyclerView;
    AdasRingAdapter adasRingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adas_ring);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // May be absent; a null or unmatched value leaves no row marked.
        String ring = getIntent().getStringExtra("ring");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter((adasRingAdapter = new AdasRingAdapter()));

        adasRingAdapter.setItemClickListener(new BaseRvAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String data) {
                setRing(data);
            }
        });

        // The chosen ring is set before setData, so it is already in place when rows bind.
        adasRingAdapter.setChooseRing(ring);
        adasRingAdapter.setData(rings());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The label strings themselves are returned as the result, so callers must compare against
     * these exact strings.
     */
    private List<String> rings() {
        List<String> rings = new ArrayList<>(5);
        rings.add("默认");
        rings.add("舒缓");
        rings.add("激烈");
        rings.add("律动");
        rings.add("温馨");

        return rings;
    }

    private void setRing(String ring) {
        Intent intent = new Intent();
        intent.putExtra("data", ring);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
