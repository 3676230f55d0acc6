/*
 * Holds the update flow's state in two immutable shapes. DialogState is what the update dialog
 * shows to the user. InternalState tracks the download itself through its file, checksum, address
 * and byte counts. Every field defaults to false, zero, an empty string or IDLE.
 */
package com.selrito.jzjx.commonlib.drive.other

import androidx.compose.runtime.Stable
import com.jalrenex.lib.state.LoadingState

/**
 * Each subclass has its own loadingState field, so the dialog's loading status and the download's
 * loading status are separate values; nothing in this class links them.
 */
@Stable
sealed class AppVersionUiState {
    /** 弹窗状态 */
    @Stable
    data class DialogState(
        val isShow: Boolean = false, // 是否显示弹窗
        val versionCode: Int = 0, // 版本号
        val versionName: String = "", // 版本名称
        val desc: String = "", // 更新描述内容
        val isForced: Boolean = false, // 是否强制更新
        val progress: Float = 0f, // 进度
        val isWifi: Boolean = false, // 是否wifi
        val loadingState: LoadingState = LoadingState.IDLE, // 加载状态
    ) : AppVersionUiState()

    /** 内部数据流 */
    @Stable
    data class InternalState(
        val loadingState: LoadingState = LoadingState.IDLE, // 加载状态
        val fileName: String = "", // 文件名称
        val md5: String = "", // md5
        val url: String = "", // 下载地址
        val totalLength: Long = 0L, // 总大小
        val currentLength: Long = 0L, // 当前大小
    ) : AppVersionUiState()
}
