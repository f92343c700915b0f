package com.google.android.gms.ads;

/** Stand-in for the mobile-ads SDK's banner size, which no reachable registry serves. */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
