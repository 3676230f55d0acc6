/*
 * Holds the state for one question-detail screen and turns dispatched intents into changes of
 * questionState and questionList. Init stores the intent's fields in state and launches a network
 * load, InitLocal fills the list straight from the passed strings, SelectQuestion flips the
 * selection flag, and CorrectMistake launches a server toggle. Both loaders append one titled
 * section per non-null field, in the order stem, answer, analysis, analyse, ability, then clear
 * isLoadingDetail. Every step reads and writes questionState through copy(), so each update keeps
 * the fields set by earlier steps.
 */
package com.jalrenex.lib.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.driver.QuestionIntent
import com.jalrenex.lib.driver.QuestionUiState
import com.jalrenex.lib.entity.QuestionEntity
import com.jalrenex.lib.network.manager.ApiAnalyManager
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.ui.toast.ToastCompose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class QuestionVM(app: Application) : ComposeViewModel(app) {
    val questionState = MutableStateFlow(QuestionUiState.QuestionState())
    /**
     * Compose-observable list of titled sections; the code here only ever appends to it.
     */
    val questionList: SnapshotStateList<QuestionEntity> = mutableStateListOf<QuestionEntity>()

    /**
     * Body used when a field is present but blank; a null field gets no section at all.
     */
    private val emptyStr = "无"

    fun dispatch(intent: QuestionIntent) {
        when (intent) {
            is QuestionIntent.Init -> {
                // The id is stored before the launch below because refreshQuestion reads the id
                // from state, not from the intent.
                questionState.value = questionState.value.copy(
                    mode = intent.mode,
                    quID = intent.quID,
                    isCorrect = intent.isCorrect,
                    isSelected = intent.isSelected,
                    originQuestion = intent.originQuestion
                )
                viewModelScope.launch { refreshQuestion() }
            }

            is QuestionIntent.InitLocal -> {
                questionState.value = questionState.value.copy(
                    mode = intent.mode
                )
                // Runs synchronously on the caller's thread, unlike the launched network load for
                // Init.
                refreshQuestionLocal(
                    intent.question,
                    intent.answer,
                    intent.analysis,
                    intent.analyse,
                    intent.ability,
                    intent.source
                )
            }

            is QuestionIntent.SelectQuestion -> {
                // The intent carries no value; each dispatch inverts the current flag.
                questionState.value = questionState.value.copy(
                    isSelected = !questionState.value.isSelected
                )
            }

            is QuestionIntent.CorrectMistake -> {
                viewModelScope.launch { correct() }
            }
        }
    }

    private suspend fun refreshQuestion() {
        questionState.value = questionState.value.copy(isLoadingDetail = true)
        val it = ApiLibResourceImpl.question(questionState.value.quID)
        if (it.isSuccess) {
            // The result counts as the same question only when data exists and its id equals the
            // requested one. For example, requesting 42 and receiving id 57, or null data, makes
            // isSame false. The original stem is then prepended if it is not blank, the alternate
            // titles are used, and a toast is shown.
            val isSame = it.data != null && questionState.value.quID == it.data?.id
            val originQuestion = questionState.value.originQuestion
            if (!isSame && !originQuestion.isNullOrBlank()) {
                questionList.add(
                    QuestionEntity(title = "原题题干", div = originQuestion.ifBlank { "空" })
                )
            }
            // Only the stem section carries the source, defaulting to an empty string when it is
            // null.
            it.data?.question?.let { str ->
                questionList.add(
                    QuestionEntity(
                        title = if (isSame) "题干" else "同类题题干",
                        div = str.ifBlank { emptyStr },
                        source = it.data?.source ?: ""
                    )
                )
            }
            it.data?.answer?.let { str ->
                questionList.add(
                    QuestionEntity(
                        title = if (isSame) "答案" else "同类题答案",
                        div = str.ifBlank { emptyStr },
                    )
                )
            }
            it.data?.analysis?.let { str ->
                questionList.add(
                    QuestionEntity(
                        title = if (isSame) "解析" else "同类题解析",
                        div = str.ifBlank { emptyStr },
                    )
                )
            }
            it.data?.analyse?.let { str ->
                questionList.add(
                    QuestionEntity(
                        title = if (isSame) "分析" else "同类题分析",
                        div = str.ifBlank { emptyStr },
                    )
                )
            }
            it.data?.ability?.let { str ->
                questionList.add(
                    QuestionEntity(
                        title = if (isSame) "点评" else "同类题点评",
                        div = str.ifBlank { emptyStr },
                    )
                )
            }
            if (!isSame) {
                ToastCompose.showShort(getApplication(), "当前试题无答案解析，已显示同类题")
            }
            // isSameKind is the inverse of isSame, which lets the UI know it is showing another
            // question's content.
            questionState.value = questionState.value.copy(
                isSameKind = !isSame,
                isLoadingDetail = false,
            )
        } else {
            // On failure the list is left as it was and only the loading flag is cleared; no
            // message is shown.
            questionState.value = questionState.value.copy(isLoadingDetail = false)
        }
    }

    private fun refreshQuestionLocal(
        question: String?,
        answer: String?,
        analysis: String?,
        analyse: String?,
        ability: String?,
        source: String?
    ) {
        // The flag is set and cleared within this one synchronous call.
        questionState.value = questionState.value.copy(isLoadingDetail = true)
        if (question != null) {
            questionList.add(
                QuestionEntity(
                    title = "题干",
                    div = question.ifBlank { emptyStr },
                    source = source ?: ""
                )
            )
        }
        if (answer != null) {
            questionList.add(
                QuestionEntity(
                    title = "答案",
                    div = answer.ifBlank { emptyStr },
                )
            )
        }
        if (analysis != null) {
            questionList.add(
                QuestionEntity(
                    title = "解析",
                    div = analysis.ifBlank { emptyStr },
                )
            )
        }
        if (analyse != null) {
            questionList.add(
                QuestionEntity(
                    title = "分析",
                    div = analyse.ifBlank { emptyStr },
                )
            )
        }
        if (ability != null) {
            questionList.add(
                QuestionEntity(
                    title = "点评",
                    div = ability.ifBlank { emptyStr },
                )
            )
        }
        // Local content is always treated as the question itself, so the alternate-question flag
        // is forced off.
        questionState.value = questionState.value.copy(
            isSameKind = false,
            isLoadingDetail = false,
        )
    }

    private suspend fun correct() {
        questionState.value = questionState.value.copy(isLoadingCorrect = true)
        // 1 marks the question as correct, 0 marks it as a mistake
        val target = if (questionState.value.isCorrect) 0 else 1
        val it = ApiAnalyManager.correctMistake(
            questionState.value.quID,
            target
        )
        if (it.isSuccess) {
            // State changes only on success, to target != 0; on failure isCorrect keeps its old
            // value and the server's message is shown instead.
            questionState.value = questionState.value.copy(isCorrect = target != 0)
        } else {
            ToastCompose.showShort(getApplication(), it.msg)
        }
        // Cleared on both the success and failure paths.
        questionState.value = questionState.value.copy(isLoadingCorrect = false)
    }
}
