package com.selrito.jzjx.commonlib.vm.report

import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.entity.FilterItemEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import com.selrito.jzjx.commonlib.utils.LogUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ReportVM : ComposeViewModel() {

    val internalState = MutableStateFlow(ReportUiState.InternalState())

    /**
     * 事件:确认班级选择
     * */
    private fun confirmClassFilter() {
        viewModelScope.launch {
            internalState.value = internalState.value.copy(
                pageState = LoadingState.Loading()
            )
            // The class list is expected to hold at most one selected item; a null item becomes an
            // empty class number below.
            val classItem = internalState.value.classFilter.filterItemList.firstOrNull { it.isSelected }
            LogUtil.i("")
            // A click that leaves the class unchanged still passes through Loading, so the page
            // must be reset to Success before returning.
            if (classItem?.name == internalState.value.classNum) {
                //选择相同,直接返回
                internalState.value =
                    internalState.value.copy(pageState = LoadingState.Success())
                return@launch
            }
            val oldSj = internalState.value.subjectFilter.filterItemList.firstOrNull { it.isSelected }
            val sj =
                requestSubjectFilter(internalState.value.statID, classItem?.name, oldSj?.id)
            val newSj = sj.filterItemList.firstOrNull { it.isSelected }
            //立即改变班级选择
            internalState.value =
                internalState.value.copy(
                    classNum = classItem?.name ?: "",
                    subjectID = newSj?.id ?: -1
                )
            // This second copy overwrites the first with the full result; the first only moves the
            // class and subject ids ahead of the Success state.
            internalState.value =
                internalState.value.copy(
                    pageState = LoadingState.Success(),
                    classNum = classItem?.name ?: "",
                    subjectName = newSj?.name ?: "",
                    subjectID = newSj?.id ?: -1,
                    subjectFilter = sj
                )
            // Index 0 is the class report, 1 the comment and 2 the student list; any other index
            // refreshes nothing.
            when (internalState.value.indicatorIndex) {
                0 -> refreshClassReport()
                1 -> refreshComment()
                2 -> refreshStudent()
            }
        }
    }

    /**
     * 事件:确认学科选择
     * */
    private fun confirmSubjectFilter() {
        val subjectItem =
            internalState.value.subjectFilter.filterItemList.firstOrNull { it.isSelected }
        // Returns only when a subject is selected and it matches the current id; no selection
        // still resets the name to empty and the id to -1.
        if (subjectItem != null && subjectItem.id == internalState.value.subjectID) return
        //立即改变学科选择
        internalState.value =
            internalState.value.copy(subjectName = subjectItem?.name ?: "", subjectID = subjectItem?.id ?: -1)
        internalState.value =
            internalState.value.copy(subjectID = subjectItem?.id ?: -1)

        when (internalState.value.indicatorIndex) {
            0 -> refreshClassReport()
            1 -> refreshComment()
            2 -> refreshStudent()
        }
    }

    /**
     * 事件：刷新学生
     * */
    private fun refreshStudent() {
        viewModelScope.launch {
            internalState.value =
                internalState.value.copy(pageState = LoadingState.Loading())
            val stuList = buildStudent()
            stuState.value =
                stuState.value.copy(stuList = stuList)
            internalState.value =
                internalState.value.copy(pageState = LoadingState.Idle())
        }
    }

    /**
     * 事件：切换模式
     */
    private fun selectMode(mode: Int) {
        viewModelScope.launch {
            internalState.value = internalState.value.copy(pageState = LoadingState.Loading())
            val subjectBean =
                internalState.value.subjectFilter.filterItemList.toMutableList()
            val oldSj = subjectBean.firstOrNull { it.isSelected }
            val oldSjID = oldSj?.id
            if (mode == 1) {
                //组卷模式,删除全科
                val allSubjectIndex = subjectBean.indexOfFirst { it.id == 0 }
                if (allSubjectIndex >= 0) {
                    subjectBean.removeAt(allSubjectIndex)
                }
            } else {
                // In every mode except 1 the list is rebuilt from the server, so it may come back
                // empty.
                subjectBean.clear()
                //其他模式,重新获取
                val sjList =
                    requestSubjectBean(internalState.value.statID, internalState.value.classNum).data
                if (!sjList.isNullOrEmpty()) {
                    subjectBean.addAll(sjList.map {
                        FilterItemEntity(
                            id = internalState.value.subjectFilter.id,
                            key = it?.id ?: -1,
                            name = it?.name ?: "-",
                            isSelected = it?.id == oldSjID
                        )
                    })
                }
            }

            //判断是否选择了
            try {
                val new = if (subjectBean.any { it.isSelected }) {
                    subjectBean.first { it.isSelected }
                } else {
                    // If nothing is selected the first entry is picked; an empty list throws here
                    // and is handled by the catch below.
                    subjectBean[0] = subjectBean[0].copy(isSelected = true)
                    subjectBean.first()
                }
                internalState.value =
                    internalState.value.copy(subjectID = new.id, isGroupMode = mode)
                internalState.value = internalState.value.copy(
                    pageState = LoadingState.Idle(),
                    subjectName = new.name,
                    subjectID = new.id,
                    subjectFilter = FilterEntity(1, "选择学科", subjectBean)
                )
                // Here the refresh follows the mode, not indicatorIndex.
                when (mode) {
                    0 -> refreshClassReport()
                    1 -> refreshComment()
                    2 -> refreshStudent()
                }
            } catch (e: Exception) {
                //出现异常,不显示学科
                internalState.value =
                    internalState.value.copy(pageState = LoadingState.Empty())
                internalState.value = internalState.value.copy(isGroupMode = mode)
            }
        }
    }

    /**
     * 事件:选择了学科/班级
     * */
    private fun selectedFilter(parentID: Int, childID: Int) {
        viewModelScope.launch {
            _mainEventFlow.emit(SelectedFilter(parentID = parentID, childID = childID))
        }
    }

}
