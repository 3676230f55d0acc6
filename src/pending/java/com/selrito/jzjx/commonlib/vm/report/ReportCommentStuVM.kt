package com.selrito.jzjx.commonlib.vm.report

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.report.ReportCommentBean
import com.selrito.jzjx.commonlib.drive.report.ReportCommentStuEntity
import com.selrito.jzjx.commonlib.drive.report.ReportCommentStuIntent
import com.selrito.jzjx.commonlib.drive.report.ReportCommentStuUiState
import com.selrito.jzjx.commonlib.utils.toPercent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ReportCommentStuVM(app: Application) : ComposeViewModel(app) {
    val uiState = MutableStateFlow(ReportCommentStuUiState())

    fun dispatch(intent: ReportCommentStuIntent) {
        when (intent) {
            is ReportCommentStuIntent.Init -> init(intent.vosItem, intent.isObjective, intent.bean)

            is ReportCommentStuIntent.SelectedStu -> selectedStu(intent.stuID)

        }
    }

    private fun init(vosItem: String, isObjective: Boolean, originBean: ReportCommentBean) {
        viewModelScope.launch {
            // Loading is shown first; the rest runs inside the same coroutine with no suspension,
            // so both updates land on the main dispatcher in order.
            uiState.value = uiState.value.copy(
                loadingState = LoadingState.Loading()
            )
            // A missing response or a null answer list yields an empty list, so the lookup below
            // finds nothing and the screen shows Empty.
            val list = originBean.data?.questionAnswerVOS.orEmpty()
            val index = list.indexOfFirst {
                it?.item == vosItem
            }
            if (index >= 0) {
                val answer = list[index]
                val item = answer?.item ?: "--"
                val total = answer?.total ?: "--"
                val percent = answer?.proportion?.toPercent() ?: "--"
                val summary = if (isObjective) {
                    "选项：" + item + "（" + total + "人，占比" + percent + "）"
                } else {
                    "分数段：" + item + "（" + total + "人，占比" + percent + "）"
                }

                // The first student starts selected so the sheet shown matches the highlighted
                // row; missing ids fall back to 0 and missing scores to 0.0.
                val stuList = answer?.studentList?.mapIndexed { index, stu ->
                    ReportCommentStuEntity(
                        stuID = stu.studentId ?: 0,
                        name = stu.studentName ?: "--",
                        score = stu.score ?: 0.0,
                        paperUrl = stu.answerSheetUrl,
                        isSelected = index == 0
                    )

                }.orEmpty()
                // With no students the state is Empty, but the summary is still set.
                uiState.value = uiState.value.copy(
                    loadingState = if (stuList.isEmpty()) {
                        LoadingState.Empty()
                    } else {
                        LoadingState.Success()
                    },
                    info = summary,
                    isObjective = isObjective,
                    paperUrl = stuList.firstOrNull()?.paperUrl,
                    stuList = stuList
                )
            } else {
                uiState.value = uiState.value.copy(
                    loadingState = LoadingState.Empty()
                )
            }
        }
    }

    /**
     * An unknown id leaves paperUrl null and no student selected. Students sharing an id, such as
     * several defaulted to 0, are all marked selected while the first one's sheet is shown.
     */
    private fun selectedStu(stuID: Int) {
        val paperUrl = uiState.value.stuList.find {
            it.stuID == stuID
        }?.paperUrl
        val stuList = uiState.value.stuList.map {
            it.copy(isSelected = it.stuID == stuID)
        }
        uiState.value = uiState.value.copy(
            paperUrl = paperUrl,
            stuList = stuList
        )
    }

}
