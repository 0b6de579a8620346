// Stand-in for kaaes spotify-web-api-android's Followers (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class Followers {
    public int total;
}
