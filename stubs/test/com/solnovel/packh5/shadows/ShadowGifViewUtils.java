package com.solnovel.packh5.shadows;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow standing in for android-gif-drawable's resource loading, whose native GIF
 * decoder cannot load on the JVM: setResource reports that no GIF was set, so GifImageView falls
 * back to ImageView's own image loading.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
