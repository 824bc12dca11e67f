/*
 * Runs a full-screen photo capture screen. It binds a CameraX preview and still-capture use case,
 * takes one picture into the path passed in the "FILE" extra, and then rewrites that file as a
 * rotated, size-capped JPEG with a time, date, weekday, address and coordinate watermark before
 * opening a preview screen. A one-shot location request fills lastLocation, which both the
 * on-screen watermark views and the burned-in watermark read through the same text getters. Camera
 * setup runs only after the provider future completes, and imageCapture stays null until then, so
 * the flash, rotation and capture paths each check it first. Orientation changes switch between a
 * bottom and a right-hand control layout, and a RESULT_OK from the preview screen closes this
 * screen with RESULT_OK as well.
 */
package com.selrilia.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.selrilia.qhzy.R;

import app.customer.listener.CameraScaleListener;
import app.customer.listener.CameraTapListener;
import app.customer.listener.CameraTouchListener;
import app.permission.request.PermissionBaseActivity;
import app.util.AppLog;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class CameraActivity extends PermissionBaseActivity {

    public PreviewView previewView;
    public ImageButton flashButton,flashButtonRight, backButton, backButtonRight, captureButton, captureButtonRight;
    public ImageCapture imageCapture;
    /**
     * Taken from the bound camera in startCamera, so it stays null until the first successful
     * bind.
     */
    public CameraControl cameraControl;
    // 2: 闪光灯关闭，1: 闪光灯开启
    public int flashMode = ImageCapture.FLASH_MODE_OFF;

    public ProcessCameraProvider cameraProvider;
    public Camera camera;

    /**
     * Passed unchanged to requireLensFacing when startCamera builds the selector; nothing in this
     * class changes it, so a new value only takes effect on the next startCamera call.
     */
    public int lensFacing = 1;

    public TextView timeText, dateText, weekText, addressText,coordinatesText;
    /**
     * takePicture writes the raw capture to this path and then overwrites the same file with the
     * watermarked JPEG; the same path is forwarded to the preview screen.
     */
    public String filePath = null;
    /**
     * Holds the last successful fix only; while it is null, getAddressText and getCoordinatesText
     * return fixed placeholder strings.
     */
    public AMapLocation lastLocation = null;
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    public ImageView focusIndicator;
    public LinearLayout bottomControlLayout,rightControlLayout;

    public boolean isPinching;

    public ScaleGestureDetector scaleGestureDetector;
    public GestureDetector gestureDetector;
    /**
     * zoomRatio and its bounds below are mirrored from the camera's zoom state observer registered
     * in startCamera, and each stays 1.0 until the first update arrives.
     */
    public float zoomRatio = 1.0f;

    public float maxZoomRatio = 1.0f;
    public float minZoomRatio = 1.0f;

    public float pinchScale = 1.0f;

    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;


    @Override
    public void initViews() {

        // If reading the intent throws, the screen closes before any view, camera or location
        // setup is done.
        try {
            Intent intent = getIntent();
            filePath = intent.getStringExtra("FILE");
        } catch (Exception e) {
            AppLog.errorWithCause("CameraActivity", "getStringExtra failed.", e);
            finish();
            return;
        }

        // 初始化视图
        previewView = findViewById(R.id.previewView);
        flashButton = findViewById(R.id.btnFlash);
        flashButtonRight = findViewById(R.id.btnFlash_r);
        backButton = findViewById(R.id.btnBack);
        backButtonRight = findViewById(R.id.btnBack_r);
        captureButton = findViewById(R.id.btnCapture);
        captureButtonRight = findViewById(R.id.btnCapture_r);

        // 初始化水印视图
        timeText = findViewById(R.id.wm_time);
        dateText = findViewById(R.id.wm_date);
        weekText = findViewById(R.id.wm_week);
        addressText = findViewById(R.id.wm_address);
        coordinatesText = findViewById(R.id.wm_coordinates);

        // 初始化对焦指示器和控制布局
        focusIndicator = findViewById(R.id.focusIndicator);
        bottomControlLayout = findViewById(R.id.bottomControlLayout);
        rightControlLayout = findViewById(R.id.rightControlLayout);

        // Both detectors are handed this activity, and the touch listener set on the preview below
        // receives the same instance, so it can reach these detector fields.
        scaleGestureDetector = new ScaleGestureDetector(this, new CameraScaleListener(this));
        gestureDetector = new GestureDetector(this, new CameraTapListener(this));

        // 设置触摸监听
        previewView.setOnTouchListener(new CameraTouchListener(this));

        // 设置点击事件
        flashButton.setOnClickListener(v -> toggleFlash());
        flashButtonRight.setOnClickListener(v -> toggleFlash());
        captureButton.setOnClickListener(v -> takePicture());
        captureButtonRight.setOnClickListener(v -> takePicture());
        // Both back buttons leave through finishWithResult with RESULT_CANCELED, which also puts
        // an empty "file_src" extra into the result.
        backButton.setOnClickListener(v -> finishWithResult(RESULT_CANCELED));
        backButtonRight.setOnClickListener(v -> finishWithResult(RESULT_CANCELED));

        // 1. 获取 CameraProvider
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        // 2. 添加 Listener
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                // 只有在这里之后才能操作 cameraProvider
                startCamera();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));

        // imageCapture does not exist yet at this point, so this call only picks the control
        // layout for the current orientation; the capture rotation is set when startCamera builds
        // the use case.
        updateRotation();

        // If construction throws, locationClient stays null, both blocks below are skipped, and
        // the watermark keeps its placeholder location texts.
        try {
            locationClient = new AMapLocationClient(this.getApplicationContext());
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (null != locationClient) {
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            // Single-fix mode with high accuracy; the address is requested because getAddressText
            // prefers it, and mock locations are turned off.
            locationOption.setOnceLocation(true);
            locationOption.setMockEnable(false);
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(locationListener);
        }

        if (null != locationClient) {
            locationClient.startLocation();
        }
    }

    // 单次定位监听器
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    lastLocation = location;
                    if (location != null) {
                        runOnUiThread(() -> updateWatermarkTime());
                    }
                }
            }
            if (null != locationClient) {
                locationClient.stopLocation();
            }
        }
    };

    // 处理例外和主动中断的对焦指示器
    public void updateFocusIndicator(ListenableFuture<FocusMeteringResult> t){
        try {
            FocusMeteringResult result = t.get();
            if (result.isFocusSuccessful()) {
                // 对焦成功
                runOnUiThread(() -> focusIndicator.setImageResource(R.drawable.text_button_frame_gray));
            } else {
                // 对焦失败
                runOnUiThread(() -> focusIndicator.setImageResource(R.drawable.text_button_frame_disable));
            }
        } catch (Exception e) {
            AppLog.errorWithCause("CameraFocus", "对焦错误", e);
            // 这里处理异常情况，比如取消对焦
            runOnUiThread(() -> focusIndicator.setVisibility(View.GONE));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateRotation();
    }

    /**
     * Runs from initViews and on every configuration change. The display rotation is pushed to the
     * capture use case only once it exists. Landscape shows the right-hand controls and portrait
     * the bottom ones; any other orientation value leaves both layouts as they were.
     */
    public final void updateRotation() {
        if (imageCapture != null) {
            int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            AppLog.info("CameraActivity", "configurationChanged rotation=" + rotation);
            // 更新拍照 UseCase 的目标旋转角度
            imageCapture.setTargetRotation(rotation);
        }
        orientation = getResources().getConfiguration().orientation;
        AppLog.info("CameraActivity", "onConfigurationChanged orientation:" + orientation);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rightControlLayout.setVisibility(View.VISIBLE);
            bottomControlLayout.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rightControlLayout.setVisibility(View.GONE);
            bottomControlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefers the full address, cut to its first 25 characters plus "..." when it is longer (a
     * 30-character address keeps 25 and gains the dots); otherwise it joins province, city and
     * district; otherwise it returns one fallback text, and a different one when there is no fix
     * at all.
     */
    public final String getAddressText() {
        if (lastLocation != null) {
            String s;
            if (lastLocation.getAddress() != null) {
                s =  lastLocation.getAddress();
                if (s.length()>25) s= s.substring(0,25)+"...";
            } else if (lastLocation.getProvince() != null) {
                s =  lastLocation.getProvince() + lastLocation.getCity() + lastLocation.getDistrict();
            } else {
                s = "未知位置";
            }
            return s;
        } else {
            return "位置信息未知";
        }
    }

    /**
     * Longitude comes first, with six decimals in the default locale; for example 116.4 and 39.9
     * give "经度：116.400000，纬度：39.900000". Without a fix, a label-free string of zeros is returned.
     */
    public final String getCoordinatesText() {
        if (lastLocation != null) {
            return String.format(Locale.getDefault(), "经度：%.6f，纬度：%.6f", lastLocation.getLongitude(), lastLocation.getLatitude());
        }
        return "0.000000, 0.000000";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinding here releases the camera. The location listener is removed before the client
        // is destroyed, and both location fields are cleared so that no further callback reaches
        // this activity through them.
        if (cameraProvider != null) {
            // 应用正在销毁。此时无论何种模式（单、双），都解绑所有用例
            cameraProvider.unbindAll();
        }

        if (null != locationClient) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Builds a fresh preview and capture pair on each call. The flash mode and the current display
     * rotation are baked into the new ImageCapture. When the preview view supplies a viewport,
     * both use cases are bound as one group sharing that crop, so the saved image matches what the
     * preview shows; otherwise both are bound directly.
     */
    public final void startCamera() {
        // 如果 cameraProvider 为空，说明 Future 尚未回调，直接返回
        if (cameraProvider == null) return;

        // 在开启新的绑定模式前，确保先清理掉旧的 UseCase
        // Everything bound earlier is released first. Otherwise a repeated call would stack a
        // second set of use cases onto the same lifecycle.
        cameraProvider.unbindAll();

        // 创建预览 UseCase
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // PreviewView returns null here when it cannot supply a viewport yet, for example before
        // it has a size, which selects the direct binding branch below.
        ViewPort viewPort = previewView.getViewPort();

        // 获取显示方向（旋转）信息
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        AppLog.info("CameraActivity", "begin rotation="+rotation);

        // 创建拍照 UseCase (ImageCapture)
        ImageCapture.Builder builder = new ImageCapture.Builder();
        // 设置闪光灯模式
        builder.setFlashMode(flashMode);
        // 设置目标旋转角度，例如 Surface.ROTATION_90 等
        builder.setTargetRotation(rotation);

        // Replaces the field, so from here on updateRotation, toggleFlash and takePicture act on
        // this newly built instance.
        imageCapture = builder.build();

        // 选择相机镜头
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();

        try {
            // 将 UseCase 绑定到 Activity 的生命周期。这里 PreviewUseCase是可拍照区域的预览
            if(viewPort != null) {
                // 支持 ViewPort 绑定
                UseCaseGroup useCaseGroup = new UseCaseGroup.Builder()
                        .setViewPort(viewPort) // 注入可拍照区域的物理裁切框
                        .addUseCase(preview)
                        .addUseCase(imageCapture)
                        .build();
                camera = cameraProvider.bindToLifecycle(this, cameraSelector, useCaseGroup);
            } else {

                // 无 ViewPort 时直接绑定
                camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);

            }

            cameraControl = camera.getCameraControl();

            if (camera != null) {
                    // 监听缩放状态
                    camera.getCameraInfo().getZoomState().observe(this,
                            zoomState -> {
                                if (zoomState == null) {
                                    return;
                                }
                                maxZoomRatio = zoomState.getMaxZoomRatio();
                                minZoomRatio = zoomState.getMinZoomRatio();
                                zoomRatio = zoomState.getZoomRatio();
                            });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alternates between OFF and ON and updates both button icons to match; any other current mode
     * becomes OFF. The live use case is updated only when it exists; otherwise startCamera passes
     * the stored mode to the builder.
     */
    public final void toggleFlash() {
        // 在关闭(2)和开启(1)之间切换
        AppLog.info("CameraActivity", "1 currentFlashMode:" + flashMode);
        if (flashMode == ImageCapture.FLASH_MODE_OFF) {
            flashMode = ImageCapture.FLASH_MODE_ON;
            flashButton.setImageResource(R.mipmap.ic_flash_on);
            flashButtonRight.setImageResource(R.mipmap.ic_flash_on);
        } else {
            flashMode = ImageCapture.FLASH_MODE_OFF;
            flashButton.setImageResource(R.mipmap.ic_flash_off);
            flashButtonRight.setImageResource(R.mipmap.ic_flash_off);
        }
        if (imageCapture != null) {
            AppLog.info("CameraActivity", "2 currentFlashMode:" + flashMode);
            imageCapture.setFlashMode(flashMode);
        }
    }

    // 水印时间刷新
    public void updateWatermarkTime() {
        // 获取当前时间
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String currentTime = timeFormat.format(new Date());

        // 获取当前日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = dateFormat.format(new Date());

        // 获取星期几
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        String currentWeek = weekFormat.format(new Date());

        // 获取地址和坐标
        String address = getAddressText();
        String coordinates = getCoordinatesText();

        // 更新UI
        timeText.setText(currentTime);
        dateText.setText(currentDate);
        weekText.setText(currentWeek);
        addressText.setText(address);
        coordinatesText.setText(coordinates);
    }

    /**
     * Does nothing until imageCapture exists. The raw capture is saved straight to filePath, and
     * the saved callback then reloads it on the main thread, rotates it by EXIF, caps its size,
     * draws the watermark and overwrites the same file. A failure in that processing is only
     * logged; the preview screen opens either way with request code 521, and its result is handled
     * in onActivityResult.
     */
    public final void takePicture() {
        AppLog.info("CameraActivity", "takePicture begin");
        if (imageCapture == null) return;

        // 输出文件
        File outputFile = new File(filePath);
        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(outputFile).build();


        // 拍照回调
        imageCapture.takePicture(
                outputOptions,
                ContextCompat.getMainExecutor(this),
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(ImageCapture.OutputFileResults outputResult) {
                        try {
                            // 1. 从文件读取
                            // 2. 处理图像旋转
                            String photoFilePath = outputFile.getPath();
                            Bitmap originalBitmap = BitmapFactory.decodeFile(photoFilePath);

                            // Rotation is applied to the pixels because Bitmap.compress writes no
                            // EXIF orientation, so the rewritten file has to be upright on its
                            // own.
                            int rotation = getExifRotation(photoFilePath);
                            Bitmap rotatedBitmap = originalBitmap;
                            if (rotation != 0) {
                                Matrix matrix = new Matrix();
                                // For example, an EXIF ROTATE_90 tag on a 4000x3000 bitmap yields
                                // a 3000x4000 bitmap.
                                matrix.postRotate(rotation);
                                try {
                                    rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                                            originalBitmap.getWidth(), originalBitmap.getHeight(),
                                            matrix, true);
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                if (rotatedBitmap == null) {
                                    rotatedBitmap = originalBitmap;
                                }

                                // 3. 回收不需要的bitmap减少内存
                                if (originalBitmap != rotatedBitmap) {
                                    originalBitmap.recycle();
                                }
                            }
                            // Scaling happens before the watermark, so addWatermark picks its text
                            // size from the final width.
                            Bitmap scaledBitmap = scaleCaptureImage(rotatedBitmap);
                            // 4. 添加水印（使用缩放后的bitmap）
                            Bitmap watermarkedBitmap = addWatermark(CameraActivity.this, scaledBitmap);

                            // 5. 覆盖原文件路径
                            saveWatermarkedImage(watermarkedBitmap, outputFile);

                            // 6. 释放内存
                            originalBitmap.recycle();
                            rotatedBitmap.recycle();
                            scaledBitmap.recycle();
                            watermarkedBitmap.recycle();
                        } catch (Exception e) {
                            AppLog.errorWithCause("CameraActivity", "onImageSaved error", e);
                        }

                        Intent intent = new Intent(CameraActivity.this, TakePhotoPreviewActivity.class);
                        intent.putExtra("FILE", filePath);
                        startActivityForResult(intent, 521);
                    }

                    @Override
                    public void onError(ImageCaptureException exception) {
                        exception.printStackTrace();
                        Toast.makeText(CameraActivity.this,
                                "拍照失败: " + exception.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }
    /**
     * Uses the smaller of 4096/width and 4096/height, so the longer side lands on 4096 and the
     * aspect ratio is kept; for example, 8000x6000 gives 0.512 and a 4096x3072 result. When both
     * sides are already within 4096, the same bitmap object is returned rather than a copy, and a
     * null input returns null.
     */
    private Bitmap scaleCaptureImage(Bitmap originalBitmap) {
        if (originalBitmap == null) return null;

        int originalWidth = 0;
        int originalHeight = 0;
        originalWidth = originalBitmap.getWidth();
        AppLog.info("CameraActivity", "originalWidth:" + originalWidth);
        originalHeight = originalBitmap.getHeight();
        // 2. 计算缩小比例（长边不超过4096像素）
        // 设置最大不超过 4K (4096 x 4096)
        final float MAX_SIZE = 4096f;
        float scale = Math.min(MAX_SIZE / originalWidth, MAX_SIZE / originalHeight);

        if (scale < 1.0f) {
            // 如果长宽有比例缩放
            int newWidth = (int) (originalWidth * scale);
            int newHeight = (int) (originalHeight * scale);

            return Bitmap.createScaledBitmap(originalBitmap,
                    newWidth, newHeight, true);
        }
        return originalBitmap;
    }

    // 保存水印JPEG
    private void saveWatermarkedImage(Bitmap bitmap, File targetFile) {
        // 写入文件
        try (FileOutputStream fos = new FileOutputStream(targetFile)) {
            // Quality 100 keeps compression loss on the already processed image as low as
            // possible. The stream is closed either way; errors are only logged, and the preview
            // still opens.
            bitmap.compress(Bitmap.CompressFormat.JPEG,  100, fos);
            fos.flush(); // 添加flush确保完整写入
        } catch (Exception e) {
            AppLog.errorWithCause("CameraActivity", "saveWatermarkedImage error", e);
        }
    }

    // 添加水印
    public static Bitmap addWatermark(CameraActivity activity, Bitmap originalBitmap) {
        Bitmap watermarkedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(watermarkedBitmap);
        Paint paint = new Paint();
        float baseLeftMargin = 60;
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true); // 抗锯齿
        paint.setAlpha(220);

        AppLog.info("CameraActivity", "canvas.getWidth():" + canvas.getWidth());
        //根据图片的宽度调整
        if (canvas.getWidth() > 2000) {
            paint.setTextSize(80);
        } else if (canvas.getWidth() > 1000) {
            paint.setTextSize(60);
        } else {
            paint.setTextSize(50);
        }

        // 获取当前时间
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String currentTime = timeFormat.format(new Date());

        // 获取当前日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = dateFormat.format(new Date());

        // 获取星期几
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        String currentWeek = weekFormat.format(new Date());

        String address = activity.getAddressText();
        String coordinates = activity.getCoordinatesText();

        // 计算文本位置（底部左侧）
        float x = baseLeftMargin; // 左边距
        // Reserves room for the lines below the time. For example, on a 3000x4000 canvas with size
        // 80 the time baseline is 4000 - 60 - 280 = 3660.
        float y = canvas.getHeight() - 60 - (paint.getTextSize() * 3.5f); // 底部上方
        // 绘制时间（主要时间）
        float hmSize = paint.getTextSize();
        // The time is drawn at twice the base size, 160 in the example, and hmSize keeps the base
        // for later lines.
        paint.setTextSize(hmSize*2);
        paint.setShadowLayer(5, 3, 3, Color.BLACK); // 设置阴影
        canvas.drawText(currentTime, x, y, paint);

        // 动态计算分隔线位置
        float timeWidth = paint.measureText(currentTime); // 获取时间文本宽度
        // The bar sits 35 px right of the measured time; a 400 px wide time at x = 60 puts it at
        // 495.
        float dividerX = x + timeWidth + 35; // 在时间文本右侧35像素处

        // 绘制分割线
        float timeSize = paint.getTextSize();
        Paint dividerPaint = new Paint();
        dividerPaint.setColor(Color.argb(200, 0, 200, 255)); // 浅蓝色半透明
        dividerPaint.setStrokeWidth(25); // 线宽25像素
        dividerPaint.setAntiAlias(true); // 抗锯齿
        dividerPaint.setShadowLayer(5, 3, 3, Color.BLACK); // 设置阴影
        // The bar spans from 0.75 of the time size above the baseline to 0.08 below it, which at
        // size 160 is y - 120 to y + 12.8.
        canvas.drawLine(dividerX,
                y - timeSize*0.75f,             // 起始Y坐标
                dividerX,
                y + timeSize*0.08f,     // 结束Y坐标
                dividerPaint);

        // 绘制日期
        paint.setTextSize(hmSize*0.75f);
        float textX = dividerX + 60;
        paint.setShadowLayer(5, 3, 3, Color.BLACK); // 设置阴影
        // The date baseline sits 1.2 of its own size above the weekday baseline; at base 80 the
        // date size is 60, so it is 72 px higher.
        canvas.drawText(currentDate, textX, y - paint.getTextSize()*1.2f, paint);

        // 绘制星期几
        paint.setShadowLayer(5, 3, 3, Color.BLACK); // 设置阴影
        canvas.drawText(currentWeek, textX, y, paint);

        // 绘制位置
        paint.setTextSize(hmSize);
        // The address baseline lies 1.8 base sizes below the time baseline, and the coordinates
        // lie 1.3 sizes further down; at base 80 that is 3804 and 3908 on the 4000 px canvas.
        y=y+hmSize*1.8f;
        paint.clearShadowLayer(); // 立即重置避免影响其他文字
        //过长处理
        float maxWidth = canvas.getWidth() - 120; // 左右各留60像素
        String LimitText = limitText(address, paint, maxWidth);
        paint.setShadowLayer(5, 3, 3, Color.BLACK); // 设置阴影
        canvas.drawText(LimitText , x, y, paint);
        paint.setTextSize(hmSize*0.90f);
        paint.setShadowLayer(5, 3, 3, Color.BLACK); // 设置阴影
        canvas.drawText(coordinates, x, y + hmSize*1.30f, paint);
        return watermarkedBitmap;
    }

    /**
     * Measures with the paint's current text size, so the caller sets the final size before
     * calling. Characters are removed one at a time from the end, and each candidate is measured
     * together with "..."; the first candidate that fits is returned. If even the first character
     * plus "..." is too wide, only "..." is returned.
     */
    private static String limitText(String fullText,Paint paint, float maxWidth) {
        // 先测量原始文本宽度
        float originalWidth = paint.measureText(fullText);

        // 如果原始文本在限制范围内，直接返回
        if (originalWidth <= maxWidth) {
            return fullText;
        }

        // 预先计算省略号的宽度
        String ellipsis = "...";
        float ellipsisWidth = paint.measureText(ellipsis);

        // 从后往前逐步删除字符
        int length = fullText.length();

        for (int i = length - 1; i > 0; i--) {
            String truncated = fullText.substring(0, i) + ellipsis;
            float width = paint.measureText(truncated);

            if (width <= maxWidth) {
                return truncated;
            }
        }

            // 如果连一个字符都放不下，返回纯省略号
            return ellipsis;
    }

    // 获取图片EXIF方向信息
    public static int getExifRotation(String filePath) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reuses the intent this activity was started with as the result data, so its original extras,
     * including "FILE", go back together with an empty "file_src".
     */
    public final void finishWithResult(int resultCode) {
        Intent intent = getIntent();
        intent.putExtra("file_src", "");
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Touches the view directly, so it has to be called on the UI thread, whereas
     * updateFocusIndicator posts its changes.
     */
    public void hideFocusIndicator() {
        focusIndicator.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera1;
    }

    /**
     * The request code is logged but not checked, so RESULT_OK from any request ends this screen
     * with RESULT_OK; any other result leaves the screen open for another shot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.info("CameraActivity", "onActivityResult. resultCode:" + resultCode + ", requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            AppLog.info("CameraActivity", "onActivityResult. requestCode:" + requestCode);
            finishWithResult(RESULT_OK);
        }
    }
}
