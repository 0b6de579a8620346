/*
 * Stores one alarm as an ORMLite table row and computes what the rest of the app reads from it:
 * the next ring time, the countdown text, the checked weekdays as text and the sleep reminder
 * offset. The weekday set is a boolean array indexed by Joda day-of-week (Monday 1 to Sunday 7),
 * and every method that changes it leaves the cached day text marked dirty. getNextAlarmDateTime
 * is the core, and getHumanReadableTimeToNextAlarm, isScheduledLaterThisWeek and
 * getExactSleepNotifyTime all build on it. All time reads go through DateTime.now() in the default
 * zone. Intents carry only the id, so an alarm passed through an intent is fetched again through
 * AlarmLib.
 */
package com.priritec.alarmlib.core.database.entity;

import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.R;
import com.priritec.alarmlib.core.AlarmLib;
import com.priritec.alarmlib.core.utils.PrefUtils;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@DatabaseTable
public class Alarm implements Serializable {

    public static final String FIELD_ID = "id";
    public static final String FIELD_SHUFFLE = "shuffle";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_ENABLED = "enabled";
    public static final String FIELD_HOUR = "hour";
    public static final String FIELD_MINUTE = "minute";
    public static final String FIELD_MELODY_AUTHOR = "melodyAuthor";
    public static final String FIELD_MELODY_NAME = "melodyName";
    public static final String FIELD_MELODY_PLAY_URI = "playUri";
    public static final String FIELD_MELODY_TYPE= "melodyType";
    public static final String FIELD_MELODY_ART_URL = "artUrl";
    public static final String FIELD_REPEATING_DAYS = "repeating_days";
    public static final String FIELD_REPEAT_WEEKLY = "repeat_weekly";
    public static final String FIELD_NOTIFY_SLEEP_TIME_MINUTES = "notify_sleep_minutes";

    //Alarm ID
    public static final int NO_ID = 0;
    /**
     * Intended values for melodyType; setMelodyType accepts any string, so nothing in this class
     * enforces them.
     */
    public static final String MELODY_TYPE_ALBUM = "album";
    public static final String MELODY_TYPE_ARTIST = "artist";
    public static final String MELODY_TYPE_PLAYLIST = "playlist";
    public static final String MELODY_TYPE_SONG = "song";


    /**
     * generatedId lets the database assign the id on insert; before that the int stays at its
     * default 0, which equals NO_ID and is what exists() checks.
     */
    @DatabaseField(generatedId = true, columnName = FIELD_ID)
    private int id;

    @DatabaseField(columnName = FIELD_REPEAT_WEEKLY)
    private boolean repeatWeekly;
    @DatabaseField(columnName = FIELD_NAME)
    private String name;
    /**
     * New alarms start enabled; validate re-enables, while getHumanReadableTimeToNextAlarm may
     * switch it off.
     */
    @DatabaseField(columnName = FIELD_ENABLED)
    private boolean enabled = true;
    @DatabaseField(columnName = FIELD_SHUFFLE)
    private boolean shuffle;
    /**
     * hour is expected in 0..23 and minute in 0..59, because getRawAlarmTime passes them to
     * withTime, which throws for values outside those ranges.
     */
    @DatabaseField(columnName = FIELD_HOUR)
    private int hour;
    @DatabaseField(columnName = FIELD_MINUTE)
    private int minute;

    @DatabaseField(columnName = FIELD_MELODY_PLAY_URI)
    private String playUri;
    @DatabaseField(columnName = FIELD_MELODY_NAME)
    private String melodyName;
    @DatabaseField(columnName = FIELD_MELODY_TYPE)
    private String melodyType;
    @DatabaseField(columnName = FIELD_MELODY_ART_URL)
    private String artUrl;
    /**
     * Minutes from the sleep reminder to the alarm, set by setSleepNotify; 0 means no reminder, so
     * a reminder at exactly the alarm time reads as unset.
     */
    @DatabaseField(columnName = FIELD_NOTIFY_SLEEP_TIME_MINUTES)
    private int notifySleepTimeMinutes;


    //Sunday is 7
    public final static int NO_DAY = -1;
    public static final int MONDAY = 1;
    public static final int TUESDAY = 2;
    public static final int WEDNESDAY = 3;
    public static final int THURSDAY = 4;
    public static final int FRIDAY = 5;
    public static final int SATURDAY = 6;
    public static final int SUNDAY = 7;

