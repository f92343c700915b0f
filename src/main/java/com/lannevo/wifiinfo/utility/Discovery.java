/*
 * Starts a host scan by handing the start, stop and timeout values to a new ScanHostsAsyncTask.
 */
package com.lannevo.wifiinfo.utility;

import android.content.Context;

import com.lannevo.wifiinfo.Async.ScanHostsAsyncTask;
import com.lannevo.wifiinfo.response.MainAsyncResponse;

public class Discovery {
    public static void scanHosts(int start, int stop, int timeout, MainAsyncResponse delegate, Context context) {
        // Start up an AsyncTask to do the scanning
        ScanHostsAsyncTask scan = new ScanHostsAsyncTask(delegate,context);
        // An AsyncTask can run only once, so each call needs this fresh instance.
        scan.execute(start, stop, timeout);
    }
}
