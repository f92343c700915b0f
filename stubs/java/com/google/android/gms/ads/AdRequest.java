package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the mobile-ads SDK's request, which no reachable registry serves. */
public class AdRequest {

    public static class Builder {
        /**
         * Extras are dropped here, unlike the SDK.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
