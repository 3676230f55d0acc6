/*
 * Scrolls the marking list once to the header of the exam whose ID came in the activity intent.
 * The scroll runs only when the indicator is at index 0, the task list is not empty and isScroll
 * is still false, and it sets isScroll after a successful scroll so later calls return early.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.selrito.jzjx.commonlib.drive.mark.MarkTaskUiState
import com.selrito.jzjx.commonlib.vm.mark.MarkTaskVM

suspend fun markTaskScrollToExam(
    activity: MarkTaskActivity,
    vm: MarkTaskVM,
    scrollState: LazyListState,
    indicatorState: State<MarkTaskUiState.IndicatorState>,
    isScroll: MutableState<Boolean>
) {
    val examID = activity.intent.getIntExtra("examID", -1)
    val examIndex = vm.taskList.indexOfFirst { it.examID == examID }
    // A missing ID (-1) or an ID that is not found gives -1 here, which falls back to the first
    // exam at position 0.
    val firstIndex = examIndex.coerceAtLeast(0)
    // Item position of the exam header: tasks of all preceding exams plus one header per preceding exam
    var taskCount = vm.taskList.take(firstIndex)
        .fold(0) { acc, exam -> acc + exam.taskList.size }

    // Example: for a target at index 2, after exams with 3 and 2 tasks, the position is 5 + 2 = 7.
    taskCount += firstIndex

    if (indicatorState.value.currentIndex != 0 || vm.taskList.isEmpty() || isScroll.value) return

    if (taskCount >= 0) {
        scrollState.animateScrollToItem(taskCount)
        isScroll.value = true
    }
}
