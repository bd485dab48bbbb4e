// Stand-in for the AdMob SDK's AdRequest: the ad service can't be had here.
package com.google.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    /**
     * Only INVALID_REQUEST here; the SDK's ErrorCode also has NO_FILL, NETWORK_ERROR and
     * INTERNAL_ERROR.
     */
    public enum ErrorCode { INVALID_REQUEST }

    final List<String> testDevices = new ArrayList<>();

    public AdRequest addTestDevice(String deviceId) {
        testDevices.add(deviceId);
        return this;
    }
}
