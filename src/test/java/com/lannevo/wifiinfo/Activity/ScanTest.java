/*
 * Tests the subnet scan from end to end: the rows and progress on MainActivity, the order of
 * Discovery's callbacks, the vendor lookup and icon choice by MAC prefix, and the offline path.
 * The first two tests need the lab interfaces; the prefix tests need only vendors.db.
 */
package com.lannevo.wifiinfo.Activity;

import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevo.wifiinfo.R;
import com.lannevo.wifiinfo.modal.Host;
import com.lannevo.wifiinfo.response.MainAsyncResponse;
import com.lannevo.wifiinfo.utility.Discovery;
import com.lannevo.wifiinfo.utility.Wireless;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs in the lab network (lab/netns.sh): this device 10.77.0.1, Apple at .2, NETGEAR at .3. */
public class ScanTest extends AppTestSupport {

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsThisDeviceThenEachLabHostAndFillsProgress() throws Exception {
        // Waits up to 30 s for a full progress bar and three rows.
        MainActivity main = scannedMainActivity();

        RecyclerView list = main.findViewById(R.id.hostList);
        // This device plus the two lab hosts; the lab addresses that do not answer add no rows.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("10.77.0.1", text(list.getChildAt(0), R.id.hostIp));
        // This device's own row shows "Your Device" where other rows show the vendor.
        assertEquals("Your Device", text(list.getChildAt(0), R.id.hostMacVendor));
        assertEquals("f0:18:98:00:00:02", text(row(main, "10.77.0.2"), R.id.hostMac));
        assertEquals("Apple, Inc.", text(row(main, "10.77.0.2"), R.id.hostMacVendor));
        assertEquals("00:14:6c:00:00:03", text(row(main, "10.77.0.3"), R.id.hostMac));
        assertEquals("NETGEAR", text(row(main, "10.77.0.3"), R.id.hostMacVendor));

        ProgressBar progress = main.findViewById(R.id.scanProgress);
        // The lab prefix is /24: 8 host bits, a groupSize of 32, and 8 * 32 - 1 = 255. Progress
        // equals the max because the done callback fills the bar.
        assertEquals(255, progress.getMax());
        assertEquals(255, progress.getProgress());
        // The absent addresses stay in the ARP table as incomplete rows, and none became a row.
        assertTrue(new String(Files.readAllBytes(Paths.get("/proc/net/arp"))).contains(" 0x0 "));
    }

    /**
     * Callbacks arrive on worker threads, so the list is thread-safe and the done marker is
     * volatile, which lets the polling loop see the write.
     */
    private final List<Host> reported = new CopyOnWriteArrayList<>();
    private volatile Integer reportedWhenDone;

    /** A caller of the scan that notes how many hosts it was given before the scan said it was done. */
    private final MainAsyncResponse caller = new MainAsyncResponse() {
        public void processFinish(int index) {}
        public void processFinish(String host) {}
        // Takes a snapshot of how many hosts had arrived at the moment the scan reported it was
        // done.
        public void processFinish(boolean success) { reportedWhenDone = reported.size(); }
        public void processFinish(Host host) { reported.add(host); }
        public <T extends Throwable> void processFinish(T e) {}
    };

    @Test
    public void scanSaysItIsDoneOnlyAfterReportingEveryHost() throws Exception {
        // Calls the scan directly, without MainActivity, so only Discovery's own callbacks are
        // counted.
        Discovery.scanHosts(Wireless.getInternalIpAddressInt(), Wireless.getInternalNetworkPrefix(), 200, caller, app);
        for (int i = 0; i < 300 && reportedWhenDone == null; i++) {
            Thread.sleep(100);
            idleFor(100);
        }
        // Two means that both lab hosts arrived before the done callback. This device is not
        // reported by the scan; MainActivity adds it itself.
        assertEquals(Integer.valueOf(2), reportedWhenDone);
    }

    @Test
    public void vendorAndIconComeFromTheMacPrefix() throws Exception {
        // Colons are dropped and case does not matter: "F0:18:98:AA:BB:CC" is looked up as prefix
        // F01898, the same as the lower-case MAC below.
        assertEquals("Apple, Inc.", Host.getMacVendor("F0:18:98:AA:BB:CC", app));
        assertNull(Host.getMacVendor("02:00:00:aa:bb:cc", app));
        assertEquals(R.drawable.ic_smartphone, Host.getIconFromDevice("f0:18:98:aa:bb:cc", app));
        // The NETGEAR vendor contains "netgear", so it gets the router icon.
        assertEquals(R.drawable.ic_router, Host.getIconFromDevice("00:14:6c:aa:bb:cc", app));
        // A vendor name that matches no phone or router maker gets the plain icon, as does a
        // prefix missing from the table.
        assertEquals(R.drawable.ic_device, Host.getIconFromDevice("00:d0:ef:aa:bb:cc", app));
        assertEquals(R.drawable.ic_device, Host.getIconFromDevice("02:00:00:aa:bb:cc", app));
    }

    @Test
    public void withoutNetworkTheScreenSaysSoAndDoesNotScan() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // The own-device row is not added either, because scan() returns before it clears the
        // list.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.hostList)).getAdapter().getItemCount());
    }
}
