/*
 * Runs the paper audit screen. Init stores the paper and its status and loads the detail list, tab
 * clicks filter that list, and choosing a detail builds questionList so each question can be
 * agreed, given reasons or given free text. Every UI event enters through dispatch, which updates
 * StateFlows and Compose state collections and launches network work in viewModelScope. detailBean
 * feeds both lists, so refreshQuestion and PageQuestion only see what the latest refreshDetail
 * stored. Each review change is written to questionList first and then sent by submitAudit, which
 * silently drops incomplete reviews.
 */
package com.jalrenex.audit.vm

import androidx.compose.runtime.compositionLocalOf
import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.audit.bean.AuditDetailBean
import com.jalrenex.audit.driver.AuditIntent
import com.jalrenex.audit.driver.AuditUiState
import com.jalrenex.audit.entity.AuditDetailEntity
import com.jalrenex.audit.entity.AuditQuestionEntity
import com.jalrenex.audit.enums.AuditStatus
import com.jalrenex.audit.network.ApiAuditManager
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.QuestionDivEntity
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.extension.NumberToCnUtil
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Composables read the VM through this local; reading it without a provided value throws instead
 * of returning a default.
 */
internal val LocalAuditVM = compositionLocalOf<AuditVM> {
    throw IllegalStateException("No AuditVM")
}

class AuditVM(app: Application) : ComposeViewModel(app) {

    val internalState = MutableStateFlow(AuditUiState.InternalState())
    val detailState = MutableStateFlow(AuditUiState.DetailState())
    val questionState = MutableStateFlow(AuditUiState.QuestionState())
    val inputState = MutableStateFlow(AuditUiState.InputState())
    val commonReasonList = mutableStateListOf<FilterItemEntityV2>()

    /**
     * Holds every detail from the last full refresh with 1-based numbers, so a tab switch can
     * filter it without rebuilding it or the tab counts.
     */
    private val cacheDetailList = mutableListOf<AuditDetailEntity>()
    val detailList = mutableStateListOf<AuditDetailEntity>()
    val questionList = mutableStateListOf<AuditQuestionEntity>()
    /**
     * The last detailList response, whether full or not; refreshQuestion and PageQuestion read
     * their questions from it.
     */
    private var detailBean: AuditDetailBean? = null

    /**
     * 题目位置刷新
     */
    val questionPositionFlow = MutableSharedFlow<Int>()

    /**
     * 同屏解析状态
     */
    val analysisStateMap = mutableStateMapOf<Int, Boolean>()

    /**
     * 同屏解析状态
     */
    val analysisLoadMap = mutableStateMapOf<Int, LoadingState>()

    /**
     * 同屏解析数据
     */
    val analysisMap = mutableStateMapOf<Int, QuestionDivEntity?>()


