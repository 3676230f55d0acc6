/*
 * Shows a bottom dialog with a title, a close icon, a scrolling grid of filter options and cancel
 * and confirm buttons. GridSelectorDialogV2 lays out the fixed-height panel and passes the option
 * list to GridSelectorSupportV2, which regroups it with toGridList and draws each option as an
 * equal-width pill. Neither function keeps selection state. The highlight comes only from the
 * selectedItem argument, and a tap only reports the item through onSelected. The caller must store
 * that item and recompose with it for the highlight to move.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.R
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontBlack
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.themeColorSecondary
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.util.extension.toGridList

/**
 * 弹窗底部筛选项列表
 * 支持网格筛选，平分item宽度
 */
@Composable
fun GridSelectorDialogV2(
    isShow: Boolean,
    title: String = "",
    selectedItem: FilterItemEntityV2?,
    filterList: List<FilterItemEntityV2>,
    spanCount: Int = 3,
    onSelected: (FilterItemEntityV2) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // isShow and the dismiss callback go straight to BottomDialog. The close icon, cancel and
    // confirm all end by calling onDismiss.
    BottomDialog(
        isShow,
        onDismiss = { onDismiss.invoke() },
    ) {
        // The panel height is fixed, so a long list does not grow the sheet. The grid below takes
        // whatever height the title, divider and buttons leave, and scrolls inside it.
        val listHeight = 372.dp
        Column(
            Modifier
                .fillMaxWidth()
                .height(listHeight)
                .background(Color.White, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
        ) {
            // 标题
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
            ) {
                Text(
                    text = title,
                    modifier = Modifier.align(Alignment.Center),
                    color = fontTitleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(22.dp)
                        .clickNoRipple { onDismiss.invoke() },
                    tint = fontBlack
                )
            }

            // 框选选项
            GridSelectorSupportV2(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                selectedItem = selectedItem,
                filterList = filterList,
                spanCount = spanCount,
            ) {
                // Tapping the item that is already selected reports it again; nothing here
                // deselects an item.
                onSelected.invoke(it)
            }

            // 分割线
            Divider(color = colorLine)

            // 底部按钮
            Row(Modifier
                .fillMaxWidth()
                .padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top
            ) {
                // Cancel only dismisses, so onConfirm is not called, and any item already reported
                // through onSelected stays with the caller.
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f).height(38.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.textButtonColors(
                        backgroundColor = whiteF7
                    )
                ) {
                    Text(
                        text = "取消",
                        color = fontBlack,
                        fontSize = 14.sp,
                    )
                }

                // Confirm calls onConfirm first and then dismisses, so onConfirm runs while the
                // dialog is still shown. No item is passed here, so the confirmed value is
                // whatever the caller last received from onSelected.
                TextButton(
                    onClick = {
                        onConfirm.invoke()
                        onDismiss.invoke()
                    },
                    modifier = Modifier.weight(1f).height(38.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.textButtonColors(
                        backgroundColor = themeColor,
                    )
                ) {
                    Text(
                        text = "确认",
                        color = Color.White,
                        fontSize = 14.sp,
                    )
                }
            }
        }
    }
}

/**
 * Draws the option grid within the bounds of the given modifier, with 12.dp between rows and 8.dp
 * between items in a row.
 */
@Composable
private fun GridSelectorSupportV2(
    modifier: Modifier = Modifier,
    selectedItem: FilterItemEntityV2?,
    filterList: List<FilterItemEntityV2>,
    spanCount: Int,
    onClick: (FilterItemEntityV2) -> Unit,
) {
    // The scroll position is held by rememberScrollState, so it survives recompositions of this
    // grid.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The list is regrouped into rows each time this column recomposes.
        val gridItemList = filterList.toGridList(spanCount)
        // 网格列表
        gridItemList.forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // An item counts as selected when its id equals the id of selectedItem. With a
                // null selectedItem nothing is highlighted, and if several items share that id,
                // all of them are highlighted.
                rowItems.forEach { rowItem ->
                    // 筛选项
                    val isSelect = selectedItem != null && rowItem.id == selectedItem.id
                    // Selected items get the secondary theme background, a theme-colored border
                    // and theme-colored text. Other items use whiteF7 with fontTitleColor text.
                    Text(
                        text = rowItem.name,
                        modifier = Modifier
                            .weight(1f)
                            .background(if(isSelect) themeColorSecondary else whiteF7, CircleShape)
                            .border(0.5.dp, if(isSelect) themeColor else Color.Unspecified, CircleShape)
                            .padding(vertical = 8.dp)
                            .clickNoRipple {
                                onClick.invoke(rowItem)
                            },
                        color = if(isSelect) themeColor else fontTitleColor,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }
                // 占位
                repeat(spanCount - rowItems.size) {
                    // Each row gets spanCount minus its item count of weighted spacers, so a short
                    // row keeps its items as wide as those in full rows. With spanCount 3 and one
                    // item, two spacers follow and the item takes a third of the width. If a row
                    // held more than spanCount items, repeat would get a negative count and add
                    // nothing.
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}
