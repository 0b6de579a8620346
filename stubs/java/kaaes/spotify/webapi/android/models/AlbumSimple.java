// Stand-in for spotify-web-api-android's model AlbumSimple (kaaes, not served here): Gson fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class AlbumSimple {
    public String id;
    public String name;
    public String uri;
    public List<Image> images;
}
