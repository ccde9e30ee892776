package com.solnovel.packh5.shadows;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

/**
 * Robolectric shadow standing in for the device's decoding of an image file URI: under the JVM
 * host ImageDecoder cannot read a file descriptor, so setImageURI decodes the file by its path.
 */
@Implements(ImageView.class)
public class ShadowImageView extends ShadowView {
    @RealObject
    private ImageView realImageView;

    @Implementation
    protected void setImageURI(Uri uri) {
        realImageView.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
    }
}
