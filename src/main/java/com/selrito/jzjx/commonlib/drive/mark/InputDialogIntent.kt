package com.selrito.jzjx.commonlib.drive.mark

/**
 * 管理手动输入弹窗的显示和交互。
 */
sealed class InputDialogIntent {
    /**
     * 显示或隐藏手动输入弹窗。
     * @param isShow 是否显示弹窗。
     * @param fontScale 输入内容的字体大小
     * @param xPercent 弹窗的 X 轴位置百分比
     * @param yPercent 弹窗的 Y 轴位置百分比
     */
    data class ShowInputDialog(val isShow: Boolean, val fontScale: Double? = null, val xPercent: Float? = null, val yPercent: Float? = null,) : InputDialogIntent()

    /**
     * 用户在输入框中输入了文本。
     * @param value 当前输入框的文本内容。
     */
    data class InputText(val value: String) : InputDialogIntent()

    /**
     * 用户确认输入。
     */
    data object ConfirmInput : InputDialogIntent()
}
