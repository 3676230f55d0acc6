/*
 * Shows the student's answer sheet pages as a collapsible section driven by answerSheetState. The
 * header toggles expansion through ExpandAnswerSheet and the footer always collapses it. Images
 * are drawn only while the section is expanded, and animateContentSize animates the height change.
 */
package com.jalrenex.report.ui.stu

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.ui.photoview.PhotoActivity
import com.jalrenex.report.R
import com.jalrenex.report.driver.StuReportIntent
import com.jalrenex.report.ui.ReportExpandFoot
import com.jalrenex.report.ui.ReportExpandHead
import com.jalrenex.report.vm.LocalStuReportViewModel

/** 答题卡: the student's scanned answer sheet pages; a page opens the swipeable photo viewer. */
@Composable
fun AnswerSheet(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val vm = LocalStuReportViewModel.current
    val state by vm.answerSheetState.collectAsState()
    // An empty page list hides the whole section, header included.
    if (state.answerSheetList.isEmpty()) return

    Column(modifier.animateContentSize()) {
        ReportExpandHead(
            Modifier.fillMaxWidth(),
            title = "答题卡",
            icon = R.drawable.ic_rpt_card,
            isExpand = state.isExpand,
            onExpand = { vm.dispatch(StuReportIntent.ExpandAnswerSheet(it)) }
        )
        if (state.isExpand) {
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each page loads from its URL and is scaled to the full width. A tap passes
                // PhotoActivity the whole list together with the tapped URL.
                state.answerSheetList.forEach { url ->
                    AsyncImage(
                        model = url,
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickNoRipple { PhotoActivity.start(context, state.answerSheetList, url) }
                    )
                }
            }
            // The footer sends ExpandAnswerSheet(false) instead of toggling, so it can only
            // collapse the section.
            ReportExpandFoot(
                Modifier.fillMaxWidth().padding(16.dp).clickNoRipple { vm.dispatch(StuReportIntent.ExpandAnswerSheet(false)) }
            )
        }
    }
}
