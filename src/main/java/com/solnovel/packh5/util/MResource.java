package com.solnovel.packh5.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Looks resources and manifest meta-data up by name at run time.
 */
public class MResource {

    /**
     * @param name "R.type.name", such as "R.layout.activity_main"
     * @return the resource id, or 0 when there is no such resource
     */
    public static int getIdByName(Context context, String name) {
        String[] parts = name.split("\\.");
        return parts.length == 3 ? getIdByName(context, parts[1], parts[2]) : 0;
    }

    /**
     * @return the id of the resource of that type and name in the app's package, or 0 when absent
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * @return the manifest's meta-data value under key as a String, or "" when there is none
     */
    public static String getValueFromMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
