/*
 * Draws the score section of a student report from the view model supplied by
 * LocalStuReportViewModel. It collects two state flows: the internal state gives the selected
 * subject, and the score state gives the scores, table, rank flag and comparison exam. The medal
 * image and a ReportCard share one white Box. Inside the card, vm.isModeAssign() chooses between
 * showing the raw and assigned scores or showing the raw score out of the full score. A table and
 * an optional comparison-exam note follow.
 */
package com.jalrenex.report.ui.stu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.R
import com.jalrenex.report.vm.LocalStuReportViewModel

//成绩
@Composable
fun ScoreGeneral() {
    val vm = LocalStuReportViewModel.current
    // collectAsState lets the composable recompose whenever either flow emits, and the nested
    // content reads .value directly.
    val internalState = vm.internalState.collectAsState()
    val scoreGeneralState = vm.scoreGeneralState.collectAsState()
    Box(
        Modifier
            .fillMaxWidth()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        // The image is the Box's first child, so the ReportCard composed after it is layered above
        // it. The image sits at the top end, inset 16dp from the edge.
        Image(
            painterResource(R.drawable.ic_medal_light),
            modifier = Modifier
                .padding(end = 16.dp)
                .align(Alignment.TopEnd)
                .size(82.dp),
            contentDescription = null
        )
        ReportCard(
            modifier = Modifier
                .fillMaxWidth(),
            title = "成绩",
            icon = if (ClientUtil.isTeacher()) R.drawable.ic_rpt_medal_tch else R.drawable.ic_rpt_medal_stu,
            titlePaddings = PaddingValues(start = 16.dp, bottom = 16.dp),
        ) {
            // The table is read once and shared by every table branch below. When it is null, no
            // table is drawn in any mode.
            val table = scoreGeneralState.value.table
            if (vm.isModeAssign()) {
                //赋分模式：原始分与赋分
                Row(
                    modifier = Modifier.padding(start = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = buildAnnotatedString {
                            append("原始分：")
                            withStyle(
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.primary,
                                    fontSize = 30.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            ) {
                                append(scoreGeneralState.value.stuScoreOri)
                            }
                            append("分")
                        },
                        color = fontContentColor,
                        fontSize = 12.sp
                    )
                    val subject = internalState.value.subject
                    // The assigned score appears only when EnumUtil.isConstSubject returns false.
                    // subject?.id passes null when no subject is set, and the result then depends
                    // on how isConstSubject treats null.
                    if (!EnumUtil.isConstSubject(subject?.id)) {
                        Text(
                            text = buildAnnotatedString {
                                append("赋分：")
                                withStyle(
                                    style = SpanStyle(
                                        color = MaterialTheme.colorScheme.primary,
                                        fontSize = 30.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                ) {
                                    append(scoreGeneralState.value.stuScore)
                                }
                                append("分")
                            },
                            color = fontContentColor,
                            fontSize = 12.sp
                        )
                    }
                }
            } else {
                //其他模式
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.primary,
                                fontSize = 30.sp,
                                fontWeight = FontWeight.Medium
                            )
                        ) {
                            append(scoreGeneralState.value.stuScoreOri)
                        }
                        // With stuScoreOri "85" and totalScoreOri 100, the line reads "85分
                        // /满分100", with only the 85 styled large.
                        append("分   /" + "满分" + scoreGeneralState.value.totalScoreOri)
                    },
                    modifier = Modifier.padding(start = 16.dp),
                    color = fontContentColor,
                    fontSize = 12.sp
                )
            }
            // This gap is always added, even when no table or note follows.
            Spacer(modifier = Modifier.height(12.dp))

            //表格：赋分模式下有表格即显示
            if (vm.isModeAssign() && table != null) {
                // In assigned-score mode, any non-null table is shown without looking at the
                // subject or the rank flag.
                TableLockColumn(
                    modifier = Modifier.fillMaxWidth(),
                    paddings = PaddingValues(horizontal = 16.dp),
                    entity = table
                )
            } else {
                //其他模式：科目id非0且rankFlag为3，或科目id为0时显示表格
                val subject = internalState.value.subject
                val rankFlag = scoreGeneralState.value.rankFlag
                // This else branch is reached outside assigned-score mode, or in assigned-score
                // mode with a null table. The table check stops the second case from drawing
                // anything. For a subject with id 5, a rankFlag of 3 shows the table, while a
                // rankFlag of 2 or null shows nothing, because the next branch needs id 0. A null
                // subject is treated like a nonzero id here.
                if ((subject == null || subject.id != 0) && rankFlag != null && rankFlag == 3 && table != null) {
                    TableLockColumn(
                        modifier = Modifier.fillMaxWidth(),
                        paddings = PaddingValues(horizontal = 16.dp),
                        entity = table
                    )
                } else if (subject != null && subject.id == 0 && table != null) {
                    TableLockColumn(
                        modifier = Modifier.fillMaxWidth(),
                        paddings = PaddingValues(horizontal = 16.dp),
                        entity = table
                    )
                }
            }

            //对比考试
            val compareExam = scoreGeneralState.value.compareExam
            // isNullOrBlank skips null, empty and whitespace-only names. The spacer sits inside
            // this block, so the gap exists only when the note does.
            if (!compareExam.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(12.dp))
                // The outer 16dp padding comes before the background, so the grey strip is inset.
                // The 8dp/4dp padding after it spaces the text inside the strip.
                Text(
                    text = "对比考试为：${compareExam}", modifier =
                    Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .background(whiteF7)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = fontContentColor,
                    fontSize = 12.sp
                )
            }
            // Bottom spacing of the card, added in every mode.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }


}
