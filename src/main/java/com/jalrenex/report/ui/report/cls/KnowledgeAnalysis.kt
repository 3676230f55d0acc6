/*
 * Shows a knowledge-point analysis card with a preview of up to six table rows and a "details"
 * link that opens the full table in TableActivity. It reads three view-model states. kernal
 * supplies the stat and school IDs, internal supplies the selected class number, subject and class
 * type, and cKnowledgeAnalysisState supplies the table.
 */
package com.jalrenex.report.ui.report.cls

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
import com.jalrenex.report.vm.LocalClassViewModel

@Composable
fun KnowledgeAnalysis(){
    val ctx = LocalContext.current
    val vm = LocalClassViewModel.current
    val kernal = vm.kernalState.collectAsState()
    // These states are collected here so that the click handler can read their values later.
    val internal = vm.internalState.collectAsState()
    val state = vm.cKnowledgeAnalysisState.collectAsState()
    if(state.value.table != null){
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = "知识点分析",
            icon = R.drawable.ic_rpt_menu,
            descContent = {
                val onClick: () -> Unit = remember(ctx, kernal, internal) {
                    {
                        // The remembered lambda is keyed on the State objects rather than their
                        // values. Because it reads .value when the click happens, it always uses
                        // the current selection. A missing class number becomes an empty string. A
                        // subject key that is missing or not an integer becomes -1, so a key of
                        // "3" gives 3 and "math" gives -1.
                        TableActivity.startKnowledgeAnalysis(
                            ctx,
                            statID = kernal.value.statID,
                            schoolID = kernal.value.schoolID,
                            clsNum = internal.value.classNum?.key?.toString() ?: "",
                            academic = internal.value.subject?.key?.toString()?.toIntOrNull() ?: -1,
                            clsType = internal.value.classType
                        )
                    }
                }
                LineText(text = "详情", onClick = onClick)
            }
        ){
            // copy keeps every other table field and keeps only the first six rows. A table with
            // fewer rows is left whole, and null rows become an empty list.
            val model = state.value.table?.copy(
                rows = state.value.table?.rows?.take(6) ?: listOf()
            )
            TableFormV2(
                modifier = Modifier
                    .fillMaxWidth(),
                paddings = PaddingValues(start = 16.dp,end = 16.dp,bottom = 16.dp),
                entity = model,
            )
            ReportDashDivider()
        }
    }

}
