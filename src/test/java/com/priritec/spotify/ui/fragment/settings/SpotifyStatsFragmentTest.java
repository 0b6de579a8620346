/*
 * Robolectric tests for the main activity's stats tab, fed with alarms and wake-ups written
 * through the app's storage and StatsProvider. Setup clears the cached preferences, stored alarms,
 * stats entries and melody frequencies, and teardown destroys the activity each test built through
 * stats(). wakeUp() records one wake-up, then polls the frequency table until it reflects n
 * wake-ups in total. Calls therefore count n up from 1. Assertions read the totals, the rows of
 * the frequency list and the points of two line charts.
 */
package com.priritec.spotify.ui.fragment.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import com.priritec.alarmlib.core.utils.PrefUtils;
import org.robolectric.util.ReflectionHelpers;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.j256.ormlite.dao.Dao;
import com.priritec.alarmlib.core.database.configuration.AppStorage;
import com.priritec.alarmlib.core.database.configuration.StatsProvider;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.database.entity.stats.MelodyFrequencyEntry;
import com.priritec.alarmlib.core.database.entity.stats.StatsEntry;
import com.priritec.spotify.R;
import com.priritec.spotify.ui.activity.SpotifyAlarmMainActivity;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.priritec.spotify.ui.activity.SpotifyAccountTest.await;
import static com.priritec.spotify.ui.activity.SpotifyAccountTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stats tab in the main activity, over alarms and wake-ups stored by the app's code.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotifyStatsFragmentTest {

    /**
     * Set by stats() and destroyed after each test.
     */
    private ActivityController<SpotifyAlarmMainActivity> controller;

    @After
    public void destroy() {
        controller.destroy();
    }

    @Before
    public void emptyStorage() throws Exception {
        ReflectionHelpers.setStaticField(PrefUtils.class, "prefs", null); // an earlier test's preferences
        for (Alarm alarm : AppStorage.getAllAlarms()) {
            AppStorage.deleteAlarm(alarm);
        }
        // A delete builder with no where clause removes every row of its table.
        AppStorage.get().getStatsEntryDao().deleteBuilder().delete();
        AppStorage.get().getMelodyFrequencyDao().deleteBuilder().delete();
    }

    private static Alarm alarm(String melody, boolean enabled) {
        Alarm alarm = new Alarm();
        alarm.setMelodyName(melody);
        alarm.setArtUrl("http://127.0.0.1:1/art.png");
        alarm.enabled(enabled);
        AppStorage.createAlarm(alarm);
        return alarm;
    }

    /** Stores the n-th wake-up and waits until its frequencies are written. */
    private static void wakeUp(Alarm alarm, DateTime fired, int seconds, final int n) throws Exception {
        // Builds the entry from the alarm, then overrides its fire time and its dismissal seconds.
        StatsEntry entry = new StatsEntry.Builder(alarm).build();
        entry.setAlarmDateTime(fired.getMillis());
        entry.setDismissSeconds(seconds);
        StatsProvider.newEntry(entry);
        final Dao<MelodyFrequencyEntry, Integer> dao = AppStorage.get().getMelodyFrequencyDao();
        // Done when the plays add up to n and each frequency equals timesPlayed * 100 / n in
        // integer math. For example, 2 plays out of 3 gives 66.
        await(() -> {
            int played = 0;
            boolean current = true;
            for (MelodyFrequencyEntry f : dao.queryForAll()) {
                played += f.getTimesPlayed();
                current &= f.getFrequency() == f.getTimesPlayed() * 100 / n;
            }
            return played == n && current;
        });
    }

    /**
     * Opens the stats tab and returns the view of the fragment now in the main container.
     */
    private View stats() throws Exception {
        server();
        controller = Robolectric.buildActivity(SpotifyAlarmMainActivity.class).setup();
        controller.get().findViewById(R.id.layoutBottomStats).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * xy holds flattened pairs: point i has x at 2i and y at 2i+1. Both are compared exactly, with
     * a delta of 0.
     */
    private static void assertPoints(LineChart chart, float[] xy) {
        LineDataSet set = chart.getLineData().getDataSets().get(0);
        assertEquals(xy.length / 2, set.getEntryCount());
        for (int i = 0; i < xy.length / 2; i++) {
            assertEquals(xy[2 * i], set.getEntryForIndex(i).getX(), 0f);
            assertEquals(xy[2 * i + 1], set.getEntryForIndex(i).getY(), 0f);
        }
    }

    @Test
    public void statsShowTotalsMelodyFrequenciesAndOnePointPerWakeUpOfTheLastMonth() throws Exception {
        Alarm a = alarm("Song A", true);
        Alarm b = alarm("Song B", false);
        // Two wake-ups inside the last month, at 07:15 and 06:30.
        DateTime first = DateTime.now().minusDays(2).withTime(7, 15, 0, 0);
        DateTime second = DateTime.now().minusDays(1).withTime(6, 30, 0, 0);
        // Written in this order so that n counts 1, 2, 3: B once, two months back, then A twice.
        wakeUp(b, DateTime.now().minusMonths(2), 90, 1);
        wakeUp(a, second, 20, 2);
        wakeUp(a, first, 40, 3);

        final View view = stats();
        await(() -> "2".equals(text(view, R.id.textTotalAlarmsValue)));
        assertEquals("1", text(view, R.id.textActiveAlarmsValue));

        RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerSongsFrequency);
        assertEquals(2, list.getChildCount());
        assertEquals("Song A", text(list.getChildAt(0), R.id.textMelodyName));
        // Song A played 2 of 3 times gives 200 / 3 = 66, and Song B gives 100 / 3 = 33, both by
        // integer division.
        assertEquals("66%", text(list.getChildAt(0), R.id.textFrequency));
        assertEquals("Song B", text(list.getChildAt(1), R.id.textMelodyName));
        assertEquals("33%", text(list.getChildAt(1), R.id.textFrequency));

        LineChart wakeUps = (LineChart) view.findViewById(R.id.graphWakeUpTime);
        // Only the two recent wake-ups appear, oldest first. x is the fire time in millis and y is
        // minutes after midnight: 7 * 60 + 15 = 435 and 6 * 60 + 30 = 390.
        assertPoints(wakeUps, new float[]{first.getMillis(), 7 * 60 + 15, second.getMillis(), 6 * 60 + 30});
        // The left axis writes minutes as h:mm, so 425 is 7 hours and 5 minutes.
        assertEquals("7:05", wakeUps.getAxisLeft().getValueFormatter().getFormattedValue(425, null));
        assertPoints((LineChart) view.findViewById(R.id.graphDismissSeconds),
                new float[]{first.getMillis(), 40, second.getMillis(), 20});
    }

    @Test
    public void aReboundMelodyRowDropsTheArtOfItsEarlierMelody() throws Exception {
        View view = stats();
        // A holder created straight from an adapter with null data, then bound by hand.
        SpotifyStatsFragment.VH row = new SpotifyStatsFragment.SongFrequencyAdapter(null)
                .onCreateViewHolder(new FrameLayout(view.getContext()), 0);
        row.bind(entry("/art/a.png"));
        // The first image loads asynchronously. Binding a second URL clears it at once, before any
        // second image can arrive.
        await(() -> art(row) != null);
        row.bind(entry("/art/b.png"));
        assertNull(art(row));
    }

    private static MelodyFrequencyEntry entry(String art) throws Exception {
        MelodyFrequencyEntry entry = new MelodyFrequencyEntry();
        entry.setArtUrl(server().baseUrl() + art);
        return entry;
    }

    private static Bitmap art(SpotifyStatsFragment.VH row) {
        Drawable art = row.imgArt.getDrawable();
        // Null when no drawable is set; otherwise the drawable is expected to be a BitmapDrawable.
        return art == null ? null : ((BitmapDrawable) art).getBitmap();
    }

    @Test
    public void withoutAnyDataThePlaceholderReplacesTheContent() throws Exception {
        final View view = stats();
        // With no alarms at all, the content wrapper is removed and a text placeholder becomes the
        // root's first child.
        await(() -> view.findViewById(R.id.wrapper) == null);
        assertEquals("Nothing much to show yet!", ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString());
    }

    @Test
    public void withAlarmsButNoWakeUpsTheChartsAndTheirLabelsAreHidden() throws Exception {
        alarm("Song A", true);
        final View view = stats();
        // With one alarm and no wake-ups the total shows 1, but both charts and their labels are
        // GONE.
        await(() -> "1".equals(text(view, R.id.textTotalAlarmsValue)));
        for (int id : new int[]{R.id.graphWakeUpTime, R.id.graphDismissSeconds, R.id.textLabelWakeUpChart, R.id.textLabelDismissSecondsChart}) {
            assertEquals(View.GONE, view.findViewById(id).getVisibility());
        }
    }
}