    /**
     * Single entry point for UI events; each branch changes state in place or launches a
     * coroutine.
     */
    fun dispatch(intent: AuditIntent) {
        when (intent) {

            is AuditIntent.Init -> {
                // An examPaperID of -1 means Init has not run yet, so later Init events keep the
                // first paper and do not add the reasons again. An unknown status id falls back to
                // PROCESSING: 3 gives CLOSE, and 7 gives PROCESSING.
                if (internalState.value.examPaperID == -1) {
                    internalState.value = internalState.value.copy(
                        examPaperID = intent.examPaperID,
                        subjectName = intent.subjectName,
                        status = AuditStatus.entries.firstOrNull { it.id == intent.status }
                            ?: AuditStatus.PROCESSING
                    )
                    // These reasons are also the lookup table that refreshQuestion uses to turn
                    // server reason codes back into entries, so they must be loaded before any
                    // question is built.
                    commonReasonList.addAll(
                        listOf(
                            FilterItemEntityV2(0, 1, "非相似题", 1),
                            FilterItemEntityV2(0, 2, "题干有误", 2),
                            FilterItemEntityV2(0, 3, "答案有误", 3),
                            FilterItemEntityV2(0, 4, "解析有误", 4),
                            FilterItemEntityV2(0, 5, "知识点有误", 5),
                            FilterItemEntityV2(0, -1, "以上都不是", 6),
                        )
                    )
                }
                // A refresh already in flight is not started twice.
                if (detailState.value.loadingState != LoadingState.LOADING)
                    viewModelScope.launch {
                        refreshDetail(isRefresh = true)
                    }
            }

            is AuditIntent.ClickTab -> {
                // The tab index changes before the reload, so refreshDetail filters by the new
                // tab; this path has no loading guard.
                detailState.value = detailState.value.copy(tabIndex = intent.index)
                viewModelScope.launch {
                    refreshDetail(isRefresh = false)
                }
            }

            is AuditIntent.RefreshDetail -> {
                if (detailState.value.loadingState != LoadingState.LOADING)
                    viewModelScope.launch {
                        refreshDetail(isRefresh = true)
                    }
            }

            is AuditIntent.ClickDetail -> {
                // Runs synchronously: questionList is rebuilt from the stored detailBean, with no
                // network call.
                questionState.value = questionState.value.copy(detailID = intent.entity.id)
                refreshQuestion()
            }

            is AuditIntent.UpdateQuestionHeight -> {

            }

            is AuditIntent.AgreeQuestion -> {
                // The same CLOSE and IDLE checks run again in submitAudit; they are repeated here
                // so that a closed or unstarted audit leaves local state untouched.
                if (internalState.value.status == AuditStatus.CLOSE) {
                    ToastCompose.showWarnShort(getApplication(), "审题已关闭")
                    return
                }
                if (internalState.value.status == AuditStatus.IDLE) {
                    ToastCompose.showWarnShort(getApplication(), "审题未开始")
                    return
                }
                val position = questionList.indexOfFirst { it.id == intent.questionID }
                if (position >= 0) {
                    // The choice is stored locally either way, but only an agree is sent now; a
                    // rejection is sent once a reason is chosen, because submitAudit drops a
                    // rejection that has no reason.
                    questionList[position] = questionList[position].copy(isAgree = intent.isAgree)
                    if (intent.isAgree) {
                        // 通过提交
                        viewModelScope.launch { submitAudit(questionList[position]) }
                    }
                }
            }

            is AuditIntent.SelectReason -> {
                if (internalState.value.status == AuditStatus.CLOSE) {
                    ToastCompose.showWarnShort(getApplication(), "审题已关闭")
                    return
                }
                if (internalState.value.status == AuditStatus.IDLE) {
                    ToastCompose.showWarnShort(getApplication(), "审题未开始")
                    return
                }
                val position = questionList.indexOfFirst { it.id == intent.questionID }
                if (position >= 0) {
                    val reasonList = questionList[position].reason.toMutableList()
                    // The id -1 option excludes all others. Example: reasons [2, 3] plus -1 become
                    // [-1]; adding 2 then gives [-1, 2], and the -1 entry is removed, leaving [2].
                    // Choosing a reason that is already present removes it instead.
                    if (intent.reason.id == -1) {
                        // 选中“以上都不是”时清空其他原因
                        reasonList.clear()
                        reasonList.add(intent.reason)
                    } else {
                        if (reasonList.contains(intent.reason)) {
                            reasonList.remove(intent.reason)
                        } else {
                            reasonList.add(intent.reason)
                            val specialIndex = reasonList.indexOfFirst { it.id == -1 }
                            if (specialIndex >= 0) {
                                reasonList.removeAt(specialIndex)
                            }
                        }
                    }
                    // Every change is submitted, including one that empties the list; submitAudit
                    // skips a rejection with no reasons, so clearing the last reason sends
                    // nothing.
                    questionList[position] = questionList[position].copy(reason = reasonList)
                    // 失败提交
                    viewModelScope.launch { submitAudit(questionList[position]) }
                }
            }

            is AuditIntent.ExpandAnalysis -> {
                // The panel is marked open before the request, and the analysis is fetched again
                // on every expand.
                viewModelScope.launch {
                    analysisStateMap[intent.questionID] = true
                    requestAnalysis(intent.questionID)
                }
            }

            is AuditIntent.CollapseAnalysis -> {
                analysisStateMap[intent.questionID] = false
            }

            is AuditIntent.InputReason -> {
                // Input is cut to reasonLimit characters: with a limit of 200, a 250-character
                // paste keeps its first 200.
                inputState.value = inputState.value.copy(
                    content = intent.content.take(questionState.value.reasonLimit)
                )
            }

            is AuditIntent.PageQuestion -> {
                // Paging walks the full detail list from the response, not the tab-filtered
                // detailList. If the current detail is not found, indexOf gives -1, so Next lands
                // on index 0 and Previous gives -2.
                val questionList = detailBean?.data?.filterNotNull() ?: emptyList()
                val question = questionList.firstOrNull { it.id == questionState.value.detailID }
                val index =
                    if (intent.isNext) {
                        questionList.indexOf(question) + 1
                    } else {
                        questionList.indexOf(question) - 1
                    }
                // Going back from the first detail gives -1, and this check ignores it.
                if (index != -1) {
                    questionState.value =
                        questionState.value.copy(detailID = questionList[index].id ?: -1)
                    refreshQuestion()
                }
            }

            is AuditIntent.FinishAudit -> {
                viewModelScope.launch {
                    // questionState's loading flag blocks repeated taps. It stays LOADING after
                    // the push until FinishPage resets it.
                    if (questionState.value.loadingState == LoadingState.LOADING) return@launch
                    questionState.value =
                        questionState.value.copy(loadingState = LoadingState.LOADING)
                    val bean =
                        ApiAuditManager.finishAuditPush(internalState.value.examPaperID)
                    // Both outcomes show a success-style toast; on failure the server message is
                    // used when there is one.
                    if (bean.isSuccess) {
                        ToastCompose.showSuccessShort(getApplication(), "审题已完成")
                    } else {
                        ToastCompose.showSuccessShort(getApplication(), bean.msg ?: "审题已完成")
                    }
                    // -1 is emitted to collectors of questionPositionFlow after either outcome.
                    questionPositionFlow.emit(-1)
                }
            }

            is AuditIntent.FinishPage -> {
                // Clears the loading flag set by FinishAudit, so the finish push can run again.
                questionState.value = questionState.value.copy(loadingState = LoadingState.IDLE)
            }


            is AuditIntent.FocusInput -> {
                // Only the loss of focus on the question currently being edited saves the draft.
                // The draft is copied into the entity and submitted before inputState is cleared;
                // clearing it first would save an empty text.
                if (inputState.value.questionID == intent.questionID && !intent.isFocused) {
                    // 失去焦点
                    val position = questionList.indexOfFirst { it.id == intent.questionID }
                    if (position >= 0) {
                        questionList[position] =
                            questionList[position].copy(reasonContent = inputState.value.content)
                        // 提交
                        viewModelScope.launch { submitAudit(questionList[position]) }
                    }
                    inputState.value = inputState.value.copy(questionID = -1, content = "")
                } else if (intent.isFocused) {
                    val position = questionList.indexOfFirst { it.id == intent.questionID }
                    if (position >= 0) {
                        inputState.value = inputState.value.copy(
                            questionID = intent.questionID,
                            content = questionList[position].reasonContent
                        )
                    }
                }
            }

        }
    }

