/*
 * Shows a ringing alarm and plays its melody through the Spotify player SDK until the user pauses
 * it. onCreate unpacks the Alarm from the intent and fills in the title and artwork. Two seconds
 * later it starts creating a player and registers a receiver that can ask for the player to be
 * rebuilt. Player progress is kept in an AtomicInteger: requestInitializingPlayer moves it to
 * initializing, and login moves it to logged in and calls playUri. Login, temporary and init
 * errors, and playback errors after ten retries, go through spotifyErrorOccurred, which tears the
 * player down and restarts it only if a request is pending. Pausing from the button, the back key
 * or the notification receiver uses a separate short-lived player, cancels the notification,
 * stores stats, sets the paused state and finishes the activity.
 */
package com.priritec.spotify.ui.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RemoteViews;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.alarmlib.core.database.configuration.StatsProvider;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.database.entity.stats.StatsEntry;
import com.priritec.alarmlib.core.service.AlarmReceivedService;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.AlarmToast;
import com.priritec.alarmlib.ui.activity.DismissActivity;
import com.priritec.spotify.R;
import com.priritec.spotify.core.SpotifyPrefUtils;
import com.priritec.spotify.core.repository.ImageLoader;
import com.priritec.spotify.ui.custom.HelveticaRegularTextView;
import com.spotify.sdk.android.player.Config;
import com.spotify.sdk.android.player.ConnectionStateCallback;
import com.spotify.sdk.android.player.Error;
import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.PlayerEvent;
import com.spotify.sdk.android.player.Spotify;
import com.spotify.sdk.android.player.SpotifyPlayer;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observer;

/**
 * This class is an example of {@link DismissActivity} for the Spotify music service.<br>
 * In onCreate, the class initializes UI and {@link SpotifyPlayer}. </br>
 * If the spotify player is successfully initialized, song should start playing.<br>
 * Pause button in the notification and in the activity will stop music and will exit ({@link #finish()})
 * the activity.
 */
public class SpotifyDismissActivity extends DismissActivity implements Player.NotificationCallback, ConnectionStateCallback {

    /**
     * The same id is used to post the notification in postNotification and to cancel it in both
     * pause paths.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Passed to the notification builder and used as the id of the channel created on Android O
     * and later, so the two must match.
     */
    private static final String CHANNEL_ID = "alarm-lib";
    /**
     * Set in onCreate and cleared in onDestroy. The notification receiver uses it to reach the
     * activity that is showing. A newer activity replaces an older one here after logging the
     * older one's player state.
     */
    public static SpotifyDismissActivity instance;
    public static final String ACTION_PAUSE = "Pause";
    /**
     * Both pending intents in createNotification use this code with the same intent and
     * FLAG_UPDATE_CURRENT, so the small and expanded pause buttons resolve to one PendingIntent.
     */
    public static final int RQ_CODE_PAUSE = 15;
    /**
     * Static, so it outlives a single activity. postNotification posts only while this is false.
     * Both pause paths reset it so the next alarm can post its own notification.
     */
    public static boolean notificationPosted;
    public static final String TAG = "WAKE_UP_ANALYSIS";

    /**
     * Each call asks the SDK for a new player built from the stored access token, and the observer
     * later hears onInitialized or onError. It is used for the main player and for every
     * short-lived pause player.
     */
    static void createSpotifyPlayer(final Context context, final SpotifyPlayer.InitializationObserver observer) {
        Config config = new Config(context, SpotifyPrefUtils.getSpotifyAccessToken(), "YOUR_SPOTIFY_CLIENT_ID");

        Spotify.getPlayer(config, context, observer);
    }



    @BindView(R.id.textArt)
    HelveticaRegularTextView textArt;
    @BindView(R.id.imgArt)
    ImageView imgArt;
    @BindView(R.id.btnPause)
    ImageButton btnPause;

