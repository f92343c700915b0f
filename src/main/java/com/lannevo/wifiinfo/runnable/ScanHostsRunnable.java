package com.lannevo.wifiinfo.runnable;

import com.lannevo.wifiinfo.response.MainAsyncResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Probes every address from start to stop, inclusive. Each int is read as an IPv4 address and
 * tried with a TCP connect on port 7.
 */
public class ScanHostsRunnable implements Runnable {
    private int start;
    private int stop;
    private int timeout;
    private final WeakReference<MainAsyncResponse> delegate;

    public ScanHostsRunnable(int start, int stop, int timeout, WeakReference<MainAsyncResponse> delegate){
        this.start = start;
        this.stop = stop;
        this.timeout = timeout;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        for(int i=start; i<=stop; i++){
            // Make a socket
            Socket socket = new Socket();
            try {
                // Don't buffer for 1 byte chunks
                socket.setTcpNoDelay(true);

                // Socket address is made from the current value of i
                    byte[] ipAddress = BigInteger.valueOf(i).toByteArray();
                SocketAddress address = new InetSocketAddress(InetAddress.getByAddress(ipAddress), 7);

                // Connect
                socket.connect(address, timeout);
            } catch (IOException e) {
                // Dont care about exceptions, this probably means that this host isn't on.
            } finally {
                try {
                    // Make sure you close the socket!
                    socket.close();
                } catch (IOException e) {
                    // Same as above, it's okay to swallow this exception.
                } finally {
                    // Progress goes out once per address whatever the outcome, so the total
                    // reaches stop - start + 1. Once the delegate is collected, progress is
                    // dropped but the loop goes on.
                    MainAsyncResponse response = delegate.get();
                    if (response != null) {
                        // Tell the async task that we sent out a packet
                        response.processFinish(1);
                    }
                }
            }
        }
    }
}
