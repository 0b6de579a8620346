// Stand-in for spotify-web-api-android's model Image (kaaes, not served here): Gson fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class Image {
    public String url;
    public Integer width;
    public Integer height;
}
