// Stand-in for the AdMob SDK's AdView: the ad service can't be had here. It shows a plain solid
// placeholder as wide as its AdSize, and answers each request on the main thread: an ad, or
// INVALID_REQUEST for an empty ad unit id, again every 60 seconds until destroy().
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
    private static final long REFRESH_MILLIS = 60_000;
    private final AdSize adSize;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            // Any non-empty id succeeds here, while the SDK can also report NO_FILL or
            // NETWORK_ERROR.
            if (adUnitId.isEmpty()) {
                listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.INVALID_REQUEST);
            } else {
                listener.onReceiveAd(AdView.this);
            }
            // A fixed period here; the SDK takes the refresh rate from the ad unit's settings.
            handler.postDelayed(this, REFRESH_MILLIS);
        }
    };

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.rgb(255, 200, 0));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", request.testDevices.isEmpty() ? "Ad request" : "Ad request from test devices " + request.testDevices);
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    public void destroy() {
        handler.removeCallbacks(answer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }
}
