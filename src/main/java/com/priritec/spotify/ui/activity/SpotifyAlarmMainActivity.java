/*
 * Runs the main screen: one MusicAlarmBaseFragment at a time in fragmentContainer, swapped through
 * showFragment, which also updates the toolbar and the bottom tab tints. The alarm pager is home,
 * so Back from any other fragment shows a new pager. At start it sets up billing, whose inventory
 * goes to PrefUtils and the shop, and sets up ads. On a fresh start it also checks the Spotify
 * token, refreshing it or opening sign-in. A new token then fetches the user's profile to record
 * whether the account is premium. Purchases finish in launchPurchaseFlow, which records the item,
 * queries the inventory again and updates the shop.
 */
package com.priritec.spotify.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.priritec.alarmlib.core.pay.PayComponent;
import com.priritec.alarmlib.core.utils.AlarmToast;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.core.utils.ViewUtils;
import com.priritec.alarmlib.ui.activity.MusicAlarmMainActivity;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmAddFragment;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmBaseFragment;
import com.priritec.spotify.R;
import com.priritec.spotify.core.SpotifyPrefUtils;
import com.priritec.spotify.core.repository.api.GetMeCallbackImpl;
import com.priritec.spotify.core.service.advertisement.AdvertisementService;
import com.priritec.spotify.core.token.PririTecApi;
import com.priritec.spotify.core.token.RefreshTokenResponse;
import com.priritec.spotify.ui.custom.SpotifyAlarmToolbar;
import com.priritec.spotify.ui.dialog.GrantPermissionSpotifyDialogFragment;
import com.priritec.spotify.ui.fragment.alarm.SpotifyAlarmPagerFragment;
import com.priritec.spotify.ui.fragment.pay.SpotifyPayFragment;
import com.priritec.spotify.ui.fragment.settings.SpotifySettingsFragment;
import com.priritec.spotify.ui.fragment.settings.SpotifyStatsFragment;
import com.spotify.sdk.android.auth.AuthorizationClient;
import com.spotify.sdk.android.auth.AuthorizationRequest;
import com.spotify.sdk.android.auth.AuthorizationResponse;

import java.util.Arrays;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.models.UserPrivate;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher: toolbar, one fragment at a time (alarm pager, settings, shop, stats) and the
 * bottom bar that switches them. Also holds the Spotify sign-in, billing and ads.
 */
public class SpotifyAlarmMainActivity extends MusicAlarmMainActivity {

    /**
     * Results for this request go to the pager fragment in onActivityResult, and only when the
     * pager is shown.
     */
    public static final int REQUEST_CODE_PICK_MELODY = 11;
    static final int REQUEST_CODE_LOGIN = 1337;
    static final int REQUEST_CODE_PURCHASE = 10001;
    /**
     * The redirect is the same one the App Remote connections pass.
     */
    static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    static final String REDIRECT_URI = "mornings://callback";

    ImageView imgBottomList, imgBottomAdd, imgBottomSettings, imgBottomShop, imgBottomStats;
    View layoutBottomList, layoutBottomAdd, layoutBottomSettings, layoutBottomShop, layoutBottomStats;
    SpotifyAlarmToolbar toolbar;

    private AdvertisementService advertisementService;
    private IabHelper iabHelper;
    /**
     * Stays null until an inventory query succeeds; a shop fragment built before then carries
     * null.
     */
    private Inventory inventory;

    private final BroadcastReceiver openPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Library code asking for the pay screen gets the shop fragment here, not a separate
            // pay activity.
            showFragment(shopFragment());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The sort icon acts only while the pager is shown; on other fragments a tap does nothing.
        toolbar.findViewById(R.id.imgSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment() instanceof SpotifyAlarmPagerFragment) {
                    ((SpotifyAlarmPagerFragment) currentFragment()).onMenuClicked(v);
                }
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(openPayReceiver,
                new IntentFilter(PayComponent.ACTION_OPEN_PAY_SCREEN));

        advertisementService = new AdvertisementService(this);

