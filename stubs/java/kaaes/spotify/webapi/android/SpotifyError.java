// Stand-in for spotify-web-api-android's SpotifyError (kaaes, not served here): a failed call, with the RetrofitError as cause.
package kaaes.spotify.webapi.android;

import retrofit.RetrofitError;

public class SpotifyError extends Exception {

    public SpotifyError(RetrofitError error) {
        super(error);
    }
}
