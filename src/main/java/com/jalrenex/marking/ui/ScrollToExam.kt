/*
 * Scrolls the task list once to the exam whose examID came with the launching intent. This happens
 * only on the first indicator tab and only after the tasks have loaded.
 */
package com.jalrenex.marking.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.marking.driver.TaskUiState
import com.jalrenex.marking.entity.TaskEntity
import com.jalrenex.marking.vm.TaskVM

/**
 * 从其它地方跳转该界面时，
 * 界面滚动至特定位置。
 * */
internal suspend fun TaskActivity.scrollToExam(
    vm: TaskVM,
    taskScroll: LazyListState,
    indicatorState: State<TaskUiState.IndicatorState>,
    isScrolled: MutableState<Boolean>
) {
    // 从其它地方跳转时，得到 examID，跳转到特定位置。
    val examID = this.intent.extras?.getIntOrNull("examID") ?: -1
    // A missing examID becomes -1 and is skipped. isScrolled is set only after a scroll, which
    // stops later calls from scrolling again.
    if (indicatorState.value.selectedIndex == 0
        && vm.taskList.isNotEmpty()
        && !isScrolled.value && examID > 0
    ) {
        // 得到该考试在数组当中的 index
        val examIndex = vm.taskList.indexOfFirst { it is TaskEntity.Exam && it.examID == examID }
        // The target adds one position for each Progress entry before the exam. With [Exam,
        // Progress, Progress, Exam 7], examIndex is 3 and size is 2, giving item 5. An unknown
        // exam gives -1 + 0, which is not scrolled.
        val size = vm.taskList
            .take(examIndex.coerceAtLeast(0))
            .filterIsInstance<TaskEntity.Progress>()
            .size
        // 如果计算结果有效
        if (size + examIndex >= 0) {
            taskScroll.animateScrollToItem(size + examIndex)
            isScrolled.value = true
        }
    }
}
