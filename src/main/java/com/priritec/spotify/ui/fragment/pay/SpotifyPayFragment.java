/*
 * Shows the three purchase tiers "basic", "premium" and "unlimited" from a billing Inventory
 * passed in the fragment arguments under "inventory", and starts a purchase when a tier's row is
 * tapped. onCreateView binds the views and then runs initFragment, which fills each row's title,
 * description and price from the SKU details and greys out rows already owned. Taps go through
 * onClick to the host SpotifyAlarmMainActivity's launchPurchaseFlow, and the public
 * renderPurchasedItems(String) marks a tier owned afterwards. The view fields are only set between
 * onCreateView and onDestroyView.
 */
package com.priritec.spotify.ui.fragment.pay;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.ui.fragment.alarm.MusicAlarmBaseFragment;
import com.priritec.spotify.R;
import com.priritec.spotify.ui.activity.SpotifyAlarmMainActivity;

public class SpotifyPayFragment extends MusicAlarmBaseFragment {
    public static final String FM_TAG = "fragment_pay";
    private static final String TAG = "SpotifyPayFragment";

    /**
     * Views of the basic tier's row, set by ButterKnife.bind in onCreateView and reset to null by
     * unbind in onDestroyView; the premium and unlimited groups below follow the same pattern.
     */
    @BindView(R.id.textBasicLabel)
    TextView textBasicLabel;
    @BindView(R.id.textBasicDescription)
    TextView textBasicDescription;
    @BindView(R.id.textBasicPrice)
    TextView textBasicPrice;
    @BindView(R.id.btnBasic)
    RelativeLayout btnBasic;
    /**
     * The basic tier's icon is the view with id imgNap; likewise imgFullSleep belongs to premium
     * and imgRepeatWeekly to unlimited, and renderItemPurchased swaps these icons.
     */
    @BindView(R.id.imgNap)
    FloatingActionButton imgBasic;

    @BindView(R.id.textPremiumLabel)
    TextView textPremiumLabel;
    @BindView(R.id.textPremiumDescription)
    TextView textPremiumDescription;
    @BindView(R.id.textPremiumPrice)
    TextView textPremiumPrice;
    @BindView(R.id.btnPremium)
    RelativeLayout btnPremium;
    @BindView(R.id.imgFullSleep)
    FloatingActionButton imgPremium;

    @BindView(R.id.textUnlimitedLabel)
    TextView textUnlimitedLabel;
    @BindView(R.id.textUnlimitedDescription)
    TextView textUnlimitedDescription;
    @BindView(R.id.textUnlimitedPrice)
    TextView textUnlimitedPrice;
    @BindView(R.id.btnUnlimited)
    RelativeLayout btnUnlimited;
    @BindView(R.id.imgRepeatWeekly)
    FloatingActionButton imgUnlimited;

    /**
     * Handle returned by ButterKnife.bind, kept so onDestroyView can release the bindings.
     */
    private Unbinder unbinder;

    @Override
    public boolean onForeground() {
        return false;
    }

    @Override
    public boolean backPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        // Binding must happen before initFragment, because rendering writes straight into the
        // bound text views and buttons, which stay null until bind returns.
        unbinder = ButterKnife.bind(this, view);

