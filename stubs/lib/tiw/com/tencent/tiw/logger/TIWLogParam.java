// Stand-in for the TIW SDK: one logged action and its outcome.
package com.tencent.tiw.logger;

public class TIWLogParam {
    public String module;
    public String actionName;
    public String actionParam;
    public String actionExt;
    public int errorCode;
    public String errorDesc;
    public int level;
}
