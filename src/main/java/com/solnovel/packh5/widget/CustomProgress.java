/*
 * A loading dialog whose style, layout, image view and image are all resolved by name at runtime
 * through MResource. It fills the window height, leaves the screen behind undimmed, and ignores
 * touches outside it; show only passes through when a loading image was found.
 */
package com.solnovel.packh5.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solnovel.packh5.util.MResource;

import pl.droidsonroids.gif.GifImageView;

public class CustomProgress extends Dialog {
    private View view;
    /**
     * Set once in initView and never changed afterwards, so calls to show on a dialog without the
     * image never display it.
     */
    private boolean isShowLoading;
    private GifImageView gifImageView;

    public CustomProgress(Context context) {
        super(context, MResource.getIdByName(context, "R.style.loading_dialog"));
        initView();
    }

    private void initView() {
        view = View.inflate(getContext(), MResource.getIdByName(getContext(), "R.layout.loading_progress"), null);
        super.setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // This edit only takes effect because setAttributes writes the attributes object back at
        // the end of initView.
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        gifImageView = view.findViewById(MResource.getIdByName(getContext(), "R.id.iv_loading"));
        int loadingId = MResource.getIdByName(getContext(), "R.mipmap.loading");
        // the dialog is only shown when the app ships a loading image
        isShowLoading = loadingId != 0;
        if (isShowLoading) {
            gifImageView.setImageResource(loadingId);
        }
        attributes.dimAmount = 0f;
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // When this is false, the call returns without showing anything, so isShowing stays false.
        if (isShowLoading) {
            super.show();
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();

    }


}
