package com.solnovel.packh5.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solnovel.packh5.model.DeviceBean;

/**
 * Reads the device values sent with appinit. The phone-state permission is granted before this
 * runs. Every value is a String, "" where the device has none, as the request form takes no null.
 */
public class DeviceUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static DeviceBean getDeviceBean(Context context) {
        String androidId = text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        String deviceId;
        try {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // Since Android 10 only system apps may read the IMEI.
            deviceId = null;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        DeviceBean bean = new DeviceBean();
        bean.setDevice_id(deviceId == null || deviceId.isEmpty() ? androidId : deviceId);
        bean.setUserua(text(System.getProperty("http.agent")));
        bean.setDeviceinfo(Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
        bean.setIdfv(androidId);
        bean.setIdfa("");
        bean.setMac(wifi == null ? "" : text(wifi.getConnectionInfo().getMacAddress()));
        return bean;
    }

    /**
     * @return the manifest's versionCode, or 0 when the package can't be read
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
