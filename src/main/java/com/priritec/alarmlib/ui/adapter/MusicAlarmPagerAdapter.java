/*
 * Fixes the alarm pager at two pages and leaves it to the app's subclass to build them and to hand
 * back the list and add/edit fragments through the two getters.
 */
package com.priritec.alarmlib.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmAddFragment;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmListFragment;

/**
 * The alarm pager's two pages: the list (0) and the add/edit screen (1).
 */
public abstract class MusicAlarmPagerAdapter extends FragmentPagerAdapter {

    public MusicAlarmPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    public abstract MusicAlarmListFragment getAlarmListFragment();

    public abstract MusicAlarmAddFragment getAlarmAddFragment();
}