    /**
     * Persisted as one serialized value. Eight slots let Joda day-of-week 1..7 index it directly;
     * slot 0 is no weekday, and the weekday scans skip it, though hasRepeatingDays and
     * numberOfRepeatingDays include it.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE, columnName = FIELD_REPEATING_DAYS)
    private boolean[] days = new boolean[8];

    @DatabaseField(columnName = FIELD_MELODY_AUTHOR)
    private String melodyAuthor;

    /**
     * Intent extra key; only the id travels through the intent, never the alarm's fields.
     */
    private static final String INTENT_ALARM = "alarm_id";
    /**
     * Not a database column; it starts true so the first getHumanReadableDays call builds the
     * text, and any change to days must set it or stale text is returned.
     */
    private boolean humanReadableDirty = true;


    private String humanReadableDays;

    /**
     * A new alarm rings at the current hour and minute with only today's weekday checked.
     */
    public Alarm() {
        updateTimeAndSetDay(DateTime.now());
    }

    public static String getHumanReadableDayTime(int hour, int minute) {
        // Always 24-hour and zero-padded, unlike getHumanReadableTime, which follows the 12h
        // preference.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /**
     * @return the given number of minutes formatted as hours and minutes, e.g: 90 -> 01:30
     */
    public static String hrTime(int minutes) {
        // Hours are not wrapped at a day: 1500 minutes gives "25:00".
        return getHumanReadableDayTime(minutes / 60, minutes % 60);
    }

    /**
     * @return human readable time presentation, e.g: 20:45 or 06:30 PM, if the 12h format is enabled
     */
    public static String getHumanReadableTime(DateTime time) {
        // In 12h mode, hours 13..23 drop by 12 and hour 0 reads 12, so 18:30 becomes "06:30 PM"
        // and 00:15 "12:15 AM".
        int hour = PrefUtils.uses12hFormat() ? (time.getHourOfDay() + 11) % 12 + 1 : time.getHourOfDay();

        String humanReadableTime = String.format(Locale.US, "%02d:%02d", hour, time.getMinuteOfHour());

        if (PrefUtils.uses12hFormat()) {
            // The suffix uses the original 0..23 hour, because the converted 12h value no longer
            // tells morning from afternoon (00:15 and 12:15 both show 12).
            humanReadableTime += " " + (isAm(time.getHourOfDay()) ? "AM" : "PM");
        }
        return humanReadableTime;
    }

    /**
     * Should alarm melody play in shuffle mode.
     *
     * @return is shuffle enabled.
     */
    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean enabled) {
        shuffle = enabled;
    }

    public boolean isAm() {
        return isAm(getHour());
    }

    /**
     * @return die Alarmzeit als human readable String für den {@code hour} und die {@code minute}
     * in der konfigurierten Zeitanzeige
     */
    public static String getHumanReadableTime(int minute, int hour) {
        // Argument order is minute, then hour. Only the time-of-day fields of the built DateTime
        // are read, so today's date and the UTC zone do not affect the text.
        return getHumanReadableTime(new DateTime(DateTimeZone.UTC).withMinuteOfHour(minute).withHourOfDay(hour));
    }

    /**
     * Extract alarm from the intent that has packed it by {@link Alarm#packAlarm(Intent, Alarm)}
     *
     * @param intent Intent from which the alarm is extracted
     * @return alarm or null if one could not be unpacked from the intent
     */
    public static Alarm unpackAlarm(Intent intent) {
        if (intent == null) {
            return null;
        }

        // A missing extra yields NO_ID, the same id an unsaved alarm packs, and that id is passed
        // to AlarmLib.getAlarm like any other.
        int id = intent.getIntExtra(INTENT_ALARM, Alarm.NO_ID);
        return AlarmLib.getAlarm(id);
    }

    /**
     * Pack the alarm into the intent
     *
     * @param intent Intent where the {@code alarm} will be put
     * @param alarm  Alarm to be put into the {@code intent}
     * @return {@code intent} with {@code alarm} extras added
     */
    public static Intent packAlarm(Intent intent, Alarm alarm) {
        // Only the id is stored, so the receiver gets whatever AlarmLib.getAlarm returns for that
        // id, not this object's unsaved changes.
        intent.putExtra(INTENT_ALARM, alarm.getId());
        return intent;
    }

