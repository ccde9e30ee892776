/*
 * Drives each method of the bridge object that the game screen registers on its WebView, calling
 * them directly as page script would. setUp opens MainActivity on a saved URL and takes the bridge
 * from the inner WebView's shadow under X5WebView.JS_NAME. Methods that act on the screen post
 * their work, so the tests run the main looper with idle before asserting.
 */
package com.solnovel.packh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.solnovel.packh5.util.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each bridge call made on the H5JsInterface that the game screen's WebView holds.
 */
@RunWith(RobolectricTestRunner.class)
public class H5JsInterfaceTest {
    private MainActivity activity;
    private WebView webView;
    private H5JsInterface bridge;

    @Before
    public void setUp() {
        activity = MainActivityTest.launch("http://game.example/play").get();
        webView = MainActivityTest.innerWebView(activity);
        // The bridge is read from the registered interfaces, so it is the same instance the page
        // would call.
        bridge = (H5JsInterface) shadowOf(webView).getJavascriptInterface(X5WebView.JS_NAME);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, where the bridge's UI work and login callbacks
        // land.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginByThirdCallsBackTheGameOrToastsTheFailure() {
        bridge.loginByThird(2, "qq-app", "qq-key", "");
        idle();
        // The callback carries the type, the platform name joined to the app id, and a lower-case
        // hex string, for example app_login_callback(2,"QQ_qq-app","...").
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl()
                .matches("javascript:app_login_callback\\(2,\"QQ_qq-app\",\"[0-9a-f]+\"\\)"));
        bridge.loginByThird(4, "weibo-key", "weibo-secret", "http://game.example/cb");
        idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:app_login_callback(4,\"SinaWeibo_weibo-key\","));

        // With no com.tencent.mm package present, the WeChat login stops at a toast. Installing
        // that package in the shadow package manager lets the same call reach the callback.
        bridge.loginByThird(3, "wx-app", "wx-secret", "");
        idle();
        assertEquals("尚未安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        bridge.loginByThird(3, "wx-app", "wx-secret", "");
        idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:app_login_callback(3,\"Wechat_wx-app\","));

        // Type 5 has no platform, so the failure toast is expected.
        bridge.loginByThird(5, "id", "key", "");
        idle();
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedValuesAreKeptEncodedAndGivenBack() {
        bridge.saveData("level", "第三关");
        bridge.saveContent("{\"key\":\"name\",\"value\":\"勇者\"}");
        idle();
        assertEquals("第三关", bridge.getData("level"));
        assertEquals("勇者", bridge.getContent("{\"key\":\"name\"}"));
        // The stored form differs from the plain text, which shows that the saved value is encoded
        // before storage.
        assertNotEquals("第三关", SP.getString("level"));
        assertFalse(SP.getString("name").contains("勇者"));
        // Unknown keys and unparsable JSON both come back as the empty string, not null.
        assertEquals("", bridge.getData("never"));
        assertEquals("", bridge.getContent("{\"key\":\"never\"}"));
        assertEquals("", bridge.getContent("{not json"));
    }

    @Test
    public void screenCallsCloseAndTurnTheScreen() {
        // Orientation 0 requests landscape and 1 requests portrait.
        bridge.setScreenOrientation("{\"orientation\":0}");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        bridge.setScreenOrientation("{\"orientation\":1}");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // getScreenOrientation reports the current configuration, so switching the qualifier to
        // landscape turns the answer to "0" without any other call.
        assertEquals("1", bridge.getScreenOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("0", bridge.getScreenOrientation());

        bridge.closeWeb();
        idle();
        assertTrue(activity.isFinishing());

        // A second, unrelated screen shows the difference between the closing calls: closeUI
        // finishes only its own game screen, while exitGame, called on the first bridge, finishes
        // the other screen too.
        Activity other = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MainActivity game = MainActivityTest.launch("http://game.example/play").get();
        ((H5JsInterface) shadowOf(MainActivityTest.innerWebView(game)).getJavascriptInterface(X5WebView.JS_NAME)).closeUI();
        idle();
        assertTrue(game.isFinishing());
        assertFalse(other.isFinishing());
        bridge.exitGame();
        idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void appInfoCalls() {
        assertEquals("1.0", bridge.getJsSdkVersion());
        assertEquals("com.solnovel.h5app", bridge.getPackname());
        assertEquals("android", bridge.getEnvironment());
        // Expects 1 for an installed package, 0 for an absent one and -1 for input that is not
        // JSON.
        assertEquals(1, bridge.isInstallApplication("{\"packageName\":\"com.solnovel.h5app\"}"));
        assertEquals(0, bridge.isInstallApplication("{\"packageName\":\"com.tencent.mm\"}"));
        assertEquals(-1, bridge.isInstallApplication("{not json"));
    }

    @Test
    public void outWebCopyStringAndShowHint() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/news"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering a resolver for this exact VIEW intent gives outWeb an app to start, so the
        // started intent can be checked.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        bridge.outWeb("{\"url\":\"http://www.example.com/news\"}");
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://www.example.com/news", started.getDataString());

        // copyString is checked without idle, so the clip must be set during the call itself.
        bridge.copyString("{\"content\":\"邀请码 42\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.showHint("{\"hint\":\"金币不足\"}");
        idle();
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
    }
}
