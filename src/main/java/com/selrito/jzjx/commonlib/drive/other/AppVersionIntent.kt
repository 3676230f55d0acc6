/*
 * Models the actions that drive the app update flow as one sealed hierarchy, so a `when` over an
 * intent must cover every case; only ShowDialog carries data.
 */
package com.selrito.jzjx.commonlib.drive.other

import androidx.compose.runtime.Stable

@Stable
sealed class AppVersionIntent {
    /** 手动检测更新 */
    @Stable
    data object CheckAppVersionManual : AppVersionIntent()

    /** 检测更新 */
    @Stable
    data object CheckAppVersion : AppVersionIntent()

    /** 只检测一次更新 */
    @Stable
    data object CheckAppVersionOnce : AppVersionIntent()

    /** 开始升级 */
    @Stable
    data object StartUpgrade : AppVersionIntent()

    /** 显示或隐藏弹窗 */
    @Stable
    data class ShowDialog(val isShow: Boolean) : AppVersionIntent()
}