    /**
     * day must be a Joda day-of-week 1..7; negative values such as NO_DAY or values above 7 throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setDay(int day) {
        humanReadableDirty = true;
        days[day] = true;
    }

    public void switchDay(int day) {
        humanReadableDirty = true;
        days[day] = !days[day];
    }

    public static boolean isAm(int hour) {
        return hour < 12;
    }


    public boolean isDayChecked(int day) {
        return days[day];
    }


    public boolean isRepeatWeekly() {
        return repeatWeekly;
    }

    public void setRepeatWeekly(boolean repeatWeekly) {
        this.repeatWeekly = repeatWeekly;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        // A null name reads as empty here, but equals and hashCode use the raw field, so a null
        // name and an empty name differ there.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Unlike the static overload of the same name, this follows the 12h preference; minute comes
     * first to match getHumanReadableTime(int, int).
     */
    public String getHumanReadableDayTime() {
        return getHumanReadableTime(getMinute(), getHour());
    }

    public void enabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHumanReadableDays() {
        // The text is cached until a change of the days marks it dirty.
        if (humanReadableDirty) {
            StringBuilder sb = new StringBuilder();
            String[] shortWeekdays = DateFormatSymbols.getInstance(Locale.UK).getShortWeekdays();
            // i runs over Monday (1) to Saturday (6); DateFormatSymbols numbers weekdays from
            // Sunday (1) to Saturday (7), so Joda day i maps to entry i + 1.
            for (int i = 1; i < days.length - 1; i++) {
                if (days[i]) {
                    sb.append(shortWeekdays[i + 1]).append(", ");
                }
            }
            // Sunday is appended last, so Monday and Sunday checked gives "Mon, Sun" rather than
            // starting with Sunday.
            if (days[SUNDAY]) {
                sb.append(shortWeekdays[1]).append(", ");
            }
            // Every entry adds ", ", so any non-empty text ends with it and those two characters
            // are cut; with no day checked the text stays empty.
            if (sb.length() > 1) {
                sb.delete(sb.length() - 2, sb.length());
            }
            humanReadableDays = sb.toString();
            humanReadableDirty = false;
        }
        return humanReadableDays;
    }

    public void updateTime(DateTime dateTimeSetByUser) {
        minute = dateTimeSetByUser.getMinuteOfHour();
        hour = dateTimeSetByUser.getHourOfDay();
    }

    /**
     * Clearing first leaves only the weekday of the given date checked.
     */
    public void updateTimeAndSetDay(DateTime dateTimeSetByUser) {
        updateTime(dateTimeSetByUser);
        removeAllDays();
        setDay(dateTimeSetByUser.getDayOfWeek());
    }

    public boolean isEnabled() {
        return enabled;
    }


    public void updateRepeatingWeekly() {
        repeatWeekly = !repeatWeekly;
    }

    @Override
    public String toString() {
        return "Alarm{" +
                "id=" + id +
                ", repeatWeekly=" + repeatWeekly +
                ", name='" + name + '\'' +
                ", enabled=" + enabled +
                ", shuffle=" + shuffle +
                ", hour=" + hour +
                ", minute=" + minute +
                ", playUri='" + playUri + '\'' +
                ", melodyName='" + melodyName + '\'' +
                ", melodyType='" + melodyType + '\'' +
                ", artUrl='" + artUrl + '\'' +
                ", notifySleepTimeMinutes=" + notifySleepTimeMinutes +
                ", days=" + Arrays.toString(days) +
                ", humanReadableDirty=" + humanReadableDirty +
                ", humanReadableDays='" + humanReadableDays + '\'' +
                '}';
    }

    public void validate() {
        // An alarm without days gets exactly one: today if its time is still ahead, otherwise
        // tomorrow. At 10:00 an alarm for 09:00 gets tomorrow's weekday, at 08:00 today's; a time
        // equal to now counts as passed.
        if (!hasRepeatingDays()) {
            DateTime alarmTime = getRawAlarmTime();
            if (!alarmTime.isAfter(DateTime.now())) {
                alarmTime = alarmTime.plusDays(1);
            }
            setDay(alarmTime.getDayOfWeek());
        }
        if (!isEnabled()) {
            enabled(true);
        }
    }


    private boolean hasRepeatingDays() {
        for (boolean repeats : days) {
            if (repeats) {
                return true;
            }
        }
        return false;
    }

