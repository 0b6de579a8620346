// Stand-in for kaaes spotify-web-api-android's UserPrivate (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class UserPrivate extends UserPublic {
    public String email;
    public String product;
}
