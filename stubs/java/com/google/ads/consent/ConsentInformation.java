package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK, which no reachable registry serves. The status is kept in the
 * app's SharedPreferences and starts UNKNOWN; updates answer later on the main looper, as the
 * real one answers after a network round. No server tells the location, so the request counts as
 * from the EEA or an unknown place.
 */
public class ConsentInformation {

    /** Set only by a test's own call. */
    public static boolean requestInEeaOrUnknown = true;
    /** Set only by a test's own call: the update then fails. */
    public static boolean updateFails;

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // Gives a new instance on each call here; the SDK keeps one shared instance.
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateFails) {
                    listener.onFailedToUpdateConsentInfo("Consent server not reachable");
                } else {
                    listener.onConsentInfoUpdated(getConsentStatus());
                }
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return requestInEeaOrUnknown;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString("status", status.name()).commit();
    }
}
