// Stand-in for the TIW SDK: where and for whom the logger writes.
package com.tencent.tiw.logger;

public class TIWLoggerConfig {
    public String nativeSdkVersion;
    public String fileDir;
    public int sdkAppId;
    public int enterId;
    public String userId;
    public String business;
}
