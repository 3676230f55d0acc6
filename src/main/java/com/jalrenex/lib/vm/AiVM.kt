/*
 * Holds the state of a floating AI hint and its edit panel in two StateFlows. These flows change
 * only through dispatch, which maps each AiIntent to a copied state value. Toggle intents flip a
 * flag from its current value, while the others set a field from the intent. Hiding the hint
 * cancels an active autoCloseJob, and clearing the view model destroys the held WebView.
 */
package com.jalrenex.lib.vm

import android.app.Application
import com.tencent.smtt.sdk.WebView
import com.jalrenex.lib.driver.AiIntent
import com.jalrenex.lib.driver.AiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

class AiVM(app: Application) : ComposeViewModel(app) {
    /**
     * 渲染浮动AI时所使用的webView
     */
    var aiWebView: WebView? = null

    /**
     * Cancelled by dispatch when the hint is hidden; a job that is not active is left alone.
     */
    var autoCloseJob: Job? = null

    val hintState = MutableStateFlow(AiState.HintState())
    val editState = MutableStateFlow(AiState.EditState())

    internal fun dispatch(intent: AiIntent) {
        when (intent) {
            is AiIntent.InitAiHint -> {}

            is AiIntent.ShowAiHint -> {
                // Showing the hint leaves autoCloseJob running; only hiding it goes on to cancel
                // the job.
                hintState.value = hintState.value.copy(isShow = intent.isShow)
                if (!intent.isShow) {
                    // 关闭的时候终止自动关闭事件
                    try {
                        @Suppress("KotlinConstantConditions")
                        if (autoCloseJob != null && autoCloseJob!!.isActive) {
                            autoCloseJob?.cancel()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            is AiIntent.UpdateAiOffset -> {
                hintState.value = hintState.value.copy(offset = intent.offset)
            }

            is AiIntent.UpdateSize -> {
                hintState.value = hintState.value.copy(size = intent.size)
            }

            is AiIntent.ExpandEdit -> {
                // Toggles instead of setting: isExpand goes from false to true on the first
                // ExpandEdit and back to false on the second.
                editState.value = editState.value.copy(
                    isExpand = editState.value.isExpand.not()
                )
            }

            is AiIntent.InputContent -> {
                editState.value = editState.value.copy(content = intent.content)
            }

            is AiIntent.Send -> {

            }

            is AiIntent.SelectDeepThink -> {
                editState.value = editState.value.copy(
                    isDeepThink = editState.value.isDeepThink.not()
                )
            }

            is AiIntent.SelectNetwork -> {
                editState.value = editState.value.copy(
                    isNetwork = editState.value.isNetwork.not()
                )
            }
        }
    }

    override fun onCleared() {
        try {
            // An exception from destroy is only printed, so super.onCleared() still runs.
            aiWebView?.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCleared()
    }
}
