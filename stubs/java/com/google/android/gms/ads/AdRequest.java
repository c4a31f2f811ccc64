package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (the ad service is not served here); the stand-in ads
 * load whatever they are asked for, so a request carries nothing.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