        iabHelper = new IabHelper(this);
        // Setup runs asynchronously; if it fails, no inventory is queried and inventory stays
        // null.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    queryInventory();
                }
            }
        });
        // after the inventory, so that a purchase it holds already keeps the ads away
        advertisementService.initAds();

        // On recreation the container already holds the restored fragment, so only the tab tint is
        // redone and the token check is skipped.
        if (savedInstanceState == null) {
            showFragment(new SpotifyAlarmPagerFragment());
            checkSpotify();
        } else {
            repaitBottom(currentFragment());
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the receiver, the ads and billing set up in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openPayReceiver);
        advertisementService.destroy();
        iabHelper.dispose();
        super.onDestroy();
    }

    @Override
    public SpotifyAlarmToolbar getToolbar() {
        return toolbar;
    }

    public void onClick(View view) {
        MusicAlarmBaseFragment current = currentFragment();
        // List and Add both reuse the pager if it is shown; otherwise a new pager replaces the
        // current fragment first.
        if (view == layoutBottomList || view == layoutBottomAdd) {
            SpotifyAlarmPagerFragment pager;
            if (current instanceof SpotifyAlarmPagerFragment) {
                pager = (SpotifyAlarmPagerFragment) current;
            } else {
                pager = new SpotifyAlarmPagerFragment();
                showFragment(pager);
            }
            // With the pager already shown, Add calls pager.onAlarmClick() instead of only
            // switching pages.
            if (view == layoutBottomAdd && pager == current) {
                pager.onAlarmClick();
            } else {
                // A new pager lays its pages out later; settling on page 1 then starts a new alarm.
                pager.setCurrentFragment(view == layoutBottomAdd ? 1 : 0);
            }
            // For a new pager the view is not created yet, so this tints the List tab until the
            // pager repaints after layout; for example, Add from Settings shows List tinted at
            // first.
            repaitBottom(pager);
        } else if (view == layoutBottomSettings) {
            showFragment(new SpotifySettingsFragment());
        } else if (view == layoutBottomShop) {
            showFragment(shopFragment());
        } else if (view == layoutBottomStats) {
            showFragment(new SpotifyStatsFragment());
        }
    }

    /**
     * A new fragment each time, carrying the current inventory serialized in its arguments.
     */
    private SpotifyPayFragment shopFragment() {
        SpotifyPayFragment fragment = new SpotifyPayFragment();
        Bundle args = new Bundle();
        args.putSerializable("inventory", inventory);
        fragment.setArguments(args);
        return fragment;
    }

    private void showFragment(MusicAlarmBaseFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commitNow();
        toolbar.displayForFragment(fragment);
        repaitBottom(fragment);
    }

    MusicAlarmBaseFragment currentFragment() {
        // Null before the first fragment is shown; the cast relies on every fragment in the
        // container being a MusicAlarmBaseFragment.
        return (MusicAlarmBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Highlights the tab of the fragment shown; for the pager, the tab of its current page.
     */
    public void repaitBottom(MusicAlarmBaseFragment fragment) {
        // The List tab is also the fallback for a null or unlisted fragment.
        ImageView selected = imgBottomList;
        if (fragment instanceof SpotifyAlarmPagerFragment) {
            // Before its view exists the pager shows no page yet; it repaints once it lays out.
            if (fragment.getView() != null
                    && ((SpotifyAlarmPagerFragment) fragment).currentFragment() instanceof MusicAlarmAddFragment) {
                selected = imgBottomAdd;
            }
        } else if (fragment instanceof SpotifySettingsFragment) {
            selected = imgBottomSettings;
        } else if (fragment instanceof SpotifyPayFragment) {
            selected = imgBottomShop;
        } else if (fragment instanceof SpotifyStatsFragment) {
            selected = imgBottomStats;
        }
        // Exactly one tab gets the accent color and all the others are white.
        for (ImageView tab : new ImageView[]{imgBottomList, imgBottomAdd, imgBottomSettings, imgBottomShop, imgBottomStats}) {
            if (tab == selected) {
                ViewUtils.toneImageToAccentColor(tab);
            } else {
                ViewUtils.toneImageToWhite(tab);
            }
        }
    }

    @Override
    public void onBackPressed() {
        MusicAlarmBaseFragment current = currentFragment();
        // The fragment gets the first chance to handle Back, for example to leave an inner state.
        if (current != null && current.backPressed()) {
            return;
        }
        if (current instanceof SpotifyAlarmPagerFragment) {
            // showFragment adds nothing to the back stack, so Back on the pager leaves the screen
            // as usual.
            super.onBackPressed();
        } else {
            showFragment(new SpotifyAlarmPagerFragment());
        }
    }

    public void showAd() {
        advertisementService.showAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_MELODY) {
            // A picked melody is ignored if the user cancelled or the pager is no longer shown.
            if (resultCode == RESULT_OK && currentFragment() instanceof SpotifyAlarmPagerFragment) {
                ((SpotifyAlarmPagerFragment) currentFragment()).onNewMelodySelected(data);
            }
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            AuthorizationResponse response = AuthorizationClient.getResponse(resultCode, data);
            if (response.getType() == AuthorizationResponse.Type.CODE) {
                // The authorization code is exchanged with the gateway; a failure here shows a
                // toast instead of opening sign-in again, which would loop.
                new PririTecApi().getService().code(response.getCode(), tokenCallback(false));
            } else if (response.getType() == AuthorizationResponse.Type.ERROR) {
                // Only an error is reported; other responses, such as a cancelled sign-in, are
                // ignored.
                AlarmToast.toast(this, response.getError());
            }
        }
    }

    /**
     * A valid token: nothing to do; a stored refresh token is exchanged for a new one; without one
     * (or when the refresh is refused) the user signs in.
     */
    public void checkSpotify() {
        // Valid means a stored access token whose expiry time still lies ahead.
        if (SpotifyPrefUtils.hasValidAccessToken()) {
            return;
        }
        String refreshToken = SpotifyPrefUtils.getSpotifyRefreshToken();
        if (refreshToken == null) {
            login();
        } else {
            // A refused refresh opens sign-in, through tokenCallback(true).
            new PririTecApi().getService().refreshToken(refreshToken, tokenCallback(true));
        }
    }

    private Callback<RefreshTokenResponse> tokenCallback(final boolean loginOnFailure) {
        return new Callback<RefreshTokenResponse>() {
            @Override
            public void success(RefreshTokenResponse tokens, Response response) {
                // Tokens are stored first, because refreshUserInfo reads the access token back
                // from the preferences.
                SpotifyPrefUtils.storeTokens(tokens);
                refreshUserInfo();
            }

            @Override
            public void failure(RetrofitError error) {
                if (loginOnFailure) {
                    login();
                } else {
                    AlarmToast.toast(SpotifyAlarmMainActivity.this, error.getMessage());
                }
            }
        };
    }

    /**
     * Opens Spotify's sign-in for an authorization code; the result comes to onActivityResult.
     */
    public void login() {
        // Asks for an authorization code, not a token, with these scopes; the code is exchanged in
        // onActivityResult.
        AuthorizationClient.openLoginActivity(this, REQUEST_CODE_LOGIN,
                new AuthorizationRequest.Builder(CLIENT_ID, AuthorizationResponse.Type.CODE, REDIRECT_URI)
                        .setScopes(new String[]{"user-read-private", "user-read-email", "user-library-read",
                                "user-follow-read", "playlist-read-private", "streaming"})
                        .build());
    }

    public void refreshUserInfo() {
        new SpotifyApi().setAccessToken(SpotifyPrefUtils.getSpotifyAccessToken()).getService()
                .getMe(new GetMeCallbackImpl() {
                    @Override
                    public void success(UserPrivate user, Response response) {
                        super.success(user, response);
                        // Only a product of exactly "premium" counts; a null product gives false.
                        // The local broadcast then tells listeners that settings changed.
                        PrefUtils.setSpotifyPremium("premium".equals(user.product));
                        LocalBroadcastManager.getInstance(SpotifyAlarmMainActivity.this)
                                .sendBroadcast(new Intent("SETTINGS_CHANGE"));
                    }
                });
    }

    /**
     * Asks a user who never connected Spotify to do so.
     */
    public void showPermissionDialog() {
        // Shown only while no refresh token is stored; accepting it opens sign-in.
        if (SpotifyPrefUtils.isFirstTimeVisitor()) {
            GrantPermissionSpotifyDialogFragment.forPermissions(
                    new GrantPermissionSpotifyDialogFragment.PermissionRequestedListener() {
                        @Override
                        public void onPermissionRequested() {
                            login();
                        }
                    }).show(getFragmentManager());
        }
    }

    private void queryInventory() {
        // On success the inventory is kept for the shop and the purchases are written to
        // PrefUtils; a failed query leaves both as they were.
        iabHelper.queryInventoryAsync(true, Arrays.asList("basic", "premium", "unlimited"),
                new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        if (result.isSuccess()) {
                            inventory = inv;
                            PrefUtils.updatePurchases(inv);
                        }
                    }
                });
    }

    public void launchPurchaseFlow(final String sku) {
        iabHelper.launchPurchaseFlow(this, sku, REQUEST_CODE_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // A failed or cancelled purchase shows its message and records nothing.
                if (result.isFailure()) {
                    AlarmToast.toast(SpotifyAlarmMainActivity.this, result.getMessage());
                    return;
                }
                // The item is recorded at once; the inventory is then queried again, and the shop
                // is updated if it is the fragment shown.
                PrefUtils.updateNewItemPurchased(sku);
                queryInventory();
                Fragment current = currentFragment();
                if (current instanceof SpotifyPayFragment) {
                    ((SpotifyPayFragment) current).renderPurchasedItems(sku);
                }
            }
        });
    }
}
