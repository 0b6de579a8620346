// Stand-in for kaaes spotify-web-api-android's SpotifyError (not served): a failed call, RetrofitError as cause.
package kaaes.spotify.webapi.android;

import retrofit.RetrofitError;

/**
 * It lacks the library's getRetrofitError and error details.
 */
public class SpotifyError extends Exception {

    public SpotifyError(RetrofitError error) {
        super(error);
    }
}
