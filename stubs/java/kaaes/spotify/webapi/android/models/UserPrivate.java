// Stand-in for spotify-web-api-android's model UserPrivate (kaaes, not served here): Gson fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class UserPrivate extends UserPublic {
    public String email;
    public String product;
}
