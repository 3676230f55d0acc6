/*
 * Wraps a modifier with a click handler that reports this entity to onClick, with no press
 * indication.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity

/**
 * 无水波纹效果的知识点条目点击回调封装。
 *
 * 该类负责在 Compose 世界里构造 `clickable` 修饰符，并在用户选中某个知识点时回调出去。
 *
 * @param onClick 用户点击知识点后的外部回调。
 * @param kng 当前列表项对应的知识点数据。
 */
class KngItemClickNoRipple(
    private val onClick: (kng: ExamKngEntity) -> Unit,
    private val kng: ExamKngEntity
) {

    @Composable
    operator fun Modifier.invoke(): Modifier {
        // Remembered so that recomposition reuses the same interaction source instead of creating
        // a new one each time.
        val interactionSource = remember { MutableInteractionSource() }
        // Passing indication = null suppresses the ripple while the click still registers.
        return this.clickable(interactionSource = interactionSource, indication = null) {
            onClick(kng)
        }
    }

}
