/*
 * Scrolls the list, with animation, to where the current question sits in vm.questionList.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.jalrenex.homework.entity.vacation.VacationCheckQuestionEntity
import com.jalrenex.homework.vm.vacation.VacationCheckVM

suspend fun scrollToCurrentQuestion(
    vm: VacationCheckVM,
    scrollState: LazyListState,
    currentQuestion: State<VacationCheckQuestionEntity?>
) {
    val questions = vm.questionList
    val target = questions.indexOfFirst {
        val currentQuestionNum = currentQuestion.value
        it.questionNum == currentQuestionNum?.questionNum
    }
    // A target of -1 (not found) or 0 leaves the scroll position unchanged.
    if (target > 0) {
        // Target 1 scrolls to the top, item 0; any larger target such as 5 scrolls to that item,
        // 5.
        if (target == 1) {
            scrollState.animateScrollToItem(0)
        } else {
            scrollState.animateScrollToItem(target)
        }
    }
}
