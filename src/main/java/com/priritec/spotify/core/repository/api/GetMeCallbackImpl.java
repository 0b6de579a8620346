/*
 * Handles the asynchronous profile response for the signed-in Spotify user. It stores the user's
 * email, id and display name in preferences, then reports them as analytics user properties.
 */
package com.priritec.spotify.core.repository.api;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.analytics.mixpanel.superprops.AnalyticProperty;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;

import kaaes.spotify.webapi.android.SpotifyCallback;
import kaaes.spotify.webapi.android.SpotifyError;
import kaaes.spotify.webapi.android.models.UserPrivate;

import retrofit.client.Response;

public class GetMeCallbackImpl extends SpotifyCallback<UserPrivate> {

    @Override
    public void success(final UserPrivate userPrivate, Response response) {
        PrefUtils.setEmail(userPrivate.email);
        PrefUtils.setUserId(userPrivate.id);
        PrefUtils.setUserName(userPrivate.display_name);

        StatsLogger.logUserProperty(new AnalyticProperty() {
            @Override
            public void log(FirebaseAnalytics analytics) {
                analytics.setUserProperty("spotify_product", userPrivate.product);
                analytics.setUserProperty("id", PrefUtils.getUserId());
                analytics.setUserProperty("email", PrefUtils.getEmail());
                AlarmLog.identifyUserFromPrefs();
            }
        });
    }

    @Override
    public void failure(SpotifyError spotifyError) {
        //do nothing
    }
}
