package cn.sharesdk.framework;

import android.content.pm.PackageManager;

import java.util.HashMap;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's sign-in service (not served by any registry). No third party is asked:
 * showUser completes for a platform whose app keys were registered, with a user id and token made
 * from its app id, and fails for one that was not. WeChat also fails, as the real one does, when
 * the WeChat app (com.tencent.mm) is not installed.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        HashMap<String, Object> info = ShareSDK.getPlatformDevInfo(name);
        if (info == null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " is not registered"));
            return;
        }
        if (Wechat.NAME.equals(name) && !isInstalled("com.tencent.mm")) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable("cn.sharesdk.wechat.utils.WechatClientNotExistException"));
            return;
        }
        Object appId = info.containsKey("AppId") ? info.get("AppId") : info.get("AppKey");
        db = new PlatformDb(name + "_" + appId, Integer.toHexString((name + appId).hashCode()));
        listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
    }

    private static boolean isInstalled(String packageName) {
        try {
            ShareSDK.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