    /**
     * Counts playback errors that were retried with another playUri. After ten it escalates to
     * spotifyErrorOccurred, which sets it back to zero when it tears down the player.
     */
    int kspErrorHandlerCount = 0;
    Alarm alarm;
    SpotifyPlayer spotifyPlayer;
    /**
     * Stays non-null until storeAlarmStats writes one entry and clears it, so each activity stores
     * stats at most once.
     */
    StatsEntry.Builder statsBuilder;



    //region Creating SpotifyDismissActivity

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlarmReceivedService.registerActivity(this);

        // A non-null reference here means an earlier activity was not destroyed. Its player
        // details are logged before this activity takes its place.
        if (instance != null) {
            AlarmLog.logRemote(TAG, "Instance is not null, but it's "+instance+" with player "+instance.spotifyPlayer);
            if (instance.spotifyPlayer != null && instance.spotifyPlayer.getMetadata() != null) {
                AlarmLog.logRemote(TAG, "playerLoggedIn: "+instance.spotifyPlayer.isLoggedIn()+" isInitialized: "+instance.spotifyPlayer.isInitialized()+" isShutdown: "+instance.spotifyPlayer.isShutdown()+" isTerminated: "+instance.spotifyPlayer.isTerminated()+" contextName: "+instance.spotifyPlayer.getMetadata().contextName+" contextUri: "+instance.spotifyPlayer.getMetadata().contextUri+" currentTrack: "+instance.spotifyPlayer.getMetadata().currentTrack+" prevTrack: "+instance.spotifyPlayer.getMetadata().prevTrack+" nexttrack: "+instance.spotifyPlayer.getMetadata().nextTrack);
            }
        }
        instance = this;


        setContentView(R.layout.activity_dismiss);
        // bind view
        ButterKnife.bind(this);
        // initialize local vars
        this.alarm = Alarm.unpackAlarm(getIntent()); // retrieve alarm from intent!

        // With no alarm nothing is shown or played. statsBuilder stays null, so storeAlarmStats
        // does nothing, and the delayed player start and receiver registration below are never
        // scheduled.
        if (alarm == null) {
            AlarmLog.logRemote(TAG, new Exception("Unable to display alarm because is null in onCreate. Returning."));
            return;
        }

