package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.radius0_5x
import com.jalrenex.lib.ui.space1_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.widget.TextView
import com.selrito.jzjx.commonlib.R

class ReportCommentActivity : RemasterActivity() {
    // Row of answer-info option buttons; the one matching infoID is shown selected.
    @Composable
    private fun InfoButtons(
        modifier: Modifier = Modifier,
        infoID: Int,
        onClickInfo: (Int) -> Unit
    ) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(space1x)
        ) {
            // The order here sets the left-to-right button order, so it is not sorted by ID: 2,
            // then 4, then 3. Each pair is the ID passed to onClickInfo and its label. If infoID
            // matches none of them, no button is selected.
            arrayOf(
                2 to "答案解析",
                4 to "答题统计",
                3 to "显示同类题",
            ).forEach { pair ->
                val isSelected = pair.first == infoID
                // Each button takes weight 1f, so the three share the row width equally. The
                // border is always drawn in themeColor. Only the selected button is filled, and
                // its text turns white so it stays readable.
                TextView(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            color = if (isSelected) themeColor else Color.Unspecified,
                            shape = RoundedCornerShape(radius0_5x)
                        )
                        .border(
                            width = 1.pt,
                            color = themeColor,
                            shape = RoundedCornerShape(radius0_5x)
                        )
                        .clickable(
                            onClick = remember(onClickInfo, pair) {
                                { onClickInfo(pair.first) }
                            }
                        )
                        .padding(0.dp, space1x),
                    text = pair.second,
                    color = if (isSelected) Color.White else themeColor,
                    fontSize = 14.spt
                )
            }
        }
    }

    // Banner that shows a textbook name.
    @Composable
    internal fun InfoTeachBook(modifier: Modifier = Modifier, bookName: String) {
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            Text(
                text = bookName,
                modifier = Modifier
                    .fillMaxWidth()
                    .paint(
                        painterResource(id = R.drawable.rpt_ebook_bg),
                        contentScale = ContentScale.FillBounds
                    )
                    .padding(space1_5x),
                color = fontTitleColor,
                fontSize = 14.spt
            )
        }
    }
}
