/*
 * Feeds the alarm song picker's rows. Recommendations go straight to their listener. The four
 * library rows (songs, albums, playlists, artists) are loaded in pages of COUNT from a repository
 * that is created only once a usable access token exists, either already stored or just obtained
 * from the refresh call. Every page and search subscription joins one CompositeSubscription, so
 * onDestroy stops them all, and the other callbacks check that composite to drop late answers.
 * nextOffsets ties page loading to the adapters' onNext calls, and searches keeps one running
 * search per adapter. The listeners must be set before fetchInitialData, because the callbacks
 * call them without null checks.
 */
package com.priritec.spotify.ui.music;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.priritec.alarmlib.core.playlist.MusicRepositoryListener;
import com.priritec.alarmlib.core.playlist.entity.MusicRepositoryEntity;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.spotify.core.SpotifyPrefUtils;
import com.priritec.spotify.core.repository.MusicRecommendationRepository;
import com.priritec.spotify.core.repository.SpotifyMusicRepository;
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;
import com.priritec.spotify.core.repository.entity.SpotifyArtist;
import com.priritec.spotify.core.repository.entity.SpotifyPlaylist;
import com.priritec.spotify.core.repository.entity.SpotifySong;
import com.priritec.spotify.core.token.PririTecApi;
import com.priritec.spotify.core.token.RefreshTokenResponse;
import com.priritec.spotify.ui.music.adapter.AlbumAdapter;
import com.priritec.spotify.ui.music.adapter.ArtistAdapter;
import com.priritec.spotify.ui.music.adapter.MusicEntityAdapter;
import com.priritec.spotify.ui.music.adapter.PlaylistAdapter;
import com.priritec.spotify.ui.music.adapter.RetainableAdapter;
import com.priritec.spotify.ui.music.adapter.SongAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kaaes.spotify.webapi.android.models.AlbumSimple;
import kaaes.spotify.webapi.android.models.Artist;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.Track;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the picker's rows: the user's saved songs, albums, playlists and followed artists page by
 * page from SpotifyMusicRepository, and the recommendations. A stored token that is no longer
 * valid is refreshed through the gateway first; if that fails, every library listener gets
 * onTokenRefreshError.
 */
public class SongPickerPresenter {

    /**
     * The repository's page size. A shorter page is the last one.
     */
    private static final int COUNT = 50;

    /**
     * Web API search results to the app's entities, for the rows' own search boxes.
     */
    private static final Func1<List<?>, List<Object>> TO_ENTITIES = new Func1<List<?>, List<Object>>() {
        // Keeps the input order and drops any item that is none of the four model types; for
        // example [Track, Artist, String] becomes [SpotifySong, SpotifyArtist].
        @Override
        public List<Object> call(List<?> items) {
            List<Object> entities = new ArrayList<>();
            for (Object item : items) {
                if (item instanceof Track) {
                    entities.add(new SpotifySong((Track) item));
                } else if (item instanceof AlbumSimple) {
                    entities.add(new SpotifyAlbum((AlbumSimple) item));
                } else if (item instanceof Artist) {
                    entities.add(new SpotifyArtist((Artist) item));
                } else if (item instanceof PlaylistSimple) {
                    entities.add(new SpotifyPlaylist((PlaylistSimple) item));
                }
            }
            return entities;
        }
    };

    /**
     * Each row's listener receives its pages, onNoData, onError and onTokenRefreshError; the
     * recommended listener only ever gets onData or onNoData.
     */
    private MusicRepositoryListener<List<SpotifySong>> listenerSongs;
    private MusicRepositoryListener<List<SpotifyAlbum>> listenerAlbums;
    private MusicRepositoryListener<List<SpotifyPlaylist>> listenerPlaylists;
    private MusicRepositoryListener<List<SpotifyArtist>> listenerArtists;
    private MusicRepositoryListener<List<MusicRepositoryEntity>> listenerRecommended;

