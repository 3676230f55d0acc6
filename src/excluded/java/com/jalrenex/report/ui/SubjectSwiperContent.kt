/*
 * Shows the subject list as pill-shaped labels in a lazy list and highlights the label whose id
 * equals the subjectID held in the internal UI state. Tapping a label sends a selection intent
 * with that subject's id to the view model. The highlight is worked out again from the state on
 * each composition, so it follows whatever subjectID the state holds.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.driver.TempRankNCEEUiState
import com.jalrenex.report.vm.TempRankNCEEVM

/**
 * As a function of LazyListScope, an instance can be passed wherever lazy list content is
 * expected.
 */
private class SubjectSwiperContent(private val viewModel: TempRankNCEEVM, private val internalState: State<TempRankNCEEUiState.InternalState>)
    : (LazyListScope) -> Unit  {
    override fun invoke(listScope: LazyListScope) {
        val list = viewModel.subjectList
        listScope.items(list) { e ->
            val isSelected = internalState.value.subjectID == e.id
            Text(text = e.name
                , modifier = Modifier
                    .background(color = if (isSelected) themeColor else whiteF9, shape = CircleShape)
                    .padding(horizontal = 12.dp, vertical = 4.dp)
                    // click without ripple indication
                    .composed {
                        // Wrapping this in composed lets remember keep one interaction source per
                        // item across recompositions.
                        clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                            // Dispatches even when the tapped item is already selected.
                            viewModel.dispatch(TempRankIntent.SelectedSubjectImm(e.id))
                        }
                    }
                , color = if (isSelected) Color.White else fontContentColor, fontSize = 14.sp)
        }
    }
}
