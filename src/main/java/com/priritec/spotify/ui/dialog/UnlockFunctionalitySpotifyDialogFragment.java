/*
 * Shows a dialog asking the user to buy one of three packages (basic, premium or unlimited) to use
 * a locked function. A static factory stores the package kind in the fragment arguments.
 * onCreateView reads the kind back, finds the views and fills both texts with the package's
 * localized name, which it keeps in packageName. onResume logs a display event carrying that name.
 * The yes button broadcasts a local intent to open the pay screen for that package; either button
 * logs the choice and closes the dialog.
 */
package com.priritec.spotify.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.analytics.mixpanel.event.AnalyticsEvent;
import com.priritec.alarmlib.core.analytics.mixpanel.event.MixPanelJsonObject;
import com.priritec.alarmlib.ui.dialog.PririTecDialogFragment;
import com.priritec.spotify.R;

public class UnlockFunctionalitySpotifyDialogFragment extends PririTecDialogFragment implements View.OnClickListener {
    /**
     * Package kinds passed through the "type" argument. setTexts maps each one to a string
     * resource and throws IllegalArgumentException for any other value.
     */
    private static final int BASIC = 0;
    private static final int PREMIUM = 1;
    private static final int UNLIMITED = 2;

    private int type;

    /**
     * Localized package name set by setTexts. onResume and the yes button both read it, so it
     * holds a value only after onCreateView has run.
     */
    String packageName;

    private TextView textBuyPackageName, textPackagePurchaseMissing, textHeader;
    private Button btnYes, btnNo;

    public static UnlockFunctionalitySpotifyDialogFragment unlockBasic() {
        return build(BASIC);
    }

    public static UnlockFunctionalitySpotifyDialogFragment unlockPremium() {
        return build(PREMIUM);
    }

    public static UnlockFunctionalitySpotifyDialogFragment unlockUnlimited() {
        return build(UNLIMITED);
    }

    /**
     * The kind goes into the arguments bundle, not a constructor parameter, so it survives the
     * system recreating the fragment through the no-argument constructor. Fragments should be made
     * through the three factories so that unpack finds "type".
     */
    private static UnlockFunctionalitySpotifyDialogFragment build(int type) {
        UnlockFunctionalitySpotifyDialogFragment dialogFragment = new UnlockFunctionalitySpotifyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_unlock_functionality, container, false);
        // Order matters here. unpack must set type before setTexts switches on it, and getViews
        // must fill the text fields before setTexts writes to them.
        unpack();
        getViews(view);
        colors();
        setTexts();
        listeners();
        return view;
    }

    private void setTexts() {
        switch (type) {
            case BASIC:
                packageName = getString(R.string.packageBasic);
                break;
            case PREMIUM:
                packageName = getString(R.string.packagePremium);
                break;
            case UNLIMITED:
                packageName = getString(R.string.packageUnlimited);
                break;
            default:
                throw new IllegalArgumentException("Unrecognized package: " + type);
        }
        this.textBuyPackageName.setText(getString(R.string.for_this_function_you_need_our_package, packageName));
        this.textPackagePurchaseMissing.setText(getString(R.string.buy_package, packageName));
    }

    private void listeners() {
        this.btnYes.setOnClickListener(this);
        this.btnNo.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreateView, so packageName is already set. The screen property is read
        // from the host activity inside the overrides, so the fragment must still be attached when
        // the logger calls them.
        StatsLogger.log(new AnalyticsEvent("dialog_buy_displayed") {
            @Override
            protected Bundle trackFirebaseProperties() {
                Bundle params = super.trackFirebaseProperties();
                params.putString("package", packageName);
                params.putString("screen", getActivity().getClass().getName());
                return params;
            }

            @Override
            protected MixPanelJsonObject trackMixpanelProperties() {
                MixPanelJsonObject params = super.trackMixpanelProperties();
                params.put("package", packageName);
                params.put("screen", getActivity().getClass().getName());
                return params;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Drops the view references once the view hierarchy is destroyed, so the fragment does not
        // keep dead views alive. The next onCreateView finds them again.
        super.onDestroyView();
        this.textBuyPackageName = null;
        this.textPackagePurchaseMissing = null;
        this.textHeader = null;
        this.btnYes = null;
        this.btnNo = null;
    }

    private void getViews(View view) {
        this.textHeader = (TextView) view.findViewById(R.id.textHeader);
        this.textBuyPackageName = (TextView) view.findViewById(R.id.textBuyPackageName);
        this.textPackagePurchaseMissing = (TextView) view.findViewById(R.id.textPackagePurchaseMissing);
        this.btnYes = (Button) view.findViewById(R.id.btnYes);
        this.btnNo = (Button) view.findViewById(R.id.btnNo);
    }

    private void unpack() {
        this.type = getArguments().getInt("type");
    }

    private void colors() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnYes:
                // The pay screen is opened indirectly. Whatever receiver is registered for this
                // action with the local broadcast manager handles it, and it receives the package
                // name plus a flag saying the request came from this dialog.
                Intent intent = new Intent("PayComponent_ACTION_OPEN_PAY_SCREEN");
                intent.putExtra("PayComponent_EXTRA_FROM_PURCHASE_DIALOG", true);
                intent.putExtra("PayComponent_EXTRA_PURCHASE_PACKAGE_NAME", packageName);
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                StatsLogger.log("dialog_buy_yes");
                dismiss();
                break;
            case R.id.btnNo:
                StatsLogger.log("dialog_buy_no");
                dismiss();
                break;
            default:
                break;
        }
    }
}
