// Stand-in for kaaes spotify-web-api-android's ArtistSimple (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

public class ArtistSimple {
    public String id;
    public String name;
    public String uri;

    @Override
    public String toString() {
        return name;
    }
}
