// Stand-in for the AdMob SDK's AdSize: the ad service can't be had here. Sizes are in dp.
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize IAB_MRECT = new AdSize(300, 250);
    public static final AdSize IAB_BANNER = new AdSize(468, 60);
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);

    final int width;
    final int height;

    /**
     * Private here, whereas the SDK's AdSize has a public constructor for custom sizes.
     */
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
