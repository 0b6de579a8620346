/*
 * Robolectric tests for the main activity's settings tab and for AlarmPreferenceActivity, which
 * shows the library preference fragment named in its intent extra. Setup and teardown clear the
 * cached static preferences, destroy any activity a test built, empty the recorded purchases and
 * clear the stored preferences. Each test therefore starts with default values and no purchase.
 * settings() opens the tab, and tests click rows through click(), which idles the main looper.
 * They then check saved preference values, switch states, dialogs, started intents and toolbar
 * headers.
 */
package com.priritec.spotify.ui.fragment.settings;

import android.app.Activity;
import org.robolectric.util.ReflectionHelpers;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.priritec.alarmlib.core.database.configuration.AppStorage;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.ui.activity.AlarmPreferenceActivity;
import com.priritec.alarmlib.ui.fragment.settings.AboutPreferenceFragment;
import com.priritec.alarmlib.ui.fragment.settings.AlarmPreferenceFragment;
import com.priritec.alarmlib.ui.fragment.settings.StatsPreferenceFragment;
import com.priritec.spotify.R;
import com.priritec.spotify.ui.activity.SpotifyAlarmMainActivity;
import com.priritec.spotify.ui.dialog.UnlockFunctionalitySpotifyDialogFragment;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.priritec.spotify.ui.activity.SpotifyAccountTest.await;
import static com.priritec.spotify.ui.activity.SpotifyAccountTest.find;
import static com.priritec.spotify.ui.activity.SpotifyAccountTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings tab in the main activity and the library preference screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotifySettingsFragmentTest {

    /**
     * Kept so reset can destroy the activity a test built. It is null until a test calls
     * settings().
     */
    private ActivityController<SpotifyAlarmMainActivity> controller;
    private SpotifyAlarmMainActivity activity;

    @Before
    @After
    public void reset() {
        ReflectionHelpers.setStaticField(PrefUtils.class, "prefs", null); // an earlier test's preferences
        // The activity is destroyed before the purchases and preferences are cleared.
        if (controller != null) controller.destroy();
        IabHelper.clearPurchasesForTest();
        PrefUtils.getPrefs().edit().clear().commit();
    }

    /**
     * The shared local server is started before the activity is built, as in the other screen
     * tests.
     */
    private void settings() throws Exception {
        server();
        controller = Robolectric.buildActivity(SpotifyAlarmMainActivity.class).setup();
        activity = controller.get();
        click(R.id.layoutBottomSettings);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void twelveHourFormatIsSavedAndTheAddScreenShowsAmPm() throws Exception {
        settings();
        // The tap saves the flag and checks the switch. The add tab opened afterwards reads the
        // flag and shows the AM/PM wheel.
        click(R.id.layout12hFormat);
        assertTrue(PrefUtils.uses12hFormat());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch12hFormat)).isChecked());

        click(R.id.layoutBottomAdd);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wheel_picker_am_pm).getVisibility());
    }

    @Test
    public void premiumRowWithoutPurchaseOpensTheUnlockDialogAndKeepsTheValue() throws Exception {
        settings();
        // Without a premium purchase the tap still stores the value and checks the switch, but the
        // volume seek bar stays disabled. The unlock dialog is found under its class name on the
        // framework fragment manager.
        click(R.id.layoutSilentMode);
        assertTrue(PrefUtils.shouldPlayInSilentMode());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switchRingInSilent)).isChecked());
        assertFalse(activity.findViewById(R.id.seekbarMaxVolume).isEnabled());
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager()
                .findFragmentByTag(UnlockFunctionalitySpotifyDialogFragment.class.getName());
        assertEquals("For this function you need our Premium package", text(dialog.getView(), R.id.textBuyPackageName));
    }

    @Test
    public void napTimeSetThroughThePickerIsSavedAsMinutes() throws Exception {
        // The nap row is used with the basic package recorded before the activity is built.
        IabHelper.recordPurchaseForTest("basic");
        settings();
        click(R.id.layoutNapTime);
        // The time picker dialog is found by the tag picker_dialog. Setting 6:45 on it and
        // pressing OK stores the nap time.
        View picker = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("picker_dialog")).getView();
        ((RadialPickerLayout) picker.findViewById(R.id.time_picker)).setTime(6, 45);
        picker.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 6 hours and 45 minutes is stored as 405 minutes.
        assertEquals(6 * 60 + 45, PrefUtils.getNapTime());
        assertEquals("Nap time 06:45", text(activity.getWindow().getDecorView(), R.id.textPreferenceNapTimeSummary));
    }

    @Test
    public void rateFallsBackToTheWebLinkWithoutAMarketApp() throws Exception {
        settings();
        String link = "http://play.google.com/store/apps/details?id=com.priritec.spotify";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the browser resolves the web link. checkActivities(true) makes Robolectric reject a
        // started intent that nothing resolves.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        while (shadowOf(activity).getNextStartedActivity() != null) ;

        click(R.id.textAboutRate);
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Builds the preference activity with the fragment's class name in its extra, then idles so
     * the fragment is attached.
     */
    private static Activity preferences(Class<?> fragment) {
        Activity activity = Robolectric.buildActivity(AlarmPreferenceActivity.class,
                new Intent().putExtra(AlarmPreferenceActivity.EXTRA_FRAGMENT, fragment.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The header text is a TextView found under the toolbar by the shared find helper.
     */
    private static String header(Activity activity) {
        return find(activity.findViewById(R.id.toolbar), TextView.class).getText().toString();
    }

    @Test
    public void preferenceActivityShowsEachScreenWithItsHeaderAndTheCounts() throws Exception {
        Activity about = preferences(AboutPreferenceFragment.class);
        assertEquals("About", header(about));
        // taken off the window and put back, as in a screen transition, it still takes a header
        View toolbar = about.findViewById(R.id.toolbar);
        ViewGroup parent = (ViewGroup) toolbar.getParent();
        int index = parent.indexOfChild(toolbar);
        parent.removeView(toolbar);
        parent.addView(toolbar, index);
        ((AlarmPreferenceActivity) about).updateHeader("About again");
        assertEquals("About again", header(about));
        assertEquals("Alarm settings", header(preferences(AlarmPreferenceFragment.class)));

        // Exactly two alarms remain, one of them disabled, so the screen should count 2 in total
        // and 1 active.
        for (Alarm alarm : AppStorage.getAllAlarms()) {
            AppStorage.deleteAlarm(alarm);
        }
        AppStorage.createAlarm(new Alarm());
        Alarm off = new Alarm();
        off.enabled(false);
        AppStorage.createAlarm(off);
        Activity stats = preferences(StatsPreferenceFragment.class);
        assertEquals("Statistics", header(stats));
        final PreferenceFragment fragment = (PreferenceFragment) stats.getFragmentManager().findFragmentById(R.id.preferenceContent);
        // The counts are filled in asynchronously, so the test waits for the total before checking
        // the active count.
        await(() -> "2".equals(fragment.findPreference(PrefUtils.STATS_TOTAL_ALARMS).getSummary()));
        assertEquals("1", fragment.findPreference(PrefUtils.STATS_ACTIVE_ALARMS).getSummary());
    }
}
