// Stand-in for kaaes spotify-web-api-android's CursorPager (not served here): fields named as in the Web API JSON.
package kaaes.spotify.webapi.android.models;

import java.util.List;

/**
 * It lacks the library's cursors field, so only next leads to the next page.
 */
public class CursorPager<T> {
    public List<T> items;
    public int total;
    public String next;
}
