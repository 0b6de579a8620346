/*
 * Feeds a RecyclerView with playlist rows, each showing a name, a follower count and cover art
 * loaded in the background. onBindViewHolder hands one playlist and the listener to a VH, whose
 * bind fills the texts and may subscribe to an image load. onViewRecycled makes the holder cancel
 * that load and drop its listener. New pages arrive through onData, and trySave, clear and retain
 * let callers park the current list behind an empty one and later put it back.
 */
package com.priritec.spotify.ui.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.spotify.R;
import com.priritec.spotify.core.repository.ImageLoader;
import com.priritec.spotify.core.repository.entity.SpotifyPlaylist;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

public class PlaylistAdapter extends AutoUpdateRecyclerAdapter<PlaylistAdapter.VH> implements MusicEntityAdapter<List<SpotifyPlaylist>>, RetainableAdapter {

    private List<SpotifyPlaylist> playlists;
    private OnPlaylistClickListener listener;
    private boolean saved;
    private List<SpotifyPlaylist> savedPlaylists;
    private Context ctx;

    /**
     * The given list is kept as is, so later onData calls add to the caller's list object.
     */
    public PlaylistAdapter(Context ctx, OnPlaylistClickListener listener, @NonNull List<SpotifyPlaylist> playlistList) {
        this.ctx = ctx;
        this.listener = listener;
        this.playlists = playlistList;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_library_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(playlists.get(position), listener);
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        holder.recycled();
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public boolean onData(List<SpotifyPlaylist> entity) {
        // Appends rather than replaces, so pages accumulate in order, and it always reports the
        // data as taken.
        playlists.addAll(entity);
        return true;
    }

    @Override
    protected Class getAdapterClassType() {
        return SpotifyPlaylist.class;
    }

    @Override
    public void trySave() {
        if (!saved) {
            savedPlaylists = playlists;
            saved = true;
        }
    }

    @Override
    public void clear() {
        // Assigns a new list instead of emptying the old one, which is what leaves the list parked
        // by trySave intact.
        playlists = new ArrayList<>();
    }

    @Override
    public void retain() {
        // Does nothing unless trySave ran; otherwise it puts the parked list back and resets, so
        // the next trySave parks again.
        if (saved) {
            playlists = savedPlaylists;
            savedPlaylists = null;
            saved = false;
        }
    }


    public interface OnPlaylistClickListener {
        void onPlaylistAdded(SpotifyPlaylist playlist);

        void onPlaylistClicked(View view, SpotifyPlaylist playlist);
    }

    static class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.textPlaylistName)
        TextView textPlaylistName;
        @BindView(R.id.textFollowersCount)
        TextView textFollowersCount;
        @BindView(R.id.imgArt)
        ImageView imgArt;
        @BindView(R.id.progress)
        View progress;
        /**
         * Handle of the art load started by the last bind that needed one, which recycled cancels.
         */
        private Subscription subscriptionBackground;
        private OnPlaylistClickListener listener;
        private SpotifyPlaylist currentItem;

        VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(SpotifyPlaylist playlist, OnPlaylistClickListener listener) {
            boolean sameArtAsBefore = false;
            // currentItem is null on the first bind and after recycled cancelled a running load,
            // so in those cases the art is always loaded.
            if (currentItem != null) {
                sameArtAsBefore = currentItem.getArtUrl().equals(playlist.getArtUrl());
            }
            itemView.setOnClickListener(this);
            currentItem = playlist;
            itemView.setOnClickListener(this);
            this.listener = listener;
            textPlaylistName.setText(playlist.getName());
            textFollowersCount.setText(itemView.getContext().getString(R.string.item_playlist_follower_count, playlist.getFollowerCount()));
            // Example: a holder showing a playlist with cover url U is rebound to another playlist
            // with the same U, so the old bitmap and spinner state stay and no load starts.
            if (!sameArtAsBefore) {
                // Clears the previous row's art so it is not shown while the new one loads.
                imgArt.setImageBitmap(null);

                progress.setVisibility(View.VISIBLE);
                subscriptionBackground = ImageLoader.loadImage(playlist).subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {
                        // Only completion hides the spinner; onError just logs, so after a failed
                        // load the spinner stays visible.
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

        /**
         * Must run before the holder is reused; otherwise an old load could finish into the new
         * row. A load cancelled here leaves no art, so the holder forgets its item and the next
         * bind loads again.
         */
        void recycled() {
            itemView.setOnClickListener(null);
            // Only a load still running is cancelled; if it already finished, currentItem is kept
            // so a rebind to the same art skips the load.
            if (subscriptionBackground != null) {
                if (!subscriptionBackground.isUnsubscribed()) {
                    subscriptionBackground.unsubscribe();
                    currentItem = null;
                }
            }
            this.listener = null;
        }

        @Override
        public void onClick(View v) {
            // Reports the click through onPlaylistAdded with the bound playlist; after recycled
            // the listener is null and clicks are ignored.
            if (listener != null) {
                listener.onPlaylistAdded(currentItem);
            }

        }
    }
}
