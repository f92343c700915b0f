/*
 * Overloaded callbacks through which scan work reports progress, hosts, success and errors.
 */
package com.lannevo.wifiinfo.response;

import com.lannevo.wifiinfo.modal.Host;

public interface MainAsyncResponse extends ErrorAsyncResponse {
    void processFinish(int index);
    void processFinish(String host);
    void processFinish(boolean success);
    void processFinish(Host host);
}
