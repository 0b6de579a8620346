/*
 * A LinearLayout that asks the user to link the Spotify app, offering a download button when
 * Spotify is missing and a connect button otherwise. On attach it picks a description by Android
 * version, can subscribe to the connector's connection stream and start a connection, then sets
 * the buttons and its final visibility. After attach, each connection event hides the view
 * (connected) or shows it with the connect button (not connected). On detach it unsubscribes,
 * deregisters and discards the connector; clicks arrive through the ButterKnife bindings made in
 * initViews.
 */
package com.priritec.spotify.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.alarmlib.core.service.AlarmReceivedService;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.spotify.R;
import com.priritec.spotify.core.service.SpotifyAppConnector;
import com.spotify.android.appremote.api.SpotifyAppRemote;

import rx.Subscriber;
import rx.Subscription;

public class SpotifyAppConnectorView extends LinearLayout {

    private static final String TAG = "SpotifyAppConnectorView";

    @BindView(R.id.appConnectorHeadline)
    TextView header;

    @BindView(R.id.appConnectorDescription)
    TextView description;

    @BindView(R.id.downloadSpotifyAppButton)
    Button downloadSpotifyAppButton;

    @BindView(R.id.connectSpotifyAppButton)
    Button connectSpotifyAppButton;

    private View rootView;

    /**
     * Created eagerly so the first attach has a connector, and set to null on every detach.
     */
    private SpotifyAppConnector connector = new SpotifyAppConnector();

    /**
     * Set only when attach subscribes; it is kept so that detach can unsubscribe.
     */
    private Subscription connectorSubscription;

    public SpotifyAppConnectorView(Context context) {
        super(context);
        initViews(context, null);
    }

    public SpotifyAppConnectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SpotifyAppConnectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        // Inflating with this as the root adds the layout's children to this view and returns this
        // view, so rootView is the same object as this.
        rootView = inflate(getContext(), R.layout.custom_spotify_app_connector_view, this);
        // Fills header, description and both buttons; onAttachedToWindow relies on them being
        // bound already.
        ButterKnife.bind(this, rootView);
        AlarmLog.log("Version code Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach released the connector and the root view (this view, as inflate returned it);
        // a later attach takes them again.
        if (connector == null) {
            connector = new SpotifyAppConnector();
            rootView = this;
        }
        boolean canConnectToSpotify = PrefUtils.supportsNativeAppConnection();
        boolean showView = false;
        // Three cases: if the wakeup flag is set, the Android 10 text is used and the view is
        // shown; on API 26 to 28 (Android 8.0 to 9) the version-specific text is used; otherwise
        // the view hides now and proceeds only if native connection is supported. Example: on API
        // 27 with the flag false, the second branch runs.
        if (AlarmReceivedService.SERVICE_WAKEUP_REQUIRED_ANDROID_Q) {
            description.setText("Latest Android phones (Android 10 and above) require Mornings to be connected with your Spotify app in order to wake you up properly. \nYou can read more about this in FAQ section of Settings.");
            showView = true;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            description.setText("Your phone uses Android " + Build.VERSION.RELEASE
                    + ".\n It is strongly advised that you connect Mornings with your Spotify App in order to ensure proper alarm functionality. You can read more about this in FAQ section of Settings.");
            showView = true;
        } else {
            hideComponent();
            showView = canConnectToSpotify;
        }

        // When showView is false, no registration and no subscription happen, so
        // connectorSubscription stays null.
        if (showView) {
            // Registration is undone in onDetachedFromWindow, which also drops the connector; the
            // next attach makes a new one.
            connector.registerForNativeAppConnectionChanges(getContext());

            connectorSubscription = connector.getSpotifyAppConnected().subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                    AlarmLog.log(TAG, "onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    AlarmLog.log(TAG, "onError" + e.getMessage());
                }

                @Override
                public void onNext(Boolean connected) {
                    AlarmLog.log(TAG, "onNext " + connected);
                    // A false event shows the whole view and reveals the connect button, even if
                    // the attach-time checks had set that button to GONE.
                    if (connected) hideComponent();
                    else {
                        showComponent();
                        connectSpotifyAppButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            // When native connection is supported, connecting starts right away and the view hides
            // until an event says otherwise.
            if (canConnectToSpotify) {
                connector.connect(rootView.getContext());
                hideComponent();
            }
        }

        // This runs whatever showView was. The view is forced visible unless Spotify is installed
        // and native connection is supported. Example: on API 30 with the flag false and Spotify
        // not installed, the else branch hid the view, but here it is shown again with the
        // download button.
        boolean componentVisible = true;
        boolean spotifyInstalled = SpotifyAppRemote.isSpotifyInstalled(getContext());
        downloadSpotifyAppButton.setVisibility(spotifyInstalled ? View.GONE : View.VISIBLE);
        connectSpotifyAppButton.setVisibility(canConnectToSpotify ? View.GONE : View.VISIBLE);
        if (spotifyInstalled && canConnectToSpotify) {
            componentVisible = false;
        }

        if (componentVisible) showComponent();
    }

    @OnClick(R.id.connectSpotifyAppButton)
    public void onConnectClicked() {
        // rootView is this view after any attach, so this connects with the view's own context.
        connector.connect(rootView.getContext());
    }

    @OnClick(R.id.downloadSpotifyAppButton)
    public void onDownloadClicked() {
        // The market URI opens the store app; if no activity can handle it, the store's web page
        // is opened instead.
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.spotify.music")));
        } catch (ActivityNotFoundException anfe) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.spotify.music")));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // rootView and the connector are cleared here and taken again on the next attach.
        rootView = null;

        // Unsubscribing before onDestroy ensures onNext can no longer change this view's widgets
        // while the connector shuts down.
        if (connectorSubscription != null && !connectorSubscription.isUnsubscribed()) {
            connectorSubscription.unsubscribe();
            connectorSubscription = null;
        }

        connector.deregisterForNativeAppConnectionChanges(getContext());
        connector.onDestroy();
        connector = null;
    }

    private void hideComponent() {
        AlarmLog.log(TAG, "hideComponent");
        // These change the visibility of the whole view, not of single children, and log each
        // change.
        setVisibility(GONE);
    }

    private void showComponent() {
        AlarmLog.log(TAG, "showComponent");
        setVisibility(VISIBLE);
    }
}
