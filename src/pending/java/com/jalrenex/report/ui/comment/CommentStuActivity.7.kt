package com.jalrenex.report.ui.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.whiteF5

class CommentStuActivity : ComposeActivity() {


    /**
     * FlowRow is still experimental, hence the opt-in. Each option becomes a chip that is either
     * tinted by its place in selectedItem or left plain.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun EditObjective(
        modifier: Modifier = Modifier,

        options: List<Int>,

        selectedItem: List<Int>,

        onAdd: () -> Unit,
        onRemove: () -> Unit,

        onClick: (option: Int) -> Unit,
        onClear: () -> Unit,
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both step buttons share one 38 by 34 size so the remove and add targets line up.
                val (wBtn, hBtn) = 38.dp to 34.dp
                Box(
                    modifier = Modifier
                        .size(wBtn, hBtn)
                        .background(whiteF5, RoundedCornerShape(4.dp))
                        .noRippleClick { onRemove() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_remove),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = fontContentColor
                    )
                }

                Box(
                    modifier = Modifier
                        .size(wBtn, hBtn)
                        .background(whiteF5, RoundedCornerShape(4.dp))
                        .noRippleClick { onAdd() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_add),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = fontContentColor
                    )
                }
            }

            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each entry gets its own chip, so a value repeated in options draws several chips
                // that select and clear together.
                options.forEach { option ->
                    val isSelected = selectedItem.contains(option)
                    // The label is the chip's position in options rather than the option value,
                    // and a repeated value shows its first index.
                    CenterText(
                        modifier = Modifier
                            .background(
                                if (isSelected) {
                                    // The option is known to be in selectedItem here, so indexOf
                                    // is in 0 until size and size is at least 1. For example, with
                                    // three selected, the third gets index 2 and total 3.
                                    computeChipColor(
                                        selectedItem.indexOf(option) % selectedItem.size,
                                        selectedItem.size
                                    )
                                } else {
                                    whiteF5
                                },
                                RoundedCornerShape(4.dp)
                            )
                            .height(34.dp)
                            .padding(horizontal = 8.dp)
                            .noRippleClick {
                                // Tapping an unselected chip reports that option, but tapping a
                                // selected one calls onClear, which does not receive the option.
                                if (!isSelected) {
                                    onClick(option)
                                } else {
                                    onClear()
                                }
                            }
                        ,
                        text = options.indexOf(option).toString(),
                        fontSize = mediumText,
                        fontWeight = FontWeight.W500,
                        color = if (isSelected) whiteF5 else newGray2,
                    )
                }
            }
        }
    }
}
