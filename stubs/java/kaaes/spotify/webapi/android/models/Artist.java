// Stand-in for kaaes spotify-web-api-android's Artist (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class Artist extends ArtistSimple {
    public List<Image> images;
    public List<String> genres;
    public Followers followers;
}
