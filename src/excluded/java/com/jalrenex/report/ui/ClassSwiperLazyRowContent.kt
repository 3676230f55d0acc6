/*
 * Fills a lazy row with one tappable class name per entry. The entries come from the class list
 * when the main-subject flag is set, otherwise from the subject class list. Tapping an entry
 * dispatches a selection intent with its id and name to the view model. The entry whose id matches
 * the stored class ID is drawn in the theme color.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.driver.TempRankNCEEUiState
import com.jalrenex.report.vm.TempRankNCEEVM

class ClassSwiperLazyRowContent(
    private val viewModel: TempRankNCEEVM,
    private val internalState: State<TempRankNCEEUiState.InternalState>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val list = if (internalState.value.isMainSubject) {
            viewModel.classList
        } else {
            viewModel.subjectClassList
        }
        scope.items(list) {
            // Reading the state inside each item drives the highlight: with classID 7, only the
            // entry whose id is 7 gets the theme color.
            val classId = internalState.value.classID
            val isSelected = classId == it.id
            Text(
                text = it.name,
                modifier = Modifier.composed {
                    // Remembered so the clickable keeps the same interaction source across
                    // recompositions of this item.
                    val interactionSource = remember { MutableInteractionSource() }
                    // Click without ripple indication
                    clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        viewModel.dispatch(
                            TempRankIntent.SelectedClassImm(it.id, it.name)
                        )
                    }
                },
                color = if (isSelected) themeColor else fontTitleColor,
                fontSize = 14.sp
            )
        }
    }
}
