package com.selrito.jzjx.commonlib.vm.mark

import android.util.Log
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import kotlinx.coroutines.delay

class MarkVM : AbstractMarkVM() {

    /**
     * Walks the cached mark entities, skips or reverts those that are not ready,
     * and commits the rest one at a time.
     */
    suspend fun commitScoreOnPage() {
        /** 静默提交 */
        val isItem = internalState.value.isItemScore
        // In item-score mode one entered score qualifies a page; otherwise every question needs a
        // temp score. A page with any edit or any remark flag qualifies either way. The list is
        // built before the loop because the loop suspends.
        val pages = cacheMarkPagerEntityList.asSequence()
            .filterIsInstance<MarkPagerEntity.MarkEntity>()
            .filter { mark ->
                mark.quList.let {
                    if (isItem) {
                        it.any { it.isEdited } || it.any { it.tempScore != null } ||
                                it.any { it.isRemark == 1 }//修改批改状态
                    } else {
                        it.any { it.isEdited } || it.all { it.tempScore != null } ||
                                it.any { it.isRemark == 1 }//修改批改状态
                    }
                }
            }
            .toList()

        if (ClientUtil.isDebug()) Log.i("MarkingScore", "静默提交开始 -> ${pages.size}个")
        pages.forEach { pageEntity ->

            if (ClientUtil.isDebug()) Log.i("MarkingScore", "静默提交 -> ${pageEntity.stuID}")

            // isSkip is read for each page, so every page takes the same branch unless the flag
            // changes while the loop is suspended.
            if (!isSkip) {
                //点阅批注未评阅
                pageEntity.quList.let { list ->

                    if (list.any { it.tempScore != null }) {
                        //如果选择“重评”，则清掉所有的批注和分数
                        val isChooseRemark = list.any { it.isRemark == 1 }
                        // Choosing to re-mark drops all temp scores and arbitration edits and
                        // restores the original drawings; the page is not committed.
                        if (isChooseRemark) {
                            pageEntity.quList.forEach { qu ->
                                qu.setTempScore(null)
                                qu.setEditRemarkArbitration(null)
                            }
                            pageEntity.markDrawableList.clear()
                            pageEntity.markDrawableList.addAll(pageEntity.markOriginList)
                            return@forEach
                        }
                    } else {
                        //清除未提交批注
                        if (ClientUtil.isDebug()) Log.i("MarkingScore", "静默提交还原批注")

                        // With no temp score only the flagged arbitration edits are reset, so
                        // unsaved drawings fall back to the originals and nothing is committed.
                        pageEntity.quList.forEach {
                            if (it.isEditRemarkArbitration == true) it.setEditRemarkArbitration(null)
                        }
                        pageEntity.markDrawableList.clear()
                        pageEntity.markDrawableList.addAll(pageEntity.markOriginList)

                        return@forEach
                    }

                    /** 执行提交 */
                    val s = list.joinToString { "${it.questionNum}_${it.tempScore}" }
                    if (ClientUtil.isDebug()) Log.i("MarkingScore", "静默提交start -> $s")
                    commitScoreSilent(pageEntity)
                }
                // Pauses 10 ms between pages, only on the commit path; skipped pages do not wait.
                delay(10)
            } else {
                if (ClientUtil.isDebug()) Log.i("MarkingScore", "静默提交跳过")
                pageEntity.quList.forEach {
                    it.setTempScore(null, false)
                }

                when (internalState.value.mode) {
                    /** 班级批阅 **/
                    4 -> {
                        if (ClientUtil.isDebug()) Log.i("MarkingScore", "开始班级批阅打分")
                        val mark = classState.value
                        // Assigning a new copy replaces the state value; in mode 4 this runs once
                        // per page even though the list is already cleared after the first.
                        classState.value = mark.copy(
                            stuList = mark.stuList.map {
                                if (it.tempScore != null)
                                    it.copy(tempScore = null)
                                else it
                            }
                        )
                    }

                    else -> {
                        if (ClientUtil.isDebug()) Log.i(
                            "MarkingScore",
                            "静默提交Else -> ${internalState.value.mode}"
                        )
                    }
                }
            }

        }
        if (ClientUtil.isDebug()) Log.i("MarkingScore", "静默提交结束")
        // Both flags are cleared after every page is handled, so the next run starts in normal
        // commit mode.
        silentCommit = false
        isSkip = false
        refreshTitle()
    }

}
