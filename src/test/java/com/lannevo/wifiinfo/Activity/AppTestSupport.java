package com.lannevo.wifiinfo.Activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lannevo.wifiinfo.R;
import com.lannevo.wifiinfo.utility.Ad_Global;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: every test runs in one Robolectric sandbox configuration (native-lib loads into
 * one class loader only), with the stand-ins and the app's static state as on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() {
        // These statics keep their values from one test to the next in the shared class loader, so
        // each one is set back to its start value here.
        ConsentInformation.requestInEeaOrUnknown = true;
        ConsentInformation.updateFails = false;
        AdView.failLoads = false;
        InterstitialAd.failLoads = false;
        Ad_Global.npaflag = false;
        MainActivity.adCount = 0;
    }

    protected static void idleFor(long millis) {
        // Runs the main-looper tasks due within this time and moves its clock on. It does not
        // sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Intent nextStarted() {
        // Each call takes one intent off the queue. Null when nothing new was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens MainActivity and lets its scan of the lab run to the end (30 s at most). */
    protected MainActivity scannedMainActivity() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProgressBar progress = activity.findViewById(R.id.scanProgress);
        RecyclerView list = activity.findViewById(R.id.hostList);
        // Scan threads run in real time, so each round sleeps for them, then lets the UI thread
        // run what they posted. The three rows are this device and the two lab hosts. 300 rounds
        // of 100 ms give the 30 s cap. Reaching the cap does not fail here, so the caller's
        // asserts report what is missing.
        for (int i = 0; i < 300 && (progress.getProgress() < progress.getMax() || list.getChildCount() < 3); i++) {
            Thread.sleep(100);
            idleFor(100);
        }
        return activity;
    }

    /** The row of the main screen's list that shows this IP. */
    protected static View row(MainActivity activity, String ip) {
        RecyclerView list = activity.findViewById(R.id.hostList);
        // Only rows laid out as children are searched. That is enough for the lab's three rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.hostIp)).getText().toString().equals(ip)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + ip);
    }
}
