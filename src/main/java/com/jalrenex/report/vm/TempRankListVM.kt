/*
 * Loads the exam list for a temporary-rank screen into Compose state. init starts one coroutine
 * that marks internalState LOADING and picks the union or regular exam endpoint from the cached
 * profile. It then filters the returned records, maps them into TempRankExamEntity rows in
 * examList, and ends in EMPTY, SUCCESS or ERROR. Calls made while the state is already LOADING do
 * nothing.
 */
package com.jalrenex.report.vm

import android.app.Application
import android.util.Log

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope

import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.ApiReportManager
import com.jalrenex.report.driver.TempRankListUiState
import com.jalrenex.report.entity.TempRankExamEntity

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TempRankListVM(app: Application) : ComposeViewModel(app) {

    /**
     * The UI reads the loading state from here; each update uses copy, so other fields of the
     * state are kept.
     */
    val internalState: MutableStateFlow<TempRankListUiState.InternalState> =
        MutableStateFlow(TempRankListUiState.InternalState())

    /**
     * A snapshot list, so Compose recomposes when the rows are cleared and refilled.
     */
    val examList: SnapshotStateList<TempRankExamEntity> =
        mutableStateListOf()

    fun init() {
        if (internalState.value.loadingState != LoadingState.LOADING) {
            viewModelScope.launch {

                internalState.value =
                    internalState.value.copy(loadingState = LoadingState.LOADING)

                val isUnion = ProfileCache.isUnionUser()

                // Both branches request page 1 only, with different size arguments (10 for union,
                // 100 otherwise).
                val resultExm = if (isUnion) {
                    ApiReportManager.unionExamManageList(null, page = 1, limit = 10)
                } else {
                    ApiReportManager.examManageList(page = 1, size = 100)
                }

                if (resultExm.isSuccess()) {

                    if (ClientUtil.isDebug()) {
                        Log.i("ExamListWTF", "result -> ${resultExm.data?.records?.size ?: "-"}")
                    }

                    // The rows are replaced wholesale on each success; if data or records is null,
                    // the list ends up empty.
                    examList.clear()
                    // In each row, isAssign is true only for a positive ruleId, so a missing
                    // ruleId (read as -1) gives false; other missing fields become -1, "-" or "".
                    examList.addAll(
                        resultExm.data?.records?.filterNotNull()
                            ?.filter {

                                // Exams with securityLevel 2 are dropped. The rest survive only if
                                // the work list matching the endpoint holds a work of type 5. A
                                // null list drops the exam.
                                if (it.securityLevel == 2) {
                                    false
                                } else {
                                    // keep only exams that contain a work of type 5
                                    if (isUnion) {
                                        it.examUnionWorkList?.filterNotNull()?.firstOrNull { work ->
                                            work.type == 5
                                        } != null
                                    } else {
                                        it.examWorkList?.filterNotNull()?.firstOrNull { work ->
                                            work.type == 5
                                        } != null
                                    }
                                }

                            }?.map { exam ->
                                TempRankExamEntity(
                                    mode = ExamModeDef.createMode(
                                        isAssign = (exam.ruleId ?: -1) > 0,
                                        isUnion = isUnion,
                                        isNewNCEE = false
                                    ),
                                    examID = exam.id ?: -1,
                                    name = exam.name ?: "-",
                                    grade = EnumUtil.getGradeName(
                                        levelID = exam.level ?: -1,
                                        year = exam.year ?: 0
                                    ),
                                    time = exam.examDate ?: "-",
                                    type = EnumUtil.getExamType(exam.type ?: -1)?.label ?: "",
                                )
                            } ?: listOf()
                    )
                    // For example, if all three returned records have securityLevel 2, examList is
                    // empty and the state becomes EMPTY.
                    internalState.value = internalState.value.copy(
                        loadingState = if (examList.isEmpty()) {
                            LoadingState.EMPTY
                        } else {
                            LoadingState.SUCCESS
                        },
                    )

                } else {
                    internalState.value = internalState.value.copy(
                        loadingState = LoadingState.ERROR.apply {
                            message = resultExm.msg
                        },
                    )
                }

            }
        }
    }

}
