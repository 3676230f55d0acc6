/*
 * Shared string constants naming the business, module and action labels passed to the logger; the
 * fields are public static but not final.
 */
package com.tencent.tiw.cache;

public class TIWLoggerAction {
    public static String Business = "tiw_cache";
    public static String Module = "native";

    public static String InitX5 = "initX5";
    public static String SetConfig = "setConfig";
    public static String CopyAsset = "copyAsset";

    public static String ProxyLocal = "proxy";
    public static String ProxyNet = "net";
}
