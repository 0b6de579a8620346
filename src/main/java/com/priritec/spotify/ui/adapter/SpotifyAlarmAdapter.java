/*
 * Builds alarm list rows by inflating the item layout and wrapping each one in a
 * SpotifyAlarmViewHolder that holds the activity's fragment manager, which the row needs to show
 * its dialog.
 */
package com.priritec.spotify.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.priritec.alarmlib.ui.adapter.BaseAlarmAdapter;
import com.priritec.spotify.R;
import com.priritec.spotify.ui.activity.SpotifyAlarmMainActivity;

public class SpotifyAlarmAdapter extends BaseAlarmAdapter<SpotifyAlarmViewHolder> {

    FragmentManager fm;

    public SpotifyAlarmAdapter(SpotifyAlarmMainActivity activity, RecyclerView recyclerView, OnAlarmActionListener actionListener) {
        super(recyclerView, actionListener);
        this.fm = activity.getSupportFragmentManager();
    }

    @Override
    public SpotifyAlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // gives the row its layout params.
        return new SpotifyAlarmViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_alarm, parent, false), this,fm);
    }
}
