/*
 * Drives an audit screen where a reviewer pages through a paper's original questions and accepts
 * or declines each derived question, giving either a text or a recorded reason. UI events enter
 * through dispatch. Dispatch either edits the single uiState flow directly or launches a coroutine
 * that calls the network managers and then publishes a copied state. Original questions are loaded
 * into cacheOriginQu on init. Derived lists are fetched lazily per original question ID and kept
 * in cacheVarietalQu, so paging back reuses them, and each submission writes its edited list back
 * there. The submit paths rely on currentSubmitQuID having been set by a show-dialog event first.
 */
package com.selrito.jzjx.commonlib.vm.audit

import android.app.Application
import android.util.SparseArray
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.audit.AuditOriginQuEntity
import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiBehavior
import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiState
import com.selrito.jzjx.commonlib.drive.audit.AuditVarietalQuEntity
import com.selrito.jzjx.commonlib.network.manager.ApiExamManager
import com.selrito.jzjx.commonlib.network.manager.ApiQaManager
import com.selrito.jzjx.commonlib.network.manager.ApiResourceManager
import com.selrito.jzjx.commonlib.utils.LogUtil
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AuditQuVM(app: Application) : ComposeViewModel(app) {
    /**
     * Single source of UI truth. Every change replaces the whole value with a copy, so collectors
     * see one consistent snapshot per update.
     */
    val uiState = MutableStateFlow(AuditQuUiState())

    /**
     * Holds the paper's original questions in server order. Its positions are the ones
     * currentQuIndex refers to. Expand and collapse toggles are stored here so they survive
     * paging.
     */
    private val cacheOriginQu = ArrayList<AuditOriginQuEntity>()
    /**
     * Maps an original question ID to its derived questions. A missing or empty entry makes
     * requestVarietalQu go to the network again.
     */
    private val cacheVarietalQu = SparseArray<List<AuditVarietalQuEntity>>()

    /**
     * Dialog show and hide events only record which derived question is being answered, using -1
     * for none. The submit handlers later read that ID back from the state.
     */
    fun dispatch(behavior: AuditQuUiBehavior) {
        when (behavior) {
            is AuditQuUiBehavior.Init -> {
                init(behavior.paperID, behavior.isOverdue)
            }

            is AuditQuUiBehavior.ExpandOrCollapseQu -> {
                expandOrCollapseQu(behavior.quID)
            }

            is AuditQuUiBehavior.ShowTextDialog -> {
                uiState.value = uiState.value.copy(currentSubmitQuID = behavior.quID, isShowTextDialog = true)
            }

            is AuditQuUiBehavior.HideTextDialog -> {
                uiState.value = uiState.value.copy(currentSubmitQuID = -1, isShowTextDialog = false)
            }

            is AuditQuUiBehavior.ShowRecordDialog -> {
                uiState.value = uiState.value.copy(currentSubmitQuID = behavior.quID, isShowRecordDialog = true)
            }

            is AuditQuUiBehavior.HideRecordDialog -> {
                uiState.value = uiState.value.copy(currentSubmitQuID = -1, isShowRecordDialog = false)
            }

            is AuditQuUiBehavior.SwitchInputDialog -> {
                // Flips both flags at once. When exactly one dialog is open, this swaps text input
                // for recording or back. The target question ID is left unchanged.
                uiState.value = uiState.value.copy(
                    isShowTextDialog = !uiState.value.isShowTextDialog,
                    isShowRecordDialog = !uiState.value.isShowRecordDialog
                )
            }

            is AuditQuUiBehavior.SubmitDeclineText -> {
                submitDeclineText(behavior.text)
            }

            is AuditQuUiBehavior.SubmitDeclineRecord -> {
                submitDeclineRecord(behavior.recordPath, behavior.recordMillis)
            }

            is AuditQuUiBehavior.SubmitAccept -> {
                submitAccept(behavior.quID)
            }

            is AuditQuUiBehavior.RecordClick -> {
                handleRecord(behavior.quID)
            }

            is AuditQuUiBehavior.QuPrevious -> {
                switchQu(false)
            }

            is AuditQuUiBehavior.QuNext -> {
                switchQu(true)
            }

            is AuditQuUiBehavior.PauseOrCompleteAudioByID -> {
                pauseOrCompleteAudio(behavior.quID, behavior.duration)
            }

            is AuditQuUiBehavior.PauseOrCompleteAudioByPath -> {
                pauseOrCompleteAudioByPath(behavior.path, behavior.duration)
            }
        }
    }

    /**
     * Stores the paper ID in state before loading, because requestOriginQu reads it back from
     * uiState rather than taking a parameter.
     */
    private fun init(paperID: Int, isOverdue: Boolean) {
        uiState.value = uiState.value.copy(paperID = paperID, isOverdue = isOverdue)
        requestOriginQu()
    }

    private fun requestOriginQu() {
        viewModelScope.launch {
            // Loading is published first. The final state is only written after both the originals
            // and the first question's derived list have been fetched.
            uiState.value = uiState.value.copy(loadingOriginState = LoadingState.Loading())

            var result: LoadingState
            val response = ApiExamManager.auditQuOriginList(uiState.value.paperID)
            if (response.isSuccess) {
                // The cache is replaced only on success. On failure the previous originals stay,
                // while the state below still resets to index 0.
                cacheOriginQu.clear()

                cacheOriginQu.addAll(response.data.examQuestionVOList.map {
                    AuditOriginQuEntity(
                        quID = it.id,
                        label = "原题",
                        quTypeName = it.typeName,
                        kngName = it.knowledgeNames,
                        isExpand = true,
                        quDiv = it.question,
                        quDisplayHeight = 0
                    )
                })
                result = LoadingState.Success()

            } else {
                sendError(response)
                result = LoadingState.Error(response.msg)
            }

            val currentState = uiState.value
            // With no questions this is null, so requestVarietalQu returns an empty list and the
            // title shows "-/-".
            val currentOriginQu = cacheOriginQu.firstOrNull()

            // The derived list is fetched inside this copy, so the assignment waits for that
            // request. Example: with 3 originals the title is "1/3", previous is disabled and next
            // is enabled.
            uiState.value = currentState.copy(
                currentQuIndex = 0,
                totalQuSize = cacheOriginQu.size,
                quIndexTitle = if (cacheOriginQu.isEmpty()) "-/-" else "1/${cacheOriginQu.size}",
                enablePrevious = false,
                enableNext = cacheOriginQu.size > 1,
                currentOriginQu = currentOriginQu,
                currentVarietalQuList = requestVarietalQu(currentOriginQu?.quID),
                loadingOriginState = result
            )

        }
    }

    /**
     * Returns derived questions for one original, from cache or network. A null ID returns an
     * empty list without touching the cache.
     */
    private suspend fun requestVarietalQu(originQuID: Int?): List<AuditVarietalQuEntity> {
        val result = ArrayList<AuditVarietalQuEntity>()
        originQuID ?: return emptyList()

        // An empty cached list counts as missing, so an original whose earlier request failed or
        // returned nothing is fetched again on the next visit.
        if (cacheVarietalQu.get(originQuID).isNullOrEmpty()) {
            LogUtil.i("RequestWTF", "获取新扩展题 -> $originQuID")
            val response = ApiExamManager.auditQuVarietalList(originQuID)
            if (response.isSuccess) {
                // sequenceNumber is the 1-based position in the response. The first derived
                // question gets 1.
                result.addAll(response.data.mapIndexed { index, bean ->
                    val sequenceNumber = index + 1
                    val quID = bean.id
                    val extendID = bean.extendId
                    val trainingReviewID = bean.trainingReviewId
                    // extendType 1 and 2 map to fixed labels, and any other value falls back to a
                    // third label.
                    val quTag =
                        if (bean.extendType == 1) "同类题" else if (bean.extendType == 2) "拓展题" else "其他题"
                    val quType = bean.typeName
                    val difficulty = "难度：${EnumUtil.getDifficulty(bean.difficulty).label}"
                    val quText = bean.question
                    val status = bean.extendOrOptStatus
                    val declineText = bean.text
                    val declineVoicePath = bean.voice
                    val voiceMillis =
                        bean.voiceLength?.let { it * 1000L } ?: 0L
                    AuditVarietalQuEntity(
                        quID,
                        originQuID,
                        extendID,
                        trainingReviewID,
                        sequenceNumber,
                        quTag,
                        quType,
                        difficulty,
                        quText,
                        status,
                        declineText,
                        declineVoicePath,
                        voiceMillis
                    )
                })
            }
        } else {
            // A cache hit returns a fresh copy of the cached list and skips the append below.
            result.addAll(cacheVarietalQu[originQuID])
            return result
        }

        // Stores whatever was built, including an empty list after a failed request. The
        // empty-check above then retries that ID later.
        cacheVarietalQu.append(originQuID, result)
        return result
    }

    /**
     * Toggles expansion on the cached original and republishes it as the current question, so the
     * toggle persists when the user pages away and back.
     */
    private fun expandOrCollapseQu(quID: Int) {
        val index = cacheOriginQu.indexOfFirst { it.quID == quID }
        cacheOriginQu[index] = cacheOriginQu[index].copy(isExpand = !cacheOriginQu[index].isExpand)
        uiState.value = uiState.value.copy(currentOriginQu = cacheOriginQu[index])
    }

    private fun switchQu(isNext: Boolean) {
        val currentQuIndex = uiState.value.currentQuIndex
        if (cacheOriginQu.isEmpty()) return
        // Stepping past either end is ignored, so enablePrevious and enableNext are only hints and
        // these checks are what actually bound the index.
        if (currentQuIndex == cacheOriginQu.lastIndex && isNext) return
        if (currentQuIndex == 0 && !isNext) return
        // The target index is computed before the coroutine starts. Example: from index 1 of 3
        // going next gives index 2, title "3/3", and next disabled.
        val index = if (isNext) currentQuIndex + 1 else currentQuIndex - 1

        viewModelScope.launch {
            val progress = "${index + 1}/${cacheOriginQu.size}"
            val hasPrevious = index != 0
            val hasNext = index != cacheOriginQu.lastIndex
            val currentOriginQu = cacheOriginQu[index]

            uiState.value = uiState.value.copy(
                currentQuIndex = index,
                quIndexTitle = progress,
                enablePrevious = hasPrevious,
                enableNext = hasNext,
                currentOriginQu = currentOriginQu,
                currentVarietalQuList = requestVarietalQu(cacheOriginQu[index].quID),
            )
        }
    }

    /**
     * Records the playback position on the derived question with this ID. An unknown ID leaves the
     * list unchanged, but the state is still republished.
     */
    private fun pauseOrCompleteAudio(quID: Int, duration: Long) {
        val list = uiState.value.currentVarietalQuList.toMutableList()
        val targetIndex = list.indexOfFirst { it.quID == quID }
        if (targetIndex >= 0) list[targetIndex] = list[targetIndex].copy(recordSeek = duration)
        LogUtil.i("PauseWTF", "$quID -> $duration")
        uiState.value = uiState.value.copy(currentVarietalQuList = list.toList())
    }

    /**
     * Same as the ID variant, but it matches on the stored decline voice path and updates only the
     * first item with that path.
     */
    private fun pauseOrCompleteAudioByPath(path: String, duration: Long) {
        val list = uiState.value.currentVarietalQuList.toMutableList()
        val targetIndex = list.indexOfFirst { it.declineVoicePath == path }
        if (targetIndex >= 0) list[targetIndex] = list[targetIndex].copy(recordSeek = duration)
        uiState.value = uiState.value.copy(currentVarietalQuList = list.toList())
    }

    /**
     * Both dialogs close and loading starts before the request. Loading always returns to Idle
     * afterwards, including after an exception.
     */
    private fun submitDeclineText(text: String) {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(
                isShowTextDialog = false, isShowRecordDialog = false,
                loadingSubmitState = LoadingState.Loading()
            )

            val list = uiState.value.currentVarietalQuList.toMutableList()
            // The target comes from currentSubmitQuID. After a hide event it is -1, which matches
            // no item, so nothing is sent and only the list is republished.
            val targetIndex = list.indexOfFirst { it.quID == uiState.value.currentSubmitQuID }
            if (targetIndex >= 0) {
                val original = list[targetIndex]

                try {
                    // A question without a review ID gets a new review keyed by its original and
                    // extend IDs. One that already has a review ID is edited through that ID.
                    val response = if (original.trainingReviewID == null) {
                        ApiResourceManager.auditSubmitDecline(original.originQuID, original.extendID, text)
                    } else {
                        ApiResourceManager.auditEditDecline(original.trainingReviewID, text)
                    }
                    if (response.isSuccess) {
                        // The review ID returned by the server is kept only when none existed.
                        // auditResult 2 is the value set on both decline paths. The voice fields
                        // are cleared so that only the text reason remains.
                        list[targetIndex] = list[targetIndex].copy(
                            trainingReviewID = if (list[targetIndex].trainingReviewID == null) response.data else list[targetIndex].trainingReviewID,
                            auditResult = 2, declineText = text, declineVoicePath = null, declineVoiceMillis = 0L
                        )

                        sendSuccess("拒绝原因已提交")
                    } else {
                        sendError(response)
                    }
                } catch (e: Exception) {
                    sendError(e)
                }
            }

            // Writes the edited list back to the cache under its original question ID, so paging
            // away and back shows the result. An empty list is skipped.
            list.firstOrNull()?.let { cacheVarietalQu.put(it.originQuID, list.toList()) }
            uiState.value = uiState.value.copy(
                currentSubmitQuID = -1,
                currentVarietalQuList = list.toList(),
                loadingSubmitState = LoadingState.Idle()
            )
        }
    }

    /**
     * Uploads the recording file first, then submits the returned URL as the decline reason. The
     * local path and full millis are what is stored for playback.
     */
    private fun submitDeclineRecord(audioPath: String, audioMillis: Long) {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(
                isShowTextDialog = false, isShowRecordDialog = false,
                loadingSubmitState = LoadingState.Loading()
            )

            // Integer division truncates, so 2500 ms is sent as 2 while the entity keeps 2500.
            val voiceMillis = (audioMillis / 1000L).toInt()
            val list = uiState.value.currentVarietalQuList.toMutableList()
            val targetIndex = list.indexOfFirst { it.quID == uiState.value.currentSubmitQuID }
            if (targetIndex >= 0) {
                val original = list[targetIndex]

                // A blank path stops before any upload. Loading is reset, but the list is not
                // republished.
                if (audioPath.isBlank()) {
                    uiState.value = uiState.value.copy(loadingSubmitState = LoadingState.Idle())
                    sendError("无法找到录音文件")
                    return@launch
                }
                val uploadResponse = ApiQaManager.uploadFile(File(audioPath))
                // On upload failure the error is shown, the submit target is reset and loading ends.
                if (!uploadResponse.isSuccess) {
                    sendError(uploadResponse)
                    uiState.value = uiState.value.copy(currentSubmitQuID = -1, loadingSubmitState = LoadingState.Idle())
                    return@launch
                }
                // Same create-versus-edit choice as the text path, this time with the uploaded
                // file URL and the truncated length.
                val response = if (original.trainingReviewID != null) {
                    ApiResourceManager.auditEditDecline(original.trainingReviewID, uploadResponse.data!!.url, voiceMillis)
                } else {
                    ApiResourceManager.auditSubmitDecline(original.originQuID, original.extendID, uploadResponse.data!!.url, voiceMillis)
                }
                if (response.isSuccess) {
                    // The text reason is cleared and the voice fields are set, so a decline holds
                    // either text or a recording, never both.
                    list[targetIndex] = list[targetIndex].copy(
                        trainingReviewID = if (list[targetIndex].trainingReviewID == null) response.data else list[targetIndex].trainingReviewID,
                        auditResult = 2, declineText = null, declineVoicePath = audioPath, declineVoiceMillis = audioMillis
                    )

                    sendSuccess("拒绝原因已提交")
                } else {
                    sendError(response)
                }

            }

            // As in the text path, the edited list goes back to the cache and the submit target is
            // reset. The record dialog flag is cleared again here.
            list.firstOrNull()?.let { cacheVarietalQu.put(it.originQuID, list.toList()) }
            uiState.value = uiState.value.copy(
                currentSubmitQuID = -1,
                isShowRecordDialog = false,
                currentVarietalQuList = list.toList(),
                loadingSubmitState = LoadingState.Idle()
            )
        }
    }

    /**
     * Unlike the decline paths, the target comes from the event itself rather than from
     * currentSubmitQuID, so no dialog is needed first.
     */
    private fun submitAccept(quID: Int) {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(loadingSubmitState = LoadingState.Loading())

            val list = uiState.value.currentVarietalQuList.toMutableList()
            val targetIndex = list.indexOfFirst { it.quID == quID }
            if (targetIndex >= 0) {
                val original = list[targetIndex]

                // A question with an existing review is accepted by review ID. Otherwise it is
                // accepted by its original and extend IDs.
                val response = if (original.trainingReviewID != null) {
                    ApiResourceManager.auditSubmitAccept(original.trainingReviewID)
                } else {
                    ApiResourceManager.auditSubmitAccept(original.originQuID, original.extendID)
                }
                if (response.isSuccess) {
                    // A null response body keeps the current review ID, and a non-null body
                    // replaces it. Both branches set auditResult 1 and clear every decline reason.
                    if (response.data == null) list[targetIndex] = list[targetIndex].copy(
                        auditResult = 1, declineText = null, declineVoicePath = null, declineVoiceMillis = 0L
                    )
                    else list[targetIndex] = list[targetIndex].copy(
                        trainingReviewID = response.data,
                        auditResult = 1, declineText = null, declineVoicePath = null, declineVoiceMillis = 0L
                    )
                } else {
                    sendError(response)
                }

            }

            // Caches and republishes the list even when the request failed. In that case the list
            // holds the unchanged items.
            list.firstOrNull()?.let { cacheVarietalQu.put(it.originQuID, list.toList()) }
            uiState.value = uiState.value.copy(
                currentVarietalQuList = list.toList(),
                loadingSubmitState = LoadingState.Idle()
            )
        }
    }

    private fun handleRecord(quID: Int) {
    }
}
