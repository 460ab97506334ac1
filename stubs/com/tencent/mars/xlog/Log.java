// Stand-in for Mars xlog's Log (com.tencent.mars.xlog, not served; its native library cannot load here): hands log lines to the implementation set.
package com.tencent.mars.xlog;

public class Log {

    /** Writes one log line; Xlog is the implementation the app sets. */
    public interface LogImp {
        void logI(String tag, String msg);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    /** Dropped while no implementation is set. */
    public static void i(String tag, String msg) {
        // Mars instead starts with a default logcat writer.
        LogImp imp = logImp;
        if (imp != null) imp.logI(tag, msg);
    }
}
