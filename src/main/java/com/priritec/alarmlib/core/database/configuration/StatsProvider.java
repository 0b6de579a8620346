/*
 * Reads and writes alarm statistics off the main thread, using DAOs from AppStorage's shared
 * helper. fetchStatistics counts all alarms and enabled alarms, and loads stats entries from the
 * past month sorted by fired time along with every melody frequency row. It posts the result or
 * the failure to the listener on the main thread, then logs how long the load took as an analytics
 * event. newEntry stores one stats entry and recomputes each melody's share of all stored entries
 * as a percentage.
 */
package com.priritec.alarmlib.core.database.configuration;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.Where;
import com.priritec.alarmlib.core.AlarmLib;
import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.analytics.mixpanel.event.AnalyticsEvent;
import com.priritec.alarmlib.core.analytics.mixpanel.event.MixPanelJsonObject;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.database.entity.stats.MelodyFrequencyEntry;
import com.priritec.alarmlib.core.database.entity.stats.StatsEntry;
import com.priritec.alarmlib.core.stats.AlarmStats;
import com.priritec.alarmlib.core.utils.AlarmLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class StatsProvider {

    /**
     * Returns at once. Later, exactly one of onStatsLoaded or onStatsLoadFails is posted to the
     * main thread.
     */
    @MainThread
    public static void fetchStatistics(final AlarmLib.StatsListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                final AlarmStats stats;
                final long startMills = System.currentTimeMillis();
                try {
                    DatabaseHelper helper = AppStorage.get();
                    Dao<Alarm, Integer> alarmDao = helper.getAlarmDao();
                    Dao<StatsEntry, Integer> statsEntryDao = helper.getStatsEntryDao();
                    Dao<MelodyFrequencyEntry, Integer> melodyFrequencyDao = helper.getMelodyFrequencyDao();

                    long totalAlarms = alarmDao.countOf();
                    // Counts only rows whose enabled column is true.
                    long activeCount = alarmDao.queryBuilder().where().eq("enabled", true).countOf();

                    // The cutoff is now minus one calendar month, in epoch milliseconds; entries
                    // at or after it are kept.
                    Where<StatsEntry, Integer> whereQuery = statsEntryDao.queryBuilder().where().
                            ge("alarm_raw_time", new DateTime().
                                    minusMonths(1).getMillis());
                    PreparedQuery<StatsEntry> preparedQuery = whereQuery.prepare();
                    List<StatsEntry> entries = statsEntryDao.query(preparedQuery);

                    // 40 is only an initial capacity; the list grows as needed.
                    List<AlarmStats.DailyStats> dailyStatsList = new ArrayList<>(40);
                    int size = entries.size();
                    for (int i = 0; i < size; i++)
                        dailyStatsList.add(new AlarmStats.DailyStats(entries.get(i)));

                    // Sorts ascending by fired time, so the earliest entry comes first.
                    Collections.sort(dailyStatsList, new Comparator<AlarmStats.DailyStats>() {
                        @Override
                        public int compare(AlarmStats.DailyStats lhs, AlarmStats.DailyStats rhs) {
                            return lhs.alarmFiredTime.compareTo(rhs.alarmFiredTime);
                        }
                    });

                    stats = new AlarmStats(totalAlarms, activeCount, melodyFrequencyDao.queryForAll(),
                            dailyStatsList);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStatsLoaded(stats);
                        }
                    });
                } catch (final Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStatsLoadFails(e);
                            }
                        });
                }finally{
                    // finally runs on success and on failure, so failed loads are timed too. The
                    // time is measured up to posting the callback, not until the listener runs.
                    final long millis = System.currentTimeMillis() - startMills;
                    AlarmLog.log("Calculating stats took " + millis + " milliseconds.");

                    // The event adds the elapsed time as the Firebase VALUE parameter and as
                    // "millis" in the Mixpanel properties, on top of what the base class supplies.
                    StatsLogger.log(new AnalyticsEvent("perf_stats_load_time") {

                        @Override
                        protected Bundle trackFirebaseProperties() {
                            Bundle params = super.trackFirebaseProperties();
                            params.putLong(FirebaseAnalytics.Param.VALUE, millis);
                            return params;
                        }

                        @Override
                        protected MixPanelJsonObject trackMixpanelProperties() {
                            MixPanelJsonObject js = super.trackMixpanelProperties();
                            js.put("millis", millis);
                            return js;
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Returns at once. The work runs on a new thread, and failures are only logged.
     */
    public static void newEntry(@NonNull final StatsEntry entry) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One entry at a time, so two entries of a new melody do not both create its row.
                synchronized (StatsProvider.class) {
                    try {
                        Dao<StatsEntry, Integer> statsEntryDao = AppStorage.get().getStatsEntryDao();
                        Dao<MelodyFrequencyEntry, Integer> melodyFrequencyDao = AppStorage.get().getMelodyFrequencyDao();
                        // createOrUpdate matches on the entry's id, so saving an entry whose id is
                        // already stored replaces that row instead of adding another.
                        statsEntryDao.createOrUpdate(entry);

                        // A frequency row is created unless exactly one row already has this melody
                        // name.
                        if(melodyFrequencyDao.queryForEq("melody_name",
                                entry.getMelodyName()).size() != 1)
                            melodyFrequencyDao.create(new MelodyFrequencyEntry(entry));

                        // The count is taken after the new entry is saved, so it includes that
                        // entry.
                        List<MelodyFrequencyEntry> freqList = melodyFrequencyDao.queryForAll();
                        long count = statsEntryDao.countOf();

                        // Every frequency row is rewritten, because a larger total changes each
                        // percentage, not only the melody just played.
                        for (MelodyFrequencyEntry frequencyEntry : freqList) {
                            if (frequencyEntry.getMelodyName().equals(entry.getMelodyName()))
                                frequencyEntry.incrementTimesPlayed();

                            // The percentage is truncated toward zero. For example, 3 plays out of
                            // 8 entries gives 300 / 8 = 37.5, stored as 37.
                            frequencyEntry.setFrequency((int) (((float) (frequencyEntry.getTimesPlayed() * 100)) / count));
                            melodyFrequencyDao.createOrUpdate(frequencyEntry);
                        }
                    } catch (Exception e) {
                        AlarmLog.log(e);
                    }
                }
            }
        }).start();

    }
}
