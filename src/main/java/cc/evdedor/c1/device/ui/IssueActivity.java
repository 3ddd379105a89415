/*
 * Shows a list of issue records fetched through InfoViewModel, each row with its content, creation
 * time and status. An empty-state text appears when the list is empty. The screen observes the
 * view model's issues LiveData and then asks for the data; each successful result replaces the
 * whole list.
 */
package cc.evdedor.c1.device.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.R;
import cc.evdedor.c1.information.InfoViewModel;
import cc.evdedor.c1.information.bean.net.IssueRespData;
import cc.evdedor.c1.ui.BaseActivity;

/**
 * The signed-in user's after-sale records.
 */
public class IssueActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv_empty = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Kept local because only the observer below needs it.
        EasyRvAdapter<IssueRespData.Issue> adapter = new EasyRvAdapter<IssueRespData.Issue>() {
            @Override
            protected int getLayoutIdByViewType(int viewType) {
                return R.layout.adapter_issue;
            }

            @Override
            protected int getItemViewType(IssueRespData.Issue item, int position) {
                return 0;
            }

            @Override
            protected void bindData(RvViewHolder holder, int position, int viewType, IssueRespData.Issue data) {
                ((TextView) holder.findViewById(R.id.tv_content)).setText(data.content);
                ((TextView) holder.findViewById(R.id.tv_time)).setText(data.created_time);
                ((TextView) holder.findViewById(R.id.tv_status)).setText(data.status);
            }
        };
        recyclerView.setAdapter(adapter);

        // ViewModelProviders ties the view model to this activity, so it survives configuration
        // changes along with its LiveData.
        InfoViewModel viewModel = ViewModelProviders.of(this).get(InfoViewModel.class);
        viewModel.getIssuesLiveData().observe(this, result -> {
            // On failure the error is shown, and the list and empty text keep their last state.
            if (!result.isLoadSuccess()) {
                hintThrowable(this, result.getThrowable());
                return;
            }
            adapter.setData(result.getResult().data.items);
            // Read after setData so it counts the new items: zero shows the empty text, any other
            // count hides it.
            tv_empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        });
        // Called after observe is set up, so the result reaches the observer.
        viewModel.getIssues(100, 0);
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
