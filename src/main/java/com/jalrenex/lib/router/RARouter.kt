/*
 * Routes through ARouter with one call and holds the path segments; build always runs
 * CoreRouterMap.ready() before asking ARouter for the Postcard.
 */
package com.jalrenex.lib.router

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter 的简写入口：RARouter.build(path).navigation()。路径由 UrlParam 各段拼成，初始化见 CoreRouterMap。
 */
object RARouter {
    fun build(path: String): Postcard {
        CoreRouterMap.ready()
        return ARouter.getInstance().build(path)
    }
}

/**
 * 路由路径段
 */
object UrlParam {
    /**
     * Each segment starts with a slash, so joining segments gives a full path: AGENT + CLASS is
     * "/agent/class".
     */
    const val AGENT = "/agent"
    const val EXACT = "/exact"
    const val CLASS = "/class"
    const val GRADE = "/grade"
    const val STU = "/stu"
    const val TCH = "/tch"
}
