/*
 * Converts a measured pixel height to dp and hands it to setQuestionHeightDp with the stored
 * state; for example, 300 px at density 2.0 gives 150 dp.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.IntSize

class QuestionHeightMeasure(
    private val density: Float,
    private val questionHeightDpState: MutableFloatState,
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        setQuestionHeightDp(
            questionHeightDpState = questionHeightDpState,
            questionHeightDp = size.height / density
        )
    }
}
