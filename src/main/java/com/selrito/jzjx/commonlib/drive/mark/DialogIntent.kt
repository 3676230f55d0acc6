package com.selrito.jzjx.commonlib.drive.mark

/**
 * 管理所有对话框的显示和隐藏。
 * 每个Intent代表一个特定的对话框状态。
 */
sealed class DialogIntent {

    /**
     * 显示或隐藏“完成班级”对话框。
     * @param isShow 是否显示
     */
    data class ShowFinishClass(val isShow: Boolean) : DialogIntent()

    /**
     * 显示或隐藏“切换人像匹配”对话框。
     * @param isShow 是否显示
     */
    data class ShowPortraitMatch(val isShow: Boolean) : DialogIntent()

    /**
     * 显示或隐藏“完成”对话框。
     * @param isShow 是否显示
     * @param msg 完成文案
     */
    data class ShowFinish(val isShow: Boolean, val msg: String = "") : DialogIntent()

    /**
     * 用户确认切换人像匹配。
     */
    data object ConfirmPortraitMatch : DialogIntent()

    /**
     * 用户确认完成班级任务。
     */
    data object ConfirmFinishClass : DialogIntent()

    /**
     * 确认“重复映射”弹窗。
     */
    data object ConfirmRepeatDialog : DialogIntent()

    /**
     * 取消“重复映射”弹窗。
     */
    data object CancelRepeatDialog : DialogIntent()

}
