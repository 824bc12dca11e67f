/*
 * Lets the user drag and pinch an image under a crop frame, then saves the framed area as a JPEG.
 * Extras give the source path, the destination path and a ratio. After the first layout, a
 * compressed temporary copy is decoded into sourceBitmap and deleted, and a ClipView overlay is
 * added over the content. onTouch turns finger movement into imageMatrix. Confirm captures the
 * window, crops it to the ClipView rectangle and writes the result to destPath before returning
 * RESULT_OK.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilia.qhzy.R;

import app.util.AppLog;
import app.customer.listener.ClipPictureListener;
import app.permission.request.PermissionBaseActivity;
import app.share.popup.ClipView;
import app.common.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipPictureActivity extends PermissionBaseActivity implements View.OnTouchListener
{
    private static final String TAG = "ClipPictureActivity";

    public ImageView ivBack;

    public TextView  tvConfirm;

    public ImageView ivSrcPic;

    /**
     * Decoded from the temporary compressed copy, not the original file. It stays null until the
     * first layout pass finishes.
     */
    public Bitmap sourceBitmap;

    public String  sourcePath;

    public String  destPath;

    /**
     * Aspect ratio passed to ClipView; 0.75 when the caller sends no file_ratio extra.
     */
    public float   clipRatio;

    public ClipView clipView;

    /**
     * imageMatrix is what the view shows. savedMatrix snapshots it at each gesture start, so each
     * move is applied to that snapshot instead of building on the previous move.
     */
    public Matrix imageMatrix = new Matrix();

    public Matrix savedMatrix = new Matrix();

    /**
     * 0 means idle, 1 a one-finger drag, 2 a two-finger zoom.
     */
    public int touchMode = 0;

    public PointF startPoint = new PointF();

    public PointF midPoint = new PointF();

    /**
     * Finger spacing when the zoom began; it divides the current spacing to give the scale.
     */
    public float oldDist = 1f;

    public View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.iv_back)
            {
                finish();
            }
            else if (v.getId() == R.id.tv_confirm)
            {
                // Saves what the window shows inside the clip rectangle, not sourceBitmap. The
                // capture is compressed at JPEG quality 60 into destPath.
                File desFilepath = new File(destPath);
                try
                {
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(desFilepath));
                    Bitmap bitmap = captureClipBitmap();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bufferedOutputStream);
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
                catch (IOException e)
                {
                    // On a write failure the activity finishes without calling setResult, so the
                    // caller receives RESULT_CANCELED.
                    AppLog.errorWithCause(TAG, "desFilepath\uff1a" + destPath, e);
                    finish();
                    return;
                }
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_clip_picture;
    }

    @Override
    public boolean isLightStatusBar()
    {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews()
    {
        // Both paths are required, and any RuntimeException while reading the extras also ends the
        // screen before views are wired.
        try
        {
            Intent intent = getIntent();
            sourcePath = intent.getStringExtra("file_src");
            destPath = intent.getStringExtra("file_des");
            clipRatio = intent.getFloatExtra("file_ratio", 0.75F);

            if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destPath))
            {
                AppLog.error(TAG, "get data from intent null.");
                finish();
                return;
            }
        }
        catch (RuntimeException e)
        {
            AppLog.errorWithCause(TAG, "get data from intent error.", e);
            finish();
            return;
        }

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(onClickListener);

        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(onClickListener);

        ivSrcPic = findViewById(R.id.src_pic);
        ivSrcPic.setOnTouchListener(this);
        // Deferred to the first global layout because ivSrcPic's top offset is known only after
        // layout.
        ivSrcPic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removed first, so the compression and overlay setup run once rather than on
                // every later layout.
                ivSrcPic.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int customTopBarHeight = ivSrcPic.getTop();
                // Temporary name built from the current milliseconds, inside the app's private
                // files directory.
                String desFilePath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "tmp_" + System.currentTimeMillis() + ".jpg";
                File dest = FileUtils.compressImage(sourcePath, desFilePath, 1080, 1920, 1);
                // A null or missing result ends the screen before any bitmap is decoded.
                if (dest == null || !dest.exists())
                {
                    AppLog.error(TAG, "desFilePath not exists, " + desFilePath);
                    finish();
                    return;
                }

                sourceBitmap = BitmapFactory.decodeFile(desFilePath);
                // The copy is only read into the bitmap, so it goes at once.
                dest.delete();

                // Created only now, with the measured top offset, and added at full size over the
                // content. Its listener receives this activity.
                clipView = new ClipView(ClipPictureActivity.this);
                clipView.setClipRatio(clipRatio);
                clipView.setCustomTopBarHeight(customTopBarHeight);
                clipView.clipListener = new ClipPictureListener(ClipPictureActivity.this);

                ClipPictureActivity.this.addContentView(clipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * 计算中点位置
     */
    private void midPoint(MotionEvent event)
    {
        // Average of the first two pointers: (100,200) and (300,400) give (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        midPoint.set(x / 2, y / 2);
    }

    /**
     * 计算两指间距
     */
    public final float calculateSpacing(MotionEvent event)
    {
        // Straight-line distance between the first two pointers: (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * 截图
     */
    public final Bitmap captureClipBitmap()
    {
        // Builds the whole window's drawing cache and cuts the ClipView rectangle out of it. The
        // cache is destroyed only after the crop is taken.
        View decorView = getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(decorView.getDrawingCache(),
            clipView.getClipLeftMargin(),
            clipView.getClipTopMargin(),
            clipView.getClipWidth(),
            clipView.getClipHeight());
        decorView.destroyDrawingCache();
        return bmp;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        ImageView view = (ImageView)v;
        // Masking drops the pointer-index bits, so a second finger's down and up events match the
        // cases below.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing of 10 px or less is ignored, which keeps a near-zero divisor out of the
                // scale.
                oldDist = calculateSpacing(event);
                if (oldDist > 10f)
                {
                    savedMatrix.set(imageMatrix);
                    midPoint(event);
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. The remaining finger does not drag again
                // until a new first-finger press.
                touchMode = 0;
                break;
            // 移动事件
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) // 单指滑动事件
                {
                    // 是一个手指拖动
                    imageMatrix.set(savedMatrix);
                    // Offset from the press point: a press at (100,100) now at (130,90) moves the
                    // snapshot by (30,-10).
                    float tranX = event.getX() - startPoint.x;
                    float tranY = event.getY() - startPoint.y;
                    // 在没有移动之前的位置上进行移动
                    imageMatrix.postTranslate(tranX, tranY);
                }
                else if (touchMode == 2) // 多指触屏事件
                {
                    float newDist = calculateSpacing(event);
                    if (newDist > 10f)
                    {
                        imageMatrix.set(savedMatrix);
                        // Relative to the spacing at gesture start: 100 px growing to 150 px gives
                        // 1.5, applied about the midpoint.
                        float scale = newDist / oldDist;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y); // 縮放
                    }
                }
                break;
        }

        // Applied after every event, even ones that changed nothing. Returning true keeps the
        // gesture's later events coming to this listener.
        view.setImageMatrix(imageMatrix);
        return true;
    }
}
