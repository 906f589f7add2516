/*
 * Writes SDK messages to logcat under the tag "Rewards SDK", where loggingEnabled gates all output
 * and debugEnabled also gates debug output.
 */
package com.veldavex.sdk.util;

import android.util.Log;

public class Logger {

    private static volatile boolean debugEnabled = false;
    private static volatile boolean loggingEnabled = true;

    public static void debug(String message, Object... args) {
        if (debugEnabled)
            log(Log.DEBUG, null, message, args);
    }

    public static void logException(Throwable e) {
        log(Log.ERROR, e, null, new Object[0]);
    }

    public static void error(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    private static void log(int priority, Throwable throwable, String message, Object... args) {
        if (loggingEnabled) {
            // Formatting happens only when arguments are given, so a message containing % with no
            // arguments is printed as is.
            if (args.length > 0)
                message = String.format(message, args);

            if (throwable != null) {
                // With no message, the exception's own message is used, and the stack trace is
                // appended on the next line.
                if (message == null)
                    message = throwable.getMessage();
                message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(throwable));
            }

            Log.println(priority, "Rewards SDK", message);
        }
    }

}
