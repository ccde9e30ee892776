/*
 * Runs one whole launch of the app under Robolectric and prints it, standing in for the system. It
 * starts the splash screen from a launcher intent and answers the phone-state permission request.
 * It then polls the main looper and builds each activity the current screen starts, until the game
 * screen appears, a screen finishes with nothing next, or 300 steps pass. Guide screens are tapped
 * through to their last page as they arrive, and each screen, toast and the game's loaded URL are
 * printed.
 */
package com.solnovel.packh5;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.solnovel.packh5.util.MResource;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (run.sh): does the Android host's part for one launch of the app and prints what a
 * user would see. Launches SplashActivity as the launcher does, answers the phone-state prompt
 * (refuses it with -Dlaunch.deny=true), starts each screen the app asks for, taps the last guide
 * page, and prints each screen, each toast and the URL the game screen loads.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    /**
     * Counts the toasts already printed, so printToasts reports each new one only once.
     */
    private int toasts;

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = show(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
        boolean deny = Boolean.getBoolean("launch.deny");
        // The prompt is the intent that requestPermissions started.
        System.out.println("prompt " + shadowOf(screen).getNextStartedActivity().getAction() + ": " + (deny ? "deny" : "allow"));
        if (!deny) {
            // Granting before the result call lets the later phone-state reads see the permission
            // as held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        // 1111 is the same request code SplashActivityTest answers with.
        screen.onRequestPermissionsResult(1111, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED});
        // At most 300 steps of 100ms looper time, about 30 seconds. The real 20ms sleep gives the
        // network thread time to answer between steps.
        for (int step = 0; step < 300 && !(screen instanceof MainActivity); step++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            printToasts();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get());
                if (screen instanceof GuideActivity) {
                    tapLastGuidePage((GuideActivity) screen);
                }
            } else if (screen.isFinishing()) {
                System.out.println("app closed: " + screen.getClass().getSimpleName() + " finished, no screen left");
                return;
            }
        }
        if (screen instanceof MainActivity) {
            System.out.println("game URL: " + shadowOf(MainActivityTest.innerWebView((MainActivity) screen)).getLastLoadedUrl());
        }
    }

    private static Activity show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        return activity;
    }

    private void printToasts() {
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Also used by GuideActivityTest. It jumps to the last page without animation, then clicks
     * every page view the pager currently holds that has a click listener.
     */
    static void tapLastGuidePage(GuideActivity guide) {
        ViewPager pager = guide.findViewById(MResource.getIdByName(guide, "R.id.vp_guide"));
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        System.out.println("guide: " + (last + 1) + " pages, tapping the last");
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
    }
}
