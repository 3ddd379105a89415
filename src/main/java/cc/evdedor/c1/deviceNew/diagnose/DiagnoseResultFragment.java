/*
 * Shows the full list of check results that DeviceDiagnoseFragment stored in the activity-scoped
 * DiagnoseViewModel, with the content pushed below the status bar and action bar.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.ui.BaseFragment;
import cc.evdedor.c1.R;
import cc.shuyu.gsyvideoplayer.utils.CommonUtil;

/**
 * 智能体检页（体检结果）
 */
public class DiagnoseResultFragment extends BaseFragment {
    RecyclerView recyclerView;
    DiagnoseResultAdapter adapter;
    LinearLayoutManager layoutManager;
    DiagnoseViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        viewModelInit();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_diagnose_result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout ll_content = view.findViewById(R.id.ll_content);
        int statusBarHeight = CommonUtil.getStatusBarHeight(getActivity());
        int actionBarHeight = CommonUtil.getActionBarHeight(getActivity());
        // The top padding is the status bar height plus the action bar height; for example, 24 and
        // 56 give 80, so the list starts below both bars.
        ll_content.setPadding(0, statusBarHeight + actionBarHeight, 0, 0);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new DiagnoseResultAdapter(getContext()));

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("DiagnoseResultFragment","resume");
        // Reloaded on each resume, so results stored while this page was hidden appear when it is
        // shown again.
        adapter.setData(viewModel.getDiagnoseResults());
    }

    private void viewModelInit() {
        // Same activity-scoped instance as the diagnose page, which is how the results are shared.
        viewModel = ViewModelProviders.of(getActivity()).get(DiagnoseViewModel.class);
    }
}
