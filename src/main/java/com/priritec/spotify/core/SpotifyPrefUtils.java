package com.priritec.spotify.core;

import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.spotify.core.token.RefreshTokenResponse;

import org.joda.time.DateTime;

/**
 * Stores the Spotify tokens the gateway issues, beside the library's preferences.
 */
public class SpotifyPrefUtils {

    private static final String SPOTIFY_ACCESS_TOKEN = "spotify_access_token";
    private static final String SPOTIFY_REFRESH_TOKEN = "spotify_refresh_token";
    /**
     * Milliseconds since 1970 at which the access token stops being valid.
     */
    private static final String SPOTIFY_TOKEN_EXPIRES_AT = "spotify_token_expires_at";

    public static String getSpotifyAccessToken() {
        return PrefUtils.getPrefs().getString(SPOTIFY_ACCESS_TOKEN, null);
    }

    public static String getSpotifyRefreshToken() {
        return PrefUtils.getPrefs().getString(SPOTIFY_REFRESH_TOKEN, null);
    }

    public static boolean hasValidAccessToken() {
        // A missing expiry reads as 0, so a token with no stored expiry counts as expired.
        return getSpotifyAccessToken() != null
                && DateTime.now().getMillis() < PrefUtils.getPrefs().getLong(SPOTIFY_TOKEN_EXPIRES_AT, 0);
    }

    /**
     * True until the user has connected a Spotify account once.
     */
    public static boolean isFirstTimeVisitor() {
        // storeTokens never clears the refresh token, so once stored this stays false.
        return getSpotifyRefreshToken() == null;
    }

    /**
     * A response without a refresh token keeps the stored one, as a refresh answers with the access
     * token only.
     */
    public static void storeTokens(RefreshTokenResponse response) {
        PrefUtils.save(SPOTIFY_ACCESS_TOKEN, response.getAccessToken());
        // expires_in is in seconds: "3600" gives the current time plus 3,600,000 ms.
        PrefUtils.save(SPOTIFY_TOKEN_EXPIRES_AT,
                DateTime.now().plusSeconds(Integer.parseInt(response.getExpiresin())).getMillis());
        if (response.getRefreshToken() != null) {
            PrefUtils.save(SPOTIFY_REFRESH_TOKEN, response.getRefreshToken());
        }
    }
}
