/*
 * Provides a mark-tag panel bound to the activity-scoped MarkVM, and a tag cell that draws a
 * TagEntity's label in a Box, coloured by its isWarn and isSelected flags.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity
import com.selrito.jzjx.commonlib.ui.marking.TextBlack as textBlack
import com.selrito.jzjx.commonlib.ui.marking.TextBlue as textBlue
import com.selrito.jzjx.commonlib.ui.marking.TextRed as textRed
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
internal fun LegacyMarkTagPanel(modifier: Modifier = Modifier) {
    // The cast throws ClassCastException unless the current context is a ComponentActivity, so
    // MarkVM is shared at activity scope.
    val vm: MarkVM = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
}


/**
 * Only selected tags get colour: warn gives textRed, non-warn gives textBlue; any unselected tag,
 * warn or not, is textBlack.
 */
@Composable
private fun LegacyTagItem(modifier: Modifier = Modifier, entity: MarkingPanelEntity.TagEntity) {
    // The Text's own Center alignment overrides the Box's TopStart.
    Box(
        modifier = modifier,
        // 标签绘制内容与最小尺寸的对齐方式
        contentAlignment = Alignment.Companion.TopStart,
        content = {
            Text(
                text = entity.label, modifier = Modifier.align(alignment = Alignment.Companion.Center),
                color =
                    // 如果该标签为警告标签，并且被选择了，显示为警告颜色
                    if (entity.isWarn && entity.isSelected) textRed
                    // 如果该标签不为警告标签，但被选择了，显示为单双颜色
                    else if (!entity.isWarn && entity.isSelected) textBlue
                    // 常规颜色
                    else textBlack,
                fontSize = 10.sp
            )
        }
    )
}
