/*
 * Backs the picker's albums row. It shows SpotifyAlbum items, grows as onData appends pages, and
 * can swap its list for search results and back through trySave, clear and retain. Each view
 * holder binds one album and loads its art behind a spinner, skipping the load when the art URL is
 * unchanged and cancelling an unfinished load when the holder is recycled. A tap passes the art
 * view and the album to the click listener.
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
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * The albums row; written from PlaylistAdapter. A tap opens the album's detail screen through
 * onAlbumClicked.
 */
public class AlbumAdapter extends AutoUpdateRecyclerAdapter<AlbumAdapter.VH> implements MusicEntityAdapter<List<SpotifyAlbum>>, RetainableAdapter {

    private List<SpotifyAlbum> albums;
    private OnAlbumClickListener listener;
    /**
     * Set by the first trySave and reset by retain; while it is true, savedAlbums holds the
     * library list taken before searching.
     */
    private boolean saved;
    private List<SpotifyAlbum> savedAlbums;
    private Context ctx;

    /**
     * The given list becomes the adapter's list, and onData appends to it until clear replaces it.
     */
    public AlbumAdapter(Context ctx, OnAlbumClickListener listener, @NonNull List<SpotifyAlbum> albumList) {
        this.ctx = ctx;
        this.listener = listener;
        this.albums = albumList;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_library_album, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(albums.get(position), listener);
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        holder.recycled();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Appends without notifying; SongPickerPresenter.search calls notifyDataSetChanged itself
     * afterwards.
     */
    @Override
    public boolean onData(List<SpotifyAlbum> entity) {
        albums.addAll(entity);
        return true;
    }

    /**
     * The same class SongPickerPresenter uses as the albums row's key for paging.
     */
    @Override
    protected Class getAdapterClassType() {
        return SpotifyAlbum.class;
    }

    @Override
    public void trySave() {
        if (!saved) {
            savedAlbums = albums;
            saved = true;
        }
    }

    @Override
    public void clear() {
        albums = new ArrayList<>();
    }

    /**
     * Restores the saved list and ends the saved state; without an earlier trySave it does
     * nothing.
     */
    @Override
    public void retain() {
        if (saved) {
            albums = savedAlbums;
            savedAlbums = null;
            saved = false;
        }
    }

    public interface OnAlbumClickListener {
        void onAlbumClicked(View sharedElement, SpotifyAlbum album);

        void onAlbumAdded(SpotifyAlbum album);
    }

    static class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.textAlbumName)
        TextView textAlbumName;
        @BindView(R.id.textArtistName)
        TextView textArtistName;
        @BindView(R.id.imgArt)
        ImageView imgArt;
        @BindView(R.id.progress)
        View progress;
        private Subscription subscriptionBackground;
        private OnAlbumClickListener listener;
        private SpotifyAlbum currentItem;

        VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(SpotifyAlbum album, OnAlbumClickListener listener) {
            // Example: a holder showing art URL A that is rebound to another album with URL A
            // keeps its bitmap and skips the load, while URL B clears the image and starts a new
            // load.
            boolean sameArtAsBefore = currentItem != null && currentItem.getArtUrl().equals(album.getArtUrl());
            currentItem = album;
            itemView.setOnClickListener(this);
            this.listener = listener;
            textAlbumName.setText(album.getName());
            textArtistName.setText(album.getArtistName());
            if (!sameArtAsBefore) {
                imgArt.setImageBitmap(null);
                progress.setVisibility(View.VISIBLE);
                // The subscription is kept so recycled can cancel a load that has not finished.
                subscriptionBackground = ImageLoader.loadImage(album).subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {
                        // The spinner hides only when the load completes.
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
            // A finished load is left alone, so currentItem stays and a rebind with the same art
            // can reuse the bitmap.
            if (subscriptionBackground != null && !subscriptionBackground.isUnsubscribed()) {
                subscriptionBackground.unsubscribe();
                currentItem = null; // the cancelled load leaves no art: the next bind loads again
            }
            this.listener = null;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Passes the art view and the bound album; listener is null once the holder has
                // been recycled.
                listener.onAlbumClicked(imgArt, currentItem);
            }
        }
    }
}
