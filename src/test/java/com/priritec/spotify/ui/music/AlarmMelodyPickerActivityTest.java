/*
 * Drives the alarm melody picker under Robolectric against a local HTTP server that the custom
 * runner starts, and signs in afresh before each test so tokens are stored before any screen
 * loads. Tests open the picker and poll with waitUntil while the main looper advances, until its
 * five rows (songs, albums, playlists, artists, recommended) hold the expected counts. The row
 * helpers then read, search, scroll or tap items. Picks are checked through the result intent and
 * the picker's static getters, across two flows: from the main screen's add button into the picker
 * and back, and from an album row through the album screen. The last two tests store expired
 * tokens, to check refresh before loading and the error view when refresh fails.
 */
package com.priritec.spotify.ui.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.spotify.R;
import com.priritec.spotify.core.SpotifyPrefUtils;
import com.priritec.spotify.core.token.PririTecApi;
import com.priritec.spotify.core.token.RefreshTokenResponse;
import com.priritec.spotify.ui.activity.SpotifyAlarmMainActivity;
import com.priritec.spotify.ui.music.activity.AlarmMelodyPickerActivity;
import com.priritec.spotify.ui.music.activity.AlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AlarmMelodyPickerActivityTest.Runner.class)
public class AlarmMelodyPickerActivityTest {

    /**
     * Starts the stand-in server and points the app at it before Robolectric creates the
     * application, so that every client the app builds (some are static) uses it.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws Exception {
            super(testClass);
            // JUnit constructs the runner once for this class, so all its tests share one server.
            String url = StandInServer.start(0).baseUrl();
            // The web API is served under /v1 of the same server, while the gateway that exchanges
            // sign-in codes uses its root.
            System.setProperty("spotify.api.endpoint", url + "/v1");
            System.setProperty("gateway.endpoint", url);
        }
    }

    /**
     * Signs in as the app does: the gateway exchanges a code for tokens, SpotifyPrefUtils keeps them.
     */
    public static void signIn() throws Exception {
        // The exchange is asynchronous: the callback stores the tokens only once the response is
        // delivered, so signIn cannot return right after this call.
        new PririTecApi().getService().code("test-code", new Callback<RefreshTokenResponse>() {
            @Override public void success(RefreshTokenResponse tokens, Response response) {
                SpotifyPrefUtils.storeTokens(tokens);
            }

            @Override public void failure(RetrofitError error) {
                // RetrofitError is unchecked, so it is rethrown as is; signIn then fails through
                // waitUntil's final assertion once its time runs out.
                throw error;
            }
        });
        // Polling drives the main looper, through which Retrofit delivers callbacks on Android;
        // without it success would never run.
        waitUntil(SpotifyPrefUtils::hasValidAccessToken);
    }

    /**
     * Runs the main looper (and its clock) until the condition holds; background work gets real time.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 150 rounds, each advancing the looper clock by 50 ms and sleeping 20 ms: up to
        // 7.5 s of simulated and about 3 s of real time.
        for (int i = 0; i < 150 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep lets HTTP calls on background threads progress, which idling the
            // looper alone does not.
            Thread.sleep(20);
        }
        // Checked again after the loop so a timeout fails the test instead of passing silently.
        assertTrue(condition.call());
    }

    /**
     * Set by openPicker or by tests that build the picker themselves; every row helper reads views
     * from it, so one of those must run first.
     */
    private AlarmMelodyPickerActivity picker;

    @Before
    public void setUp() throws Exception {
        // PrefUtils keeps the preferences of the first test's context (weakly): drop them
        ReflectionHelpers.setStaticField(PrefUtils.class, "prefs", null);
        // The token preferences were just dropped, so each test signs in again.
        signIn();
    }

    private void openPicker() {
        // setup() takes the activity through create, start, resume and visible, so its rows start
        // loading; callers then wait for the counts.
        picker = Robolectric.buildActivity(AlarmMelodyPickerActivity.class).setup().get();
    }

