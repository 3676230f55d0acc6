/*
 * A sealed hierarchy of setting actions, so a when over them must cover every case; each data
 * class carries its own payload and compares by value.
 */
package com.selrito.jzjx.commonlib.drive.mark

sealed class MarkSettingIntent {
    data class SwitchIsAutoCommit(val isAutoCommit: Boolean) : MarkSettingIntent()
    data class SwitchOrientation(val orientation: Int) : MarkSettingIntent()
    data class SwitchMarkingType(val markingType: Int) : MarkSettingIntent()

    data class AutoMode(val isOpen: Boolean) : MarkSettingIntent()
    data class StartAutoMode(val isStart: Boolean) : MarkSettingIntent()
    /**
     * Pairs a question number, kept as a string, with a fractional score.
     */
    data class ClickCommonScore(val questionNum: String,val score: Double) : MarkSettingIntent()
    data class ClickPanelStyle(val optionID: Int) : MarkSettingIntent()
    data class ClickPanelSize(val optionID: Int) : MarkSettingIntent()
    data class ClickPanelPosition(val optionID: Int) : MarkSettingIntent()

    data class ShowOptionalQuDialog(val isShow: Boolean) : MarkSettingIntent()
    data class ClickOptionalQu(val questionNum: String) : MarkSettingIntent()
    /**
     * Actions with no payload are singletons, so matching compares against one shared instance.
     */
    data object CloseOptionalQuDialog : MarkSettingIntent()
    data object ConfirmOptionalQu : MarkSettingIntent()
}
