/*
 * Shows followed artists as rows, each with a name, an image loaded in the background and a
 * progress view, and hands the artist of a tapped row to the listener's onArtistAdded. onData
 * appends each new batch to the list it holds, and the base class's bind hook reports binds near
 * the end so that the next page can be loaded. trySave, clear and retain let the list be swapped
 * out and brought back: trySave keeps a reference to the current list, clear replaces it with an
 * empty one, and retain puts the kept list back.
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
import com.priritec.spotify.core.repository.entity.SpotifyArtist;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * The followed-artists row; written from PlaylistAdapter. A tap picks the artist through
 * onArtistAdded (artists have no detail screen).
 */
public class ArtistAdapter extends AutoUpdateRecyclerAdapter<ArtistAdapter.VH> implements MusicEntityAdapter<List<SpotifyArtist>>, RetainableAdapter {

    /**
     * This is the constructor's list itself, not a copy, so onData also grows the list the caller
     * passed in.
     */
    private List<SpotifyArtist> artists;
    private OnArtistClickListener listener;
    private boolean saved;
    private List<SpotifyArtist> savedArtists;
    private Context ctx;

    public ArtistAdapter(Context ctx, OnArtistClickListener listener, @NonNull List<SpotifyArtist> artistList) {
        this.ctx = ctx;
        this.listener = listener;
        this.artists = artistList;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_library_artist, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Runs first, so the base class can tell its subscribers that this position is near the
        // end before the row is filled.
        super.onBindViewHolder(holder, position);
        holder.bind(artists.get(position), listener);
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        holder.recycled();
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    @Override
    public boolean onData(List<SpotifyArtist> entity) {
        // Appends to whichever list is current and always returns true. If trySave ran and clear
        // has not run since, that list is also the saved one, so the saved rows grow too.
        artists.addAll(entity);
        return true;
    }

    @Override
    protected Class getAdapterClassType() {
        return SpotifyArtist.class;
    }

    @Override
    public void trySave() {
        // Only the first call after a retain keeps a reference. Later calls are no-ops, so
        // trySave, clear, trySave, retain still restores the list from before the first trySave.
        if (!saved) {
            savedArtists = artists;
            saved = true;
        }
    }

    @Override
    public void clear() {
        // Leaves savedArtists untouched, so that retain can bring the earlier rows back.
        artists = new ArrayList<>();
    }

    @Override
    public void retain() {
        // Does nothing without an earlier trySave. Afterwards it resets the flag, so the next
        // trySave saves again.
        if (saved) {
            artists = savedArtists;
            savedArtists = null;
            saved = false;
        }
    }

    public interface OnArtistClickListener {
        void onArtistClicked(View sharedView, SpotifyArtist artist);

        void onArtistAdded(SpotifyArtist artist);
    }

    static class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.textArtistName)
        TextView textArtistName;
        @BindView(R.id.imgArt)
        ImageView imgArt;
        @BindView(R.id.progress)
        View progress;
        private Subscription subscriptionBackground;
        private OnArtistClickListener listener;
        private SpotifyArtist currentItem;

        VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(SpotifyArtist artist, OnArtistClickListener listener) {
            // If this holder last showed an artist with the same art URL, the image already shown
            // and its load are kept instead of being restarted. currentItem is null for a fresh
            // holder and after a recycle that cancelled a load, which forces a new load.
            boolean sameArtAsBefore = currentItem != null && currentItem.getArtUrl().equals(artist.getArtUrl());
            currentItem = artist;
            itemView.setOnClickListener(this);
            this.listener = listener;
            textArtistName.setText(artist.getArtistName());
            if (!sameArtAsBefore) {
                imgArt.setImageBitmap(null);
                progress.setVisibility(View.VISIBLE);
                // The progress view is hidden only on completion. An error is logged and leaves
                // the progress view showing and the image empty.
                subscriptionBackground = ImageLoader.loadImage(artist).subscribe(new Observer<Bitmap>() {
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
            itemView.setOnClickListener(null);
            // Only an unfinished load is cancelled. After a finished load currentItem is kept, so
            // rebinding an artist with the same art URL reuses the bitmap that is already shown.
            if (subscriptionBackground != null && !subscriptionBackground.isUnsubscribed()) {
                subscriptionBackground.unsubscribe();
                currentItem = null; // the cancelled load leaves no art: the next bind loads again
            }
            this.listener = null;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onArtistAdded(currentItem);
            }
        }
    }
}
