// Stand-in for Mars xlog's Xlog (com.tencent.mars.xlog, not served; its native library cannot load here): appends plain-text lines to a daily file in the log directory.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    /** Levels run from 0 (verbose) to 6 (none); info is 2. */
    public static final int LEVEL_INFO = 2;

    public static class XLogConfig {
        public int level = LEVEL_INFO;
        public int mode;
        public String logdir;
        public String nameprefix;
        public String pubkey = "";
        public int compressmode;
        public int compresslevel;
        public String cachedir;
        public int cachedays;
    }

    private static XLogConfig config;
    private static boolean consoleLogOpen;

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static synchronized void appenderOpen(XLogConfig logConfig) {
        config = logConfig;
        new File(logConfig.logdir).mkdirs();
    }

    @Override
    public void logI(String tag, String msg) {
        write(LEVEL_INFO, "I", tag, msg);
    }

    private static synchronized void write(int level, String levelName, String tag, String msg) {
        if (consoleLogOpen) android.util.Log.println(android.util.Log.INFO, tag, String.valueOf(msg));
        XLogConfig c = config;
        if (c == null || level < c.level) return;
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        File file = new File(c.logdir, c.nameprefix + "_" + day + ".xlog");
        try (Writer out = new FileWriter(file, true)) {
            // Writes plain text and ignores mode, pubkey, compression and cache fields, where Mars
            // xlog writes compressed, optionally encrypted, buffered records.
            out.write("[" + levelName + "][" + time + "][" + tag + "] " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
