package com.selrito.jzjx.commonlib.vm.mark

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuDetailItem
import com.selrito.jzjx.commonlib.drive.mark.LegacyClassEntity
import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkDriver
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager

class MarkVM : AbstractMarkVM() {
    val clearMarkingScoreEvent = MutableLiveData<Boolean>()

    private suspend fun rotateImg(quUrl: String) {
        // Skips if a rotation is already running; the flag is reset on both success and failure.
        if (loadingState.value!!.isRotateImage) return
        loadingState.value =
            loadingState.value!!.copy(isRotateImage = true)
        val bean = ApiMarkManager.markRotateImg(quUrl)
        val data = bean.data
        if (bean.isSuccess && !data.isNullOrBlank()) {
            imageTimeStamp = System.currentTimeMillis()
            // Index is taken before quImgUrl is changed, so the lookup uses the entity as it was.
            val indexOf = cacheMarkPagerEntityList.indexOf(paperState.value!!)
            // Append a timestamp so the rotated image is not served from cache
            val str = if (bean.data?.contains("?") == true) {
                bean.data + "&" + imageTimeStamp
            } else {
                bean.data + "?" + imageTimeStamp
            }
            (paperState.value as MarkPagerEntity.MarkEntity?)?.quImgUrl = str
            paperRefresh(indexOf, paperState.value!!, 9)
        } else {
            ToastCompose.showShort(application, "旋转图片失败")
        }
        loadingState.value =
            loadingState.value!!.copy(isRotateImage = false)
    }

    fun markScoreV2(
        score: Double?,
        isAutoCommit: Boolean = internalState.value.isAutoCommit,
        intent: Int = 0
    ) {
        // Set before the busy checks, so even a rejected call leaves silentCommit true.
        silentCommit = true
        // Ignores re-entry while a score is being set or committed; every later early return must
        // clear isMarkingScore or scoring stays blocked.
        if (loadingState.value!!.isMarkingScore || loadingState.value!!.isCommittingScore) return
        if (loadingState.value!!.isLoadingImage) {
            ToastCompose.showShort(application, "图片未加载成功，无法打分")
            return
        }

        loadingState.value =
            loadingState.value!!.copy(isMarkingScore = true)
        // A null score clears the current question's temp score and refreshes the view without any
        // range checks.
        if (score == null) {
            if (ClientUtil.isDebug()) {
                Log.i("MarkScore", "设置空分数")
            }
            (paperState.value!! as MarkPagerEntity.MarkEntity).getQuestion(internalState.value.currentQuestionNum)
                .setTempScore(null)
            refreshTitle(2)
            refreshBindData()
            refreshFlashScore(emptyList())
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }
        // A question that already has a changeScore cannot be rescored; the input box is told to
        // clear instead.
        if ((paperState.value!! as MarkPagerEntity.MarkEntity).getQuestion(internalState.value.currentQuestionNum).changeScore != null) {
            clearMarkingScoreEvent.postValue(true)
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }
        // Questions under arbitration (hasArbitration == 1) can only be scored by markRole 4.
        if ((paperState.value!! as MarkPagerEntity.MarkEntity).getQuestion(internalState.value.currentQuestionNum).hasArbitration?.equals(
                1
            ) == true && (paperState.value!! as MarkPagerEntity.MarkEntity).markRole != 4
        ) {
            clearMarkingScoreEvent.postValue(true)
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }
        // In mode 4 a paper with an unresolved warning tag (tagSolve 0, tagWarn non-zero) is
        // locked against scoring.
        if (internalState.value.mode == 4 && (paperState.value!! as MarkPagerEntity.MarkEntity).tagSolve?.equals(
                0
            ) == true && (paperState.value!! as MarkPagerEntity.MarkEntity).tagWarn != null && (paperState.value!! as MarkPagerEntity.MarkEntity).tagWarn != 0
        ) {
            ToastCompose.showShort(application, "已锁定，标记尚未处理")
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }
        val quScore = when (internalState.value.markingType) {
            0 -> score
            2 -> score
            else -> -999.0
        }
        // -1000, -999 and -998 are sentinel scores rejected here; any markingType other than 0 or
        // 2 maps to -999 so it always fails with the "score is wrong" toast.
        when (quScore) {
            -1000.0 -> {
                if (ClientUtil.isDebug()) {
                    Log.i("MarkScore", "no score 1")
                }
                ToastCompose.showShort(application, "未打分，请重新打分")
                loadingState.value =
                    loadingState.value!!.copy(isMarkingScore = false)
                return
            }

            -999.0 -> {
                ToastCompose.showShort(application, "分数有误，请重新打分")
                loadingState.value =
                    loadingState.value!!.copy(isMarkingScore = false)
                return
            }

            -998.0 -> {
                ToastCompose.showShort(application, "必须指定分数")
                loadingState.value =
                    loadingState.value!!.copy(isMarkingScore = false)
                return
            }

            else -> {}
        }
        // Range check runs after the sentinels, so a valid score must lie in 0..totalScore, e.g.
        // 7.5 passes when totalScore is 10.
        if (quScore > totalScore) {
            ToastCompose.showShort(application, "本题最高分数为${totalScore}，请重新打分")
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }
        if (quScore < 0) {
            ToastCompose.showShort(application, "分数低于0分，请重新打分")
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }
        currentQuestion?.setTempScore(quScore)

        // With several questions on one paper the flash-score panel is shown so the other
        // questions can be scored next.
        if ((paperState.value!! as MarkPagerEntity.MarkEntity).quList.size > 1) {
            refreshFlashScore(emptyList())
            legacyFlashScoreState.value =
                legacyFlashScoreState.value.copy(isShow = true)
        }
        refreshBindData()
        // Mode 4 mirrors the new score into the student list entry with the same stuID.
        if (internalState.value.mode == 4) {
            classState.value =
                classState.value.copy(stuList = classState.value.stuList.map {
                    if (it.stuID == (paperState.value!! as MarkPagerEntity.MarkEntity).stuID) it.copy(score = quScore) else it
                })
        }
        scoreBoxState.value =
            scoreBoxState.value.copy(isShow = false)

        // In markingType 2 the paper is only complete when every question has a student, temp or
        // change score or is under arbitration; otherwise focus moves to the next unscored
        // question and no commit happens.
        if ((paperState.value!! as MarkPagerEntity.MarkEntity).quList.any {
                it.studentScore == null && it.tempScore == null && it.hasArbitration != 1 && it.changeScore == null
            }
            && internalState.value.markingType == 2
        ) {
            changeNotScoreQuestion()
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }

        // isMarkingScore is cleared before commitScore so the commit guard in that call is not
        // blocked by this one.
        if (isAutoCommit && internalState.value.markingType == 2
        ) {
            if (ClientUtil.isDebug()) {
                Log.i("ScoreV2WTF", "自动提交")
            }
            refreshTitle(4)
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            commitScore(4)
        } else {
            refreshTitle(5)
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
        }
    }

}
