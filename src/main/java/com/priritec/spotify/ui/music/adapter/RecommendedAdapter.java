/*
 * Shows a mixed list of recommended playlists, albums, songs and artists, each row with a name, an
 * author line and art loaded in the background. The adapter hands one entity and the click
 * listener to a VH. The holder picks texts and art url by the entity's concrete type and starts an
 * image load only when the url differs from its last one. It reports a click only after a short
 * scale-down animation ends, while onViewRecycled cancels a running load and onDestroy drops the
 * listener, context and list.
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
import com.priritec.alarmlib.core.playlist.entity.MusicRepositoryEntity;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.spotify.R;
import com.priritec.spotify.core.repository.ImageLoader;
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;
import com.priritec.spotify.core.repository.entity.SpotifyArtist;
import com.priritec.spotify.core.repository.entity.SpotifyPlaylist;
import com.priritec.spotify.core.repository.entity.SpotifySong;

import java.util.List;

import rx.Observer;
import rx.Subscription;

public class RecommendedAdapter extends RecyclerView.Adapter<RecommendedAdapter.VH> implements MusicEntityAdapter<List<MusicRepositoryEntity>> {

    private OnRecommendationClickListener listener;
    private List<MusicRepositoryEntity> recommendations;
    private Context ctx;

    /**
     * The list is stored by reference, so onData and onDestroy change the caller's list too.
     */
    public RecommendedAdapter(Context ctx, OnRecommendationClickListener listener, @NonNull List<MusicRepositoryEntity> entities) {
        this.ctx = ctx;
        this.listener = listener;
        this.recommendations = entities;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_library_recommendation, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(recommendations.get(position), listener);
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        holder.recycled();
    }

    @Override
    public int getItemCount() {
        return recommendations.size();
    }

    @Override
    public boolean onData(List<MusicRepositoryEntity> entity) {
        // Appends the new entities after the current ones and always returns true.
        recommendations.addAll(entity);
        return true;
    }

    public void onDestroy() {
        this.listener = null;
        this.ctx = null;

        // Empties the list before dropping it; since it is the constructor's list, the caller sees
        // it emptied.
        if (this.recommendations != null)
            recommendations.clear();
        this.recommendations = null;
    }

    public interface OnRecommendationClickListener {
        void onRecommendationClicked(MusicRepositoryEntity entity);
    }

    static class VH extends RecyclerView.ViewHolder implements View.OnClickListener, Animation.AnimationListener {
        @BindView(R.id.textName)
        TextView textName;
        @BindView(R.id.textAuthor)
        TextView textAuthor;
        @BindView(R.id.imgArt)
        ImageView imgArt;
        @BindView(R.id.progress)
        View progress;
        /**
         * Url of the last load started, compared on the next bind to skip reloading the same art,
         * and reset to null when a load fails or is cancelled.
         */
        private String lastArtUrl;

        private Subscription subscriptionBackground;
        private OnRecommendationClickListener listener;
        private MusicRepositoryEntity currentSong;

        VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(MusicRepositoryEntity song, OnRecommendationClickListener listener) {
            itemView.setOnClickListener(this);
            currentSong = song;

            this.listener = listener;
            String artUrl = "";
            // Texts and url come from the concrete type; an entity of any other type leaves the
            // texts from the previous bind in place.
            if (song instanceof SpotifyPlaylist) {
                SpotifyPlaylist playlist = (SpotifyPlaylist) song;
                textName.setText(playlist.getName());
                textAuthor.setText(playlist.getOwnerName());
                artUrl = playlist.getArtUrl();
            } else if (song instanceof SpotifyAlbum) {
                SpotifyAlbum album = (SpotifyAlbum) song;
                textName.setText(album.getName());
                textAuthor.setText(album.getArtistName());
                artUrl = album.getArtUrl();
            } else if (song instanceof SpotifySong) {
                SpotifySong spotifySong = (SpotifySong) song;
                textName.setText(spotifySong.getName());
                textAuthor.setText(spotifySong.getArtistName());
                artUrl = spotifySong.getArtUrl();
            } else if (song instanceof SpotifyArtist) {
                SpotifyArtist artist = (SpotifyArtist) song;
                textName.setText(artist.getArtistName());
                textAuthor.setText("");
                artUrl = artist.getArtUrl();
            }

            boolean sameArtAsBefore = false;
            // A null url from a getter makes equals throw; the catch reports it with the entity
            // and leaves sameArtAsBefore false, so the art is loaded anyway.
            try {
                if (lastArtUrl != null) {
                    sameArtAsBefore = artUrl.equals(lastArtUrl);
                }
            } catch (Exception e) {
                FirebaseCrash.report(new Throwable(e.getMessage() + " for song " + currentSong));
            }
            // Example: rebinding to an album whose url matches lastArtUrl keeps the current
            // bitmap, while a different url clears it and starts a new load.
            if (!sameArtAsBefore) {
                // Set before the load starts, so a quick rebind to the same url does not start a
                // second one.
                lastArtUrl = artUrl;
                imgArt.setImageBitmap(null);

                progress.setVisibility(View.VISIBLE);
                // The handle is kept so recycled can cancel the load before the holder shows
                // another row.
                subscriptionBackground = ImageLoader.loadImage(artUrl).subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {
                        progress.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the spinner stays visible, because only onCompleted hides it;
                        // the url is forgotten so the next bind loads again.
                        AlarmLog.log(e);
                        lastArtUrl = null;
                    }


                    @Override
                    public void onNext(Bitmap bitmap) {
                        imgArt.setImageBitmap(bitmap);
                    }
                });
            }
        }

        void recycled() {
            // Only a load still running is cancelled; a finished load keeps lastArtUrl, so its art
            // counts as already shown.
            if (subscriptionBackground != null) {
                if (!subscriptionBackground.isUnsubscribed()) {
                    subscriptionBackground.unsubscribe();
                    // The cancelled load leaves no art, so the next bind loads it again.
                    lastArtUrl = null;
                }
            }
            this.listener = null;
        }

        @Override
        public void onClick(View v) {

            // The click first plays the scale-down animation, and the listener is told in
            // onAnimationEnd, not here.
            Animation a = AnimationUtils.loadAnimation(v.getContext(), R.anim.anim_scale_down_play_button);
            a.setAnimationListener(this);
            itemView.startAnimation(a);

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // If the holder was recycled before the animation ended, the listener is null and the
            // click is dropped.
            if (listener != null) {
                listener.onRecommendationClicked(currentSong);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