        initFragment();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind every bound field is null again, which is why showError checks btnUnlimited
        // before using it.
        unbinder.unbind();
    }

    /**
     * A missing argument bundle, a value of another type or any failure while rendering is caught
     * and logged, leaving the rows with the layout's own text.
     */
    private void initFragment() {

        try {
            Inventory inventory = (Inventory) this.getArguments().getSerializable("inventory");

          startRenderOfPurchasedItems(inventory);
        } catch (Exception e) {
            AlarmLog.log(e);
        }
    }

    /**
     * Renders only when details exist for all three SKUs: an inventory with "basic" and "premium"
     * details but none for "unlimited" fills nothing and stores nothing. The result's message is
     * then shown, but the one-argument overload always passes null here, so from initFragment
     * nothing is shown.
     */
    private void startRenderOfPurchasedItems(@Nullable IabResult result, @NonNull Inventory inventory) {
        SkuDetails basic = inventory.getSkuDetails("basic");
        SkuDetails premium = inventory.getSkuDetails("premium");
        SkuDetails unlimited = inventory.getSkuDetails("unlimited");
        if (basic != null && premium != null && unlimited != null) {
            renderItem(textBasicLabel, textBasicDescription, textBasicPrice, "basic", inventory);
            renderItem(textPremiumLabel, textPremiumDescription, textPremiumPrice, "premium", inventory);
            renderItem(textUnlimitedLabel, textUnlimitedDescription, textUnlimitedPrice, "unlimited", inventory);

            // Owned tiers are greyed out after their text is set, and the inventory goes to
            // PrefUtils.updatePurchases only once all three rows are rendered.
            renderPurchasedItems(inventory);

            PrefUtils.updatePurchases(inventory);

        } else if (result != null) {

            showError(result.getMessage());
        }
    }

    private void startRenderOfPurchasedItems(Inventory inventory) {
        if (inventory != null) {
            startRenderOfPurchasedItems(null, inventory);
        }
    }


    /**
     * Each check runs on its own, so a higher tier also disables the lower rows: owning only
     * "premium" disables premium and basic but leaves unlimited enabled. Owning several tiers just
     * reapplies the same disabled state.
     */
    private void renderPurchasedItems(Inventory inventory) {
        if (inventory.hasPurchase("unlimited")) {
            renderItemPurchased(btnUnlimited, imgUnlimited);
            renderItemPurchased(btnPremium, imgPremium);
            renderItemPurchased(btnBasic, imgBasic);
        }
        if (inventory.hasPurchase("premium")) {

            renderItemPurchased(btnPremium, imgPremium);
            renderItemPurchased(btnBasic, imgBasic);
        }
        if (inventory.hasPurchase("basic")) {
            renderItemPurchased(btnBasic, imgBasic);
        }
    }

    private void showError(String message) {
        // The Snackbar needs a view to attach to; btnUnlimited is null before binding and after
        // onDestroyView, and then the error is dropped.
        if (btnUnlimited != null)
            Snackbar.make(btnUnlimited, message, Snackbar.LENGTH_INDEFINITE).show();
    }

    /**
     * Expects details to exist for the SKU; startRenderOfPurchasedItems checks all three before
     * calling this.
     */
    private void renderItem(TextView title, TextView description, TextView price, String sku, Inventory inventory) {
        SkuDetails item = inventory.getSkuDetails(sku);

        title.setText(item.getTitle());
        description.setText(item.getDescription());
        price.setText(item.getPrice());

    }

    /**
     * Marks a tier as owned: the row can no longer be tapped, is drawn at 70% opacity, and its
     * icon becomes an unlocked padlock.
     */
    private void renderItemPurchased(View button, ImageButton image) {
        button.setClickable(false);
        button.setEnabled(false);
        button.setAlpha(0.7f);
        image.setImageResource(R.drawable.ic_lock_open_white_24px);
        // setBackgroundTintList exists on View only from API 21, so older devices keep the icon's
        // original background colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            image.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ColorAccent)));
    }

    /**
     * Bound to the three tier rows through the binding class, whose listener forwards each tap
     * here.
     */
    @OnClick({R.id.btnBasic, R.id.btnPremium, R.id.btnUnlimited})
    public void onClick(View v) {

        try {
            String sku = null;
            String btnType = null;
            String evtType = null;
            // Maps the tapped row to its SKU and analytics event names; any other id leaves all
            // three null, so nothing is launched or logged.
            switch (v.getId()) {
                case R.id.btnBasic:
                    sku = "basic";
                    btnType = "buy_click_basic";
                    evtType = "select_content";
                    break;
                case R.id.btnPremium:
                    sku = "premium";
                    btnType = "buy_click_premium";
                    evtType = "select_content";
                    break;
                case R.id.btnUnlimited:
                    sku = "unlimited";
                    btnType = "buy_click_unlimited";
                    evtType = "select_content";
                    break;

            }

            // The cast expects the host activity to be a SpotifyAlarmMainActivity; a failed cast,
            // like any exception from starting the flow, goes to the catch below.
            if (sku != null)
                ((SpotifyAlarmMainActivity) getMusicAlarmActivity()).launchPurchaseFlow(sku);
            // Logs the tier-specific event and the shared "select_content" event; both are skipped
            // if starting the purchase flow threw.
            if (btnType != null) {
                StatsLogger.log(btnType);
                StatsLogger.log(evtType);
            }
        } catch (Exception e) {

            // Shows the exception message on the tapped view and logs it; the row stays enabled,
            // so the user can tap again.
            if (v != null)
                Snackbar.make(v, e.getMessage(), Snackbar.LENGTH_INDEFINITE).show();

            AlarmLog.log(e);
        }

    }

    /**
     * Marks a tier and every cheaper tier as owned, for example "premium" disables premium and
     * basic; an unknown SKU matches no case and changes nothing.
     */
    public void renderPurchasedItems(String sku) {
        // Falls through on purpose: a higher tier also unlocks the lower ones.
        switch (sku) {
            case "unlimited":
                renderItemPurchased(btnUnlimited, imgUnlimited);
            case "premium":
                renderItemPurchased(btnPremium, imgPremium);
            case "basic":
                renderItemPurchased(btnBasic, imgBasic);
        }
    }
}
