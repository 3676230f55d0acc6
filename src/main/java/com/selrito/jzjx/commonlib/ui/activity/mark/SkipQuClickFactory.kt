package com.selrito.jzjx.commonlib.ui.activity.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.vm.mark.MarkOptionalVM

/**
 * 跳过当前题目的点击 Modifier 工厂。
 *
 * 该工厂构造一个无水波纹的点击 Modifier，当用户点击时，
 * 通过 [SkipQuAction] 向对应的 [MarkOptionalVM] 发送“跳过当前题目”的 UI 行为事件。
 *
 * @property viewModel 当前阅卷可选模式 ViewModel，用于在点击时分发事件。
 */
@Suppress("unused")
class SkipQuClickFactory(
    private val viewModel: MarkOptionalVM
) {
    /**
     * 创建用于“跳过当前题目”的点击 Modifier。
     *
     * 本方法在基础 Modifier 上追加一个使用 [MutableInteractionSource] 的 clickable Modifier，
     * 当用户点击时，调用 [SkipQuAction] 将事件发送给 [MarkOptionalVM]。
     * 交互源通过 `remember` 持有，避免每次重组都创建新的对象。
     *
     * @return 一个扩展在 [Modifier] 上的点击 Modifier，可与其他 Modifier 链式组合。
     */
    fun create(): @Composable Modifier.() -> Modifier = {
        val interactionSource = remember { MutableInteractionSource() }
        clickable(
            interactionSource = interactionSource,
            indication = null,
            role = null,
            onClick = SkipQuAction(viewModel),
        )
    }
}
