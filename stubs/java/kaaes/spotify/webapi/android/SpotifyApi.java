// Stand-in for spotify-web-api-android's SpotifyApi (kaaes, not served here): builds the Retrofit 1.9 service
// against the endpoint in system property "spotify.api.endpoint" (default https://api.spotify.com/v1).
package kaaes.spotify.webapi.android;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class SpotifyApi {

    public static final String ENDPOINT_PROPERTY = "spotify.api.endpoint";

    private String accessToken;

    public SpotifyApi setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public SpotifyService getService() {
        // Builds a new adapter on each call; the library's SpotifyApi keeps one service.
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty(ENDPOINT_PROPERTY, "https://api.spotify.com/v1"))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("Authorization", "Bearer " + accessToken);
                    }
                })
                .build()
                .create(SpotifyService.class);
    }
}