    public String getHumanReadableTimeToNextAlarm() {
        if (!isEnabled()) {
            return "";
        }
        DateTime nextAlarmDateTime = getNextAlarmDateTime();
        // A next time in the past disables the alarm as a side effect, so this text getter can
        // change the alarm's state.
        if(nextAlarmDateTime == null || nextAlarmDateTime.isBefore(DateTime.now())){
            enabled(false);
            return "";
        }

        DateTime now = DateTime.now();
        int hoursUntil = 0;
        int minutesUntil = 0;
        // Whole minutes are counted by one-minute steps, so a partial minute rounds up: 90 minutes
        // 30 seconds ahead ends with hoursUntil 1 and minutesUntil 31. The next alarm lies at most
        // about a week ahead, so the loop runs up to roughly 10,080 times.
        while (now.isBefore(nextAlarmDateTime)){
            minutesUntil++;
            if(minutesUntil == 60){
                minutesUntil = 0;
                hoursUntil++;
            }
            now = now.plusMinutes(1);
        }

        Resources res = MusicAlarmApp.getContext().getResources();
        int hoursOfTheDayOnly = hoursUntil % 24;
        String timeUntilText;
        // Only whole days are shown: 50 hours gives days 2 and drops the leftover hours and
        // minutes. Likewise 1:45 ahead falls to the one-hour text below, without its minutes.
        if (hoursUntil >= 24) {
            int days = hoursUntil / 24;
            if (days == 1) {
                //Only a single day
                timeUntilText = res.getString(R.string.alarm_list_next_alarm_with_one_day);
            } else {
                //Multiple days
                timeUntilText = res.getString(R.string.alarm_list_next_alarm_with_days, days);
            }
        } else {
            // hoursUntil is below 24 here, so hoursOfTheDayOnly equals it.
            if (hoursUntil > 1){
                //Hours from today
                timeUntilText = res.getString(R.string.alarm_list_next_alarm_with_today, hoursOfTheDayOnly);
            } else if (hoursUntil == 1) {
                //Only an hour left
                timeUntilText = res.getString(R.string.alarm_list_next_alarm_in_one_hour);
            } else {
                //Only minutes left
                if (minutesUntil <= 1){
                    //1 minute
                    timeUntilText = res.getString(R.string.alarm_list_next_alarm_with_today_min_one);
                } else {
                    //2+ minutes
                    timeUntilText = res.getString(R.string.alarm_list_next_alarm_with_today_mins, minutesUntil);
                }
            }
        }


        return timeUntilText;
    }

    /**
     * @return The raw time that will be used to calculate the next alarm point in time
     */
    @NonNull
    public DateTime getRawAlarmTime() {
        // Today's date in the default zone at the alarm's hour and minute, seconds zeroed; this
        // can already be in the past.
        return DateTime.now().withTime(hour, minute, 0, 0);
    }

    public boolean isScheduledLaterThisWeek() {
        DateTime nextAlarmDateTime = getNextAlarmDateTime();
        if(nextAlarmDateTime == null){
            return false;
        } else {
            // Only ISO week numbers are compared, and those weeks run Monday to Sunday, so on
            // Sunday evening an alarm for Monday counts as not this week.
            return DateTime.now().getWeekOfWeekyear() == nextAlarmDateTime.getWeekOfWeekyear();
        }
    }

