/*
 * Checks AdmobActivity under Robolectric: each test launches it over the stub game screen, drives
 * its public ad methods, then reads back the content view, the activity's fields and the log.
 * Posted work runs only when a test idles the main looper, so every call is followed by run() or
 * runOneTask() before anything is read. The AdView stub answers each request on that looper and
 * again every 60 s, so idling 60 000 ms shows one refresh.
 */
package com.bramelia.bomb;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdmobActivityTest {
    private ActivityController<AdmobActivity> controller;
    private AdmobActivity activity;

    @Before
    public void launch() {
        // setup() runs create, start and resume; calling launch() again gives a fresh activity
        // that reads any new qualifiers.
        controller = Robolectric.buildActivity(AdmobActivity.class).setup();
        activity = controller.get();
    }

    /**
     * idleFor moves the looper clock ahead by millis and runs what falls due; run(0) runs only
     * work already queued, such as the stub's first ad answer.
     */
    private void run(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Size code 0 picks BANNER; run(0) delivers the first ad, so every caller starts with one ad
     * received.
     */
    private void enable(boolean isTest, int animationIn, int animationOut) {
        activity.InstantiateAdv("ca-app-pub-1", 0, 1, 80, 1, isTest, animationIn, animationOut);
        activity.EnableAds();
        run(0);
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Index 0 is the stub's game view, index 1 the ad layout once EnableAds has run.
     */
    private LinearLayout layout(int index) {
        return (LinearLayout) content().getChildAt(index);
    }

    private View banner() {
        return layout(1).getChildAt(0);
    }

    /**
     * Logs persist across launch() within a test, so counts include earlier activities' entries.
     */
    private long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }

    private String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ADMOB");
        return logs.get(logs.size() - 1).msg;
    }

    private AdSize sizeFor(int code) {
        activity.InstantiateAdv("ca-app-pub-1", code, 1, 80, 1, true, 5, 5);
        return activity.currAdSize;
    }

    @Test
    public void launcherStartsAdmobActivityOverTheGame() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bramelia.bomb");
        assertEquals(AdmobActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(1, content().getChildCount());
        assertEquals(1, logged("ADMOB", "onCreate"));
    }

    @Test
    public void sizeCodesPickBannersAndFourFollowsDensity() {
        assertSame(AdSize.BANNER, sizeFor(0));
        assertSame(AdSize.IAB_MRECT, sizeFor(1));
        assertSame(AdSize.IAB_BANNER, sizeFor(2));
        assertSame(AdSize.IAB_LEADERBOARD, sizeFor(3));
        assertSame(AdSize.IAB_LEADERBOARD, sizeFor(7));
        assertSame(AdSize.BANNER, sizeFor(-1));
        // Code 4 follows density: the default mdpi gives IAB_MRECT, hdpi gives IAB_BANNER and
        // tvdpi gives BANNER.
        assertSame(AdSize.IAB_MRECT, sizeFor(4));
        RuntimeEnvironment.setQualifiers("hdpi");
        launch();
        assertSame(AdSize.IAB_BANNER, sizeFor(4));
        RuntimeEnvironment.setQualifiers("tvdpi");
        launch();
        assertSame(AdSize.BANNER, sizeFor(4));
    }

    @Test
    public void enableAdsPlacesOneBannerOverTheGame() {
        enable(true, 5, 5);
        // A repeated EnableAds must add neither a second layout nor a second request.
        activity.EnableAds();
        run(0);
        assertEquals(2, content().getChildCount());
        assertEquals(LinearLayout.VERTICAL, layout(1).getOrientation());
        // 81 is Gravity.BOTTOM (80) | CENTER_HORIZONTAL (1).
        assertEquals(81, layout(1).getGravity());
        assertEquals(1, layout(1).getChildCount());
        // BANNER is 50 dp, and the default mdpi density is 1, so the banner is 50 px.
        assertEquals(50, banner().getHeight());
        assertEquals(1, logged("Ads", "Ad request from test devices [6ECBB3E1E4CB40734AE6ECCCDB3D6985]"));
        activity.DisableAds();
        enable(false, 5, 5);
        assertEquals(1, logged("Ads", "Ad request"));
    }

    @Test
    public void firstAdShowsTheLayoutAndARefreshPlaysEndThenStart() {
        enable(true, 4, 4);
        assertEquals(1, logged("ADMOB", "leaving is false"));
        // With code 4 the start animation has ended after the first ad, and no end animation has
        // begun.
        assertTrue(activity.currAnimation_StartAd.hasEnded());
        assertFalse(activity.currAnimation_EndAd.hasStarted());
        // A refresh plays the end animation and then restarts the start one, hence the later start
        // time.
        run(60_000);
        assertEquals(2, logged("ADMOB", "Adv Received"));
        assertTrue(activity.currAnimation_EndAd.hasEnded());
        assertTrue(activity.currAnimation_StartAd.getStartTime() > activity.currAnimation_EndAd.getStartTime());
        launch();
        enable(true, 5, 4);
        assertEquals(View.VISIBLE, layout(1).getVisibility());
        assertEquals(1, logged("ADMOB", "leaving is false"));
        assertFalse(activity.currAnimation_EndAd.hasStarted());
    }

    @Test
    public void adsAreIgnoredWhileHiddenAndAnEmptyIdFails() {
        enable(true, 4, 4);
        activity.HideAdv();
        run(0);
        // Kept to show that the refresh while hidden does not restart the end animation.
        long hiddenAt = activity.currAnimation_EndAd.getStartTime();
        run(60_000);
        assertEquals(2, logged("ADMOB", "Adv Received"));
        assertEquals(hiddenAt, activity.currAnimation_EndAd.getStartTime());
        launch();
        // An empty id makes the stub answer INVALID_REQUEST.
        activity.InstantiateAdv("", 0, 1, 80, 1, true, 5, 5);
        activity.EnableAds();
        run(0);
        assertEquals(1, logged("ADMOB", "failed to receive ad (INVALID_REQUEST)"));
    }

    @Test
    public void hideAndShowTheBanner() {
        // Before InstantiateAdv, both calls only log that no AdView exists.
        activity.HideAdv();
        activity.ShowAdv();
        run(0);
        assertEquals(2, logged("ADMOB", "AdView not yet initialized"));
        for (int animation : new int[] {5, 4}) {
            launch();
            enable(true, animation, animation);
            activity.HideAdv();
            run(0);
            assertEquals(View.GONE, banner().getVisibility());
            activity.HideAdv();
            run(0);
            assertEquals("AdView already Hidden", lastLog());
            activity.ShowAdv();
            run(0);
            assertEquals(View.VISIBLE, banner().getVisibility());
            activity.ShowAdv();
            run(0);
            assertEquals("AdView already Visible", lastLog());
        }
    }

    @Test
    public void repositionMovesTheBannerOnlyWhenShown() {
        // Read with no looper run: before EnableAds, the call only logs.
        activity.RepositionAdv(48, 5);
        assertEquals("Ads are not enabled", lastLog());
        for (int animationOut : new int[] {5, 4}) {
            launch();
            enable(true, 5, animationOut);
            activity.RepositionAdv(48, 5);
            run(0);
            assertEquals(2, content().getChildCount());
            // 53 is Gravity.TOP (48) | RIGHT (5); the layout moves rather than being added again.
            assertEquals(53, layout(1).getGravity());
            assertTrue(banner() instanceof AdView);
        }
        activity.HideAdv();
        run(0);
        activity.RepositionAdv(80, 3);
        run(0);
        assertEquals("Ads are not visible on", lastLog());
        assertEquals(2, content().getChildCount());
    }

    @Test
    public void disableAdsRemovesTheBannerAfterItsEndAnimation() {
        enable(true, 5, 5);
        activity.DisableAds();
        // runOneTask runs just the next task; with out-code 5, that task removes the layout.
        shadowOf(getMainLooper()).runOneTask();
        assertEquals(1, content().getChildCount());
        launch();
        enable(true, 5, 4);
        activity.DisableAds();
        shadowOf(getMainLooper()).runOneTask();
        // With out-code 4 the banner is still there after one task, and the layout goes once the
        // queue drains.
        assertEquals(1, layout(1).getChildCount());
        run(0);
        assertEquals(1, content().getChildCount());
        // Each activity got one ad, so a count of 2 here means no disabled banner was refreshed.
        run(60_000);
        assertEquals(2, logged("ADMOB", "Adv Received"));
    }

    @Test
    public void destroyStopsTheAdRefresh() {
        enable(true, 5, 5);
        // Teardown must stop the refresh: after 120 s, only the first ad is counted.
        controller.pause().stop().destroy();
        run(120_000);
        assertEquals(1, logged("ADMOB", "Adv Received"));
    }
}
