package com.selrito.jzjx.commonlib.vm.mark

import android.util.Log
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import kotlinx.coroutines.delay

class MarkVM : AbstractMarkVM() {

    /**
     * Loads the next paper for the current mode, turns to it, then refreshes bindings, panel and
     * tags; when nothing is left it finishes marking, clears isSilentPager and returns before any
     * refresh.
     */
    suspend fun nextPaper(isSilentPager: Boolean) {
        when (internalState.value.mode) {
            0, 2 -> {//普通
                if (ClientUtil.isDebug()) Log.i("MarkingScore", "获取新题、普通")
                if (ClientUtil.isDebug()) Log.i(
                    "MarkingScore",
                    "当前位置，最后位置：${workbenchState.value.page}、${cacheMarkPagerEntityList.lastIndex}"
                )

                // A new paper is fetched only when the workbench is on the last cached page; on an
                // earlier page only the refreshes below run.
                if (workbenchState.value.page == cacheMarkPagerEntityList.lastIndex) {
                    val qNumPrivate = internalState.value.questionNum

                    val entity =
                        genNewMarkEntity(qNumPrivate, null, 0, "009")

                    if (null == entity) {
                        if (internalState.value.mode == 2) {
                            finishMarking(false, "仲裁完成", 37)
                        } else {
                            finishMarking(true, "完成批阅任务", 28)
                        }

                        loadingState.value = loadingState.value.copy(isSilentPager = false)
                        return
                    }

                    //打标签的题，替换为打完标签的新卷
                    val nextIsRemark = paperState.value?.quList
                        ?.find { it.isRemark == 1 } != null

                    // If any question on the current paper has isRemark == 1, the new entity
                    // replaces the current slot instead of being appended, so the list length does
                    // not change.
                    if (nextIsRemark) {
                        if (ClientUtil.isDebug()) Log.i("RemarkNext", "顶替新的entity")

                        val index = getCurrentPaperIndex()
                        paperRefresh(index, entity, 3333)
                        paperTurn(getCurrentPaperIndex())
                    } else {
                        //正常出新做法
                        val index = workbenchState.value.page + 1
                        paperAdd(index, entity)
                        paperTurn(workbenchState.value.page + 1)
                    }
                }
            }
            1 -> {
                if (ClientUtil.isDebug()) Log.i("RecallWTF", "下一张复查")

                // The recall position continues from defIndex (0 when null) plus the count already
                // cached, so each call asks for the next one in sequence.
                val firstPosition = (MarkDef.markParam.defIndex ?: 0) + cacheMarkPagerEntityList.size

                val entity = genRecallEntityNext(firstPosition) ?: run {
                    finishMarking(false, "复查完成", 29)
                    loadingState.value = loadingState.value.copy(isSilentPager = false)
                    return
                }

                val index = cacheMarkPagerEntityList.size
                paperAdd(index, entity)
                paperTurn(cacheMarkPagerEntityList.size)
            }
            3 -> {
                if (ClientUtil.isDebug()) Log.i("BackWTF", "下一张打回")

                val firstPosition = (MarkDef.markParam.defIndex ?: 0) + cacheMarkPagerEntityList.size
                if (ClientUtil.isDebug()) Log.i(
                    "BackWTF",
                    "当前：$firstPosition 顺序：${MarkDef.backRowNumList.joinToString()}"
                )

                // The position indexes backRowNumList; past its last index there is nothing left
                // to send back, so marking ends.
                if (firstPosition > MarkDef.backRowNumList.lastIndex) {
                    finishMarking(false, "复查完成", 290)
                    loadingState.value = loadingState.value.copy(isSilentPager = false)
                    return
                }

                val entity = genBackEntityV2(MarkDef.backRowNumList[firstPosition]) ?: run {
                    finishMarking(false, "复查完成", 291)
                    loadingState.value = loadingState.value.copy(isSilentPager = false)
                    return
                }

                val index = cacheMarkPagerEntityList.size
                paperAdd(index, entity)
                paperTurn(cacheMarkPagerEntityList.size)
            }
            4 -> {//班排序，这里直接下一个人、
                // The next student is the first enabled one with no stuScore yet; when none is
                // left, class marking finishes only if the dialog allows it.
                val nextStuID = classState.value.stuList.firstOrNull { it.isEnabled && null == it.stuScore }?.stuID

                if (null == nextStuID) {
                    if (dialogState.value.isEnabledClass) finishClassMarking()
                } else {
                    val index = cacheMarkPagerEntityList.indexOfFirst { cItem ->
                        when (cItem) {
                            is MarkPagerEntity.MarkEntity -> cItem.stuID == nextStuID
                            is MarkPagerEntity.MarkStuEntity -> cItem.stuID == nextStuID
                            else -> false
                        }
                    }

                    // indexOfFirst gives -1 when no cached entity has this stuID.
                    paperTurn(index)
                }
            }
        }

        refreshBindData()
        internalState.value = internalState.value.copy(
            bindQuNumber = defBindQuNumber
        )

        refreshPanel()
        refreshTagData()

        // A silent load keeps isSilentPager as is; otherwise the flag is cleared 300 ms later.
        if (isSilentPager) return
        delay(300)
        loadingState.value = loadingState.value.copy(isSilentPager = false)
    }
}
