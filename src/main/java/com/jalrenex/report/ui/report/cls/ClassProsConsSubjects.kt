/*
 * Shows the class's strong and weak subjects as a card holding a chart, a note on how to read it
 * and a dashed divider. The data comes from prosConsSubjectsState on the class view model, which
 * is taken from LocalClassViewModel.
 */
package com.jalrenex.report.ui.report.cls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.vm.LocalClassViewModel

@Composable
fun ClassProsConsSubjects(){
    val vm = LocalClassViewModel.current
    // collectAsState subscribes to the flow, so a new state value redraws the card.
    val state = vm.prosConsSubjectsState.collectAsState()
    // If there is no plot, nothing is drawn at all, so the card disappears instead of showing an
    // empty chart.
    if(state.value.plot != null){
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = "班级优劣势学科",
            icon = R.drawable.ic_rpt_stack,
        ){
            PlotView(modifier = Modifier
                .fillMaxWidth()
                .height(220.dp), options = state.value.plot)
            // The two paddings sit on either side of the background. The outer 16dp insets the
            // grey box from the card edges, and the inner 8dp insets the text inside that box.
            Text(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .background(whiteF7)
                    .padding(8.dp),
                text = "越靠近中心的科目排名越靠后，越需要注意，排名高于总分排名的学科是拉高班级平均水平的学科，相反是拉低班级平均水平的学科。",
                fontSize = 11.sp,
                color = fontContentColor
            )
            ReportDashDivider()
        }
    }
}