    /**
     * With isRefresh false, the request is still made and detailBean is replaced, but the cached
     * list and the tab counts are kept, and only the filter for the current tab runs again.
     */
    private suspend fun refreshDetail(isRefresh: Boolean) {
        // Setting LOADING first is what makes the guards in Init and RefreshDetail skip
        // overlapping calls.
        detailState.value = detailState.value.copy(loadingState = LoadingState.LOADING)
        val bean = ApiAuditManager.detailList(internalState.value.examPaperID, isRefresh.not())
        detailBean = bean
        if (isRefresh) {
            cacheDetailList.clear()
            // A missing id becomes -1, workload counts non-null extended questions, and a detail
            // counts as finished only when isPassAll is 1.
            cacheDetailList.addAll(
                bean.data?.filterNotNull()?.mapIndexed { index, detailExtend ->
                    AuditDetailEntity(
                        id = detailExtend.id ?: -1,
                        number = index + 1,
                        readCount = detailExtend.passNumber ?: 0,
                        workload = detailExtend.examQuestionExtendList?.filterNotNull()?.size ?: 0,
                        isFinish = detailExtend.isPassAll == 1,
                        questionDiv = detailExtend.question ?: ""
                    )
                } ?: emptyList()
            )
            // Tab labels carry counts. Example: 5 details with 2 finished give All(5), Pending(3)
            // and Done(2), with ids 0, 1 and 2.
            detailState.value = detailState.value.copy(
                tabList = listOf(
                    FilterItemEntityV2(0, 0, "全部(${cacheDetailList.size})"),
                    FilterItemEntityV2(
                        0, 1, "待审核(${cacheDetailList.count { !it.isFinish }})"
                    ),
                    FilterItemEntityV2(
                        0, 2, "已审核(${cacheDetailList.count { it.isFinish }})"
                    ),

                    )
            )
        }
        // The filter relies on tabList having an entry at tabIndex, which the full-refresh branch
        // fills. Items are numbered again from 1 within the tab, so the second pending item shows
        // 2 whatever its place in the full list.
        detailList.clear()
        detailList.addAll(cacheDetailList.filter {
            when (detailState.value.tabList[detailState.value.tabIndex].id) {
                1 -> !it.isFinish
                2 -> it.isFinish
                else -> true
            }
        }.mapIndexed { index, entity ->
            entity.copy(number = index + 1)
        })
        // The list is rebuilt from the cache even on failure; the loading state alone reports the
        // error with the server message. A success with nothing to show becomes EMPTY.
        if (bean.isSuccess) {
            if (detailList.isNotEmpty()) {
                detailState.value = detailState.value.copy(loadingState = LoadingState.IDLE)
            } else {
                detailState.value = detailState.value.copy(loadingState = LoadingState.EMPTY)
            }
        } else {
            detailState.value =
                detailState.value.copy(loadingState = LoadingState.ERROR.apply {
                    message = bean.msg
                })
        }
    }

