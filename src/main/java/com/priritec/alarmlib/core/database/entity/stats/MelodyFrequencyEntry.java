/*
 * ORMLite-mapped row that aggregates play statistics for one melody: its name, artwork URL, play
 * URI, a play count and a frequency value. Each row gets an id generated by the database. The
 * public FIELD_ constants give the column names to use when building queries. A row can be seeded
 * from a StatsEntry, then its count is incremented and the row is written back through a DAO.
 */
package com.priritec.alarmlib.core.database.entity.stats;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class MelodyFrequencyEntry {

    public static final String FIELD_ID = "id";
    public static final String FIELD_MELODY_NAME = "melody_name";
    public static final String FIELD_ART_URL = "art_url";
    public static final String FIELD_PLAY_URI = "play_uri";
    public static final String FIELD_TIMES_PLAYED = "times_played";
    public static final String FIELD_FREQUENCY = "frequency";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    int id;

    @DatabaseField(columnName = FIELD_MELODY_NAME)
    String melodyName;

    @DatabaseField(columnName = FIELD_ART_URL)
    String artUrl;

    @DatabaseField(columnName = FIELD_PLAY_URI)
    String playUri;

    @DatabaseField(columnName = FIELD_TIMES_PLAYED)
    int timesPlayed;

    @DatabaseField(columnName = FIELD_FREQUENCY)
    int frequency;

    // Empty constructor needed for ormlite
    public MelodyFrequencyEntry(){
    }

    /**
     * Copies only the melody identity from the alarm statistic. The id, timesPlayed and frequency
     * stay at 0 until set, so a caller counting this play must still increment it.
     */
    public MelodyFrequencyEntry(StatsEntry entry){
        this.artUrl = entry.artUrl;
        this.melodyName = entry.melodyName;
        this.playUri = entry.playUri;
    }

    public String getMelodyName() {
        return melodyName;
    }

    public void setMelodyName(String melodyName) {
        this.melodyName = melodyName;
    }

    public String getArtUrl() {
        return artUrl;
    }

    public void setArtUrl(String artUrl) {
        this.artUrl = artUrl;
    }

    public int getTimesPlayed() {
        return timesPlayed;
    }

    public void setTimesPlayed(int timesPlayed) {
        this.timesPlayed = timesPlayed;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * Changes only the count held in memory; the stored row keeps its old value until it is
     * updated through ORMLite.
     */
    public void incrementTimesPlayed() {
        this.timesPlayed++;
    }

    public String getPlayUri() {
        return playUri;
    }

    public void setPlayUri(String playUri) {
        this.playUri = playUri;
    }
}
