/*
 * Builds a centered, themed progress dialog whose layout holds an animated image. create sets a
 * title only when a non-empty one is given, then sets the content view and centers the window. The
 * animation starts whenever the window's focus changes.
 */
package com.zalratec.rahukalam.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalratec.rahukalam.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingDialog create(Context context,
                                       String title, String message) {

        LoadingDialog dialog;
        if (title == null || title.length() == 0) {
            dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
        } else {
            dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
            dialog.setTitle(title);
        }
        dialog.setContentView(R.layout.progress_bar_dialog);

        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.gravity = Gravity.CENTER;

        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Requires the content layout to contain loadingImageView with an AnimationDrawable
        // background. Starting the animation here rather than in create means the view is already
        // attached to a shown window.
        ImageView iv = (ImageView) findViewById(R.id.loadingImageView);
        AnimationDrawable background =
                (AnimationDrawable) iv.getBackground();
        background.start();

    }
}
