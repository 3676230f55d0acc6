package com.selrito.jzjx.commonlib.drive.mark

/**
 * @Description:  用户行为意图
 */
sealed class HintIntent {
    /**
     * 确认身份
     */
    data object ConfirmPortraitMatch : HintIntent()

    /**
     * 显示身份识别页面
     */
    data class ShowPortraitMatch(val isShow: Boolean) : HintIntent()
}
