/*
 * Drives a screen for creating or editing one alarm: time wheels, nap and night quick buttons,
 * weekday, repeat and shuffle switches, a bedtime reminder and a melody card, all reading from and
 * writing into the single `alarm` field. Each edit changes that alarm and then calls updateScreen,
 * which redraws the wheels, quick-time labels, reminder text and switches from it.
 * onDisplayNewAlarmImpl swaps in an alarm, takes its raw time as the base for the quick buttons
 * and stores its hash, so hasNotSavedChanges can decide whether a back press opens the
 * save-or-discard dialog. Saving needs a play URI; it logs an analytics event, hands the alarm to
 * AlarmLib, resets to a fresh Alarm and navigates back.
 */
package com.priritec.spotify.ui.fragment.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.florent37.singledateandtimepicker.widget.WheelHourPicker;
import com.priritec.alarmlib.core.AlarmLib;
import com.priritec.alarmlib.core.analytics.UserAnalytics;
import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.analytics.mixpanel.event.AnalyticsEvent;
import com.priritec.alarmlib.core.analytics.mixpanel.event.MixPanelJsonObject;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.playlist.entity.MusicRepositoryEntity;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.AlarmToast;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.ui.activity.MusicAlarmMainActivity;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmAddFragment;
import com.priritec.alarmlib.ui.view.PririTecToolbar;
import com.priritec.alarmlib.ui.view.PririTecViewPager;
import com.priritec.spotify.R;
import com.priritec.spotify.core.SpotifyPrefUtils;
import com.priritec.spotify.core.repository.ImageLoader;
import com.priritec.spotify.core.repository.MusicRecommendationRepository;
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;
import com.priritec.spotify.core.repository.entity.SpotifyArtist;
import com.priritec.spotify.core.repository.entity.SpotifyPlaylist;
import com.priritec.spotify.core.repository.entity.SpotifySong;
import com.priritec.spotify.ui.activity.SpotifyAlarmMainActivity;
import com.priritec.spotify.ui.custom.SpotifyWheelAmPmPicker;
import com.priritec.spotify.ui.custom.SpotifyWheelMinutePicker;
import com.priritec.spotify.ui.dialog.NotifySleepDialogFragment;
import com.priritec.spotify.ui.dialog.SaveChangesSpotifyDialogFragment;
import com.priritec.spotify.ui.music.activity.AlarmMelodyPickerActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;

import rx.Observer;

