/*
 * Lets the user pick an alarm melody from horizontal shelves of songs, albums, playlists, artists
 * and recommendations, or from a toolbar search, and returns the choice to the calling activity as
 * result extras. A SongPickerPresenter loads each shelf and reports to five
 * MusicRepositoryListener fields, which fill the matching adapter, hide its progress view, and
 * show empty or error views. Every search box turns typing into debounced queries that call
 * presenter.search with the adapter to fill, and only one box is tracked as open at a time.
 * Picking an item calls setMelodyResult and finishes; albums and playlists first open a detail
 * screen and are settled in onActivityResult, with the pending item saved across recreation.
 */
package com.priritec.spotify.ui.music.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.playlist.MusicRepositoryListener;
import com.priritec.alarmlib.core.playlist.entity.MusicRepositoryEntity;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.ui.activity.MusicAlarmActivity;
import com.priritec.spotify.R;
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;
import com.priritec.spotify.core.repository.entity.SpotifyArtist;
import com.priritec.spotify.core.repository.entity.SpotifyPlaylist;
import com.priritec.spotify.core.repository.entity.SpotifySong;
import com.priritec.spotify.core.repository.library.RxSearch;
import com.priritec.spotify.ui.music.SongPickerPresenter;
import com.priritec.spotify.ui.music.adapter.AlbumAdapter;
import com.priritec.spotify.ui.music.adapter.ArtistAdapter;
import com.priritec.spotify.ui.music.adapter.AutoUpdateRecyclerAdapter;
import com.priritec.spotify.ui.music.adapter.PlaylistAdapter;
import com.priritec.spotify.ui.music.adapter.RecommendedAdapter;
import com.priritec.spotify.ui.music.adapter.RetainableAdapter;
import com.priritec.spotify.ui.music.adapter.SearchAdapter;
import com.priritec.spotify.ui.music.adapter.SongAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kaaes.spotify.webapi.android.models.AlbumSimple;
import kaaes.spotify.webapi.android.models.Artist;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.Track;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the click and update listener for every adapter it creates in initViews, so each adapter
 * reports back into this activity.
 */