    /**
     * Builds the question page for questionState.detailID from detailBean. Example: the third of
     * 10 details gives wholeReadCount 3 and wholeWorkload 10. A detail that is not found gives
     * index -1, so wholeReadCount is 0 and the page shows empty text and an empty question list.
     */
    private fun refreshQuestion() {
        questionList.clear()
        val questionDetailList = detailBean?.data?.filterNotNull() ?: emptyList()
        val question = questionDetailList.firstOrNull { it.id == questionState.value.detailID }
        val index = questionDetailList.indexOf(question)
        questionState.value = questionState.value.copy(
            wholeReadCount = index + 1,
            wholeWorkload = questionDetailList.size,
            originQuestionDiv = question?.question ?: "",
            questionType = question?.typeName ?: "",
            difficulty = EnumUtil.getDifficulty(question?.difficulty ?: 0.0).label,
            knowledgeList = question?.knowledgeNames?.split("#") ?: emptyList(),
            isFirstQuestion = index == 0,
            isLastQuestion = index == questionDetailList.lastIndex,
        )
        // Each extended question gets its 1-based position converted by NumberToCnUtil. type maps
        // 1 and 3 to one category, 2 and 4 to others, and any other type to an empty string.
        // status 1 means agreed, 2 means rejected, and any other value leaves isAgree null as
        // undecided.
        questionList.addAll(question?.examQuestionExtendList?.filterNotNull()
            ?.mapIndexed { questionIndex, questionEntity ->
                AuditQuestionEntity(
                    id = questionEntity.id ?: -1,
                    answerQuestionID = questionEntity.examQuestionOpt ?: -1,
                    questionNum = NumberToCnUtil.toChineseLower(questionIndex + 1),
                    questionCategory = when (questionEntity.type) {
                        1, 3 -> "同类题"
                        2 -> "拓展题"
                        4 -> "分层同类题"
                        else -> ""
                    },
                    questionType = questionEntity.questionTypeName ?: "",
                    questionDiv = questionEntity.question ?: "",
                    isAgree = when (questionEntity.status) {
                        1 -> true
                        2 -> false
                        else -> null
                    },
                    reason = questionEntity.reasonType?.split(",")
                        ?.mapNotNull { code ->
                            commonReasonList.firstOrNull { it.key?.toString()?.toIntOrNull() == code.toIntOrNull() }
                        } ?: emptyList(),
                    reasonContent = questionEntity.reasonText ?: ""
                )
            } ?: emptyList())
    }

