/*
 * Shows one album tab as a three-column grid, where date headers fill a whole row. It loads its
 * list through its own AlbumViewModel. Its type decides whether ADAS videos or snapshots are
 * requested and observed into the adapter. A tap either toggles selection and tells the hosting
 * LocalAlbumActivity, or opens AlbumViewerActivity with only the file items and a position
 * corrected for headers.
 */
package cc.evdedor.c1.deviceNew.album.local;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.ui.BaseFragment;
import cc.evdedor.base.util.DisplayUtil;
import cc.evdedor.base.widget.rv.MarginDecoration;
import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.album.AlbumViewModel;
import cc.evdedor.c1.deviceNew.album.AlbumViewerActivity;
import cc.evdedor.c1.user.viewmodel.LoadDataResult;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumFragment extends BaseFragment {
    private static final String TAG = "LocalAlbumFragment";
    /**
     * Any value other than TYPE_ADAS makes getFiles load snapshots.
     */
    private int type = TYPE_ADAS;

    public static final int TYPE_ADAS = 1;
    public static final int TYPE_MY_VP = 2;

    RecyclerView recyclerView;

    LocalAlbumAdapter adapter;

    AlbumViewModel viewModel;

    /**
     * Used when the system recreates the fragment; onViewCreated then restores the type from the
     * arguments.
     */
    public LocalAlbumFragment() {
    }

    /**
     * The type is kept both in the field and in the arguments Bundle.
     */
    public LocalAlbumFragment(int type) {
        this.type = type;
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        setArguments(arguments);
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_local_album;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment that the system makes again keeps its tab's type in its arguments.
        if (getArguments() != null) type = getArguments().getInt("type", type);

        recyclerView = view.findViewById(R.id.recyclerView);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // Header rows (type 0) take all 3 spans, so each date starts a new row; files take 1 span,
        // three per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 0) {
                    return 3;
                }

                return 1;
            }
        });

        recyclerView.addItemDecoration(new MarginDecoration(DisplayUtil.dip2px(getContext(), 3)));
        // The adapter exists only from here on, which is why getAdapter can return null and the
        // activity checks for it.
        recyclerView.setAdapter(adapter = new LocalAlbumAdapter(getContext()));
        adapter.setItemClickListener((view1, position, item) -> {
            int type = item.getItemType();
            if (type == 1) {
                LocalAlbumData data = (LocalAlbumData)item;
                // In select mode a tap toggles the item and reports the new count to the host,
                // which must be a LocalAlbumActivity because of the cast.
                if (adapter.isCheckedStatus()) {
                    adapter.changeItemCheckedStatus(position, data);
                    int n = adapter.getCheckedLocalAlbumCount();
                    ((LocalAlbumActivity)getActivity()).showDeleteEnableUi(n > 0);
                    ((LocalAlbumActivity)getActivity()).showShareEnableUi(n > 0);
                } else {
                    // The viewer gets only file items, so one is subtracted for each header before
                    // the tapped position. For example, [H, F, F, H, F] with a tap at 4 has two
                    // headers before it, giving 2, the third entry of filterDatas.
                    int newPosition = position;
                    List<ILocalAlbumType> datas = adapter.getData();
                    List<ILocalAlbumType> filterDatas = new ArrayList<>();
                    int i = 0;
                    for (ILocalAlbumType d : datas) {
                        if(d.getItemType() == 1) {
                            filterDatas.add(d);
                        } else if (d.getItemType() == 0) {
                            if (i < position) {
                                newPosition -= 1;
                            }
                        }
                        i++;
                    }

                    // The viewer's title follows this tab's type.
                    int titleRes = this.type == TYPE_MY_VP ? R.string.snapshot : R.string.adas_video;
                    AlbumViewerActivity.startPlay(getContext(), filterDatas, newPosition, titleRes, false);
                }
            }
        });

        viewModelInit();
        getFiles();
    }

    private void viewModelInit() {
        // The view model is scoped to this fragment, so each tab has its own instance and receives
        // only the results it asked for.
        viewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);

        viewModel.getAdasVideoLiveData().observe(this, result -> {parseAdasVideos(result);});
        viewModel.getSnapshotVideoLiveData().observe(this, result -> {parseSnapshotVideoVideos(result);});
    }

    /**
     * Also called by the activity after storage permission is granted, to reload this tab.
     */
    public void getFiles() {
        if (type == TYPE_ADAS) {
            getAdasVideos();
        } else {
            getMyVp();
        }
    }

    private void getAdasVideos() {
        viewModel.getAdasVideos(getContext());
    }

    public void getMyVp() {
        viewModel.getSnapshot(getContext());
    }

    /**
     * A null result or a failed load leaves the adapter as it was; a success replaces the whole
     * list.
     */
    public void parseAdasVideos(LoadDataResult<List<ILocalAlbumType>> result) {
        if (result == null) {
            return;
        }

        if (result.isLoadSuccess()) {
            adapter.setData(result.getResult());
        }
    }

    public void parseSnapshotVideoVideos(LoadDataResult<List<ILocalAlbumType>> result) {
        if (result == null) {
            return;
        }

        if (result.isLoadSuccess()) {
            adapter.setData(result.getResult());
        }
    }

    /**
     * Returns null until onViewCreated has run.
     */
    public LocalAlbumAdapter getAdapter() {
        return adapter;
    }
}
