package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.background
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.R
import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontBlack
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.SelectorItem
import com.jalrenex.lib.util.extension.toGridList

//region 网格选择弹窗
@Composable
fun GridSelectorDialog(
  isShow: Boolean,
  filterEntity: FilterEntity,
  spanCount: Int = 3,
  itemHeight: Dp = 34.dp,
  isSupportPerformance: Boolean = true,
  onSelected: (Int, Int) -> Unit,
  onDismiss: () -> Unit,
  onConfirm: () -> Unit
) {
  // isShow only switches the sheet on and off; the grid still reflects whatever isSelected flags
  // the entity carries.
  BottomDialog(isShow = isShow, onDismiss = onDismiss) {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .height(372.dp)
        .background(color = Color.White, shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
    ) {
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .padding(16.dp)
      ) {
        Text(
          modifier = Modifier.align(Alignment.Center),
          text = filterEntity.name,
          fontSize = 16.sp,
          fontWeight = FontWeight.Medium,
          color = fontTitleColor
        )
        // The close icon dismisses without calling onConfirm, the same as the cancel button.
        Icon(
          modifier = Modifier
            .align(Alignment.CenterEnd)
            .size(22.dp)
            .clickNoRipple { onDismiss() },
          painter = painterResource(R.drawable.ic_close),
          contentDescription = null,
          tint = fontBlack
        )
      }

      // Takes weight(1f) so the grid fills whatever height is left in the fixed 372dp sheet after
      // the title and button bar, and scrolls inside that space instead of pushing the buttons off
      // screen.
      GridSelectorSupport(
        modifier = Modifier
          .weight(1f)
          .padding(horizontal = 16.dp, vertical = 4.dp),
        entity = filterEntity,
        spanCount = spanCount,
        itemHeight = itemHeight,
        onClick = onSelected
      )

      Divider(color = colorLine)
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
      ) {
        TextButton(
          onClick = onDismiss,
          modifier = Modifier
            .weight(1f)
            .height(38.dp),
          shape = CircleShape,
          colors = ButtonDefaults.textButtonColors(
            backgroundColor = whiteF7
          )
        ) {
          Text(text = "取消", fontSize = 15.sp, fontWeight = FontWeight.Medium, color = fontBlack)
        }

        // Confirm always runs onConfirm before onDismiss, so the caller reads the selection while
        // the dialog is still shown; cancel only dismisses and applies nothing.
        TextButton(
          onClick = {
            onConfirm()
            onDismiss()
          },
          modifier = Modifier
            .weight(1f)
            .height(38.dp),
          shape = CircleShape,
          colors = ButtonDefaults.textButtonColors(
            backgroundColor = themeColor
          )
        ) {
          Text(text = "确定", fontSize = 15.sp, fontWeight = FontWeight.Medium, color = Color.White)
        }
      }
    }
  }
}


/**
 * Lays out the filter items as a scrollable grid; the click reports the item's parentID and id, in
 * that order, through onClick.
 */
@Composable
private fun GridSelectorSupport(
  modifier: Modifier = Modifier,
  entity: FilterEntity,
  spanCount: Int,
  itemHeight: Dp,
  horizontalSpace: Dp = 8.dp,
  verticalSpace: Dp = 20.dp,
  onClick: (Int, Int) -> Unit
) {
  Column(
    modifier = modifier.verticalScroll(rememberScrollState()),
    verticalArrangement = Arrangement.spacedBy(verticalSpace)
  ) {
    // Rows come from toGridList(spanCount); with 7 items and spanCount 3 this gives rows of 3, 3
    // and 1, and an empty filterItemList draws no rows at all.
    entity.filterItemList.toGridList(spanCount).forEach { list ->
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(horizontalSpace)
      ) {
        // Each cell gets weight(1f), so with spanCount 3 and 8dp spacing every item takes a third
        // of the width left after the two gaps.
        list.forEach { item ->
          SelectorItem(
            modifier = Modifier
              .weight(1f)
              .height(itemHeight),
            parentID = item.parentID,
            childID = item.id,
            content = item.name,
            isSelected = item.isSelected,
            onClick = onClick
          )
        }

        // fill the rest of an incomplete row so items keep equal widths
        repeat(spanCount - list.size) { Spacer(modifier = Modifier.weight(1f)) }
      }
    }

  }
}
//endregion
