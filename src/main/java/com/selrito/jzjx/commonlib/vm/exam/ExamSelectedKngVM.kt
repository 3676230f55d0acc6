/*
 * Holds the screen state for a list of selected knowledge points and keeps it in step with the
 * shared question cache HwkCache.bankQuList. Callers send behaviors through dispatch: Init copies
 * the parameters in, DeleteKng drops a point and its cached questions, and UpdateKngQuCount
 * recounts the questions for each point. Each step assigns a new state copy to uiState, so
 * observers always receive a whole replacement. DeleteKng and UpdateKngQuCount both work on the
 * kngList that Init sets.
 */
package com.selrito.jzjx.commonlib.vm.exam

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.param.ExamSelectedKngParam
import com.selrito.jzjx.commonlib.drive.exam.ExamSelectedKngUiBehavior
import com.selrito.jzjx.commonlib.drive.exam.ExamSelectedKngUiState
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ExamSelectedKngVM(app: Application) : ComposeViewModel(app) {

    // 用于Ui的所有状态集合
    val uiState = MutableStateFlow(ExamSelectedKngUiState())

    // 分发Behavior
    fun dispatch(behavior: ExamSelectedKngUiBehavior) {
        when (behavior) {
            is ExamSelectedKngUiBehavior.Init -> init(behavior.param)
            is ExamSelectedKngUiBehavior.DeleteKng -> deleteKng(behavior.kngID)
            is ExamSelectedKngUiBehavior.UpdateKngQuCount -> updateKngQuCount()
        }
    }

    // 初始化 - 给uiState设置参数
    private fun init(param: ExamSelectedKngParam) {
        // Replaces kngList wholesale and leaves totalQuCount untouched until UpdateKngQuCount or
        // DeleteKng runs.
        uiState.value = uiState.value.copy(
            mode = param.mode,
            levelID = param.levelID,
            gradeID = param.gradeID,
            clsNum = param.clsNum,
            studentID = param.studentID,
            studentName = param.studentName,
            subjectID = param.subjectID,
            timeID = param.timeID,
            kngList = param.kngList,
        )
    }

    // 删除已选的知识点
    private fun deleteKng(kngID: String) {
        val kngListNew = uiState.value.kngList.toMutableList()
        // Only the first entry with this ID is removed. When none matches, the index is -1 and the
        // list stays the same, but the cache removal below still runs.
        val index = kngListNew.indexOfFirst { it.knowledgeID == kngID }
        if (index >= 0) kngListNew.removeAt(index)
        HwkCache.bankQuList.removeAll { it.hwkQuNumber == kngID }    // 同步删除所有相关的试题
        uiState.value = uiState.value.copy(
            kngList = kngListNew.toList(),
            totalQuCount = HwkCache.bankQuList.size,
        )
    }

    // 更新所有知识点中包含的试题数量
    private fun updateKngQuCount() {
        viewModelScope.launch {
            val kngListNew = uiState.value.kngList.toMutableList()
            // Questions are matched to points where hwkQuNumber equals knowledgeID. For example, a
            // cache holding A, A, B with the list [A, C] gives quCount 2 for A, 0 for C, and a
            // totalQuCount of 3.
            val quListGroup = HwkCache.bankQuList.groupBy { it.hwkQuNumber }
            for (i in kngListNew.indices) {                 // 统计每个知识点的试题数量
                val kngID = kngListNew[i].knowledgeID
                kngListNew[i] = kngListNew[i].copy(quCount = quListGroup[kngID]?.size ?: 0)
            }
            // totalQuCount is the size of the whole cache, so it also counts questions that match
            // no listed point.
            uiState.value = uiState.value.copy(
                kngList = kngListNew.toList(),
                totalQuCount = HwkCache.bankQuList.size,
            )
        }
    }

}
