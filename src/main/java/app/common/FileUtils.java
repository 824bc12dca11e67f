/*
 * Static helpers that keep no state of their own. Each preference call opens the shared store
 * through PrefsFactory, so put and the save methods pair with the getters by key. The file helpers
 * stream data through the private copy methods, and getCachedFile and downloadFile agree on one
 * cache file name, the md5 of the URL, so a finished download can be found again later. Blocking
 * work goes to io threads through schedulers or to a new thread through execute.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.selrilia.customer.ui.PersonalPhotoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.common.storage.prefs.factory.PrefsFactory;
import app.core.common.storage.prefs.impl.SharedPrefs;
import app.util.AppLog;
import app.util.ToastUtil;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 应用的静态工具：偏好读写（都在 PrefsFactory 的同一个 SharedPrefs 里）、登录状态、签名、时间文本、
 * 图片与文件、键盘、Rx 线程切换和后台任务。
 */
public class FileUtils {

    private static SharedPrefs prefs(Context context) {
        return PrefsFactory.get(context);
    }

    /**
     * A missing key reads as an empty string here and as false in readValue, since those are the
     * defaults SharedPrefs supplies.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key);
    }

    public static boolean readValue(Context context, String key) {
        return prefs(context).getBoolean(key);
    }

    /**
     * Boolean 与 Integer 按原类型存，其余按字符串存（null 即删除）
     */
    public static void put(Context context, String key, Object value) {
        if (value instanceof Boolean) {
            prefs(context).putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            prefs(context).putInt(key, (Integer) value);
        } else {
            // Any other type is stored as text, so put with a Long 5 stores "5", which only
            // getString can read back; saveCheckDate writes a real long instead.
            prefs(context).putString(key, value == null ? null : String.valueOf(value));
        }
    }

