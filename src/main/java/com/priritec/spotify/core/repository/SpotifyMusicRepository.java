/*
 * Wraps the Spotify Web API for the alarm app's music picker. Each fetch method builds an
 * Observable that does nothing until it is subscribed; it then makes one blocking service call on
 * an io thread, turns the returned page into the app's own entity types and delivers a single list
 * on the Android main thread. The library fetches (saved songs, saved albums, followed artists,
 * own playlists) take an offset and ask for pages of COUNT items. The search methods return the
 * raw library models, and search() joins four of them into one mixed list. Every method reads the
 * one service built by the constructor.
 */
package com.priritec.spotify.core.repository;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.priritec.alarmlib.core.playlist.MusicRepositoryImpl;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.spotify.core.SpotifyPrefUtils;
import com.priritec.spotify.core.repository.api.GetMeCallbackImpl;
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;
import com.priritec.spotify.core.repository.entity.SpotifyArtist;
import com.priritec.spotify.core.repository.entity.SpotifyPlaylist;
import com.priritec.spotify.core.repository.entity.SpotifySong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.AlbumSimple;
import kaaes.spotify.webapi.android.models.AlbumsPager;
import kaaes.spotify.webapi.android.models.Artist;
import kaaes.spotify.webapi.android.models.ArtistsCursorPager;
import kaaes.spotify.webapi.android.models.ArtistsPager;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.PlaylistsPager;
import kaaes.spotify.webapi.android.models.SavedAlbum;
import kaaes.spotify.webapi.android.models.SavedTrack;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.TracksPager;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

public class SpotifyMusicRepository extends MusicRepositoryImpl {
    /**
     * Shared by all instances; construction raises it only from 0 to 1, while each destroy() call
     * lowers it by one.
     */
    private static AtomicInteger references = new AtomicInteger();

    /**
     * Page size sent as LIMIT by every paged fetch, so an offset of 100 asks for items 100 to 149.
     */
    private static final int COUNT = 50;

    /**
     * Starts one hour before the moment this repository is built.
     */
    DateTime refreshInterval = DateTime.now().minusHours(1);
    SpotifyService service;

    /**
     * Builds the service from the access token stored in preferences, so a token must be saved
     * before construction. The profile request below uses the callback form and so runs
     * asynchronously; GetMeCallbackImpl handles its result.
     */
    public SpotifyMusicRepository() {
        SpotifyApi api = new SpotifyApi();

        api.setAccessToken(SpotifyPrefUtils.getSpotifyAccessToken());
        service = api.getService();
        service.getMe(new GetMeCallbackImpl());

        if (references.intValue() == 0) {
            references.incrementAndGet();
        }
    }

