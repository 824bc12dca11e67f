/*
 * Starts camera capture, gallery picking and picture clipping, each as an activity launched for a
 * result on the stored activity. Each method only builds an Intent and calls
 * startActivityForResult, so the outcome comes back in that activity's onActivityResult under the
 * requestCode passed in.
 */
package app.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.selrilia.customer.ui.ClipPictureActivity;

import app.util.AppLog;

import java.io.File;

public class PhotoUtils {

    public Activity activity;

    /**
     * Only the activity is kept; it launches every Intent and receives every result.
     */
    public PhotoUtils(Context context, Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 使用系统相机拍摄图片
     *
     * @param context
     * @param outputImage
     * @param requestCode
     */
    public void takePhoto(Context context, File outputImage, int requestCode) {
        AppLog.info("PhotoUtils", "takePhoto, requestCode: " + requestCode + ", outputFile: " + outputImage);
        Intent intentPhoto = new Intent();
        intentPhoto.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intentPhoto.putExtra("android.intent.extra.quickCapture", true);// 禁用保存确认画面
        // getUriForFile throws IllegalArgumentException unless a FileProvider with authority
        // "<package>.fileProvider" covers outputImage's directory.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", outputImage);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 输出文件地址
        intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 定义图像质量
        // The picture is written to outputImage, not returned in the result Intent.
        activity.startActivityForResult(intentPhoto, requestCode);
    }


    /**
     * 从相册中选择图片
     */
    public void chooseFromAlbum(int requestCode) {
        AppLog.info("PhotoUtils", "chooseFromAlbum, requestCode:" + requestCode);
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picks from the external media volume, where the user's photos are.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes the file paths and the ratio as extras; ratio is a float extra, so the receiver must
     * read it with getFloatExtra.
     */
    public void clipPicture(String sourceFileName, String saveFileName, float ratio, int requestCode) {
        Intent intent = new Intent(activity, ClipPictureActivity.class);
        intent.putExtra("file_src", sourceFileName);
        intent.putExtra("file_des", saveFileName);
        intent.putExtra("file_ratio", ratio);
        activity.startActivityForResult(intent, requestCode);
    }
}
