package com.google.android.gms.ads;

/**
 * Stand-in for the Google ads request, an ad service that is not rebuilt: it holds nothing.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        /**
         * The device id is dropped.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
