// Stand-in for kaaes spotify-web-api-android's AlbumSimple (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class AlbumSimple {
    public String id;
    public String name;
    public String uri;
    public List<Image> images;
}
