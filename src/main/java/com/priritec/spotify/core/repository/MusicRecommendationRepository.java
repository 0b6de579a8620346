/*
 * Fetches a recommendation list from the remote service once and turns each untyped map in the
 * response into an album, artist, playlist or song entity kept in a static list. The first call
 * sets the initialized flag before the request, and later calls get the stored list straight away,
 * even while that first request is still in flight and the list may be empty. When the request or
 * parsing fails the flag is reset, so the next call retries, and the listener gets a one-item
 * default list instead.
 */
package com.priritec.spotify.core.repository;

import android.support.annotation.NonNull;

import com.google.gson.internal.LinkedTreeMap;
import com.priritec.alarmlib.core.playlist.entity.MusicRepositoryEntity;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;
import com.priritec.spotify.core.repository.entity.SpotifyArtist;
import com.priritec.spotify.core.repository.entity.SpotifyPlaylist;
import com.priritec.spotify.core.repository.entity.SpotifySong;
import com.priritec.spotify.core.token.PririTecApi;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MusicRecommendationRepository
{
    /**
     * Shared across all callers and handed to listeners directly, so every listener sees the same
     * list instance.
     */
    static List<MusicRepositoryEntity> recommended = new ArrayList<>(10);
    /**
     * Set to true before the request is sent; reset only by the failure and parse-error paths.
     */
    static boolean initialized = false;
    private static PririTecApi api = new PririTecApi();

    public static void getRecommended(final MusicRecommendationListener recommendationListener)
    {
        if (!initialized)
        {
            initialized = true;
            // For a first call the listener is invoked from this callback, not from getRecommended
            // itself.
            api.getService().getRecommended(new Callback<Object>()
            {
                @Override
                public void success(Object body, Response response)
                {
                    try
                    {
                        // Gson turns a JSON array into an ArrayList of LinkedTreeMap when the
                        // target type is Object; any other body shape fails the cast and goes to
                        // the catch below.
                        ArrayList<LinkedTreeMap> list = (ArrayList<LinkedTreeMap>) body;

                        for (int i = 0; i < list.size(); i++)
                        {
                            LinkedTreeMap map = list.get(i);

                            // Each field is cast to String, so a non-string value throws and the
                            // whole response falls back to the default list.
                            String type = (String) map.get("type");
                            String name = (String) map.get("name");
                            String author = (String) map.get("author");
                            String playUri = (String) map.get("playUri");
                            String artUrl = (String) map.get("artUrl");

                            // Entries with an unknown type are skipped. A missing type makes the
                            // switch throw on null, which sends the whole response to the
                            // fallback and drops the items already added to recommended.
                            switch (type)
                            {
                                case "album":
                                    recommended.add(new SpotifyAlbum(name, playUri, author, artUrl));
                                    break;
                                case "artist":
                                    recommended.add(new SpotifyArtist(name, playUri, author, artUrl));
                                    break;
                                case "playlist":
                                    recommended.add(new SpotifyPlaylist(name, playUri, author, artUrl));
                                    break;
                                case "track":
                                    recommended.add(new SpotifySong(name, playUri, author, artUrl));
                                    break;
                            }
                        }

                        recommendationListener.onRecommendationAvailable(recommended);
                    }
                    catch (Exception e)
                    {
                        AlarmLog.log(e);
                        // Items already added are dropped, so a retry does not append them again.
                        recommended.clear();
                        initialized = false;

                        recommendationListener.onRecommendationAvailable(getDefault());
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    AlarmLog.log(error);
                    // Clearing the flag lets the next getRecommended call send a new request.
                    initialized = false;

                    recommendationListener.onRecommendationAvailable(getDefault());
                }
            });
        }
        else
        {
            recommendationListener.onRecommendationAvailable(recommended);
        }
    }

    /**
     * Builds a fresh one-entry list on each call, so a listener changing it does not affect the
     * stored recommendations.
     */
    static List<MusicRepositoryEntity> getDefault()
    {
        return new ArrayList<MusicRepositoryEntity>()
        {{
                add(new SpotifyPlaylist("Wake Up With The 80s", "spotify:playlist:37i9dQZF1DXcKfb2Ng2HCF", "Spotify", "https://i.scdn.co/image/cfc423f9b5d1c78deddadfa403a81e04fe556493"));
            }};
    }

    /**
     * Receives whichever list getRecommended settles on: the stored list, or the default after a
     * failure.
     */
    public interface MusicRecommendationListener
    {
        void onRecommendationAvailable(@NonNull List<MusicRepositoryEntity> recommendations);
    }
}