    /**
     * Subscribes to the first page of each of the four library fetches on a new repository. The
     * four requests run independently on io threads; the emitted lists are ignored and only errors
     * are logged.
     */
    public static void preFetch() {
        SpotifyMusicRepository repository = new SpotifyMusicRepository();
        repository.getAlbums(0)
                .subscribe(new Observer<List<SpotifyAlbum>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AlarmLog.log(e);
                    }

                    @Override
                    public void onNext(List<SpotifyAlbum> albums) {

                    }
                });

        repository.getPlaylists(0)
                .subscribe(new Observer<List<SpotifyPlaylist>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AlarmLog.log(e);
                    }

                    @Override
                    public void onNext(List<SpotifyPlaylist> playlists) {

                    }
                });

        repository.getSavedSongs(0)
                .subscribe(new Observer<List<SpotifySong>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AlarmLog.log(e);
                    }

                    @Override
                    public void onNext(List<SpotifySong> songs) {

                    }
                });

        repository.getArtists(0)
                .subscribe(new Observer<List<SpotifyArtist>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AlarmLog.log(e);
                    }

                    @Override
                    public void onNext(List<SpotifyArtist> artist) {

                    }
                });
    }

    /**
     * Emits one list of up to COUNT saved tracks starting at offset. Because the work sits inside
     * defer, an exception thrown by the blocking call reaches subscribers as onError instead of
     * escaping to the caller.
     */
    public Observable<List<SpotifySong>> getSavedSongs(final int offset) {
        final Trace trace = FirebasePerformance.getInstance().newTrace("load_spotify_songs");
        // Timing starts when the method is called, not at subscription, so the logged millis
        // include any wait before the Observable is subscribed.
        final long initialMillis = System.currentTimeMillis();
        trace.start();
        return Observable.defer(new Func0<Observable<List<SpotifySong>>>() {
            @Override
            public Observable<List<SpotifySong>> call() {
                // The metric is set to zero and then incremented by the elapsed time, so it ends
                // up equal to the millis since the method was called: 820 if the response arrives
                // 820 ms later.
                trace.putMetric("network_songs", 0);
                AlarmLog.log("Performance", "Song Started network fetching");
                Map<String, Object> options = new HashMap<>();
                options.put(SpotifyService.OFFSET, offset);
                options.put(SpotifyService.LIMIT, COUNT);

                // Blocking network call; subscribeOn(Schedulers.io()) below keeps it off the main
                // thread.
                Pager<SavedTrack> trackPager = service.getMySavedTracks(options);
                List<SpotifySong> songs = new ArrayList<>();
                List<SavedTrack> spotifyModelTracks = trackPager.items;
                // A null or empty page leaves songs empty rather than null, so subscribers can
                // always iterate the result.
                if (spotifyModelTracks != null && !spotifyModelTracks.isEmpty()) {
                    for (SavedTrack track : spotifyModelTracks) {
                        songs.add(new SpotifySong(track));
                    }
                }
                AlarmLog.log("Performance", "Song Ended network fetching");
                AlarmLog.log("Performance", "Networking millis: " + (System.currentTimeMillis() - initialMillis));
                trace.incrementMetric("network_songs", (System.currentTimeMillis() - initialMillis));
                trace.stop();
                return Observable.just(songs);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true);
    }

    /**
     * Same paging and conversion as getSavedSongs, applied to saved albums, but without a
     * performance trace.
     */
    public Observable<List<SpotifyAlbum>> getAlbums(final int offset) {
        final long time = System.currentTimeMillis();
        return Observable.defer(new Func0<Observable<List<SpotifyAlbum>>>() {
            @Override
            public Observable<List<SpotifyAlbum>> call() {
                AlarmLog.log("Performance", "Albums Started network fetching");
                Map<String, Object> options = new HashMap<>();
                options.put(SpotifyService.OFFSET, offset);
                options.put(SpotifyService.LIMIT, COUNT);

                Pager<SavedAlbum> albumPager = service.getMySavedAlbums(options);

                List<SpotifyAlbum> albums = new ArrayList<>();
                List<SavedAlbum> spotifyModelAlbums = albumPager.items;
                if (spotifyModelAlbums != null && !spotifyModelAlbums.isEmpty()) {
                    for (SavedAlbum album : spotifyModelAlbums) {
                        albums.add(new SpotifyAlbum(album));
                    }
                }
                AlarmLog.log("Performance", "Albums Ended network fetching");
                AlarmLog.log("Performance", "Albums Networking millis: " + (System.currentTimeMillis() - time));
                return Observable.just(albums);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<SpotifyArtist>> getArtists(final int offset) {
        final long time = System.currentTimeMillis();
        return Observable.defer(new Func0<Observable<List<SpotifyArtist>>>() {
            @Override
            public Observable<List<SpotifyArtist>> call() {
                AlarmLog.log("Performance", "Albums Started network fetching");
                Map<String, Object> options = new HashMap<>();
                options.put(SpotifyService.OFFSET, offset);
                options.put(SpotifyService.LIMIT, COUNT);

                // Followed artists arrive in a cursor pager, so the items sit one level deeper,
                // under artists. The offset is still sent as an ordinary option.
                ArtistsCursorPager artistPager = service.getFollowedArtists(options);

                List<SpotifyArtist> artists = new ArrayList<>();
                List<Artist> spotifyModelArtists = artistPager.artists.items;
                if (spotifyModelArtists != null && !spotifyModelArtists.isEmpty()) {
                    for (Artist artist : spotifyModelArtists) {
                        artists.add(new SpotifyArtist(artist));
                    }
                }
                AlarmLog.log("Performance", "Albums Ended network fetching");
                AlarmLog.log("Performance", "Albums Networking millis: " + (System.currentTimeMillis() - time));
                return Observable.just(artists);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The page is flattened into single playlists and collected again with toList, which yields
     * the same list in the same order. toList still emits an empty list when the page has no
     * items, so subscribers always get exactly one emission.
     */
    public Observable<List<SpotifyPlaylist>> getPlaylists(final int offset) {
        return Observable.defer(new Func0<Observable<List<SpotifyPlaylist>>>() {
            @Override
            public Observable<List<SpotifyPlaylist>> call() {
                Map<String, Object> options = new HashMap<>();
                options.put(SpotifyService.OFFSET, offset);
                options.put(SpotifyService.LIMIT, COUNT);

                Pager<PlaylistSimple> playlistPager = service.getMyPlaylists(options);

                List<SpotifyPlaylist> playlists = new ArrayList<>();
                List<PlaylistSimple> spotifyModelPlaylists = playlistPager.items;
                if (spotifyModelPlaylists != null && !spotifyModelPlaylists.isEmpty()) {
                    for (PlaylistSimple playlistSimple : spotifyModelPlaylists) {
                        SpotifyPlaylist playlist = new SpotifyPlaylist(playlistSimple);
                        playlists.add(playlist);
                    }
                }
                return Observable.just(playlists);
            }
        })
                .flatMapIterable(new Func1<List<SpotifyPlaylist>, Iterable<SpotifyPlaylist>>() {
                    @Override
                    public Iterable<SpotifyPlaylist> call(List<SpotifyPlaylist> playlist) {
                        return playlist;
                    }
                })
                .flatMap(new Func1<SpotifyPlaylist, Observable<SpotifyPlaylist>>() {
                    @Override
                    public Observable<SpotifyPlaylist> call(SpotifyPlaylist playlist) {
                        return Observable.just(playlist);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs one search with the library's default paging and emits the raw playlist models from the
     * nested pager, not SpotifyPlaylist entities. The artist, album and track searches below
     * follow the same shape.
     */
    public Observable<List<PlaylistSimple>> searchPlaylists(final String term) {
        return Observable.defer(new Func0<Observable<List<PlaylistSimple>>>() {
            @Override
            public Observable<List<PlaylistSimple>> call() {
                PlaylistsPager items = service.searchPlaylists(term);
                return Observable.just(items.playlists.items);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Artist>> searchArtists(final String term) {
        return Observable.defer(new Func0<Observable<List<Artist>>>() {
            @Override
            public Observable<List<Artist>> call() {
                ArtistsPager items = service.searchArtists(term);
                return Observable.just(items.artists.items);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<AlbumSimple>> searchAlbums(final String term) {
        return Observable.defer(new Func0<Observable<List<AlbumSimple>>>() {
            @Override
            public Observable<List<AlbumSimple>> call() {
                AlbumsPager items = service.searchAlbums(term);
                return Observable.just(items.albums.items);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Track>> searchTracks(final String term) {
        return Observable.defer(new Func0<Observable<List<Track>>>() {
            @Override
            public Observable<List<Track>> call() {
                TracksPager items = service.searchTracks(term);
                return Observable.just(items.tracks.items);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the four searches first, but none runs until the zipped Observable is subscribed.
     * Each then starts on its own io thread, and zip emits once all four have delivered, or fails
     * as soon as any one fails.
     */
    public Observable<List<Object>> search(final String term) {

        Observable<List<AlbumSimple>> albums = searchAlbums(term);
        Observable<List<PlaylistSimple>> playlists = searchPlaylists(term);
        Observable<List<Artist>> artists = searchArtists(term);
        Observable<List<Track>> tracks = searchTracks(term);

        return Observable.zip(artists, albums, playlists, tracks, new Func4<List<Artist>, List<AlbumSimple>, List<PlaylistSimple>, List<Track>, List<Object>>() {
            @Override
            public List<Object> call(List<Artist> artistResults, List<AlbumSimple> albumResults, List<PlaylistSimple> playlistResults, List<Track> trackResults) {
                // Presized to the total of the four result lists: 20 playlists, 20 artists, 20
                // tracks and 20 albums give a capacity of 80.
                List<Object> objects = new ArrayList<>(artistResults.size() + albumResults.size() + playlistResults.size() + trackResults.size());
                objects.addAll(playlistResults);
                objects.addAll(artistResults);
                objects.addAll(trackResults);
                objects.addAll(albumResults);
                // Every pair compares equal and Collections.sort is stable, so the list keeps its
                // insertion order: playlists, then artists, tracks and albums. This holds even
                // though zip passes artists first.
                Collections.sort(objects, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return 0;
                    }
                });
                return objects;
            }
        });

    }

    /**
     * Call this only once no Observable built by this repository will still be subscribed. The
     * fetches read service when they run, and after this it is null, so such a fetch would end in
     * onError.
     */
    public void destroy() {
        references.decrementAndGet();
        service = null;
    }

    /**
     * Its type fits onErrorResumeNext: a NoSuchElementException becomes an empty list of T, and
     * any other error is passed on unchanged.
     */
    private <T> Func1<Throwable, Observable<? extends List<T>>> genericOnError() {
        return new Func1<Throwable, Observable<? extends List<T>>>() {
            @Override
            public Observable<? extends List<T>> call(Throwable throwable) {
                if (throwable instanceof NoSuchElementException) {
                    return Observable.just(new ArrayList<T>());
                }
                return Observable.error(throwable);
            }
        };
    }
}
