/*
 * Shows a bottom sheet with up to two filter groups, category and combination, above a row of
 * Cancel and Confirm buttons. The function keeps no state of its own: the caller supplies
 * visibility and the current selections. Item taps go out through onSelected, while Cancel and
 * dismissing the sheet both call onDismiss. Confirm calls onConfirm.
 */
package com.jalrenex.report.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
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
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.filter.FilterBodyOld
import com.jalrenex.lib.ui.whiteF7

@Composable
fun CombinationCompeteDialog(
    isShow: Boolean,
    categoryFilter: FilterEntityV2?,
    category: FilterItemEntityV2?,
    combinationFilter: FilterEntityV2?,
    combination: FilterItemEntityV2,
    onSelected: (FilterItemEntityV2) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Dismissing the sheet from outside the buttons goes through the same onDismiss as the Cancel
    // button, so the caller handles both in one place.
    BottomDialog(
        isShow = isShow,
        onDismiss = { onDismiss() },
    )
    {
        // Only the top corners are rounded, and navigationBarsPadding keeps the buttons above the
        // system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        )
        {
            // The two lists are paired by index: categoryFilter goes with category and
            // combinationFilter with combination. Reordering one list without the other mismatches
            // the selections. A null filter or category is left out of its list.
            FilterBodyOld(
                filters = listOfNotNull(categoryFilter, combinationFilter),
                selectedItems = listOfNotNull(category, combination),
                onSelected = { onSelected(it) }
            )
            // A half-dp line separates the filter lists from the button row.
            HorizontalDivider(thickness = .5.dp, color = colorLine)
            // Both buttons have weight 1f, so they split the width left after the 16dp gap
            // equally.
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(space = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            )
            {
                Text(
                    text = "取消",
                    modifier = Modifier
                        .weight(weight = 1f)
                        .background(color = whiteF7, shape = CircleShape)
                        .padding(vertical = 8.dp)
                        .clickNoRipple {
                            // Cancel does not call onConfirm, and nothing here reverts choices
                            // already reported through onSelected, so the caller must drop them if
                            // needed.
                            onDismiss.invoke()
                        },
                    textAlign = TextAlign.Center,
                    fontSize = 16.sp,
                    color = fontContentColor,
                )
                Text(
                    text = "确定",
                    modifier = Modifier
                        .weight(weight = 1f)
                        .background(color = MaterialTheme.colorScheme.primary, shape = CircleShape)
                        .padding(vertical = 8.dp)
                        .clickNoRipple {
                            // Confirm only sends the signal. The sheet stays open until the caller
                            // sets isShow to false.
                            onConfirm.invoke()
                        },
                    textAlign = TextAlign.Center,
                    fontSize = 16.sp,
                    color = Color.White,
                )
            }
        }
    }
}
