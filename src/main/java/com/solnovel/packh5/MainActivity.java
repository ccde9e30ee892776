/*
 * Hosts the web game in an X5WebView whose start address was saved earlier under
 * Constant.SP_KEY_URL, and forwards the activity's lifecycle to the view. Back first walks the
 * page history and only then starts a two-press exit.
 */
package com.solnovel.packh5;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnovel.packh5.util.AppManager;
import com.solnovel.packh5.util.MResource;
import com.solnovel.packh5.util.SP;

public class MainActivity extends AppCompatActivity {
    private X5WebView mWebView;
    private static long lastBackPressTime = 0;
    private String homeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(MResource.getIdByName(this,"R.layout.activity_main"));
        AppManager.getInstance().addActivity(this);
        // SP must be initialised before the stored home address is read below.
        SP.init(this);
        mWebView = findViewById(MResource.getIdByName(this,"R.id.x5_webView"));
        homeUrl = SP.getString(Constant.SP_KEY_URL);
        // Adds the login type only when there is no query string: a saved game/index becomes
        // game/index?login_type=1, while an address already containing ? is loaded as stored.
        if (!TextUtils.isEmpty(homeUrl) && !homeUrl.contains("?")) {
            homeUrl += "?login_type=" + BuildConfig.LOGIN_TYPE;
        }
        mWebView.loadUrl(homeUrl);
    }


    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {

            mWebView.goBack();
        } else {
            // lastBackPressTime is static, so it outlives a recreated activity. A second press
            // within 1500 ms of the first exits; a later one only shows the hint again.
            if (System.currentTimeMillis() - lastBackPressTime > 1500) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            } else {
                AppManager.getInstance().exit();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause and resume so the page pauses while the screen is hidden.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared after destroy so the destroyed view is not used again.
        mWebView.destroy();
        mWebView = null;
    }

}
