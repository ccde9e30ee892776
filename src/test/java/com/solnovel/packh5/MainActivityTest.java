/*
 * Tests the game screen and provides two helpers the other tests share. launch saves a game URL in
 * SP and builds MainActivity through its lifecycle. innerWebView returns the WebView inside the
 * X5WebView, whose shadow records loads, back steps and lifecycle calls.
 */
package com.solnovel.packh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solnovel.packh5.util.MResource;
import com.solnovel.packh5.util.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static ActivityController<MainActivity> launch(String url) {
        SP.init(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the URL is stored before the activity reads it on
        // create.
        SP.putString(Constant.SP_KEY_URL, url).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static WebView innerWebView(MainActivity activity) {
        X5WebView x5 = activity.findViewById(MResource.getIdByName(activity, "R.id.x5_webView"));
        return (WebView) x5.getView();
    }

    @Test
    public void loadsSavedUrlWithLoginTypeAndBackPressedTwiceExits() {
        ActivityController<MainActivity> controller = launch("http://game.example/play");
        MainActivity activity = controller.get();
        ShadowWebView webView = shadowOf(innerWebView(activity));
        // A URL without a query gets ?login_type=1 appended, while one that already has a query is
        // loaded unchanged, as the second test shows.
        assertEquals("http://game.example/play?login_type=1", webView.getLastLoadedUrl());

        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());

        // With no page history, the first back press only shows the press-again toast and the
        // second one finishes the screen.
        webView.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // These lifecycle steps are expected to reach the WebView's onPause, onResume and destroy.
        controller.pause().resume().pause().stop().destroy();
        assertTrue(webView.wasOnPauseCalled());
        assertTrue(webView.wasOnResumeCalled());
        assertTrue(webView.wasDestroyCalled());
    }

    @Test
    public void urlWithQueryIsLoadedAsSaved() {
        MainActivity activity = launch("http://game.example/play?id=7").get();
        assertEquals("http://game.example/play?id=7", shadowOf(innerWebView(activity)).getLastLoadedUrl());
    }
}
