package com.priritec.spotify.ui.music.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its subscribers, whenever a row near the end of the list is bound, how many items it holds
 * and which entity class it shows, so that they can load the next page.
 */
public abstract class AutoUpdateRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * A bound position this close to the last one counts as "near the end".
     */
    private static final int THRESHOLD = 5;
    private final List<AdapterUpdateListener> listeners = new ArrayList<>();

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int count = getItemCount();
        // With 20 items, binding positions 15 to 19 notifies. With 5 items or fewer, every bind
        // notifies. The same count can be reported many times.
        if (position >= count - THRESHOLD) {
            for (AdapterUpdateListener listener : listeners) {
                listener.onNext(count, getAdapterClassType());
            }
        }
    }

    protected abstract Class getAdapterClassType();

    /**
     * Subscribing the same listener again has no effect.
     */
    public void subscribe(AdapterUpdateListener listener) {
        // contains() compares with equals, so an equal listener counts as already subscribed.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unsubscribe(AdapterUpdateListener listener) {
        listeners.remove(listener);
    }

    public interface AdapterUpdateListener {
        void onNext(int count, Class adapterClass);
    }
}
