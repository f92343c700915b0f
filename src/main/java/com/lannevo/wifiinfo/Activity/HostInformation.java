/*
 * Shows details for one network host passed in the launching intent: IP, MAC, a vendor looked up
 * from the MAC, a name and an icon. onCreate runs a fixed order in which the host is read, views
 * are bound and the vendor is fetched before setupView fills the views. Banner and interstitial
 * ads load only while the persisted count from AppPref is not above Ad_Global.showcount, and that
 * count grows each time an interstitial is shown on back press. MainActivity.adCount is a static
 * counter shared with other screens that decides which back presses try the interstitial.
 */
package com.lannevo.wifiinfo.Activity;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lannevo.wifiinfo.R;
import com.lannevo.wifiinfo.modal.Host;
import com.lannevo.wifiinfo.utility.Ad_Global;
import com.lannevo.wifiinfo.utility.AppPref;
import com.lannevo.wifiinfo.utility.Wireless;

import java.io.IOException;

public class HostInformation extends AppCompatActivity {


    TextView devicename, deviceip, devicebrand, devicemac;
    ImageView icon;
    TextView header;

    Host host;
    Wireless wifi;
    String vendor;

    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_information);

        ImageView back = findViewById(R.id.leftDrawerIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Bumped once per creation of this screen; onBackPressed tries the interstitial only when
        // the value is a multiple of 3, for example 3 or 6.
        MainActivity.adCount++;
        loadBannerAd();
        LoadAd();
        // Must run before getVendorName and setupView, which read host; initialize must run before
        // setupView, which writes into the bound views.
        getBundle();
        initialize();
        getVendorName();
        setupView();
    }
    private void loadBannerAd() {

        // Once more interstitials have been shown than Ad_Global.showcount allows, no banner is
        // requested at all.
        if (AppPref.getCount(HostInformation.this) > Ad_Global.showcount)
            return;

        final RelativeLayout layout = findViewById(R.id.adView);
        // The container stays hidden until onAdLoaded makes it visible, so a failed load leaves no
        // empty space.
        layout.setVisibility(View.GONE);
        AdView ad_banner = new AdView(this);
        ad_banner.setAdSize(AdSize.SMART_BANNER);
        ad_banner.setAdUnitId(Ad_Global.AD_Banner);
        AdRequest adRequest;
        // With npaflag set, the extra "npa"="1" goes to the AdMob adapter, which requests
        // non-personalized ads; otherwise a plain request is built.
        if (Ad_Global.npaflag) {
            Log.d("NPA", "" + Ad_Global.npaflag);
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            Log.d("NPA", "" + Ad_Global.npaflag);
            adRequest = new AdRequest.Builder()
                    .build();
        }
        layout.addView(ad_banner);
        ad_banner.loadAd(adRequest);

        ad_banner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                layout.setVisibility(View.VISIBLE);
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // wifi is created only when the intent carries extras.
        wifi = new Wireless(getApplicationContext());
        host = (Host) bundle.get("HOST");
        if (host == null) {
            return;
        }
    }

    public void initialize() {
        devicename = findViewById(R.id.devicename);
        deviceip = findViewById(R.id.deviceip);
        devicebrand = findViewById(R.id.deviceBrand);
        devicemac = findViewById(R.id.devicemac);
        icon = findViewById(R.id.device_icon);
        header = findViewById(R.id.header);
    }

    private void getVendorName() {
        try {
            // If the lookup throws an IO or SQLite error, vendor stays null, the error is shown in
            // a toast, and setupView later writes that null into the brand and header fields.
            vendor = Host.getMacVendor(host.getMac(), this);
        } catch (IOException | SQLiteException e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }

    }
    public void setupView() {
        Log.d("hostvendor", "sd" + vendor);
        // A host whose IP matches this device's own internal address is labelled "Your Device"
        // instead of its hostname; both branches fill the other fields the same way.
        if (host.getIp().equals(Wireless.getInternalMobileIpAddress())) {
            devicebrand.setText(vendor);
            devicemac.setText(host.getMac());
            deviceip.setText(host.getIp());
            header.setText(vendor);
            devicename.setText("Your Device");

        } else {
            devicebrand.setText(vendor);
            devicemac.setText(host.getMac());
            deviceip.setText(host.getIp());
            header.setText(vendor);
            devicename.setText(host.getHostname());
        }

        try {
            // The icon is chosen from the MAC; if that fails, the view keeps whatever image the
            // layout gives it.
            icon.setImageResource(Host.getIconFromDevice(host.getMac(), this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void LoadAd() {
        try {
            if (AppPref.getCount(HostInformation.this) > Ad_Global.showcount)
                return;

            // Preloaded during onCreate so it may already be loaded when the user presses back.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(Ad_Global.AD_Full);

            if (Ad_Global.npaflag) {
                Log.d("NPA", "" + Ad_Global.npaflag);
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                Log.d("NPA", "" + Ad_Global.npaflag);
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            admob_interstitial.loadAd(interstitial_adRequest);
            // Its onAdClosed calls BackScreen, which loads a fresh interstitial.
            admob_interstitial.setAdListener(new InterstitialListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onAdClosed acts; the load-result callbacks are left empty.
     */
    class InterstitialListener extends AdListener {

        @Override
        public void onAdFailedToLoad(int i) {

        }

        @Override
        public void onAdClosed() {

            super.onAdClosed();
            BackScreen();
        }

        @Override
        public void onAdLoaded() {

        }

    }
    private void BackScreen() {
        LoadAd();
    }
    /**
     * With no interstitial object, or one not yet loaded, it starts a load instead of showing;
     * when one is loaded, the persisted count is incremented before it is shown.
     */
    private void BackPressedAd() {
        if (admob_interstitial == null) {
            BackScreen();
            return;
        }
        if (admob_interstitial.isLoaded()) {
            AppPref.setCount(HostInformation.this, AppPref.getCount(HostInformation.this) + 1);
            admob_interstitial.show();

        } else {
            BackScreen();
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs either way, so the activity finishes even while an interstitial
        // is being shown.
        if (MainActivity.adCount % 3 == 0) {
            BackPressedAd();
        }
        super.onBackPressed();
    }



}
