/*
 * Tests the splash screen's start-up against a MockWebServer. Pointing the JVM's HTTP proxy at the
 * server makes the app's requests to BuildConfig.BASE_URL's host land there, so each test enqueues
 * the appinit answer and reads back the request. The cases cover the first launch, caching of the
 * start image, a refused permission, network and HTTP failures, an answer without data, and a
 * blocking status. idleUntil polls the main looper because Retrofit delivers its callbacks there.
 */
package com.solnovel.packh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.solnovel.packh5.util.MD5;
import com.solnovel.packh5.util.MResource;
import com.solnovel.packh5.util.SP;
import com.solnovel.packh5.widget.CustomProgress;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launch flow from SplashActivity against a local server, reached through the JVM's proxy
 * setting as BuildConfig.BASE_URL's host is.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // http.proxyHost and http.proxyPort apply to http URLs. A request sent through a proxy
        // carries the full URL in its request line, which the first test checks.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /**
     * Polls the condition every 10ms for up to 10 seconds of real time, running main-looper tasks
     * between checks, and fails with "timed out" past the limit.
     */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static SplashActivity launch(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Builds an appinit envelope whose game URL is always the same, while start_img, start_time
     * and status vary; for example, answer("", 0, 1) gives no image, 0 seconds and status 1.
     */
    private void answer(String startImg, int startTime, int status) {
        server.enqueue(new MockResponse().setBody("{\"message\":\"ok\",\"data\":{\"url\":\"http://game.example/play\","
                + "\"start_img\":\"" + startImg + "\",\"start_time\":" + startTime + ",\"status\":" + status + "}}"));
    }

    private static String nextScreen(SplashActivity activity) {
        // Four seconds of looper time covers the longest wait the tests set, 3 seconds, before the
        // next screen must have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static int splashPixel(SplashActivity activity) {
        ImageView iv = activity.findViewById(MResource.getIdByName(activity, "R.id.iv_splash"));
        Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // Masking with 0xFFFFFF drops the alpha byte, so the centre pixel compares as plain RGB.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void firstLaunchShowsDefaultSplashPostsSignedFormAndOpensGuide() throws Exception {
        SplashActivity activity = launch(true);
        assertEquals(0x1E3A8A, splashPixel(activity));
        // A CustomProgress dialog is expected while appinit is in flight, and it is dismissed once
        // the call answers.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgress);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Enqueuing after launch still works, because the server holds the request until a
        // response is queued.
        answer("", 0, 1);
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue(request.getRequestLine().contains(" http://api.example:8080/h5pack/app/system/appinit.do "));
        String form = request.getBody().readUtf8();
        // Pulls the digits after timestamp= out of the form so the sign can be recomputed: the md5
        // of the path app/system/appinit.do followed by that timestamp.
        String timestamp = form.replaceAll(".*timestamp=(\\d+).*", "$1");
        assertTrue(form, form.contains("app_id=1001"));
        assertTrue(form, form.contains("open_cnt=0"));
        assertTrue(form, form.contains("sign=" + MD5.md5("app/system/appinit.do" + timestamp)));

        idleUntil(() -> !SP.getString(Constant.SP_KEY_URL).isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("http://game.example/play", SP.getString(Constant.SP_KEY_URL));
        // With start_time 0 the screen waits about two seconds: nothing has started at 1.9s, and
        // the guide has started by 2.1s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startImageIsCachedShownOnLaterLaunchesAndDroppedWhenUnset() throws Exception {
        final String img = "http://api.example:8080/h5pack/start.png";
        Buffer png = new Buffer();
        png.readFrom(new java.io.FileInputStream("stubs/start.png"));
        answer(img, 3, 1);
        server.enqueue(new MockResponse().setBody(png));
        SplashActivity first = launch(true);
        // getPreferences on an activity reads a file named after its class, so the later
        // SplashActivity instances see the same values.
        final SharedPreferences sp = first.getPreferences(Context.MODE_PRIVATE);
        idleUntil(() -> img.equals(sp.getString(SplashActivity.START_IMG, null)));
        assertEquals(GuideActivity.class.getName(), nextScreen(first));
        // The first recorded request is appinit, and the second is the image download.
        server.takeRequest();
        assertTrue(server.takeRequest().getRequestLine().contains(" " + img + " "));
        assertEquals(1, sp.getInt(SplashActivity.USE_START, -1));
        assertEquals(3, sp.getInt(SplashActivity.START_SECOND, 0));

        // The same URL again: the cached image shows, only the seconds change, no guide.
        answer(img, 1, 1);
        SplashActivity second = launch(true);
        // The cached image shows at once, before this launch's answer arrives.
        assertEquals(0x6A1B9A, splashPixel(second));
        idleUntil(() -> sp.getInt(SplashActivity.START_SECOND, 0) == 1);
        assertEquals(MainActivity.class.getName(), nextScreen(second));
        // Three requests in total, two appinit calls and a single image download, so the cached
        // image is not fetched again.
        assertEquals(3, server.getRequestCount());

        // No start image configured: the next launch sets no image.
        answer("", 0, 1);
        SplashActivity third = launch(true);
        // Waiting for USE_START to become 0 ensures the third answer was stored before the fourth
        // launch reads it.
        idleUntil(() -> sp.getInt(SplashActivity.USE_START, -1) == 0);
        nextScreen(third);
        ImageView iv = launch(true).findViewById(MResource.getIdByName(third, "R.id.iv_splash"));
        assertNull(iv.getDrawable());
    }

    @Test
    public void refusedPermissionClosesEveryScreen() {
        // A game screen opened earlier must close too, so refusal ends every tracked screen, not
        // only the splash.
        MainActivity earlier = MainActivityTest.launch("http://game.example/play").get();
        SplashActivity activity = launch(false);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1111, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertTrue(earlier.isFinishing());
        // No appinit request is sent once the permission is refused.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void unreachableServerShowsFailureToast() throws Exception {
        // Shutting the server down makes the connection fail, which takes the failure path.
        server.shutdown();
        launch(true);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("初始化失败，请重新启动", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorStatusShowsFailureToast() throws Exception {
        // An HTTP 500 leads to the same failure toast as a dead connection.
        server.enqueue(new MockResponse().setResponseCode(500));
        launch(true);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("初始化失败，请重新启动", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerWithoutDataShowsServerMessageAndStays() throws Exception {
        // An envelope with a message but no data shows that message, and the screen stays open.
        server.enqueue(new MockResponse().setBody("{\"message\":\"sign error\"}"));
        SplashActivity activity = launch(true);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void blockingStatusShowsHintAndFinishesAfterTwoSeconds() throws Exception {
        // Status 2 blocks entry: the hint toast shows, the screen finishes after two seconds
        // without starting another, and the game URL is not saved.
        answer("", 0, 2);
        SplashActivity activity = launch(true);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("等待审核", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", SP.getString(Constant.SP_KEY_URL));
    }
}
