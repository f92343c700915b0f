package com.lannevo.wifiinfo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lannevo.wifiinfo.R;
import com.lannevo.wifiinfo.utility.AppPref;

/**
 * Says what the app does with the network and that it shows ads. Accept stores the terms as
 * accepted, so later launches go from the splash straight to MainActivity.
 */
public class DisclosurActivity extends AppCompatActivity {

    /**
     * The privacy policy screen loads this address, and the consent dialog's privacy link opens
     * it.
     */
    public static String strPrivacyUri = "https://privacy-policy.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclosur);
        findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before MainActivity starts, so the next launch from the
                // splash already sees it.
                AppPref.setIsTermsAccept(DisclosurActivity.this, true);
                startActivity(new Intent(DisclosurActivity.this, MainActivity.class));
                // Finishing keeps this screen off the back stack, so Back in MainActivity never
                // returns to it.
                finish();
            }
        });
    }
}