        statsBuilder = new StatsEntry.Builder(alarm); // stats are stored when the alarm is dismissed
        textArt.setText(alarm.getMelodyName());
        // Read once here and captured by the observer, which decides from it whether to crop the
        // loaded image.
        final boolean isArtist = "artist".equals(alarm.getMelodyType());
        // The loaded image fills imgArt. A load error is only shown as a toast and leaves the rest
        // of the alarm running.
        ImageLoader.loadImage(alarm)
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) AlarmToast.toast(SpotifyDismissActivity.this, e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Artist images are cut to the centered square of the shorter side. For a
                        // 400x300 bitmap the square starts at x = 200 - 150 = 50 and is 300 wide,
                        // keeping the middle 300 columns. A taller bitmap is cut the same way
                        // vertically.
                        if (isArtist) {
                            // crop artist pictures to a centered square
                            if (bitmap.getWidth() >= bitmap.getHeight()){
                                bitmap = Bitmap.createBitmap(bitmap,bitmap.getWidth()/2 - bitmap.getHeight()/2, 0,bitmap.getHeight(),bitmap.getHeight());
                            } else {
                                bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/2 - bitmap.getWidth()/2,bitmap.getWidth(), bitmap.getWidth());
                            }
                            imgArt.setImageBitmap(bitmap);
                        } else {
                            imgArt.setImageBitmap(bitmap);
                        }
                    }
                });

        // The handler runs on the thread that called onCreate, two seconds later. The receiver is
        // registered in finally, so it is present even if requestInitializingPlayer throws, and
        // the flag lets onDestroy unregister it only when it was registered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return; // finished within the delay: nothing to start or register
                try {
                    requestInitializingPlayer(); // Activity is created, spotify player may be expected to be initialized
                } finally {
                    registerReceiver(reinitReceiver, new IntentFilter("ACTION_REINIT_PLAYER"));
                    reinitReceiverRegistered = true;
                }
            }
        }, 2000);

    }

    // SPOTIFY PLAYER LOGIC

    /* STATES (see SpotifyPlayerState) */
    // None @ 1
    // Initializing @ 2 after requestInitializingPlayer was called
    // Logged in @ 4 after the player reports a login
    // Paused @ 16 after user click; no further initialization happens then


    void requestInitializingPlayer() {
        // Starts a new player only when none is in flight. While paused the call does nothing.
        // While initializing or logged in it only increments reinitRequests, which
        // spotifyErrorOccurred checks later to decide whether to restart.
        logNetworkState();
        int state = playerState.get();
        AlarmLog.logRemote(TAG, "requestInitializingPlayer called "+state);
        if (state == SpotifyPlayerState.STATE_4_PAUSED) return; // Paused with user
        if (state == SpotifyPlayerState.STATE_1_INITIALIZING
                || state == SpotifyPlayerState.STATE_2_LOGGED_IN) {
            reinitRequests.incrementAndGet(); // player is already in use, just remember the request
            return;
        }
        // Taking the initializing state first makes any repeated request take the counting branch
        // above instead of creating a second player.
        playerState.set(SpotifyPlayerState.STATE_1_INITIALIZING);


        // Counts start attempts over the whole life of the activity. Attempts one to fifteen go
        // ahead, and the sixteenth and later return without creating a player.
        if (++reinitAttempts > 15) {
            AlarmLog.logRemote(TAG, "Reinit attempts too high - aborting. "+reinitAttempts);
            return;
        }

        // This start uses up one pending request, and the counter never drops below zero.
        if (reinitRequests.get() > 0) {
            reinitRequests.decrementAndGet();
        }

        // Any player that is still around is released first, so only one player holds this
        // activity's callbacks.
        if (spotifyPlayer != null) {
            AlarmLog.logRemote(TAG, new IllegalStateException("Spotify player is not null, but is expected to be"));
            destroyPlayer();
        }

        logNetworkState();

        createSpotifyPlayer(this, new SpotifyPlayer.InitializationObserver() {
            @Override
            public void onInitialized(SpotifyPlayer spotifyPlayer) {
                SpotifyDismissActivity.this.spotifyPlayer = spotifyPlayer;
                String description =    "SpotifyPlayer.InitializationObserve.onInitialized - Spotify player initialized: " +
                        " playerLoggedIn: "+spotifyPlayer.isLoggedIn()+" isInitialized: "+spotifyPlayer.isInitialized()+" isShutdown: "+spotifyPlayer.isShutdown()+" isTerminated: "+spotifyPlayer.isTerminated();
                if (spotifyPlayer.getMetadata() != null) {
                    description += " contextName: "+spotifyPlayer.getMetadata().contextName
                            +" contextUri: "+spotifyPlayer.getMetadata().contextUri
                            +" currentTrack: "+spotifyPlayer.getMetadata().currentTrack
                            +" prevTrack: "+spotifyPlayer.getMetadata().prevTrack
                            +" nexttrack: "+spotifyPlayer.getMetadata().nextTrack;
                }
                AlarmLog.logRemote(TAG, description);
                // Callbacks are attached here and removed in destroyPlayer before the player is
                // destroyed, so login, connection and playback events reach this activity only
                // while it owns the player.
                SpotifyDismissActivity.this.spotifyPlayer.addNotificationCallback(SpotifyDismissActivity.this);
                SpotifyDismissActivity.this.spotifyPlayer.addConnectionStateCallback(SpotifyDismissActivity.this);
                // If the player is already logged in, the state moves to logged in and playback
                // starts here. Otherwise onLoggedIn does the same once login completes.
                if (spotifyPlayer.isLoggedIn()) {
                    playerState.set(SpotifyPlayerState.STATE_2_LOGGED_IN);
                    tryToPlayAlarm(); // playing
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // alarm is non-null here because player starts are scheduled only after the null
                // check in onCreate.
                AlarmLog.logRemote(TAG, "An error occurred while trying to play spotify uri "+alarm.getPlayUri()+" . See the stacktrace: ");
                AlarmLog.logRemote(TAG, throwable);
                spotifyErrorOccurred();
            }
        });
    }

    /**
     * Central error path. While paused, errors are ignored, so no player is rebuilt after the user
     * dismissed the alarm. While initializing or logged in, it destroys the player, clears the
     * playback retry count and returns to the none state. A new start happens only if a reinit
     * request arrived meanwhile. In any other state it does nothing.
     */
    void spotifyErrorOccurred() {
        logNetworkState();
        int state = playerState.get();
        AlarmLog.logRemote(TAG, "tryToReInitPlayer with state "+state);
        if (state == SpotifyPlayerState.STATE_4_PAUSED) return; // Paused with user
        if (state == SpotifyPlayerState.STATE_1_INITIALIZING
                || state == SpotifyPlayerState.STATE_2_LOGGED_IN) {
            destroyPlayer();
            kspErrorHandlerCount = 0;
            playerState.set(SpotifyPlayerState.STATE_0_NONE);
            if (reinitRequests.get() > 0) {
                requestInitializingPlayer();
            }
        }
    }

    /**
     * Builds the notification with small and expanded custom layouts. Each shows the alarm time
     * and melody, and each has a pause button that broadcasts ACTION_PAUSE to
     * PauseSnoozeNotificationReceiver.
     */
    Notification createNotification(Alarm alarm) {

        // Create normal builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher);
        // On O and later the channel id must match the channel that postNotification creates
        // before notifying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        // Create texts
        String title = "It's " + alarm.getHumanReadableDayTime() + ", time to wake up!";
        String message = "Playing " + alarm.getMelodyName();

        // Create large view
        RemoteViews notificationLayoutExpanded = new RemoteViews(getPackageName(), R.layout.notification_music_player_large);
        notificationLayoutExpanded.setImageViewResource(R.id.image, R.mipmap.ic_launcher);

        notificationLayoutExpanded.setTextViewText(R.id.title, title);
        notificationLayoutExpanded.setTextViewText(R.id.text, message);
        // Attach pause action
        final Intent pauseIntent = new Intent(ACTION_PAUSE, null, this, PauseSnoozeNotificationReceiver.class);
        notificationLayoutExpanded.setOnClickPendingIntent(R.id.btnPause, PendingIntent.getBroadcast(this, RQ_CODE_PAUSE, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Apply to builder
        builder.setCustomBigContentView(notificationLayoutExpanded);

        // Create small view
        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_music_player_small);
        notificationLayout.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
        notificationLayout.setTextViewText(R.id.title, title);
        notificationLayout.setTextViewText(R.id.text, message);
        // Attach pause action
        notificationLayout.setOnClickPendingIntent(R.id.btnPause, PendingIntent.getBroadcast(this, RQ_CODE_PAUSE, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Apply to builder
        builder.setCustomContentView(notificationLayout);

        Notification notification = builder.build();
        // These are ORed onto the built notification. Clear-all cannot remove it, and it asks for
        // maximum priority, lights, vibration and sound.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.priority |= Notification.PRIORITY_MAX;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Public visibility shows the full notification on the lock screen, where the field exists
        // from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            notification.visibility = Notification.VISIBILITY_PUBLIC;
        return notification;
    }

    @Override
    public void onLoggedIn() {
        // The state must be logged in before tryToPlayAlarm, which plays only in that state.
        playerState.set(SpotifyPlayerState.STATE_2_LOGGED_IN);
        AlarmLog.logRemote(TAG, "Spotify login");
        tryToPlayAlarm(); // Alarm to play
    }

    /**
     * Plays only in the logged-in state, so calls after a reset or a pause do nothing. playUri
     * starts the alarm's URI at index 0 and position 0. On success the notification is posted once
     * and shuffle is switched on, and a failed shuffle is retried each time while a player exists.
     * A failed play goes to the error path.
     */
    void tryToPlayAlarm() {
        AlarmLog.logRemote(TAG, "tryToPlayAlarm spotifyPlayerState: "+playerState.get());
        if (playerState.get() == SpotifyPlayerState.STATE_2_LOGGED_IN) {
            AlarmLog.log("Trying to play alarm (calling spotifyPlayer.playUri)");
                spotifyPlayer.playUri(new Player.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        AlarmLog.logRemote(TAG,"Player.OperationCallback.onSuccess - Playing!");
                        AlarmLog.logRemote(TAG,"Trying to post a notification");
                        postNotification();
                        // The player may have been destroyed by an error or onDestroy between
                        // playUri and this callback.
                        if (spotifyPlayer != null) {
                            spotifyPlayer.setShuffle(new Player.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    AlarmLog.logRemote(TAG,"Setting shuffle - Success!");
                                }
                                @Override
                                public void onError(Error error) {
                                    AlarmLog.logRemote(TAG,"Setting shuffle - Error! "+error);
                                    if (spotifyPlayer != null) spotifyPlayer.setShuffle(this, true);
                                }}, true);

                        }
                    }
                    @Override
                    public void onError(Error error) {
                        AlarmLog.logRemote(TAG,"Player.OperationCallback.onError - Spotify can't play - "+error);
                        spotifyErrorOccurred();
                    }
                }, alarm.getPlayUri(), 0, 0);
        }
    }

    @Override
    public void onLoggedOut() {
        // A logout is only logged and does not change the state or start a new player.
        AlarmLog.log(TAG, "Spotify logout");
    }

    @Override
    public void onLoginFailed(Error error) {
        // A failed login is handled like any other player error, so it can lead to a rebuild if a
        // reinit request is pending.
        AlarmLog.logRemote(TAG, error.toString());
        spotifyErrorOccurred();
    }

    @Override
    public void onTemporaryError() {
        AlarmLog.logRemote(TAG,"Spotify onTemporaryError ");
        spotifyErrorOccurred();
    }

    @Override
    public void onConnectionMessage(String s) {
        AlarmLog.logRemote(TAG,"Spotify onConnectionMessage: "+s);
    }

    @Override
    public void onPlaybackEvent(PlayerEvent playerEvent) {
        AlarmLog.logRemote(TAG,"Player.OperationCallback.onPlaybackEvent: "+playerEvent
                +" playbackState: "+(spotifyPlayer == null ? "is null " : spotifyPlayer.getPlaybackState())
                +" metaData: "+(spotifyPlayer == null ? " is null" : spotifyPlayer.getMetadata()));
        // Only the shuffle-off event is handled: shuffle is switched back on each time it turns
        // off.
        switch (playerEvent) {
            case kSpPlaybackNotifyShuffleOff: {
                if (spotifyPlayer != null) { // keep shuffle on
                    spotifyPlayer.setShuffle(null, true);
                }
            } break;
        }
    }

    @Override
    public void onPlaybackError(Error error) {
        AlarmLog.logRemote(TAG,"Player.OperationCallback.onPlaybackError: "+error+", count: "+kspErrorHandlerCount);
        // Up to ten playback errors replay the same URI. With the count at 10 the check fails and
        // the error escalates, and spotifyErrorOccurred resets the count to 0 when it tears the
        // player down.
        if (kspErrorHandlerCount < 10) {
            kspErrorHandlerCount++;
            tryToPlayAlarm();
            return;
        }
        spotifyErrorOccurred();
    }


    @Override
    protected void onDestroy() {
        // The static reference is cleared so the notification receiver stops finishing this
        // activity. The player is then released, and the receiver is unregistered only if the
        // delayed task registered it.
        super.onDestroy();
        instance = null;
        destroyPlayer();
        if (reinitReceiverRegistered) {
            unregisterReceiver(reinitReceiver);
            reinitReceiverRegistered = false;
        }
    }

    /**
     * Callbacks are removed before the SDK destroys the player, so it stops calling into this
     * activity. Nulling the field makes repeated calls do nothing and tells
     * requestInitializingPlayer that no player exists.
     */
    void destroyPlayer() {
        if (spotifyPlayer != null) {
            spotifyPlayer.removeConnectionStateCallback(this);
            spotifyPlayer.removeNotificationCallback(this);
            Spotify.destroyPlayer(spotifyPlayer);
            spotifyPlayer = null;
        }
    }

    boolean reinitReceiverRegistered;
    /**
     * Holds one SpotifyPlayerState value and starts at none. Every start, error and pause decision
     * reads it.
     */
    AtomicInteger playerState = new AtomicInteger(SpotifyPlayerState.STATE_0_NONE);
    /**
     * Counts start requests that arrived while a player was initializing or logged in.
     * spotifyErrorOccurred restarts only while this count is positive.
     */
    AtomicInteger reinitRequests = new AtomicInteger();
    /**
     * Attempts made by requestInitializingPlayer. The cap of fifteen stops endless rebuilding.
     */
    private int reinitAttempts;
    /**
     * Registered with a filter for ACTION_REINIT_PLAYER and checks the action again, so only that
     * broadcast requests a player start.
     */
    BroadcastReceiver reinitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_REINIT_PLAYER".equals(intent.getAction())) {
                requestInitializingPlayer();
            }
        }
    };

    /**
     * Logs only whether an active network is connected. No decision in this class depends on the
     * result.
     */
    void logNetworkState() {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                AlarmLog.logRemote(TAG, "***Available***");
            } else {
                AlarmLog.logRemote(TAG, "***Not Available***");
            }
    }

    // REGION SPOTIFY

    private class SpotifyPlayerState {
        /**
         * The values are distinct powers of two, and the code compares them only for equality.
         */
        static final int STATE_0_NONE = 1;
        static final int STATE_1_INITIALIZING = 2;
        static final int STATE_2_LOGGED_IN = 4;
        static final int STATE_3_PLAYING = 8;
        static final int STATE_4_PAUSED = 16;
    }

    /**
     * Handles the notification's pause button apart from the activity. It builds its own player
     * and pauses with it, and as that pause's OperationCallback it destroys the player on success
     * or failure. Any action other than ACTION_PAUSE maps to -1 and takes no action.
     */
    public static class PauseSnoozeNotificationReceiver extends BroadcastReceiver implements Player.OperationCallback {
        /**
         * Holds the player this receiver created, from onInitialized until the pause callback
         * destroys it.
         */
        Player spotifyPlayer;
        @Override
        public void onReceive(final Context context, final Intent intent) {
            createSpotifyPlayer(context, new SpotifyPlayer.InitializationObserver() {
                @Override
                public void onInitialized(final SpotifyPlayer spotifyPlayer) {
                    PauseSnoozeNotificationReceiver.this.spotifyPlayer = spotifyPlayer;

                    String actionStr = intent.getAction();
                    int action;
                    // Maps the action string to the layout's button id, so the second switch works
                    // with the same ids as the notification views.
                    switch (actionStr) {
                        case ACTION_PAUSE: action = R.id.btnPause; break;
                        default: action = -1;
                    }
                    switch (action) {
                        case R.id.btnPause: {
                            spotifyPlayer.pause(PauseSnoozeNotificationReceiver.this);
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) notificationManager.cancel(NOTIFICATION_ID);

                            // A failure to stop the emergency broadcast is only logged, and the
                            // rest of the pause still runs.
                            try {if (AlarmReceivedService.instance != null) AlarmReceivedService.instance.stopEmergencyBroadcast();}catch (Exception e){AlarmLog.logRemote(TAG, e);}
                            // If an activity is showing, it gets the same stats, paused state and
                            // finish as its own pause. notificationPosted is reset only in this
                            // case.
                            if (instance != null) {
                                notificationPosted = false;
                                instance.storeAlarmStats();
                                instance.playerState.set(SpotifyPlayerState.STATE_4_PAUSED);
                                instance.finish();
                            }
                        } break;
                    }
                }
                @Override
                public void onError(Throwable throwable) {
                    AlarmLog.logRemote(TAG, throwable);
                }
            });
        }

        @Override
        public void onSuccess() {
            Spotify.destroyPlayer(spotifyPlayer); // destroy player I created
            spotifyPlayer = null;
        }

        @Override
        public void onError(Error error) {
            AlarmLog.logRemote(TAG, error.name());
            Spotify.destroyPlayer(spotifyPlayer); // destroy player I created
            spotifyPlayer = null;
        }
    }


    /**
     * pause only asks for a player here, and its work finishes in a later callback, after super
     * has already finished the activity. Any exception is logged instead of thrown.
     */
    @Override
    public void onBackPressed() {
        try {
            pause();
            super.onBackPressed();
        } catch (Exception e) {
            AlarmLog.logRemote(TAG, e);
        }
    }
    /**
     * Records the dismissal time, writes one entry and drops the builder. A second call, from the
     * receiver or a later pause, stores nothing.
     */
    void storeAlarmStats() {
        if (statsBuilder != null) {
            statsBuilder.dismissNow();
            StatsProvider.newEntry(statsBuilder.build());
            statsBuilder = null;
        }
    }

    @OnClick({R.id.btnPause})
    public void onClick() {
        pause();

    }

    /**
     * Pausing creates a separate player, pauses playback with it (and destroys it once the pause
     * completes), removes the notification and stops the emergency broadcast. This activity then
     * stores its stats, is marked paused and finishes. The paused state stops later error
     * callbacks from starting a new player.
     */
    private void pause() {
        // If this player cannot be created, only the error is logged. The notification stays, no
        // stats are stored, and the activity is not finished here.
        createSpotifyPlayer(SpotifyDismissActivity.this, new SpotifyPlayer.InitializationObserver() {
            @Override
            public void onInitialized(final SpotifyPlayer spotifyPlayer) {
                // The pause is sent without waiting for its result. The notification, broadcast,
                // stats and finish steps below run right away, and the pause player is destroyed
                // in either callback.
                spotifyPlayer.pause(new Player.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        Spotify.destroyPlayer(spotifyPlayer); // destroy player I created
                    }
                    @Override
                    public void onError(Error error) {
                        Spotify.destroyPlayer(spotifyPlayer);
                    }
                });
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) notificationManager.cancel(NOTIFICATION_ID);
                notificationPosted = false; // the next alarm posts its own notification
                try {if (AlarmReceivedService.instance != null) AlarmReceivedService.instance.stopEmergencyBroadcast();}catch (Exception e){AlarmLog.logRemote(TAG, e);}
                // This activity, not the static instance: back finishes it, and may destroy it,
                // before the pause player is ready.
                storeAlarmStats();
                // The paused state makes requestInitializingPlayer and spotifyErrorOccurred return
                // at once, so no retry starts a player while the activity finishes.
                playerState.set(SpotifyPlayerState.STATE_4_PAUSED);
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                AlarmLog.log(throwable);
            }
        });
    }

    /**
     * Synchronized on this activity, while the static flag keeps to one notification across
     * activities. For example, a later playUri success after a playback retry finds the flag true
     * and posts nothing. Without a notification service only a log line is written and the flag
     * stays false, so a later success tries again.
     */
    synchronized void postNotification() {
        if (!notificationPosted) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                Notification notification = createNotification(alarm);

                // On O and later the high-importance channel is created before notify. Creating a
                // channel whose id already exists does not make a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel =
                            new NotificationChannel(CHANNEL_ID, "notif-channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableLights(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                notificationManager.notify(NOTIFICATION_ID, notification);
                AlarmLog.logRemote(TAG, "Notification posted");
                notificationPosted = true;
            } else {
                AlarmLog.logRemote(TAG, "Can't post notification");
            }
        }
    }
}
