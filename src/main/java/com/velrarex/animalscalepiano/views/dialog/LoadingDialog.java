/*
 * A dialog that is not cancellable and shows a looping frame animation over a transparent window
 * background. The layout and the animation start are set in onCreate, so they take effect when the
 * dialog is first shown.
 */
package com.velrarex.animalscalepiano.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.velrarex.animalscalepiano.R;

public class LoadingDialog extends AlertDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clears the default dialog frame so only the layout's own content is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_loading);
        // Back presses do not dismiss it, so whoever shows it has to call dismiss.
        setCancelable(false);
        ImageView loadingImage = (ImageView) findViewById(R.id.img_loading);
        // The image's drawable in the layout must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        final AnimationDrawable frameAnimation =
                (AnimationDrawable) loadingImage.getDrawable();
        // Posting defers start() until after onCreate returns and the view is attached to the
        // window, where the frame animation can run.
        loadingImage.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });
    }
}