public class SpotifyAlarmAddFragment extends MusicAlarmAddFragment implements
        CompoundButton.OnCheckedChangeListener,
        NotifySleepDialogFragment.OnSleepNotifyTimeListener {

    /**
     * The bound views stay null until ButterKnife.bind runs in onCreateView, and they are bound
     * again in onViewStateRestored; this is why some renderers below check a view for null first.
     */
    @BindView(R.id.layoutAllContent)
    ViewGroup layoutAllContent;

    @BindView(R.id.layoutScrollSnap)
    LinearLayout layoutScrollSnap;

    @BindView(R.id.layoutParallax)
    View layoutParallax;

    @BindView(R.id.layoutFragment)
    View layoutFragment;

    @BindView(R.id.imgArt)
    CircleImageView imgArt;

    @BindView(R.id.textMelodyType)
    TextView textMelodyType;

    @BindView(R.id.textMelodyName)
    TextView textMelodyName;

    @BindView(R.id.textMelodyAuthor)
    TextView textMelodyAuthor;

    @BindView(R.id.button_quick_time_night)
    TextView buttonQuickTimeNight;

    @BindView(R.id.button_quick_time_nap)
    TextView buttonQuickTimeNap;

    @BindView(R.id.button_sleep_notify_time)
    TextView buttonSleepNotifyTime;

    @BindView(R.id.check_alarm_repeating)
    SwitchCompat checkAlarmRepeating;

    @BindView(R.id.check_alarm_shuffle_melody)
    SwitchCompat checkShuffle;

    @BindView(R.id.check_monday)
    CheckBox checkMonday;

    @BindView(R.id.check_tuesday)
    CheckBox checkTuesday;

    @BindView(R.id.check_wednesday)
    CheckBox checkWednesday;

    @BindView(R.id.check_thursday)
    CheckBox checkThursday;

    @BindView(R.id.check_friday)
    CheckBox checkFriday;

    @BindView(R.id.check_saturday)
    CheckBox checkSaturday;

    @BindView(R.id.check_sunday)
    CheckBox checkSunday;

    @BindView(R.id.btnSave)
    Button btnSave;

    @BindView(R.id.btnGoToLibrary)
    Button btnGoToLibrary;

    @BindView(R.id.wheel_picker_hour)
    WheelHourPicker wheelHourPicker;

    @BindView(R.id.wheel_picker_minute)
    SpotifyWheelMinutePicker wheelMinutePicker;

    @BindView(R.id.wheel_picker_am_pm)
    SpotifyWheelAmPmPicker wheelAmPmPicker;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.layoutMonThu)
    LinearLayout layoutMonThu;

    @BindInt(R.integer.rippleEffectDelay)
    int rippleEffectDelay;

    /**
     * Set to true by any switch change in onCheckedChanged. It is cleared by onDisplayNewAlarm, by
     * a save, and by a back press that finds nothing unsaved. While it is true, initializeDayView
     * leaves the switches alone, and time edits call updateTime, which keeps the chosen days,
     * instead of updateTimeAndSetDay.
     */
    private boolean alarmDaysUpdated;
    /**
     * The alarm being edited. onDisplayNewAlarmImpl replaces it, and saveAlarm replaces it with a
     * fresh Alarm after handing it to AlarmLib.
     */
    Alarm alarm = new Alarm();
    /**
     * Base time for the nap and night buttons. It is taken from the raw time when an alarm is
     * displayed, and wheel edits leave it unchanged, so a second tap on a quick button can return
     * to exactly this time.
     */
    private DateTime originalAlarmTime = alarm.getRawAlarmTime();
    /**
     * Hash of the alarm at the moment it was displayed. While it is null there is no baseline, so
     * hasNotSavedChanges reports false; the save paths set it to null so the back press that
     * follows goes through.
     */
    Integer alarmHash;
    /**
     * Redisplays the current alarm when a local "SETTINGS_CHANGE" broadcast arrives, so
     * preferences read during rendering, such as the 12-hour format, take effect; this also resets
     * originalAlarmTime and alarmHash from the alarm as it now stands.
     */
    private BroadcastReceiver settingsChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if ("SETTINGS_CHANGE".equals(intent.getAction())) {
                    onDisplayNewAlarmImpl(alarm);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.fragment_add_alarm, container, false
        );
        // The order matters: binding comes first because initializeViews and onDisplayNewAlarm
        // touch the bound views.
        ButterKnife.bind(this, rootView);
        initializeViews(rootView);
        onDisplayNewAlarm(alarm);

        // Registered on the activity's LocalBroadcastManager here and unregistered in onDestroy,
        // so the receiver stays registered while the view is recreated.
        LocalBroadcastManager.getInstance(getMusicAlarmActivity()).registerReceiver(
                settingsChangeReceiver,
                new IntentFilter("SETTINGS_CHANGE")
        );


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back (e.g. from the melody picker) redraws the alarm but keeps the unsaved-change
        // baseline and the original time of the alarm on display.
        DateTime originalTime = originalAlarmTime;
        Integer hash = alarmHash;
        // onDisplayNewAlarmImpl overwrites both originalAlarmTime and alarmHash from the current
        // alarm, so both are saved before the call and restored after it; as a result, edits made
        // before leaving still count as unsaved.
        onDisplayNewAlarmImpl(alarm);
        originalAlarmTime = originalTime;
        alarmHash = hash;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getMusicAlarmActivity())
                .unregisterReceiver(settingsChangeReceiver);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        AlarmLog.log("SpotifyAlarmAddFragment.onViewStateRestored: "
                + savedInstanceState + " with context: " + getContext());

        // After state restore the views are bound again and the wheel and switch listeners
        // reattached, because initializeViews wires them to this fragment instance.
        ButterKnife.bind(this, getView());
        initializeViews(getView());
    }

    public void setAlarmName(String alarmName) {
        alarm.setName(alarmName);
    }

    @Override
    public boolean backPressed() {
        if (hasNotSavedChanges()) {
            createNotSavedDialog(null);
            return true;
        }

        alarmDaysUpdated = false;
        return false;
    }

    @Override
    public void createNotSavedDialog(final PririTecViewPager viewPager) {

        SaveChangesSpotifyDialogFragment.get(new SaveChangesSpotifyDialogFragment
                .SaveChangesListener() {
            @Override
            public void saveChanges() {
                if (viewPager != null) {
                    viewPager.allowSwipe();
                }

                alarmHash = null;
                // performClick runs saveAlarm through its click binding; without a play URI, that
                // only bounces the library button and nothing is saved.
                btnSave.performClick();
            }

            @Override
            public void discardChanges() {
                if (viewPager != null) {
                    viewPager.allowSwipe();
                }

                alarmHash = null;
                getMusicAlarmActivity().onBackPressed();
            }
        }).show(getMusicAlarmActivity().getFragmentManager());
    }

    void updateMinute(int minute) {
        // Keeps the alarm's hour and swaps in the minute, with seconds and millis at zero, on
        // today's date; for example, an alarm at 7:30 with minute 45 becomes today at 07:45:00.
        renderNewTimeSelection(DateTime.now().withTime(alarm.getHour(), minute, 0, 0));
    }

    void updateHour(int hour) {
        // Expects a 24-hour value from 0 to 23, because Joda-Time's withTime throws on an hour
        // outside that range; the AM/PM listeners convert to this form before calling.
        renderNewTimeSelection(DateTime.now().withTime(hour, alarm.getMinute(), 0, 0));
    }

    /**
     * In 12-hour mode the AM/PM wheel is shown and the minute wheel is released from the parent's
     * right/end edge. In 24-hour mode the minute wheel is pinned to that edge and the AM/PM wheel
     * is removed from the layout. The layout rules change only on API 17 and up, where removeRule
     * and ALIGN_PARENT_END exist.
     */
    private void switchAmPm() {
        wheelHourPicker.setIsAmPm(PrefUtils.uses12hFormat());

        if (PrefUtils.uses12hFormat()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                RelativeLayout.LayoutParams lp
                        = (RelativeLayout.LayoutParams) wheelMinutePicker.getLayoutParams();

                lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_END);

                wheelMinutePicker.setLayoutParams(lp);
            }

            wheelAmPmPicker.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                        wheelMinutePicker.getLayoutParams();

                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                wheelMinutePicker.setLayoutParams(lp);
            }

            wheelAmPmPicker.setVisibility(View.GONE);
        }
    }

    private void renderNewTimeSelection(DateTime dateTime) {
        // An alarm that is stored or has edited days keeps its days, and only its time changes.
        if (alarmDaysUpdated || alarm.exists()) {
            alarm.updateTime(dateTime);
        } else {
            // For a new alarm with untouched days, a time already past today moves to tomorrow;
            // for example, picking 08:00 at 10:00 gives tomorrow 08:00, and that full date is
            // passed to updateTimeAndSetDay.
            if (dateTime.isBefore(DateTime.now())) {
                dateTime = dateTime.plusDays(1);
            }

            alarm.updateTimeAndSetDay(dateTime);
        }
        updateScreen(alarm);
    }

    /**
     * Callable from outside, and also used by the settings receiver and by onResume.
     */
    public void onDisplayNewAlarmImpl(Alarm alarm) {
        this.alarm = alarm;
        // originalAlarmTime has to be set before updateScreen, because the nap and night labels
        // are drawn from it.
        this.originalAlarmTime = this.alarm.getRawAlarmTime();
        updateScreen(this.alarm);

        bounceView(wheelHourPicker);
        bounceView(wheelMinutePicker);
        bounceView(wheelAmPmPicker);
        renderNewMelody(this.alarm);

        // The hash is taken last, so changes made during rendering become part of the baseline
        // rather than counting as unsaved; one example is the shuffle default that
        // initializeDayView applies to an unstored alarm.
        alarmHash = this.alarm.hashCode();
    }

    @Override
    public void onDisplayNewAlarm(Alarm alarm) {
        // Clearing the flag first lets initializeDayView redraw the switches for the incoming
        // alarm instead of keeping the previous alarm's states.
        alarmDaysUpdated = false;
        scrollView.smoothScrollTo(0, 0);
        onDisplayNewAlarmImpl(alarm);
    }

    @Override
    public boolean onForeground() {
        return false;
    }

    @Override
    public void onNewMelodySelected(Intent data) {
        alarm.setArtUrl(AlarmMelodyPickerActivity.getResultArtUrl(data));
        alarm.setMelodyType(AlarmMelodyPickerActivity.getResultMelodyType(data));
        alarm.setMelodyName(AlarmMelodyPickerActivity.getResultMelodyName(data));
        alarm.setPlayUri(AlarmMelodyPickerActivity.getResultPlayUri(data));
        alarm.setMelodyAuthor(AlarmMelodyPickerActivity.getResultAuthor(data));

        renderNewMelody(alarm);
    }

    @Override
    public void onSleepNotifyTimeSelected(DateTime sleepDateTime) {
        // renderSleepNotifyTime shows the "no sleep notify" text when the time is null.
        alarm.setSleepNotify(sleepDateTime);
        renderSleepNotifyTime(sleepDateTime);
    }

    @OnClick(R.id.btnSave)
    void saveAlarm() {
        // A play URI is required; without one, the library button bounces to point the user at the
        // melody picker, and nothing is saved.
        if (alarm.getPlayUri() == null) {
            bounceView(btnGoToLibrary);
            return;
        }

        // The cast expects the host activity to be a SpotifyAlarmMainActivity, and throws
        // ClassCastException for any other host.
        SpotifyAlarmMainActivity spotifyActivity = (SpotifyAlarmMainActivity)
                getMusicAlarmActivity();
        PririTecToolbar toolbar = spotifyActivity.getToolbar();

        boolean firstTime = SpotifyPrefUtils.isFirstTimeVisitor();
        boolean hasSpotify = UserAnalytics.Player.hasSpotifyPremium();

        // These connection checks only show toasts or refresh user info; in every branch saving
        // goes on.
        if (firstTime) {
            AlarmToast.toast(getContext(), getString(R.string.error_spotify_not_connected));
        } else {
            if (!hasSpotify) {
                spotifyActivity.refreshUserInfo();
                if (!PrefUtils.supportsNativeAppConnection()) {
                    AlarmToast.toast(
                            getContext(),
                            getString(R.string.error_missing_spotify_premium)
                    );
                }
            }
        }

        alarm.setName(toolbar.getAlarmName());

        // The event values are copied into locals, which the anonymous event reads, because
        // `alarm` is replaced with a fresh Alarm a few lines below.
        boolean isRepeatWeekly = alarm.isRepeatWeekly();
        boolean isBedTime = alarm.isSleepNotifyTimeSet();
        String toneType = alarm.getMelodyType();

        StatsLogger.log(new AnalyticsEvent("alarm_add_confirm") {
            @Override
            protected MixPanelJsonObject trackMixpanelProperties() {
                MixPanelJsonObject props = super.trackMixpanelProperties();
                props.put("is_repeating_weekly", isRepeatWeekly);
                props.put("is_bed_time", isBedTime);
                props.put("type", toneType);
                return props;
            }

            @Override
            protected Bundle trackFirebaseProperties() {
                Bundle bundle = super.trackFirebaseProperties();
                bundle.putBoolean("is_repeating_weekly", isRepeatWeekly);
                bundle.putBoolean("is_bed_time", isBedTime);
                bundle.putString("type", toneType);
                return bundle;
            }
        });

        AlarmLog.log("Creating alarm: " + alarm + " with next alarm time "
                + alarm.getNextAlarmDateTime());
        AlarmLib.setupAlarm(alarm);
        AlarmToast.toastShowAlarmTime(alarm);
        // Resets the form for the next new alarm. alarmHash is set to null so the back press below
        // is not stopped by the unsaved-changes dialog, and alarmDaysUpdated is cleared so the
        // next alarm shown redraws its switches.
        alarm = new Alarm();
        alarmHash = null;
        updateScreen(alarm);
        alarmDaysUpdated = false;

        toolbar.alarmConfirmed();
        spotifyActivity.onBackPressed();
        spotifyActivity.showPermissionDialog();
    }

    @OnClick({R.id.btnGoToLibrary, R.id.imgArt})
    void onPickSong() {
        MusicAlarmMainActivity activity = getMusicAlarmActivity();
        // Without a valid access token the picker is not opened; the activity's checkSpotify is
        // asked to reconnect instead.
        if (!SpotifyPrefUtils.hasValidAccessToken()) {
            AlarmToast.toast(getContext(), "Refreshing Spotify connection");
            ((SpotifyAlarmMainActivity) activity).checkSpotify();
        } else {
            // Opens the melody picker for a result under REQUEST_CODE_PICK_MELODY; its result
            // intent carries the fields that onNewMelodySelected reads.
            AlarmMelodyPickerActivity.startForPickingMelody(activity, SpotifyAlarmMainActivity.REQUEST_CODE_PICK_MELODY);

            ScaleAnimation first = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            first.setDuration(100);

            ScaleAnimation second = new ScaleAnimation(0.95f, 1.05f, 0.95f, 1.05f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            second.setDuration(150);

            ScaleAnimation third = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            third.setDuration(100);
        }
    }

    @OnClick(R.id.button_quick_time_nap)
    void onNap() {
        StatsLogger.log("alarm_add_nap_time");

        // The nap button's selected state marks the nap offset as applied. A tap while it is
        // selected returns to originalAlarmTime, and any other tap sets originalAlarmTime plus the
        // nap offset. For example, with a base of 07:00, the first tap gives 07:00 plus the offset
        // and the second gives 07:00 again.
        boolean originalTimeAdded = buttonQuickTimeNap.isSelected();
        // This branch follows the same stored-or-edited rule as renderNewTimeSelection, but a time
        // already in the past is not moved to tomorrow here.
        if (alarmDaysUpdated || alarm.exists()) {
            if (originalTimeAdded) {
                alarm.updateTime(originalAlarmTime);

            } else {
                alarm.updateTime(AlarmLib.addNapTime(originalAlarmTime));
            }
        } else {
            if (originalTimeAdded) {
                alarm.updateTimeAndSetDay(originalAlarmTime);
            } else {
                alarm.updateTimeAndSetDay(AlarmLib.addNapTime(originalAlarmTime));
            }
        }

        updateScreen(alarm);
        buttonQuickTimeNap.setSelected(!originalTimeAdded);
        // Both quick buttons work from the same base, so selecting nap clears the night button's
        // selected state.
        buttonQuickTimeNight.setSelected(false);
    }

    @OnClick(R.id.button_quick_time_night)
    void onNight() {
        StatsLogger.log("alarm_add_night_time");
        // Works like onNap, with AlarmLib's night offset in place of the nap offset; the nap
        // button is deselected afterwards.
        boolean originalTimeAdded = buttonQuickTimeNight.isSelected();
        if (alarmDaysUpdated || alarm.exists()) {
            if (originalTimeAdded) {
                alarm.updateTime(originalAlarmTime);

            } else {
                alarm.updateTime(AlarmLib.addNightTime(originalAlarmTime));
            }
        } else {
            if (originalTimeAdded) {
                alarm.updateTimeAndSetDay(originalAlarmTime);
            } else {
                alarm.updateTimeAndSetDay(AlarmLib.addNightTime(originalAlarmTime));
            }
        }
        updateScreen(alarm);
        buttonQuickTimeNight.setSelected(!originalTimeAdded);
        buttonQuickTimeNap.setSelected(false);
    }

    @OnClick(R.id.button_sleep_notify_time)
    void onSleepNotify() {
        // The dialog is preset with the current reminder time, or with null when none is set, and
        // reports its choice back through onSleepNotifyTimeSelected.
        new NotifySleepDialogFragment()
                .args(alarm.isSleepNotifyTimeSet() ? alarm.getSleepNotifyTime() : null)
                .withListener(this)
                .show(this);
    }

    private void initializeViews(View parent) {
        // These labels start from the next alarm time when there is one; updateScreen later
        // redraws them from originalAlarmTime.
        DateTime nextAlarmDateTime = alarm.getNextAlarmDateTime();
        if (nextAlarmDateTime != null) {
            buttonQuickTimeNap.setText(
                    Alarm.getHumanReadableTime(AlarmLib.addNapTime(nextAlarmDateTime)));
            buttonQuickTimeNight.setText(
                    Alarm.getHumanReadableTime(AlarmLib.addNightTime(nextAlarmDateTime)));
        }

        // Only a final selection on a wheel changes the alarm; the scroll and rollover callbacks
        // are left empty.
        wheelHourPicker.setOnHourSelectedListener(
                new WheelHourPicker.OnHourSelectedListener() {
                    @Override
                    public void onHourSelected(WheelHourPicker picker,
                                               int oldHour, int newHour) {
                        updateHour(newHour);
                    }

                    @Override
                    public void onHourCurrentScrolled(WheelHourPicker picker,
                                                      int oldHour, int newHour) {
                    }

                    @Override
                    public void onHourCurrentNewDay(WheelHourPicker picker) {
                    }
                }
        );

        wheelMinutePicker.setOnMinuteSelectedListener(
                new SpotifyWheelMinutePicker.OnMinuteSelectedListener() {
                    @Override
                    public void onMinuteSelected(SpotifyWheelMinutePicker picker,
                                                 int oldMinute, int newMinute) {
                        updateMinute(newMinute);
                    }

                    @Override
                    public void onMinuteCurrentScrolled(SpotifyWheelMinutePicker picker,
                                                        int oldMinute, int newMinute) {
                    }

                    @Override
                    public void onMinuteScrolledNewHour(SpotifyWheelMinutePicker picker) {
                    }
                }
        );

        wheelAmPmPicker.setOnAmPmSelectedListener(
                new SpotifyWheelAmPmPicker.OnAmPmSelectedListener() {
                    @Override
                    public void onAmSelected(SpotifyWheelAmPmPicker picker) {
                        // Converts the stored 24-hour hour into the morning; for example, if
                        // Alarm.isAm reports 15 as not AM, 15 becomes 3.
                        int hourOfDay = alarm.getHour();
                        if (!Alarm.isAm(hourOfDay)) {
                            hourOfDay -= 12;
                        }

                        updateHour(hourOfDay);
                    }

                    @Override
                    public void onPmSelected(SpotifyWheelAmPmPicker picker) {
                        // Converts a morning hour into the afternoon; for example, 3 becomes 15
                        // when Alarm.isAm reports 3 as AM.
                        int hourOfDay = alarm.getHour();
                        if (Alarm.isAm(hourOfDay)) {
                            hourOfDay += 12;
                        }

                        updateHour(hourOfDay);
                    }
                }
        );

        initializeDayView(alarm);
        // Only an alarm without a melody gets a recommendation.
        if (alarm.getPlayUri() == null) fetchRecommended(alarm);
    }

    /**
     * Returns early while alarmDaysUpdated is set, so redraws caused by time edits do not
     * overwrite the switches the user has toggled.
     */
    private void initializeDayView(Alarm alarm) {
        if (alarmDaysUpdated) return;

        // Listeners are removed before setChecked and reattached after it. Otherwise
        // onCheckedChanged would fire for every change made in code, calling switchDay, which
        // toggles the day a second time, and setting alarmDaysUpdated.
        checkAlarmRepeating.setOnCheckedChangeListener(null);
        checkShuffle.setOnCheckedChangeListener(null);
        checkMonday.setOnCheckedChangeListener(null);
        checkTuesday.setOnCheckedChangeListener(null);
        checkWednesday.setOnCheckedChangeListener(null);
        checkThursday.setOnCheckedChangeListener(null);
        checkFriday.setOnCheckedChangeListener(null);
        checkSaturday.setOnCheckedChangeListener(null);
        checkSunday.setOnCheckedChangeListener(null);

        checkAlarmRepeating.setChecked(alarm.isRepeatWeekly());
        // An alarm with id 0 has not been stored yet, so it takes the shuffle default from
        // preferences.
        if (alarm.getId() == Alarm.NO_ID) alarm.setShuffle(PrefUtils.shouldShuffleMelody());
        checkShuffle.setChecked(alarm.isShuffle());
        // Days are numbered 1 (Monday) to 7 (Sunday)
        checkMonday.setChecked(alarm.isDayChecked(Alarm.MONDAY));
        checkTuesday.setChecked(alarm.isDayChecked(Alarm.TUESDAY));
        checkWednesday.setChecked(alarm.isDayChecked(Alarm.WEDNESDAY));
        checkThursday.setChecked(alarm.isDayChecked(Alarm.THURSDAY));
        checkFriday.setChecked(alarm.isDayChecked(Alarm.FRIDAY));
        checkSaturday.setChecked(alarm.isDayChecked(Alarm.SATURDAY));
        checkSunday.setChecked(alarm.isDayChecked(Alarm.SUNDAY));

        checkAlarmRepeating.setOnCheckedChangeListener(this);
        checkShuffle.setOnCheckedChangeListener(this);
        checkMonday.setOnCheckedChangeListener(this);
        checkTuesday.setOnCheckedChangeListener(this);
        checkWednesday.setOnCheckedChangeListener(this);
        checkThursday.setOnCheckedChangeListener(this);
        checkFriday.setOnCheckedChangeListener(this);
        checkSaturday.setOnCheckedChangeListener(this);
        checkSunday.setOnCheckedChangeListener(this);

        alarmDaysUpdated = false;
    }

    /**
     * Asynchronous. From a non-empty list it picks one entry at random and copies its art, name,
     * play URI and author into the given alarm. It sets the melody type to "playlist", "song",
     * "artist" or "album". The author comes from the owner for playlists and from the artist name
     * for the other types. An empty list changes nothing.
     */
    private void fetchRecommended(Alarm recommendedAlarm) {
        MusicRecommendationRepository.getRecommended(
                new MusicRecommendationRepository.MusicRecommendationListener() {
                    @Override
                    public void onRecommendationAvailable(@NonNull List<MusicRepositoryEntity> recommendations) {
                        if (!recommendations.isEmpty()) {
                            Random rand = new Random();
                            // nextInt(size) returns a value from 0 to size minus 1; for example,
                            // with 4 recommendations the index is 0, 1, 2 or 3.
                            int randomIndex = rand.nextInt(recommendations.size());
                            MusicRepositoryEntity randomRecommendation = recommendations.get(randomIndex);
                            if (randomRecommendation instanceof SpotifyPlaylist) {
                                SpotifyPlaylist rec = (SpotifyPlaylist) randomRecommendation;
                                recommendedAlarm.setArtUrl(rec.getArtUrl());
                                recommendedAlarm.setMelodyType("playlist");
                                recommendedAlarm.setMelodyName(rec.getName());
                                recommendedAlarm.setPlayUri(rec.getUriToPlay());
                                recommendedAlarm.setMelodyAuthor(rec.getOwnerName());
                            } else if (randomRecommendation instanceof SpotifySong) {
                                SpotifySong rec = (SpotifySong) randomRecommendation;
                                recommendedAlarm.setArtUrl(rec.getArtUrl());
                                recommendedAlarm.setMelodyType("song");
                                recommendedAlarm.setMelodyName(rec.getName());
                                recommendedAlarm.setPlayUri(rec.getUriToPlay());
                                recommendedAlarm.setMelodyAuthor(rec.getArtistName());
                            } else if (randomRecommendation instanceof SpotifyArtist) {
                                SpotifyArtist rec = (SpotifyArtist) randomRecommendation;
                                recommendedAlarm.setArtUrl(rec.getArtUrl());
                                recommendedAlarm.setMelodyType("artist");
                                recommendedAlarm.setMelodyName(rec.getArtistName());
                                recommendedAlarm.setPlayUri(rec.getUriToPlay());
                                recommendedAlarm.setMelodyAuthor(rec.getArtistName());
                            } else if (randomRecommendation instanceof SpotifyAlbum) {
                                SpotifyAlbum rec = (SpotifyAlbum) randomRecommendation;
                                recommendedAlarm.setArtUrl(rec.getArtUrl());
                                recommendedAlarm.setMelodyType("album");
                                recommendedAlarm.setMelodyName(rec.getName());
                                recommendedAlarm.setPlayUri(rec.getUriToPlay());
                                recommendedAlarm.setMelodyAuthor(rec.getArtistName());
                            }

                            // The alarm now has an art URL when one of the four types matched, so
                            // renderNewMelody draws the card instead of asking for another
                            // recommendation.
                            renderNewMelody(recommendedAlarm);
                        }
                    }
                }
        );
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check_monday:
                alarm.switchDay(Alarm.MONDAY);
                break;
            case R.id.check_tuesday:
                alarm.switchDay(Alarm.TUESDAY);
                break;
            case R.id.check_wednesday:
                alarm.switchDay(Alarm.WEDNESDAY);
                break;
            case R.id.check_thursday:
                alarm.switchDay(Alarm.THURSDAY);
                break;
            case R.id.check_friday:
                alarm.switchDay(Alarm.FRIDAY);
                break;
            case R.id.check_saturday:
                alarm.switchDay(Alarm.SATURDAY);
                break;
            case R.id.check_sunday:
                alarm.switchDay(Alarm.SUNDAY);
                break;
            case R.id.check_alarm_repeating:
                alarm.setRepeatWeekly(isChecked);
                break;
            case R.id.check_alarm_shuffle_melody:
                alarm.setShuffle(isChecked);
                break;
            default:
                break;
        }
        alarmDaysUpdated = true;
    }

    private void updateScreen(Alarm alarm) {
        // Uses the next occurrence when there is one and falls back to the raw time when
        // getNextAlarmDateTime returns null.
        DateTime updatedAlarmTime = alarm.getNextAlarmDateTime();

        if (updatedAlarmTime == null) {
            updatedAlarmTime = alarm.getRawAlarmTime();
        }

        // switchAmPm runs before updateAlarmTime, so the AM/PM wheel's visibility and the layout
        // are settled before the wheels get their values.
        switchAmPm();
        updateAlarmTime(updatedAlarmTime);
        // The quick-button labels come from originalAlarmTime, not from the edited time, so they
        // always show where a tap would set the alarm.
        updateNapTime(originalAlarmTime);
        updateNightTime(originalAlarmTime);
        updateSleepNotifyTime(alarm);
        updateConfirmButton(alarm);
        initializeDayView(alarm);
    }

    private void updateConfirmButton(Alarm alarm) {
        boolean showConfirmButton = alarm.getPlayUri() != null;
    }

    private void updateSleepNotifyTime(Alarm alarm) {
        if (alarm.isSleepNotifyTimeSet()) {
            renderSleepNotifyTime(alarm.getSleepNotifyTime());
        } else {
            renderSleepNotifyTime(null);
        }
    }

    private void updateNightTime(DateTime originalAlarmTime) {
        // The label shows the base time plus AlarmLib's night offset; if the view is not bound
        // yet, the update is skipped.
        if (buttonQuickTimeNight != null) {
            buttonQuickTimeNight.setText(
                    Alarm.getHumanReadableTime(
                            AlarmLib.addNightTime(originalAlarmTime))
            );
        }
    }

    private void updateNapTime(DateTime originalAlarmTime) {
        // The label shows the base time plus AlarmLib's nap offset; if the view is not bound yet,
        // the update is skipped.
        if (buttonQuickTimeNap != null) {
            buttonQuickTimeNap.setText(
                    Alarm.getHumanReadableTime(
                            AlarmLib.addNapTime(originalAlarmTime))
            );
        }
    }

    private void renderSleepNotifyTime(DateTime sleepNotifyTime) {
        buttonSleepNotifyTime.setText(sleepNotifyTime == null
                ? getString(R.string.add_no_sleep_notify)
                : Alarm.getHumanReadableTime(sleepNotifyTime));
    }

    private void updateAlarmTime(DateTime alarmTime) {
        AlarmLog.log("Updating time to " + alarmTime.getHourOfDay() + ":" + alarmTime.getMinuteOfHour());

        // The hour and minute wheels take their values from the given time, while the AM/PM wheel
        // is set from the `alarm` field's hour.
        wheelHourPicker.setDefaultHour(alarmTime.getHourOfDay());
        wheelMinutePicker.setDefaultMinute(alarmTime.getMinuteOfHour());
        if (PrefUtils.uses12hFormat()) {
            wheelAmPmPicker.setFromHour(alarm.getHour());
        }
    }

    void renderNewMelody(Alarm alarm) {
        // Does nothing until the views are bound.
        if (imgArt == null) return;

        // An alarm without art gets a recommendation first; fetchRecommended calls back into this
        // method once it has filled the fields.
        if (alarm.getArtUrl() == null) {
            fetchRecommended(alarm);
            return;
        }
        layoutParallax.setVisibility(View.VISIBLE);
        textMelodyName.setText(alarm.getMelodyName());
        textMelodyType.setText(alarm.getMelodyType());
        textMelodyAuthor.setText(alarm.getMelodyAuthor());
        // Circular cropping stays on only for the "artist" type; every other type shows square
        // art.
        imgArt.setDisableCircularTransformation("artist".equals(alarm.getMelodyType()) == false);

        // Load errors are only logged, so the previous image stays in place; each bitmap that
        // arrives is set on the art view.
        ImageLoader.loadImage(alarm).subscribe(new Observer<Bitmap>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                AlarmLog.log(e);
            }

            @Override
            public void onNext(Bitmap bitmap) {
                imgArt.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public boolean hasNotSavedChanges() {
        // True only when a baseline exists and the alarm's current hash differs from it; the
        // Integer is unboxed for the comparison. For example, after a save sets alarmHash to null
        // this returns false whatever the alarm holds.
        return alarmHash != null && alarm != null && alarmHash != alarm.hashCode();
    }
}
