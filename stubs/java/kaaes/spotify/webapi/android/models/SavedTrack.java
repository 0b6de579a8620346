// Stand-in for kaaes spotify-web-api-android's SavedTrack (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class SavedTrack {
    public Track track;
}
