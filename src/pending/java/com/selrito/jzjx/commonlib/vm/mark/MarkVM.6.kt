package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.local.mark.MarkCommitParam
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.data.local.mark.MarkDrawableParam
import com.selrito.jzjx.commonlib.drive.mark.LegacyBindEntity
import com.selrito.jzjx.commonlib.enums.MarkingInfo
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import com.selrito.jzjx.commonlib.ui.activity.mark.MarkedEditEvent
import com.selrito.jzjx.commonlib.ui.activity.mark.MarkedEvent
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkDrawable
import com.selrito.jzjx.commonlib.utils.displayQuNumber
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Scoring view model: validates the current paper's question scores, builds one commit entry per
 * question and submits them, then moves to the next paper.
 */
class MarkVM(application: Application, mark: MarkCompareDiffUtil) : AbstractMarkVM(application, mark) {

    /**
     * The last submitted parameter list and the time it was sent, used to drop an identical
     * resubmission within 2 seconds.
     */
    private var commitParams: List<MarkCommitParam>? = null
    private var commitTime: Long = 0

    /**
     * 提交分数
     */
    fun commitScore(@MarkingInfo.CommitScoreIntent intent: Int) {
        if (ClientUtil.isDebug) {
            Log.i("ScoreV2WTF", "提交分数：$intent")
        }
        // Ignore the call while a commit is in flight. The flag is only set further down, after
        // the remark-limit check.
        if (loadingState.value.isCommittingScore) {
            return
        }
        viewModelScope.launch {
            // In mode 4, a student marked disabled in the class list cannot be scored, so the call
            // does nothing.
            if (internalState.value.mode == 4) {
                if (classState.value.stuList.find { it.stuID == paperState.value?.stuID }?.isEnabled == false) {
                    return@launch
                }
            }

            //检查复评超限异常
            val overRemarkQuestionList = overRemarkQuestionList()
            // If any question exceeds the remark error limit, show the warning dialog instead of
            // committing. Missing values are shown as -1.0.
            if (overRemarkQuestionList.isNotEmpty()) {
                remarkWarnDialogState.value = remarkWarnDialogState.value.copy(
                    isShow = true,
                    questionNumList = overRemarkQuestionList.map { it.questionNum },
                    originScoreList = overRemarkQuestionList.map { it.originScore ?: -1.0 },
                    tempScoreList = overRemarkQuestionList.map { it.tempScore ?: -1.0 },
                    remarkErrScoreList = overRemarkQuestionList.map { it.remarkErrScore ?: -1.0 },
                )
                loadingState.value = loadingState.value.copy(isCommittingScore = false)
                return@launch
            }

            loadingState.value = loadingState.value.copy(isCommittingScore = true)

            if (ClientUtil.isDebug) {
                Log.i("ScoreWTF", "开始打分 ${cacheMarkPagerEntityList.indexOf(paperState.value!!)}")
            }

            //检查小题分
            if (internalState.value.isItemScore) {
                // Item scoring is rejected when there are no questions, when every question is
                // edited but has no temporary score, or when no question has any score.
                if (paperState.value!!.quList.isEmpty() ||
                    paperState.value!!.quList.all {
                        it.isEdited && it.tempScore == null
                    } ||
                    paperState.value!!.quList.all {
                        it.tempScore == null && it.studentScore == null
                    }) {
                    ToastCompose.showShort(application, "未打分，请重新打分.")
                    loadingState.value = loadingState.value.copy(isCommittingScore = false)
                    return@launch
                }
                // Each question gets a non-null temporary score. Edited questions keep theirs and
                // unedited ones take the student score, with 0.0 when neither exists. This makes
                // the later studentScore!! unreachable on this path.
                paperState.value?.quList?.forEach {
                    if (it.isEdited) {
                        it.setTempScore(it.tempScore ?: 0.0, false)
                    } else {
                        it.setTempScore(it.studentScore ?: 0.0, false)
                    }
                }
            } else {
                // In marking type 0, any question with no score at all stops the commit with a
                // toast.
                if (internalState.value.markingType == 0) {
                    paperState.value!!.quList.forEach {
                        if (it.tempScore == null && it.studentScore == null) {
                            ToastCompose.showShort(application, "未打分，请重新打分.")
                            loadingState.value = loadingState.value.copy(isCommittingScore = false)
                            return@launch
                        }
                    }
                }

                // For the other types, an unscored question either stops with a toast (type 2) or
                // lets changeNotScoreQuestion handle it. Past this loop, every question has a
                // temporary or student score.
                paperState.value!!.quList.forEach {
                    if (it.tempScore == null && it.studentScore == null) {
                        if (internalState.value.markingType == 2) {
                            if (ClientUtil.isDebug) {
                                Log.i("ScoreWTF", "no score 2")
                            }
                            ToastCompose.showShort(application, "未打分，请重新打分.")
                            loadingState.value = loadingState.value.copy(isCommittingScore = false)
                            return@launch
                        } else {
                            changeNotScoreQuestion()
                            loadingState.value = loadingState.value.copy(isCommittingScore = false)
                            if (ClientUtil.isDebug) {
                                Log.i("ScoreWTF", "no3")
                            }
                            return@launch
                        }
                    }
                }
            }

            val quList = paperState.value!!.quList
            // Find the first question whose score breaks its scoring rule. Step type 1 checks the
            // step length; every other type checks the allowed panel scores.
            val notServingQuestion = quList.find {
                val stepType = markInfo?.getStepType(it.questionNum)
                when (stepType) {
                    1 -> {
                        // A missing or unparseable step falls back to 1.0. Values go through
                        // toString and scale 2 so the remainder is exact decimal arithmetic, not
                        // binary double arithmetic.
                        val stepDetail = BigDecimal(
                            (markInfo?.getStepDetail(it.questionNum)?.toDoubleOrNull() ?: 1.0).toString()
                        ).setScale(2, RoundingMode.HALF_UP)
                        val targetScore =
                            BigDecimal(
                                (it.tempScore ?: it.studentScore ?: 0.0).toString()
                            )
                                .setScale(2, RoundingMode.HALF_UP)
                        val totalScore = BigDecimal((markInfo?.getTotalScore(it.questionNum) ?: 0.0).toString()).setScale(2, RoundingMode.HALF_UP)
                        // Example: with step 0.5, a score of 2.25 leaves a remainder of 0.25, so
                        // it is rejected. The full total score is always accepted even when it is
                        // not a multiple of the step.
                        val isMult = (targetScore % stepDetail).compareTo(BigDecimal.ZERO) != 0
                        targetScore != totalScore && isMult
                    }

                    else -> {
                        val avaScore = markInfo?.getPanelScore(it.questionNum)
                        // When there is no panel score list, the question also counts as not
                        // following its scoring points.
                        if (avaScore?.contains(it.tempScore ?: it.studentScore) != true) {
                            //分数不在给分点里面，提示
                            true
                        } else {
                            false
                        }
                    }
                }
            }
            if (notServingQuestion != null) {
                when (markInfo?.getStepType(notServingQuestion.questionNum)) {
                    1 -> {
                        ToastCompose.showShort(
                            application,
                            displayQuNumber(notServingQuestion.questionNum) + "已设步长，请按照步长打分"
                        )
                    }

                    else -> {
                        ToastCompose.showShort(
                            application,
                            displayQuNumber(notServingQuestion.questionNum) + "本题已设给分点，请按照给分点打分"
                        )
                    }
                }
                loadingState.value = loadingState.value.copy(isCommittingScore = false)
                return@launch
            }

            //过滤出有原始区域的Drawable
            val markDrawableParams = paperState.value!!.markDrawableList.filter {
                it.originRegion != null
            }.map {
                val re = when (it) {
                    is MarkDrawable.StringText -> {
                        it.content
                    }

                    is MarkDrawable.ScoreText -> {
                        it.displayContent
                    }

                    else -> null
                }
                MarkDrawableParam(
                    it.type, internalState.value.currentQuestionNum,
                    "${it.originRegion?.left},${it.originRegion?.top},${it.originRegion?.width()},${it.originRegion?.height()}",
                    re
                )
            }.also {
                if (ClientUtil.isDebug) {
                    Log.i(
                        "RemarkPOS",
                        "提交坐标：${it.joinToString { it.remarksPosition }}"
                    )
                }
            }
            val commitParams = paperState.value!!.quList.map {
                // The delta to the original score decides whether a remark question exceeds its
                // allowed error.
                val score = it.tempScore ?: it.studentScore!!
                val delta = abs(score - (it.originScore ?: 0.0))
                var isRemark = false
                // For remark questions, a requested arbitration always counts as a remark. Without
                // one, it counts only when the delta is greater than the error score (default
                // 0.0), and a null arbitration flag never counts. Non-remark questions follow the
                // paper's recall flag.
                when (it.isRemark) {
                    1 -> {
                        isRemark = when (it.isEditRemarkArbitration) {
                            true -> {
                                //已提请仲裁
                                true
                            }

                            false -> {
                                //未提请仲裁
                                val errorScore = markInfo?.getRemarkErrorScore(it.questionNum) ?: 0.0
                                delta > errorScore
                            }

                            else -> {
                                false
                            }
                        }
                    }

                    else -> {
                        isRemark = paperState.value!!.isRecall
                    }
                }
                MarkCommitParam(
                    if (isRemark) {
                        1
                    } else {
                        0
                    },
                    markInfo?.examPaperId ?: -1,
                    it.questionNum,
                    BigDecimal(score.toString()).setScale(2, RoundingMode.HALF_UP).toDouble(),
                    paperState.value!!.stuID,
                    paperState.value!!.markRole,
                    markInfo?.getSheetDetailID(it.questionNum) ?: -1,
                    markDrawableParams,
                    it.scanRecordId,
                    markInfo?.markType,
                    markInfo?.getPointID(it.questionNum),
                    it.isRemark,
                    if (it.isEditRemarkArbitration == true) BigDecimal(score.toString()).setScale(2, RoundingMode.HALF_UP).toDouble() else null,
                    it.originScore?.let { BigDecimal(it.toString()).setScale(2, RoundingMode.HALF_UP).toDouble() },
                    when (internalState.value.markingType) {
                        // Marking type 0 is sent as 1 and type 2 as 0. Any other type sends null.
                        0 -> {
                            1
                        }

                        2 -> {
                            0
                        }

                        else -> null
                    },
                    if (internalState.value.isAutoCommit) 1 else 0,
                    if (internalState.value.isTestMark) 1 else null,
                )
            }
            //避免重复提交，两次提交间隔不超过 2s，且数据一致的情况下，拦截
            if (System.currentTimeMillis() - commitTime <= 2000
                && !this@MarkVM.commitParams.isNullOrEmpty()
                && this@MarkVM.commitParams == commitParams
            ) {
                loadingState.value = loadingState.value.copy(isLoadingPaper = false, isCommittingScore = false)
                if (ClientUtil.isDebug) {
                    Log.i("CommitRepeat", "拦截重复批阅")
                }
                return@launch
            }
            // Time and parameters are recorded before the request, so a failed request followed by
            // an immediate identical retry is also dropped.
            this@MarkVM.commitTime = System.currentTimeMillis()
            this@MarkVM.commitParams = commitParams

            // The flash score is shown while the request runs and hidden 500 ms after a response
            // that does not end marking.
            refreshFlashScore(commitParams)
            legacyFlashScoreState.value = legacyFlashScoreState.value.copy(
                show = true,
            )

            //提交
                val resp = ApiMarkManager.commitMark(commitParams)
                if (!resp.isSuccess) {
                    // Code 2 ends marking through finishMarking with error type 27. The server
                    // message is used as the tip when present.
                    if (resp.code == 2) {
                        val commitMarkDetail = commitParams.joinToString {
                            "StuID -> ${it.studentId}\nnumber -> ${it.questionNum}\nStuScore -> ${it.score}"
                        }
                        if (ClientUtil.isDebug) {
                            Log.i("MarkingScore", "普通打分提交失败02：$commitMarkDetail")
                        }
                        finishMarking(raiseScorePopupWindow = false, tipContent = resp.msg ?: "阅卷已关闭！", errorType = 27)
                        loadingState.value = loadingState.value.copy(isCommittingScore = false)
                        return@launch
                    } else {
                        if (ClientUtil.isDebug) {
                            Log.i("MarkingScore", "普通打分提交失败false：${resp.msg}")
                        }
                        ToastCompose.showShort(application, resp.msg ?: "提交分数异常")
                        loadingState.value = loadingState.value.copy(isCommittingScore = false)
                    }
                } else {
                    // The edit event carries only the first question's score, at an index offset
                    // by the default index.
                    val param = commitParams.firstOrNull()
                    if (param != null) {
                        val newEvent = MarkedEditEvent(
                            (MarkDef.markParam.defIndex ?: 0) + currentPaperIndex,
                            param.score,
                            false
                        )
                        MarkedEvent.editMarkedScore(newEvent)
                    }

                    silentCommit = false
                    if (ClientUtil.isDebug) {
                        Log.i("MarkingScore", "普通提交成功")
                    }
                    //保存分数
                    paperState.value!!.quList.forEach {
                        if (it.tempScore != null) {
                            it.studentScore = it.tempScore
                        }
                        it.setTempScore(null, false)
                    }
                    paperState.value!!.markOriginList.clear()
                    paperState.value!!.markOriginList.addAll(paperState.value!!.markDrawableList)

                    //刷新学生列表状态
                    classState.value = classState.value.copy(
                        stuList = classState.value.stuList.map {
                            if (it.stuID == paperState.value!!.stuID) {
                                // The student's list entry clears its state and shows the first
                                // question's score.
                                it.copy(state = null, myScore = commitParams.first().score)
                            } else {
                                it
                            }
                        }
                    )
                    ////////////////////////////////保持题目选择按钮与当前试卷题目的一致
                    //刷新题号选择状态
                    bindStateList.clear()
                    bindStateList.addAll(
                        paperState.value!!.quList.map {
                            LegacyBindEntity(
                                it.questionNum,
                                it.questionNum,
                                displayQuNumber(it.questionNum),
                                it.studentScore
                            )
                        }
                    )

                    //默认处理完试卷就是重评
                    paperState.value!!.isRecall = true
                    paperState.value!!.quList.forEach { it.setClassTeacherID(ProfileCache.userProfile?.teacherId) }

                    //下一份卷
                    nextPaper(false)

                    if (ClientUtil.isDebug) {
                        Log.i("MarkingScore", "普通提交成功，下一个 ${cacheMarkPagerEntityList.indexOf(paperState.value!!)}")
                    }
                }
                delay(500)
                legacyFlashScoreState.value = legacyFlashScoreState.value.copy(
                    show = false,
                )
        }
    }

}
