/*
 * Shows filter choices in a bottom sheet with a title area above them and a two-button footer
 * below. Each of the three public overloads chooses a filter-body composable to match its
 * parameters: one filter with one selected item, several filters with one selected item, or
 * several filters with several selected items. It passes that body to the private shell as the
 * content lambda. The shell puts the body between the header and footer inside BottomDialog, so
 * all variants share one layout. Selection changes leave through onSelected, and the footer
 * buttons report through onDismiss and onConfirm.
 */
package com.jalrenex.lib.ui.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.dialog.BottomDialog

/** A callback that takes nothing and returns nothing. */
typealias NoInputUnit = () -> Unit

/**
 * Single-filter variant, where isShowLabel defaults to false; both list overloads default it to
 * true.
 */
@Composable
fun BottomFilterDialog(
    isShow: Boolean,
    filter: FilterEntityV2, selectedItem: FilterItemEntityV2,
    title: String = "",
    isShowLabel: Boolean = false,
    sizeInRow: Int = 3,
    onSelected: (item: FilterItemEntityV2) -> Unit,
    onDismiss: NoInputUnit,
    onConfirm: NoInputUnit,
) {
    AbstractBottomFilterDialog(
        isShow = isShow, title = title, onDismiss = onDismiss, onConfirm = onConfirm
    ) {
        FilterBodyScroll(
            filter = filter, selectedItem = selectedItem,
            isShowLabel = isShowLabel, sizeInRow = sizeInRow,
            onSelected = onSelected
        )
    }
}

/**
 * Takes a list of filters but only one selected item, and renders through FilterBody instead of
 * FilterBodyScroll.
 */
@Composable
fun BottomFilterDialog(
    isShow: Boolean,
    filters: List<FilterEntityV2>, selectedItem: FilterItemEntityV2,
    title: String = "",
    isShowLabel: Boolean = true,
    sizeInRow: Int = 3,
    onSelected: (item: FilterItemEntityV2) -> Unit,
    onDismiss: NoInputUnit,
    onConfirm: NoInputUnit,
) {
    AbstractBottomFilterDialog(
        isShow = isShow, title = title, onDismiss = onDismiss, onConfirm = onConfirm
    ) {
        FilterBody(
            filters = filters, selectedItem = selectedItem,
            isShowLabel = isShowLabel, sizeInRow = sizeInRow,
            onSelected = onSelected
        )
    }
}

/**
 * Multi-select variant that forwards the whole selectedItems list, so the body receives every
 * chosen item rather than just one.
 */
@Composable
fun BottomFilterDialog(
    isShow: Boolean,
    filters: List<FilterEntityV2>, selectedItems: List<FilterItemEntityV2>,
    title: String = "",
    isShowLabel: Boolean = true,
    sizeInRow: Int = 3,
    onSelected: (item: FilterItemEntityV2) -> Unit,
    onDismiss: NoInputUnit,
    onConfirm: NoInputUnit,
) {
    AbstractBottomFilterDialog(
        isShow = isShow, title = title, onDismiss = onDismiss, onConfirm = onConfirm
    ) {
        FilterBodyScroll(
            filters = filters, selectedItems = selectedItems,
            isShowLabel = isShowLabel, sizeInRow = sizeInRow,
            onSelected = onSelected
        )
    }
}


/**
 * Shared shell for all three overloads. The content lambda runs in ColumnScope, so a body can use
 * column-only modifiers such as align or weight. onDismiss goes both to BottomDialog and to the
 * left footer button, so a dismissal from either place reaches the caller through the same
 * callback.
 */
@Composable
private fun AbstractBottomFilterDialog(
    isShow: Boolean,
    title: String = "",
    onDismiss: NoInputUnit,
    onConfirm: NoInputUnit,
    content: @Composable ColumnScope.() -> Unit,
) {
    BottomDialog(
        isShow = isShow,
        onDismiss = { onDismiss() },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Color.White, RoundedCornerShape(
                            topStart = 16.dp,
                            topEnd = 16.dp
                        )
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A title that is empty or only whitespace shows no text. A 32dp spacer takes its
                // place, which keeps a gap between the rounded top edge and the body.
                if (title.isNotBlank())
                    Text(
                        text = title,
                        modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 20.dp),
                        color = fontTitleColor, fontSize = 16.sp
                    )
                else
                    Spacer(Modifier.height(32.dp))

                content()

                // The divider and footer come after content(), so they stay below the body
                // whichever overload supplied it.
                HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                // Both buttons use weight(1f), so they share the width left after the 16dp padding
                // and the 16dp gap. On a 360dp row that is 360 - 2×16 - 16 = 296dp, or 148dp for
                // each button.
                Row(
                    modifier = Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The left button calls onDismiss. The background comes before the padding in
                    // the modifier chain, so the circle-shaped pill also covers the 8dp of
                    // vertical padding.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .background(whiteF7, CircleShape)
                            .padding(vertical = 8.dp)
                            .clickNoRipple(onClick = onDismiss),
                        text = "取消",
                        color = fontContentColor,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                    // The right button calls onConfirm. Its fill is the primary colour of the
                    // MaterialTheme in scope, so it follows the app's theme and is not a fixed
                    // colour.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .background(MaterialTheme.colorScheme.primary, CircleShape)
                            .padding(vertical = 8.dp)
                            .clickNoRipple(onClick = onConfirm),
                        text = "确定",
                        color = Color.White,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    )
}
