// Stand-in for the TIW SDK: times labelled actions and writes one line each to tiw.log in the
// configured folder (and to logcat when the console is on).
package com.tencent.tiw.logger;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TIWLogger {
    private final Map<String, Long> started = new HashMap<>();
    private TIWLoggerConfig config;
    private boolean console;

    public TIWLogger(Context context) {
    }

    public void setConfig(TIWLoggerConfig config) {
        this.config = config;
    }

    public void enableConsole(boolean enable) {
        console = enable;
    }

    public synchronized void logStart(String label) {
        started.put(label, System.currentTimeMillis());
    }

    public synchronized void logEnded(String label, TIWLogParam param) {
        Long start = started.remove(label);
        long cost = start == null ? 0 : System.currentTimeMillis() - start;
        String line = String.format(Locale.ROOT, "%d [%s] %s/%s param=%s ext=%s code=%d desc=%s cost=%dms",
                System.currentTimeMillis(), config == null ? "" : config.business, param.module, param.actionName,
                param.actionParam, param.actionExt, param.errorCode, param.errorDesc, cost);
        if (console) Log.println(param.level >= 4 ? Log.ERROR : Log.INFO, "TIWLogger", line);
        if (config == null || config.fileDir == null) return;
        try (FileWriter out = new FileWriter(new File(config.fileDir, "tiw.log"), true)) {
            out.write(line + "\n");
        } catch (IOException e) {
            Log.w("TIWLogger", "cannot write log", e);
        }
    }
}
