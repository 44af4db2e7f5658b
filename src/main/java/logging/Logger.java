/*
 * Writes log to Log.d and error, with its throwable, to Log.e; isEnabled only returns the constant
 * ENABLED, which neither method checks.
 */
package logging;

import android.util.Log;

/**
 * The speech code's log.
 */
public final class Logger {
    private static final boolean ENABLED = true;

    private Logger() {
    }

    public static boolean isEnabled() {
        return ENABLED;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
