/*
 * Bridges page JavaScript in the WebView to native features: third-party login, encrypted
 * key-value storage, clipboard, toasts, screen orientation, opening outside links and package
 * queries. Methods marked @JavascriptInterface are called on the WebView's own thread. Most calls
 * that change UI or storage therefore post their work through mHandler, which runs it on the
 * thread that built this object. Several entry points take a JSON string and read named fields
 * with opt getters, so a missing field becomes an empty string or zero. Login results return to
 * the page by loading a javascript: URL that calls app_login_callback.
 */
package com.solnovel.packh5;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.solnovel.packh5.sharesdk.ThirdLoginUtil;
import com.solnovel.packh5.util.AppManager;
import com.solnovel.packh5.util.Des3;
import com.solnovel.packh5.util.SP;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class H5JsInterface {

    private static final String TAG = H5JsInterface.class.getSimpleName();

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the constructor
     * must run on a thread with a Looper, normally the main thread.
     */
    private Handler mHandler;

    /**
     * The activity supplies the context for toasts, intents and finishing; the WebView receives
     * the login callbacks.
     */
    public H5JsInterface(Activity activity, WebView webView, String environment) {
        this.activity = activity;
        this.mHandler = new Handler();
        this.mWebView = webView;
        this.environment = environment;
    }

    private Activity activity;
    private WebView mWebView;
    private String environment;
    public final static String VERSION_NAME = "1.0";


    /**
     * type selects the platform: 2 sets up QQ, 3 WeChat and 4 Sina Weibo with the page's id and
     * key, and Weibo also takes redirectUrl. Any other value skips setup but is still passed to
     * ThirdLoginUtil.loginByThird.
     */
    @JavascriptInterface
    public void loginByThird(final int type, String id, String key, String redirectUrl) {
        ShareSDK.initSDK(activity, "YOUR_SHARESDK_APPKEY");//初始化获取ShareSDK信息
        switch (type) {
            case 2:
                ThirdLoginUtil.initQQ(id, key);
                break;
            case 3:
                ThirdLoginUtil.initWx(id, key);
                break;
            case 4:
                ThirdLoginUtil.initSinaWeibo(id, key, redirectUrl);
                break;
        }

        //用户登录
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each outcome posts back through mHandler before touching the WebView or showing
                // a toast, which keeps that work on the handler's thread whichever thread reports
                // the result.
                ThirdLoginUtil.loginByThird(type, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // Only a completed user-info action counts as a login; any other action
                        // code shows the failure toast.
                        if (i == Platform.ACTION_USER_INFOR) {
                            final String userId;
                            final String token;

                            userId = platform.getDb().getUserId();
                            token = platform.getDb().getToken();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // For type 3, user id abc and token t1, this loads
                                    // javascript:app_login_callback(3,"abc","t1").
                                    String javascriptUrl = "javascript:app_login_callback(" + type + "," + jsString(userId) + "," + jsString(token) + ")";
                                    mWebView.loadUrl(javascriptUrl);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "登陆失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        String failHint = "登陆失败";
                        if (i == Platform.ACTION_USER_INFOR) {
                            // A missing WeChat client is recognised by an exception message equal
                            // to that class name. It gets its own hint, while every other failure
                            // keeps the generic one.
                            if (platform.getName().equals(Wechat.NAME) && "cn.sharesdk.wechat.utils.WechatClientNotExistException".equals(throwable.getMessage())) {
                                Log.e(TAG, "尚未安装微信");
                                failHint = "尚未安装微信";
                            } else {
                                Log.e(TAG, "登录失败了：" + throwable);
                            }
                        }

                        throwable.printStackTrace();
                        final String finalFailHint = failHint;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, finalFailHint, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        if (i == Platform.ACTION_USER_INFOR) {
                            Log.e(TAG, "用户取消了登录");
                        }
                    }
                });
            }

        });
    }

    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * 保存游戏数据
     */
    @JavascriptInterface
    public void saveData(final String key, final String value) {
        // Values are stored Des3-encoded under the page's key. Because the write is posted, a
        // getData issued right after saveData can still read the earlier value.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SP.putString(key, Des3.encode(value)).commit();
            }
        });
    }

    /**
     * 获取游戏数据
     */
    @JavascriptInterface
    public String getData(String key) {
        // Reads directly on the calling thread. An empty or absent stored value returns an empty
        // string without any decoding.
        String value = SP.getString(key);
        return TextUtils.isEmpty(value) ? "" : Des3.decode(value);
    }

    /**
     * 退出游戏
     */
    @JavascriptInterface
    public void exitGame() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().exit();
            }
        });
    }


    /**
     * @return 返回JsSDK的版本名称
     */
    @JavascriptInterface
    public String getJsSdkVersion() {
        return VERSION_NAME;
    }

    /**
     * 获取手机屏幕方向
     *
     * @return 1：竖屏；0：横屏
     */
    @JavascriptInterface
    public String getScreenOrientation() {
        // Only a portrait configuration yields 1; landscape and undefined orientations both give
        // 0.
        return (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? "1" : "0";
    }

    /**
     * 关闭UI
     */
    @JavascriptInterface
    public void closeWeb() {
        // Same effect as closeUI: finishes the hosting activity on the handler thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * 访问外网
     */
    @JavascriptInterface
    public void outWeb(final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(data);
                    final String url = object.optString("url");

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // When no app can view the URI, only a log line is written, and startActivity
                    // is never reached.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        Log.e("h5app", "not exists");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 设置屏幕方向
     */
    @JavascriptInterface
    public void setScreenOrientation(final String data) {
        try {
            // With no WebView, nothing is scheduled.
            if (mWebView != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(data);
                            int orientation = object.optInt("orientation");
                            // Only orientation 1 gives portrait; 0, a missing field or any other
                            // number gives landscape.
                            int requestOrientation = orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            activity.setRequestedOrientation(requestOrientation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制文本
     */
    @JavascriptInterface
    public void copyString(final String data) {
        // Runs on the calling thread without posting. A JSON error leaves the clipboard untouched.
        try {
            JSONObject object = new JSONObject(data);
            String content = object.optString("content");

            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData clipData = ClipData.newPlainText("text", content);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用包名
     */
    @JavascriptInterface
    public String getPackname() {
        // Stays empty if the lookup throws.
        String packageName = "";
        try {
            packageName = activity.getApplication().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;

    }

    /**
     * 关闭窗体
     */
    @JavascriptInterface
    public void closeUI() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }


    /**
     * 查询是否安装某应用
     */
    @JavascriptInterface
    public int isInstallApplication(final String data) {
        // Returns 1 when the package is installed and 0 when it is not. Returns -1 when the JSON
        // cannot be parsed or no package list is available.
        try {
            JSONObject object = new JSONObject(data);
            final String packageName = object.optString("packageName");
            return isInstallApplication(activity, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }



    /**
     * Scans the installed-package list for an exact name match. A null or empty list gives -1
     * rather than 0.
     */
    public static int isInstallApplication(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
//        获取系统中安装的所有软件信息
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo == null || pinfo.size() == 0) {
            return -1;
        }
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return 1;
                }
            }
        }
        return 0;
    }


    /**
     * 显示提示
     */
    @JavascriptInterface
    public void showHint(final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing hint field gives empty toast text.
                    JSONObject jsonObject = new JSONObject(data);
                    String hint = jsonObject.optString("hint");
                    Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 保存数据
     */
    @JavascriptInterface
    public void saveContent(String data) {
        // Uses the same storage as saveData, but key and value come from JSON; for
        // {"key":"score","value":"9"}, the encoded form of 9 is stored under score. A JSON error
        // saves nothing.
        try {
            JSONObject jsonObject = new JSONObject(data);
            final String key = jsonObject.optString("key");
            final String value = jsonObject.optString("value");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SP.putString(key, Des3.encode(value)).commit();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据
     */
    @JavascriptInterface
    public String getContent(String data) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            final String key = jsonObject.optString("key");
            // Decodes whatever SP returns, including an empty value. The result stays empty only
            // when the JSON cannot be parsed.
            result = Des3.decode(SP.getString(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return 返回运行环境
     */
    @JavascriptInterface
    public String getEnvironment() {
        // Returns the string given to the constructor, unchanged.
        return environment;
    }
}
