/*
 * Draws one tree row for an HwkAnswerNode4 by filling the row's ComposeView with a grid of its
 * entries' names, three to a row. The adapter sends a node here when the type it returns matches
 * itemViewType, and the row view comes from layoutId. Each bind calls convert, which replaces the
 * whole composition with one built from the current node.
 */
package com.selrito.jzjx.commonlib.ui.adapter.tree

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.tree.HwkAnswerNode4

/**
 * 作业答案树形节点: 学生信息节点
 */
class HwkAnswerProvider4 : BaseNodeProvider() {

	override val layoutId: Int = R.layout.item_hwk_ans_provider_4

	/**
	 * A row reaches this provider only when the adapter's getItemType yields this value.
	 */
	override val itemViewType: Int = 4

	@OptIn(ExperimentalLayoutApi::class)
	override fun convert(helper: BaseViewHolder, item: BaseNode) {
		// The item must be an HwkAnswerNode4, or this cast throws ClassCastException.
		val d = item as HwkAnswerNode4
		val columnCount = 3

		val tvCompose = helper.getView<ComposeView>(R.id.hwkAnsP4Compose)
		tvCompose.setContent {
			// 打印所有学生
			val stuInfo = d.data
			// maxItemsInEachRow caps each row at columnCount items, and weights are shared only
			// among the items in the same row.
			FlowRow(
				maxItemsInEachRow = columnCount
			) {
				stuInfo.forEach { stu ->
					Text(
						text = stu.name,
						modifier = Modifier
							.weight(1f)
							.background(MaterialTheme.colorScheme.primaryContainer, CircleShape)
							.padding(vertical = 2.dp)
							.clickIntervalNoRipple(enabled = true, onClickLabel = null, role = null, time = 800L) {},
						textAlign = TextAlign.Center
					)
				}
				// 用占位补齐最后一行, 使各项宽度一致
				if (stuInfo.size % columnCount != 0) {
					// With 7 names, 7 % 3 = 1, so 2 spacers fill the last row and its one name
					// keeps a third of the width. When the count divides evenly, or is zero, no
					// spacer is added.
					repeat(columnCount - (stuInfo.size % columnCount)) {
						Spacer(modifier = Modifier.weight(1f))
					}
				}
			}
		}
		changeArrowSpin(helper, item, false)
	}

	private fun changeArrowSpin(helper: BaseViewHolder, item: BaseNode, isAnimate: Boolean) {
	}

	fun setOnStuClick(listener: (Int) -> Unit) {

	}
}
