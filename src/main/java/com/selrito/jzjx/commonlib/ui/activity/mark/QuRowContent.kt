package com.selrito.jzjx.commonlib.ui.activity.mark

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selrito.jzjx.commonlib.drive.mark.MarkOptionQu
import com.selrito.jzjx.commonlib.vm.mark.MarkOptionalVM

/**
 * 单个题目行的 Compose 内容包装类。
 *
 * 该类绑定题目列表、Activity 与 ViewModel，在指定索引位置将对应题目渲染为一行 UI，
 * 并在题目下方绘制一条透明的水平分隔线。
 *
 * @property items 当前页面的题目列表；
 * @property activity 当前阅卷可选模式 Activity，负责渲染具体的题目条目 UI；
 * @property viewModel 当前阅卷可选模式的 ViewModel。
 */
class QuRowContent(
    private val items: List<MarkOptionQu>,
    private val activity: MarkOptionalActivity,
    private val viewModel: MarkOptionalVM
) {
    /**
     * 渲染指定索引位置的题目行内容。
     *
     * 该函数在指定 index 上取出对应的题目实体，交给 [MarkOptionalActivity.QuItem] 渲染，
     * 然后在题目下方插入一条 8dp 厚的透明分隔线。
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index comes from the lazy list over the same items list, so it must stay in range;
        // if the list changes between key lookup and rendering, this indexing throws.
        val quItem = items[index]
        with(activity) {
            // QuItem is an extension member of the activity, so it can only be called inside the
            // activity's scope.
            QuItem(viewModel, quItem)
        }
        // The transparent divider only adds 8dp of vertical spacing below each row, including the
        // last one.
        HorizontalDivider(
            thickness = 8.dp,
            color = Color.Transparent,
        )
    }
}
