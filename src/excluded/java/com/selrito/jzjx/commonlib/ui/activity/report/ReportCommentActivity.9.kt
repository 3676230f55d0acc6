package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.accent3Secondary
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.spt
import com.selrito.jzjx.commonlib.drive.report.ReportCommentStatisticEntity

class ReportCommentActivity : RemasterActivity()
{
    // Draws the answer statistics: a hint line, the right answer, and one
    // clickable bar per statistic entry with its title and description.
    @Composable
    private fun InfoStatistic(modifier: Modifier = Modifier,
                              isQuBlank: Boolean,
                              rightAnswer: String?,
                              statisticList: List<ReportCommentStatisticEntity>,
                              onClick: (String) -> Unit) {
        // Children are left-aligned with space2x between each, so bars get uniform gaps.
        Column(modifier = modifier,
               verticalArrangement = Arrangement.spacedBy(space2x),
               horizontalAlignment = Alignment.Start) {
            // The tap hint is hidden when isQuBlank is true; the bars are still clickable in that
            // case.
            if (!isQuBlank) {
                Text(
                    text = "点击柱状图，可查看学生名单。",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = accent3Secondary)
                        .padding(horizontal = space1x,
                                 vertical = space0_5x),
                    color = accent3,
                    fontSize = 14.spt
                )
            }

            // A null, empty or whitespace-only answer suppresses the answer line entirely instead
            // of showing an empty label.
            if (!rightAnswer.isNullOrBlank()) {
                Text(text = "答案：${rightAnswer}",
                     color = fontTitleColor,
                     fontSize = 14.spt,
                     fontWeight = FontWeight.Medium)
            }

            // An empty list draws no bars, leaving only the hint and answer lines.
            statisticList.forEach {
                Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp)
                        .clickable { onClick(it.title) },
                    contentAlignment = Alignment.TopStart) {
                    // The bar's fill is drawn transparent-backed so only the filled fraction
                    // shows; progress is taken as given, expected in 0..1 as
                    // LinearProgressIndicator clamps it.
                    LinearProgressIndicator(
                        progress = it.progress,
                        modifier = Modifier
                            .fillMaxSize()
                            .border(
                                width = 0.5.pt,
                                color =
                                if (it.isRightAnswer) {
                                    // Right-answer entries get a green border and fill, all others
                                    // blue, so the correct option stands out among the bars.
                                    Color(0xffa6dea8)
                                } else {
                                    Color(0xffb0d3f9)
                                }
                            ),
                        color =
                        if (it.isRightAnswer) {
                            Color(0xffddf7de)
                        } else {
                            Color(0xffdfefff)
                        },
                        backgroundColor = Color.Transparent,
                    )

                    // Title and description share the bar's 24dp box, pinned to opposite ends with
                    // 8dp inset so long text overlaps the fill rather than pushing it.
                    Text(text = it.title,
                         modifier = Modifier
                             .align(Alignment.CenterStart)
                             .padding(start = 8.dp),
                         color = fontTitleColor,
                         fontSize = 10.spt)

                    Text(text = it.desc,
                         modifier = Modifier
                             .align(Alignment.CenterEnd)
                             .padding(end = 8.dp),
                         color = fontTitleColor,
                         fontSize = 10.spt)
                }
            }
        }
    }
}
