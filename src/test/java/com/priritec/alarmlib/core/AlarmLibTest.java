/*
 * Checks the alarm library under Robolectric with the Joda clock fixed at 10:00 on a Wednesday. It
 * covers storing and scheduling alarms through the shadow AlarmManager, replacing a schedule on
 * update, removing the sleep reminder and disabling an alarm, day labels, next ring times across
 * days, weeks and a daylight-saving gap, one-shot validation, the countdown text, a failing
 * database upgrade and the config tool's output. Each test starts with an empty alarm table and
 * fresh preferences, and the clock is released afterwards.
 */
package com.priritec.alarmlib.core;

import android.app.AlarmManager;
import com.priritec.alarmlib.core.utils.PrefUtils;
import org.robolectric.util.ReflectionHelpers;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.database.configuration.AppStorage;
import com.priritec.alarmlib.core.database.configuration.DatabaseConfigUtil;
import com.priritec.alarmlib.core.database.configuration.DatabaseHelper;
import com.priritec.alarmlib.core.database.entity.Alarm;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmLibTest {

    // a Wednesday
    private static final DateTime NOW = new DateTime(2026, 12, 9, 10, 0);

    @Before
    public void fixClockAndClearAlarms() {
        ReflectionHelpers.setStaticField(PrefUtils.class, "prefs", null); // an earlier test's preferences
        // With fixed millis, every Joda "now" inside the library returns NOW, so the expected ring
        // times can be exact.
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        // the library keeps its database open across tests
        for (Alarm alarm : AppStorage.getAllAlarms()) AppStorage.deleteAlarm(alarm);
    }

    @After
    public void freeClock() {
        // Without this, the fixed clock would carry over into later tests in the same JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Builds an enabled alarm with only the given days checked. removeAllDays drops whatever days
     * a new Alarm starts with, so a call with no days gives the one-shot case.
     */
    private static Alarm alarm(int hour, int minute, int... days) {
        Alarm alarm = new Alarm();
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.removeAllDays();
        for (int day : days) alarm.setDay(day);
        alarm.enabled(true);
        return alarm;
    }

    private static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) MusicAlarmApp.getContext().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void setupAlarmStoresAndSchedulesTheNextRing() {
        Alarm alarm = alarm(7, 30, Alarm.FRIDAY);
        AlarmLib.setupAlarm(alarm);

        assertEquals(1, AppStorage.getAllAlarms().size());
        assertEquals(7, AppStorage.getAlarmById(alarm.getId()).getHour());
        ShadowAlarmManager.ScheduledAlarm next = alarmManager().getNextScheduledAlarm();
        // The clock reads Wednesday 10:00 and the alarm is for Friday, so the next ring is two
        // days later, on Friday at 07:30.
        assertEquals(new DateTime(2026, 12, 11, 7, 30).getMillis(), next.triggerAtTime);
        assertEquals(alarm.getNextAlarmDateTime().getMillis(), next.triggerAtTime);
    }

    @Test
    public void updatingAnAlarmReplacesItsSchedule() {
        Alarm alarm = alarm(7, 30, Alarm.FRIDAY);
        // createOrUpdate returns true when it inserts a new row and false when it updates an
        // existing one.
        assertTrue(AppStorage.createOrUpdate(alarm));
        alarm.setHour(8);
        assertFalse(AppStorage.createOrUpdate(alarm));

        AlarmLib.setupAlarm(alarm);
        alarm.setHour(9);
        AlarmLib.setupAlarm(alarm);

        assertEquals(1, AppStorage.getAllAlarms().size());
        // Setting up the same alarm twice leaves one pending ring, at the last hour set, not two.
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        assertEquals(new DateTime(2026, 12, 11, 9, 30).getMillis(), alarmManager().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void aRemovedReminderAndADisabledAlarmLeaveNoSchedule() {
        Alarm alarm = alarm(7, 30, Alarm.FRIDAY);
        // The 23:00 sleep reminder adds a second scheduled alarm next to the ring itself.
        alarm.setSleepNotify(NOW.withTime(23, 0, 0, 0));
        AlarmLib.setupAlarm(alarm);
        assertEquals(2, alarmManager().getScheduledAlarms().size());

        alarm.setSleepNotify(null);
        AlarmLib.setupAlarm(alarm);
        assertEquals(1, alarmManager().getScheduledAlarms().size());

        alarm.enabled(false);
        AlarmLib.updateAlarm(alarm);
        // Once the disabled alarm is stored, setAlarms reschedules from storage and leaves nothing
        // pending.
        AlarmLib.setAlarms();
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
    }

    @Test
    public void dayTextFollowsTheDays() {
        Alarm alarm = alarm(7, 30, Alarm.MONDAY, Alarm.FRIDAY);
        assertEquals("Mon, Fri", alarm.getHumanReadableDays());
        // updateRepeatingDays takes the days of the given alarm in place of Monday and Friday; it
        // does not add to them.
        alarm.updateRepeatingDays(alarm(7, 30, Alarm.TUESDAY));
        assertEquals("Tue", alarm.getHumanReadableDays());
    }

    @Test
    public void anAlarmInTheSpringForwardGapRingsAfterTheGap() {
        DateTimeZone zone = DateTimeZone.getDefault();
        // Setting Berlin as the default zone puts the 02:00 to 03:00 gap on that Sunday. The
        // finally block restores the old zone so that later tests keep it.
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/Berlin"));
        try {
            // the spring-forward Sunday, before the clocks jump from 02:00 to 03:00
            DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 3, 29, 1, 0).getMillis());
            Alarm alarm = alarm(2, 30, Alarm.SUNDAY);
            // 02:30 does not exist that day, so the ring moves forward by the skipped hour to
            // 03:30, while the displayed time keeps the 02:30 that was set.
            assertEquals(new DateTime(2026, 3, 29, 3, 30), alarm.getNextAlarmDateTime());
            assertEquals("02:30", alarm.getHumanReadableDayTime());
        } finally {
            DateTimeZone.setDefault(zone);
        }
    }

    @Test
    public void aFailedUpgradeIsNotRecordedAsDone() {
        Context context = MusicAlarmApp.getContext();
        // Deletes any earlier file, so the upgrade sees only the database built here.
        File file = context.getDatabasePath("PowerampAlarm.sqlite");
        file.getParentFile().mkdirs();
        file.delete();
        // a version 5 database whose alarm table is missing, so adding its shuffle column fails
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.setVersion(5);
        old.close();

        // Opening through the helper runs the upgrade from version 5, and its failure must come
        // out as an IllegalStateException. The file still reads version 5 afterwards, so the
        // upgrade is not marked as done.
        assertThrows(IllegalStateException.class, () -> new DatabaseHelper(context).getWritableDatabase());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(5, db.getVersion());
        db.close();
    }

    @Test
    public void nextRingTimeAcrossDaysAndWeeks() {
        // later today
        assertEquals(new DateTime(2026, 12, 9, 11, 0), alarm(11, 0, Alarm.WEDNESDAY).getNextAlarmDateTime());
        // today's time has passed: a week later
        assertEquals(new DateTime(2026, 12, 16, 9, 0), alarm(9, 0, Alarm.WEDNESDAY).getNextAlarmDateTime());
        // the nearest of several days, wrapping over the week's end
        assertEquals(new DateTime(2026, 12, 11, 9, 0), alarm(9, 0, Alarm.MONDAY, Alarm.FRIDAY).getNextAlarmDateTime());
        // Seen from Wednesday, Monday and Tuesday both fall in the next week, and Monday, five
        // days ahead, comes first.
        assertEquals(new DateTime(2026, 12, 14, 9, 0), alarm(9, 0, Alarm.MONDAY, Alarm.TUESDAY).getNextAlarmDateTime());
        // no days, or disabled: no ring
        assertNull(alarm(9, 0).getNextAlarmDateTime());
        Alarm disabled = alarm(11, 0, Alarm.WEDNESDAY);
        disabled.enabled(false);
        assertNull(disabled.getNextAlarmDateTime());
    }

    @Test
    public void oneShotAlarmValidatesToItsNextOccurrence() {
        Alarm passed = alarm(9, 0);
        // A one-shot alarm whose time has passed today validates to tomorrow and stays enabled.
        // One that is a minute ahead stays on today.
        passed.validate();
        assertTrue(passed.isEnabled());
        assertEquals(new DateTime(2026, 12, 10, 9, 0), passed.getNextAlarmDateTime());

        Alarm ahead = alarm(10, 1);
        ahead.validate();
        assertEquals(new DateTime(2026, 12, 9, 10, 1), ahead.getNextAlarmDateTime());

        Alarm repeating = alarm(9, 0, Alarm.MONDAY);
        repeating.validate();
        // Thursday, the day a passed 09:00 alarm would ring next, stays unchecked on the
        // Monday-only alarm.
        assertFalse(repeating.isDayChecked(Alarm.THURSDAY));
    }

    @Test
    public void timeToNextAlarmText() {
        assertEquals("Rings in 1 minute", alarm(10, 1, Alarm.WEDNESDAY).getHumanReadableTimeToNextAlarm());
        assertEquals("Rings in 30 minutes", alarm(10, 30, Alarm.WEDNESDAY).getHumanReadableTimeToNextAlarm());
        assertEquals("Rings in 1 hour", alarm(11, 30, Alarm.WEDNESDAY).getHumanReadableTimeToNextAlarm());
        assertEquals("Rings in 5 hours", alarm(15, 0, Alarm.WEDNESDAY).getHumanReadableTimeToNextAlarm());
        // Thursday 10:00 is exactly 24 hours away and reads as one day. Wednesday 09:00, already
        // passed, is six days and 23 hours away and reads as six days, and 11:30 reads as one
        // hour, so the text truncates to the largest whole unit.
        assertEquals("Rings in 1 day", alarm(10, 0, Alarm.THURSDAY).getHumanReadableTimeToNextAlarm());
        assertEquals("Rings in 6 days", alarm(9, 0, Alarm.WEDNESDAY).getHumanReadableTimeToNextAlarm());
    }

    @Test
    public void configToolWritesTheThreeEntities() throws Exception {
        // Running the tool's main method writes the config file into the source tree, and the
        // asserts then read it back.
        DatabaseConfigUtil.main(new String[0]);
        String config = new String(Files.readAllBytes(new File("src/main/res/raw/db_config.txt").toPath()), "UTF-8");
        assertTrue(config.contains("tableName=alarm"));
        assertTrue(config.contains("tableName=statsentry"));
        assertTrue(config.contains("tableName=melodyfrequencyentry"));
    }
}
