/*
 * Renders one question-number cell of a lazy list. The cell's entity comes from items by index,
 * and it is marked selected when its questionNum matches the current question's. It is drawn
 * through the activity's QuestionNumItem, with a click callback that dispatches to the view model.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.jalrenex.homework.entity.vacation.VacationCheckQuestionEntity
import com.jalrenex.homework.vm.vacation.VacationCheckVM

internal class QuestionNumsItemContent(
    private val items: List<VacationCheckQuestionEntity>,
    private val activity: VacationCheckActivity,
    private val vm: VacationCheckVM,
    private val currentQuestion: State<VacationCheckQuestionEntity?>
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        val item = this.items[index]
        // Reading the state during composition makes this cell recompose when the current question
        // changes.
        val currentQuestionNum = currentQuestion.value
        // If no question is current, the right side is null, so only an item whose questionNum is
        // null counts as selected.
        val selected = item.questionNum == currentQuestionNum?.questionNum
        // Keyed on vm, so one dispatcher is reused across recompositions until the view model
        // instance changes.
        val onClick = remember(vm) { QuestionClickDispatcher(vm) }

        activity.QuestionNumItem(
            item = item,
            selected = selected,
            onClick = onClick
        )
    }
}
