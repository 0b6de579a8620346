/*
 * Robolectric tests for the add/edit alarm fragment inside the main activity's pager, run on a
 * fixed Joda clock so computed trigger times and ring-in texts are exact. Setup clears the cached
 * preferences, the stored alarms and the clock. start() brings up the shared local server, waits
 * until the recommendation repository returns a non-empty list, and only then builds the activity.
 * newAlarm() or edit() then reaches the fragment through the pager. Assertions go through the
 * fragment's fields, the shadow alarm and notification managers, toasts and the latest dialog.
 */
package com.priritec.spotify.ui.fragment.alarm;

import android.app.AlarmManager;
import org.robolectric.util.ReflectionHelpers;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.database.configuration.AppStorage;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.spotify.R;
import com.priritec.spotify.core.repository.MusicRecommendationRepository;
import com.priritec.spotify.ui.activity.SpotifyAlarmMainActivity;
import com.priritec.spotify.ui.dialog.DayPickerDialogFragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.priritec.spotify.ui.activity.SpotifyAccountTest.await;
import static com.priritec.spotify.ui.activity.SpotifyAccountTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add / edit screen in the main activity, its recommendation, the
 * bedtime reminder and the day picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotifyAlarmAddFragmentTest {

    // a Monday
    private static final DateTime NOW = new DateTime(2024, 5, 6, 7, 0);

    /**
     * Kept so a test can drive lifecycle steps such as pause and resume on the running activity.
     */
    private ActivityController<SpotifyAlarmMainActivity> controller;
    private SpotifyAlarmMainActivity activity;
    /**
     * The pager fragment in the main container. Its current page is how the tests reach the add
     * fragment and the list fragment.
     */
    private SpotifyAlarmPagerFragment pager;

    @Before
    public void fixClock() {
        // Nulling the static field makes PrefUtils fetch the preferences again for this test's
        // application instead of reusing an earlier one.
        ReflectionHelpers.setStaticField(PrefUtils.class, "prefs", null); // an earlier test's preferences
        // Every DateTime.now() in the app now returns the same instant. freeClock puts the system
        // clock back after the test.
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        // the storage and the preferences outlive a test
        PrefUtils.getPrefs().edit().clear().commit();
        // Deletes each stored alarm one by one, iterating over the list fetched once before the
        // loop.
        for (Alarm alarm : AppStorage.getAllAlarms()) AppStorage.deleteAlarm(alarm);
    }

    @After
    public void freeClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Runs every task pending on the main looper, so work posted by clicks has finished before
     * assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app once the recommendations are loaded. */
    private void start() throws Exception {
        // The repository and the art loads talk to this local server, so it must be running first.
        server();
        // A one-element array lets the lambda keep the callback's result. Each poll of await asks
        // the repository again, until a non-empty list has been delivered.
        final List<?>[] recommended = new List<?>[1];
        await(() -> {
            MusicRecommendationRepository.getRecommended(list -> recommended[0] = list);
            return recommended[0] != null && !recommended[0].isEmpty();
        });
        controller = Robolectric.buildActivity(SpotifyAlarmMainActivity.class).setup();
        activity = controller.get();
        idle();
        // Only the pager is kept; the add and list fragments are reached through its
        // currentFragment.
        pager = (SpotifyAlarmPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The add tab: a new alarm. */
    private SpotifyAlarmAddFragment newAlarm() throws Exception {
        start();
        // The add tab opens a fresh alarm, already filled in with a recommended melody.
        activity.findViewById(R.id.layoutBottomAdd).performClick();
        idle();
        return (SpotifyAlarmAddFragment) pager.currentFragment();
    }

    /** Stores an alarm and taps its row in the list. */
    private SpotifyAlarmAddFragment edit(Alarm alarm) throws Exception {
        // Stored before the activity starts so the list shows it. Setup emptied storage, so the
        // first row is this alarm.
        AppStorage.createAlarm(alarm);
        start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Rows are bound asynchronously, so the test waits until at least one exists before
        // tapping it.
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        idle();
        return (SpotifyAlarmAddFragment) pager.currentFragment();
    }

    private static Alarm stored(String playUri) throws Exception {
        Alarm alarm = new Alarm();
        // 06:00 on the day after the fixed clock, with art served by the local server.
        alarm.updateTimeAndSetDay(NOW.plusDays(1).withHourOfDay(6));
        alarm.setArtUrl(server().baseUrl() + "/art/a.png");
        alarm.setPlayUri(playUri);
        return alarm;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static ShadowAlarmManager alarmManager() {
        // The shadow of the app context's alarm manager, where the fragment's scheduling can be
        // inspected.
        return shadowOf((AlarmManager) MusicAlarmApp.getContext().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void savingARecommendedMelodySchedulesTheAlarm() throws Exception {
        SpotifyAlarmAddFragment add = newAlarm();
        String playUri = add.alarm.getPlayUri();
        assertTrue(playUri.startsWith("spotify:"));
        assertEquals(add.alarm.getMelodyName(), add.textMelodyName.getText().toString());
        assertEquals(View.GONE, add.wheelAmPmPicker.getVisibility());

        // 06:30 has passed today: the new alarm rings tomorrow
        add.wheelHourPicker.scrollTo(6);
        add.wheelMinutePicker.scrollTo(30);
        add.btnSave.performClick();
        idle();

        List<Alarm> alarms = AppStorage.getAllAlarms();
        assertEquals(1, alarms.size());
        assertEquals(playUri, alarms.get(0).getPlayUri());
        // the shuffle setting is on and the switch untouched
        assertTrue(alarms.get(0).isShuffle());
        // From 07:00 to 06:30 the next day is 23.5 hours, which the toast reports as 23 hours.
        assertEquals(NOW.plusDays(1).withTime(6, 30, 0, 0).getMillis(), alarmManager().peekNextScheduledAlarm().triggerAtTime);
        assertEquals("Alarm set. Rings in 23 hours", ShadowToast.getTextOfLatestToast());
        // After a successful save the pager returns to the alarm list.
        assertTrue(pager.currentFragment() instanceof SpotifyAlarmListFragment);
    }

    @Test
    public void savingWithoutAMelodyStoresNothing() throws Exception {
        // an alarm with art but nothing to play
        SpotifyAlarmAddFragment add = edit(stored(null));
        add.wheelMinutePicker.scrollTo(45);
        add.btnSave.performClick();
        idle();

        // The stored alarm was at 06:00. Its minute is still 0 rather than 45, nothing is
        // scheduled, and the add screen stays open.
        assertEquals(0, AppStorage.getAllAlarms().get(0).getMinute());
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        assertEquals(add, pager.currentFragment());
    }

    @Test
    public void backAfterAnEditAsksAndDiscardLeavesTheAlarmUnchanged() throws Exception {
        Alarm alarm = stored("spotify:album:a1");
        SpotifyAlarmAddFragment add = edit(alarm);
        // The screen edits a copy: a different object equal to the stored alarm, so unsaved
        // changes do not reach the stored one.
        assertNotSame(alarm, add.alarm);
        assertEquals(alarm, add.alarm);

        add.wheelMinutePicker.scrollTo(45);
        // away to another screen (e.g. the melody picker) and back: the edit is still unsaved
        controller.pause().resume();
        // Back with an unsaved change, even after a pause and resume, keeps the fragment in place
        // and opens a confirm dialog.
        activity.onBackPressed();
        idle();
        assertEquals(add, pager.currentFragment());
        // No discards the change: the list comes back and the stored minute is still 0, not 45.
        click(ShadowDialog.getLatestDialog(), R.id.btnNo);

        assertTrue(pager.currentFragment() instanceof SpotifyAlarmListFragment);
        assertEquals(0, AppStorage.getAlarmById(alarm.getId()).getMinute());
    }

    @Test
    public void aViewMadeAgainKeepsTheAlarmsMelody() throws Exception {
        SpotifyAlarmAddFragment add = edit(stored("spotify:album:a1"));
        // as a pager does with a page it lets go of and shows again
        add.getFragmentManager().beginTransaction().detach(add).commitNow();
        add.getFragmentManager().beginTransaction().attach(add).commitNow();
        idle();
        assertEquals("spotify:album:a1", add.alarm.getPlayUri());
    }

    @Test
    public void twelveHourFormatShowsTheAmPmWheel() throws Exception {
        // Set before the activity starts, so the add screen builds its wheels in 12-hour mode.
        PrefUtils.setUses12hFormat(true);
        SpotifyAlarmAddFragment add = newAlarm();
        assertEquals(View.VISIBLE, add.wheelAmPmPicker.getVisibility());
        // getRule returns 0 when a rule is unset. In 12-hour mode the minute wheel is therefore
        // not pinned to the parent's right edge, which leaves room for the AM/PM wheel.
        assertEquals(0, ((RelativeLayout.LayoutParams) add.wheelMinutePicker.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        // The nap button shows the fixed 07:00 plus twenty minutes, written in 12-hour form.
        assertEquals("07:20 AM", add.buttonQuickTimeNap.getText().toString());

        add.wheelAmPmPicker.scrollTo(true);
        // Switching the 07:00 alarm to PM adds twelve hours, so 7 becomes 19.
        assertEquals(19, add.alarm.getHour());
        // an hour picked on the 1-12 wheel stays in the afternoon
        add.wheelHourPicker.scrollTo(8);
        assertEquals(20, add.alarm.getHour());
        // Switching back to AM subtracts twelve, so 20 becomes 8.
        add.wheelAmPmPicker.scrollTo(false);
        assertEquals(8, add.alarm.getHour());
    }

    @Test
    public void napAndNightToggleTheirOffsetFromTheOriginalTime() throws Exception {
        SpotifyAlarmAddFragment add = newAlarm();
        // Nap adds twenty minutes to the original 07:00, giving minute 20. A second tap restores
        // minute 0 and deselects the button.
        add.buttonQuickTimeNap.performClick();
        idle();
        assertEquals(20, add.alarm.getMinute());
        assertTrue(add.buttonQuickTimeNap.isSelected());

        add.buttonQuickTimeNap.performClick();
        idle();
        assertEquals(0, add.alarm.getMinute());
        assertFalse(add.buttonQuickTimeNap.isSelected());

        // Night moves the hour from 7 to 15, eight hours after the original time.
        add.buttonQuickTimeNight.performClick();
        idle();
        assertEquals(15, add.alarm.getHour());
        assertTrue(add.buttonQuickTimeNight.isSelected());
    }

    @Test
    public void bedtimeReminderIsPostedAtItsTime() throws Exception {
        // A night of eight and a half hours, counted back from the alarm's time.
        PrefUtils.setNightTime(8, 30);
        SpotifyAlarmAddFragment add = newAlarm();
        // The alarm becomes 06:00 the next day, so the offered bedtime is 06:00 minus 8:30, which
        // is 22:30 the evening before.
        add.wheelHourPicker.scrollTo(6);

        // without a time the dialog offers now minus the night time
        add.buttonSleepNotifyTime.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("22:30", ((TextView) dialog.findViewById(R.id.textSleepNotifyLabel)).getText().toString());
        click(dialog, R.id.btnDone);
        assertEquals("22:30", add.buttonSleepNotifyTime.getText().toString());
        add.btnSave.performClick();
        idle();

        // The reminder is today at 22:30. Of the two scheduled alarms it is the earlier one, so
        // peek returns it rather than the 06:00 alarm.
        DateTime bedtime = NOW.withTime(22, 30, 0, 0);
        ShadowAlarmManager.ScheduledAlarm reminder = alarmManager().peekNextScheduledAlarm();
        assertEquals(bedtime.getMillis(), reminder.triggerAtTime);
        assertEquals(2, alarmManager().getScheduledAlarms().size());
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                activity.getSystemService(Context.NOTIFICATION_SERVICE));

        // Delivered an hour before its bedtime, the reminder posts no notification.
        DateTimeUtils.setCurrentMillisFixed(bedtime.minusHours(1).getMillis());
        reminder.operation.send();
        idle();
        assertEquals(0, notifications.size());

        // delivered a few seconds late, as inexact alarms are
        DateTimeUtils.setCurrentMillisFixed(bedtime.plusSeconds(5).getMillis());
        reminder.operation.send();
        idle();
        // The notification text gives the alarm's ring time in 24-hour form.
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Time to sleep", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your alarm rings at 06:00", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void dayPickerTogglesDaysAndTheRepeatFlag() throws Exception {
        SpotifyAlarmAddFragment add = newAlarm();
        // The listener receives the edited alarm on Done; the array lets the lambda keep it.
        final Alarm[] updated = new Alarm[1];
        new DayPickerDialogFragment().args(add.alarm).withListener(alarm -> updated[0] = alarm).show(add);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Monday starts checked, so this click clears it, while the Friday click sets Friday.
        click(dialog, R.id.check_monday);
        click(dialog, R.id.check_friday);
        click(dialog, R.id.check_alarm_repeating);
        // Done hands the result to the listener and closes the dialog.
        click(dialog, R.id.btnDone);

        assertNotNull(updated[0]);
        assertFalse(updated[0].isDayChecked(Alarm.MONDAY));
        assertTrue(updated[0].isDayChecked(Alarm.FRIDAY));
        assertTrue(updated[0].isRepeatWeekly());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dayPickerCancelLeavesTheAlarmAsItWas() throws Exception {
        SpotifyAlarmAddFragment add = newAlarm();
        // A snapshot copy to compare against after the cancel.
        Alarm before = add.alarm.copy();
        new DayPickerDialogFragment().args(add.alarm).show(add);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.check_monday);
        click(dialog, R.id.check_alarm_repeating);
        click(dialog, R.id.btnCancel);
        // After changes to a day and the repeat flag, cancel leaves the alarm passed in through
        // args equal to the snapshot.
        assertEquals(before, add.alarm);
    }
}
