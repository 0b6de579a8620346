/*
 * Runs under Robolectric against the shared StandInServer to check that recommendations are built
 * from the gateway's answer, that an unreachable gateway yields a single default playlist, that
 * remote log lines reach the server as one batch tagged with the stored email and user name, and
 * that analytics events land in FirebaseAnalytics. The static initializer starts the server before
 * any test, so the endpoint system properties already point at it. recommended() resets the
 * repository's static cache before each fetch, so every test sees a fresh request rather than an
 * earlier test's list.
 */
package com.priritec.spotify.core.repository;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.analytics.mixpanel.event.AnalyticsEvent;
import com.priritec.alarmlib.core.playlist.entity.MusicRepositoryEntity;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;
import com.priritec.spotify.core.repository.entity.SpotifyArtist;
import com.priritec.spotify.core.repository.entity.SpotifyPlaylist;
import com.priritec.spotify.core.repository.entity.SpotifySong;
import com.priritec.spotify.core.token.PririTecApi;
import com.priritec.spotify.ui.activity.SpotifyAccountTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import stubserver.StandInServer;

import static com.priritec.spotify.ui.activity.SpotifyAccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The gateway through the stand-in server: recommendations and the remote log; analytics events.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

    /**
     * One server for the whole JVM, obtained through SpotifyAccountTest.server(), which starts it
     * only on the first call.
     */
    private static final StandInServer server;

    static {
        try {
            server = SpotifyAccountTest.server();
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so a failed start is wrapped
            // and surfaces as a class initialization error.
            throw new ExceptionInInitializerError(e);
        }
    }

    private static List<MusicRepositoryEntity> recommended() throws Exception {
        // Clearing both the flag and the cached list makes getRecommended fetch again instead of
        // answering from an earlier test's result.
        MusicRecommendationRepository.initialized = false;
        MusicRecommendationRepository.recommended.clear();
        // A one-element array lets the anonymous listener hand its result out, since captured
        // locals must be effectively final.
        final Object[] result = new Object[1];
        MusicRecommendationRepository.getRecommended(new MusicRecommendationRepository.MusicRecommendationListener() {
            @Override
            public void onRecommendationAvailable(List<MusicRepositoryEntity> recommendations) {
                result[0] = recommendations;
            }
        });
        // Pumps the main looper until the listener has fired; if it never does, await fails the
        // test after about 200 rounds.
        await(() -> result[0] != null);
        return (List<MusicRepositoryEntity>) result[0];
    }

    @Test
    public void recommendationsComeFromTheGateway() throws Exception {
        List<MusicRepositoryEntity> list = recommended();
        assertEquals(8, list.size());
        Set<Class<?>> types = new HashSet<>();
        for (MusicRepositoryEntity entity : list) types.add(entity.getClass());
        // Equality of the sets means each of the four entity types occurs at least once and no
        // other type occurs.
        assertEquals(new HashSet<>(Arrays.asList(SpotifyAlbum.class, SpotifyArtist.class, SpotifyPlaylist.class, SpotifySong.class)), types);
    }

    @Test
    public void recommendationsFallBackToTheDefaultList() throws Exception {
        Field api = MusicRecommendationRepository.class.getDeclaredField("api");
        api.setAccessible(true);
        // The current client is kept so the finally block can put it back.
        Object working = api.get(null);
        int closedPort;
        // Binding port 0 yields a free port; once the socket closes nothing listens there, so
        // calls to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("gateway.endpoint", "http://127.0.0.1:" + closedPort);
        try {
            // A new client is built only after the endpoint property changes.
            api.set(null, new PririTecApi());
            List<MusicRepositoryEntity> list = recommended();
            assertEquals(1, list.size());
            assertEquals("Wake Up With The 80s", ((SpotifyPlaylist) list.get(0)).getName());
        } finally {
            // Both the property and the client are restored, or later tests in the same JVM would
            // reach the closed port.
            System.setProperty("gateway.endpoint", server.baseUrl());
            api.set(null, working);
        }
    }

    @Test
    public void remoteLogPostsBatchesToTheGateway() throws Exception {
        PrefUtils.setEmail("sleeper@example.com");
        PrefUtils.setUserName("Sleeper");
        // The server's log list is shared across tests, so only batches after this index belong to
        // this test.
        int before = server.remoteLogs().size();
        // the app installs its logger on its start-up thread
        Field logger = AlarmLog.class.getDeclaredField("externalLogger");
        logger.setAccessible(true);
        // Waits until the app's start-up thread has set the logger field.
        await(() -> logger.get(null) != null);

        for (int i = 1; i <= 4; i++) AlarmLog.logRemote("TEST", "line " + i);

        await(() -> server.remoteLogs().size() > before);
        // The first batch posted after this test began is the one its four lines must be in.
        JsonObject batch = server.remoteLogs().get(before);
        assertEquals(4, batch.getAsJsonArray("messages").size());
        assertEquals("TEST | line 4", batch.getAsJsonArray("messages").get(3).getAsString());
        assertEquals("sleeper@example.com", batch.get("email").getAsString());
        assertEquals("Sleeper", batch.get("userName").getAsString());
        assertTrue(batch.has("logTime"));
    }

    @Test
    public void analyticsEventsReachFirebase() {
        StatsLogger.log(new AnalyticsEvent("alarm_saved") {
            @Override
            protected Bundle trackFirebaseProperties() {
                // Extends the base event's bundle rather than replacing it, adding one extra
                // property.
                Bundle bundle = super.trackFirebaseProperties();
                bundle.putString("melody", "Morning Song");
                return bundle;
            }
        });
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(MusicAlarmApp.getContext());
        // The last entry of the events list is the most recent event; no waiting is done, so
        // StatsLogger.log is expected to reach it before returning.
        android.util.Pair<String, Bundle> last = firebase.events.get(firebase.events.size() - 1);
        assertEquals("alarm_saved", last.first);
        assertEquals("Morning Song", last.second.getString("melody"));
    }
}
