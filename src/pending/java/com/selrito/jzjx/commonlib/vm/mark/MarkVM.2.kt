package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkDriver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MarkVM(application: Application) : AbstractMarkVM(application) {

    /**
     * Turns the workbench to the given page and loads that page's entity. The entity class and the
     * mode decide whether it is regenerated, and the last number passed to paperRefresh names the
     * branch taken.
     */
    suspend fun drivePage(page: Int) {
        val last = workbenchState.value.page
        // Asking for the current page does nothing, so lastPage keeps the previous page that was
        // really left.
        if (last == page) {
            return
        }
        // In item-score mode, defBindQuNumber is copied back into the state before the page
        // changes.
        if (internalState.value.isItemScore()) {
            internalState.value = internalState.value.copy(defBindQuNumber = defBindQuNumber)
        }
        workbenchState.value = workbenchState.value.copy(page = page, lastPage = last)
        // The page index is saved before this bounds check. When no entity exists there, the tag,
        // bind and flash-score refreshes below are all skipped.
        val pe = cacheMarkPagerEntityList.getOrNull(page) ?: return
        when (pe) {
            is MarkPagerEntity.MarkEntity -> {
                if (internalState.value.mode == 4) {
                    paperRefresh(page, pe, 1)
                } else {
                    if (pe.isRecall()) {
                        if (ClientUtil.isDebug()) {
                            Log.i("DrivePage", "回评")
                        }
                        // The last recall page is the last entry that is either a MarkRecallEntity
                        // or a MarkEntity marked as recall. Only that page is built with
                        // genRecallEntityV2Last, and every other page is built by index.
                        val isLastPage = cacheMarkPagerEntityList.indexOfLast { it is MarkPagerEntity.MarkRecallEntity || (it is MarkPagerEntity.MarkEntity && it.isRecall()) } == page
                        // A recall MarkEntity is regenerated only in mode 0. In other modes it is
                        // drawn from its own cached data.
                        val ne: MarkPagerEntity.MarkEntity? = if (internalState.value.mode == 0) {
                            if (isLastPage) {
                                if (ClientUtil.isDebug()) {
                                    Log.i("GenWTF", "最后回评")
                                }
                                genRecallEntityV2Last(pe.uid)
                            } else {
                                if (ClientUtil.isDebug()) {
                                    Log.i("GenWTF", "翻页回评")
                                }
                                genRecallEntityIndex(page, pe.uid)
                            }
                        } else {
                            null
                        }
                        if (ClientUtil.isDebug()) {
                            Log.i("DrivePage", "回评结果：${ne == null}")
                        }
                        val entity = ne ?: pe //如果没生成成功，使用系统单的记录数据渲染
                        paperRefresh(page, entity, 2)
                    } else {
                        if (ClientUtil.isDebug()) {
                            Log.i("DrivePage", "新题")
                        }
                        val mpe = genNewMarkEntity(internalState.value.questionNum, null, from = "refreshNew")
                        if (mpe != null) {
                            paperRefresh(page, mpe, 300)
                        } else {
                            paperRefresh(page, pe, 3)
                        }
                    }
                }
            }
            is MarkPagerEntity.MarkRecallEntity -> {
                val isLastPage = cacheMarkPagerEntityList.indexOfLast { it is MarkPagerEntity.MarkRecallEntity || (it is MarkPagerEntity.MarkEntity && it.isRecall()) } == page
                val ne: MarkPagerEntity.MarkEntity? = if (internalState.value.mode == 3) {
                    // In mode 3, page is also used as the index into MarkDef.backRowNumList, so
                    // this list must have at least page+1 entries.
                    genBackEntity(MarkDef.backRowNumList[page], pe.uid, true)
                } else {
                    if (isLastPage) {
                        if (ClientUtil.isDebug()) {
                            Log.i("PaperRefresh", "回评分支1")
                        }
                        genRecallEntityV2Last(pe.uid)
                    } else {
                        if (ClientUtil.isDebug()) {
                            Log.i("PaperRefresh", "回评分支2")
                        }
                        genRecallEntityIndex(page, pe.uid)
                    }
                }
                if (ClientUtil.isDebug()) {
                    Log.i("PaperRefresh", "回评：${ne?.uid}_${ne?.quList?.firstOrNull()?.isRemark()}")
                }
                // When no recall entity can be generated, this page is not refreshed at all.
                if (ne != null) {
                    paperRefresh(page, ne, 4)
                }
            }
            is MarkPagerEntity.MarkStuEntity -> {
                val ne = genNewMarkEntity(internalState.value.questionNum, pe.stuID, pe.uid, "003")
                // A student page with no new entity left is treated as the end of the task, and
                // marking finishes.
                if (ne == null) {
                    finishMarking(true, "完成批阅任务", 14)
                    return
                }
                paperRefresh(page, ne, 5)
            }
            is MarkPagerEntity.MarkNewHolder -> {
                if (ClientUtil.isDebug()) {
                    Log.i("DrivePage", "占位新题")
                }
                val mpe = genNewMarkEntity(internalState.value.questionNum, null, from = "refreshNew")
                if (mpe != null) {
                    paperRefresh(page, mpe, 500)
                } else {
                    paperRefresh(page, pe, 312)
                }
            }
        }
        refreshMarkTag()
        refreshBindData()

        // Flash-score is switched off 300 ms later on a background coroutine, so the call does not
        // block the caller.
        viewModelScope.launch(Dispatchers.Default) {
            delay(300)
            legacyFlashScoreState.value = legacyFlashScoreState.value.copy(enable = false)
        }
    }

}