    /**
     * Null until loadLibrary runs, which is why search and onDestroy test it before use.
     */
    private SpotifyMusicRepository repository;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Per row (entity class): the offset of its next page, present only while the row's last page
     * was full and no request for the next one is running.
     */
    private final Map<Class, Integer> nextOffsets = new HashMap<>();
    /**
     * The running search for each adapter instance, so search can cancel it when a newer query for
     * the same adapter arrives.
     */
    private final Map<MusicEntityAdapter, Subscription> searches = new HashMap<>();

    public void setListenerSongs(MusicRepositoryListener<List<SpotifySong>> listener) {
        listenerSongs = listener;
    }

    public void setListenerAlbums(MusicRepositoryListener<List<SpotifyAlbum>> listener) {
        listenerAlbums = listener;
    }

    public void setListenerPlaylists(MusicRepositoryListener<List<SpotifyPlaylist>> listener) {
        listenerPlaylists = listener;
    }

    public void setListenerArtists(MusicRepositoryListener<List<SpotifyArtist>> listener) {
        listenerArtists = listener;
    }

    public void setListenerRecommended(MusicRepositoryListener<List<MusicRepositoryEntity>> listener) {
        listenerRecommended = listener;
    }

    public void fetchInitialData() {
        // Recommendations are requested whatever the token state, so they can show even when the
        // refresh below fails.
        MusicRecommendationRepository.getRecommended(new MusicRecommendationRepository.MusicRecommendationListener() {
            @Override
            public void onRecommendationAvailable(@NonNull List<MusicRepositoryEntity> recommendations) {
                // After onDestroy the composite reports unsubscribed, so a late answer is dropped
                // instead of reaching a torn-down screen.
                if (subscriptions.isUnsubscribed()) {
                    return;
                }
                if (recommendations.isEmpty()) {
                    listenerRecommended.onNoData();
                } else {
                    listenerRecommended.onData(recommendations);
                }
            }
        });
        // With a usable stored token the library loads at once; otherwise loading waits for the
        // refresh callback.
        if (SpotifyPrefUtils.hasValidAccessToken()) {
            loadLibrary();
            return;
        }
        new PririTecApi().getService().refreshToken(SpotifyPrefUtils.getSpotifyRefreshToken(), new Callback<RefreshTokenResponse>() {
            @Override
            public void success(RefreshTokenResponse tokens, Response response) {
                if (!subscriptions.isUnsubscribed()) {
                    // The tokens are stored before loadLibrary, so the library requests start only
                    // after the stored token has been replaced.
                    SpotifyPrefUtils.storeTokens(tokens);
                    loadLibrary();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!subscriptions.isUnsubscribed()) {
                    // Only the four library rows hear of the failure; the recommendations row is
                    // served on its own above.
                    listenerSongs.onTokenRefreshError(error);
                    listenerAlbums.onTokenRefreshError(error);
                    listenerPlaylists.onTokenRefreshError(error);
                    listenerArtists.onTokenRefreshError(error);
                }
            }
        });
    }

    private void loadLibrary() {
        // A new repository for this load; all four first-page requests are started here, each at
        // offset 0.
        repository = new SpotifyMusicRepository();
        loadPage(SpotifySong.class, 0);
        loadPage(SpotifyAlbum.class, 0);
        loadPage(SpotifyPlaylist.class, 0);
        loadPage(SpotifyArtist.class, 0);
    }

    /**
     * A row's adapter holds count items and nears its end: the row's next page is loaded if the
     * count is where that page starts (a row showing search results has another count).
     */
    public void onNext(int count, Class adapterClass) {
        // Example: a full first page of songs stores 50; onNext(50, SpotifySong.class) matches,
        // removes the entry and loads offset 50, while onNext(23, ...) from a row showing search
        // results does nothing.
        Integer next = nextOffsets.get(adapterClass);
        if (next != null && next == count) {
            // Removing the entry first means repeated calls with the same count start only one
            // request; the entry returns only if that page is full too.
            nextOffsets.remove(adapterClass);
            loadPage(adapterClass, count);
        }
    }