    private RecyclerView row(int id) {
        return (RecyclerView) picker.findViewById(id);
    }

    private int count(int rowId) {
        return row(rowId).getAdapter().getItemCount();
    }

    private View item(int rowId, int position) throws Exception {
        RecyclerView row = row(rowId);
        // The scroll is repeated inside the condition because a holder exists only for a laid-out
        // position, and layout happens as waitUntil runs the looper; until then
        // findViewHolderForAdapterPosition gives null.
        waitUntil(() -> {
            row.scrollToPosition(position);
            return row.findViewHolderForAdapterPosition(position) != null;
        });
        return row.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int rowId, int position, int textId) throws Exception {
        return ((TextView) item(rowId, position).findViewById(textId)).getText().toString();
    }

    private void click(int rowId, int position) throws Exception {
        item(rowId, position).performClick();
    }

    /**
     * Checks only what reached the result: the OK code and the extras, read back through the
     * picker's own static getters.
     */
    private void assertPicked(Activity activity, String playUri, String type, String name, String author, String art) {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals(playUri, AlarmMelodyPickerActivity.getResultPlayUri(data));
        assertEquals(type, AlarmMelodyPickerActivity.getResultMelodyType(data));
        assertEquals(name, AlarmMelodyPickerActivity.getResultMelodyName(data));
        assertEquals(author, AlarmMelodyPickerActivity.getResultAuthor(data));
        assertTrue(AlarmMelodyPickerActivity.getResultArtUrl(data).matches("http://127\\.0\\.0\\.1:\\d+/art/" + art));
    }

    @Test
    public void rowsFillFromTheLibrary() throws Exception {
        openPicker();
        waitUntil(() -> count(R.id.recyclerSongs) == 50 && count(R.id.recyclerAlbums) == 6
                && count(R.id.recyclerPlaylists) == 5 && count(R.id.recyclerArtists) == 6
                && count(R.id.recyclerRecommended) == 8);
        assertEquals("Morning Lanterns", text(R.id.recyclerSongs, 0, R.id.textSongName));
        assertEquals("The Lantern Keys", text(R.id.recyclerSongs, 0, R.id.textArtistName));
        assertEquals("First Light Parade", text(R.id.recyclerAlbums, 0, R.id.textAlbumName));
        assertEquals("Gentle Wake-Up", text(R.id.recyclerPlaylists, 0, R.id.textPlaylistName));
        assertEquals("The Lantern Keys", text(R.id.recyclerArtists, 0, R.id.textArtistName));
        assertEquals("Sunday Slow Morning", text(R.id.recyclerRecommended, 0, R.id.textName));
        // Once songs are shown, both the row's spinner and its empty-state text must be hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.progressSongs).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.textEmptySongs).getVisibility());
    }

    @Test
    public void scrollingARowToItsEndLoadsTheNextPage() throws Exception {
        openPicker();
        waitUntil(() -> count(R.id.recyclerSongs) == 50);
        // Reading position 49 scrolls the row to its last item, which asks for the next page; the
        // count then grows from 50 to 52, with position 51 named Long Morning 30.
        assertEquals("Long Morning 28", text(R.id.recyclerSongs, 49, R.id.textSongName));
        waitUntil(() -> count(R.id.recyclerSongs) == 52);
        assertEquals("Long Morning 30", text(R.id.recyclerSongs, 51, R.id.textSongName));
    }

