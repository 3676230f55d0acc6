package com.selrito.jzjx.commonlib.ui.activity.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.vm.mark.MarkOptionalVM

/**
 * 隐藏提示的点击 Modifier 工厂。
 *
 * 该工厂为提示相关的 UI 提供无水波纹的点击 Modifier，
 * 当用户点击时，通过 [HideHintAction] 将“隐藏提示”事件发送给 [MarkOptionalVM]。
 *
 * @property viewModel 当前阅卷可选模式的 ViewModel，用于分发隐藏提示的事件。
 */
class HideHintClickFactory(private val viewModel: MarkOptionalVM) {
    /**
     * 创建用于隐藏提示的点击 Modifier。
     *
     * 该方法内部：
     * - 通过 [remember] 缓存一个 [MutableInteractionSource]，避免在每次重组时重新分配；
     * - 调用 [clickable] 将交互源和点击回调 [HideHintAction] 绑定，indication 为 null，不显示水波纹。
     *
     * @return 一个扩展在 [Modifier] 上的点击 Modifier，可与其他 Modifier 链式组合。
     */
    fun create(): @Composable Modifier.() -> Modifier = {
        val interactionSource = remember { MutableInteractionSource() }
        clickable(
            interactionSource = interactionSource,
            indication = null,
            role = null,
            onClick = HideHintAction(viewModel),
        )
    }
}
