/*
 * Builds a callback that wraps each (questionIndex, optionIndex) pair in an EditSurvey intent and
 * dispatches it to the view model.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import com.selrito.jzjx.commonlib.drive.quality.QualityUiIntent
import com.selrito.jzjx.commonlib.vm.quality.QualityVM

internal fun surveyQuHandler(
    vm: QualityVM,
): (Int, Int) -> Unit {
    return { questionIndex, optionIndex ->
        vm.dispatch(
            QualityUiIntent.EditSurvey(
                questionIndex,
                optionIndex,
            )
        )
    }
}
