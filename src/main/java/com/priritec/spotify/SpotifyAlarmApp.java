/*
 * Application subclass that configures the shared alarm library for this app. Its static block
 * fills MusicAlarmApp.StaticAssets with resource ids and the app name, sets Config.DEBUG, and
 * plugs this app's pay activity and alarm-received service into LibClassesImpl. It also installs
 * MultiDex at startup. During background initialization it sets the ad error mode, starts remote
 * config and installs an external logger that posts batches of log lines to the PririTecService
 * log call.
 */
package com.priritec.spotify;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.facebook.ads.AdSettings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.spotify.core.SpotifyAlarmReceiveService;
import com.priritec.spotify.core.service.RemoteConfigService;
import com.priritec.spotify.core.token.PririTecApi;
import com.priritec.spotify.core.token.PririTecService;
import com.priritec.spotify.ui.activity.SpotifyPayActivity;

import java.util.List;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpotifyAlarmApp extends MusicAlarmApp {

    static {
        // Runs when the class loads, before any instance exists, so these values are in place
        // before the library's lifecycle methods run.
        StaticAssets.COLOR_PRIMARY = R.color.ColorPrimary;
        StaticAssets.COLOR_ACCENT = R.color.ColorAccent;
        StaticAssets.COLOR_TEXT_SECONDARY = R.color.ColorTextSecondary;
        StaticAssets.APP_ICON = R.mipmap.ic_launcher;
        StaticAssets.APP_NAME = "Mornings";
        StaticAssets.MIX_PANEL_TOKEN = R.string.meta_mixpanel;
        // DEBUG is read here before the line below assigns it; a debug build takes the test unit.
        StaticAssets.INTERSTITIAL_AD_ID = Config.DEBUG ? R.string.spotify_alarm_interstitial_test : R.string.spotify_alarm_interstitial;

        Config.DEBUG = false;
        LibClassesImpl.payActivityClass = SpotifyPayActivity.class;
        LibClassesImpl.alarmReceivedClass = SpotifyAlarmReceiveService.class;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed right after super in attachBaseContext, so classes in secondary dex files can
        // load before onCreate and the rest of startup.
        MultiDex.install(this);
    }

    @Override
    protected void initLibrariesOnBackground() {
        super.initLibrariesOnBackground();
        // Crash-debug mode makes the Audience Network SDK throw on integration errors in debug
        // builds instead of only logging them.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        RemoteConfigService.init();
        AlarmLog.installLogger(new AlarmLog.DoExternalLogging() {
            // Created once with the logger and reused for every batch it sends.
            PririTecService api = new PririTecApi().getService();

            @Override
            public boolean log(List<String> messages) {
                // Returns true once the request is handed to Retrofit, not when the server accepts
                // it, because the result arrives later in the callback. It returns false only if
                // building or sending the request throws.
                try {
                    JsonArray logMessages = new JsonArray();
                    for (String message : messages) {
                        logMessages.add(message);
                    }

                    // For the lines "a" and "b" the body is
                    // {"messages":["a","b"],"email":…,"userName":…,"logTime":…}, with the time as
                    // an ISO-8601 string from Joda.
                    JsonObject postParams = new JsonObject();

                    postParams.add("messages", logMessages);
                    postParams.add("email", new JsonPrimitive(PrefUtils.getEmail()));
                    postParams.add("userName", new JsonPrimitive(PrefUtils.getUserName()));
                    postParams.add("logTime", new JsonPrimitive(DateTime.now().toString()));

                    api.log(postParams, new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            AlarmLog.log("Logs posted " + response);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A failed post is only logged, and the batch is not resent from here.
                            AlarmLog.log(error);
                        }
                    });

                } catch (Exception e) {
                    AlarmLog.log(e);
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    protected String getTestFairyToken() {
        return "YOUR_TESTFAIRY_TOKEN";
    }

    @Override
    protected String getMintId() {
        return "YOUR_MINT_API_KEY";
    }

    @Override
    protected String getAdsId() {
        return "YOUR_ADMOB_APP_ID";
    }
}
