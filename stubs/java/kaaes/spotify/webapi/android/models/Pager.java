// Stand-in for kaaes spotify-web-api-android's Pager (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

import java.util.List;

/**
 * The library's Pager also has href and previous.
 */
public class Pager<T> {
    public List<T> items;
    public int total;
    public int offset;
    public int limit;
    public String next;
}
