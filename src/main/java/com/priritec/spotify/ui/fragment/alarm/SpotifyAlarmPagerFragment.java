/*
 * Runs a two-page alarm screen: page 0 lists the alarms and page 1 is the add and edit form, both
 * child fragments of one view pager. The page-scroll callbacks keep two shared fields: which page
 * has last settled, and which alarm the form is editing. Settling on the list clears the alarm.
 * Settling on the form with no alarm set creates a blank one. Toolbar, list and adapter callbacks
 * (alarm click, empty list, name confirmed, sort menu, back) reach the child fragments through the
 * adapter's tag lookups. The adapter exists only after onCreateView has bound the view and run
 * initView.
 */
package com.priritec.spotify.ui.fragment.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.ViewUtils;
import com.priritec.alarmlib.ui.adapter.BaseAlarmAdapter;
import com.priritec.alarmlib.ui.adapter.MusicAlarmPagerAdapter;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmAddFragment;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmBaseFragment;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmListFragment;
import com.priritec.alarmlib.ui.view.PririTecToolbar;
import com.priritec.alarmlib.ui.view.PririTecViewPager;
import com.priritec.spotify.R;
import com.priritec.spotify.ui.activity.SpotifyAlarmMainActivity;
import com.priritec.spotify.ui.custom.SpotifyAlarmToolbar;

