package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.MarkPreferences
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.timer.Timer
import com.jalrenex.lib.util.timer.TimerListener
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.drive.mark.LegacyClassEntity
import com.selrito.jzjx.commonlib.drive.mark.LegacyCommonScoreEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkSettingIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * View model for the marking screen that handles setting and panel intents, common-score toggles,
 * the optional-question correction flow and the debug auto-marking timer, with all state held in
 * the base class.
 */
class MarkVM : AbstractMarkVM() {
    private val autoTimer = Timer()

    fun dispatchSetting(intent: MarkSettingIntent) {
        when (intent) {
            is MarkSettingIntent.ClickPanelPosition -> {
                // A position option of 0 clears every style selection. Otherwise a style is
                // selected unless it is option 1 while the orientation is 1; for example, position
                // 2 in orientation 1 selects every style except option 1.
                val styleList = panelStyleList.map {
                    it.copy(
                        isSelected = if (intent.optionID == 0)
                            false
                        else it.optionID != 1 || internalState.value.orientation != 1
                    )
                }
                panelStyleList.clear()
                panelStyleList.addAll(styleList)
                internalState.value = internalState.value.copy(
                    panelPosition = intent.optionID
                )
            }

            is MarkSettingIntent.ClickPanelSize -> internalState.value = internalState.value.copy(
                panelSize = intent.optionID
            )

            is MarkSettingIntent.ClickPanelStyle -> internalState.value = internalState.value.copy(
                panelStyle = intent.optionID
            )

            is MarkSettingIntent.SwitchIsAutoCommit -> internalState.value = internalState.value.copy(
                isAutoCommit = intent.isAutoCommit
            )

            is MarkSettingIntent.SwitchMarkingType -> {
                internalState.value = internalState.value.copy(
                    markingType = intent.markingType
                )
                // 切换阅卷模式后清理之前的面板数据
                scorePanelList.clear()
                refreshPanel()
            }

            is MarkSettingIntent.SwitchOrientation -> {
                // Orientation 1 always resets the panel style to 0; any other orientation keeps
                // the style the user chose.
                var panelStyle = internalState.value.panelStyle
                if (intent.orientation == 1) {
                    panelStyle = 0
                }
                // In orientation 0 every style follows whether the panel position is 1. In
                // orientation 1 only style 0 can be selected, and only while the position is 1.
                val styleList = panelStyleList.map { style ->
                    if (intent.orientation == 0)
                        style.copy(
                            isSelected = internalState.value.panelPosition == 1
                        )
                    else style.copy(
                        isSelected = internalState.value.panelPosition == 1 && style.optionID == 0
                    )
                }
                panelStyleList.clear()
                panelStyleList.addAll(styleList)
                internalState.value = internalState.value.copy(
                    orientation = intent.orientation,
                    panelStyle = panelStyle
                )
            }

            is MarkSettingIntent.AutoMode -> legacyDebugState.value = legacyDebugState.value.copy(
                isOpen = intent.isOpen
            )

            is MarkSettingIntent.StartAutoMode -> {
                legacyDebugState.value = legacyDebugState.value.copy(
                    isRun = intent.isStart
                )
                // Each start registers the listener again; on every tick one random score from the
                // current panel is marked, and nothing happens when the panel has no score
                // entries.
                if (intent.isStart) {
                    // 开启自动阅卷
                    autoTimer.start()
                    autoTimer.setListener(object : TimerListener {
                        override fun onStart() {
                        }

                        override fun onPause() {
                        }

                        override fun onTick(totalTime: Long) {
                            val scoreList = scorePanelList.filterIsInstance<MarkingPanelEntity.ScoreEntity>()
                            val randomScore = scoreList.randomOrNull()
                            randomScore?.run {
                                markScoreV2(score)
                            }
                        }

                        override fun onStop() {
                        }
                    })
                } else autoTimer.stop()
            }

            is MarkSettingIntent.ClickCommonScore -> {
                // The toggle applies only when the question has a Score entry containing the
                // clicked score; any other click leaves the list and the stored preferences
                // unchanged.
                val index = commonScoreList.indexOfFirst {
                    it is LegacyCommonScoreEntity.Score && it.questionNum == intent.questionNum
                }
                if (index >= 0) {
                    val commonScore =
                        (commonScoreList[index] as LegacyCommonScoreEntity.Score).scoreList.toMutableList()
                    val childIndex = commonScore.indexOfFirst {
                        it.score == intent.score
                    }
                    if (childIndex >= 0) {
                        commonScore[childIndex] = commonScore[childIndex].copy(
                            isSelected = !commonScore[childIndex].isSelected
                        )
                        commonScoreList[index] =
                            (commonScoreList[index] as LegacyCommonScoreEntity.Score).copy(
                                scoreList = commonScore
                            )
                        // Saves the selected scores as a comma-separated string, for example
                        // "1,2.5", keyed by the exam paper ID, or by -1 when no mark info is
                        // loaded.
                        MarkPreferences.instance().setCommonScore(
                            examID = markInfo?.examPaperId ?: -1,
                            questionNum = intent.questionNum,
                            scores = commonScore.filter { it.isSelected }
                                .joinToString(",") { it.score.toString() }
                        )
                    }
                }
                // Unit makes this branch evaluate to a value of the same type as the assignment
                // branches.
                Unit
            }

            is MarkSettingIntent.ClickOptionalQu -> {
                (paperState.value!! as MarkPagerEntity.MarkEntity).apply {
                    // 选中题号，展示选中题号
                    optionalQuestionNum = intent.questionNum
                    // Sets the optional question number on the current paper and opens the dialog
                    // for it; the current paper must be a MarkEntity, or the cast fails.
                    legacyOptionalState.value = legacyOptionalState.value.copy(
                        isShowOptionalDialog = true,
                        dialogQuestionNum = intent.questionNum,
                    )
                }
            }

            is MarkSettingIntent.CloseOptionalQuDialog -> {
                viewModelScope.launch {
                    // Guards against a second close arriving while the first is still running; the
                    // flag is cleared only at the end of this coroutine, so an early return
                    // further down would leave it set.
                    if (loadingState.value.isHandlingQu) return@launch
                    loadingState.value = loadingState.value.copy(
                        isHandlingQu = true
                    )
                    legacyOptionalState.value = legacyOptionalState.value.copy(
                        isConfirmed = false
                    )
                    val mode = internalState.value.mode
                    if (mode == 4) {
                        // 指派模式：移除当前学生及其试卷后切换下一份
                        // 获取当前的学生id
                        val stuID = (paperState.value!! as MarkPagerEntity.MarkEntity).stuID
                        val currentList = classState.value.classMarkList.toMutableList()
                        val currentClassList = classState.value.classList.toMutableList()
                        val currentStuList = classState.value.stuList.toMutableList()
                        val currentClassNum = currentList.indexOfFirst {
                            it is LegacyClassEntity.StuEntity
                                    && it.stuID == stuID
                        }.let { index ->
                            if (index >= 0) {
                                val item = currentList[index] as LegacyClassEntity.StuEntity
                                currentList.removeAt(index)
                                item.classNum
                            } else null
                        }
                        // Uses the paper's position in the cache rather than currentPaperIndex, so
                        // the removal still works when the two differ; a paper not found in the
                        // cache is skipped.
                        val paperIndex = cacheMarkPagerEntityList.indexOf(paperState.value!!)
                        if (paperIndex >= 0) {
                            paperRemove(paperIndex, paperState.value!!)
                        }
                        val stuIndex = currentStuList.indexOfFirst { it.stuID == stuID }
                        if (stuIndex >= 0) {
                            currentStuList.removeAt(stuIndex)
                        }
                        // 该班级下已无其他学生时，同时移除班级
                        if (!currentClassNum.isNullOrBlank()) {
                            if (currentList.none {
                                    it is LegacyClassEntity.StuEntity && it.classNum == currentClassNum
                                }) {
                                val classIndex = currentList.indexOfFirst {
                                    it is LegacyClassEntity.ClassEntity && it.classNum == currentClassNum
                                }
                                if (classIndex >= 0) {
                                    currentList.removeAt(classIndex)
                                }
                                val classListIndex = currentClassList.indexOfFirst {
                                    it.classNum == currentClassNum
                                }
                                if (classListIndex >= 0) {
                                    currentClassList.removeAt(classListIndex)
                                }
                            }
                        }
                        // The three lists are copied, edited and written back in one state update,
                        // so observers never see the student removed from one list and not from
                        // the others.
                        classState.value = classState.value.copy(
                            classMarkList = currentList,
                            classList = currentClassList,
                            stuList = currentStuList
                        )
                        // The next paper is loaded only after the class state has been written, so
                        // it is chosen from the lists with the current student already gone.
                        nextPaper(false)
                        uiDrive.postValue(0)
                    } else if (internalState.value.mode == 1) {
                        val paperIndex = currentPaperIndex
                        if (paperIndex >= 0) {
                            val recallEntity = genRecallEntityNext(paperIndex)
                            if (ClientUtil.isDebug())
                                Log.i("WTFIndex", "回评题：$paperIndex | $recallEntity")
                            if (recallEntity == null) {
                                finishMarking(false, "调整后该小题下已无试题，点击确认返回列表", 34)
                                loadingState.value = loadingState.value.copy(
                                    isLoadingPaper = false
                                )
                            } else {
                                paperRefresh(paperIndex, recallEntity, 12)
                                uiDrive.postValue(0)
                            }
                        }
                    } else {
                        (paperState.value as MarkPagerEntity.MarkEntity?).run {
                            if (this != null && isRecall) {
                                // 计算当前的index
                                // 获取当前的学生
                                val currentIndex = this@MarkVM.currentPaperIndex
                                val stuID = (paperState.value!! as MarkPagerEntity.MarkEntity).stuID
                                if (ClientUtil.isDebug())
                                    Log.i("WTFIndex", "正在处理：$currentIndex")
                                if (currentIndex < 0) return@run
                                // The following entry is read before any removal; once the current
                                // paper is taken out, the entries after it shift down by one.
                                val preEntity = cacheMarkPagerEntityList.getOrNull(currentIndex - 1)
                                val nextEntity = cacheMarkPagerEntityList.getOrNull(currentIndex + 1)
                                // The count never goes below zero.
                                if (readCount != 0)
                                    readCount--
                                paperRemove(currentIndex, paperState.value!!)
                                // These short pauses split the removals from the refresh that
                                // follows, so each list change is posted on its own.
                                delay(50L)
                                // 下一份是同一学生的回评试卷时一并移除
                                if (nextEntity is MarkPagerEntity.MarkEntity) {
                                    val item = nextEntity.quList.firstOrNull()
                                    if (item != null && item.isRemark == 1 && nextEntity.stuID == stuID) {
                                        // Removes at currentIndex again, not currentIndex + 1,
                                        // because the earlier removal has already shifted this
                                        // entry into that slot.
                                        paperRemove(currentIndex, nextEntity)
                                    }
                                }
                                delay(50L)
                                // A following recall paper takes over the freed slot; otherwise a
                                // new paper is fetched for the current question, and when none is
                                // left the marking ends.
                                if (nextEntity is MarkPagerEntity.MarkEntity && nextEntity.isRecall) {
                                    if (ClientUtil.isDebug())
                                        Log.i("WTFIndex", "isRecall:$currentIndex")
                                    paperRefresh(currentIndex, nextEntity, 7863)
                                } else {
                                    if (ClientUtil.isDebug())
                                        Log.i("WTFIndex", "notRecall:$currentIndex")
                                    val newEntity = genNewMarkEntity(
                                        internalState.value.questionNum,
                                        examGroup = "指派回评后拿新题"
                                    )
                                    if (newEntity == null) {
                                        finishMarking(false, "调整后该小题下已无试题，点击确认返回列表", 39)
                                    } else {
                                        paperRefresh(currentIndex, newEntity, 19)
                                    }
                                }
                                uiDrive.postValue(0)
                            } else {
                                val currentIndex =
                                    cacheMarkPagerEntityList.indexOf(paperState.value!!)
                                val newEntity = genNewMarkEntity(
                                    internalState.value.questionNum,
                                    examGroup = "指派新题后拿新题"
                                )
                                if (ClientUtil.isDebug())
                                    Log.i("PageReceiver", "拿新题 -> ${newEntity?.uid}")
                                if (newEntity == null) {
                                    finishMarking(false, "调整后该小题下已无试题，点击确认返回列表", 37)
                                    // With no new paper there is nothing to refresh, so the rest
                                    // of this branch is skipped.
                                    return@run
                                }
                                if (ClientUtil.isDebug())
                                    Log.i("PageReceiver", "触发刷新")
                                paperRefresh(currentIndex, newEntity, 13)
                                uiDrive.postValue(0)
                            }
                        }
                    }
                    // Runs after every branch, including the early return inside run, so the mark
                    // tag is refreshed and the handling flag is cleared in every case.
                    refreshMarkTag()
                    loadingState.value = loadingState.value.copy(
                        isHandlingQu = false
                    )
                }
            }

            is MarkSettingIntent.ShowOptionalQuDialog -> {
                // The dialog cannot be shown or hidden while a correction request is loading.
                if (legacyOptionalState.value.loadingState == LoadingState.LOADING) return
                legacyOptionalState.value = legacyOptionalState.value.copy(
                    isShowOptionalDialog = intent.isShow,
                    loadingState = if (intent.isShow) {
                        // Opening the dialog keeps the current loading state, and closing it
                        // resets the state to idle.
                        legacyOptionalState.value.loadingState
                    } else LoadingState.IDLE
                )
            }

            is MarkSettingIntent.ConfirmOptionalQu -> {
                viewModelScope.launch {
                    // Only one correction request can be in flight; a repeated confirm during
                    // loading does nothing.
                    if (legacyOptionalState.value.loadingState == LoadingState.LOADING) return@launch
                    legacyOptionalState.value = legacyOptionalState.value.copy(
                        loadingState = LoadingState.LOADING
                    )
                    val dialogQuestionNum = legacyOptionalState.value.dialogQuestionNum
                    // 调用选做题纠错接口
                    val data = ApiMarkManager.markOptionalHandle(
                        examPaperID = markInfo?.examPaperId ?: -1,
                        examGroup = (paperState.value!! as MarkPagerEntity.MarkEntity).examGroup,
                        stuID = (paperState.value!! as MarkPagerEntity.MarkEntity).stuID,
                        oldQuestionNum = dialogQuestionNum,
                        oldSheetDetailID = markInfo?.getSheetDetailID(dialogQuestionNum) ?: -1,
                        newSheetDetailID = markInfo?.getSheetDetailID(dialogQuestionNum) ?: -1,
                        assignQuestionNum = if ((paperState.value!! as MarkPagerEntity.MarkEntity).isRecall)
                            internalState.value.currentQuestionNum
                        else null,
                        false,
                        markCount = 1
                    )
                    if (ClientUtil.isDebug())
                        Log.i("PageReceiver", "纠错 -> ${data.isSuccess}")
                    if (data.isSuccess) {
                        // On success the confirmed flag is set and the dialog question number is
                        // emptied; the close flow resets the confirmed flag again.
                        legacyOptionalState.value = legacyOptionalState.value.copy(
                            isShowOptionalDialog = false,
                            isConfirmed = true,
                            dialogQuestionNum = "",
                            loadingState = LoadingState.SUCCESS
                        )
                    } else {
                        ToastCompose.showShort(getApplication<Application>(), data.msg ?: "题号纠错失败")
                        legacyOptionalState.value = legacyOptionalState.value.copy(
                            isShowOptionalDialog = false,
                            loadingState = LoadingState.IDLE
                        )
                    }
                }
            }

        }
    }
}
