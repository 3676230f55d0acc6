package com.selrito.jzjx.commonlib.ui.activity.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.drive.mark.MarkOptionQu
import com.selrito.jzjx.commonlib.vm.mark.MarkOptionalVM

/**
 * 题目条目点击 Modifier 工厂。
 *
 * 该工厂为题目列表中的单个题目条目创建无水波纹的点击 Modifier，
 * 并在用户点击时通过 [QuItemClickAction] 将点击事件分发给 ViewModel。
 *
 * @property qu 当前题目条目的数据模型；
 * @property viewModel 当前阅卷可选模式的 ViewModel，用于分发 UI 行为事件。
 */
@Suppress("unused")
class QuItemClickFactory(
    private val qu: MarkOptionQu, private val viewModel: MarkOptionalVM
) {
    /**
     * 创建题目条目的点击 Modifier。
     *
     * 该方法内部：
     * - 使用 [remember] 创建固定的 [MutableInteractionSource]，确保交互源在重组过程中保持稳定；
     * - 使用 [clickable] 将交互源与点击回调 [QuItemClickAction] 绑定，indication 为 null，不显示点击效果。
     *
     * @return 一个扩展在 Modifier 上的点击 Modifier，可与其他 Modifier 链式组合。
     */
    fun create(): @Composable Modifier.() -> Modifier = {
        val interactionSource = remember { MutableInteractionSource() }
        clickable(
            interactionSource = interactionSource,
            indication = null,
            role = null,
            onClick = QuItemClickAction(qu, viewModel),
        )
    }
}
