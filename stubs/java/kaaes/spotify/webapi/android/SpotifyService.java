// Stand-in for spotify-web-api-android's SpotifyService (kaaes, not served here): the Web API calls the app makes.
package kaaes.spotify.webapi.android;

import java.util.Map;

import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.AlbumsPager;
import kaaes.spotify.webapi.android.models.ArtistsCursorPager;
import kaaes.spotify.webapi.android.models.ArtistsPager;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.Playlist;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.PlaylistsPager;
import kaaes.spotify.webapi.android.models.SavedAlbum;
import kaaes.spotify.webapi.android.models.SavedTrack;
import kaaes.spotify.webapi.android.models.TracksPager;
import kaaes.spotify.webapi.android.models.UserPrivate;
import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface SpotifyService {

    String OFFSET = "offset";
    String LIMIT = "limit";

    @GET("/me")
    void getMe(Callback<UserPrivate> callback);

    @GET("/me/tracks")
    Pager<SavedTrack> getMySavedTracks(@QueryMap Map<String, Object> options);

    @GET("/me/albums")
    Pager<SavedAlbum> getMySavedAlbums(@QueryMap Map<String, Object> options);

    @GET("/me/following?type=artist")
    ArtistsCursorPager getFollowedArtists(@QueryMap Map<String, Object> options);

    @GET("/me/playlists")
    Pager<PlaylistSimple> getMyPlaylists(@QueryMap Map<String, Object> options);

    @GET("/search?type=track")
    TracksPager searchTracks(@Query("q") String q);

    @GET("/search?type=album")
    AlbumsPager searchAlbums(@Query("q") String q);

    @GET("/search?type=artist")
    ArtistsPager searchArtists(@Query("q") String q);

    @GET("/search?type=playlist")
    PlaylistsPager searchPlaylists(@Query("q") String q);

    @GET("/albums/{id}")
    Album getAlbum(@Path("id") String albumId);

    @GET("/users/{user_id}/playlists/{playlist_id}")
    Playlist getPlaylist(@Path("user_id") String userId, @Path("playlist_id") String playlistId);
}