public class SpotifyAlarmPagerFragment extends MusicAlarmBaseFragment implements ViewPager.OnPageChangeListener,
        BaseAlarmAdapter.OnAlarmActionListener, PririTecToolbar.DrawerToggleCallbacks {

    public static final String FM_TAG = "pager_fragment";

    @BindView(R.id.pager)
    PririTecViewPager viewPager;

    MusicAlarmPagerAdapter pagerAdapter;

    SpotifyAlarmToolbar toolbar;

    /**
     * Index of the page that last came fully to rest: 0 for the list, 1 for the form. Only
     * onPageScrolled assigns it, and only to these two values. getTitle throws for any other
     * value.
     */
    private int currentFragmentVisible;

    /**
     * Makes sure "alarm_add_swipe" is logged once per drag gesture rather than on every drag-state
     * callback; the idle state resets it.
     */
    private boolean dragging = false;

    /**
     * The alarm the form is showing; null while the list page is settled. When the pager settles
     * on page 1 and this is still null, a blank alarm is created there.
     */
    private Alarm alarmBeingDisplayed;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_alarm_pager, container, false);
        // Binding has to happen before initView, because viewPager stays null until ButterKnife
        // assigns it.
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    /**
     * position is the left of the two visible pages and positionOffset is how far page position+1
     * has slid in. With two pages, every drag between them reports position 0 and an offset
     * between 0 and 1; an offset of 0 at position 1 means the form is fully shown.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the list covers at least half the screen (for example an offset of 0.3), the
        // keyboard the form may have opened is hidden.
        if(position == 0 && positionOffset <= 0.5) {
            getMusicAlarmActivity().hideKeyboard();
        }

        SpotifyAlarmMainActivity mainActivity = (SpotifyAlarmMainActivity) getMusicAlarmActivity();
        // Fully settled on the list, so no alarm is being edited any more.
        if(position == 0 && positionOffset == 0) {
            currentFragmentVisible = 0;
            alarmBeingDisplayed = null;
            mainActivity.repaitBottom(this);

        }else if(position ==0 && (positionOffset >= 0.9 || positionOffset >= 0.7)) {
            if (currentFragmentVisible == 1) {
                tryShowNotSavedChangesDialog();
            }

        }else if (position == 1 && positionOffset == 0) {
            // A blank alarm is created only when arriving from the list with nothing chosen. If
            // onAlarmClick has already set alarmBeingDisplayed, the form keeps what it was given.
            if(currentFragmentVisible == 0 && alarmBeingDisplayed == null) {
                alarmBeingDisplayed = new Alarm();
                // The form receives a copy, not the instance held in alarmBeingDisplayed.
                pagerAdapter.getAlarmAddFragment().onDisplayNewAlarm(alarmBeingDisplayed.copy());
            }
            mainActivity.repaitBottom(this);
            currentFragmentVisible = 1;
        }
    }

    /**
     * Returns true only when the form has unsaved changes and the pager is on page 1. Swiping is
     * prohibited before the dialog is created, and the dialog is given the pager.
     */
    public boolean tryShowNotSavedChangesDialog() {
        if(pagerAdapter.getAlarmAddFragment().hasNotSavedChanges() && isAddFragment()) {
            viewPager.prohibitSwipe();
            pagerAdapter.getAlarmAddFragment().createNotSavedDialog(viewPager);
            return true;
        }
        return false;
    }

    
    /**
     * Brings the newly selected page to the foreground. Landing on the list page also asks the
     * activity to show its ad. onAlarmClick calls this directly with 1.
     */
    public void onPageSelected(int position) {
        Fragment fragment = pagerAdapter.getItem(position);
        if ( fragment instanceof MusicAlarmBaseFragment ) {
            ((MusicAlarmBaseFragment) fragment).onForeground();
        }
        if(fragment instanceof MusicAlarmListFragment) {
            SpotifyAlarmMainActivity mainActivity = (SpotifyAlarmMainActivity) getMusicAlarmActivity();
            mainActivity.showAd();
        }
    }

    
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                dragging = false;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // A drag that starts from the form is logged once, then suppressed until the pager
                // goes idle.
                if (!dragging && currentFragmentVisible == 1) {
                    dragging = true;
                    StatsLogger.log("alarm_add_swipe");
                }
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
            default:
                break;
        }
    }

    @Override
    public void onRemoveAlarmsClicked() {
        // Removing alarms only applies on the list page. The list fragment comes from a tag lookup
        // and can be null if the pager has not added it yet.
        if(isListFragment()) {
            MusicAlarmListFragment listFragment = pagerAdapter.getAlarmListFragment();
            if(listFragment != null) {
                listFragment.removeAlarms();
            }
        }
    }

    @Override
    public void onAlarmClick(Alarm alarm) {
        onPageSelected(1);
        viewPager.setCurrentItem(1);
        Alarm alarmCopy = alarm.copy();
        pagerAdapter.getAlarmAddFragment().onDisplayNewAlarm(alarmCopy);
        alarmBeingDisplayed = alarm;
        toolbar.updateAlarmValues(alarmCopy);
    }

    @Override
    public void onDrawerToggleClicked() {
        // The toolbar's drawer toggle behaves like the Back key.
        getActivity().onBackPressed();
    }

    private boolean isListFragment() {
        return viewPager.getCurrentItem() == 0;
    }

    private boolean isAddFragment() {
        return viewPager.getCurrentItem() == 1;
    }

    @Override
    public void onAlarmNameConfirmed(String name) {
        // The cast relies on the adapter's getItem, which creates the page-1 fragment as a
        // SpotifyAlarmAddFragment.
        SpotifyAlarmAddFragment addFragment = (SpotifyAlarmAddFragment) pagerAdapter.getAlarmAddFragment();
        if(addFragment != null) {
            addFragment.setAlarmName(name);
        }
    }

    @Override
    public void onMenuClicked(View view) {
        // A new sort popup is built on every click and anchored below the clicked view.
        PopupWindow popup = popupDisplay();
        popup.showAsDropDown(view, 0, 0);
    }

    @Override
    public void onAlarmsEmpty() {
        // An empty list opens the form on a blank alarm, then lets the list fragment update for
        // the empty state.
        onAlarmClick(new Alarm());
        pagerAdapter.getAlarmListFragment().onAlarmsEmpty();
    }

    @Override
    public void onAlarmsNonEmpty() {
        pagerAdapter.getAlarmListFragment().onAlarmsNonEmpty();
    }

    @Override
    public void onBackClicked() {
    }

    @Override
    public void onRemoveModeStarted() {

    }

    @Override
    public void onRemoveModeFinished() {

    }

    private void initView() {
        // The toolbar registers as a page listener before this fragment does, so it receives page
        // events first.
        toolbar = (SpotifyAlarmToolbar) getMusicAlarmActivity().getToolbar();
        viewPager.addOnPageChangeListener(toolbar);
        toolbar.setDrawerListener(this);
        toolbar.setNavigationIcon(null);
        ActionBar actionBar = getMusicAlarmActivity().getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // A limit of 2 keeps both pages created, so the adapter's tag lookups can find both
        // fragments.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = initializeFragmentAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Opens the form on a new alarm, but only from the list page. The form gets a copy, while the
     * field and the toolbar get the original.
     */
    public void onAlarmClick() {
        if(isListFragment()) {
            viewPager.setCurrentItem(1);
            MusicAlarmAddFragment addFragment = pagerAdapter.getAlarmAddFragment();
            Alarm alarm = new Alarm();
            addFragment.onDisplayNewAlarm(alarm.copy());
            alarmBeingDisplayed = alarm;
            toolbar.updateAlarmValues(alarmBeingDisplayed);
        }
    }

    /**
     * On the list, the list fragment decides. On the form, the form gets the first chance to
     * consume Back; otherwise the pager moves to page 0. In both form cases the result is true.
     */
    public boolean backPressed() {
        if(isListFragment())  {
           return pagerAdapter.getAlarmListFragment().backPressed();
        }else {
            boolean backPressed = pagerAdapter.getAlarmAddFragment().backPressed();
            if(backPressed) {
                return true;
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            return true;
        }
    }

    public void setCurrentFragment(int pagePosition) {
        viewPager.setCurrentItem(pagePosition);
    }

    public void onNewMelodySelected(Intent intent) {
        MusicAlarmAddFragment addFragment = pagerAdapter.getAlarmAddFragment();
        if(addFragment != null) {
            addFragment.onNewMelodySelected(intent);
        }
    }

    public String getTitle() {
        // The title follows the settled page, not the page the pager is currently on, so it can
        // lag during a scroll.
        switch (currentFragmentVisible) {
            case 0:
                return getString(R.string.toolbar_title_list_alarms);
            case 1:
                return getString(R.string.toolbar_title_add_alarm);
            default:
                throw new IllegalStateException("Cannot recognize title for " + currentFragmentVisible);
        }
    }

    public Object currentFragment() {
        // The adapter's getItem returns the fragment already registered under the pager tag, or
        // creates a new one if none is found.
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    @Override
    public boolean onForeground() {
        return false;
    }

    public PopupWindow popupDisplay() {

        // Each menu item sorts the list fragment and then dismisses this popup.
        final PopupWindow popupWindow = new PopupWindow(getContext());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.context_menu_alarm_sort, null);

        View timeText = popupView.findViewById(R.id.textTime);
        timeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pagerAdapter != null) {
                    pagerAdapter.getAlarmListFragment().sortByTime();
                }
                popupWindow.dismiss();
            }
        });
        ViewUtils.defaultFont(timeText);

        View dateAddedText = popupView.findViewById(R.id.textDateAdded);
        dateAddedText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pagerAdapter != null) {
                    pagerAdapter.getAlarmListFragment().sortByDate();
                }
                popupWindow.dismiss();
            }
        });
        ViewUtils.defaultFont(dateAddedText);

        // Both width and height wrap the inflated menu layout.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);

        return popupWindow;
    }


    /*package*/ class PowerampFragmentAdapter extends MusicAlarmPagerAdapter {

        public PowerampFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reuses the fragment already registered under the pager's tag and only creates one when
         * none is found. A new list fragment gets a reference back to this pager fragment.
         * Positions other than 0 and 1 throw.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    MusicAlarmListFragment listFragment = getAlarmListFragment();
                    if(listFragment == null) {
                        listFragment = new SpotifyAlarmListFragment();
                        ((SpotifyAlarmListFragment)listFragment).setPagerFragment(SpotifyAlarmPagerFragment.this);
                    }
                    return listFragment;
                case 1:
                    MusicAlarmAddFragment addFragment = getAlarmAddFragment();
                    if(addFragment == null) {
                        addFragment = new SpotifyAlarmAddFragment();
                    }
                    return addFragment;
                default:
                    throw new IllegalArgumentException("Non-existing fragment for position " + position);
            }
        }

        @Override
        public MusicAlarmListFragment getAlarmListFragment() {
            // Returns null until the pager has added the fragment under this tag.
            return (MusicAlarmListFragment) getChildFragmentManager().findFragmentByTag(getFragmentTag(0));
        }

        @Override
        public MusicAlarmAddFragment getAlarmAddFragment() {
            return (MusicAlarmAddFragment) getChildFragmentManager().findFragmentByTag(getFragmentTag(1));
        }

        // Tag under which the pager adapter registers the fragment at this position
        private String getFragmentTag(int viewPosition) {
            return "android:switcher:" + R.id.pager + ":" + viewPosition;
        }
    }

    /**
     * Called once from initView. Subclasses can override it to supply another adapter.
     */
    protected MusicAlarmPagerAdapter initializeFragmentAdapter() {
        return new PowerampFragmentAdapter(getChildFragmentManager());
    }

}
