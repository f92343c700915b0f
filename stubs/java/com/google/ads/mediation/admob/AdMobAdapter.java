package com.google.ads.mediation.admob;

/** Stand-in for the mobile-ads SDK's AdMob adapter, which no reachable registry serves; only its class is named. */
public class AdMobAdapter {
}
