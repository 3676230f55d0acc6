/*
 * Defines a sealed state type with two immutable variants, one for the editor and one for a hint
 * popup, whose defaults describe an idle, empty, hidden state.
 */
package com.jalrenex.lib.driver

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import com.jalrenex.lib.state.LoadingState

sealed class AiState {

    data class EditState(
        // 加载
        val loadingState: LoadingState = LoadingState.IDLE,
        // 编辑框中内容
        val content: String = "",
        // 深度思考
        val isDeepThink: Boolean = false,
        // 联网搜索
        val isNetwork: Boolean = false,
        // 展开
        val isExpand: Boolean = false
    ) : AiState()

    /**
     * Defaults give a hidden, zero-sized hint at the origin.
     */
    data class HintState(
        // 提示可见
        val isShow: Boolean = false,
        // 窗口大小
        val size: Size = Size.Zero,
        // 窗口偏移
        val offset: Offset = Offset.Zero
    ) : AiState()
}
