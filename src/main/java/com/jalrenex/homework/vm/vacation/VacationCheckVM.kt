/*
 * Backs a screen for checking and correcting a homework's per-question results. `Init` must be
 * dispatched first: it stores the homework id and mode, then loads the questions into
 * `questionList` and the option-code maps. Later intents look up questions by `questionNum` in
 * that list. They move `currentQuestion` or edit subjective scores and objective choices. In
 * single mode each edit is uploaded at once; otherwise edits are marked `isEdited` and sent
 * together by `ConfirmSubmit`. `internalState.loading` is set while an upload runs and blocks
 * further edits and submits.
 */
package com.jalrenex.homework.vm.vacation

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.bean.vacation.toEntity
import com.jalrenex.homework.driver.vacation.VacationCheckIntent
import com.jalrenex.homework.driver.vacation.VacationCheckState
import com.jalrenex.homework.entity.vacation.VacationCheckQuestionEntity
import com.jalrenex.homework.entity.vacation.toBean
import com.jalrenex.homework.network.ApiUploadManager
import com.jalrenex.homework.network.ApiVacationManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class VacationCheckVM(app: Application) : ComposeViewModel(app) {

    /**
     * Holds the homework id, the single/batch mode, the target question, the confirm-dialog flag
     * and the upload loading state.
     */
    val internalState = MutableStateFlow(VacationCheckState.InternalState())
    /**
     * Holds the question-list loading state, the previous/next button flags and whether submitting
     * is allowed.
     */
    val questionState = MutableStateFlow(VacationCheckState.QuestionState())
    val currentQuestion = MutableStateFlow<VacationCheckQuestionEntity?>(null)
    val questionList = mutableStateListOf<VacationCheckQuestionEntity>()
    /**
     * Each Triple is (range id, label, colour). The five defaults are added only on the first
     * load.
     */
    val rangeList = mutableStateListOf<Triple<Int, String, Color>>()
    val selectedRangeList = mutableStateListOf<Triple<Int, String, Color>>()
    /**
     * Keyed by questionNum. A choice question with 4 options maps to [65, 66, 67, 68], the codes
     * of A to D.
     */
    val optionAscIIMap = mutableStateMapOf<String, List<Int>>()  // 选择题的可选项的码表，update状态会重新生成
    /**
     * Holds the codes of the answerText characters, so the answer "AC" becomes [65, 67]. Reloads
     * overwrite entries for choice questions but never clear the map.
     */
    val optionSelectedAscIIMap = mutableStateMapOf<String, List<Int>>()  // 选择题的已选的选项的码表，update状态不会生成

    fun dispatch(intent: VacationCheckIntent) {
        when (intent) {
            is VacationCheckIntent.Init -> {
                // `isSingleMode` is true only when a target question number is given. The state is
                // set before the request because `requestQuestionList` reads `homeworkID` and the
                // mode from it.
                viewModelScope.launch {
                    internalState.value = internalState.value.copy(
                        homeworkID = intent.homeworkID,
                        isSingleMode = intent.defQuestionNum.isNotBlank(),
                        defQuestionNum = intent.defQuestionNum
                    )
                    requestQuestionList()
                }
            }

            is VacationCheckIntent.ClickQuestion -> {
                // An unknown number makes `currentQuestion` null. The following recount then sees
                // index -1, so Previous is disabled.
                currentQuestion.value = questionList.find { it.questionNum == intent.questionNum }
                countPreviousNext()
            }

            is VacationCheckIntent.ClickRange -> {}

            is VacationCheckIntent.EditSubjective -> {
                // While an upload is loading, the edit is dropped so it cannot race the pending
                // upload.
                if (!internalState.value.loading.isNotLoading()) return
                viewModelScope.launch {
                    val index = questionList.indexOfFirst { it.questionNum == intent.questionNum }
                    if (index >= 0) {
                        // The edited copy gets `selectType` 1 and `isEdited`, which `submit` uses
                        // to pick the questions to send.
                        val question = questionList[index].copy(
                            studentScore = intent.score,
                            selectType = 1,
                            isEdited = true
                        )
                        // In single mode, local state changes only inside the success callback, so
                        // a failed upload leaves the old score shown. In batch mode the change is
                        // applied at once and waits for `ConfirmSubmit`.
                        if (internalState.value.isSingleMode) {
                            submitSingle(question) {
                                questionList[index] = question
                                currentQuestion.value = question
                                intent.callback?.invoke()
                            }
                        } else {
                            questionList[index] = question
                            currentQuestion.value = question
                        }
                    }
                }
            }

            is VacationCheckIntent.EditObjective -> {
                if (!internalState.value.loading.isNotLoading()) return
                viewModelScope.launch {
                    val index = questionList.indexOfFirst { it.questionNum == intent.questionNum }
                    if (index >= 0) {
                        // The map entry is copied, so the stored selection is only replaced once
                        // the edit is accepted.
                        val selectedOption = optionSelectedAscIIMap[intent.questionNum]?.toMutableList() ?: mutableListOf()
                        // A null option clears the selection. Otherwise the option is toggled:
                        // [65] plus 67 gives [65, 67], and 67 again gives [65].
                        when (val option = intent.optionAscII) {
                            null -> selectedOption.clear()
                            else -> {
                                if (selectedOption.contains(option)) selectedOption.remove(option)
                                else selectedOption.add(option)
                            }
                        }
                        // Codes are joined in click order, not sorted, so picking C then A gives
                        // "CA".
                        val question = questionList[index].copy(
                            answerText = selectedOption.joinToString("") { Char(it).toString() },
                            selectType = 1,
                            isEdited = true
                        )
                        if (internalState.value.isSingleMode) {
                            submitSingle(question) {
                                questionList[index] = question
                                currentQuestion.value = question
                                optionSelectedAscIIMap[intent.questionNum] = selectedOption
                                intent.callback?.invoke()
                            }
                        } else {
                            questionList[index] = question
                            currentQuestion.value = question
                            optionSelectedAscIIMap[intent.questionNum] = selectedOption
                        }
                    }
                }
            }

            is VacationCheckIntent.AddOption -> {
                // New options are capped at 8.
                val tmp = optionAscIIMap[intent.questionNum]?.toMutableList()
                if ((tmp?.size ?: 0) < 8) {
                    // 取当前已有的选项ascii码的最后一个+1作为新增项的ascii码
                    // 保证ascii码是递增的
                    tmp?.add(tmp.last() + 1)
                    optionAscIIMap[intent.questionNum] = tmp ?: listOf()
                }
            }

            is VacationCheckIntent.RemoveOption -> {
                // At least 2 options are always kept, and the highest letter is removed first. A
                // question with no entry gets an empty list stored.
                val tmp = optionAscIIMap[intent.questionNum]?.toMutableList()
                if ((tmp?.size ?: 0) > 2) tmp?.removeAt(tmp.lastIndex)
                optionAscIIMap[intent.questionNum] = tmp ?: listOf()
            }

            is VacationCheckIntent.PreviousQuestion -> {
                // If the current question is not in the list, the index is -1. Previous then
                // computes -2 and stays put, while Next computes 0 and jumps to the first
                // question.
                val index = questionList.indexOfFirst { it.questionNum == currentQuestion.value?.questionNum }
                val nextIndex = index - 1
                if (nextIndex >= 0) currentQuestion.value = questionList[nextIndex]
                countPreviousNext()
            }

            is VacationCheckIntent.NextQuestion -> {
                val index = questionList.indexOfFirst { it.questionNum == currentQuestion.value?.questionNum }
                val nextIndex = index + 1
                if (nextIndex <= questionList.lastIndex) currentQuestion.value = questionList[nextIndex]
                countPreviousNext()
            }

            is VacationCheckIntent.ShowConfirmDialog -> {
                if (!internalState.value.loading.isNotLoading()) return
                internalState.value = internalState.value.copy(isShowConfirm = intent.isShow)
            }

            is VacationCheckIntent.ConfirmSubmit -> {
                if (!internalState.value.loading.isNotLoading()) return
                viewModelScope.launch { submit(intent.callback) }
            }

        }
    }

    /**
     * The question list and option map are rebuilt on every call. The range defaults and the
     * selected-option map are kept.
     */
    private suspend fun requestQuestionList() {
        questionState.value = questionState.value.copy(loading = LoadingState.LOADING)

        val homeworkID = internalState.value.homeworkID

        val response = ApiVacationManager.vacationRecordList(homeworkID)

        questionList.clear()
        optionAscIIMap.clear()
        if (rangeList.isEmpty()) {
            listOf(
                Triple(1, "正确", Color(0xFF1BB66B)),
                Triple(2, "半对", Color(0xFF3F87F4)),
                Triple(3, "错误", Color(0xFFF75255)),
                Triple(4, "存疑", Color(0xFFF7A952)),
                Triple(5, "无数据", Color(0xFFC7C7C7)),
            ).run {
                rangeList.addAll(this)
                selectedRangeList.addAll(this)
            }
        }

        if (response.isSuccess) {
            val list = response.data?.filterNotNull() ?: listOf()
            questionList.addAll(
                list.map {
                    // Type 0 questions get their option and selected-answer codes built here,
                    // before conversion to entities.
                    if (it.type == 0) {
                        val selectOptions = mutableListOf<Int>()
                        val options = try {
                            it.answerText?.map { char -> char.code } ?: listOf()
                        } catch (e: Exception) {
                            listOf()
                        }
                        // With no `optionCount`, 4 options are assumed; 5 options give [65..69].
                        val optionCount = it.optionCount ?: 4
                        // 将选择题转选项字母ASCII存入列表
                        repeat(optionCount) { index ->
                            selectOptions.add(index + 65)  // A=65
                        }
                        // A null questionNum is stored under the empty key.
                        optionAscIIMap[it.questionNum ?: ""] = selectOptions
                        optionSelectedAscIIMap[it.questionNum ?: ""] = options
                    }
                    it.toEntity(rangeList)
                }
            )

            // Single mode shows the requested question. Its title combines the number with a label
            // chosen by `selectType`, and unknown types get an empty label.
            if (internalState.value.isSingleMode) {
                val defQuestion = questionList.find { it.questionNum == internalState.value.defQuestionNum }
                currentQuestion.value = defQuestion
                val type = when (defQuestion?.selectType) {
                    1 -> "选择题"
                    2 -> "多选题"
                    4 -> "判断题"
                    5 -> "解答题"
                    6 -> "作文"
                    else -> ""
                }
                internalState.value = internalState.value.copy(
                    singleTitle = "${defQuestion?.questionNum}、${type}"
                )
            } else {
                // A reload keeps the previously shown question if its number is still present,
                // otherwise it falls back to the first question.
                currentQuestion.value = questionList.find { it.questionNum == currentQuestion.value?.questionNum } ?: questionList.firstOrNull()
            }
            countPreviousNext()
        } else {
            // On a failed request the shown question is cleared.
            currentQuestion.value = null
        }

        // 如果请求成功但无数据，则显示空布局
        questionState.value =
            questionState.value.copy(
                loading =
                    if (response.isSuccess) {
                        // A successful response with no questions shows the empty layout rather
                        // than the idle one.
                        if (questionList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
                    } else {
                        LoadingState.ERROR.apply { message = response.msg ?: "" }
                    },
                isEnableSubmit = questionList.any { it.rangeID != 5 }
            )
    }

    /**
     * 统计前后项
     */
    private fun countPreviousNext() {
        // With 3 questions, index 0 disables Previous and index 2 disables Next. An empty list
        // gives index -1 and lastIndex -1, so Next is disabled too.
        val index = questionList.indexOfFirst { it.questionNum == currentQuestion.value?.questionNum }
        questionState.value = questionState.value.copy(
            isEnabledPrevious = index > 0,
            isEnabledNext = index != questionList.lastIndex
        )
    }

    /**
     * 提交修改(单题模式)
     */
    private suspend fun submitSingle(question: VacationCheckQuestionEntity, callback: () -> Unit) {
        // LOADING blocks other edits and submits until this upload finishes. It returns to IDLE
        // whether the upload succeeds or fails.
        internalState.value = internalState.value.copy(loading = LoadingState.LOADING)
        val list = listOf(question.toBean())
        val response = ApiUploadManager.recognitionCheckSubmit(list)
        // The callback, and so the local update, runs only on success. A failure shows the server
        // message or a default warning.
        if (response.isSuccess) callback()
        else ToastCompose.showWarnShort(getApplication<Application>(), response.msg ?: "修改失败")
        internalState.value = internalState.value.copy(loading = LoadingState.IDLE)
    }

    /**
     * 提交修改
     */
    private suspend fun submit(callback: () -> Unit) {
        // The confirm dialog is hidden as soon as the submit starts.
        internalState.value = internalState.value.copy(loading = LoadingState.LOADING, isShowConfirm = false)
        // Only questions marked as edited are sent, each forced to `selectType` 1.
        val list = questionList.filter { it.isEdited }.map { it.copy(selectType = 1).toBean() }
        // With nothing edited, the callback runs without any network call and loading is reset.
        if (list.isEmpty()) {
            callback()
            internalState.value = internalState.value.copy(loading = LoadingState.IDLE)
            return
        }
        val response = ApiUploadManager.recognitionCheckSubmit(list)
        if (response.isSuccess) callback()
        else ToastCompose.showWarnShort(getApplication<Application>(), response.msg ?: "修改失败")
        // 提交后重置状态
        if (response.isSuccess) for (index in questionList.indices) {
            val entity = questionList[index]
            if (entity.isEdited) {
                questionList[index] = entity.copy(
                    isEdited = false
                )
            }
        }
        internalState.value = internalState.value.copy(loading = LoadingState.IDLE)
    }

}
