// Stand-in for the TIW SDK: the cache settings that the app's TIWCacheManager hands on.
package com.tencent.tiw.cache;

public class TIWCacheConfig {
    public String configPath = "";
    public String resourcePath = "";
    public int sdkAppId;
    public int schoolId;
    public String userId = "";

    public String description() {
        return String.format("sdkAppId=%d, schoolId=%d, userId=%s, configPath=%s, resourcePath=%s",
                sdkAppId, schoolId, userId, configPath, resourcePath);
    }
}
