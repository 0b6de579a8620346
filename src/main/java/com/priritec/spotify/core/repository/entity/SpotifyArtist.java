/*
 * Builds the app's Artist entity from a Spotify Web API artist, or from four plain values. It
 * keeps the artist's id, play URI and name, plus one picture URL that is chosen to be nearly
 * square when the API offers such an image.
 */
package com.priritec.spotify.core.repository.entity;

import com.priritec.alarmlib.core.playlist.entity.Artist;

import kaaes.spotify.webapi.android.models.Image;

public class SpotifyArtist extends Artist {

    public static final String URL_EMPTY = "http://api.placeholder-media.example/static/artist.png";

    private String artistID;
    private String artUrl;
    private String uriToPlay;
    private String artistName;

    public SpotifyArtist() {
    }

    public SpotifyArtist(String name, String uri, String artistName, String artUrl) {
        this.name = name;
        this.uriToPlay = uri;
        this.artistName = artistName;
        this.artUrl = artUrl;
    }

    public SpotifyArtist(kaaes.spotify.webapi.android.models.Artist artist) {
        this();

        this.name = artist.name;
        this.uriToPlay = artist.uri;

        this.artistID = artist.id;

        // Start from the first image, or the placeholder if there are none, so artUrl is set even
        // when no square image is found.
        if (artist.images.isEmpty()) {
            this.artUrl = URL_EMPTY;
        } else {
            this.artUrl = artist.images.get(0).url;
        }

        // prefer a roughly square image
        for (int i = 0; i < artist.images.size(); i++) {
            Image image = artist.images.get(i);
            // A width and height within 4 pixels count as square: 640x640 (difference 0) is taken,
            // 640x480 (difference 160) is skipped, and the first match wins.
            if (Math.abs(image.width - image.height) < 5) {
                this.artUrl = image.url;
                break;
            }
        }

        this.artistName = artist.name;
    }

    @Override
    public String getIdentifier() {
        return artistID;
    }

    public String getUriToPlay() {
        return uriToPlay;
    }

    public String getArtistID() {
        return artistID;
    }

    public String getArtUrl() {
        return artUrl;
    }

    public String getArtistName() {
        return artistName;
    }
}
