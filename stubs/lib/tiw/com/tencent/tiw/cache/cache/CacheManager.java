// Stand-in for the TIW SDK: maps a URL to a file kept under the resource folder (host, then path);
// there is no config server, so refreshing keeps the local settings.
package com.tencent.tiw.cache.cache;

import android.net.Uri;

import com.tencent.tiw.cache.TIWCacheConfig;
import com.tencent.tiw.cache.util.Util;

import java.io.File;

public class CacheManager {
    private TIWCacheConfig config;
    private boolean enabled = true;

    public void setConfig(TIWCacheConfig config) {
        this.config = config;
    }

    public String getLogDir() {
        File dir = new File(Util.getContext().getFilesDir(), "tiw_log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public void refreshServerConfig() {
        // No config server is reachable here; the settings given to setConfig stay in force.
    }

    /** The cached file's path when there is one, otherwise the URL itself. */
    public String getResourcePath(String url) {
        if (!enabled || config == null || config.resourcePath.isEmpty() || url == null) return url;
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) return url;
        File file = new File(new File(config.resourcePath, uri.getHost()), uri.getPath() == null ? "" : uri.getPath());
        return file.isFile() ? file.getAbsolutePath() : url;
    }

    public void enableCache(boolean enable) {
        enabled = enable;
    }
}
