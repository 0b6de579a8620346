// Stand-in for spotify-web-api-android's model UserPublic (kaaes, not served here): Gson fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class UserPublic {
    public String id;
    public String display_name;
}
