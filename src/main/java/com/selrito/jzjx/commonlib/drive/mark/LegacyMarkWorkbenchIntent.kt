package com.selrito.jzjx.commonlib.drive.mark

/**
 * 阅卷台的界面事件
 * */
sealed class LegacyMarkWorkbenchIntent {
    /**
     * @param isShow 是否显示首次阅卷提示
     * */
    data class ShowFirstMarkHint(val isShow: Boolean) : LegacyMarkWorkbenchIntent()

}
