/*
 * Finds devices on the local network. doInBackground splits the subnet's host addresses into
 * ranges for ScanHostsRunnable workers and waits for them, then publishProgress triggers
 * onProgressUpdate, which reads the kernel ARP table. Each complete ARP entry becomes a Host whose
 * hostname, MAC vendor and icon are resolved on a thread pool and handed to the delegate's
 * processFinish. The delegate is held weakly. The end of the scan is signalled with
 * processFinish(true), either from a separate waiting thread or, when the ARP table cannot be
 * read, right after the error.
 */
package com.lannevo.wifiinfo.Async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lannevo.wifiinfo.db.Database;
import com.lannevo.wifiinfo.modal.Host;
import com.lannevo.wifiinfo.response.MainAsyncResponse;
import com.lannevo.wifiinfo.runnable.ScanHostsRunnable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jcifs.netbios.NbtAddress;

public class ScanHostsAsyncTask extends AsyncTask<Integer, Void, Void> {

    private static final String ARP_TABLE = "/proc/net/arp";
    /**
     * ARP flags value of an entry whose resolution did not complete; such rows are skipped.
     */
    private static final String ARP_INCOMPLETE = "0x0";
    private static final String ARP_INACTIVE = "00:00:00:00:00:00";
    /**
     * NetBIOS name type searched for among a host's names to choose its hostname.
     */
    private static final int NETBIOS_FILE_SERVER = 0x20;

    /**
     * Held weakly so a running scan does not keep the caller alive.
     */
    private final WeakReference<MainAsyncResponse> delegate;

    /**
     * Held strongly and passed to the MAC vendor and icon lookups on the worker threads.
     */
    private Context context;

    public ScanHostsAsyncTask(MainAsyncResponse caller, Context context) {
        this.delegate = new WeakReference<>(caller);
        this.context = context;
        // Opens vendors.db through Database when the task is built. A failure is only printed, and
        // the scan still runs.
        Database database=new Database(context);
        try {
            database.openDatabase("vendors.db");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Void doInBackground(Integer... params) {
        // Callers pass three ints in this order: the address as an int, the prefix length, and a
        // timeout that is forwarded to each worker.
        int ip = params[0];
        int prefix = params[1];
        int timeOut = params[2];
        MainAsyncResponse scan = delegate.get();
        File arpFile = new File(ARP_TABLE);
        if (arpFile.exists() && arpFile.canRead()) {
            ExecutorService executor = Executors.newCachedThreadPool();
            // Example for prefix 24: shift is 8 and numHosts is 254. Because -1 >> shift stays -1,
            // the mask is -1 << 8, with the low 8 bits cleared, so firstHost is the network
            // address plus one.
            int shift = 32 - prefix;
            int numHosts = (int) Math.pow(2, shift) - 2;
            int mask = (-1 >> shift) << shift;

            int firstHost = (mask & ip) + 1;
            Log.i("ip", "doInBackground: "+ip);
            // One scanning thread per host bit
            int threadCount = 32 - prefix;
            // For /24 this gives eight ranges with groupSize ceil(254 / 8) = 32. The first range
            // ends at firstHost + 30, which is network + 31. Each later range starts just after
            // the previous end and ends 31 further on, so the last ends at network + 255.
            int groupSize = (int) Math.ceil(numHosts / (double) threadCount);

            int startHost = firstHost;
            int endHost = startHost + groupSize - 2;

            for (int i = 0; i < threadCount; i++) {
                executor.execute(new ScanHostsRunnable(startHost, endHost, timeOut, delegate));
                startHost = endHost + 1;
                endHost = startHost + groupSize - 1;
            }

            executor.shutdown();

            try {
                // Waits up to five minutes for the workers, then shutdownNow interrupts any that
                // are still running. The ARP table is read either way.
                executor.awaitTermination(5, TimeUnit.MINUTES);
                executor.shutdownNow();
            } catch (InterruptedException e) {
                scan.processFinish(e);
                return null;
            }

            // publishProgress makes onProgressUpdate run on the UI thread, where the table is
            // read.
            publishProgress();
        } else if (scan != null) {
            // An unreadable ARP table is reported as an error followed by processFinish(true), so
            // the caller still sees the scan end.
            scan.processFinish(new FileNotFoundException("Unable to access device ARP table"));
            Log.i("scanHandler", "doInBackground: 11");
            scan.processFinish(true);
        }

        return null;
    }

    @Override
    protected final void onProgressUpdate(Void... params) {
        BufferedReader bufferedReader = null;

        MainAsyncResponse scan = delegate.get();
        final ExecutorService executor = Executors.newCachedThreadPool();

        try {
            bufferedReader = new BufferedReader(new FileReader(ARP_TABLE));
            bufferedReader.readLine(); //Skip first line
            Log.i("scanHandler", "doInBackground: 10");
            String line;
            while ((line = bufferedReader.readLine()) != null) {

                // Rows list IP address, HW type, flags, HW address, mask and device. Indices 0, 2
                // and 3 are therefore the address, the flags and the MAC.
                String[] tokens = line.split("\\s+"); // Split on one or more spaces
                final String ip = tokens[0];
                String flag = tokens[2];
                final String macAddress = tokens[3];

                // Rows with flags 0x0 or an all-zero MAC are skipped.
                if (!ARP_INCOMPLETE.equals(flag) && !ARP_INACTIVE.equals(macAddress)) {
                    executor.execute(new Runnable() {

                        @Override
                        public void run() {
                            Host host = new Host(ip, macAddress);
                            MainAsyncResponse delegate = ScanHostsAsyncTask.this.delegate.get();
                            try {
                                // The reverse lookup, vendor and icon all run on a pool thread.
                                // Any exception is reported in place of the host and skips the
                                // NetBIOS step.
                                host.setHostname(InetAddress.getByName(ip).getCanonicalHostName());
                                host.setMacVendor(Host.getMacVendor(macAddress,context));
                                host.setMacIcon(Host.getIconFromDevice(macAddress,context));
                                if (delegate != null) {
                                    Log.d("scanHandler", host.getIp());
                                    delegate.processFinish(host);
                                }
                            } catch (Exception e) {
                                if (delegate != null) {
                                    delegate.processFinish(e);
                                }
                                return;
                            }

                            try {
                                // If a name of the file-server type exists, it overwrites the
                                // hostname on the same Host object after that object was already
                                // passed to processFinish. Errors in this step are ignored.
                                NbtAddress[] addresses = NbtAddress.getAllByAddress(ip);
                                for (NbtAddress address : addresses) {
                                    if (address.getNameType() == NETBIOS_FILE_SERVER) {
                                        host.setHostname(address.getHostName());
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                    });
                }
            }
        } catch (Exception e) {
            // A read or parse error, such as a row with fewer than four columns, ends the loop.
            // Lookups already queued still run, and the finally block still signals completion.
            if (scan != null) {
                scan.processFinish(e);

            }
        } finally {
                // shutdown does not wait, so completion is reported from a thread that waits for
                // the host lookups to end.
                executor.shutdown();
                if (scan != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                executor.awaitTermination(5, TimeUnit.MINUTES);
                            } catch (InterruptedException e) {
                            }
                            Log.i("scanHandler", "doInBackground: 12");
                            // processFinish(true) is called from this plain thread, not from the
                            // UI thread.
                            scan.processFinish(true);
                        }
                    }).start();
                }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * Runs after doInBackground returns and only logs; the caller learns of completion through
     * processFinish(true).
     */
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Log.i("scanHandler", "onPostExecute: 12");
    }
}
