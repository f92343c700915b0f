/*
 * Tests the host-details screen and its ads. Each test opens HostInformation with a Host in the
 * "HOST" extra, either built directly or taken from the intent that tapping a scanned row started.
 * The ad tests steer the outcome through MainActivity.adCount, the AppPref count and
 * AdView.failLoads.
 */
package com.lannevo.wifiinfo.Activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lannevo.wifiinfo.R;
import com.lannevo.wifiinfo.modal.Host;
import com.lannevo.wifiinfo.utility.Ad_Global;
import com.lannevo.wifiinfo.utility.AppPref;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HostInformationTest extends AppTestSupport {

    private HostInformation open(Intent intent) {
        HostInformation details = Robolectric.buildActivity(HostInformation.class, intent).setup().get();
        // Idling zero ms runs the work already posted to the main looper, so the assertions see
        // the finished screen.
        idleFor(0);
        return details;
    }

    private HostInformation openLabHost() {
        // The lab host at .2, whose MAC prefix f0:18:98 maps to Apple in vendors.db.
        return open(new Intent(app, HostInformation.class).putExtra("HOST", new Host("10.77.0.2", "f0:18:98:00:00:02")));
    }

    private static String text(HostInformation details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedRowOpensThatHostsDetails() throws Exception {
        // Uses the lab network; returns only after the scan has filled the progress bar and shown
        // three rows.
        MainActivity main = scannedMainActivity();

        row(main, "10.77.0.2").performClick();
        // The row's click only starts an intent, so the test builds the activity from that intent
        // to check that the extra carries the tapped host.
        HostInformation details = open(nextStarted());
        assertEquals("10.77.0.2", text(details, R.id.deviceip));
        assertEquals("f0:18:98:00:00:02", text(details, R.id.devicemac));
        assertEquals("Apple, Inc.", text(details, R.id.deviceBrand));
        assertEquals("Apple, Inc.", text(details, R.id.header));
        assertEquals(R.drawable.ic_smartphone,
                shadowOf(((ImageView) details.findViewById(R.id.device_icon)).getDrawable()).getCreatedFromResId());
        // The drawer icon closes the details screen.
        details.findViewById(R.id.leftDrawerIcon).performClick();
        assertTrue(details.isFinishing());

        row(main, "10.77.0.1").performClick();
        // This device's own row is shown as "Your Device".
        assertEquals("Your Device", text(open(nextStarted()), R.id.devicename));
    }

    @Test
    public void backShowsTheLoadedInterstitialOnEveryThirdOpening() {
        // With the counter at 2 this opening counts as the third, so Back shows the interstitial
        // and the daily count rises to 1. The fourth opening shows none, so the count stays at 1.
        MainActivity.adCount = 2;
        HostInformation third = openLabHost();
        assertEquals(View.VISIBLE, third.findViewById(R.id.adView).getVisibility());
        third.onBackPressed();
        assertTrue(third.isFinishing());
        assertEquals(1, AppPref.getCount(app));

        HostInformation fourth = openLabHost();
        fourth.onBackPressed();
        assertTrue(fourth.isFinishing());
        assertEquals(1, AppPref.getCount(app));
    }

    @Test
    public void pastShowcountNoAdIsRequested() {
        // storetime first records today, so the count set next is not reset; a count above
        // showcount stops both the banner and the interstitial from being requested.
        Ad_Global.storetime(app);
        AppPref.setCount(app, Ad_Global.showcount + 1);
        MainActivity.adCount = 2;
        HostInformation details = openLabHost();
        assertEquals(0, ((ViewGroup) details.findViewById(R.id.adView)).getChildCount());
        assertNull(details.admob_interstitial);
        details.onBackPressed();
        assertEquals(Ad_Global.showcount + 1, AppPref.getCount(app));
    }

    @Test
    public void failedBannerLeavesItsFrameHidden() {
        AdView.failLoads = true;
        HostInformation details = openLabHost();
        // The banner view is still added to its frame, but the frame is hidden after the load
        // fails.
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.adView)).getChildCount());
        assertEquals(View.GONE, details.findViewById(R.id.adView).getVisibility());
    }
}
