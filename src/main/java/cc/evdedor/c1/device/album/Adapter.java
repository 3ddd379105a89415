/*
 * Backs a RecyclerView of device files, picking each row's layout and holder from the runtime
 * class of the file it shows. register fills three parallel lists whose shared index serves as the
 * view type. onCreateViewHolder inflates a row through the matching factory and builds the holder
 * by reflection, and onBindViewHolder hands that holder the wrapped item and its position. setData
 * wraps each file in a SelectableModel, while a position-keyed SparseArray tracks selections that
 * onSelected fills, setSelectionMode clears and delete consumes. Directory taps go out through a
 * subject that getPositionClicks exposes, and every class must be registered before rows are
 * bound.
 */
package cc.evdedor.c1.device.album;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.c1.device.data.DeviceFile;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.SelectableViewHolder> {

    private OnClickListener onClickListener;
    /**
     * Receives each directory passed to onDirectoryClick; subscribers reach it only through
     * getPositionClicks.
     */
    private final PublishSubject<DeviceFile> onClickSubject;
    private final PublishSubject<SparseArray<DeviceFile>> onSelectSubject;
    /**
     * List index equals adapter position, which is also the key used in selected, so both must
     * change together.
     */
    private List<SelectableModel<DeviceFile>> data;
    private List<Class<? extends Data>> dataClasses;
    private List<ViewFactory> viewFactories;
    private List<Class<? extends SelectableViewHolder>> viewHolders;
    /**
     * Maps adapter position to the selected file; outside callers get a copy from getSelected.
     */
    SparseArray<DeviceFile> selected = new SparseArray<>();

    public Adapter() {
        this.onClickSubject = PublishSubject.create();
        this.onSelectSubject = PublishSubject.create();
        this.data = Collections.emptyList();
        dataClasses = new ArrayList<>();
        viewFactories = new ArrayList<>();
        viewHolders = new ArrayList<>();
    }

    void onDirectoryClick(DeviceFile data) {
        onClickSubject.onNext(data);
    }

    /**
     * A repeated put for the same position overwrites the earlier file, and removing a position
     * that was never selected does nothing.
     */
    public void onSelected(DeviceFile data, int position, boolean selected) {
        if (selected) {
            this.selected.put(position, data);
        } else {
            this.selected.remove(position);
        }
    }

    void setSelectionMode(boolean selectionMode) {
        for (SelectableModel<DeviceFile> item : data) {
            item.isSelected = false;
        }
        // The flag is static, so it switches the mode for every SelectableModel in the process,
        // not only this adapter's items.
        SelectableModel.selectionMode = selectionMode;
        selected.clear();
        notifyDataSetChanged();
    }

    public void delete(SparseArray<DeviceFile> removed) {
        List<Integer> keys = new ArrayList<>(removed.size());
        for (int i = 0; i < removed.size(); i++) {
            keys.add(removed.keyAt(i));
        }
        // Remove from the highest position down so earlier removals don't shift later indices
        Collections.sort(keys);
        Collections.reverse(keys);
        for (int i = 0; i < keys.size(); i++) {
            // intValue selects remove(int index); passing the Integer itself would call
            // remove(Object) and search for an equal element instead. Example: keys 2, 5, 3 become
            // 5, 3, 2, so removing 5 first leaves 2 and 3 at their old indices.
            data.remove(keys.get(i).intValue());
        }
        // Leaving selection mode also empties selected, whose positions no longer match the
        // shortened list, and redraws every row.
        setSelectionMode(false);
    }

    /**
     * Each call adds one view type numbered by its index in the three lists, so the first
     * registration is type 0. A duplicate class throws, which keeps the indexOf lookup
     * unambiguous.
     */
    void register(Class<? extends Data> data, ViewFactory viewFactory, Class<? extends SelectableViewHolder> viewHolder) {
        if (dataClasses.contains(data)) {
            throw new IllegalArgumentException("Class: " + data.getName() + " has already been registered!");
        }
        dataClasses.add(data);
        viewFactories.add(viewFactory);
        viewHolders.add(viewHolder);
    }

    void setData(List<DeviceFile> data) {
        // A fresh ArrayList keeps the list mutable for delete, and every wrapper starts
        // unselected.
        this.data = new ArrayList<>(data.size());
        for (DeviceFile item : data) {
            this.data.add(new SelectableModel<>(item));
        }
    }

    @NonNull
    @Override
    public SelectableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the registration index that getItemViewType returned, so the factory and the
        // holder class come from the same registration.
        View view = viewFactories.get(viewType).create(parent);
        return createViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectableViewHolder holder, int position) {
        holder.bind(onClickListener, data.get(position), position);
    }

    Observable<DeviceFile> getPositionClicks() {
        return onClickSubject;
    }

    SparseArray<DeviceFile> getSelected() {
        // The copy lets callers change their map without touching the adapter's selection,
        // although the DeviceFile objects inside are shared.
        return selected.clone();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact runtime class matches, because indexOf compares Class objects with
        // equals; a subclass of a registered class does not match.
        return dataClasses.indexOf(data.get(position).value.getClass());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    private SelectableViewHolder createViewHolder(View view, int viewType) {
        try {
            // Needs a public constructor taking exactly (Adapter, View), since getConstructor sees
            // only public ones. Reflection failures are rethrown unchecked so onCreateViewHolder
            // keeps its signature.
            return viewHolders.get(viewType).getConstructor(Adapter.class, View.class).newInstance(this, view);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface Data {

    }

    /**
     * Each wrapper carries its own isSelected flag, while selectionMode is a single static flag
     * read through selectionModeEnabled.
     */
    static class SelectableModel<T> {
        static boolean selectionMode;
        T value;
        boolean isSelected;

        boolean selectionModeEnabled() {
            return selectionMode;
        }

        public SelectableModel(T value) {
            this.value = value;
        }
    }

    public interface ViewFactory {
        View create(ViewGroup parentView);
    }

    /**
     * Holders keep the adapter so that bind can call back into it, for example through
     * onDirectoryClick.
     */
    static abstract class SelectableViewHolder<T> extends RecyclerView.ViewHolder {

        Adapter adapter;

        public SelectableViewHolder(Adapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }

        abstract void bind(OnClickListener onClickListener, T data, int position);
    }

    interface OnClickListener {
        void onClick(DeviceFile data);
    }
}
