/*
 * Runs the launch screen. It records a time through Ad_Global, resolves ad-consent state, may show
 * one interstitial ad, and then opens MainActivity or DisclosurActivity depending on whether the
 * terms were accepted. fornpa requests consent info, and each outcome leads to afternpa, either
 * directly or after the consent dialog; afternpa decides whether to request an ad. The shared
 * Ad_Show flag gates navigation: the 15 s fallback, both 3 s timeouts and showing a loaded ad act
 * only while it is true. GoToMainScreen clears it, so runnables still pending do nothing.
 */
package com.lannevo.wifiinfo.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lannevo.wifiinfo.R;
import com.lannevo.wifiinfo.TwoButtonDialogListener;
import com.lannevo.wifiinfo.utility.Ad_Global;
import com.lannevo.wifiinfo.utility.AppPref;

import java.lang.ref.WeakReference;

public class Splash_Activity extends AppCompatActivity {
    ImageView splash_img;
    /**
     * True while a pending timeout may navigate or a loaded ad may be shown. It is false while the
     * consent dialog or an ad is on screen, and after navigation.
     */
    boolean Ad_Show = true;
    Context context;
    private InterstitialAd interstitialAd;
    AnimationDrawable frameAnimation;
    /**
     * Lets the consent callback check that this activity still exists and is not finishing before
     * it shows a dialog.
     */
    private WeakReference<Splash_Activity> splash_activityWeakReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Window features must be requested before the content view is set, so these calls run
            // ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);
            Ad_Global.storetime(this);
            splash_activityWeakReference = new WeakReference<>(this);
            // Fallback: if Ad_Show is still true after 15 seconds, the splash moves on without
            // waiting for an ad.
            new Handler().postDelayed(new MainScreenTimeout(), 15000);
            context = Splash_Activity.this;
            fornpa();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fornpa() {
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(Ad_Global.publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d("consentStatus", consentStatus.toString());
                Log.d("conse", ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown() + "");
                // Inside the EEA, or when the location is unknown, the stored consent status
                // decides. Elsewhere, ads are requested personalized.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.PERSONALIZED) {
                        Ad_Global.npaflag = false;
                        afternpa();
                    }
                    if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                        Ad_Global.npaflag = true;
                        afternpa();
                    }
                    // With no recorded choice, Ad_Show is cleared so the 15 s fallback cannot
                    // leave the screen while the dialog is waiting for the user.
                    if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.UNKNOWN) {
                        Ad_Show = false;
                        try {
                            if (splash_activityWeakReference.get() != null && !splash_activityWeakReference.get().isFinishing())
                                showDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Ad_Global.npaflag = false;
                    afternpa();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed consent lookup does not block the splash; it still reaches afternpa
                // like the other outcomes.
                Ad_Global.setnpa(Splash_Activity.this);
                afternpa();
            }
        });
    }

    public void afternpa() {
        // The stored count grows by one per shown interstitial. Once it passes
        // Ad_Global.showcount, no ad is requested and only the 3 s timeout is posted, with
        // Ad_Show re-armed so that it navigates.
        if (AppPref.getCount(Splash_Activity.this) > Ad_Global.showcount) {
            Ad_Show = true;
            new Handler().postDelayed(new MainScreenTimeout(), 3000);
        } else {
            AdRequest request;
            // The npa=1 extra on the AdMob adapter requests non-personalized ads.
            if (Ad_Global.npaflag) {
                Log.d("NPA", "" + Ad_Global.npaflag);
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                Log.d("NPA", "" + Ad_Global.npaflag);
                request = new AdRequest.Builder().build();
            }
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(Ad_Global.AD_Full);
            interstitialAd.loadAd(request);
            // Re-arms Ad_Show, which the UNKNOWN consent path had cleared, so the ad can be shown
            // and the timeouts can navigate.
            Ad_Show = true;
            interstitialAd.setAdListener(new InterstitialListener());
        }
    }

    class InterstitialListener extends AdListener {


        public void onAdLoaded() {
            // Ad_Show is cleared before showing, so pending timeouts do nothing while the ad is
            // up, and the count that afternpa checks grows by one. If the 15 s fallback already
            // navigated, Ad_Show is false and a late ad is not shown.
            if (interstitialAd.isLoaded() && Ad_Show) {
                Ad_Show = false;
                AppPref.setCount(Splash_Activity.this, AppPref.getCount(Splash_Activity.this) + 1);
                interstitialAd.show();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // After a failed load, waits 3 s and then moves on, unless something else has already
            // cleared Ad_Show.
            new Handler().postDelayed(new AdFailedTimeout(), 3000);
        }

        @Override
        public void onAdClosed() {
            // Closing the ad is the way out once an ad was shown, because Ad_Show is false by then
            // and no timeout will navigate.
            GoToMainScreen();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        class AdFailedTimeout implements Runnable {
            @Override
            public void run() {
                if (Ad_Show) {
                    GoToMainScreen();
                }
            }
        }
    }

    class MainScreenTimeout implements Runnable {
        public void run() {
            if (Ad_Show) {
                GoToMainScreen();

            }
        }
    }

    private void GoToMainScreen() {
        try {
            // Cleared first, so any timeout still pending finds it false and does not start a
            // second screen.
            Ad_Show = false;
            if (AppPref.IsTermsAccept(context)) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                startActivity(new Intent(this, DisclosurActivity.class));
            }
            // finish removes the splash, so pressing back on the next screen does not return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog() {
        Ad_Global.showPersonalizeDialog(true, this, getString(R.string.app_name),
                getString(R.string.app_description1), getString(R.string.app_description2), getString(R.string.app_description3), new TwoButtonDialogListener() {
                    @Override
                    public void onCancel() {
                        // Declining closes the splash without opening any other screen.
                        Splash_Activity.this.finish();
                    }

                    @Override
                    public void onOk(boolean isChecked) {
                        // Checked stores personalized consent and unchecked stores
                        // non-personalized. The flag is then refreshed through Ad_Global.setnpa
                        // and the normal ad flow resumes.
                        if (isChecked) {
                            ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
                        } else {
                            ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        }
                        Ad_Global.setnpa(Splash_Activity.this);
                        afternpa();
                    }
                });

    }
}
