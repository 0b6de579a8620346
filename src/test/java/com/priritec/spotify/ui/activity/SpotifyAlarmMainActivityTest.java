/*
 * Tests the main screen under Robolectric with a fixed Joda clock and an emptied alarm table.
 * Alarms are stored through AlarmLib.setupAlarm before or after start() builds the activity, and
 * assertions read the RecyclerView's laid-out rows as text. The cases cover row content, the empty
 * placeholder, bottom-bar tabs and titles, sorting by time or date added, the long-press context
 * menu, and dropping art that is still loading when a row is rebound. The 1000dp screen height
 * from @Config matters because times() reads child views, not the adapter.
 */
package com.priritec.spotify.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import com.priritec.alarmlib.core.utils.PrefUtils;
import org.robolectric.util.ReflectionHelpers;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritec.alarmlib.core.AlarmLib;
import com.priritec.alarmlib.core.database.configuration.AppStorage;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.spotify.R;
import com.priritec.spotify.ui.fragment.alarm.SpotifyAlarmPagerFragment;
import com.priritec.spotify.ui.fragment.pay.SpotifyPayFragment;
import com.priritec.spotify.ui.fragment.settings.SpotifySettingsFragment;
import com.priritec.spotify.ui.fragment.settings.SpotifyStatsFragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's list, bottom bar, sorting and the alarm context menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SpotifyAlarmMainActivityTest {

    /**
     * Kept so tearDown can pause, stop and destroy the activity; null when a test never called
     * start().
     */
    private ActivityController<SpotifyAlarmMainActivity> controller;
    private SpotifyAlarmMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Only the cached object is dropped; unlike SpotifyAccountTest.fresh, stored preferences
        // are not cleared here.
        ReflectionHelpers.setStaticField(PrefUtils.class, "prefs", null); // an earlier test's preferences
        // Starting the server sets the endpoint properties before the activity builds any client.
        SpotifyAccountTest.server();
        // a Wednesday, 10:00
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 9, 10, 0).getMillis());
        // the database outlives each test; cleared without telling other tests' screens
        AppStorage.get().getAlarmDao().deleteBuilder().delete();
    }

    @After
    public void tearDown() {
        // Restores the real clock so later tests are not stuck at the fixed time.
        DateTimeUtils.setCurrentMillisSystem();
        if (controller != null) {
            // Taking the activity down releases the screen that listens to the alarm table, which
            // the next setUp clears.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Every stored alarm rings at minute 30 on exactly one day, because removeAllDays runs before
     * setDay; the melody name also forms the play URI.
     */
    private static Alarm store(int hour, int day, String melody) {
        Alarm alarm = new Alarm();
        alarm.setHour(hour);
        alarm.setMinute(30);
        alarm.removeAllDays();
        alarm.setDay(day);
        alarm.setMelodyName(melody);
        alarm.setPlayUri("spotify:track:" + melody);
        alarm.setArtUrl("http://127.0.0.1:1/art.png");
        // A screen that is already open picks up this alarm after the looper idles, as the
        // empty-list test shows.
        AlarmLib.setupAlarm(alarm);
        return alarm;
    }

    private void start() {
        controller = Robolectric.buildActivity(SpotifyAlarmMainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the time text of the laid-out rows in screen order.
     */
    private List<String> times() {
        List<String> times = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            times.add(text(list().getChildAt(i), R.id.textAlarmTime));
        }
        return times;
    }

    private String title() {
        return text(activity.getToolbar(), R.id.textTitle);
    }

    @Test
    public void listShowsStoredAlarmsWithTimesAndDays() {
        store(7, Alarm.THURSDAY, "Morning Song");
        start();

        assertEquals("Alarms", title());
        View row = list().getChildAt(0);
        assertEquals("07:30", text(row, R.id.textAlarmTime));
        assertEquals("Thu", text(row, R.id.textAlarmDays));
        // From Wednesday 10:00 to Thursday 07:30 is 21.5 hours, shown as 21 hours.
        assertEquals("Rings in 21 hours", text(row, R.id.textRemaining));
        assertEquals("Morning Song", text(row, R.id.textAlarmMelodyName));
    }

    @Test
    public void emptyListShowsThePlaceholderUntilAnAlarmIsStored() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals(View.GONE, list().getVisibility());

        // Stored while the screen is open, so the list has to update from the database without a
        // restart.
        store(7, Alarm.THURSDAY, "Morning Song");
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals(Arrays.asList("07:30"), times());
    }

    @Test
    public void tabsShowTheirScreensAndTitles() {
        start();
        click(R.id.layoutBottomStats);
        assertTrue(activity.currentFragment() instanceof SpotifyStatsFragment);
        assertEquals("Statistics", title());
        click(R.id.layoutBottomSettings);
        assertTrue(activity.currentFragment() instanceof SpotifySettingsFragment);
        assertEquals("Settings", title());
        click(R.id.layoutBottomShop);
        assertTrue(activity.currentFragment() instanceof SpotifyPayFragment);
        assertEquals("Unlock", title());
        click(R.id.layoutBottomAdd);
        assertTrue(activity.currentFragment() instanceof SpotifyAlarmPagerFragment);
        assertEquals("New alarm", title());
        click(R.id.layoutBottomList);
        assertEquals("Alarms", title());
    }

    @Test
    public void sortMenuOrdersRowsByTimeOrByDateAdded() {
        store(9, Alarm.THURSDAY, "a");
        store(6, Alarm.THURSDAY, "b");
        store(7, Alarm.THURSDAY, "c");
        start();
        // Before any sort, rows appear in storage order.
        assertEquals(Arrays.asList("09:30", "06:30", "07:30"), times());

        sortBy(R.id.textTime);
        assertEquals(Arrays.asList("06:30", "07:30", "09:30"), times());
        // Date added puts the newest first: c was stored last, then b, then a, giving 07:30,
        // 06:30, 09:30.
        sortBy(R.id.textDateAdded);
        assertEquals(Arrays.asList("07:30", "06:30", "09:30"), times());
    }

    private void sortBy(int option) {
        activity.getToolbar().findViewById(R.id.imgSort).performClick();
        // The sort icon opens a popup window, reached through the application shadow's latest
        // popup, and the option is clicked inside its content.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(option).performClick();
        idle();
    }

    @Test
    public void contextMenuDisablesAndDeletesAnAlarm() {
        Alarm first = store(7, Alarm.THURSDAY, "a");
        store(8, Alarm.THURSDAY, "b");
        start();

        contextMenu(0, R.id.btnAlarmEnabledDisabled);
        assertFalse(AppStorage.getAlarmById(first.getId()).isEnabled());
        // A disabled alarm shows no remaining time, and its row is dimmed to an alpha of 0.3
        // within a 0.01 tolerance.
        assertEquals("", text(list().getChildAt(0), R.id.textRemaining));
        assertEquals(0.3f, list().getChildAt(0).getAlpha(), 0.01f);

        contextMenu(0, R.id.btnDelete);
        // Row 0 is still the first alarm, so deleting it leaves only the 08:30 alarm.
        assertEquals(1, AppStorage.getAllAlarms().size());
        assertEquals(Arrays.asList("08:30"), times());
    }

    @Test
    public void aRowReboundToAnotherAlarmDropsTheArtStillLoading() throws Exception {
        Alarm artist = store(7, Alarm.THURSDAY, "a");
        artist.setMelodyType("artist"); // its art cannot load, so nothing is drawn for it
        AlarmLib.setupAlarm(artist);
        Alarm song = store(8, Alarm.THURSDAY, "b");
        // Only the song's art URL points at the server, so only its art can load.
        song.setArtUrl(SpotifyAccountTest.server().baseUrl() + "/art/b.png");
        AlarmLib.setupAlarm(song);
        start();
        // Waits until the song's row has drawn a bitmap, which proves the art loads at all.
        SpotifyAccountTest.await(() -> art(list().getChildAt(1)) != null);

        RecyclerView.ViewHolder row = list().findViewHolderForAdapterPosition(0);
        RecyclerView.Adapter adapter = list().getAdapter();
        // Binding the same holder to position 1 and then to 0 starts a load for the song and
        // rebinds the row to the artist before that load can finish.
        adapter.onBindViewHolder(row, 1); // the song's art starts loading into the first row
        adapter.onBindViewHolder(row, 0); // which shows the artist again before it arrives
        // About half a second of idling gives the song's load time to arrive.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(25);
        }
        // The row must stay empty, because the artist draws no art and the song's late result must
        // not land in the rebound row.
        assertNull(art(row.itemView));
    }

    private static Bitmap art(View row) {
        Drawable art = ((ImageView) row.findViewById(R.id.imgAlarmArt)).getDrawable();
        // Null when nothing is drawn; otherwise the drawable must be a BitmapDrawable or the cast
        // fails.
        return art == null ? null : ((BitmapDrawable) art).getBitmap();
    }

    private void contextMenu(int row, int button) {
        // A long press opens the dialog fragment tagged "alarmContextDialog"; idling lets it
        // attach before its view is read.
        list().getChildAt(row).performLongClick();
        idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alarmContextDialog");
        menu.getView().findViewById(button).performClick();
        idle();
    }
}