    /**
     * Get the time of when the alarm will ring next. Null if alarm is disabled or all days are
     * removed
     *
     * @return time when this alarm rings next
     */
    @Nullable
    public DateTime getNextAlarmDateTime() {
        if (!isEnabled()) {
            return null;
        }

        int targetDay = NO_DAY;
        int daysIterated = 0;

        DateTime now = DateTime.now();
        boolean todayIsARepeatingDay = days[DateTime.now().getDayOfWeek()];
        // True when today is a repeating day and today's alarm time is still ahead, so the alarm
        // can ring later today.
        boolean ringsLaterToday = todayIsARepeatingDay && getRawAlarmTime().isAfter(DateTime.now());
        if (ringsLaterToday) {
            //Jump to today
            targetDay = now.getDayOfWeek();
        } else {
            // Otherwise the scan starts tomorrow and wraps Sunday to Monday; its seven checks end
            // on today, so a today-only alarm whose time has passed still finds today. On
            // Wednesday the order is Thu, Fri, Sat, Sun, Mon, Tue, Wed.
            int currentDayOfWeek = now.getDayOfWeek();
            if(currentDayOfWeek == SUNDAY){
                currentDayOfWeek = MONDAY;
            } else {
                currentDayOfWeek++;
            }

            while (daysIterated < 7) {
                if (days[currentDayOfWeek]) {
                    targetDay = currentDayOfWeek;
                    break;
                } else if (currentDayOfWeek == SUNDAY) {
                    currentDayOfWeek = MONDAY;
                } else {
                    currentDayOfWeek++;
                }
                daysIterated++;
            }
        }
        if (targetDay == NO_DAY) {
            //No repeating days
            return null;
        }
        // withDayOfWeek stays within the current Monday-to-Sunday week, so the result can lie in
        // the past, and both branches below then move it one week ahead. On Sunday with only
        // Monday checked it first lands on the Monday six days ago and becomes tomorrow.
        DateTime nextAlarm = getRawAlarmTime().withDayOfWeek(targetDay);
        if(nextAlarm.dayOfWeek().equals(now.dayOfWeek()) && nextAlarm.isBefore(now)){
            //alarmHasElapsedForToday
            nextAlarm = nextAlarm.plusWeeks(1);
        } else if (nextAlarm.isBefore(now)){
            //Next time for ex. is Monday but this is Sunday
            nextAlarm = nextAlarm.plusWeeks(1);
        }
        return nextAlarm;
    }

    private int numberOfRepeatingDays() {
        if (days == null) {
            return 0;
        }
        // The local count shadows the field, hence this.days in the loop; slot 0 is counted as
        // well.
        int days = 0;
        for (boolean day : this.days) {
            if (day) {
                days++;
            }
        }
        return days;
    }


    /**
     * Unschedule the repeats for this alarm.
     * Warning: The alarm will still be set to alarm-ready-state
     */
    public void removeAllDays() {
        // enabled is left as it is, but getNextAlarmDateTime returns null until a day is set
        // again.
        humanReadableDirty = true;
        Arrays.fill(days, false);
    }

