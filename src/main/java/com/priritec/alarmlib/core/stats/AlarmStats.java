/*
 * Holds a snapshot of alarm statistics: total and active alarm counts, one DailyStats per recorded
 * firing, and melody play counts. The constructor keeps both lists by reference and sorts the
 * melody list so the most played entries come first.
 */
package com.priritec.alarmlib.core.stats;

import com.priritec.alarmlib.core.database.entity.stats.MelodyFrequencyEntry;
import com.priritec.alarmlib.core.database.entity.stats.StatsEntry;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class AlarmStats {

    public final long totalAlarms;
    public final long activeAlarms;
    public final List<DailyStats> dailyStats;
    public final List<MelodyFrequencyEntry> melodyEntries;


    public AlarmStats(final long totalAlarms,
                      final long activeAlarms,
                      final List<MelodyFrequencyEntry> melodyEntries,
                      final List<DailyStats> dailyStats) {
        this.totalAlarms = totalAlarms;
        this.activeAlarms = activeAlarms;
        this.dailyStats = dailyStats;
        this.melodyEntries = melodyEntries;
        // Collections.sort reorders the caller's list in place, so the list passed in is left
        // sorted and melodyEntries refers to that same list.
        Collections.sort(melodyEntries, new Comparator<MelodyFrequencyEntry>() {
            @Override
            public int compare(final MelodyFrequencyEntry entry, final MelodyFrequencyEntry entry1) {
                // Subtracting in reverse order gives a descending sort: entries played 3 and 9
                // times compare as 9 - 3 = 6, which puts the 9 first.
                return entry1.getTimesPlayed() - entry.getTimesPlayed();
            }
        });
    }

    @Override
    public String toString() {
        return "AlarmStats{" +
                "totalAlarms=" + totalAlarms +
                ", activeAlarms=" + activeAlarms +
                ", melodyEntries=" + melodyEntries +
                ", dailyStats=" + dailyStats + '}';
    }

    public static class DailyStats {

        public DateTime alarmFiredTime;
        public int dismissSeconds;

        /**
         * Reads only the fire time and the dismiss seconds from the entry.
         */
        public DailyStats(final StatsEntry entry) {
            this.alarmFiredTime = entry.getAlarmDateTime();
            this.dismissSeconds = entry.getDismissSeconds();
        }
    }
}
