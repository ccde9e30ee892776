/*
 * Holds process-wide static settings: fixed keys and defaults that apply until init runs. At that
 * point the device description, the running package name and the HS_APPID meta-data value replace
 * the defaults.
 */
package com.solnovel.packh5;

import android.content.Context;

import com.solnovel.packh5.model.DeviceBean;
import com.solnovel.packh5.util.DeviceUtil;
import com.solnovel.packh5.util.MResource;

public class Constant {
    public static String HS_APPID = "0";
    public final static String SP_KEY_URL = "sp_key_url";

    public static DeviceBean deviceBean;

    public static String HS_AGENT = "";
    public static String FROM = "3";

    public static String packageName = "com.solnovel.h5app";

    /**
     * Must run before anything reads deviceBean, which stays null until then.
     */
    public static void init(Context context) {
        deviceBean = DeviceUtil.getDeviceBean(context);
        packageName = context.getPackageName();
        HS_APPID = MResource.getValueFromMetaData(context, "HS_APPID");
    }
    public static String[] appStatusHint = {
            "此app已被禁用，请联系客服！",
            "",
            "等待审核",
            "审核不通过，请联系客服"
    };


}
