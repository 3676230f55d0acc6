/*
 * Defines the home management actions as a sealed set: function and plugin clicks carry an ID, the
 * two refreshes carry nothing, and Exit carries a callback.
 */
package com.selrito.jzjx.commonlib.drive.home

import com.selrito.jzjx.commonlib.R

/**
 * ShowSketch defaults title to empty and image to R.drawable.ic_image_holder, so ShowSketch(false)
 * needs no other arguments.
 */
sealed class HomeManageIntent {
    /**
     * 点击模块
     */
    data class ClickFunction(val functionID: Int) : HomeManageIntent()

    /**
     * 点击插件
     */
    data class ClickPlugin(val functionID: Int) : HomeManageIntent()

    /**
     * 刷新功能模块
     */
    data object RefreshFunctions : HomeManageIntent()

    /**
     * 刷新插件功能
     */
    data object RefreshPlugins : HomeManageIntent()

    /**
     * 退出
     */
    data class Exit(val callback: () -> Unit) : HomeManageIntent()

    /**
     * 展示示意图
     */
    data class ShowSketch(val isShow: Boolean, val title: String = "", val image: Int = R.drawable.ic_image_holder) :
        HomeManageIntent()
}
