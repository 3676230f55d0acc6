/*
 * Composable slot that picks one of three report sections by index and draws it on a white
 * background through the activity's own composables.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.selrito.jzjx.commonlib.drive.report.ReportUiState

/**
 * 已封装的 UI 组件标识：根据索引展示不同报告内容区域。
 */
class ReportContentSlot(
    private val activity: ReportActivity,
    private val stuState: State<ReportUiState.ReportStuState>
) {
    @Composable
    operator fun invoke(idx: Int) {
        // Index 0 shows the class report, 1 the comment view and 2 the student report; any other
        // index draws nothing.
        when (idx) {
            0 -> activity.ReportClass(modifier = Modifier.fillMaxWidth().background(Color.White))
            1 -> activity.ReportCommentV2(modifier = Modifier.fillMaxWidth().background(Color.White))
            // Reads the student state during composition, so changes to rptStudent or
            // rptStudentWidth recompose this slot; unlike the other two sections, it is not
            // stretched to full width.
            2 -> activity.ReportStudent(
                modifier = Modifier.background(Color.White),
                stuState.value.rptStudent,
                stuState.value.rptStudentWidth
            )
        }
    }
}
