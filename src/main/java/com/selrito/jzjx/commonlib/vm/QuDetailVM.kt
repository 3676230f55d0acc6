/*
 * Holds the state of a question detail screen and turns UI intents into network calls. dispatch is
 * the single entry point: Init copies the screen's arguments into uiState and then loads the
 * detail, while the other intents reload the detail, toggle the correction or flip the selection.
 * requestDetail rebuilds quEntityList as ordered, titled sections from the detail response.
 * requestCorrect flips isCorrect on the server and mirrors it locally. Both run in viewModelScope,
 * set a loading flag in uiState before the call and clear it afterwards, and pass errors to
 * sendError.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.entity.QuEntity
import com.selrito.jzjx.commonlib.drive.QuDetailUiBehavior
import com.selrito.jzjx.commonlib.drive.QuDetailUiState
import com.selrito.jzjx.commonlib.network.manager.ApiAnalyManager
import com.selrito.jzjx.commonlib.network.manager.ApiResourceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class QuDetailVM(app: Application) : ComposeViewModel(app) {
    /**
     * Single source of screen state; every update replaces the value with a copy, so collectors
     * receive a new object each time.
     */
    val uiState: MutableStateFlow<QuDetailUiState> = MutableStateFlow(QuDetailUiState())

    /**
     * Snapshot list read by Compose; it is cleared and refilled only after a successful detail
     * response, so a failed request leaves the previous sections on screen.
     */
    val quEntityList: SnapshotStateList<QuEntity> = mutableStateListOf()

    fun dispatch(intent: QuDetailUiBehavior) {
        when (intent) {
            is QuDetailUiBehavior.Init -> {
                // State must be written before requestDetail runs, because it reads quID and
                // originQuestion from uiState.
                uiState.value = uiState.value.copy(
                    mode = intent.mode,
                    quID = intent.quID,
                    isCorrect = intent.isCorrect,
                    isSelected = intent.isSelected,
                    originQuestion = intent.originQuestion
                )
                requestDetail()
            }

            is QuDetailUiBehavior.RequestDetail -> requestDetail()

            is QuDetailUiBehavior.RequestCorrect -> requestCorrect()

            is QuDetailUiBehavior.SelectedQu -> {
                // Only flips the selection locally; no request is made.
                uiState.value = uiState.value.copy(isSelected = uiState.value.isSelected.not())
            }
        }
    }

    // 请求题目详情
    private fun requestDetail() {
        viewModelScope.launch {
            // set loading
            uiState.value = uiState.value.copy(isLoadingDetail = true)
            // Both a failed response and a thrown Exception fall through to the loading reset
            // below, so isLoadingDetail never stays true after them.
            try {
                // Read inside the coroutine, so the request uses whatever id uiState holds when it
                // runs.
                val quID: Int = uiState.value.quID
                val bean = ApiResourceManager.api.hwkQuDetail(quID)
                if (bean.isSuccess) {
                    quEntityList.clear()
                    // the server returned a similar question instead of the requested one
                    val isSameQuestion = quID != bean.data.id
                    if (isSameQuestion)
                        // The original stem goes first, and only in that case and only when it is
                        // non-blank.
                        if (uiState.value.originQuestion.isNotBlank())
                            quEntityList.add(QuEntity(title = "原题题干", div = uiState.value.originQuestion))
                    // Each of the five fields becomes a section only when it is non-null and
                    // non-blank. They are added in a fixed order: question, answer, analysis,
                    // analyse, ability. That check is what makes the !! safe to reach.
                    if (bean.data.question.isNullOrBlank().not()) {
                        quEntityList.add(QuEntity(
                            title = if (isSameQuestion) "同类题题干" else "题干",
                            div = bean.data.question!!,
                            source = bean.data.source ?: ""
                        ))
                    }
                    if (bean.data.answer.isNullOrBlank().not()) {
                        quEntityList.add(QuEntity(
                            title = if (isSameQuestion) "同类题答案" else "答案",
                            div = bean.data.answer!!
                        ))
                    }
                    if (bean.data.analysis.isNullOrBlank().not()) {
                        quEntityList.add(QuEntity(
                            title = if (isSameQuestion) "同类题解析" else "解析",
                            div = bean.data.analysis!!
                        ))
                    }
                    if (bean.data.analyse.isNullOrBlank().not()) {
                        quEntityList.add(QuEntity(
                            title = if (isSameQuestion) "同类题分析" else "分析",
                            div = bean.data.analyse!!
                        ))
                    }
                    if (bean.data.ability.isNullOrBlank().not()) {
                        quEntityList.add(QuEntity(
                            title = if (isSameQuestion) "同类题点评" else "点评",
                            div = bean.data.ability!!
                        ))
                    }
                    uiState.value = uiState.value.copy(isSameKind = isSameQuestion)
                    // A success message tells the user that a similar question is shown instead.
                    if (isSameQuestion) sendSuccess("当前试题无答案解析，已显示同类题")
                } else {
                    sendError(bean.msg)
                }
            } catch (e: Exception) {
                sendError(e)
            }
            // set not loading
            uiState.value = uiState.value.copy(isLoadingDetail = false)
        }
    }

    // 错题订正
    private fun requestCorrect() {
        viewModelScope.launch {
            // set correcting
            uiState.value = uiState.value.copy(isLoadingCorrect = true)
            try {
                val quID: Int = uiState.value.quID
                // The target value is the inverse of the current flag.
                val isCorrect: Boolean = uiState.value.isCorrect.not()
                // Sent as 1 for true and 0 for false; with isCorrect false in state, 1 is sent.
                val bean =
                    ApiAnalyManager.api.correctMistake(quID, isCorrect.takeIf { it }?.let { 1 }
                        ?: 0)
                if (bean.isSuccess) {
                    // State flips only after the server accepts the change, so a failure leaves
                    // the flag unchanged.
                    uiState.value = uiState.value.copy(isCorrect = isCorrect)
                } else {
                    sendError(bean.msg)
                }
            } catch (e: Exception) {
                sendError(e)
            }
            // set not correcting
            uiState.value = uiState.value.copy(isLoadingCorrect = false)
        }
    }
}
