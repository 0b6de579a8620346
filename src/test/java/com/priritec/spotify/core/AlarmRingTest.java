/*
 * Drives the ringing path end to end under Robolectric, with the clock fixed half a minute after
 * the 10:00 alarm time. ring schedules an alarm, fires it through the shadow AlarmManager and runs
 * the intent service that starts. From there the tests follow either the dismiss screen, with its
 * player, notification and stats, or the music service that drives the Spotify app. They also
 * cover silent mode, player retry limits and the emergency ringtone that plays when no music is
 * active. setUp resets static state that survives between tests.
 */
package com.priritec.spotify.core;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.SparseArray;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jakewharton.disklrucache.DiskLruCache;
import com.priritec.alarmlib.core.AlarmLib;
import com.priritec.alarmlib.core.database.configuration.AppStorage;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.database.entity.stats.MelodyFrequencyEntry;
import com.priritec.alarmlib.core.service.AlarmReceivedService;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.spotify.R;
import com.priritec.spotify.core.repository.ImageLoader;
import com.priritec.spotify.core.token.RefreshTokenResponse;
import com.priritec.spotify.ui.activity.SpotifyDismissActivity;
import com.priritec.spotify.ui.service.DismissSpotifyMusicService;
import com.spotify.android.appremote.api.PlayerApi;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.sdk.android.player.Error;
import com.spotify.sdk.android.player.Spotify;
import com.spotify.sdk.android.player.SpotifyPlayer;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm AlarmLib scheduled fires, SpotifyAlarmReceiveService rings it, the music
 * plays through the Spotify app or the dismiss screen's player, and the emergency ringtone covers
 * for music that does not start.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    // a Wednesday; the alarms below ring at 10:00
    private static final DateTime NOW = new DateTime(2026, 12, 9, 10, 0, 30);
    /**
     * The id under which the emergency ringtone's notification is posted and looked up.
     */
    private static final int EMERGENCY_NOTIFICATION_ID = 273;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The create listener adds every MediaPlayer the app makes here, so ringtones.get(0) is the
     * first one, the emergency ringtone.
     */
    private final List<ShadowMediaPlayer> ringtones = new ArrayList<>();

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times, 25 ms apart, so about five seconds plus looper work. The main
        // looper is drained between checks so posted callbacks can run. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PrefUtils.class, "prefs", null); // an earlier test's preferences
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        // Each monitoring step lasts one millisecond, so the service's wait for music ends well
        // within await's polling.
        AlarmReceivedService.monitorStepMillis = 1;
        PrefUtils.setGraduallyIncreaseVolume(false);
        PrefUtils.setSupportsInAppConnection(false);
        // By default the music counts as active, so monitoring treats the alarm as playing. The
        // emergency ringtone test turns this off.
        shadowOf(audio).setIsMusicActive(true);
        // Gives every data source empty media info, so the shadow MediaPlayer can prepare any
        // ringtone URI.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ringtones.add(shadow));
        // Clears the failure injection that the retry test sets to fail the next 100 operations.
        SpotifyPlayer.failNextOperations(null, 0);
        AlarmReceivedService.unRegisterActivity();
        // screens left open by earlier tests still listen to the alarm storage
        ReflectionHelpers.<List<?>>getStaticField(AppStorage.class, "alarmChangeListeners").clear();
        // Empties the wake lock table, so heldWakefulLocks counts only the locks taken in this
        // test.
        ReflectionHelpers.<SparseArray<?>>getStaticField(WakefulBroadcastReceiver.class, "sActiveWakeLocks").clear();
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Both kinds are set for 10:00, 30 seconds before NOW. The repeating one is expected back a
     * week later, and the one-shot one disabled.
     */
    private static Alarm alarm(boolean repeatWeekly) {
        Alarm alarm = new Alarm();
        alarm.setHour(10);
        alarm.setMinute(0);
        alarm.setRepeatWeekly(repeatWeekly);
        alarm.setShuffle(true);
        alarm.setMelodyName("Morning Song");
        alarm.setPlayUri("spotify:playlist:morning");
        return alarm;
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Schedules the alarm, fires the AlarmManager broadcast and runs the service it starts. */
    private Alarm ring(Alarm alarm) {
        AlarmLib.setupAlarm(alarm);
        // Fires whatever alarm is next pending, whatever its trigger time. Idling then runs the
        // receiver, which starts the service checked below.
        alarmManager().fireAlarm(alarmManager().peekNextScheduledAlarm());
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SpotifyAlarmReceiveService.class.getName(), service.getComponent().getClassName());
        // Builds the service and handles its intent synchronously, because Robolectric does not
        // run started services by itself.
        Robolectric.buildIntentService(SpotifyAlarmReceiveService.class, service).create().handleIntent();
        // Reloads the alarm from storage, so the caller sees what the service changed, such as the
        // enabled flag.
        return AppStorage.getAlarmById(alarm.getId());
    }

    private ActivityController<SpotifyDismissActivity> dismissScreen(String melody) {
        // Stores an access token that expires in 3600 seconds before the alarm rings and the
        // screen is built.
        SpotifyPrefUtils.storeTokens(new Gson().fromJson("{access_token:'token',expires_in:'3600'}", RefreshTokenResponse.class));
        Alarm alarm = alarm(false);
        alarm.setMelodyName(melody);
        ring(alarm);
        ActivityController<SpotifyDismissActivity> screen = Robolectric.buildActivity(SpotifyDismissActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Moves the main looper clock two seconds forward, so that delayed work posted by the
        // screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    /** The wake locks MusicAlarmReceiver holds until the service completes its wakeful intent. */
    private static int heldWakefulLocks() {
        return ReflectionHelpers.<SparseArray<?>>getStaticField(WakefulBroadcastReceiver.class, "sActiveWakeLocks").size();
    }

    @Test
    public void oneShotAlarmOpensTheDismissScreenAndIsDisabled() throws Exception {
        Alarm rung = ring(alarm(false));
        // music plays, so monitoring ends and the wake lock is released
        await(() -> heldWakefulLocks() == 0);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SpotifyDismissActivity.class.getName(), started.getComponent().getClassName());
        // The screen's intent carries the alarm that rang.
        assertEquals(rung.getId(), Alarm.unpackAlarm(started).getId());
        assertFalse(rung.isEnabled());
        // A one-shot alarm leaves nothing scheduled after it rings.
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
    }

    /** Turns the native app connection on, with the Spotify app installed. */
    private void connectTheSpotifyApp() {
        PrefUtils.setSupportsInAppConnection(true);
        PackageInfo spotify = new PackageInfo();
        spotify.packageName = "com.spotify.music";
        shadowOf(app.getPackageManager()).installPackage(spotify);
    }

    @Test
    public void repeatingAlarmPlaysThroughTheSpotifyAppAndIsScheduledAgain() {
        connectTheSpotifyApp();
        Alarm rung = ring(alarm(true));

        Intent music = shadowOf(app).getNextStartedService();
        // With the Spotify app connected, the ring starts the music service instead of the dismiss
        // screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        Robolectric.buildService(DismissSpotifyMusicService.class, music).create().startCommand(0, 1);
        idle();
        PlayerApi player = ReflectionHelpers.getStaticField(SpotifyAppRemote.class, "PLAYER");
        assertEquals("spotify:playlist:morning", player.getUri());
        assertTrue(player.isShuffling());
        assertFalse(player.isPaused());
        assertEquals(Notification.VISIBILITY_PUBLIC, shadowOf(notifications).getNotification(DismissSpotifyMusicService.STANDARD_NOTIFICATION_ID).visibility);

        // Sends the pause action straight to its receiver, as a tap on the notification's action
        // would.
        app.sendBroadcast(new Intent("cancelstandardbroadcast").setClass(app, DismissSpotifyMusicService.PauseMusicNotificationReceiver.class));
        idle();
        assertTrue(player.isPaused());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(rung.isEnabled());
        // The repeating alarm is scheduled again for 10:00 a week later. NOW's time is replaced
        // with 10:00 sharp, dropping the 30 seconds.
        assertEquals(NOW.withTime(10, 0, 0, 0).plusWeeks(1).getMillis(), alarmManager().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void aSecondStartOfTheSpotifyAppServiceReleasesTheFirstPlayback() {
        connectTheSpotifyApp();
        ring(alarm(false));
        ServiceController<DismissSpotifyMusicService> service = Robolectric.buildService(DismissSpotifyMusicService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        // Reads the first start's remote through private fields, so renaming musicHandler or
        // spotifyAppRemote breaks this test.
        SpotifyAppRemote first = ReflectionHelpers.getField(ReflectionHelpers.getField(service.get(), "musicHandler"), "spotifyAppRemote");

        service.startCommand(0, 2);
        idle();
        // The second start disconnects the first remote but leaves playback running.
        assertFalse(first.isConnected());
        assertFalse(((PlayerApi) ReflectionHelpers.getStaticField(SpotifyAppRemote.class, "PLAYER")).isPaused());
    }

    @Test
    public void silentModeWithoutRingInSilentPlaysNothingButStillDisablesTheAlarm() {
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        PrefUtils.setRingInSilent(false);
        Alarm rung = ring(alarm(false));

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(rung.isEnabled());
        // Even when nothing plays, the wake lock taken by the receiver is released.
        assertEquals(0, heldWakefulLocks());
    }

    @Test
    public void dismissScreenPlaysTheAlarmAndItsPauseButtonStoresOneStatsEntry() throws Exception {
        SpotifyDismissActivity screen = dismissScreen("Dismissed Song").get();
        idle();
        assertEquals("Dismissed Song", ((TextView) screen.findViewById(R.id.textArt)).getText().toString());
        SpotifyPlayer player = Spotify.lastPlayer();
        assertEquals("spotify:playlist:morning", player.getMetadata().contextUri);
        assertTrue(player.getPlaybackState().isPlaying);
        assertTrue(player.getPlaybackState().isShuffling);
        assertNotNull(shadowOf(notifications).getNotification(SpotifyDismissActivity.NOTIFICATION_ID));
        assertEquals(10_400_000, ReflectionHelpers.<DiskLruCache>getStaticField(ImageLoader.class, "diskCache").getMaxSize());

        screen.findViewById(R.id.btnPause).performClick();
        idle();
        assertFalse(player.getPlaybackState().isPlaying);
        assertNull(shadowOf(notifications).getNotification(SpotifyDismissActivity.NOTIFICATION_ID));
        assertFalse(SpotifyDismissActivity.notificationPosted); // the next alarm posts its own
        assertTrue(screen.isFinishing());
        // the stats are stored on a background thread: the frequency row is created, then counted
        await(() -> AppStorage.get().getMelodyFrequencyDao().queryForEq("melody_name", "Dismissed Song").stream()
                .anyMatch(entry -> entry.getTimesPlayed() > 0));
        assertEquals(1, AppStorage.get().getStatsEntryDao().queryForEq("melody_name", "Dismissed Song").size());
        MelodyFrequencyEntry frequency = AppStorage.get().getMelodyFrequencyDao().queryForEq("melody_name", "Dismissed Song").get(0);
        assertEquals(1, frequency.getTimesPlayed());
        // The expected frequency is 100 divided by the total count of stats entries, with integer
        // division, so the check holds whatever earlier tests stored.
        assertEquals(100 / AppStorage.get().getStatsEntryDao().countOf(), frequency.getFrequency());
    }

    @Test
    public void backKeyStoresTheStatsAndTheDestroyedScreenReleasesItsPlayer() throws Exception {
        ActivityController<SpotifyDismissActivity> screen = dismissScreen("Back Song");
        idle();
        SpotifyPlayer player = Spotify.lastPlayer();
        screen.get().onBackPressed();
        screen.pause().stop().destroy(); // before the player made to pause is ready
        // Destroying the screen shuts its player down at once. The pause state is checked only
        // after idling.
        assertTrue(player.isShutdown());
        idle();
        assertFalse(player.getPlaybackState().isPlaying);
        await(() -> AppStorage.get().getStatsEntryDao().queryForEq("melody_name", "Back Song").size() == 1);
    }

    @Test
    public void playerErrorsAreRetriedOnReInitUntilTheLimit() {
        SpotifyPlayer.failNextOperations(Error.kSpErrorFailed, 100);
        dismissScreen("Failing Song");
        Set<SpotifyPlayer> players = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            idle();
            players.add(Spotify.lastPlayer());
            app.sendBroadcast(new Intent(SpotifyAlarmReceiveService.ACTION_REINIT_PLAYER));
        }
        // The set counts the distinct players seen over twenty reinit broadcasts. Exactly 15 means
        // reinit stops making new players once its limit is reached.
        assertEquals(15, players.size());
        assertNull(shadowOf(notifications).getNotification(SpotifyDismissActivity.NOTIFICATION_ID));
    }

    @Test
    public void noMusicStartsTheEmergencyRingtoneAndItsNotificationStopsIt() throws Exception {
        shadowOf(audio).setIsMusicActive(false);
        // Starting in vibrate mode lets the test check that the ringtone switches to normal mode
        // and switches back when stopped.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ring(alarm(false));

        await(() -> shadowOf(notifications).getNotification(EMERGENCY_NOTIFICATION_ID) != null);
        assertEquals(ShadowMediaPlayer.State.STARTED, ringtones.get(0).getState());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Sends the notification's first action, which stops the ringtone.
        shadowOf(notifications).getNotification(EMERGENCY_NOTIFICATION_ID).actions[0].actionIntent.send();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, ringtones.get(0).getState());
        assertNull(shadowOf(notifications).getNotification(EMERGENCY_NOTIFICATION_ID));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void spotifyAppThatCannotConnectStartsTheEmergencyRingtone() throws Exception {
        // The preference is on but no Spotify package is installed, so the app connection cannot
        // be made.
        PrefUtils.setSupportsInAppConnection(true);
        ring(alarm(false));
        Robolectric.buildService(DismissSpotifyMusicService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();

        assertEquals(ShadowMediaPlayer.State.STARTED, ringtones.get(0).getState());
        shadowOf(notifications).getNotification(EMERGENCY_NOTIFICATION_ID).actions[0].actionIntent.send();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, ringtones.get(0).getState());
        assertNull(shadowOf(notifications).getNotification(EMERGENCY_NOTIFICATION_ID));
    }
}
