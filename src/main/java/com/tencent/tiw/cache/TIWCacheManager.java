/*
 * Public entry point that forwards every call to the single TIWCacheManagerImpl, looking that
 * instance up again on each call through the stored context instead of holding it. The constructor
 * creates the implementation eagerly, and destroyInstance clears both static instances, so the
 * next getInstance builds fresh ones.
 */
package com.tencent.tiw.cache;

import android.content.Context;

public class TIWCacheManager {
    private Context context;

    private static TIWCacheManager instance = null;

    /**
     * Double-checked lazy creation: the context only matters on the first call, and later callers
     * get the existing instance whatever context they pass.
     */
    public static TIWCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TIWCacheManager.class) {
                if (instance == null)
                    instance = new TIWCacheManager(context);
            }
        }
        return instance;
    }

    public TIWCacheManager(Context context) {
        this.context = context;
        TIWCacheManagerImpl.getInstance(context);
    }

    /**
     * Existing references still work afterwards, because each method calls
     * TIWCacheManagerImpl.getInstance with the stored context, which builds a new implementation.
     */
    public void destroyInstance() {
        instance = null;
        TIWCacheManagerImpl.destroyInstance();
    }

    public String getResourcePath(String url) {
        return TIWCacheManagerImpl.getInstance(context).getResourcePath(url);
    }

    public void enableCache(boolean enable) {
        TIWCacheManagerImpl.getInstance(context).enableCache(enable);
    }

    public void setConfig(TIWCacheConfig config) {
        TIWCacheManagerImpl.getInstance(context).setConfig(config);
    }

    public void refreshServerConfig() {
        TIWCacheManagerImpl.getInstance(context).refreshServerConfig();
    }

    public static String getVersion() {
        return TIWCacheManagerImpl.getVersion();
    }

    public void enableConsole(boolean enable) { TIWCacheManagerImpl.getInstance(context).enableConsole(enable); }

    public void logStart(String label) {
        TIWCacheManagerImpl.getInstance(context).logStart(label);
    }

    public void logEnded(String label, String module, String action, String param, String actionExt, int errorCode, String errorDesc) {
        TIWCacheManagerImpl.getInstance(context).logEnded(label, module, action, param, actionExt, errorCode, errorDesc);
    }
}
