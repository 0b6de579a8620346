// Stand-in for kaaes spotify-web-api-android's TrackSimple (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class TrackSimple {
    public String id;
    public String name;
    public String uri;
    public List<ArtistSimple> artists;
}
