package com.jalrenex.homework.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.TchHomeworkCmtState
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TchHomeworkCmtVM(application: Application) : ComposeViewModel(application) {

    /** 试卷信息 */
    val internalState = MutableStateFlow(TchHomeworkCmtState.InternalState())

    /** 学生统计信息 */
    val studentStatState = MutableStateFlow(TchHomeworkCmtState.StudentStatState())

    /** 错因分析 */
    private val mistakeReasonState = MutableStateFlow(TchHomeworkCmtState.MistakeReasonState())


    private suspend fun refreshStudent() {
        // Re-entry guard: loading stays LOADING until the launched table-building coroutine
        // finishes, so refreshes during that time are ignored.
        if (studentStatState.value.loading == LoadingState.LOADING) {
            return
        }
        studentStatState.value = studentStatState.value.copy(loading = LoadingState.LOADING)

        // isWhole picks the V2 statistic endpoint. A null cls is sent as an empty class key.
        val studentStat = if (internalState.value.isWhole) {
            ApiHomeworkManager.homeworkStudentStatisticV2(
                internalState.value.homeworkID, internalState.value.cls?.keyString() ?: ""
            )
        } else {
            ApiHomeworkManager.homeworkStudentStatistic(
                internalState.value.homeworkID, internalState.value.cls?.keyString() ?: ""
            )
        }

        // 更新学生统计信息
        studentStatState.value = studentStatState.value.copy(
            studentTotal = studentStat.data?.studentTotalCount ?: 0,
            unscannedCount = studentStat.data?.noScanStudentCount ?: 0,
            abnormalDelayCount = studentStat.data?.lateStudentCount ?: 0,
            abnormalCount = studentStat.data?.exceptionStudentCount ?: 0,
            total = studentStat.data?.totalScore?.scaleNumber()
                ?: "-",
            avg = studentStat.data?.average?.scaleNumber()
                ?: "-",
            correctRate = studentStat.data?.average?.scaleNumber()
                ?.plus("%") ?: "-",
        )

        // 根据返回数据处理学生列表
        if (studentStat.data != null) {
            // Table building runs in its own coroutine, so this function returns while loading is
            // still LOADING.
            viewModelScope.launch {
                // Only-composition homework with scoreMode other than 1 gets the composition-only
                // parsing instead of the score table.
                if (internalState.value.isOnlyComposition && (internalState.value.scoreMode != 1)) {
                    parseJustComposition(studentStat.data!!)
                } else {
                    genStudentTable(
                        studentData = studentStat.data!!,
                        totalScore = studentStat.data!!.totalScore ?: 0.0
                    )
                }

                // 仅有主观题且 scoreMode 不为 1 时清空准确率
                if (internalState.value.isOnlyComposition && (internalState.value.scoreMode != 1)) {
                    // Applied after the table is built so that it overrides the correctRate set
                    // above.
                    studentStatState.value = studentStatState.value.copy(
                        correctRate = ""
                    )
                }
                studentStatState.value = studentStatState.value.copy(
                    loading = LoadingState.IDLE
                )
            }
        } else {
            // With no data, the counts have already fallen back to 0 and the scores to "-". The
            // table is dropped and the state marked EMPTY.
            studentStatState.value = studentStatState.value.copy(
                loading = LoadingState.EMPTY,
                studentTable = null
            )
        }
    }

    /**
     * This has no re-entry guard, unlike refreshStudent.
     */
    private suspend fun refreshMistake() {
        if (internalState.value.isOnlyComposition) {
            // 仅有主观题不加载
            return
        }
        mistakeReasonState.value = mistakeReasonState.value.copy(loading = LoadingState.LOADING)

        // The class and question requests run one after the other. A missing reportUrl becomes an
        // empty string.
        val mistakeClass = ApiHomeworkManager.mistakeReasonClass(
            internalState.value.homeworkID, internalState.value.cls?.keyString() ?: ""
        )
        val mistakeQuestion = ApiHomeworkManager.mistakeReasonQuestion(
            internalState.value.homeworkID, internalState.value.cls?.keyString() ?: ""
        )
        mistakeReasonState.value = mistakeReasonState.value.copy(
            loading = LoadingState.IDLE,
            mistakeReasonClass = mistakeClass.data?.reportUrl ?: "",
            mistakeReasonQuestion = mistakeQuestion.data?.reportUrl ?: ""
        )
    }

    private suspend fun refreshStudentMistakeReason(
        hwRecordID: Long, onFinish: (String) -> Unit
    ) {
        // This shares internalState.loading as its guard, so only one student lookup runs at a
        // time.
        if (internalState.value.loading == LoadingState.LOADING) {
            return
        }
        internalState.value = internalState.value.copy(loading = LoadingState.LOADING)
        val studentMistakeReason = ApiHomeworkManager.mistakeReasonStudent(
            internalState.value.homeworkID, hwRecordID
        )
        // A null or empty URL shows the server message, or a default text, and onFinish is not
        // called.
        if (studentMistakeReason.data?.reportUrl.isNullOrEmpty()) {
            ToastCompose.showShort(
                getApplication(),
                studentMistakeReason.msg ?: "暂无错因数据"
            )
        } else {
            onFinish(studentMistakeReason.data!!.reportUrl!!)
        }
        // Loading is reset whether or not a URL was found.
        internalState.value = internalState.value.copy(loading = LoadingState.IDLE)
    }


}