    /**
     * Any type other than the four row classes is ignored; the repository must already exist, so
     * this runs only after loadLibrary.
     */
    private void loadPage(Class type, int offset) {
        if (type == SpotifySong.class) {
            deliver(type, offset, repository.getSavedSongs(offset), listenerSongs);
        } else if (type == SpotifyAlbum.class) {
            deliver(type, offset, repository.getAlbums(offset), listenerAlbums);
        } else if (type == SpotifyPlaylist.class) {
            deliver(type, offset, repository.getPlaylists(offset), listenerPlaylists);
        } else if (type == SpotifyArtist.class) {
            deliver(type, offset, repository.getArtists(offset), listenerArtists);
        }
    }

    /**
     * Subscribes to one page and routes it to the row's listener; the subscription joins the
     * composite so onDestroy cancels it.
     */
    private <T> void deliver(final Class type, final int offset, Observable<List<T>> page, final MusicRepositoryListener<List<T>> listener) {
        subscriptions.add(page.subscribe(new Observer<List<T>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                AlarmLog.log(e);
                // The throwable is wrapped in an Exception for the listener; no next offset is
                // stored, so that row stops paging.
                listener.onError(new Exception(e));
            }

            @Override
            public void onNext(List<T> items) {
                // Only a page of exactly COUNT items can have a successor: 50 items at offset 100
                // put the next page at 150, while 49 items end paging for the row.
                if (items.size() == COUNT) {
                    nextOffsets.put(type, offset + COUNT);
                }
                // An empty page, whether first or later, is reported as onNoData.
                if (items.isEmpty()) {
                    listener.onNoData();
                } else {
                    listener.onData(items);
                }
            }
        }));
    }

    /**
     * The search-all adapter gets the four searches' Web API models; a row's adapter gets the
     * search of its own type as entities, after it saved its list (trySave) for a later retain().
     * A newer search for the same adapter cancels the older one.
     */
    public void search(String query, final MusicEntityAdapter adapter) {
        // Before the library has loaded there is no repository, and the query is dropped.
        if (repository == null) {
            return;
        }
        Observable<? extends List<?>> found = null;
        if (adapter instanceof SongAdapter) {
            found = repository.searchTracks(query);
        } else if (adapter instanceof AlbumAdapter) {
            found = repository.searchAlbums(query);
        } else if (adapter instanceof ArtistAdapter) {
            found = repository.searchArtists(query);
        } else if (adapter instanceof PlaylistAdapter) {
            found = repository.searchPlaylists(query);
        }
        // An adapter of none of the four row types gets the combined search unmapped; a row
        // adapter gets its single type mapped through TO_ENTITIES.
        Observable<List<Object>> results = found == null ? repository.search(query) : found.map(TO_ENTITIES);
        // Removing the older search from the composite also unsubscribes it, so its results can no
        // longer overwrite the new ones.
        Subscription previous = searches.remove(adapter);
        if (previous != null) {
            subscriptions.remove(previous);
        }
        Subscription subscription = results.subscribe(new Observer<List<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed search is only logged, and the adapter keeps whatever it already
                // showed.
                AlarmLog.log(e);
            }

            @Override
            public void onNext(List<Object> items) {
                // trySave keeps only the first saved list, so after a second search the library
                // list is still the one retain restores; clear then gives onData an empty list to
                // fill.
                if (adapter instanceof RetainableAdapter) {
                    ((RetainableAdapter) adapter).trySave();
                    ((RetainableAdapter) adapter).clear();
                }
                adapter.onData(items);
                ((RecyclerView.Adapter) adapter).notifyDataSetChanged();
            }
        });
        // Tracked both per adapter and in the composite, so either a newer search or onDestroy can
        // cancel it.
        searches.put(adapter, subscription);
        subscriptions.add(subscription);
    }

    public void onDestroy() {
        // Cancels every page and search still running and makes later token and recommendation
        // callbacks return early; the repository is destroyed only if loadLibrary created it.
        subscriptions.unsubscribe();
        if (repository != null) {
            repository.destroy();
        }
    }
}