    /**
     * Results are kept per question id, so several panels can load and show their own state at
     * once.
     */
    private suspend fun requestAnalysis(questionID: Int) {
        analysisLoadMap[questionID] = LoadingState.LOADING
        val bean = ApiLibResourceImpl.question(questionID, true)
        if (bean.isSuccess) {
            // The state is IDLE when any of the six fields has text, and EMPTY when all are null
            // or empty, even though the request succeeded.
            analysisLoadMap[questionID] =
                if (listOf(
                        bean.data?.question,
                        bean.data?.answer,
                        bean.data?.analysis,
                        bean.data?.analyse,
                        bean.data?.ability,
                        bean.data?.knowledgeNames
                    ).any { it.isNullOrEmpty().not() }
                ) LoadingState.IDLE
                else LoadingState.EMPTY
            analysisMap[questionID] = QuestionDivEntity(
                questionID = questionID,
                question = bean.data?.question ?: "",
                answer = bean.data?.answer ?: "",
                analysis = bean.data?.analysis ?: "",
                analyse = bean.data?.analyse ?: "",
                ability = bean.data?.ability ?: "",
                knowledgeList = bean.data?.knowledgeNames?.split("#") ?: emptyList()
            )
        } else {
            // On failure the stored entry is set to null, so a panel opened earlier does not keep
            // showing old content beside the error.
            analysisLoadMap[questionID] = LoadingState.ERROR.apply {
                message = bean.msg ?: "服务器内部错误"
            }
            analysisMap[questionID] = null
        }
    }

    /**
     * Sends one question's review, unless the audit is closed or not started, or the review is
     * incomplete.
     */
    private suspend fun submitAudit(question: AuditQuestionEntity) {
        if (internalState.value.status == AuditStatus.CLOSE) {
            ToastCompose.showWarnShort(getApplication(), "审题已关闭")
            return
        }
        if (internalState.value.status == AuditStatus.IDLE) {
            ToastCompose.showWarnShort(getApplication(), "审题未开始")
            return
        }
        // An undecided question sends nothing. A rejection needs at least one reason, and choosing
        // the -1 reason also needs free text.
        val isAgree = question.isAgree ?: return
        if (!isAgree && question.reason.isEmpty()) return
        if (
            isAgree.not()
            && question.reason.any { it.id == -1 }
            && question.reasonContent.isEmpty()
        ) return
        // detailID comes from the current questionState, so the question must belong to the detail
        // on screen. Free text is sent only for a rejection that includes the -1 reason, and
        // reason codes only for a rejection.
        val bean = ApiAuditManager.submitAudit(
            examPaperID = internalState.value.examPaperID,
            detailID = questionState.value.detailID,
            questionID = question.id,
            reasonContent = if (isAgree.not() && question.reason.any { it.id == -1 })
                question.reasonContent else "",
            reasonList = if (isAgree.not())
                question.reason.mapNotNull { it.key?.toString()?.toIntOrNull() } else emptyList(),
            isAgree = isAgree
        )
        // Only failures are reported. The local questionList keeps the change even when the server
        // rejects it.
        if (!bean.isSuccess) {
            ToastCompose.showErrorShort(getApplication(), bean.msg)
        }
    }

}
