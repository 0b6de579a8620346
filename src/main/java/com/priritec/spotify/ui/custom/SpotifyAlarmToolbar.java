/*
 * Provides the app's main toolbar, which inflates its own layout into itself and shows a title in
 * a bound text view. The title comes either from the page selected in a view pager that this
 * toolbar listens to, or from the runtime type of the fragment being displayed. Every title path
 * ends in setTitle(String), so string resources and fragment titles all land in the same text
 * view. The drawer callbacks and the base-class alarm methods have empty bodies here.
 */
package com.priritec.spotify.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmBaseFragment;
import com.priritec.alarmlib.ui.view.PririTecToolbar;
import com.priritec.spotify.R;
import com.priritec.spotify.ui.fragment.alarm.SpotifyAlarmPagerFragment;
import com.priritec.spotify.ui.fragment.pay.SpotifyPayFragment;
import com.priritec.spotify.ui.fragment.settings.SpotifySettingsFragment;
import com.priritec.spotify.ui.fragment.settings.SpotifyStatsFragment;

public class SpotifyAlarmToolbar extends PririTecToolbar implements ViewPager.OnPageChangeListener, DrawerLayout.DrawerListener {
    private View rootView;
    /**
     * Bound by ButterKnife in initViews and null until then, so setTitle can only work once a
     * constructor has finished.
     */
    @BindView(R.id.textTitle) TextView textTitle;

    public SpotifyAlarmToolbar(Context context) {
        super(context);
        initViews();
    }

    public SpotifyAlarmToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SpotifyAlarmToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from every constructor. View.inflate with this as root attaches the layout to the
     * toolbar and returns the toolbar itself, so rootView is this and the bind finds textTitle
     * among its children.
     */
    private void initViews(){
        rootView = inflate(getContext(), R.layout.toolbar_main, this);
        ButterKnife.bind(this, rootView);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 sets the list title and position 1 the add title. Any other position, such as
        // 2, throws IllegalStateException, so only a pager of at most two pages can use this
        // listener.
        switch (position){
            case 0: setTitle(R.string.toolbar_title_list_alarms);
            break;
            case 1: setTitle(R.string.toolbar_title_add_alarm);
                break;
                default: throw new IllegalStateException("Cannot recognize title for " + position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setDrawerListener(DrawerToggleCallbacks listener){
        super.setDrawerListener(listener);
    }

    @Override
    public void updateAlarmValues(Alarm alarm) {

    }

    @Override
    public void alarmConfirmed() {

    }

    @Override
    public String getAlarmName() {
        return "";
    }


    @Override
    protected void onDetachedFromWindow() {
        // textTitle stays bound after rootView is cleared, so setTitle still works on a detached
        // toolbar.
        super.onDetachedFromWindow();

        //recycle resources
        rootView = null;
    }

    public void setTitle(String title){
        textTitle.setText(title);
    }

    /**
     * Overrides the inherited resource-id setTitle so that titles set by id, including those from
     * onPageSelected and displayForFragment, are resolved through the context's resources and go
     * to textTitle.
     */
    @Override
    public void setTitle(@StringRes int titleResId) {
        setTitle(getContext().getResources().getString(titleResId));
    }

    /**
     * Picks the title by the fragment's runtime type: the pager fragment supplies its own title
     * and the others use fixed resources. A fragment of any other type, or null, leaves the
     * current title unchanged, and the fragment is logged in every case, as "null " when it is
     * null.
     */
    public void displayForFragment(MusicAlarmBaseFragment fragment){
        if(fragment instanceof SpotifyAlarmPagerFragment){
            setTitle(((SpotifyAlarmPagerFragment) fragment).getTitle());
        } else if(fragment instanceof SpotifySettingsFragment){
            setTitle(R.string.toolbar_title_settings);
        } else if(fragment instanceof SpotifyStatsFragment){
            setTitle(R.string.toolbar_title_statistics);
        } else if (fragment instanceof SpotifyPayFragment){
            setTitle(R.string.toolbar_title_unlock);
        }
        AlarmLog.log("currentFragment", fragment + " ");
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

}
