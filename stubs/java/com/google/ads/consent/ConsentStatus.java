package com.google.ads.consent;

/** Stand-in for the consent SDK's status, which no reachable registry serves. */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
