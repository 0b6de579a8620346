/*
 * Robolectric tests for the purchase flow. Each test starts from reset account state and an empty
 * purchase record. It then opens either the main activity's shop tab or the pay screen on its own,
 * and checks the tier labels, descriptions and prices shown. It also checks what a tier click does
 * when nothing is bought, how a recorded purchase sets the preference flags and disables buttons,
 * and that an unlock dialog's yes button reaches the pay screen. Purchases are seeded through
 * IabHelper's test hooks before the activity is built, so they are in place when the shop tab is
 * shown.
 */
package com.priritec.spotify.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.priritec.alarmlib.core.utils.PrefUtils;
import com.priritec.alarmlib.ui.activity.AlarmPreferenceActivity;
import com.priritec.alarmlib.ui.dialog.PririTecDialogFragment;
import com.priritec.alarmlib.ui.dialog.UnlockFunctionalityDialogFragment;
import com.priritec.alarmlib.ui.fragment.settings.StatsPreferenceFragment;
import com.priritec.spotify.R;
import com.priritec.spotify.ui.dialog.UnlockFunctionalitySpotifyDialogFragment;
import com.priritec.spotify.ui.fragment.pay.SpotifyPayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop tab and the pay screen show the billing stand-in's tiers; purchases unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotifyPurchaseTest {

    /**
     * Runs both before and after each test, so no purchase or account state leaks between tests.
     * It reuses the account test's reset and then empties the purchases recorded in IabHelper.
     */
    @Before
    @After
    public void fresh() throws Exception {
        new SpotifyAccountTest().fresh();
        IabHelper.clearPurchasesForTest();
    }

    /**
     * Builds and fully starts the main activity, taps the shop entry of the bottom bar, then
     * drains the main looper so the fragment switch has finished before the caller looks at any
     * view.
     */
    private static SpotifyAlarmMainActivity shop() {
        SpotifyAlarmMainActivity activity = Robolectric.buildActivity(SpotifyAlarmMainActivity.class).setup().get();
        activity.findViewById(R.id.layoutBottomShop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Looks up the view by id under the given root and casts it to TextView, so an id naming
     * another kind of view fails with ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * None of the three purchase flags may be set in preferences, which is the state expected
     * whenever a purchase attempt ends unbought.
     */
    private static void assertClosed() {
        assertFalse(PrefUtils.isBasicPurchased());
        assertFalse(PrefUtils.isPremiumPurchased());
        assertFalse(PrefUtils.isUnlimitedPurchased());
    }

    @Test
    public void shopTabShowsTheTiersOfTheCatalogue() {
        SpotifyAlarmMainActivity activity = shop();
        assertTrue(activity.currentFragment() instanceof SpotifyPayFragment);
        assertEquals("Basic", text(activity.getWindow().getDecorView(), R.id.textBasicLabel));
        assertEquals("Basic, plus maximum and gradual volume and vibration time", text(activity.getWindow().getDecorView(), R.id.textPremiumDescription));
        assertEquals("€5.99", text(activity.getWindow().getDecorView(), R.id.textUnlimitedPrice));
    }

    @Test
    public void aTierClickEndsNotPurchasedAndLeavesTheGatesClosed() {
        SpotifyAlarmMainActivity activity = shop();
        activity.findViewById(R.id.btnPremium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no purchase recorded, the attempt ends with this toast, no flag is set and the
        // button is still enabled afterwards, so the tier can be tried again.
        assertEquals("not purchased", ShadowToast.getTextOfLatestToast());
        assertClosed();
        assertTrue(activity.findViewById(R.id.btnPremium).isEnabled());
    }

    @Test
    public void aRecordedPremiumPurchaseUnlocksPremiumAndBasic() {
        // Recorded before the activity exists, so the shop sees it when it opens. Premium also
        // sets the basic flag, leaving only the unlimited button enabled.
        IabHelper.recordPurchaseForTest("premium");
        SpotifyAlarmMainActivity activity = shop();
        assertTrue(PrefUtils.isPremiumPurchased());
        assertTrue(PrefUtils.isBasicPurchased());
        assertFalse(PrefUtils.isUnlimitedPurchased());
        assertFalse(activity.findViewById(R.id.btnPremium).isEnabled());
        assertFalse(activity.findViewById(R.id.btnBasic).isEnabled());
        assertTrue(activity.findViewById(R.id.btnUnlimited).isEnabled());
    }

    @Test
    public void anUnlockDialogsYesOpensThePayScreen() {
        // A main activity on its default tab, so the pay fragment can only come from the dialog's
        // yes.
        SpotifyAlarmMainActivity activity = Robolectric.buildActivity(SpotifyAlarmMainActivity.class).setup().get();
        yes(UnlockFunctionalitySpotifyDialogFragment.unlockPremium(), activity);
        assertTrue(activity.currentFragment() instanceof SpotifyPayFragment);

        // Inside the library's settings screen, the same yes starts SpotifyPayActivity instead,
        // which is checked through the next started intent.
        Activity settings = Robolectric.buildActivity(AlarmPreferenceActivity.class, new Intent()
                .putExtra(AlarmPreferenceActivity.EXTRA_FRAGMENT, StatsPreferenceFragment.class.getName())).setup().get();
        yes(UnlockFunctionalityDialogFragment.unlockBasic(), settings);
        assertEquals(SpotifyPayActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Shows the dialog on the activity's framework fragment manager and idles so its view exists.
     * It then taps yes and idles again so the navigation that follows has run.
     */
    private static void yes(PririTecDialogFragment dialog, Activity activity) {
        dialog.show(activity.getFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.btnYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payScreenShowsTheTiersAndABillingErrorInItsStateLine() {
        // Built directly, the pay screen exposes its views as fields. The error line stays GONE
        // until a purchase fails, then shows the failure text and becomes visible.
        SpotifyPayActivity activity = Robolectric.buildActivity(SpotifyPayActivity.class).setup().get();
        assertEquals("€3.99", activity.textPremiumPrice.getText().toString());
        assertEquals(View.GONE, activity.stateError.getVisibility());
        activity.btnUnlimited.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("not purchased", activity.stateError.getText().toString());
        assertEquals(View.VISIBLE, activity.stateError.getVisibility());
        assertClosed();
    }
}
