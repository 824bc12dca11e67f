/*
 * Small helpers: log a message with a value, join pieces into one string, test whether an EditText
 * is empty.
 */
package app.shared.text.log;

import android.text.TextUtils;
import android.widget.EditText;

import app.util.AppLog;

/**
 * 日志与文本拼接的小工具，日志经 AppLog 输出
 */
public class LogUtil {

    /**
     * 以 tag 记录 msg 后接 value
     */
    public static void info(String msg, Object value, String tag) {
        // String concatenation turns a null value into "null", so a null never throws here.
        AppLog.info(tag, msg + value);
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    /**
     * 各段依次拼成一个字符串
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // StringBuilder.append(Object) writes "null" for a null part.
            builder.append(part);
        }
        return builder.toString();
    }

    public static boolean isEmpty(EditText editText) {
        // True for null text and for an empty one.
        return TextUtils.isEmpty(editText.getText());
    }
}
