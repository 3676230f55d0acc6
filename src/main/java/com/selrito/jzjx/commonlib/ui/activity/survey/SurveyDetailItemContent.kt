/*
 * Renders one question row of a lazy list. It takes the entity at the given index and hands it to
 * the activity's QuItem, together with a choice handler and a blank-input handler.
 */
package com.selrito.jzjx.commonlib.ui.activity.survey

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.selrito.jzjx.commonlib.drive.survey.SurveyQuEntity
import com.selrito.jzjx.commonlib.vm.survey.SurveyDetailVM

internal class SurveyDetailItemContent(
    private val items: List<SurveyQuEntity>,
    private val activity: SurveyDetailActivity,
    private val vm: SurveyDetailVM,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val entity = items[index]
        // Keying remember on vm keeps the same handler objects across recompositions and rebuilds
        // them only when the view model instance changes.
        val onSelectChoice = remember(vm) { SurveyDetailSelectChoiceHandler(vm) }
        val onInputBlank = remember(vm) { SurveyDetailInputBlankHandler(vm) }
        activity.QuItem(entity, onSelectChoice, onInputBlank)
    }
}
