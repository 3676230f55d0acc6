/*
 * Shows a modal dialog that lists names in a grid of fixed-width columns, under a centered title
 * with a close icon, plus an optional share button. The caller owns visibility through isShow.
 * Both the close icon and the dialog's own dismiss request (back press or outside tap) only call
 * onDismiss, so the caller must set isShow to false to hide it. Names flow into rows of rowCount
 * items, each aligned start, center or end by its column, and the grid scrolls once it passes 180
 * dp.
 */
package com.jalrenex.homework.ui.tch.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jalrenex.homework.R
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontTitleColor

/**
 * Description: [未登记名单弹窗]。<br/>
 *
 */
@Composable
fun UnrecordedDialog(
    isShow: Boolean,
    title: String,
    nameList: List<String>,
    onDismiss: () -> Unit,
    rowCount: Int = 3,
    onShare: (() -> Unit)? = null,
) {
    // While isShow is false nothing is composed, so the dialog keeps no state of its own between
    // showings.
    if (isShow) {
        Dialog(
            onDismissRequest = { onDismiss() },
            properties = DialogProperties(
                usePlatformDefaultWidth = true
            )
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // This blank box is the same 22 dp as the close icon, so the weighted title is
                    // centered across the whole row and not pushed left by the icon.
                    Spacer(Modifier.size(22.dp))
                    Text(
                        title,
                        Modifier.weight(1f),
                        color = fontTitleColor,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                    Icon(
                        painterResource(R.drawable.ic_close),
                        contentDescription = null,
                        modifier = Modifier
                            .size(22.dp)
                            .clickNoRipple { onDismiss() }
                    )
                }

                // The grid grows with its content up to 180 dp and scrolls past that. Every item,
                // spacers included, takes an equal weight, so each column has the same width.
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 180.dp)
                        .verticalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    maxItemsInEachRow = rowCount
                ) {
                    // The column is index % rowCount. With rowCount 3, indices 0 and 3 are
                    // start-aligned, 1 and 4 centered, and 2 and 5 end-aligned, so the outer
                    // columns sit flush against the dialog edges.
                    nameList.forEachIndexed { index, s ->
                        when {
                            // When rowCount is 1 this branch matches every index, so every name is
                            // start-aligned.
                            index % rowCount == 0 -> Text(
                                s,
                                modifier = Modifier.weight(1f),
                                color = fontTitleColor, fontSize = 14.sp, textAlign = TextAlign.Start
                            )

                            // When rowCount is 2 no index reaches the centered branch below, so
                            // names alternate between start and end.
                            index % rowCount == rowCount - 1 -> Text(
                                s,
                                modifier = Modifier.weight(1f),
                                color = fontTitleColor, fontSize = 14.sp, textAlign = TextAlign.End
                            )

                            else -> Text(
                                s,
                                modifier = Modifier.weight(1f),
                                color = fontTitleColor,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                    // Fill the last row with spacers so its names line up with the columns above
                    if (nameList.size % rowCount != 0) {
                        // Example: 7 names and rowCount 3 give 7 % 3 = 1, so remain = 2. Two
                        // weighted spacers keep the lone last name at one third of the width
                        // instead of stretching across the row.
                        val remain = rowCount - (nameList.size % rowCount)
                        for (i in 0 until remain) {
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }

                // The button is hidden when there is no callback, and also when the list is empty,
                // since there would be nothing to share.
                if (onShare != null && nameList.isNotEmpty()) {
                    // The pill shape comes from the CircleShape background, and the padding sets
                    // the button's size around the label.
                    Text(
                        "分享",
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .background(MaterialTheme.colorScheme.primary, CircleShape)
                            .padding(horizontal = 40.dp, vertical = 8.dp)
                            .clickIntervalNoRipple { onShare() },
                        color = Color.White,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}
