/*
 * Shows a list of Spotify songs in a RecyclerView, one item per song with name, artist and cover
 * art. Each view holder loads art through ImageLoader as an Rx subscription. It keeps the shown
 * image when a rebind has the same art url, and cancels an unfinished load when the view is
 * recycled. A click plays a scale-down animation and reports the song to the listener only when
 * the animation ends. The adapter can park its list with trySave, swap in an empty one with clear,
 * and bring the parked list back with retain.
 */
package com.priritec.spotify.ui.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crash.FirebaseCrash;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.spotify.R;
import com.priritec.spotify.core.repository.ImageLoader;
import com.priritec.spotify.core.repository.entity.SpotifySong;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

public class SongAdapter extends AutoUpdateRecyclerAdapter<SongAdapter.VH> implements MusicEntityAdapter<List<SpotifySong>>,
        RetainableAdapter {

    private Context ctx;
    private OnSongClickListener listener;
    private List<SpotifySong> songs;

    /**
     * While saved is true, savedSongs holds the list parked by trySave; this can be the same
     * object that songs still points to, until clear replaces songs.
     */
    private boolean saved;
    private List<SpotifySong> savedSongs;

    public SongAdapter(Context ctx, OnSongClickListener hostActivity, @NonNull List<SpotifySong> songs) {
        this.ctx = ctx;
        this.listener = hostActivity;
        this.songs = songs;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_song, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(songs.get(position), listener);
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        holder.recycled();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Appends the batch to the end of the current list and reports true every time; no change
     * notification is sent from this method.
     */
    @Override
    public boolean onData(List<SpotifySong> data) {
        songs.addAll(data);
        return true;
    }

    static class VH extends RecyclerView.ViewHolder implements View.OnClickListener, Animation.AnimationListener {

        @BindView(R.id.textSongName)
        TextView textSongName;

        @BindView(R.id.textArtistName)
        TextView textArtistName;

        @BindView(R.id.imgArt)
        ImageView imgArt;

        @BindView(R.id.progress)
        View progress;

        private SpotifySong currentSong;
        private OnSongClickListener listener;
        private Subscription subscriptionBackground;

        VH(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        public void bind(SpotifySong song, OnSongClickListener listener) {
            // keep the current image when the art url did not change
            boolean sameArtAsBefore = false;
            // Only a holder that has shown a song before can compare urls; a fresh holder always
            // loads the art.
            if(currentSong != null){
                try {
                    // If either art url is null this throws; the catch reports it and leaves
                    // sameArtAsBefore false, so the image is reloaded.
                    sameArtAsBefore = currentSong.getArtUrl().equals(song.getArtUrl());
                }catch (Exception e){
                    FirebaseCrash.report(new Throwable(e.getMessage() + " for song " + currentSong));
                }
            }
            itemView.setOnClickListener(this);
            currentSong = song;
            this.listener = listener;
            textSongName.setText(song.getName());
            textArtistName.setText(song.getArtistName());
            if (!sameArtAsBefore) {
                // Blank the old bitmap and show the spinner, so a reused view does not show the
                // previous song's art while the new one loads.
                imgArt.setImageBitmap(null);
                progress.setVisibility(View.VISIBLE);
                // The subscription is kept so that recycled can cancel it; the spinner is hidden
                // when the stream completes.
                subscriptionBackground = ImageLoader.loadImage(song)
                        .subscribe(new Observer<Bitmap>() {
                            @Override
                            public void onCompleted() {
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                AlarmLog.log(e);
                            }

                            @Override
                            public void onNext(Bitmap bitmap) {
                                imgArt.setImageBitmap(bitmap);
                            }
                        });
            }
        }

        void recycled() {
            if (subscriptionBackground != null && !subscriptionBackground.isUnsubscribed()) {
                subscriptionBackground.unsubscribe();
                // The cancelled load leaves no art, so the next bind loads it even for the same url.
                currentSong = null;
            }
            listener = null;
        }

        /**
         * The listener is not called here but from onAnimationEnd, so the item finishes its
         * scale-down animation first.
         */
        @Override
        public void onClick(View v) {
            Animation anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.anim_scale_down_play_button);
            anim.setAnimationListener(this);
            itemView.startAnimation(anim);
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // If the holder was recycled before the animation ended, the listener is null and the
            // click is dropped.
            if (listener != null) {
                listener.onSongClicked(currentSong);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    @Override
    protected Class getAdapterClassType() {
        return SpotifySong.class;
    }

    /**
     * Clearing before nulling empties the list object itself, so a savedSongs reference to the
     * same list is emptied too.
     */
    public void onDestroy() {
        listener = null;
        ctx = null;
        if (songs != null) songs.clear();
        songs = null;
    }

    /**
     * Only the first call since the last retain takes effect, and it stores a reference to the
     * current list, not a copy.
     */
    @Override
    public void trySave() {
        if (!saved) {
            savedSongs = songs;
            saved = true;
        }
    }

    /**
     * Points songs at a fresh list and leaves the old one untouched, so a list parked by trySave
     * survives; no change notification is sent here.
     */
    @Override
    public void clear() {
        songs = new ArrayList<>();
    }

    /**
     * Restores the parked list and resets the flag; without an earlier trySave it does nothing.
     */
    @Override
    public void retain() {
        if (saved) {
            songs = savedSongs;
            savedSongs = null;
            saved = false;
        }
    }

    public interface OnSongClickListener {
        void onSongClicked(SpotifySong song);
    }
}
