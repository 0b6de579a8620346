/*
 * Tests Spotify sign-in through SpotifyAlarmMainActivity under Robolectric and holds helpers the
 * other test classes share. server() starts the StandInServer once and sets the gateway and
 * Spotify API endpoint properties, fresh() empties stored preferences, await() pumps the main
 * looper until a condition holds, and find() searches a view tree. A test starts the activity,
 * answers its LoginActivity request with an authorization code through signIn(), then waits for
 * tokens and profile to appear in preferences. Further cases cover refreshing an expired token, a
 * refused refresh, picking a melody without a token, and the connector view with and without the
 * Spotify package installed.
 */
package com.priritec.spotify.ui.activity;

import android.app.Activity;
import org.robolectric.util.ReflectionHelpers;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.spotify.R;
import com.priritec.spotify.core.SpotifyPrefUtils;
import com.priritec.spotify.ui.SpotifyAppConnectorView;
import com.spotify.sdk.android.auth.AuthorizationResponse;
import com.spotify.sdk.android.auth.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Through the main activity: Spotify sign-in, tokens from the stand-in gateway, profile,
 * and the Spotify app connector view.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotifyAccountTest {

    /**
     * Shared by every test class in the JVM; null until the first server() call.
     */
    static StandInServer server;

    /** Starts the stand-in server once and points the app's clients at it. */
    public static StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("gateway.endpoint", server.baseUrl());
            // The gateway gets the bare base URL, while the Spotify API endpoint gets "/v1"
            // appended to the same URL.
            System.setProperty("spotify.api.endpoint", server.baseUrl() + "/v1");
        }
        return server;
    }

    /**
     * Points the app at the stand-in server before any static client is built, and forgets what
     * tests stored (PrefUtils may hold the preferences of an earlier test).
     */
    @Before
    @After
    public void fresh() throws Exception {
        // Dropping the cached preferences object means getPrefs below cannot return one left from
        // an earlier test's application.
        ReflectionHelpers.setStaticField(PrefUtils.class, "prefs", null); // an earlier test's preferences
        server();
        // commit writes synchronously, so the cleared state is in place before the test body runs.
        PrefUtils.getPrefs().edit().clear().commit();
    }

    /** Runs the main looper until the condition holds (background calls answer on it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of idling plus a 25 ms sleep, about five seconds; the sleep gives
        // background threads time to post their answers to the looper.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checked once more so that a timeout fails the test instead of returning quietly.
        assertTrue(condition.call());
    }

    /**
     * Depth-first, pre-order search that checks the view itself before its children and returns
     * the first match, or null when none is found.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The instanceof test in the loop condition ends the loop at once for views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static SpotifyAlarmMainActivity start() {
        SpotifyAlarmMainActivity activity = Robolectric.buildActivity(SpotifyAlarmMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean loginStarted(Activity activity) {
        Intent intent;
        boolean found = false;
        // Drains every queued started activity, so a second call returns false unless something
        // was started in between; tests rely on this to check only later starts.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            found |= LoginActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        return found;
    }

    /** Gives the sign-in's answer back the way Spotify's LoginActivity does. */
    private static void signIn(SpotifyAlarmMainActivity activity, String code) {
        // The login request's intent is needed so that the result can be delivered against it.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(loginStarted(activity));
        Bundle reply = new Bundle();
        // The authorization response is built from a callback URI whose code query parameter
        // carries the given code, then wrapped in a Bundle under "EXTRA_AUTH_RESPONSE" as the
        // activity expects.
        reply.putParcelable("response", AuthorizationResponse.fromUri(Uri.parse("mornings://callback?code=" + code)));
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("EXTRA_AUTH_RESPONSE", reply));
    }

    @Test
    public void firstStartSignsInAndStoresTokenAndProfile() throws Exception {
        SpotifyAlarmMainActivity activity = start();
        signIn(activity, "first-code");
        // The user name is the value the test waits on before checking the whole profile; the
        // expected values come from the StandInServer's answers.
        await(() -> PrefUtils.getUserName() != null);
        assertEquals("wren.early@example.test", PrefUtils.getEmail());
        assertTrue(SpotifyPrefUtils.hasValidAccessToken());
        assertFalse(SpotifyPrefUtils.isFirstTimeVisitor());
        assertEquals("wren.early", PrefUtils.getUserId());
        assertEquals("Wren Early", PrefUtils.getUserName());
        assertTrue(PrefUtils.hasSpotifyPremium());
    }

    @Test
    public void expiredTokenIsRefreshedWithTheStoredRefreshToken() throws Exception {
        SpotifyAlarmMainActivity activity = start();
        signIn(activity, "code");
        await(() -> SpotifyPrefUtils.hasValidAccessToken());
        String old = SpotifyPrefUtils.getSpotifyAccessToken();
        // An expiry of zero makes the stored access token count as expired, so checkSpotify must
        // refresh it.
        PrefUtils.save("spotify_token_expires_at", 0L);

        activity.checkSpotify();
        await(() -> SpotifyPrefUtils.hasValidAccessToken());
        assertNotEquals(old, SpotifyPrefUtils.getSpotifyAccessToken());
        // The refresh must not fall back to the sign-in screen.
        assertFalse(loginStarted(activity));
    }

    @Test
    public void refusedRefreshLeadsBackToTheSignIn() throws Exception {
        // Stored before start, so the activity's first check finds a refresh token that, per this
        // test, the server refuses.
        PrefUtils.save("spotify_refresh_token", "revoked");
        SpotifyAlarmMainActivity activity = start();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(loginStarted(activity));
        assertFalse(SpotifyPrefUtils.hasValidAccessToken());
    }

    @Test
    public void pickingAMelodyWithoutATokenRefreshesTheConnection() throws Exception {
        SpotifyAlarmMainActivity activity = start();
        // Without a token the first start opens the sign-in; this call also drains the queue so
        // the final check sees only the new start.
        assertTrue(loginStarted(activity));
        activity.findViewById(R.id.layoutBottomAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnGoToLibrary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Refreshing Spotify connection", ShadowToast.getTextOfLatestToast());
        assertTrue(loginStarted(activity));
    }

    @Test
    public void connectorViewShowsTheConnectButtonWhenTheSpotifyAppDoesNotConnect() throws Exception {
        SpotifyAppConnectorView view = find(start().getWindow().getDecorView(), SpotifyAppConnectorView.class);
        view.findViewById(R.id.connectSpotifyAppButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.connectSpotifyAppButton).getVisibility());
        // No Spotify package is installed here, so the native app connection stays unsupported.
        assertFalse(PrefUtils.supportsNativeAppConnection());
    }

    @Test
    public void connectorViewHidesOnceTheSpotifyAppConnects() throws Exception {
        PackageInfo spotify = new PackageInfo();
        spotify.packageName = "com.spotify.music";
        spotify.applicationInfo = new ApplicationInfo();
        spotify.applicationInfo.packageName = spotify.packageName;
        // Registering a package named com.spotify.music in the shadow package manager makes the
        // Spotify app appear installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(spotify);
        SpotifyAppConnectorView view = find(start().getWindow().getDecorView(), SpotifyAppConnectorView.class);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.findViewById(R.id.connectSpotifyAppButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(PrefUtils.supportsNativeAppConnection());

        // detached and attached again, as in a pager or a list: it stays hidden
        ViewGroup parent = (ViewGroup) view.getParent();
        // Removing and re-adding the view runs its detach and attach callbacks, which must not
        // make it visible again.
        parent.removeView(view);
        parent.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());
    }
}
