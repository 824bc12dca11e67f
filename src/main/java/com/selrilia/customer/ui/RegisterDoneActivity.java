/*
 * Shows a registration-finished screen and, after three seconds, plays an opening animation.
 * playOpenAnimation snapshots the container, splits the snapshot into left and right halves shown
 * in two image views, and hides the container in favour of the one holding those views. It then
 * slides the halves apart while fading that container out over 2000 ms. The listener added to the
 * animator set receives the activity, so what follows the animation is decided in that listener
 * class.
 */
package com.selrilia.customer.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrilia.qhzy.R;

import app.util.AppLog;
import app.customer.listener.RegisterDoneAnimatorListener;
import app.permission.request.PermissionBaseActivity;

public class RegisterDoneActivity extends PermissionBaseActivity {
    public ImageView leftImage;
    public ImageView rightImage;
    public LinearLayout container;
    public LinearLayout openContainer;
    /**
     * Holds only the delayed animation start, so clearing all its callbacks in onDestroy affects
     * nothing else.
     */
    public Handler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_done;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        leftImage = findViewById(R.id.iv_left);
        rightImage = findViewById(R.id.iv_right);
        container = findViewById(R.id.ll_container);
        openContainer = findViewById(R.id.ll_open_container);
        // The Handler is bound to the thread running initViews, so the animation starts on that
        // thread.
        handler = new Handler();
        // By the time this fires after 3000 ms, the container has been laid out, which the
        // snapshot in playOpenAnimation needs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playOpenAnimation(RegisterDoneActivity.this);
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        // A screen left within the 3 s plays no animation and opens no home screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Static, with the activity passed in; it reads the four views assigned in initViews, so it
     * must not run before initViews.
     */
    public static void playOpenAnimation(RegisterDoneActivity activity) {
        AppLog.info("RegisterDoneActivity", "open()");
        activity.container.setDrawingCacheEnabled(true);
        activity.container.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The drawing cache is enabled first because getDrawingCache draws the container's current
        // content into this bitmap.
        Bitmap fullBitmap = activity.container.getDrawingCache();
        Bitmap left = null;
        Bitmap right = null;
        // 将容器截图分成左右两半，用于开门动画
        AppLog.info("RegisterDoneActivity", "getLeftBitmap()");
        // Half the width, rounded up: a 1081-pixel snapshot gives (int)(540.5 + 0.5) = 541.
        int leftWidth = (int) ((float) fullBitmap.getWidth() / 2 + 0.5f);
        int leftHeight = fullBitmap.getHeight();
        left = Bitmap.createBitmap(leftWidth, leftHeight, fullBitmap.getConfig());
        Canvas leftCanvas = new Canvas(left);
        Matrix matrix = new Matrix();
        // With the identity matrix, the left canvas keeps snapshot columns 0 to leftWidth-1, and
        // everything further right falls outside it.
        leftCanvas.drawBitmap(fullBitmap, matrix, new Paint());
        activity.leftImage.setImageBitmap(left);
        AppLog.info("RegisterDoneActivity", "getRightBitmap()");
        int rightWidth = (int) ((float) fullBitmap.getWidth() / 2 + 0.5f);
        int rightHeight = fullBitmap.getHeight();
        right = Bitmap.createBitmap(rightWidth, rightHeight, fullBitmap.getConfig());
        Canvas rightCanvas = new Canvas(right);
        Matrix matrix2 = new Matrix();
        // Shifting by -rightWidth moves snapshot column rightWidth to x 0, so the right canvas
        // shows the snapshot from that column onward.
        matrix2.setTranslate(-1 * rightWidth, 0);
        rightCanvas.drawBitmap(fullBitmap, matrix2, new Paint());
        activity.rightImage.setImageBitmap(right);

        AppLog.info("RegisterDoneActivity", "startOpenAnim()");
        // The original content is hidden and the split copy shown, so from here the user sees only
        // the two bitmaps.
        activity.container.setVisibility(View.GONE);
        activity.openContainer.setVisibility(View.VISIBLE);

        int leftImageWidth = activity.leftImage.getWidth();
        int rightImageWidth = activity.rightImage.getWidth();
        // Each half moves out by its own width, the left one to negative x and the right one to
        // positive x, while the open container fades from 1 to 0, all over 2000 ms.
        ObjectAnimator leftTranslate = ObjectAnimator.ofFloat(activity.leftImage, "translationX", 0, -1 * leftImageWidth);
        ObjectAnimator rightTranslate = ObjectAnimator.ofFloat(activity.rightImage, "translationX", 0, rightImageWidth);
        ObjectAnimator containerAlpha = ObjectAnimator.ofFloat(activity.openContainer, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(2000);
        animatorSet.playTogether(leftTranslate, rightTranslate, containerAlpha);
        animatorSet.start();
        // The listener is added after start(), so it still receives the end of the set but not its
        // start notification.
        animatorSet.addListener(new RegisterDoneAnimatorListener(activity));
    }
}
