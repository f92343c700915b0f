/*
 * Tests the launch path and the screens around it. Splash_Activity shows the consent dialog when
 * the request is in the EEA or unknown, then shows an interstitial or waits 3 s before it opens
 * DisclosurActivity, or MainActivity once the terms are accepted. The static switches on
 * ConsentInformation and InterstitialAd, which AppTestSupport resets before each test, choose the
 * consent and ad outcome. Other tests cover the daily reset of the ad count, the main menu and the
 * privacy page.
 */
package com.lannevo.wifiinfo.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.InterstitialAd;
import com.lannevo.wifiinfo.R;
import com.lannevo.wifiinfo.utility.Ad_Global;
import com.lannevo.wifiinfo.utility.AppPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestSupport {

    private Splash_Activity launch() {
        return Robolectric.buildActivity(Splash_Activity.class).setup().get();
    }

    /**
     * Each call takes the next started intent from the queue, so calls must follow the order in
     * which screens were opened.
     */
    private void assertOpened(Class<?> screen) {
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchAsksConsentShowsOneAdAndOpensDisclosure() {
        Splash_Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.app_name), text(dialog, R.id.txtTitle));
        assertEquals(app.getString(R.string.app_description2), text(dialog, R.id.txtDesc2));

        // Choosing personalized and OK stores PERSONALIZED, leaves npaflag false and shows one
        // interstitial, which counts 1. The terms are not yet accepted, so the disclosure opens.
        dialog.findViewById(R.id.radioPersonalized).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        // Runs the work that the OK button posted.
        idleFor(0);

        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertFalse(Ad_Global.npaflag);
        assertEquals(1, AppPref.getCount(app));
        assertOpened(DisclosurActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void acceptedDisclosureOpensMainNowAndOnLaterLaunches() {
        DisclosurActivity disclosure = Robolectric.buildActivity(DisclosurActivity.class).setup().get();
        disclosure.findViewById(R.id.btnAccept).performClick();
        assertTrue(AppPref.IsTermsAccept(app));
        assertOpened(MainActivity.class);
        assertTrue(disclosure.isFinishing());

        // The terms were accepted above, so the relaunch goes straight to MainActivity; the
        // NON_PERSONALIZED status set here is what makes npaflag true.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        launch();
        assertTrue(Ad_Global.npaflag);
        assertOpened(MainActivity.class);
    }

    @Test
    public void requestOutsideEeaGoesOnPersonalizedWithoutDialog() {
        ConsentInformation.requestInEeaOrUnknown = false;
        // npaflag is set true first, to show that a request outside the EEA resets it to false.
        Ad_Global.npaflag = true;
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(Ad_Global.npaflag);
        assertOpened(DisclosurActivity.class);
    }

    @Test
    public void failedConsentUpdateGoesOnThroughSetnpa() {
        ConsentInformation.updateFails = true;
        // A failed consent update still reaches setnpa, which turns the stored NON_PERSONALIZED
        // status into npaflag true.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Ad_Global.npaflag);
        assertOpened(DisclosurActivity.class);
    }

    @Test
    public void countAboveShowcountAsksNoAdAndMovesOnAfter3sOnceConsentIsGiven() {
        // storetime records today, so the count above showcount survives. After OK no interstitial
        // is requested, and the disclosure opens only when 3000 ms have passed; 2900 ms is not
        // enough.
        Ad_Global.storetime(app);
        AppPref.setCount(app, Ad_Global.showcount + 1);
        Splash_Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertNull(ReflectionHelpers.getField(splash, "interstitialAd"));
        idleFor(2900);
        assertNull(nextStarted());
        idleFor(100);
        assertOpened(DisclosurActivity.class);
        assertEquals(Ad_Global.showcount + 1, AppPref.getCount(app));
    }

    @Test
    public void failedInterstitialMovesOnAfter3s() {
        ConsentInformation.requestInEeaOrUnknown = false;
        // With no dialog and a failed ad, the same 3 s wait applies and the count stays at 0.
        InterstitialAd.failLoads = true;
        launch();
        idleFor(2900);
        assertNull(nextStarted());
        idleFor(100);
        assertOpened(DisclosurActivity.class);
        assertEquals(0, AppPref.getCount(app));
    }

    @Test
    public void consentDialogCancelClosesSplashAndLinkOpensPrivacyPage() {
        Splash_Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The privacy link starts a VIEW intent for strPrivacyUri.
        dialog.findViewById(R.id.txtprivacy).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(DisclosurActivity.strPrivacyUri), browser.getData());

        dialog.findViewById(R.id.btnCancel).performClick();
        // Fifteen seconds of idling show that after Cancel nothing else is started later.
        idleFor(15000);
        assertTrue(splash.isFinishing());
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void storetimeResetsCountOnceOnANewDay() {
        // A stored date older than today makes storetime reset the count to 0. The second call on
        // the same day leaves the count at 3.
        AppPref.setStoreDate(app, "2000-01-01");
        AppPref.setCount(app, 5);
        Ad_Global.storetime(app);
        assertEquals(0, AppPref.getCount(app));
        AppPref.setCount(app, 3);
        Ad_Global.storetime(app);
        assertEquals(3, AppPref.getCount(app));
    }

    @Test
    public void mainMenuOpensPrivacyPolicyAndAdSettings() {
        // With no active network, MainActivity only shows a toast and starts no scan, so this test
        // does not need the lab network.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.menu_privacy);
        assertOpened(Privacy_policy_activity.class);

        shadowOf(main).clickMenuItem(R.id.menu_ad_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog reflects the stored PERSONALIZED status. Cancel keeps it, and then choosing
        // non-personalized with OK stores NON_PERSONALIZED and sets npaflag.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioPersonalized)).isChecked());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());

        shadowOf(main).clickMenuItem(R.id.menu_ad_settings);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radioNonPersonalized).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertTrue(Ad_Global.npaflag);
    }

    @Test
    public void privacyPolicyShowsPageAndBackWalksHistoryThenLeaves() {
        Privacy_policy_activity privacy = Robolectric.buildActivity(Privacy_policy_activity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) privacy.findViewById(R.id.privacy_web_view));
        assertEquals(DisclosurActivity.strPrivacyUri, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.progress).getVisibility());

        // Back goes one step back in the web history while there is history, and finishes the
        // screen only once there is none.
        web.setCanGoBack(true);
        privacy.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(privacy.isFinishing());
        web.setCanGoBack(false);
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }
}
