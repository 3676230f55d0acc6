/*
 * A pointer-input handler for one option of a question. It reports each tap through the choice
 * callback as the question's id and the option's key.
 */
package com.selrito.jzjx.commonlib.ui.activity.survey

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.selrito.jzjx.commonlib.drive.survey.SurveyOpEntity
import com.selrito.jzjx.commonlib.drive.survey.SurveyQuEntity

internal class SurveyDetailQuItemTapHandler(
    private val onSelectChoice: (Int, String) -> Unit,
    private val entity: SurveyQuEntity,
    private val op: SurveyOpEntity,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures keeps listening for the life of the pointer input, so the callback
        // fires on every tap.
        detectTapGestures(onTap = { onSelectChoice(entity.id, op.key) })
    }
}
