/*
 * Shows a question difficulty card whose table comes from the comment view model's
 * pDifficultyAnalysisState, with a "详情" link that opens TableActivity using the current report
 * filters. Three flows are collected. The table state decides whether the card appears.
 * kernalState and internalState supply the identifiers, which are read only when the link is
 * tapped. Because those reads happen inside the click lambda rather than during composition, a tap
 * uses the values current at that moment.
 */
package com.jalrenex.report.ui.report.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.ui.widget.tablev2.TableFormV2
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.TableActivity
import com.jalrenex.report.vm.LocalCommentViewModel

@Composable
fun DifficultyAnalysis() {
    val activity = LocalContext.current

    val vm = LocalCommentViewModel.current
    val kernalState = vm.kernalState.collectAsState()
    val internalState = vm.internalState.collectAsState()
    val difficultyAnalysisState = vm.pDifficultyAnalysisState.collectAsState()

    if (difficultyAnalysisState.value.table != null) {
        ReportCard(
            Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = "题目难度分析",
            icon = R.drawable.ic_rpt_find,
            descContent = {
                val detailClick = remember(activity, kernalState, internalState, vm) {
                    {
                        // The lambda is remembered against the State holders, not their values, so
                        // it survives recomposition and reads each .value afresh on every tap.
                        val statID = kernalState.value.statID
                        val schoolID = kernalState.value.schoolID
                        // A missing classNum becomes an empty string and a missing subject becomes
                        // -1, so the launch call always receives non-null values.
                        val classNum = internalState.value.classNum?.keyString() ?: ""
                        val subject = internalState.value.subject?.keyInt() ?: -1
                        val grade = internalState.value.classType
                        // The result of vm.isModeUnion() is passed through as the unionID
                        // argument.
                        val modeUnion = vm.isModeUnion()

                        TableActivity.startDifficultyAnalysis(
                            activity = activity, statID = statID,
                            schoolID = schoolID,
                            classNum = classNum,
                            subject = subject,
                            classType = grade,
                            unionID = modeUnion
                        )
                    }
                }

                LineText(text = "详情", onClick = detailClick)
            },
            content = {
                TableFormV2(
                    modifier = Modifier.fillMaxWidth(),
                    paddings = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                    entity = difficultyAnalysisState.value.table
                )
                ReportDashDivider()
            }
        )
    }
}
