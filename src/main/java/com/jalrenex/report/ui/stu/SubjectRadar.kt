/*
 * Shows a subject radar chart card in the student report, reading two state flows from the view
 * model supplied through LocalStuReportViewModel. Collecting both flows makes the composable
 * recompose whenever either one emits. The card's title is fixed, and its icon depends on whether
 * ClientUtil reports a teacher client.
 */
package com.jalrenex.report.ui.stu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.vm.LocalStuReportViewModel

@Composable
fun SubjectRadar() {
    val vm = LocalStuReportViewModel.current
    val internalState = vm.internalState.collectAsState()
    val radarState = vm.subjectRadarState.collectAsState()
    // The radar is only shown for the overall view (subject id 0)
    if (radarState.value.subjectRadar != null && internalState.value.subject?.id == 0) {
        // The nullable radar options are handed to PlotView at 220 dp tall; the check above keeps
        // that value from being null here.
        ReportCard(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .background(Color.White),
            title = "学科雷达图",
            icon = if (ClientUtil.isTeacher()) com.jalrenex.report.R.drawable.ic_rpt_ecg_tch else com.jalrenex.report.R.drawable.ic_rpt_ecg_stu,
            descContent = {},
            content = {
                PlotView(modifier = Modifier.fillMaxWidth().height(220.dp), options = radarState.value.subjectRadar)
            },
        )
    }
}
