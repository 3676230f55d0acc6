/*
 * Defines every home-screen action as one sealed type, so a when over HomeIntent can be checked
 * for exhaustiveness. Actions without data are data objects, so any two references to one compare
 * equal. The others carry a token, a show flag, an index paired with its FuncEntity, or a Context
 * with the clicked FuncEntity.
 */
package com.selrito.jzjx.commonlib.drive.home

import android.content.Context
import com.jalrenex.lib.entity.FuncEntity

sealed class HomeIntent {
    /**
     * 初始化事件
     */
    data object Init : HomeIntent()

    /**
     * 切换Token
     */
    data class SwitchToken(val token: String) : HomeIntent()

    /**
     * 刷新功能模块
     */
    data object RefreshFunction : HomeIntent()

    /**
     * 刷新通知
     */
    data object RefreshNotice : HomeIntent()

    /**
     * 显示通知弹窗
     */
    data class ShowNoticeDialog(val isShow: Boolean) : HomeIntent()

    /**
     * 关闭通知
     */
    data object CloseNotification : HomeIntent()

    /**
     * 刷新学生数据
     */
    data object RefreshStuData : HomeIntent()

    /**
     * 刷新教师数据
     */
    data object RefreshTchData : HomeIntent()

    /**
     * 刷新强制修改密码的提醒
     */
    data object RefreshForcedPassword : HomeIntent()

    /**
     * 选中索引
     */
    data class SelectCommentIndex(val index: Int, val func: FuncEntity) : HomeIntent()

    /**
     * 点击首页功能
     */
    data class FunctionClick(val context: Context, val entity: FuncEntity) : HomeIntent()
}
