package com.selrito.jzjx.commonlib.vm.mark

import android.util.Log
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.local.mark.MarkCommitParam
import com.selrito.jzjx.commonlib.data.local.mark.MarkDrawableParam
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkDrawable
import com.selrito.jzjx.commonlib.utils.displayQuNumber
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import kotlinx.coroutines.delay

/**
 * View model for marking one student's answer page: validates the scores given and commits them to
 * the server without a confirmation step.
 */
class MarkVM : AbstractMarkVM() {

    private var commitTime: Long = 0

    private var commitParams: List<MarkCommitParam>? = null

    /**
     * Commits the scores of pageEntity silently. It returns early while a normal commit or another
     * silent commit is running. Every early return clears isSilentMarkingScore, except the first
     * guard, which never sets it.
     */
    private suspend fun commitScoreSilent(pageEntity: MarkPagerEntity.MarkEntity) {
        if (loadingState.value.isCommittingScore) {
            return
        }
        silentCommit = false
        if (ClientUtil.isDebug()) {
            Log.i("MarkingScore", "静默提交internal")
        }
        // silentCommit is cleared before this guard, so a call that is dropped here still consumes
        // the pending silent-commit request.
        if (loadingState.value.isSilentMarkingScore) {
            return
        }
        loadingState.value = loadingState.value.copy(isSilentMarkingScore = true)
        // In per-item mode, a question with no temporary score takes its stored studentScore, or
        // 0.0 when none exists, so every question gets submitted.
        if (internalState.value.isItemScore) {
            // 检查是否设置了小分
            for (quDetailEntity in pageEntity.quList) {
                if (quDetailEntity.tempScore == null) {
                    quDetailEntity.setTempScore(quDetailEntity.studentScore ?: 0.0)
                }
            }
        } else {
            // 检查是否设置了大分
            for (quDetailEntity in pageEntity.quList) {
                // In whole-score mode, any question with neither a temporary nor a stored score
                // cancels the whole commit, and the score flash is hidden.
                if (quDetailEntity.tempScore == null && quDetailEntity.studentScore == null) {
                    if (ClientUtil.isDebug()) {
                        Log.i("MarkingScore", "no score 3")
                    }
                    legacyFlashScoreState.value = legacyFlashScoreState.value.copy(
                        isShown = false
                    )
                    loadingState.value =
                        loadingState.value.copy(isSilentMarkingScore = false)
                    return
                }
            }
            for (quDetailEntity in pageEntity.quList) {
                if (quDetailEntity.tempScore == null) {
                    if (ClientUtil.isDebug()) {
                        Log.i("TempScore", "临时分1")
                    }
                    quDetailEntity.setTempScore(quDetailEntity.studentScore, false)
                }
            }
        }
        // 找出不符合步长或给分点的题
        val noStepQuDetail =
            pageEntity.quList.find {
                // Step type 1 requires the score to be a multiple of the step. A step of 0.5 with
                // a score of 2.3 leaves a remainder of 0.3, which is rejected unless 2.3 is also
                // the question's full score. The step is 1.0 when the step detail is missing or
                // not numeric.
                if (markInfo?.getStepType(it.questionNum) == 1) {
                    run {
                        val stepDetail = markInfo?.getStepDetail(it.questionNum)
                        val step = stepDetail?.toDoubleOrNull() ?: 1.0
                        // Values go through toString before BigDecimal, so 0.1 stays 0.10 at scale
                        // 2 and does not carry the binary expansion of the double.
                        val stepBigDecimal = BigDecimal(step.toString()).setScale(
                            2, RoundingMode.HALF_UP
                        )
                        val scoreBigDecimal = BigDecimal((it.tempScore ?: it.studentScore ?: 0.0).toString())
                            .setScale(2, RoundingMode.HALF_UP)
                        val totalScore = markInfo?.getTotalScore(it.questionNum) ?: 0.0
                        val totalScoreBigDecimal = BigDecimal(totalScore.toString())
                            .setScale(2, RoundingMode.HALF_UP)
                        val isFullScore = scoreBigDecimal == totalScoreBigDecimal
                        val isStepError = scoreBigDecimal.remainder(stepBigDecimal)
                            .compareTo(BigDecimal.ZERO) != 0
                        return@run !isFullScore && isStepError
                    }
                } else {
                    // Questions without a step must carry a score that is one of the panel's
                    // allowed score points.
                    markInfo?.getPanelScore(it.questionNum)?.contains(it.tempScore!!) != true
                }
            }
        if (noStepQuDetail == null) {
            val noScoreDrawableList =
                pageEntity.markDrawableList.filter { it.originRegion != null }.map {
                    val content: String? = when (it) {
                        is MarkDrawable.StringText -> it.content
                        is MarkDrawable.ScoreText -> it.displayContent
                        else -> null
                    }
                    MarkDrawableParam(
                        it.type,
                        internalState.value.currentQuestionNum,
                        "${it.originRegion?.left},${it.originRegion?.top},${it.originRegion?.width()},${it.originRegion?.height()}",
                        content
                    )
                }
            if (ClientUtil.isDebug()) {
                Log.i(
                    "RemarkPOS",
                    "提交坐标silent：" + noScoreDrawableList.joinToString { "${it.left},${it.top}" })
            }
            val commitParams = pageEntity.quList.map {
                // The temporary score wins over the stored one. In whole-score mode the earlier
                // check guarantees that at least one of them is set.
                val score = it.tempScore ?: it.studentScore!!
                val deviation = abs(score - (it.originScore ?: 0.0))
                val result = BigDecimal(score.toString()).setScale(2, RoundingMode.HALF_UP)
                val oldScore =
                    it.originScore?.let { originScore ->
                        BigDecimal(originScore.toString()).setScale(
                            2,
                            RoundingMode.HALF_UP
                        )
                    }
                // For re-marked questions, an arbitrated edit is always flagged. Otherwise the
                // edit is flagged only when it moves the score further from originScore than
                // remarkErrScore; with originScore 5 and an allowed error of 1, a new score of 6.5
                // is flagged. For other questions, the flag follows whether the page was already
                // committed.
                val isError = if (it.isRemark?.let { isRemark -> isRemark == 1 } == true) {
                    // 复批题
                    when (it.isEditRemarkArbitration) {
                        true -> {
                            // 已经仲裁
                            true
                        }

                        false -> {
                            // 是否正常改分
                            deviation > (it.remarkErrScore ?: 0.0)
                        }

                        null -> {
                            // 严重逻辑错误,理论上不会出现此错误
                            false
                        }
                    }
                } else {
                    pageEntity.isRecall
                }
                MarkCommitParam(
                    if (isError) {
                        1
                    } else {
                        0
                    },
                    markInfo?.examPaperId ?: -1,
                    it.questionNum,
                    result.toDouble(),
                    pageEntity.stuID,
                    pageEntity.markRole,
                    markInfo?.getSheetDetailID(it.questionNum) ?: -1,
                    noScoreDrawableList,
                    it.scanRecordId,
                    markInfo?.markType,
                    markInfo?.getPointID(it.questionNum),
                    it.isRemark,
                    null,
                    oldScore = oldScore?.toDouble(),
                    markType = when (internalState.value.markingType) {
                        // markingType 0 is sent as 1, 2 is sent as 0, and any other value is sent
                        // as null.
                        0 -> 1
                        1 -> null
                        2 -> 0
                        else -> null
                    },
                    autoCommit = if (internalState.value.isAutoCommit) 1 else 0,
                    isTest = if (internalState.value.isTestMark) 1 else null,
                )
            }
            // An identical parameter list sent within 2000 ms of commitTime is treated as a repeat
            // and dropped. Comparing the lists relies on MarkCommitParam equality.
            if ((System.currentTimeMillis() - commitTime) <= 2000L
                && !this.commitParams.isNullOrEmpty()
                && this.commitParams == commitParams
            ) {
                loadingState.value = loadingState.value.copy(isSilentMarkingScore = false)
                if (ClientUtil.isDebug()) {
                    Log.i("CommitRepeat", "拦截重复批阅")
                }
                return
            } else {
                // The score flash is shown before the network call, so it appears even when the
                // commit then fails.
                refreshFlashScore(commitParams)
                legacyFlashScoreState.value = legacyFlashScoreState.value.copy(isShown = true)
                if (ClientUtil.isDebug()) {
                    Log.i("MarkingScore", "静默提交分数！！！")
                }

                val data = ApiMarkManager.commitMark(commitParams)
                if (data.isSuccess()) {
                    // On success, temporary scores become the stored scores and the drawables
                    // become the new baseline that a later rejected commit reverts to.
                    for (quDetailEntity in pageEntity.quList) {
                        if (quDetailEntity.tempScore != null) {
                            quDetailEntity.studentScore = quDetailEntity.tempScore
                        }
                        quDetailEntity.setTempScore(null, false)
                    }
                    pageEntity.markOriginList.clear()
                    pageEntity.markOriginList.addAll(pageEntity.markDrawableList)

                    // 修改S-C列表
                    classState.value = classState.value.copy(
                        stuList = classState.value.stuList.map {
                            if (it.stuID == pageEntity.stuID) {
                                it.copy(
                                    stuName = null,
                                    score = commitParams.first().score,
                                )
                            } else {
                                it
                            }
                        })
                    // From now on, the page counts as recalled, so later commits of its
                    // non-re-marked questions are flagged.
                    pageEntity.isRecall = true
                    for (quDetailEntity in pageEntity.quList) {
                        quDetailEntity.classTeacherID =
                            ProfileCache.userProfile?.teacherId
                    }
                    // Mode 4 moves on with nextPaper(true). Every other mode advances with
                    // nextPaperSilent.
                    if (internalState.value.mode == 4) {
                        nextPaper(true)
                    } else {
                        nextPaperSilent()
                    }
                } else {
                    ToastCompose.showShort(
                        getApplication(), data.msg ?: "提交分数异常"
                    )
                }
            }
        } else {
            // The message names the rule the first offending question broke.
            if (markInfo?.getStepType(noStepQuDetail.questionNum) == 1) {
                ToastCompose.showShort(
                    getApplication(), "${noStepQuDetail.questionNum.displayQuNumber()}已设步长，请按照步长打分"
                )
            } else {
                ToastCompose.showShort(
                    getApplication(),
                    "${noStepQuDetail.questionNum.displayQuNumber()}本题已设给分点，请按照给分点打分"
                )
            }
            legacyFlashScoreState.value = legacyFlashScoreState.value.copy(
                isShown = false
            )
            loadingState.value = loadingState.value.copy(isSilentMarkingScore = false)
            // 不合法重置分数并刷新状态
            for (quDetailEntity in pageEntity.quList) {
                quDetailEntity.setTempScore(null, false)
            }
            // Annotations roll back to the last committed snapshot, discarding the rejected marks.
            pageEntity.markDrawableList.clear()
            pageEntity.markDrawableList.addAll(pageEntity.markOriginList)
            cacheMarkPagerEntityList
                .indexOfFirst { it is MarkPagerEntity.MarkEntity && it.uid == pageEntity.uid }
                .let {
                    if (it >= 0) {
                        // The page is redrawn only when it is still held in the cache.
                        paperRefresh(it, pageEntity, 10)
                    }
                }
            if (internalState.value.mode == 4) {
                classState.value = classState.value.copy(
                    stuList = classState.value.stuList.map {
                        if (it.stuID == pageEntity.stuID) {
                            it.copy(
                                stuName = null,
                            )
                        } else {
                            it
                        }
                    })
            }
            return
        }
        // This is reached after any commit attempt, failed or not. The 500 ms delay keeps the
        // score flash visible before it is hidden.
        loadingState.value = loadingState.value.copy(isSilentMarkingScore = false)
        delay(500)
        legacyFlashScoreState.value = legacyFlashScoreState.value.copy(
            isShown = false
        )
    }
}
