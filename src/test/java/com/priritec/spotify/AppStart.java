package com.priritec.spotify;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priritec.spotify.core.SpotifyPrefUtils;
import com.priritec.spotify.core.token.RefreshTokenResponse;
import com.priritec.spotify.ui.activity.SpotifyAlarmMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, on the host: `mvn -B test -Dtest=AppStart`. The stand-in server
 * runs on loopback and the app is pointed at it before the app starts; prints the texts on screen
 * and writes target/screenshot.png. Not a test (its name keeps it out of the default run).
 */
@RunWith(AppStart.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** Starts the server before Robolectric creates the application. */
    public static class Host extends RobolectricTestRunner {
        /**
         * The runner is built before Robolectric creates the application, so the endpoints are in
         * place when the app first reads them. Port 0 takes any free port.
         */
        public Host(Class<?> testClass) throws Exception {
            super(testClass);
            StandInServer server = StandInServer.start(0);
            System.setProperty("gateway.endpoint", server.baseUrl());
            System.setProperty("spotify.api.endpoint", server.baseUrl() + "/v1");
            // The server issues the token itself, so it accepts it on later calls.
            System.setProperty("appstart.token", server.issueAccessToken());
        }
    }

    @Test
    public void start() throws Exception {
        // Tokens are stored before the activity is built, so the app starts already holding them.
        SpotifyPrefUtils.storeTokens(new Gson().fromJson("{\"access_token\":\"" + System.getProperty("appstart.token")
                + "\",\"expires_in\":\"" + StandInServer.EXPIRES_IN + "\"}", RefreshTokenResponse.class));
        SpotifyAlarmMainActivity activity = Robolectric.buildActivity(SpotifyAlarmMainActivity.class).setup().get();
        // About one second of real time, idling the main looper after each step, so background
        // replies can post their results to the screen.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // setup() laid out the window, so the decor view has its phone-sized width and height
        // here.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void printTexts(View view) {
        // Pages and rows scrolled out of the window do not count.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // The instanceof check in the condition makes a plain view run no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
