/*
 * Loads one homework's teacher-side detail: an Init intent clears the question rows, records the
 * id in internalState and starts a coroutine that marks detailState LOADING and calls
 * ApiHomeworkManager.tchDetail. A successful HwkDetailBean is mapped into HwkCheckEntity rows,
 * which are appended to the Compose questionList, and into the title, deadline and finished and
 * unfinished counts of detailState; an unsuccessful one only returns loading to IDLE. The id must
 * be stored before init runs, because the request reads it from internalState.
 */
package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.bean.HwkDetailBean
import com.jalrenex.homework.driver.TchDetailIntent
import com.jalrenex.homework.driver.TchDetailUiState
import com.jalrenex.homework.entity.HwkCheckEntity
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TchDetailVM(app: Application) : ComposeViewModel(app) {

    val internalState = MutableStateFlow(TchDetailUiState.InternalState())
    val detailState = MutableStateFlow(TchDetailUiState.DetailState())

    val questionList = mutableStateListOf<HwkCheckEntity>()

    fun dispatch(intent: TchDetailIntent) {
        when (intent) {
            is TchDetailIntent.Init -> {
                questionList.clear()
                internalState.value = internalState.value.copy(hwkID = intent.hwkID)
                init()
            }
        }
    }

    private fun init() {
        viewModelScope.launch {

            detailState.value = detailState.value.copy(loadingState = LoadingState.LOADING)

            when (val dataBean = ApiHomeworkManager.tchDetail(internalState.value.hwkID)) {
                is HwkDetailBean -> {

                    if (dataBean.isSuccess) {

                        // A null list adds nothing and null entries are dropped; missing numbers
                        // become -1 for order and mode and 0 for counts, and isMarkable is true
                        // only when correctFlag is exactly 0, so a null flag counts as false.
                        questionList.addAll(
                            elements = dataBean.data?.correctObjQuestionVOList?.filterNotNull()
                                ?.map { c ->
                                    HwkCheckEntity(
                                        order = c.questionOrder ?: -1,
                                        readCount = c.correctedOwnQuestions ?: 0,
                                        workload = c.ownQuestions ?: 0,
                                        readCountAll = c.correctedAllQuestions ?: 0,
                                        workloadAll = c.allQuestion ?: 0,
                                        mode = dataBean.data?.correctType ?: -1,
                                        isMarkable = dataBean.data?.correctFlag == 0
                                    )
                                } ?: listOf()
                        )

                        // Counts skip null students, so finishStudents of [a, null, b] gives 2; a
                        // missing title shows "-".
                        detailState.value = detailState.value.copy(
                            loadingState = LoadingState.IDLE,
                            name = dataBean.data?.title ?: "-",
                            time = FormatUtil.timeStampToStamp(dataBean.data?.endTime, pattern = "MM月dd日 HH:mm"),
                            finishCount = dataBean.data?.finishStudents?.filterNotNull()?.size ?: 0,
                            unFinishCount = dataBean.data?.unFinishStudents?.filterNotNull()?.size ?: 0
                        )

                    } else {
                        // Failure keeps the previous name, time and counts.
                        detailState.value = detailState.value.copy(loadingState = LoadingState.IDLE)
                    }

                }
            }
        }
    }
}
