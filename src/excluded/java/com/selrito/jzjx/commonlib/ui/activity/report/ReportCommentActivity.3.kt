package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.util.extension.display
import com.selrito.jzjx.commonlib.drive.report.ReportCommentQuNumberEntity
import com.selrito.jzjx.commonlib.drive.report.ReportCommentScoreRangeEntity

class ReportCommentActivity : RemasterActivity() {
    companion object

    @Composable
    private fun QuNumberSelector(
        modifier: Modifier = Modifier,
        quNumberList: List<ReportCommentQuNumberEntity>,
        onClick: (ReportCommentQuNumberEntity) -> Unit,
    ) {
        // Returning before the LazyRow on an empty list draws nothing, so no padding or empty
        // strip takes up space.
        if (quNumberList.isEmpty()) return
        val listState = rememberLazyListState()
        // Scroll to the selected question number whenever the list changes
        LaunchedEffect(quNumberList) {
            // Only the first selected entry is scrolled to; if none is selected the row keeps its
            // current scroll position.
            for (index in quNumberList.indices) {
                if (quNumberList[index].isSelected) {
                    listState.scrollToItem(index)
                    break
                }
            }
        }
        LazyRow(
            modifier = modifier,
            state = listState,
            contentPadding = PaddingValues(space2x),
            horizontalArrangement = Arrangement.spacedBy(space1x),
        ) {
            // Keys are built from quNumber, so each quNumber must be unique within the list; a
            // duplicate makes LazyRow throw. Stable keys keep item state attached to its question
            // when the list is rebuilt.
            items(quNumberList, key = { "QuNumber-${it.quNumber}" }) {
                QuNumberItem(item = it, onClick = onClick)
            }
        }
    }

    @Composable
    private fun ScoreRangeSelector(
        scoreRangeList: List<ReportCommentScoreRangeEntity>,
        onClick: (Int) -> Unit,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(vertical = space1_5x),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Every range is always shown and spaced evenly, so a long list squeezes the labels
            // rather than scrolling.
            scoreRangeList.forEach {
                // The circle colour is animated per entry; unselected entries fade to
                // fontDescColor and the selected one fades to its own colour.
                val circle by animateColorAsState(
                    label = "range",
                    targetValue = if (it.isSelected) it.color else fontDescColor
                )
                Row(
                    modifier = Modifier.clickNoRipple { onClick(it.id) },
                    horizontalArrangement = Arrangement.spacedBy(space0_5x),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(
                        modifier = Modifier
                            .size(12.pt)
                            .background(color = circle),
                    )
                    Text(
                        text = "${it.min.display(1)}-${it.max.display(1)}",
                        color = fontTitleColor,
                        fontSize = 12.spt,
                    )
                }
            }
        }
    }
}
