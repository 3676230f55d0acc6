package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import android.util.Log
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import kotlinx.coroutines.delay

class MarkVM(
) : AbstractMarkVM() {

    /**
     * 发送标记
     *
     * @param questionNum 题号
     * @param stuID 学号
     * @param tagKey 标记类型
     */
    private suspend fun markWarnTag(questionNum: String, stuID: Int, tagKey: Int) {
        if (null == paperState.value) {
            return
        }

        // Refuses a new tag while the current paper still carries an unresolved one: tagWarn set
        // and non-zero with tagSolve 0. A null tagWarn counts as untagged.
        if (0 == paperState.value!!.tagSolve && null != paperState.value!!.tagWarn && 0 != paperState.value!!.tagWarn) {
            ToastCompose.showShort(getApplication<Application>(), "标记尚未处理，请稍后再试！")
            return
        }

        // Missing mark info falls back to -1 for both IDs; the request is still sent with those
        // values.
        val examID = markInfo?.examPaperId ?: -1
        val paperID = markInfo?.getSheetDetailID(internalState.value.currentQuestionNum) ?: -1
        val r = ApiMarkManager.markWarning(examID, questionNum, stuID, tagKey, paperID)
        if (r.isSuccess) {
            when (internalState.value.mode) {
                1 -> {
                    nextPaper(isSilentPager = false)
                    refreshMarkTag()
                }

                4 -> {
                    // Only acts when the tagged student is in the class list; refreshMarkTag still
                    // runs either way.
                    val index =
                        classState.value.stuList.firstOrNull { it.stuID == paperState.value!!.stuID }
                    if (null != index) {
                        val newList = classState.value.stuList.map {
                            when (it.stuID == paperState.value!!.stuID) {
                                true -> it.copy(isSelected = false)
                                false -> it
                            }
                        }
                        classState.value = classState.value.copy(stuList = newList)
                        // Stores the new tag locally as unresolved, so a second tag on this paper
                        // is refused by the check above until tagSolve changes.
                        paperState.value!!.tagWarn = tagKey
                        paperState.value!!.tagSolve = 0
                        paperRefresh(currentPaperIndex, paperState.value!!, 6)
                        nextPaper(isSilentPager = false)
                    }
                    refreshMarkTag()
                }

                else -> {
                    // Both indexes are read before paperRemove and the awaited calls below, which
                    // can change them.
                    val index = cacheNewEntityIndex
                    val currentIndex = currentPaperIndex
                    val isRecall = paperState.value?.isRecall == true
                    if (!isRecall) {
                        val newEntity =
                            genNewMarkEntity(internalState.value.questionNum, pagerID = "005")
                        if (null == newEntity) {
                            finishMarking(true, "完成批阅任务", 16)
                            refreshMarkTag()
                            return
                        }
                        paperRefresh(currentIndex, newEntity, 7)
                        refreshMarkTag()
                    } else {
                        val countRep = ApiMarkManager.markCount(
                            examPaperHWId = markInfo?.examPaperId ?: -1,
                            questionNum = questionNum,
                            role = internalState.value.role,
                            paperNum = markInfo?.getSheetDetailID(internalState.value.currentQuestionNum) ?: -1,
                        )
                        // On failure readCount is decremented locally instead, but never below
                        // zero.
                        if (countRep.isSuccess) {
                            progressInfo = countRep.data
                            readCount = countRep.data.readCount
                        } else {
                            if (0 != readCount) {
                                readCount -= 1
                            }
                        }
                        if (ClientUtil.isDebug()) {
                            Log.i("DoubleWTF", "双评删除总数1：${cacheMarkPagerEntityList.size}")
                        }
                        // The recalled paper is removed first, so the replacement goes in at index
                        // - 1, one slot lower than the cached position.
                        paperRemove(currentIndex, cacheMarkPagerEntityList[currentIndex])
                        delay(50)
                        val newEntity =
                            genNewMarkEntity(internalState.value.questionNum, pagerID = "005")
                        // A null entity means nothing is left to mark, so the task finishes
                        // instead of showing a new page.
                        if (null == newEntity) {
                            finishMarking(true, "完成批阅任务", 16)
                            refreshMarkTag()
                            return
                        }
                        paperRefresh(index - 1, newEntity, 7)
                        refreshMarkTag()
                    }
                }
            }
        } else {
            // Code 2 ends marking with the server message or a default. Other failures only show a
            // toast.
            if (r.code == 2) {
                finishMarking(false, r.msg ?: "阅卷已关闭！", 15)
            } else {
                ToastCompose.showShort(getApplication<Application>(), r.msg ?: "提交标记失败")
            }
        }
    }
}
