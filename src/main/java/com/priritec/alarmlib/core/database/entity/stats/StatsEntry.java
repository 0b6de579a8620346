/*
 * ORMLite-mapped, serializable record of one alarm firing: when it rang, how many seconds passed
 * before it was dismissed, and which melody played. A Builder is created from the Alarm,
 * dismissNow records the elapsed time, and build copies the captured values into a new entry ready
 * to be stored. The ring time is kept as epoch milliseconds and turned back into a DateTime when
 * read.
 */
package com.priritec.alarmlib.core.database.entity.stats;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.priritec.alarmlib.core.database.entity.Alarm;

import java.io.Serializable;

import org.joda.time.DateTime;

@DatabaseTable
public class StatsEntry implements Serializable {

    public static final String FIELD_ID = "id";
    public static final String FIELD_ALARM_FIRE_DATE_TIME = "alarm_raw_time";
    public static final String FIELD_DISMISS_SECONDS = "dismiss_seconds";
    public static final String FIELD_MELODY_NAME = "melody_name";
    public static final String FIELD_ART_URL = "art_url";
    public static final String FIELD_PLAY_URI = "play_uri";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private int id;

    /**
     * Epoch milliseconds, stored in the column named alarm_raw_time.
     */
    @DatabaseField(columnName = FIELD_ALARM_FIRE_DATE_TIME)
    long alarmDateTime;

    @DatabaseField(columnName = FIELD_DISMISS_SECONDS)
    int dismissSeconds;

    @DatabaseField(columnName = FIELD_MELODY_NAME)
    String melodyName;

    @DatabaseField(columnName = FIELD_ART_URL)
    String artUrl;

    @DatabaseField(columnName = FIELD_PLAY_URI)
    String playUri;

    // Empty constructor needed for ormlite
    public StatsEntry(){
    }

    /**
     * Package-private, so code outside the package creates entries through the Builder or the
     * empty constructor. The Builder's DateTime is reduced to millis here.
     */
    StatsEntry(Builder builder){
        this.dismissSeconds = builder.dismissSeconds;
        this.melodyName = builder.melodyName;
        this.alarmDateTime = builder.alarmDateTime.getMillis();
        this.artUrl = builder.artUrl;
        this.playUri = builder.playUri;
    }

    public String getArtUrl() {
        return artUrl;
    }

    public void setArtUrl(String artUrl) {
        this.artUrl = artUrl;
    }

    public String getPlayUri() {
        return playUri;
    }

    public void setPlayUri(String playUri) {
        this.playUri = playUri;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Builds a new DateTime in the default time zone on each call.
     */
    public DateTime getAlarmDateTime(){
        return new DateTime(alarmDateTime);
    }

    public void setAlarmDateTime(long dateTimeMillis){
        alarmDateTime = dateTimeMillis;
    }

    public int getDismissSeconds() {
        return dismissSeconds;
    }

    public void setDismissSeconds(int dismissSeconds){
        this.dismissSeconds = dismissSeconds;
    }

    public String getMelodyName() {
        return melodyName;
    }

    public void setMelodyName(String melodyName) {
        this.melodyName = melodyName;
    }

    public static String getFieldArtUrl() {
        return FIELD_ART_URL;
    }

    /**
     * Snapshots the alarm's melody data and the start instant when constructed, so it should be
     * created as the alarm starts ringing.
     */
    public static final class Builder {
        DateTime alarmDateTime;
        int alarmTimeDayMinutes;
        long alarmStartMillis;
        int dismissSeconds;
        String melodyName;
        String artUrl;
        String playUri;

        public Builder(Alarm alarm){
            DateTime now = DateTime.now();
            // Uses today's date with the alarm's hour and minute, but keeps the current second and
            // millisecond. For example, an 07:30 alarm built at 07:30:12.345 stores 07:30:12.345
            // of today.
            alarmDateTime = now.withTime(alarm.getHour(), alarm.getMinute(), now.getSecondOfMinute(), now.getMillisOfSecond());
            alarmTimeDayMinutes = alarm.getRawAlarmTime().getMinuteOfDay();
            alarmStartMillis = System.currentTimeMillis();
            melodyName = alarm.getMelodyName();
            artUrl = alarm.getArtUrl();
            playUri = alarm.getPlayUri();
        }

        public StatsEntry build(){
            return new StatsEntry(this);
        }

        public void dismissNow() {
            // Whole seconds since the Builder was created, truncated; for example, 95,700 ms
            // elapsed gives 95. If this is never called, build yields dismissSeconds 0.
            this.dismissSeconds = (int) ((System.currentTimeMillis() - alarmStartMillis) / 1000L);
        }
    }
}
