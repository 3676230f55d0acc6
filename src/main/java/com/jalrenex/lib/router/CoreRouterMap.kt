package com.jalrenex.lib.router

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.blankj.utilcode.util.Utils

/**
 * ARouter 路径表。首次读取路径时初始化 ARouter，并按类名登记已打包的目标页面(未打包的不登记)。
 */
object CoreRouterMap {
    val MARK_PROGRESS = "/marking/progress"
    val TEMP_RANK = "/report/tempRank"
    val ANWSER_USER = "/marking/answerUser"
    val ANWSER_BULK = "/marking/answerBulk"
    val ANWSER_BROWSE = "/marking/answerBrowse"

    private val targets = mapOf(
        MARK_PROGRESS to "com.jalrenex.marking.ui.ProgressActivity",
        TEMP_RANK to "com.jalrenex.report.ui.TempRankListActivity",
    )

    init {
        try {
            // ARouter 自带的服务(拦截器服务等)平时靠扫描 APK 的 dex 找到；先登记，导航不依赖扫描
            LogisticsCenter.addRouteGroupDynamic("arouter", `ARouter$$Group$$arouter`())
            ARouter.init(Utils.getApp())
            targets.entries.groupBy { it.key.split("/")[1] }.values.forEach { routes ->
                ARouter.getInstance().addRouteGroup { atlas ->
                    routes.forEach { (path, className) ->
                        val cls = runCatching { Class.forName(className) }.getOrNull() ?: return@forEach
                        atlas[path] = RouteMeta.build(RouteType.ACTIVITY, cls, path, path.split("/")[1], -1, Int.MIN_VALUE)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 读取本对象即完成初始化与登记 */
    fun ready() = Unit
}
