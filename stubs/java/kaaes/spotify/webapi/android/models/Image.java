// Stand-in for kaaes spotify-web-api-android's Image (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class Image {
    public String url;
    public Integer width;
    public Integer height;
}
