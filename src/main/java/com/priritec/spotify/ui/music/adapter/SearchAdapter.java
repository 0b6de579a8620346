/*
 * Lists raw Spotify Web API search results of mixed types: albums, artists, playlists and tracks.
 * onBindViewHolder passes one result and the click listener to a VH, which picks texts, a type
 * label and an art url by the result's class, then always starts a fresh art load. onData replaces
 * the whole list, so each response is shown on its own, and onViewRecycled cancels any load still
 * running. Clicks go straight to the listener.
 */
package com.priritec.spotify.ui.music.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.spotify.R;
import com.priritec.spotify.core.repository.ImageLoader;
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;

import java.util.List;

import kaaes.spotify.webapi.android.models.AlbumSimple;
import kaaes.spotify.webapi.android.models.Artist;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.Track;

import rx.Observer;
import rx.Subscription;

public class SearchAdapter extends AutoUpdateRecyclerAdapter<SearchAdapter.VH> implements MusicEntityAdapter<List<Object>> {

    private OnSearchClickListener listener;
    private List<Object> results;

    public SearchAdapter(Context ctx, OnSearchClickListener listener, @NonNull List<Object> results) {
        this.listener = listener;
        this.results = results;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_library_search, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(results.get(position), listener);
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        holder.recycled();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public boolean onData(List<Object> entity) {
        // Replaces the list instead of appending to it, and always returns true.
        results = entity;
        return true;
    }

    @Override
    protected Class getAdapterClassType() {
        return SpotifyAlbum.class;
    }

    public interface OnSearchClickListener {
        void onSearchClicked(View v, Object result);
    }

    static class VH extends RecyclerView.ViewHolder implements View.OnClickListener, Animation.AnimationListener {
        /**
         * Handle of the current art load, cancelled by recycled.
         */
        private Subscription subscriptionArt;
        @BindView(R.id.textMain)
        TextView textMain;
        @BindView(R.id.text_additional_information)
        TextView textAdditionalInfo;
        @BindView(R.id.text_entry_type)
        TextView textType;
        @BindView(R.id.imgArt)
        ImageView imgArt;
        @BindView(R.id.progress)
        View progress;
        private OnSearchClickListener listener;
        Object currentItem;

        VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Object result, OnSearchClickListener listener) {
            Resources res = itemView.getResources();
            // Albums set no extra info, so it is cleared first to keep the previous row's text
            // from showing.
            textAdditionalInfo.setText(null);
            String artUrl = null;
            if (result instanceof AlbumSimple) {
                AlbumSimple album = (AlbumSimple) result;
                textMain.setText(album.name);
                // The first image in the list is used; with no images, a fixed fallback url for
                // the type is used instead.
                artUrl = album.images.isEmpty() ? "http://cdn.wakeapp.example/static/album.png" : album.images.get(0).url;
                textType.setText(R.string.search_entry_type_album);
            } else if (result instanceof Artist) {
                Artist artist = (Artist) result;
                textMain.setText(artist.name);
                artUrl = artist.images.isEmpty() ? "http://cdn.wakeapp.example/static/artist.png" : artist.images.get(0).url;
                String genres = "";
                // Joins genres with a comma and space and no trailing separator; for example, rock
                // and pop give "rock, pop", shown upper-cased as "ROCK, POP".
                for (int i=0;i<artist.genres.size();i++) {
                    genres += artist.genres.get(i);
                    if (i != artist.genres.size()-1)
                        genres += ", ";
                }
                textAdditionalInfo.setText(res.getString(R.string.item_artist_additional_info, artist.followers.total, genres.toUpperCase()));
                textType.setText(R.string.search_entry_type_artist);
            } else if (result instanceof PlaylistSimple) {
                PlaylistSimple playlist = (PlaylistSimple) result;
                textMain.setText(playlist.name);
                artUrl = playlist.images.isEmpty() ? "http://cdn.wakeapp.example/static/playlist.png" : playlist.images.get(0).url;
                textAdditionalInfo.setText(res.getString(R.string.item_playlist_additional_info, playlist.tracks.total, playlist.owner.display_name));
                textType.setText(R.string.search_entry_type_playlist);
            } else if (result instanceof Track) {
                Track song = (Track) result;
                textMain.setText(song.name);
                artUrl = song.album.images.isEmpty() ? "http://cdn.wakeapp.example/static/album.png" : song.album.images.get(0).url;
                String artists = "";
                // Each artist object is turned into text by String.valueOf and joined the same way
                // as the genres.
                for (int i=0;i<song.artists.size();i++) {
                    artists += String.valueOf(song.artists.get(i));
                    if (i != song.artists.size()-1)
                        artists += ", ";
                }
                textAdditionalInfo.setText(res.getString(R.string.item_song_additional_info, song.album.name, artists.toUpperCase()));
                textType.setText(R.string.search_entry_type_song);
            }

            // There is no url comparison here: every bind clears the art and loads it again.
            imgArt.setImageBitmap(null);
            // The spinner is shown before the url check, so a result of none of the four types
            // keeps it visible with no load started.
            progress.setVisibility(View.VISIBLE);
            if (artUrl != null) {
                subscriptionArt = ImageLoader.loadImage(artUrl).subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {
                        // Only completion hides the spinner; onError only logs.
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
            // Listener and item are set after the load starts, and onClick reads both.
            itemView.setOnClickListener(this);
            currentItem = result;
            this.listener = listener;
        }

        void recycled() {
            itemView.setOnClickListener(null);

            // Cancels only a load still running; nothing else needs resetting because bind always
            // reloads.
            if (subscriptionArt != null) {
                if (!subscriptionArt.isUnsubscribed()) {
                    subscriptionArt.unsubscribe();
                }
            }
            this.listener = null;
        }

        @Override
        public void onClick(View v) {
            // After recycled the listener is null and clicks are ignored.
            if (listener != null) {
                listener.onSearchClicked(v, currentItem);
            }
        }

        /**
         * onClick starts no animation, so these callbacks have nothing to do.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }


        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
