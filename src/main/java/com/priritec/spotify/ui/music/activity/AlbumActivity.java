/*
 * Opens with a SpotifyAlbum passed as a Serializable extra and shows its name, artist and art at
 * once. It then fetches the full album through the Web API on an IO thread and lists its track
 * names. The choose button ends the screen with RESULT_OK and no data, and onDestroy cancels the
 * track fetch.
 */
package com.priritec.spotify.ui.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.ui.activity.MusicAlarmActivity;
import com.priritec.spotify.R;
import com.priritec.spotify.core.SpotifyPrefUtils;
import com.priritec.spotify.core.repository.ImageLoader;
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;

import java.util.concurrent.Callable;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.TrackSimple;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Shows an album with its tracks, fetched through the Web API; the choose button returns
 * RESULT_OK (the caller remembers which album it opened).
 */
public class AlbumActivity extends MusicAlarmActivity {

    private Subscription subscription;

    /**
     * The result reaches the caller's onActivityResult under requestCode; the album travels under
     * the key "album", which onCreate reads back.
     */
    public static void create(Activity caller, SpotifyAlbum album, View sharedElement, int requestCode) {
        caller.startActivityForResult(new Intent(caller, AlbumActivity.class).putExtra("album", album), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_detail);
        // The extra is required: its name, artist and art fill the header now, and its id drives
        // the fetch below.
        final SpotifyAlbum album = (SpotifyAlbum) getIntent().getSerializableExtra("album");
        ((TextView) findViewById(R.id.textName)).setText(album.getName());
        ((TextView) findViewById(R.id.textAuthor)).setText(album.getArtistName());
        final ImageView imgArt = (ImageView) findViewById(R.id.imgArt);
        // Starts empty; the ListView fills as track names are added, since ArrayAdapter notifies
        // on each add by default.
        final ArrayAdapter<String> tracks = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.listTracks)).setAdapter(tracks);
        findViewById(R.id.btnChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        ImageLoader.loadImage(album).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                imgArt.setImageBitmap(bitmap);
            }
        });
        // The blocking Web API call runs on an IO thread and its result is delivered on the main
        // thread, where the adapter may be changed.
        subscription = Observable.fromCallable(new Callable<Album>() {
            @Override
            public Album call() {
                // Uses the access token stored at call time; no refresh is attempted here.
                return new SpotifyApi().setAccessToken(SpotifyPrefUtils.getSpotifyAccessToken()).getService()
                        .getAlbum(album.getAlbumId());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Album>() {
                    @Override
                    public void call(Album result) {
                        for (TrackSimple track : result.tracks.items) {
                            tracks.add(track.name);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Failures are only logged, leaving the track list empty.
                        AlarmLog.log(e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a fetch that is still running so its result does not reach this finished activity.
        subscription.unsubscribe();
    }
}
