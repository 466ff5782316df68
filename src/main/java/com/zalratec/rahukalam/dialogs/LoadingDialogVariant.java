/*
 * create builds a LoadingDialog, not an instance of this class, using the second progress layout.
 * It applies the same theme, optional title and centering as LoadingDialog.create. Because of
 * that, the returned dialog's animation is started by LoadingDialog's focus handler.
 */
package com.zalratec.rahukalam.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalratec.rahukalam.R;

public class LoadingDialogVariant extends Dialog {

    protected LoadingDialogVariant() {
        super(null);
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
        dialog.setContentView(R.layout.progress_bar_dialog2);

        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.gravity = Gravity.CENTER;

        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Same precondition as LoadingDialog: the content view must contain a loadingImageView
        // with an AnimationDrawable background.
        ImageView iv = (ImageView) findViewById(R.id.loadingImageView);
        AnimationDrawable background =
                (AnimationDrawable) iv.getBackground();
        background.start();

    }
}
