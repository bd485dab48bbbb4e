// Stand-in for the AdMob SDK's Ad: the ad service can't be had here.
package com.google.ads;

public interface Ad {
}
