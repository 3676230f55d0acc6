/*
 * Wraps a modifier with a click handler that passes only the entity's knowledgeID to onDelete,
 * with no press indication.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity

/**
 * 无水波纹效果的删除按钮点击回调封装。
 *
 * @param onDelete 用户点击删除按钮后的外部回调。
 * @param kng 当前列表项对应的知识点数据。
 */
class KngItemDeleteClickNoRipple(
    private val onDelete: (knowledgeID: String) -> Unit,
    private val kng: ExamKngEntity
) {

    @Composable
    operator fun Modifier.invoke(): Modifier {
        // Remembered so that recomposition reuses one interaction source.
        val interactionSource = remember { MutableInteractionSource() }
        return this.clickable(interactionSource = interactionSource, indication = null) {
            // Only the ID leaves this class, not the whole entity.
            onDelete(kng.knowledgeID)
        }
    }

}
