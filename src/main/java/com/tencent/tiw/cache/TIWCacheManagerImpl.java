/*
 * Holds the cache and logger behind the public manager. setConfig copies the bundled config and
 * resource files from the app's assets into internal storage and hands the rewritten paths to the
 * CacheManager. It then points the logger at the cache's log directory and sets the caller's ids.
 * Every other public method delegates to the cache or the logger. Actions are logged as start/end
 * pairs keyed by a label, and logEnded derives a severity level from the error code and the action
 * name.
 */
package com.tencent.tiw.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tiw.cache.cache.CacheManager;
import com.tencent.tiw.cache.util.Util;
import com.tencent.tiw.logger.TIWLogParam;
import com.tencent.tiw.logger.TIWLogger;
import com.tencent.tiw.logger.TIWLoggerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class TIWCacheManagerImpl {
    private Context context;
    
    private CacheManager cache;
    private TIWLogger logger;

    private static TIWCacheManagerImpl instance = null;

    public static TIWCacheManagerImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (TIWCacheManagerImpl.class) {
                if (instance == null)
                    instance = new TIWCacheManagerImpl(context);
            }
        }
        return instance;
    }

    /**
     * The logger is built from the context as passed. The stored context is the application
     * context, which the asset copying, the files directory and the preferences use afterward.
     */
    public TIWCacheManagerImpl(Context context) {
        logger = new TIWLogger(context);

        cache = new CacheManager();
        this.context = context.getApplicationContext();

        Util.init(this.context);
        configBugly();
    }

    /**
     * configPath and resourcePath are treated as asset names. When both are non-empty, they are
     * replaced in place with the copied device paths, so the caller's config object is changed. If
     * either one is empty, neither is copied and both pass through unchanged.
     */
    public void setConfig(TIWCacheConfig config) {
        logStart(TIWLoggerAction.SetConfig);

        if (!config.configPath.isEmpty() && !config.resourcePath.isEmpty()) {
            String assetPath = context.getFilesDir().toString();
            // Each copy returns the device path it targeted, built from the asset's file name
            // inside the app files directory.
            String pa = this.copyAssetToDevice(config.configPath, assetPath);
            String pb = this.copyAssetToDevice(config.resourcePath, assetPath);
            config.configPath = pa;
            config.resourcePath = pb;
        }

        cache.setConfig(config);

        // The logger's identity fields come from the caller's config, with schoolId becoming the
        // logger's enterId and the log directory taken from the configured cache.
        TIWLoggerConfig loggerConfig = new TIWLoggerConfig();
        loggerConfig.nativeSdkVersion = getVersion();
        loggerConfig.fileDir = cache.getLogDir();
        loggerConfig.sdkAppId = config.sdkAppId;
        loggerConfig.enterId = config.schoolId;
        loggerConfig.userId = config.userId;
        loggerConfig.business = TIWLoggerAction.Business;
        logger.setConfig(loggerConfig);

        logEnded(TIWLoggerAction.SetConfig, TIWLoggerAction.Module, TIWLoggerAction.SetConfig, config.description(), "", 0, "");
    }

    public void refreshServerConfig() { cache.refreshServerConfig(); }

    public String getResourcePath(String url) {
        return cache.getResourcePath(url);
    }

    /**
     * Only the static reference is cleared, and the next getInstance call constructs a new cache
     * and logger.
     */
    public static void destroyInstance() {
        instance = null;
    }

    public void enableCache(boolean enable) {
        cache.enableCache(enable);
    }

    public static String getVersion() {
        return "1.0.0.43";
    }

    public void logStart(String label) {
        logger.logStart(label);
    }

    /**
     * Example: action "net" with errorCode 0 logs at level 1, and the same action with errorCode
     * -1 logs at level 4, because the error check is tested first.
     */
    public void logEnded(String label, String module, String action, String param, String actionExt, int errorCode, String errorDesc) {
        TIWLogParam logParam = new TIWLogParam();
        logParam.module = module;
        logParam.actionName = action;
        logParam.actionParam = param;
        logParam.actionExt = actionExt;
        logParam.errorCode = errorCode;
        logParam.errorDesc = errorDesc;

        // errors log at 4, high-volume proxy/lookup actions at 1, everything else at 2
        if (logParam.errorCode != 0) {
            logParam.level = 4;
        } else {
            if (action.equals(TIWLoggerAction.ProxyNet) || action.equals("GetResourcePath")) {
                logParam.level = 1;
            } else {
                logParam.level = 2;
            }
        }

        logger.logEnded(label, logParam);
    }

    public void enableConsole(boolean enable) { logger.enableConsole(enable); }

    /**
     * Opens the asset named by the last path segment of pathname, so "a/b/c.json" opens asset
     * "c.json" at the assets root. It writes that asset to target/c.json after deleting any
     * existing file there. It returns that target path even when the copy throws.
     */
    private String copyAssetToDevice(String pathname, String target) {
        logStart(TIWLoggerAction.CopyAsset);

        String p = "";
        int errorCode = 0;
        String errorDesc = "";

        boolean fileExist = true;
        try {
            // lastIndexOf gives -1 when there is no separator, so substring(0) keeps the whole
            // name.
            int i = pathname.lastIndexOf(File.separator);
            String name = pathname.substring(i+1);
            p = target + File.separator + name;
            File file = new File(p);
            if (file.exists()) {
                file.delete();
            }

            // Cleared just before the asset is opened, so exist=true in the log marks a failure
            // that happened before that point.
            fileExist = false;

            InputStream inputStream = context.getAssets().open(name);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteCount);
            }
            fileOutputStream.flush();
            inputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            errorCode = -1;
            errorDesc = e.getMessage();
        } finally {
            // Runs in finally, so the end record is written on both success and failure and pairs
            // with the logStart above.
            String actionParam = String.format("exist=%s, asset=%s, path=%s", fileExist?"true":"false", pathname, p);
            logEnded(TIWLoggerAction.CopyAsset, TIWLoggerAction.Module, TIWLoggerAction.CopyAsset, actionParam, "", errorCode, errorDesc);
        }

        return p;
    }

    // registers this SDK's version in Bugly's shared SDK info store
    private void configBugly() {
        // The version is stored under a fixed key in a private preferences file, and apply writes
        // it without waiting for the disk.
        SharedPreferences settings = context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("901bde028b", getVersion());
        editor.apply();
    }
}
