package com.jalrenex.marking.vm

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalrenex.lib.enums.MarkStatus
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.marking.bean.ProgressDetailBean
import com.jalrenex.marking.bean.ProgressVisibleGroupBean
import com.jalrenex.marking.driver.ProgressUiState
import com.jalrenex.marking.emuns.ProgressDef
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.network.ApiProgressManager
import kotlinx.coroutines.flow.MutableStateFlow

class ProgressVM : ComposeViewModel() {
    private var groupBean: ProgressDetailBean? = null
    private var groupInfoBean: ProgressVisibleGroupBean? = null
    private var schoolBean: ProgressDetailBean? = null

    private val internalState = MutableStateFlow(ProgressUiState.InternalState())
    private lateinit var groupState: MutableStateFlow<ProgressUiState.GroupState>
    private lateinit var schoolState: MutableStateFlow<ProgressUiState.SchoolState>

    private lateinit var groupProgressList: SnapshotStateList<ProgressDetailEntity.Question>
    private lateinit var schoolProgressList: SnapshotStateList<ProgressDetailEntity.Question>

    private suspend fun refreshGroup(isRefresh: Boolean) {
        groupState.value = groupState.value.copy(isLoading = LoadingState.LOADING)
        // Cleared before the request so a failed or empty response never leaves the previous list
        // on screen.
        groupProgressList.clear()
        // The API's isRefresh flag is the inverse of this method's isRefresh, so a caller asking
        // for a refresh passes false here.
        val bean = ApiProgressManager.progressGroup(-520, examPaperID = internalState.value.examPaperID, isRefresh = !isRefresh)
        groupBean = bean

        if (!bean.isSuccess) {
            // The message is set on the shared ERROR value itself, so the last error text persists
            // on it.
            groupState.value = groupState.value.copy(isLoading = LoadingState.ERROR.also { it.message = bean.msg })
            return
        }

        if (bean.data.isNullOrEmpty()) {
            groupState.value = groupState.value.copy(isLoading = LoadingState.EMPTY)
            return
        }

        groupProgressList.addAll(
            ProgressDef.genQuestionList(
                mode = internalState.value.mode,
                scoringMode = internalState.value.scoringMode,
                rollingMethod = internalState.value.rollingMethod,
                isFinish = groupState.value.isFinish,
                bean = bean,
                sheetResRateEnableCount = groupState.value.sheetCount,
                isShowPartQuestion = groupState.value.isShowPartQuestion,
                markType = MarkStatus.entries.firstOrNull { it.id == internalState.value.groupStatus },
            )
        )

        // isFinish is derived from the progress already in state, so it reflects the value before
        // this load and feeds genQuestionList only on the next refresh.
        groupState.value = groupState.value.copy(
            isLoading = if (groupProgressList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE,
            isFinish = groupState.value.progress >= 1f,
        )

    }

    private suspend fun refreshSchool(isRefresh: Boolean) {
        schoolState.value = schoolState.value.copy(isLoading = LoadingState.LOADING)
        schoolProgressList.clear()

        // Only scoring mode 2 loads group rate data; other modes keep whatever total, progress and
        // finish counts the state already holds.
        if (internalState.value.scoringMode == 2) {
            val bean = ApiProgressManager.progressGroupRateList(
                examID = internalState.value.examID,
                examPaperID = internalState.value.examPaperID,
                groupId = internalState.value.groupID,
            )
            // Only the first non-null record is used; with no records every derived field falls
            // back to zero.
            val data = bean.data?.records?.filterNotNull()?.firstOrNull()

            schoolState.value = schoolState.value.copy(
                total = data?.normalAnwserSheet ?: 0,
                isShowPartQuestion = groupInfoBean?.data
                    ?.filterNotNull()
                    ?.firstOrNull { it.id == internalState.value.groupID }
                    ?.scoringMode == 1,
                progress = data?.rate?.toFloat() ?: 0f,
                finish = data?.studentCount ?: 0,
            )
        }

        // Computed after the rate update so that in mode 2 a rate of 1.0 or more marks the school
        // view finished before the question list is built.
        schoolState.value = schoolState.value.copy(
            isFinish = schoolState.value.progress >= 1f,
        )

        // Mode 2 queries by the current group with no exam ID; other modes pass no group.
        val bean = if (internalState.value.scoringMode != 2) {
            ApiProgressManager.progressSchool(
                examPaperId = internalState.value.examPaperID,
                examID = -520,
                groupID = null,
                isRefresh = !isRefresh,
            )
        } else {
            ApiProgressManager.progressSchool(
                examPaperId = internalState.value.examPaperID,
                examID = null,
                groupID = internalState.value.groupID,
                isRefresh = !isRefresh,
            )
        }
        schoolBean = bean

        if (!bean.isSuccess) {
            schoolState.value = schoolState.value.copy(isLoading = LoadingState.ERROR.also { it.message = bean.msg })
            return
        }

        if (bean.data.isNullOrEmpty()) {
            schoolState.value = schoolState.value.copy(isLoading = LoadingState.EMPTY)
            return
        }

        schoolProgressList.addAll(
            ProgressDef.genQuestionList(
                mode = internalState.value.mode,
                scoringMode = internalState.value.scoringMode,
                rollingMethod = internalState.value.rollingMethod,
                isFinish = groupState.value.isFinish || schoolState.value.isFinish,
                bean = bean,
                sheetResRateEnableCount = schoolState.value.sheetCount,
                isShowPartQuestion = schoolState.value.isShowPartQuestion,
                markType = MarkStatus.entries.firstOrNull { it.id == internalState.value.schoolStatus },
            )
        )

        // genQuestionList may filter everything out, so an empty result still shows EMPTY even
        // after a non-empty response.
        schoolState.value = schoolState.value.copy(
            isLoading = if (schoolProgressList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE,
        )

    }


}
