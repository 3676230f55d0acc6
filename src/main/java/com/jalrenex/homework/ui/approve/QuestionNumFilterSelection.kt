/*
 * Maps a tapped question number to the child of the current question-number filter with the same
 * id, and dispatches that child as the selected filter.
 */
package com.jalrenex.homework.ui.approve

import androidx.compose.runtime.State
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.homework.vm.approve.ApproveVM

/** 题号选择 */
internal class QuestionNumFilterSelection(private val vm: ApproveVM, private val filterState: State<ApproveState.FilterState>) : (QuestionNumEntity) -> Unit {
    override fun invoke(questionNum: QuestionNumEntity) {
        val selectedItem = filterState.value.questionNumFilter?.children?.find { it.id == questionNum.id }
        // If the filter, its children or a matching id is missing, nothing is dispatched.
        selectedItem?.let { vm.dispatch(ApproveEvent.SelectedFilter(it)) }
    }
}
