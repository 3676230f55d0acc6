package com.selrito.jzjx.commonlib.vm.mark

import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.storage.cache.ProfileCache
import com.selrito.jzjx.commonlib.data.entity.MarkPagePayloadEntity
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MarkVM : AbstractMarkVM() {
    fun dispatchMark(intent: MarkIntent) {
        when (intent) {
            is MarkIntent.ClearMarkCache -> {
                // Mode 1 keeps its cached detail on the server; other modes delete the cached
                // entity's detail, with -1, "" and 0 standing in for missing exam, question or
                // teacher values.
                if (internalState.value.mode != 1) {
                    viewModelScope.launch {
                        cacheNewEntity?.let { entity ->
                            ApiMarkManager.markRemoveDetail(
                                examPaperId = markInfo?.examPaperId ?: -1,
                                questionNum = markInfo?.questionNum ?: "",
                                stuID = entity.stuID,
                                teacherID = ProfileCache.userProfile?.teacherId ?: 0,
                                markRole = entity.markRole,
                                detailId = markInfo?.getSheetDetailID(internalState.value.currentQuestionNum)
                                    ?: -1,
                            )
                        }
                    }
                }
            }

            is MarkIntent.RefreshPaperPayload -> {
                // Nothing to redraw when the paper has neither remarks nor points.
                if (paperState.value?.sourceRemarkList.isNullOrEmpty()
                    && paperState.value?.sourcePointList.isNullOrEmpty()
                ) {
                    return
                }
                // Remarks already have their drawn marks, so a refresh would only repeat them.
                if (paperState.value?.sourceRemarkList.isNullOrEmpty().not()
                    && paperState.value?.markOriginList.isNullOrEmpty().not()
                ) {
                    return
                }
                // Points already have score boxes, so the payload is skipped for the same reason.
                if (paperState.value?.sourcePointList.isNullOrEmpty().not()
                    && paperState.value?.scoreBoxList.isNullOrEmpty().not()
                ) {
                    return
                }
                viewModelScope.launch {
                    // The payload carries only marks and score boxes so the page can update them
                    // without rebuilding the whole entity.
                    paperRefreshPayload(
                        index = intent.position,
                        entity = intent.entity,
                        payload = MarkPagePayloadEntity.Marks(
                            markList = intent.entity.markOriginList,
                            scoreBoxList = intent.entity.scoreBoxList,
                        ),
                    )
                }
            }

            is MarkIntent.LoadingImage -> {
                loadingState.value = loadingState.value.copy(isLoading = intent.isLoading)
            }

            is MarkIntent.ShowTagPanel -> {
                legacyTagState.value = legacyTagState.value.copy(isShow = intent.isShow)
            }

            is MarkIntent.ConfirmTag -> {
                viewModelScope.launch {
                    if (loadingState.value.isMarkingTag) return@launch
                    // The isMarkingTag flag set before any suspension makes a second ConfirmTag a
                    // no-op until this one finishes; it is reset at the end of the coroutine, so
                    // an exception thrown by a call in between would leave it set.
                    loadingState.value = loadingState.value.copy(isMarkingTag = true)
                    legacyTagState.value = legacyTagState.value.copy(isShow = false)
                    // Item-score marking tags the whole question from markInfo; otherwise the
                    // sub-question currently being marked is tagged.
                    val questionNum = if (internalState.value.isItemScore) {
                        markInfo?.questionNum ?: ""
                    } else {
                        internalState.value.currentQuestionNum
                    }
                    // Assumes the visible page is a MarkEntity; any other page type throws here.
                    val stuID = (paperState.value!! as MarkPagerEntity.MarkEntity).stuID
                    val markRole = (paperState.value!! as MarkPagerEntity.MarkEntity).markRole
                    val signTag = legacyTagState.value.signTagList.find { it.isSelected }
                    val warnTag = legacyTagState.value.warnTagList.find { it.isSelected }
                    val onComplete: suspend () -> Unit = {
                        if ((paperState.value!! as MarkPagerEntity.MarkEntity).tagClassic != signTag?.typeID) {
                            val signTagResponse = if (signTag == null) {
                                ApiMarkManager.markClearTag(
                                    examPaperId = markInfo?.examPaperId ?: -1,
                                    questionNum = questionNum,
                                    stuID = stuID,
                                    markRole = markRole,
                                    detailId = markInfo?.getSheetDetailID(internalState.value.currentQuestionNum)
                                        ?: -1,
                                )
                            } else {
                                ApiMarkManager.markTag(
                                    examPaperId = markInfo?.examPaperId ?: -1,
                                    questionNum = questionNum,
                                    stuID = stuID,
                                    markRole = markRole,
                                    tagKey = signTag.typeID,
                                    detailId = markInfo?.getSheetDetailID(internalState.value.currentQuestionNum)
                                        ?: -1,
                                )
                            }
                            if (signTagResponse.isSuccess) {
                                val currentEntity = paperState.value!! as MarkPagerEntity.MarkEntity
                                // indexOf relies on the current paper still being present in
                                // cacheMarkPagerEntityList; if it is not, paperRefresh receives
                                // -1.
                                val index = cacheMarkPagerEntityList.indexOf(currentEntity)
                                paperRefresh(
                                    index = index,
                                    entity = currentEntity.copy(tagClassic = signTag?.typeID),
                                    orApply = 11,
                                )
                            }
                        }
                    }
                    // A warn tag goes through markWarnTag instead of the sign-tag path when it
                    // differs from the paper's current warn tag, or matches it while tagSolve is
                    // non-zero; only otherwise does onComplete run the sign-tag update.
                    if (warnTag != null && (paperState.value!! as MarkPagerEntity.MarkEntity).tagWarn != warnTag.typeID) {
                        markWarnTag(questionNum, stuID, warnTag.typeID)
                    } else if (warnTag != null
                        && (paperState.value!! as MarkPagerEntity.MarkEntity).tagWarn == warnTag.typeID
                        && (paperState.value!! as MarkPagerEntity.MarkEntity).tagSolve != 0
                    ) {
                        markWarnTag(questionNum, stuID, warnTag.typeID)
                    } else {
                        onComplete()
                    }
                    loadingState.value = loadingState.value.copy(isMarkingTag = false)
                }
            }

            is MarkIntent.ClickTag -> {
                legacyTagState.value = legacyTagState.value.copy(
                    isShow = false,
                    signTagList = legacyTagState.value.signTagList.run {
                        // Sign and warn lists are handled independently: a click on one list
                        // leaves the other untouched.
                        if (intent.isWarn) {
                            this@run
                        } else {
                            // Single-select toggle: the clicked tag flips and every other tag in
                            // the list is deselected, so tapping the selected tag again leaves
                            // none selected.
                            this@run.map { entity ->
                                entity.copy(isSelected = if (entity.typeID == intent.tagID) !entity.isSelected else false)
                            }
                        }
                    },
                    warnTagList = legacyTagState.value.warnTagList.run {
                        if (intent.isWarn) {
                            this@run.map { entity ->
                                entity.copy(isSelected = if (entity.typeID == intent.tagID) !entity.isSelected else false)
                            }
                        } else {
                            this@run
                        }
                    },
                )
            }

            is MarkIntent.ClickAnnotationScore -> {
                // The panel list is mutated in place; at most one score entry ends up selected,
                // matching by score value, so the first entry with an equal score wins.
                val list = scorePanelList
                val selectIndex = list.indexOfFirst { it is MarkingPanelEntity.ScoreEntity && it.isSelected }
                if (selectIndex >= 0) {
                    val selectEntity = list[selectIndex] as MarkingPanelEntity.ScoreEntity
                    list[selectIndex] = selectEntity.copy(isSelected = false)
                }
                val clickEntityIndex = list.indexOfFirst { it is MarkingPanelEntity.ScoreEntity && it.score == intent.entity.score }
                if (clickEntityIndex >= 0) {
                    val clickEntity = list[clickEntityIndex] as MarkingPanelEntity.ScoreEntity
                    list[clickEntityIndex] = clickEntity.copy(isSelected = true)
                }
            }

            is MarkIntent.ClickAnnotationSwitch ->
                internalState.value = internalState.value.copy(isAnnotationPlus = !internalState.value.isAnnotationPlus)

            is MarkIntent.UnselectMarkAnnotation -> {
                // Repeats until no score entry is selected, deselecting one per pass, so several
                // stray selections are all cleared.
                while (scorePanelList.isNotEmpty()
                    && scorePanelList.find { it is MarkingPanelEntity.ScoreEntity && it.isSelected } != null
                ) {
                    val selectIndex = scorePanelList.indexOfFirst { it is MarkingPanelEntity.ScoreEntity && it.isSelected }
                    if (selectIndex >= 0) {
                        val selectEntity = scorePanelList[selectIndex] as MarkingPanelEntity.ScoreEntity
                        scorePanelList[selectIndex] = selectEntity.copy(isSelected = false)
                    }
                }
            }

            is MarkIntent.ClickClass -> {
                classState.value = classState.value.copy(
                    classList = classState.value.classList.map { entity ->
                        if (entity.classNum == intent.classNum) {
                            entity.copy(isExpand = !entity.isExpand)
                        } else {
                            entity
                        }
                    },
                )
            }

            is MarkIntent.RefreshClass ->
                viewModelScope.launch {
                    // The 300 ms delay lets the expand/collapse finish before changeSign flips;
                    // the flag's value carries no meaning, only its change triggers observers.
                    delay(300)
                    classState.value = classState.value.copy(changeSign = !classState.value.changeSign)
                }

            is MarkIntent.ConfirmPaper -> {
                // getOrNull makes an out-of-range position a no-op, as is a page that is not a
                // MarkEntity.
                val entity = cacheMarkPagerEntityList.getOrNull(intent.position)
                if (entity is MarkPagerEntity.MarkEntity) {
                    confirmPaper(
                        entity = entity,
                        action = intent.action,
                    )
                }
            }

            is MarkIntent.ClickBind -> {
                // The question number must be set before the title and panel are rebuilt, since
                // both read it.
                internalState.value = internalState.value.copy(currentQuestionNum = intent.questionNum)
                refreshTitle(name = 7)
                refreshPanel()
            }

            is MarkIntent.ShowBindScoreFlash -> {
                // An empty list resets the flash-score entries before the panel is shown.
                refreshFlashScore(emptyList())
                legacyFlashScoreState.value = legacyFlashScoreState.value.copy(isShow = true)
            }

            is MarkIntent.ShowScoreBox -> {
                scoreBoxState.value = scoreBoxState.value.copy(
                    scoreBoxRegion = intent.scoreBoxRegion,
                    isShow = intent.isShow,
                )
            }

            is MarkIntent.DrawingMarking ->
                loadingState.value = loadingState.value.copy(isDrawing = intent.isDrawing)
            is MarkIntent.EditRemarkScore -> {
                (paperState.value as? MarkPagerEntity.MarkEntity)?.quList?.forEach { entity ->
                    entity.editRemarkArbitration = true
                    // Every question is opened for arbitration editing, but only the listed ones
                    // lose their temporary score and must be rescored.
                    if (intent.questionNumList.contains(entity.questionNum)) {
                        entity.tempScore = null
                    }
                }
                (paperState.value as? MarkPagerEntity.MarkEntity)?.also { entity ->
                    entity.markDrawableList.clear()
                    // Drawn marks are reset to the originals, discarding unsaved strokes.
                    entity.markDrawableList.addAll(entity.markOriginList)
                }
                // Bind data is refreshed after scores are cleared so the cleared state is what
                // gets bound.
                refreshBindData()
                remarkWarnDialogState.value = remarkWarnDialogState.value.copy(isShow = false)
                legacyFlashScoreState.value = legacyFlashScoreState.value.copy(isShow = false)
                changeNotScoreQuestion()
            }
            is MarkIntent.KeepRemarkScore -> {
                (paperState.value as? MarkPagerEntity.MarkEntity)?.quList?.forEach { entity ->
                    if (intent.questionNumList.contains(entity.questionNum)) {
                        // Listed questions keep their remark score and leave arbitration editing
                        // before the score is committed.
                        entity.editRemarkArbitration = false
                    }
                }
                remarkWarnDialogState.value = remarkWarnDialogState.value.copy(isShow = false)
                commitScore()
            }
        }
    }

}