    @Test
    public void searchesShowMatchesAndClearingARowSearchRestoresTheRow() throws Exception {
        openPicker();
        waitUntil(() -> count(R.id.recyclerSongs) == 50);
        SearchView search = (SearchView) picker.findViewById(R.id.searchSongs);
        // With submit false the text change alone filters this row, replacing the 50 songs with
        // three matches.
        search.setQuery("sunrise", false);
        waitUntil(() -> count(R.id.recyclerSongs) == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(text(R.id.recyclerSongs, i, R.id.textSongName).toLowerCase().contains("sunrise"));
        }
        // An empty query must bring back the full first page, starting again with its first song.
        search.setQuery("", false);
        waitUntil(() -> count(R.id.recyclerSongs) == 50);
        assertEquals("Morning Lanterns", text(R.id.recyclerSongs, 0, R.id.textSongName));
        // The top search box searches across kinds and fills its own recyclerSearch list, whose
        // rows carry a kind label such as Artist.
        SearchView searchAll = (SearchView) picker.findViewById(R.id.searchView);
        searchAll.setQuery("lantern", false);
        waitUntil(() -> count(R.id.recyclerSearch) == 3);
        assertEquals("The Lantern Keys", text(R.id.recyclerSearch, 0, R.id.textMain));
        assertEquals("Artist", text(R.id.recyclerSearch, 0, R.id.text_entry_type));
        assertEquals("Lantern Road", text(R.id.recyclerSearch, 2, R.id.textMain));
        // a tapped result closes the picker with the keyboard hidden
        click(R.id.recyclerSearch, 0);
        waitUntil(picker::isFinishing);
        assertFalse(shadowOf((InputMethodManager) picker.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void aRowSearchClosedByItsButtonOpensAgain() throws Exception {
        openPicker();
        SearchView search = (SearchView) picker.findViewById(R.id.searchSongs);
        // The box is opened and the looper idled so the expand takes effect before the close
        // button is pressed.
        search.setIconified(false);
        shadowOf(Looper.getMainLooper()).idle();
        // The close button has a framework id that is not public in android.R, so it is looked up
        // by name.
        search.findViewById(picker.getResources().getIdentifier("android:id/search_close_btn", null, null)).performClick();
        assertTrue(search.isIconified());
        search.setIconified(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(search.isIconified());
    }

    @Test
    public void rowsRecycledBeforeTheirArtArrivesLoadItAgain() throws Exception {
        openPicker();
        waitUntil(() -> count(R.id.recyclerPlaylists) == 5 && count(R.id.recyclerSongs) == 50 && count(R.id.recyclerRecommended) == 8
                && count(R.id.recyclerAlbums) == 6 && count(R.id.recyclerArtists) == 6);
        // Each row's adapter is driven by hand to mimic a view recycled while its image is still
        // loading.
        for (int rowId : new int[]{R.id.recyclerPlaylists, R.id.recyclerSongs, R.id.recyclerRecommended, R.id.recyclerAlbums, R.id.recyclerArtists}) {
            RecyclerView.Adapter adapter = row(rowId).getAdapter();
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(row(rowId), 0);
            adapter.onBindViewHolder(holder, 0);
            // Recycling between two binds of the same position, before the first image has
            // arrived, is the case under test.
            adapter.onViewRecycled(holder);
            adapter.onBindViewHolder(holder, 0);
            // The progress view must end up hidden, so the second bind has to load the art itself
            // rather than rely on the first load.
            waitUntil(() -> holder.itemView.findViewById(R.id.progress).getVisibility() == View.GONE);
        }
    }

    @Test
    public void aPickedSongReachesTheAddScreen() throws Exception {
        // Starts from the main screen instead of openPicker, so the picker receives the intent the
        // app itself builds.
        SpotifyAlarmMainActivity main = Robolectric.buildActivity(SpotifyAlarmMainActivity.class).setup().get();
        main.findViewById(R.id.layoutBottomAdd).performClick();
        TextView name = (TextView) main.findViewById(R.id.textMelodyName);
        // a new alarm first gets a recommendation
        waitUntil(() -> name.getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnGoToLibrary).performClick();
        // Robolectric records the launch without starting it, so the picker is built from the
        // recorded intent.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        picker = Robolectric.buildActivity(AlarmMelodyPickerActivity.class, started).setup().get();
        waitUntil(() -> count(R.id.recyclerSongs) == 50);
        click(R.id.recyclerSongs, 0);
        waitUntil(picker::isFinishing);
        assertPicked(picker, "spotify:track:tr01", "song", "Morning Lanterns", "The Lantern Keys", "first-light-parade.png");
        // The picker's result is handed back under the recorded intent; the main screen then shows
        // the song's name, kind and author.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Morning Lanterns", name.getText().toString());
        assertEquals("song", ((TextView) main.findViewById(R.id.textMelodyType)).getText().toString());
        assertEquals("The Lantern Keys", ((TextView) main.findViewById(R.id.textMelodyAuthor)).getText().toString());
    }

    @Test
    public void pickingAnArtistReturnsIt() throws Exception {
        openPicker();
        waitUntil(() -> count(R.id.recyclerArtists) == 6);
        click(R.id.recyclerArtists, 0);
        waitUntil(picker::isFinishing);
        assertPicked(picker, "spotify:artist:ar01", "artist", "The Lantern Keys", "The Lantern Keys", "lantern-keys.png");
    }

    @Test
    public void pickingARecommendationReturnsIt() throws Exception {
        openPicker();
        waitUntil(() -> count(R.id.recyclerRecommended) == 8);
        click(R.id.recyclerRecommended, 0);
        waitUntil(picker::isFinishing);
        assertPicked(picker, "spotify:playlist:pl03", "playlist", "Sunday Slow Morning", "Mornings Editors", "sunday-slow-morning.png");
    }

    @Test
    public void pickingAnAlbumThroughItsDetailScreenReturnsIt() throws Exception {
        // The controller is kept so the picker can be recreated later in the test.
        ActivityController<AlarmMelodyPickerActivity> controller = Robolectric.buildActivity(AlarmMelodyPickerActivity.class).setup();
        picker = controller.get();
        waitUntil(() -> count(R.id.recyclerAlbums) == 6);
        click(R.id.recyclerAlbums, 0);
        // Tapping an album opens its detail screen for a result; the request code is kept to
        // answer the recreated picker.
        ShadowActivity.IntentForResult forResult = shadowOf(picker).getNextStartedActivityForResult();
        Intent started = forResult.intent;
        AlbumActivity detail = Robolectric.buildActivity(AlbumActivity.class, started).setup().get();
        ListView tracks = (ListView) detail.findViewById(R.id.listTracks);
        // The track list must load before choosing; its items are plain strings.
        waitUntil(() -> tracks.getAdapter().getCount() == 4);
        assertEquals("Morning Lanterns", tracks.getAdapter().getItem(0));
        detail.findViewById(R.id.btnChoose).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // the picker was recreated, e.g. turned, while the detail screen was open
        picker = controller.recreate().get();
        // The result comes with null data, so the album must come from what the picker kept across
        // recreation.
        shadowOf(picker).callOnActivityResult(forResult.requestCode, Activity.RESULT_OK, null);
        assertFalse(picker.isFinishing());
        assertPicked(picker, "spotify:album:al01", "album", "First Light Parade", "The Lantern Keys", "first-light-parade.png");
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheRowsLoad() throws Exception {
        // the refresh token from signIn stays
        SpotifyPrefUtils.storeTokens(new Gson().fromJson("{'access_token':'old','expires_in':'0'}", RefreshTokenResponse.class));
        openPicker();
        waitUntil(() -> count(R.id.recyclerSongs) == 50);
        assertTrue(SpotifyPrefUtils.hasValidAccessToken());
    }

    @Test
    public void anExpiredTokenThatCannotBeRefreshedShowsTheErrorText() throws Exception {
        // A refresh token is given this time, and the refresh is expected to fail, so no valid
        // token can be had.
        SpotifyPrefUtils.storeTokens(new Gson().fromJson(
                "{'access_token':'old','expires_in':'0','refresh_token':'revoked'}", RefreshTokenResponse.class));
        openPicker();
        waitUntil(() -> picker.findViewById(R.id.text_error).getVisibility() == View.VISIBLE);
        // On that failure the content and toolbar are hidden, leaving only the error text.
        assertEquals(View.GONE, picker.findViewById(R.id.view_scroll).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.toolbar).getVisibility());
    }
}
