/*
 * Shows the saved alarms in a RecyclerView driven by SpotifyAlarmAdapter and swaps to an
 * empty-state layout when told the list is empty. Alarm taps go to the pager fragment, if one has
 * been set. Between onResume and onStop it listens for stored alarm changes and redraws the list
 * at each minute boundary. From view creation until onDestroy, a local receiver redraws the list
 * on settings changes. Sort and remove requests are passed to the adapter, and sort requests first
 * store the chosen order in preferences.
 */
package com.priritec.spotify.ui.fragment.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.alarmlib.core.database.configuration.AlarmChangeListener;
import com.priritec.alarmlib.core.database.configuration.AppStorage;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.ui.adapter.BaseAlarmAdapter;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmListFragment;
import com.priritec.spotify.R;
import com.priritec.spotify.ui.activity.SpotifyAlarmMainActivity;
import com.priritec.spotify.ui.adapter.SpotifyAlarmAdapter;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Duration;

public class SpotifyAlarmListFragment extends MusicAlarmListFragment implements AlarmChangeListener, BaseAlarmAdapter.OnAlarmActionListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.layoutEmpty)
    ViewGroup layoutEmpty;

    /**
     * Created in initView and set to null in onDestroy. Callbacks that can run later, such as the
     * minute task, check it before use.
     */
    SpotifyAlarmAdapter adapter;

    SpotifyAlarmPagerFragment pagerFragment;

    /**
     * Posts the minute refresh task. It is created in onResume and nulled in onStop, and the task
     * checks it before reposting itself, so the loop ends.
     */
    Handler refreshHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_alarms, container, false);
        ButterKnife.bind(this, view);
        initView();
        // Registered when the view is created but unregistered only in onDestroy. That happens
        // before adapter is cleared, so the receiver is gone by the time adapter becomes null.
        LocalBroadcastManager.getInstance(getMusicAlarmActivity()).registerReceiver(settingsChangeReceiver,
                new IntentFilter("SETTINGS_CHANGE"));
        return view;
    }

    public void setPagerFragment(SpotifyAlarmPagerFragment pagerFragment) {
        this.pagerFragment = pagerFragment;
    }

    private void initView() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setItemAnimator(new CustomFadeInAnimator());

        // This fragment is passed as the adapter's third argument and implements the
        // OnAlarmActionListener callbacks further down.
        this.adapter = new SpotifyAlarmAdapter((SpotifyAlarmMainActivity) getMusicAlarmActivity(), recyclerView, this);
        this.recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.layoutEmpty)
    void onEmptyClick() {
        if (pagerFragment != null) {
            pagerFragment.onAlarmClick();
        }
    }

    @Override
    public boolean backPressed() {
        return adapter.onBackPressed();
    }

    @Override
    public void onResume() {
        AlarmLog.log("onResume");
        AppStorage.registerForAlarmChanges(this);
        this.adapter.notifyDataSetChanged();
        initRefreshHandler();
        super.onResume();
    }

    private void initRefreshHandler() {
        refreshHandler = new Handler();
        task =
            new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) {
                        return;
                    }
                    adapter.notifyDataSetChanged();
                    if (refreshHandler != null) {
                        refreshHandler.postDelayed(this, DateTimeConstants.MILLIS_PER_MINUTE);
                    }
                }
            };
        //first refresh at the start of the next minute
        Duration duration = new Duration(DateTime.now(), DateTime.now().plusMinutes(1).withSecondOfMinute(0).withMillisOfSecond(0));
        // The first run is aligned to the next whole minute. At 10:15:42.300 the target is
        // 10:16:00.000, so this post waits 17,700 ms. After that the task reposts itself every
        // 60,000 ms.
        refreshHandler.postDelayed(task, duration.getMillis());
    }

    @Override
    public void onStop() {
        AlarmLog.log("onStop");
        AppStorage.unRegisterForAlarmChanges(this);
        if (refreshHandler != null) {
            // The loop stops in two ways. The pending post is removed, and a run already in
            // progress finds refreshHandler null and does not repost.
            refreshHandler.removeCallbacks(task);
        }
        refreshHandler = null;
        task = null;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getMusicAlarmActivity()).unregisterReceiver(settingsChangeReceiver);
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView runs before onDestroy, so adapter is still set here.
        this.adapter.releaseResources();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AlarmLog.log("onSaveInstanceState: " + outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        AlarmLog.log("SpotifyAlarmListFragment.onViewStateRestored: " + savedInstanceState + " with context: " + getContext());
        // Binds the fields again and creates an adapter only when the RecyclerView has none, so a
        // restored view never gets a second adapter.
        ButterKnife.bind(this, getView());
        if (recyclerView.getAdapter() == null) {
            initView();
        }
    }


    @Override
    public void onAlarmChange() {
        adapter.fetchAndRefresh();
    }

    @Override
    public void removeAlarms() {
        adapter.removeAlarms();
    }

    @Override
    public void sortByTime() {
        // Stores sort order 1 for time and 2 for date, then asks the adapter to re-sort.
        PrefUtils.setAlarmSortingOrder(1);
        adapter.sort();
    }

    @Override
    public void sortByDate() {
        PrefUtils.setAlarmSortingOrder(2);
        adapter.sort();
    }

    @Override
    public void onAlarmClick(Alarm alarm) {
        if (pagerFragment != null) {
            pagerFragment.onAlarmClick(alarm);
        }
    }

    @Override
    public void onAlarmsEmpty() {
        // The null checks keep these two callbacks harmless when the views are not bound.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (layoutEmpty != null) {
            layoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAlarmsNonEmpty() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (layoutEmpty != null) {
            layoutEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onForeground() {
        return false;
    }

    @Override
    public void onRemoveModeFinished() {
    }

    @Override
    public void onRemoveModeStarted() {
    }

    /**
     * Staggers item insertions. Each added item animates back to zero horizontal offset and full
     * opacity, and the library's per-item add delay is tripled. Items therefore appear one after
     * another with wider gaps than the default.
     */
    private class CustomFadeInAnimator extends FadeInLeftAnimator {
        @Override
        protected void animateAddImpl(RecyclerView.ViewHolder holder) {
            ViewCompat.animate(holder.itemView)
                    .translationX(0)
                    .alpha(1)
                    .setDuration(getAddDuration())
                    .setInterpolator(mInterpolator)
                    .setListener(new BaseItemAnimator.DefaultAddVpaListener(holder))
                    .setStartDelay(3 * getAddDelay(holder))
                    .start();
        }
    }

    private Runnable task;

    private BroadcastReceiver settingsChangeReceiver =
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null
                        && intent.getAction() != null
                        && "SETTINGS_CHANGE".equals(intent.getAction())) {
                    // Redraws every visible row from the adapter's current data without fetching
                    // alarms again.
                    adapter.notifyDataSetChanged();
                }
            }
        };
}
