/*
 * Wraps ShareSDK for QQ, WeChat and Sina Weibo login. Each init method puts the app's credentials
 * into a map under the key names ShareSDK reads and registers the map with setPlatformDevInfo for
 * its platform. loginByThird then maps the game's numeric type to a platform name and asks that
 * platform for the user's info, and the caller's listener receives the outcome.
 */
package com.solnovel.packh5.sharesdk;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Third-party login through ShareSDK: the init methods register a platform's app keys, and
 * loginByThird asks the platform for the user's info.
 */
public class ThirdLoginUtil {

    public static void initQQ(String appId, String appKey) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("AppId", appId);
        info.put("AppKey", appKey);
        ShareSDK.setPlatformDevInfo(QQ.NAME, info);
    }

    public static void initWx(String appId, String appSecret) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("AppId", appId);
        info.put("AppSecret", appSecret);
        ShareSDK.setPlatformDevInfo(Wechat.NAME, info);
    }

    public static void initSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("AppKey", appKey);
        info.put("AppSecret", appSecret);
        info.put("RedirectUrl", redirectUrl);
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, info);
    }

    /**
     * @param type 2 QQ, 3 WeChat, 4 Weibo; any other type fails at once through the listener
     */
    public static void loginByThird(int type, PlatformActionListener listener) {
        // Type 3, for example, gives Wechat.NAME, while 1 or 5 gives null.
        String name = type == 2 ? QQ.NAME : type == 3 ? Wechat.NAME : type == 4 ? SinaWeibo.NAME : null;
        if (name == null) {
            // No Platform exists for an unknown type, so null and action 0 are passed; listeners
            // must allow a null platform in onError.
            listener.onError(null, 0, new IllegalArgumentException("no login platform for type " + type));
            return;
        }
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(listener);
        platform.showUser(null);
    }
}
