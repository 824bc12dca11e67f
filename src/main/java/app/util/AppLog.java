/*
 * Static logging front end over android.util.Log. Each method first checks its priority against
 * one shared threshold field, then forwards the tag, message or throwable to the matching Log
 * call. Because the field is static, changing it affects every caller.
 */
package app.util;

import android.util.Log;

public class AppLog {
    /**
     * Log.VERBOSE lets every level pass. Set it to a higher priority such as
     * Log.ERROR to drop debug and info output.
     */
    public static int level = Log.VERBOSE;
    public static void debug(String tag, String msg)
    {
        if (!isLoggable(Log.DEBUG)) {
            return;
        }
        Log.d(tag, msg);
    }
    public static void error(String tag, String  msg) {
        if (!isLoggable(Log.ERROR)) {
            return;
        }
        Log.e(tag, msg);
    }
    public static void warn(String tag, String msg) {
        if (!isLoggable(Log.WARN)) {
            return;
        }
        Log.w(tag, msg);
    }
    public static void info(String tag, String msg) {
        if (!isLoggable(Log.INFO)) {
            return;
        }
        Log.i(tag, msg);
    }

    public static void errorWithCause(String tag, String msg, Throwable cause) {
        if (!isLoggable(Log.ERROR)) {
            return;
        }
        Log.e(tag, msg, cause);
    }

    public static void errorWithStack(String tag, Throwable cause) {
        if (!isLoggable(Log.ERROR)) {
            return;
        }
        Log.e(tag, Log.getStackTraceString(cause));
    }

    /**
     * The parameter shadows the static field, hence the AppLog.level qualifier. With level set to
     * Log.WARN, debug and info calls are dropped while warn and error pass.
     */
    public static boolean isLoggable (int level){
        return level >= AppLog.level;
    }
}