public class AlarmMelodyPickerActivity extends MusicAlarmActivity implements AutoUpdateRecyclerAdapter.AdapterUpdateListener,
        SongAdapter.OnSongClickListener, AlbumAdapter.OnAlbumClickListener,
        PlaylistAdapter.OnPlaylistClickListener, ArtistAdapter.OnArtistClickListener, SearchAdapter.OnSearchClickListener, RecommendedAdapter.OnRecommendationClickListener {

    /**
     * The offline tooltip stays visible until its button records it as seen; later launches hide
     * it in initViews.
     */
    @BindView(R.id.layoutOfflineModeTooltip) ViewGroup layoutOfflineModeTooltip;
    @BindView(R.id.btnUnderstandOfflineMode) Button btnUnderstandOfflineMode;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.view_scroll) ScrollView scrollView;
    @BindView(R.id.searchView) SearchView searchView;

    @BindView(R.id.layoutHeaderPlaylists) ViewGroup layoutHeaderPlaylists;
    @BindView(R.id.layoutHeaderArtists) ViewGroup layoutHeaderArtists;
    @BindView(R.id.layoutHeaderSongs) ViewGroup layoutHeaderSongs;
    @BindView(R.id.layoutHeaderAlbums) ViewGroup layoutHeaderAlbums;

    /**
     * Per-section search boxes; each is wired by initSearch to the shelf whose adapter it refills.
     */
    @BindView(R.id.searchPlaylists) SearchView searchPlaylistsView;
    @BindView(R.id.searchArtists) SearchView searchArtistsView;
    @BindView(R.id.searchSongs) SearchView searchSongsView;
    @BindView(R.id.searchAlbums) SearchView searchAlbumsView;

    /**
     * Holds the toolbar search results; unlike the shelves it uses a vertical LinearLayoutManager.
     */
    @BindView(R.id.recyclerSearch) RecyclerView recyclerSearch;
    @BindView(R.id.recyclerRecommended) RecyclerView recyclerRecommended;
    @BindView(R.id.recyclerPlaylists) RecyclerView recyclerPlaylists;
    @BindView(R.id.recyclerArtists) RecyclerView recyclerArtists;
    @BindView(R.id.recyclerSongs) RecyclerView recyclerSongs;
    @BindView(R.id.recyclerAlbums) RecyclerView recyclerAlbums;

    /**
     * Each empty text is shown only by a listener's onNoData, and only while its adapter still has
     * zero items.
     */
    @BindView(R.id.textEmptyPlaylist) TextView textEmptyPlaylists;
    @BindView(R.id.textEmptyRecommended) TextView textEmptyRecommended;
    @BindView(R.id.textEmptyArtists) TextView textEmptyArtists;
    @BindView(R.id.textEmptyAlbums) TextView textEmptyAlbums;
    @BindView(R.id.textEmptySongs) TextView textEmptySongs;

    @BindView(R.id.progressPlaylist) View progressPlaylists;
    @BindView(R.id.progressRecommended) View progressRecommended;
    @BindView(R.id.progressArtists) View progressArtists;
    @BindView(R.id.progressAlbums) View progressAlbums;
    @BindView(R.id.progressSongs) View progressSongs;
    /**
     * Made visible by renderEmpty, which hides the toolbar and the scroll view at the same time.
     */
    @BindView(R.id.text_error) TextView textError;

    /**
     * Tell the two detail screens apart in onActivityResult, so the two values must differ.
     */
    private static final int RQ_CODE_PICK_PLAYLIST = 54;
    private static final int RQ_CODE_PICK_ALBUM = 55;
    /**
     * Horizontal nudge applied to a shelf after data arrive, e.g. 240 px to the right with no
     * vertical move.
     */
    private static final int SCROLL_PX = 240;
    /**
     * Created in onCreate and released in onDestroy; every shelf load and search goes through it.
     */
    SongPickerPresenter presenter;
    /**
     * The toolbar search stream; searchSubscriptions holds the four section streams, and onDestroy
     * unsubscribes all of them.
     */
    Subscription searchAllSubscription;
    List<Subscription> searchSubscriptions = new ArrayList<>();
    /**
     * The one search box counted as open; back presses and opening another box close it first.
     */
    private SearchView openedSearchView;
    /**
     * Set just before a detail screen opens and read when that screen returns RESULT_OK; saved in
     * the instance state so a recreated picker can still read it.
     */
    private SpotifyPlaylist requestedPlaylist;
    private SpotifyAlbum requestedAlbum;

    /**
     * The caller reads the outcome from the result Intent with the getResult helpers below.
     */
    public static void startForPickingMelody(MusicAlarmActivity activity, int requestCode) {
        Intent intent = new Intent(activity, AlarmMelodyPickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Each getter reads a key written by setMelodyResult, so the key strings here and there must
     * match; an absent extra gives null.
     */
    public static String getResultPlayUri(Intent data) {
        return data.getStringExtra("playUri");
    }

    public static String getResultArtUrl(Intent data) {
        return data.getStringExtra("artUrl");
    }

    public static String getResultAuthor(Intent data) {
        return data.getStringExtra("melodyAuthor");
    }

    /**
     * Holds one of "song", "artist", "playlist" or "album", as set by the setMelodyResult
     * overloads.
     */
    public static String getResultMelodyType(Intent data) {
        return data.getStringExtra("melodyType");
    }

    public static String getResultMelodyName(Intent data) {
        return data.getStringExtra("melodyName");
    }

    /**
     * Order matters: the layout is set before initViews binds views, the listeners are set before
     * fetchInitialData, and initViews installs the adapters that the listeners cast and fill
     * before any data are requested.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // An album or playlist detail screen may still answer a picker that was recreated.
            requestedPlaylist = (SpotifyPlaylist) savedInstanceState.getSerializable("requestedPlaylist");
            requestedAlbum = (SpotifyAlbum) savedInstanceState.getSerializable("requestedAlbum");
        }
        setContentView(R.layout.activity_music_picker);
        presenter = new SongPickerPresenter();
        presenter.setListenerSongs(songsListener);
        presenter.setListenerAlbums(albumListener);
        presenter.setListenerPlaylists(playlistListener);
        presenter.setListenerArtists(artistListener);
        presenter.setListenerRecommended(recommendedListener);
        initViews();
        presenter.fetchInitialData();
    }

    /**
     * Recording the tooltip as seen makes initViews hide it on later launches; this click hides it
     * right away.
     */
    @OnClick(R.id.btnUnderstandOfflineMode) public void onBtnUnderstandOfflineModeClicked() {
        PrefUtils.onTooltipOfflineMelodySeen();
        layoutOfflineModeTooltip.setVisibility(View.GONE);
    }

    /**
     * On a non-empty list, the song adapter is loaded, refreshed and nudged; an empty list goes to
     * onNoData. A token refresh error replaces the whole screen with the error text, while a plain
     * error only hides the spinner and leaves any shown items.
     */
    private MusicRepositoryListener<List<SpotifySong>> songsListener = new MusicRepositoryListener<List<SpotifySong>>() {
        @Override public void onData(List<SpotifySong> response) {
            AlarmLog.log(response);
            if (response.isEmpty()) {
                onNoData();
                return;
            }
            SongAdapter adapter = (SongAdapter) recyclerSongs.getAdapter();
            // Registers this activity with the adapter; onDestroy undoes it with unsubscribe.
            adapter.subscribe(AlarmMelodyPickerActivity.this);
            adapter.onData(response);
            adapter.notifyDataSetChanged();
            progressSongs.setVisibility(View.GONE);
            recyclerSongs.smoothScrollBy(SCROLL_PX, 0);
        }

        @Override public void onTokenRefreshError(Exception error) {
            AlarmLog.log(error);
            renderEmpty();
            progressSongs.setVisibility(View.GONE);
        }

        @Override public void onError(Exception error) {
            progressSongs.setVisibility(View.GONE);
        }

        // The empty text appears only if nothing was shown before: a first empty response on a
        // zero-item adapter shows it, but an empty response after items were loaded leaves the
        // items and keeps the text hidden.
        @Override public void onNoData() {
            progressSongs.setVisibility(View.GONE);
            if (recyclerSongs.getAdapter().getItemCount() == 0) {
                textEmptySongs.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Same handling as songsListener, applied to the artist shelf and its own progress and empty
     * views.
     */
    private MusicRepositoryListener<List<SpotifyArtist>> artistListener = new MusicRepositoryListener<List<SpotifyArtist>>() {
        @Override public void onData(List<SpotifyArtist> response) {
            AlarmLog.log(response);
            if (response.isEmpty()) {
                onNoData();
                return;
            }
            ArtistAdapter adapter = (ArtistAdapter) recyclerArtists.getAdapter();
            adapter.subscribe(AlarmMelodyPickerActivity.this);
            adapter.onData(response);
            adapter.notifyDataSetChanged();
            progressArtists.setVisibility(View.GONE);
            recyclerArtists.smoothScrollBy(SCROLL_PX, 0);
        }

        @Override public void onTokenRefreshError(Exception error) {
            AlarmLog.log(error);
            renderEmpty();
            progressArtists.setVisibility(View.GONE);
        }

        @Override public void onError(Exception error) {
            progressArtists.setVisibility(View.GONE);
        }

        @Override public void onNoData() {
            progressArtists.setVisibility(View.GONE);
            if (recyclerArtists.getAdapter().getItemCount() == 0) {
                textEmptyArtists.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Same handling as songsListener, applied to the album shelf.
     */
    private MusicRepositoryListener<List<SpotifyAlbum>> albumListener = new MusicRepositoryListener<List<SpotifyAlbum>>() {
        @Override public void onData(List<SpotifyAlbum> response) {
            AlarmLog.log(response);
            if (response.isEmpty()) {
                onNoData();
                return;
            }
            AlbumAdapter adapter = (AlbumAdapter) recyclerAlbums.getAdapter();
            adapter.subscribe(AlarmMelodyPickerActivity.this);
            adapter.onData(response);
            adapter.notifyDataSetChanged();
            progressAlbums.setVisibility(View.GONE);
            recyclerAlbums.smoothScrollBy(SCROLL_PX, 0);
        }

        @Override public void onTokenRefreshError(Exception error) {
            AlarmLog.log(error);
            renderEmpty();
            progressAlbums.setVisibility(View.GONE);
        }

        @Override public void onError(Exception error) {
            progressAlbums.setVisibility(View.GONE);
        }

        @Override public void onNoData() {
            progressAlbums.setVisibility(View.GONE);
            if (recyclerAlbums.getAdapter().getItemCount() == 0) {
                textEmptyAlbums.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Same handling as songsListener, applied to the playlist shelf.
     */
    private MusicRepositoryListener<List<SpotifyPlaylist>> playlistListener = new MusicRepositoryListener<List<SpotifyPlaylist>>() {
        @Override public void onData(List<SpotifyPlaylist> response) {
            AlarmLog.log(response);
            if (response.isEmpty()) {
                onNoData();
                return;
            }
            PlaylistAdapter adapter = (PlaylistAdapter) recyclerPlaylists.getAdapter();
            adapter.subscribe(AlarmMelodyPickerActivity.this);
            adapter.onData(response);
            adapter.notifyDataSetChanged();
            progressPlaylists.setVisibility(View.GONE);
            recyclerPlaylists.smoothScrollBy(SCROLL_PX, 0);
        }

        @Override public void onTokenRefreshError(Exception error) {
            AlarmLog.log(error);
            renderEmpty();
            progressPlaylists.setVisibility(View.GONE);
        }

        @Override public void onError(Exception error) {
            progressPlaylists.setVisibility(View.GONE);
        }

        @Override public void onNoData() {
            progressPlaylists.setVisibility(View.GONE);
            if (recyclerPlaylists.getAdapter().getItemCount() == 0) {
                textEmptyPlaylists.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Like the other listeners, except that this activity is not registered with the recommended
     * adapter, and onDestroy does not unregister it.
     */
    private MusicRepositoryListener<List<MusicRepositoryEntity>> recommendedListener = new MusicRepositoryListener<List<MusicRepositoryEntity>>() {

        @Override public void onData(List<MusicRepositoryEntity> response) {
            AlarmLog.log(response);
            if (response.isEmpty()) {
                onNoData();
                return;
            }
            RecommendedAdapter adapter = (RecommendedAdapter) recyclerRecommended.getAdapter();
            adapter.onData(response);
            adapter.notifyDataSetChanged();
            progressRecommended.setVisibility(View.GONE);
            recyclerRecommended.smoothScrollBy(SCROLL_PX, 0);
        }

        @Override public void onTokenRefreshError(Exception error) {
            AlarmLog.log(error);
            renderEmpty();
            progressRecommended.setVisibility(View.GONE);
        }

        @Override public void onError(Exception error) {
            progressRecommended.setVisibility(View.GONE);
        }

        @Override public void onNoData() {
            progressRecommended.setVisibility(View.GONE);
            if (recyclerRecommended.getAdapter().getItemCount() == 0) {
                textEmptyRecommended.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Releases the presenter, stops every search stream so no debounced query reaches a destroyed
     * view, and unregisters this activity from the four shelf adapters; only the song adapter also
     * gets onDestroy.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        if (searchAllSubscription != null && !searchAllSubscription.isUnsubscribed()) {
            searchAllSubscription.unsubscribe();
        }
        if (!searchSubscriptions.isEmpty()) {
            for (Subscription searchSub : searchSubscriptions) {
                if (!searchSub.isUnsubscribed()) {
                    searchSub.unsubscribe();
                }
            }
            // Clearing the list keeps released subscriptions from being handled a second time.
            searchSubscriptions.clear();
        }

        // Null checks cover adapters that were never installed.
        SongAdapter adapterSongs = (SongAdapter) recyclerSongs.getAdapter();
        if (adapterSongs != null) {
            adapterSongs.unsubscribe(this);
            adapterSongs.onDestroy();
        }
        AlbumAdapter adapterAlbum = (AlbumAdapter) recyclerAlbums.getAdapter();
        if (adapterAlbum != null) {
            adapterAlbum.unsubscribe(this);
        }
        PlaylistAdapter adapterPlaylist = (PlaylistAdapter) recyclerPlaylists.getAdapter();
        if (adapterPlaylist != null) {
            adapterPlaylist.unsubscribe(this);
        }
        ArtistAdapter adapterArtists = (ArtistAdapter) recyclerArtists.getAdapter();
        if (adapterArtists != null) {
            adapterArtists.unsubscribe(this);
        }
    }

    /**
     * Forwards the adapter's count and class unchanged, so the presenter can tell which shelf
     * reported.
     */
    @Override public void onNext(int count, Class adapterClass) {
        presenter.onNext(count, adapterClass);
    }

    /**
     * setResult runs before finish so the caller receives the song; the other direct picks follow
     * the same order.
     */
    @Override public void onSongClicked(SpotifySong song) {
        setMelodyResult(song);
        StatsLogger.log("melody_select_song");
        renderSelectedMelody(song);
        finish();
    }

    /**
     * The album is kept because the detail screen's returned Intent is not read; onActivityResult
     * builds the result from this field.
     */
    @Override public void onAlbumClicked(View sharedElement, SpotifyAlbum album) {
        requestedAlbum = album;
        AlbumActivity.create(this, album, sharedElement, RQ_CODE_PICK_ALBUM);
    }

    /**
     * Picks the whole album straight from the shelf, with no detail screen.
     */
    @Override public void onAlbumAdded(SpotifyAlbum album) {
        renderSelectedMelody(album);
        StatsLogger.log("melody_select_album");
        setMelodyResult(album);
        finish();
    }

    /**
     * Only RESULT_OK is handled, and only for the two detail request codes. The pending item
     * becomes the result, and the result is delivered when this activity finishes.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_CODE_PICK_PLAYLIST:
                    setMelodyResult(requestedPlaylist);
                    renderSelectedMelody(requestedPlaylist);
                    // Clearing the field keeps a finished pick from being reused or saved again in
                    // the instance state.
                    requestedPlaylist = null;
                    break;
                case RQ_CODE_PICK_ALBUM:
                    setMelodyResult(requestedAlbum);
                    renderSelectedMelody(requestedAlbum);
                    requestedAlbum = null;
                    break;
            }
        }
    }

    /**
     * Null fields are saved too and come back as null in onCreate.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("requestedPlaylist", requestedPlaylist);
        outState.putSerializable("requestedAlbum", requestedAlbum);
    }

    /**
     * Mirrors onAlbumClicked: remember the playlist, then open its detail screen for a result.
     */
    @Override public void onPlaylistClicked(View sharedView, SpotifyPlaylist playlist) {
        requestedPlaylist = playlist;
        PlaylistActivity.create(this, playlist, sharedView, RQ_CODE_PICK_PLAYLIST);
    }

    @Override public void onPlaylistAdded(SpotifyPlaylist playlist) {
        setMelodyResult(playlist);
        StatsLogger.log("melody_select_playlist");
        renderSelectedMelody(playlist);
        finish();
    }

    @Override public void onArtistAdded(SpotifyArtist artist) {
        renderSelectedMelody(artist);
        StatsLogger.log("melody_select_artist");
        setMelodyResult(artist);
        finish();
    }

    /**
     * Picks the setMelodyResult overload by runtime type, checked in the order shown; an entity of
     * any other type sets no result, but the activity still finishes.
     */
    @Override public void onRecommendationClicked(MusicRepositoryEntity recommended) {
        StatsLogger.log("melody_select_recommended");
        if (recommended instanceof SpotifyPlaylist) {
            setMelodyResult((SpotifyPlaylist) recommended);
        } else if (recommended instanceof SpotifyAlbum) {
            setMelodyResult((SpotifyAlbum) recommended);
        } else if (recommended instanceof SpotifySong) {
            setMelodyResult((SpotifySong) recommended);
        } else if (recommended instanceof SpotifyArtist) {
            setMelodyResult((SpotifyArtist) recommended);
        }
        finish();
    }

    @Override public void onArtistClicked(View sharedView, SpotifyArtist artist) {
    }

    /**
     * With a search box open, the first back press only closes it and a second one leaves the
     * screen.
     */
    @Override public void onBackPressed() {
        if (openedSearchView != null) {
            closeOpenedSearchView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds views, hides the tooltip if it was seen, installs layout managers and empty adapters,
     * styles the toolbar and status bar, then wires the toolbar search and the four section
     * searches.
     */
    private void initViews() {
        ButterKnife.bind(this);
        if (PrefUtils.hasTooltipOfflineMelodyBeenSeen()) {
            layoutOfflineModeTooltip.setVisibility(View.GONE);
        }
        recyclerSongs.setLayoutManager(new LinearLayoutManager(MusicAlarmApp.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerAlbums.setLayoutManager(new LinearLayoutManager(MusicAlarmApp.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerPlaylists.setLayoutManager(new LinearLayoutManager(MusicAlarmApp.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerArtists.setLayoutManager(new LinearLayoutManager(MusicAlarmApp.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerRecommended.setLayoutManager(new LinearLayoutManager(MusicAlarmApp.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerSearch.setLayoutManager(new LinearLayoutManager(MusicAlarmApp.getContext()));
        // The adapters start empty; listeners and searches later fill them, and onDestroy casts
        // back to these exact types.
        recyclerPlaylists.setAdapter(new PlaylistAdapter(this, this, new ArrayList<SpotifyPlaylist>()));
        recyclerAlbums.setAdapter(new AlbumAdapter(this, this, new ArrayList<SpotifyAlbum>()));
        recyclerSongs.setAdapter(new SongAdapter(this, this, new ArrayList<SpotifySong>()));
        recyclerArtists.setAdapter(new ArtistAdapter(this, this, new ArrayList<SpotifyArtist>()));
        recyclerRecommended.setAdapter(new RecommendedAdapter(this, this, new ArrayList<MusicRepositoryEntity>()));
        recyclerSearch.setAdapter(new SearchAdapter(this, this, new ArrayList<>()));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Status bar coloring needs API 21 or higher; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.BackgroundToolbar, null));
        }
        // The navigation icon goes through onBackPressed, so it also closes an open search box
        // first.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        // Debouncing waits 300 ms after the last change, so typing "rock" quickly sends one query
        // instead of four; results arrive on the main thread because they touch the adapter. An
        // empty query clears the results list instead of searching.
        searchAllSubscription = RxSearch.fromSearchView(searchView)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                    }

                    @Override public void onNext(String query) {
                        SearchAdapter adapter = (SearchAdapter) recyclerSearch.getAdapter();
                        if (!query.isEmpty()) {
                            presenter.search(query, adapter);
                        } else {
                            adapter.onData(new ArrayList<>());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

        // The framework view id is looked up by name; getIdentifier gives 0 when it is missing,
        // and then no close listener is attached.
        int searchCloseButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        if (searchCloseButtonId > 0) {
            View closeButton = searchView.findViewById(searchCloseButtonId);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Closing also brings back the up arrow that was hidden when the toolbar box
                    // opened.
                    closeOpenedSearchView();
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            });
        }

        // Opening the toolbar box hides the up arrow and makes it the open box, closing any
        // section box first.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                searchViewOpened(searchView);
            }
        });
        searchView.setLayoutParams(new Toolbar.LayoutParams(Gravity.RIGHT));
        // Looks up the search text field the same way to tint its hint; a missing field is
        // skipped.
        int searchSrcTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = (TextView) searchView.findViewById(searchSrcTextId);
        if (searchText != null) {
            searchText.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.ColorTextSecondary, null));
        }

        // A non-empty query searches into the playlist adapter; an empty one calls retain on it,
        // which is also what happens when the box closes, and refreshes the shelf.
        initSearch(searchPlaylistsView, recyclerPlaylists, new SearchObserver() {
            @Override public void onNext(String query) {
                PlaylistAdapter adapter = (PlaylistAdapter) recyclerPlaylists.getAdapter();
                if (!query.isEmpty()) {
                    presenter.search(query, adapter);
                } else {
                    adapter.retain();
                    adapter.notifyDataSetChanged();
                }
            }
        }, layoutHeaderPlaylists);

        initSearch(searchArtistsView, recyclerArtists, new SearchObserver() {
            @Override public void onNext(String query) {
                ArtistAdapter adapter = (ArtistAdapter) recyclerArtists.getAdapter();
                if (!query.isEmpty()) {
                    presenter.search(query, adapter);
                } else {
                    adapter.retain();
                    adapter.notifyDataSetChanged();
                }
            }
        }, layoutHeaderArtists);

        initSearch(searchSongsView, recyclerSongs, new SearchObserver() {
            @Override public void onNext(String query) {
                SongAdapter adapter = (SongAdapter) recyclerSongs.getAdapter();
                if (!query.isEmpty()) {
                    presenter.search(query, adapter);
                } else {
                    adapter.retain();
                    adapter.notifyDataSetChanged();
                }
            }
        }, layoutHeaderSongs);

        initSearch(searchAlbumsView, recyclerAlbums, new SearchObserver() {
            @Override public void onNext(String query) {
                AlbumAdapter adapter = (AlbumAdapter) recyclerAlbums.getAdapter();
                if (!query.isEmpty()) {
                    presenter.search(query, adapter);
                } else {
                    adapter.retain();
                    adapter.notifyDataSetChanged();
                }
            }
        }, layoutHeaderAlbums);
    }

    /**
     * Stores the subscription for onDestroy, then sets the open, close and hint behavior for one
     * section box and its shelf.
     */
    private void initSearch(final SearchView searchItemView, final RecyclerView recycler, SearchObserver observer,
                            final ViewGroup headerView) {
        searchSubscriptions.add(RxSearch.fromSearchView(searchItemView)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer));
        searchItemView.setOnSearchClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Scrolls so the section header's Y position sits at the top of the scroll view.
                scrollView.scrollTo(0, (int) headerView.getY());
                // Posting defers searchViewOpened until after this click and the scroll have run,
                // since it may close another box.
                scrollView.post(new Runnable() {
                    @Override public void run() {
                        searchViewOpened(searchItemView);
                    }
                });
            }
        });
        searchItemView.setOnCloseListener(new SearchView.OnCloseListener() {
            // Returning false keeps SearchView's default close behavior of collapsing the box.
            @Override public boolean onClose() {
                // A box closed by its own close button is no longer the open one.
                if (openedSearchView == searchItemView) openedSearchView = null;
                ((RetainableAdapter) recycler.getAdapter()).retain();
                recycler.getAdapter().notifyDataSetChanged();
                return false;
            }
        });
        TextView searchText = (TextView) searchItemView.findViewById(searchItemView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null));
        if (searchText != null) {
            searchText.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.ColorTextSecondary, null));
        }
    }

    /**
     * Does nothing when no view has focus, since there is no window token to hide from.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Keeps a single open box: opening a second clears and collapses the first before recording
     * the new one.
     */
    private void searchViewOpened(SearchView searchView) {
        if (openedSearchView != null) {
            closeOpenedSearchView();
        }
        openedSearchView = searchView;
    }

    /**
     * Passing false to setQuery clears the text without submitting it; the field is reset even
     * when no box was open.
     */
    private void closeOpenedSearchView() {
        if (openedSearchView != null) {
            openedSearchView.setQuery("", false);
            openedSearchView.setIconified(true);
        }
        openedSearchView = null;
    }

    /**
     * Each renderSelectedMelody overload passes the item's art URL to renderMelodyArt.
     */
    private void renderSelectedMelody(SpotifyAlbum album) {
        renderMelodyArt(album.getArtUrl());
    }

    private void renderSelectedMelody(SpotifyArtist artist) {
        renderMelodyArt(artist.getArtUrl());
    }

    private void renderSelectedMelody(SpotifySong song) {
        renderMelodyArt(song.getArtUrl());
    }

    private void renderSelectedMelody(SpotifyPlaylist playlist) {
        renderMelodyArt(playlist.getArtUrl());
    }

    private void renderMelodyArt(String artUrl) {
    }

    /**
     * A song result uses its own name as the melody name and its artist as the author.
     */
    private void setMelodyResult(SpotifySong song) {
        setMelodyResult(song.getUriToPlay(), "song", song.getName(),
                song.getArtUrl(), song.getArtistName());
        hideSoftKeyboard();
    }

    /**
     * An artist result uses the artist name for both the melody name and the author.
     */
    private void setMelodyResult(SpotifyArtist artist) {
        setMelodyResult(artist.getUriToPlay(), "artist",
                artist.getArtistName(), artist.getArtUrl(), artist.getArtistName());
        hideSoftKeyboard();
    }

    /**
     * A playlist result uses the owner name as the author.
     */
    private void setMelodyResult(SpotifyPlaylist playlist) {
        setMelodyResult(playlist.getUriToPlay(), "playlist",
                playlist.getName(), playlist.getArtUrl(), playlist.getOwnerName());
        hideSoftKeyboard();
    }

    private void setMelodyResult(SpotifyAlbum album) {
        setMelodyResult(album.getUriToPlay(), "album",
                album.getName(), album.getArtUrl(), album.getArtistName());
        hideSoftKeyboard();
    }

    /**
     * Builds the extras the getResult helpers read; setResult replaces any earlier result, so only
     * the last call before finish reaches the caller.
     */
    private void setMelodyResult(String uriToPlay, String melodyType, String melodyName, String artUrl, String artistName) {
        Intent results = new Intent()
                .putExtra("playUri", uriToPlay)
                .putExtra("melodyName", melodyName)
                .putExtra("melodyType", melodyType)
                .putExtra("artUrl", artUrl)
                .putExtra("melodyAuthor", artistName);
        setResult(RESULT_OK, results);
    }

    /**
     * Search results arrive as web API model objects and are wrapped in the app's entity types
     * before setMelodyResult; a result of any other type sets nothing, but the activity still
     * finishes.
     */
    @Override public void onSearchClicked(View sharedElement, Object searchResult) {
        if (searchResult instanceof AlbumSimple) {
            setMelodyResult(new SpotifyAlbum((AlbumSimple) searchResult));
        } else if (searchResult instanceof Artist) {
            setMelodyResult(new SpotifyArtist((Artist) searchResult));
        } else if (searchResult instanceof PlaylistSimple) {
            setMelodyResult(new SpotifyPlaylist((PlaylistSimple) searchResult));
        } else if (searchResult instanceof Track) {
            setMelodyResult(new SpotifySong((Track) searchResult));
        }

        hideSoftKeyboard();
        finish();
    }

    /**
     * Called from every listener's token refresh error; nothing here shows the toolbar or content
     * again.
     */
    protected void renderEmpty() {
        toolbar.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        textError.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores completion and errors so each section only writes onNext; after an error the stream
     * ends and that box stops searching.
     */
    private abstract class SearchObserver implements rx.Observer<String> {
        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable e) {

        }
    }
}
