// Stand-in for the Spotify Android player SDK's SpotifyPlayer (a streaming service, not served): keeps what it is told to play and calls back.
package com.spotify.sdk.android.player;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SpotifyPlayer implements Player {

    public interface InitializationObserver {
        void onInitialized(SpotifyPlayer player);

        void onError(Throwable error);
    }

    // One streaming session for the device: every player plays, pauses and shuffles the same music.
    private static String playingUri;
    private static boolean playing;
    private static boolean shuffling;
    private static Error failError;
    private static int failCount;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<NotificationCallback> notificationCallbacks = new ArrayList<>();
    private final List<ConnectionStateCallback> connectionCallbacks = new ArrayList<>();
    private boolean initialized, loggedIn, shutdown;

    SpotifyPlayer() {
    }

    /** Test hook: the next {@code count} operations (playUri, setShuffle, pause) of any player fail with this error. */
    public static void failNextOperations(Error error, int count) {
        failError = error;
        failCount = count;
    }

    boolean initialize() {
        initialized = !shutdown;
        return initialized;
    }

    void logIn(boolean hasToken) {
        if (shutdown) return;
        loggedIn = hasToken;
        for (ConnectionStateCallback callback : new ArrayList<>(connectionCallbacks)) {
            if (hasToken) {
                callback.onLoggedIn();
            } else {
                callback.onLoginFailed(Error.kSpErrorLoginBadCredentials);
            }
        }
    }

    void shutdown() {
        shutdown = true;
        loggedIn = false;
        notificationCallbacks.clear();
        connectionCallbacks.clear();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public boolean isTerminated() {
        return shutdown;
    }

    public Metadata getMetadata() {
        return new Metadata(playingUri);
    }

    public PlaybackState getPlaybackState() {
        return new PlaybackState(playing, shuffling);
    }

    public void addNotificationCallback(NotificationCallback callback) {
        notificationCallbacks.add(callback);
    }

    public void removeNotificationCallback(NotificationCallback callback) {
        notificationCallbacks.remove(callback);
    }

    public void addConnectionStateCallback(ConnectionStateCallback callback) {
        connectionCallbacks.add(callback);
    }

    public void removeConnectionStateCallback(ConnectionStateCallback callback) {
        connectionCallbacks.remove(callback);
    }

    /**
     * Only the URI is kept: index and positionMs are ignored and no sound plays. The SDK would
     * start at that track index within the context URI, at that position in milliseconds.
     */
    public void playUri(OperationCallback callback, String uri, int index, int positionMs) {
        if (failed(callback)) return;
        playingUri = uri;
        playing = true;
        succeed(callback, PlayerEvent.kSpPlaybackNotifyTrackChanged, PlayerEvent.kSpPlaybackNotifyPlay);
    }

    public void setShuffle(OperationCallback callback, boolean enabled) {
        if (failed(callback)) return;
        shuffling = enabled;
        succeed(callback, enabled ? PlayerEvent.kSpPlaybackNotifyShuffleOn : PlayerEvent.kSpPlaybackNotifyShuffleOff);
    }

    public void pause(OperationCallback callback) {
        if (failed(callback)) return;
        playing = false;
        succeed(callback, PlayerEvent.kSpPlaybackNotifyPause);
    }

    /** A shut down player, or a failure asked for by a test, reports onError on the main looper. */
    private boolean failed(final OperationCallback callback) {
        if (!shutdown && failCount <= 0) return false;
        final Error error = shutdown ? Error.kSpErrorFailed : failError;
        if (!shutdown) failCount--;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(error);
            }
        });
        return true;
    }

    /** Reports onSuccess, then the events to the notification callbacks, on the main looper. */
    private void succeed(final OperationCallback callback, final PlayerEvent... events) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
                for (PlayerEvent event : events) {
                    for (NotificationCallback notificationCallback : new ArrayList<>(notificationCallbacks)) {
                        notificationCallback.onPlaybackEvent(event);
                    }
                }
            }
        });
    }
}
