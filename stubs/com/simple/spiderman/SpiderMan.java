// Stand-in for SpiderMan (com.simple.spiderman, not served): catches uncaught exceptions, prints them, then hands them on to the handler that was there before.
package com.simple.spiderman;

import android.content.Context;

public class SpiderMan {

    public static void init(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            System.err.println("SpiderMan: uncaught exception in " + thread.getName());
            // Only prints the trace, where SpiderMan opens a page showing the crash.
            throwable.printStackTrace();
            if (previous != null) previous.uncaughtException(thread, throwable);
        });
    }
}