    public static void putAll(Context context, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            put(context, entry.getKey(), entry.getValue());
        }
    }

    public static void removeValue(Context context, String key) {
        prefs(context).remove(key);
    }

    public static void clear(Context context) {
        prefs(context).clear();
    }

    public static String getToken(Context context) {
        return getString(context, "token");
    }

    public static void saveToken(Context context, String token) {
        put(context, "token", token);
    }

    public static String getTenantId(Context context) {
        return getString(context, "tenant_id");
    }

    public static String getUserId(Context context) {
        return getString(context, "user_id");
    }

    public static String getUserName(Context context) {
        return getString(context, "username");
    }

    /**
     * 登录状态：MainActivity 按 is_auto_login 决定进首页还是登录前页
     */
    public static void saveLoginState(Context context, boolean loggedIn) {
        prefs(context).putBoolean("is_auto_login", loggedIn);
    }

    public static void saveCheckDate(Context context, long time) {
        // SharedPrefs has no long setter, so this edits its SharedPreferences directly, and the
        // value still lands in the same store.
        prefs(context).preferences.edit().putLong("check_date", time).apply();
    }

    public static void saveVerifyStatus(Context context, int status) {
        prefs(context).putInt("verify_status", status);
    }

    /**
     * 签名：text 的 md5，32 位小写十六进制
     */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes two hex digits, negative ones included (-1
            // prints as ff), so a successful result is 32 characters. On failure the error is
            // logged and an empty string is returned.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            AppLog.errorWithCause("FileUtils", "md5 failed", e);
            return "";
        }
    }

    /**
     * 签名里附加的日期，如 20240131
     */
    public static String formatTime(long time) {
        return formatDate("yyyyMMdd", time);
    }

    /**
     * A new formatter is built on every call and uses the default locale and time zone; time is
     * given in epoch milliseconds.
     */
    public static String formatDate(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 请求在 io 线程执行，结果回到主线程
     */
    public static <T> ObservableTransformer<T, T> schedulers() {
        // Apply with compose: upstream work runs on the io pool and downstream callbacks run on
        // the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static void execute(Runnable task) {
        new Thread(task).start();
    }

    /**
     * 相册等返回的 Uri 转为文件路径；content Uri 先复制到缓存目录
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already names a path, so nothing is copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme is copied to a new cache file named from the current time. The .jpg
        // suffix is fixed whatever the content is, and of the code here only clearCache removes
        // the file.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            copy(in, file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            AppLog.errorWithCause("FileUtils", "getPath failed: " + uri, e);
            return null;
        }
    }

    /**
     * 缩到 maxWidth x maxHeight 以内，再降 JPEG 质量直到不超过 maxMb 兆；失败返回 null
     */
    public static File compressImage(String srcPath, String destPath, int maxWidth, int maxHeight, int maxMb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // The bounds-only decode gives the image size, and the sample size then doubles until both
        // sides fit. Example: 4000x3000 with limits of 1280x1280 goes 1, then 2 (2000 wide, still
        // too big), then 4 (1000x750), so the image is decoded at a quarter of its size.
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > maxWidth || options.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        // Each pass resets the buffer and encodes again from the start. The loop ends when the
        // JPEG fits within maxMb or after quality 10 has been tried, so an image that is still too
        // large is written anyway.
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > maxMb * 1024 * 1024 && quality > 0);
        File dest = new File(destPath);
        try (OutputStream out = new FileOutputStream(dest)) {
            bytes.writeTo(out);
            return dest;
        } catch (IOException e) {
            AppLog.errorWithCause("FileUtils", "compressImage failed: " + destPath, e);
            return null;
        }
    }

    /**
     * 把 file（目录则递归其内容）以 name 为条目名写入 zos
     */
    public static void zipFile(ZipOutputStream zos, File file, String name) throws IOException {
        // Directories get no entry of their own, so empty ones are left out of the archive. Child
        // names are appended to name directly, so a directory's name should end in "/". Example:
        // name "logs/" with child a.txt gives the entry "logs/a.txt".
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    zipFile(zos, child, name + child.getName() + (child.isDirectory() ? "/" : ""));
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, zos);
        }
        zos.closeEntry();
    }

    /**
     * 删除此前选图留下的拍照与裁剪临时文件（files 目录下的 tmp_、att_ 文件）；仍在显示、待上传的裁剪图 cropFilePath 保留
     */
    public static void clearTempFiles(PersonalPhotoActivity activity) {
        File[] files = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("tmp_") || name.startsWith("att_"));
        // A null listing, which happens when the directory cannot be read, counts as no files.
        for (File file : files == null ? new File[0] : files) {
            // Paths are compared as absolute path strings. A null cropFilePath matches nothing, so
            // every matching temp file is deleted.
            if (!file.getAbsolutePath().equals(activity.cropFilePath)) {
                file.delete();
            }
        }
    }

    /**
     * 拍照、裁剪文件写入的 files 目录存在
     */
    public static void ensureStorage(Context context) {
        context.getFilesDir().mkdirs();
    }

    /**
     * 两个地址的主机相同（不分大小写）；任一为空则不同
     */
    public static boolean isSameHost(String homeUrl, String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(homeUrl)) {
            return false;
        }
        // Only the hosts are compared, so scheme, port and path may differ; a URL that yields no
        // host never matches.
        String homeHost = Uri.parse(homeUrl).getHost();
        return homeHost != null && homeHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * 清空应用的缓存目录
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Works depth-first: a child's contents are deleted before the child, since a directory must
     * be empty to be deleted, and the top directory itself is kept. For a plain file listFiles
     * gives null, which ends the recursion.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            deleteContents(file);
            file.delete();
        }
    }

    /**
     * 弹框或选图前收起软键盘
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 上传失败时去掉上传区的底图，露出其后的红框
     */
    public static void clearBackground(View view) {
        view.setBackground(null);
    }

    /**
     * 左右抖动提醒（如未勾选协议）
     */
    public static void highlightView(View view) {
        // Moves the view from 0 to 20 px along x. CycleInterpolator(3) turns the 500 ms into three
        // sine cycles, so the view swings both ways and ends where it started.
        TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
    }

    /**
     * 通知权限未开时提示
     */
    public static void showTip(Activity activity, String text) {
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            ToastUtil.showToast(activity, text, Toast.LENGTH_LONG);
        }
    }

    /**
     * url 已下载到缓存时返回该文件，否则 null
     */
    public static File getCachedFile(Context context, String url) {
        // Uses the same name downloadFile writes, so a download still in progress sits under the
        // .part name and is not found.
        File file = new File(context.getCacheDir(), md5(url));
        return file.exists() ? file : null;
    }

    /**
     * 后台下载 url 到 getCachedFile 的缓存文件（调用方的 dir、name 都为空）；toAlbum 为 true 时再存入相册
     */
    public static void downloadFile(Context context, String url, String dir, String name, boolean toAlbum) {
        execute(() -> {
            File file = new File(context.getCacheDir(), md5(url));
            // Bytes go into a .part file and take the final name only after the copy ends, so
            // getCachedFile never returns a half-written file.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = new URL(url).openStream()) {
                copy(in, part);
                part.renameTo(file);
                if (toAlbum) {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                }
            } catch (Exception e) {
                // Failures are only logged. The caller is not told, and a .part file written so
                // far is left behind.
                AppLog.errorWithCause("FileUtils", "downloadFile failed: " + url, e);
            }
        });
    }

    private static void copy(InputStream in, File dest) throws IOException {
        try (OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies 8 KB at a time until read returns -1. Neither stream is closed here, so the
        // caller owns both.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
