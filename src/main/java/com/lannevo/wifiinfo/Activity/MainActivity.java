/*
 * Runs a scan of the device's subnet and shows the results in a RecyclerView backed by the `hosts`
 * list. `scan()` runs once from `onCreate` and again on each tap of the scan button. It clears the
 * list, adds this device as the first row, sizes the progress bar from the network prefix and
 * hands this activity to `Discovery.scanHosts` as both the callback and the context. Every change
 * to `hosts` and the adapter happens on the UI thread. The options menu opens the privacy page or
 * the ad-consent dialog, which writes the consent status that `Ad_Global.setnpa` reads.
 */
package com.lannevo.wifiinfo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.lannevo.wifiinfo.R;
import com.lannevo.wifiinfo.TwoButtonDialogListener;
import com.lannevo.wifiinfo.adapter.HostAdapter;
import com.lannevo.wifiinfo.modal.Host;
import com.lannevo.wifiinfo.response.MainAsyncResponse;
import com.lannevo.wifiinfo.utility.Ad_Global;
import com.lannevo.wifiinfo.utility.Discovery;
import com.lannevo.wifiinfo.utility.Wireless;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists this device, then every device that the scan of its subnet finds. The scan reports from
 * worker threads, so each callback runs its change on the UI thread.
 */
public class MainActivity extends AppCompatActivity implements MainAsyncResponse {

    /**
     * Passed to Discovery.scanHosts as its timeout argument; ScanTest calls the scan with the same
     * 200.
     */
    private static final int SCAN_TIMEOUT = 200;

    /**
     * Not read in this class; HostInformationTest sets it to 2 before the opening it treats as the
     * third, and AppTestSupport resets it to 0.
     */
    public static int adCount;

    /**
     * The adapter is given this same list instance, so each change here must be followed by a
     * notify call on hostAdapter.
     */
    private final List<Host> hosts = new ArrayList<>();
    private HostAdapter hostAdapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.scanProgress);
        RecyclerView hostList = findViewById(R.id.hostList);
        hostList.setLayoutManager(new LinearLayoutManager(this));
        hostAdapter = new HostAdapter(this, hosts);
        hostList.setAdapter(hostAdapter);
        findViewById(R.id.scanButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        scan();
    }

    private void scan() {
        // When offline, the previous rows stay as they are and no scan starts; on a first launch
        // the list stays empty.
        if (!Ad_Global.isOnline(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing first makes a rescan start over, with this device again at position 0.
        hosts.clear();
        try {
            hosts.add(new Host(Wireless.getInternalMobileIpAddress(), Wireless.getMacAddress()));
        } catch (SocketException e) {
            // The error goes out through the same callback that shows a toast, and the return
            // leaves the list empty and the progress bar untouched.
            processFinish(e);
            return;
        }
        // One full refresh covers both the clear and the added own row.
        hostAdapter.notifyDataSetChanged();
        int prefix = Wireless.getInternalNetworkPrefix();
        // The task probes one range per host bit, groupSize addresses each, the first range one less.
        int hostBits = 32 - prefix;
        // For a /24 prefix, hostBits is 8 and (256 - 2) / 8 = 31.75, which rounds up to a
        // groupSize of 32.
        int groupSize = (int) Math.ceil(((1 << hostBits) - 2) / (double) hostBits);
        // With those numbers the max is 8 * 32 - 1 = 255, the value ScanTest expects.
        progressBar.setMax(hostBits * groupSize - 1);
        // Resets the bar so that a rescan starts again from empty.
        progressBar.setProgress(0);
        Discovery.scanHosts(Wireless.getInternalIpAddressInt(), prefix, SCAN_TIMEOUT, this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_privacy) {
            startActivity(new Intent(this, Privacy_policy_activity.class));
            return true;
        }
        if (item.getItemId() == R.id.menu_ad_settings) {
            // The dialog starts from the stored consent; LaunchTest expects the personalized
            // option checked when the status is PERSONALIZED.
            Ad_Global.showPersonalizeDialog(false, this, getString(R.string.app_name),
                    getString(R.string.app_description1), getString(R.string.app_description2), getString(R.string.app_description3), new TwoButtonDialogListener() {
                        @Override
                        public void onOk(boolean check) {
                            ConsentInformation.getInstance(MainActivity.this)
                                    .setConsentStatus(check ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
                            // Runs after the status is stored, so npaflag follows the new choice;
                            // LaunchTest sees it become true after NON_PERSONALIZED.
                            Ad_Global.setnpa(MainActivity.this);
                        }

                        // Cancel leaves the stored consent unchanged.
                        @Override
                        public void onCancel() {
                        }
                    });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void processFinish(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The argument is added to the bar, so it acts as a step count and not as a
                // position.
                progressBar.incrementProgressBy(index);
            }
        });
    }

    /**
     * Hostname reports are ignored by this screen.
     */
    @Override
    public void processFinish(String host) {
    }

    @Override
    public void processFinish(boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fills the bar whatever the flag says and however many steps arrived before it.
                progressBar.setProgress(progressBar.getMax());
            }
        });
    }

    @Override
    public void processFinish(final Host host) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Found hosts are appended after this device's row, in the order the callbacks
                // run.
                hosts.add(host);
                hostAdapter.notifyItemInserted(hosts.size() - 1);
            }
        });
    }

    @Override
    public <T extends Throwable> void processFinish(final T e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any failure, including the SocketException from scan(), is shown as the
                // throwable's toString().
                Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
