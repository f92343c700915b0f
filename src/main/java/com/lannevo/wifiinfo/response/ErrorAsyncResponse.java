/*
 * Callback for reporting a failure of any Throwable type.
 */
package com.lannevo.wifiinfo.response;

interface ErrorAsyncResponse {
    <T extends Throwable> void processFinish(T e);
}
