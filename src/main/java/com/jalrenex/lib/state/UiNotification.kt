/*
 * A one-off screen event: behavior holds one of the companion codes, or -1 by default, with
 * optional text.
 */
package com.jalrenex.lib.state

/**
 * 界面通知事件
 */
data class UiNotification(
    val behavior: Int=-1,//表示页面行为
    val msg:String?=""
) {
    companion object {
        const val SUCCESS: Int = 0
        const val ERROR = 1
        const val LOADING: Int = 2
        const val NAVIGATION = 3
        const val DIALOG = 4

    }
}