    public void setSleepNotify(DateTime notifyAt) {
        if(notifyAt != null){
            DateTime now = DateTime.now();

            DateTime alarmTime = getRawAlarmTime();

            // getRawAlarmTime already uses today, so moving it to today's weekday leaves it
            // unchanged.
            alarmTime = alarmTime.withDayOfWeek(now.getDayOfWeek());
            // Only the time of day of notifyAt is kept; moving it to today's date lets both times
            // compare within one day.
            notifyAt = notifyAt.withDate(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
            // A reminder later in the day than the alarm is taken as the evening before: alarm
            // 07:00 and reminder 23:00 move the alarm to tomorrow 07:00, giving 480 minutes.
            if(notifyAt.isAfter(alarmTime)){
                alarmTime = alarmTime.plusDays(1);
            }

            int minutes = 0;
            // One-minute steps, so seconds in notifyAt round the count up; a reminder equal to the
            // alarm time yields 0, which reads as unset.
            while(notifyAt.isBefore(alarmTime)){
                minutes++;
                notifyAt = notifyAt.plusMinutes(1);
            }
            this.notifySleepTimeMinutes = minutes;
        } else {
            unsetSleepNotify();
        }
    }

    private void unsetSleepNotify() {
        this.notifySleepTimeMinutes = 0;
    }

    public boolean isSleepNotifyTimeSet(){
        return this.notifySleepTimeMinutes != 0;
    }

    public DateTime getExactSleepNotifyTime(){
        DateTime nextAlarm = getNextAlarmDateTime();
        if(nextAlarm != null && isSleepNotifyTimeSet()){
            // Subtracting hours and then minutes equals subtracting notifySleepTimeMinutes: 480
            // minutes before a Tuesday 07:00 alarm gives Monday 23:00.
            return nextAlarm
                    .minusHours(getSleepNotifyHours())
                    .minusMinutes(getSleepNotifyMinutes());
        } else {
            return null;
        }
    }

    private int getSleepNotifyMinutes() {
        return this.notifySleepTimeMinutes % 60;
    }
    private int getSleepNotifyHours() {
        return this.notifySleepTimeMinutes / 60;
    }

    public DateTime getSleepNotifyTime() {
        // Based on today's raw alarm time rather than the next ring time; with no reminder set it
        // returns the alarm time itself. Alarm 07:00 with 480 minutes gives 23:00 of the previous
        // day.
        DateTime alarmTime = getRawAlarmTime();
        return alarmTime
                .minusHours(getSleepNotifyHours())
                .minusMinutes(getSleepNotifyMinutes());
    }

    public boolean exists() {
        // True once the alarm has a nonzero id, whether assigned by the database on insert or by
        // setId.
        return getId() != NO_ID;
    }

    public void updateRepeatingDays(Alarm alarmWithUpdates) {
        // Copies the array, so later changes to alarmWithUpdates do not reach this alarm.
        humanReadableDirty = true;
        this.days = Arrays.copyOf(alarmWithUpdates.days, alarmWithUpdates.days.length);
    }


    public String getPlayUri() {
        return playUri;
    }

    public void setPlayUri(String uri) {
        this.playUri = uri;
    }

    public String getMelodyName() {
        return melodyName;
    }

    public void setMelodyName(String melodyName) {
        this.melodyName = melodyName;
    }


    public String getMelodyType() {
        return melodyType;
    }

    public void setMelodyType(String melodyType) {
        this.melodyType = melodyType;
    }

    public String getArtUrl() {
        return artUrl;
    }

    public void setArtUrl(String artUrl) {
        this.artUrl = artUrl;
    }

    public String getMelodyAuthor() {
        return melodyAuthor;
    }

    public void setMelodyAuthor(String melodyAuthor) {
        this.melodyAuthor = melodyAuthor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a plain Alarm.
        if (o == null || getClass() != o.getClass()) return false;

        Alarm alarm = (Alarm) o;

        if (id != alarm.id) return false;
        if (repeatWeekly != alarm.repeatWeekly) return false;
        if (shuffle != alarm.shuffle) return false;
        if (enabled != alarm.enabled) return false;
        if (hour != alarm.hour) return false;
        if (minute != alarm.minute) return false;
        if (notifySleepTimeMinutes != alarm.notifySleepTimeMinutes) return false;
        if (name != null ? !name.equals(alarm.name) : alarm.name != null) return false;
        if (playUri != null ? !playUri.equals(alarm.playUri) : alarm.playUri != null) return false;
        if (melodyAuthor != null ? !melodyAuthor.equals(alarm.melodyAuthor) : alarm.melodyAuthor != null)
            return false;
        if (melodyName != null ? !melodyName.equals(alarm.melodyName) : alarm.melodyName != null)
            return false;
        if (melodyType != null ? !melodyType.equals(alarm.melodyType) : alarm.melodyType != null)
            return false;
        if (artUrl != null ? !artUrl.equals(alarm.artUrl) : alarm.artUrl != null) return false;
        // The cached day text and its dirty flag are left out, so equal days compare equal
        // whatever the cache state; hashCode mixes the same fields, keeping the two consistent.
        return Arrays.equals(days, alarm.days);

    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (repeatWeekly ? 1 : 0);
        result = 31 * result + (shuffle ? 1 : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + hour;
        result = 31 * result + minute;
        result = 31 * result + (playUri != null ? playUri.hashCode() : 0);
        result = 31 * result + (melodyAuthor != null ? melodyAuthor.hashCode() : 0);
        result = 31 * result + (melodyName != null ? melodyName.hashCode() : 0);
        result = 31 * result + (melodyType != null ? melodyType.hashCode() : 0);
        result = 31 * result + (artUrl != null ? artUrl.hashCode() : 0);
        result = 31 * result + notifySleepTimeMinutes;
        result = 31 * result + Arrays.hashCode(days);
        return result;
    }

    public Alarm copy() {
        // The constructor sets the current time and today's day, which the assignments below
        // overwrite; the new object keeps its dirty flag true, so its day text is rebuilt. Strings
        // are shared, while days is copied so either alarm can change its days alone.
        Alarm alarm = new Alarm();
        alarm.id = this.id;
        alarm.name = this.name;
        alarm.repeatWeekly = this.repeatWeekly;
        alarm.shuffle = this.shuffle;
        alarm.enabled = this.enabled;
        alarm.hour = this.hour;
        alarm.minute = this.minute;
        alarm.playUri = this.playUri;
        alarm.melodyAuthor = this.melodyAuthor;
        alarm.melodyName = this.melodyName;
        alarm.melodyType = this.melodyType;
        alarm.artUrl = this.artUrl;
        alarm.notifySleepTimeMinutes = this.notifySleepTimeMinutes;
        alarm.days = Arrays.copyOf(this.days, this.days.length);
        return alarm;
    }
}
