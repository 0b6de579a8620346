/*
 * Shows a dialog telling the user that a feature needs a purchasable package (basic, premium or
 * unlimited) and offers to open the purchase screen. A static factory stores the package type in
 * the fragment arguments. onCreateView reads the type back, binds and styles the views, and
 * resolves the localized package name into packageName. That name is then shared by the analytics
 * event logged in onResume and by the broadcast sent when the user taps the yes button. Both
 * buttons log which one was chosen and then dismiss the dialog.
 */
package com.priritec.alarmlib.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.R;
import com.priritec.alarmlib.core.analytics.mixpanel.StatsLogger;
import com.priritec.alarmlib.core.analytics.mixpanel.event.AnalyticsEvent;
import com.priritec.alarmlib.core.analytics.mixpanel.event.MixPanelJsonObject;
import com.priritec.alarmlib.core.utils.ViewUtils;

public class UnlockFunctionalityDialogFragment extends PririTecDialogFragment implements View.OnClickListener {

    /**
     * Package type codes stored under the "type" argument key; setTexts maps each one to its
     * localized name and rejects any other value.
     */
    private static final int BASIC      = 0;
    private static final int PREMIUM    = 1;
    private static final int UNLIMITED  = 2;

    private TextView textBuyPackageName;
    private TextView textPackagePurchaseMissing;
    private TextView textHeader;
    private ImageView imgLogo;
    private Button btnYes;
    private Button btnNo;

    /**
     * Read from the arguments in unpack, so the value is restored with the arguments Bundle when
     * the framework recreates the fragment.
     */
    private int type;
    /**
     * Localized package name resolved in setTexts, then reused in the analytics properties and in
     * the purchase broadcast extra.
     */
    String packageName;

    public static UnlockFunctionalityDialogFragment unlockBasic() {
        return build(BASIC);
    }

    public static UnlockFunctionalityDialogFragment unlockPremium() {
        return build(PREMIUM);
    }

    public static UnlockFunctionalityDialogFragment unlockUnlimited() {
        return build(UNLIMITED);
    }

    /**
     * Passes the type through a fresh arguments Bundle rather than a constructor parameter, so the
     * value comes back when the system recreates the fragment through its no-argument constructor.
     */
    private static UnlockFunctionalityDialogFragment build(int type) {
        UnlockFunctionalityDialogFragment fragment = new UnlockFunctionalityDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_unlock_functionality, container, false);

        // unpack must run before setTexts, whose switch depends on type. getViews must run before
        // fonts, colors, setTexts and listeners, because they all use the bound view fields.
        unpack();
        getViews(view);
        fonts();
        colors();
        setTexts();
        listeners();

        return view;
    }

    /**
     * For PREMIUM, for example, packageName becomes the packagePremium string, which is then
     * formatted into both the explanation text and the buy prompt.
     */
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
                // Only reached if a type outside 0 to 2 is in the arguments; the three public
                // factories pass only the defined constants.
                throw new IllegalArgumentException("Unrecognized package: " + type);
        }

        textBuyPackageName.setText(getString(R.string.for_this_function_you_need_our_package, packageName));
        textPackagePurchaseMissing.setText(getString(R.string.buy_package, packageName));
        imgLogo.setImageResource(R.drawable.ic_logo);
    }

    private void listeners() {
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    private void colors() {
        // The yes button takes the app accent tint, while the texts and logo are forced to white
        // and the no button text to black.
        ViewCompat.setBackgroundTintList(btnYes, ContextCompat.getColorStateList(getActivity(), MusicAlarmApp.StaticAssets.COLOR_ACCENT));
        int textColor = ResourcesCompat.getColor(getActivity().getResources(), android.R.color.white, null);
        textBuyPackageName.setTextColor(textColor);
        textHeader.setTextColor(textColor);
        textPackagePurchaseMissing.setTextColor(textColor);
        btnNo.setTextColor(ResourcesCompat.getColor(getActivity().getResources(), android.R.color.black, null));
        ViewUtils.toneImageToWhite(imgLogo);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs "dialog_buy_displayed" each time the dialog resumes. Both property hooks call super
        // first and add to the returned container, so the Firebase bundle and the Mixpanel object
        // each carry the package name and the host activity's class name.
        StatsLogger.log(new AnalyticsEvent("dialog_buy_displayed") {
            @Override
            protected Bundle trackFirebaseProperties() {
                Bundle bundle = super.trackFirebaseProperties();
                bundle.putString("package", UnlockFunctionalityDialogFragment.this.packageName);
                bundle.putString("screen", UnlockFunctionalityDialogFragment.this.getActivity().getClass().getName());
                return bundle;
            }

            @Override
            protected MixPanelJsonObject trackMixpanelProperties() {
                MixPanelJsonObject object = super.trackMixpanelProperties();
                object.put("package", UnlockFunctionalityDialogFragment.this.packageName);
                object.put("screen", UnlockFunctionalityDialogFragment.this.getActivity().getClass().getName());
                return object;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references when the view is torn down, so the fragment does not keep the
        // old hierarchy; getViews rebinds them on the next onCreateView.
        textBuyPackageName = null;
        textPackagePurchaseMissing = null;
        textHeader = null;
        imgLogo = null;
        btnYes = null;
        btnNo = null;
    }

    private void getViews(View view) {
        textHeader = (TextView) view.findViewById(R.id.textHeader);
        imgLogo = (ImageView) view.findViewById(R.id.imgLogo);
        textBuyPackageName = (TextView) view.findViewById(R.id.textBuyPackageName);
        textPackagePurchaseMissing = (TextView) view.findViewById(R.id.textPackagePurchaseMissing);
        btnYes = (Button) view.findViewById(R.id.btnYes);
        btnNo = (Button) view.findViewById(R.id.btnNo);
    }

    private void fonts() {
        ViewUtils.defaultFont(textPackagePurchaseMissing);
        ViewUtils.defaultFont(textBuyPackageName);
        ViewUtils.defaultFont(textHeader);
        ViewUtils.defaultFont(btnYes);
        ViewUtils.defaultFont(btnNo);
    }

    private void unpack() {
        // Bundle.getInt returns 0 when the key is absent, which maps to BASIC.
        type = getArguments().getInt("type");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnYes) {
            // Requests the purchase screen through a broadcast confined to the app process. The
            // extras mark the request as coming from this dialog and name the package to buy.
            LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(new Intent("PayComponent_ACTION_OPEN_PAY_SCREEN")
                    .putExtra("PayComponent_EXTRA_FROM_PURCHASE_DIALOG", true)
                    .putExtra("PayComponent_EXTRA_PURCHASE_PACKAGE_NAME", packageName));
            StatsLogger.log("dialog_buy_yes");
            dismiss();
        } else if (id == R.id.btnNo) {
            // Declining only records the choice and closes the dialog.
            StatsLogger.log("dialog_buy_no");
            dismiss();
        }
    }
}
