/*
 * Opens the micro-lesson screen by class name through an explicit Intent, so this library compiles
 * without that module; if the screen is absent, the exception is only printed.
 */
package com.jalrenex.lib.router

import android.content.Context
import android.content.Intent

/**
 * 资源(试卷/微课)模块路由，按类名启动，lib 不依赖资源模块
 */
object PaperModuleRouter {

    //微课
    fun startMicCls(context: Context?) {
        // A null context returns without doing anything.
        context ?: return
        val intent = Intent().apply {
            setClassName(context, "com.jalrenex.paper.ui.miccls.MicClsActivity")
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            //跳转包未依赖，未找到页面
            e.printStackTrace()
        }
    }
}
