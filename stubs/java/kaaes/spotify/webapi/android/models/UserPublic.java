// Stand-in for kaaes spotify-web-api-android's UserPublic (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class UserPublic {
    public String id;
    public String display_name;
}
