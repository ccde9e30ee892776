package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's sign-in service (not served by any registry): keeps the context and
 * each platform's registered app keys, and hands out the platforms.
 */
public class ShareSDK {
    private static Context context;
    private static final HashMap<String, HashMap<String, Object>> devInfos = new HashMap<>();

    public static void initSDK(Context context, String appKey) {
        ShareSDK.context = context.getApplicationContext();
    }

    public static void setPlatformDevInfo(String platformName, HashMap<String, Object> info) {
        devInfos.put(platformName, info);
    }

    public static Platform getPlatform(String platformName) {
        return new Platform(platformName);
    }

    static HashMap<String, Object> getPlatformDevInfo(String platformName) {
        return devInfos.get(platformName);
    }

    static Context getContext() {
        return context;
    }
}
