/*
 * Click handler for a mistake question that drops repeated taps by checking a shared last-click
 * timestamp, then opens QuestionActivity. Homework entries open from the content fields stored on
 * the entity, and all others open by question ID.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import android.content.Context
import androidx.compose.runtime.MutableLongState
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.jalrenex.lib.ui.question.QuestionActivity

class MistakeClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val entity: MistakeQuestionEntity,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that arrive within `time` milliseconds of the last handled one
        if (currentTime - time >= lastClickTime.longValue) {
            if (entity.isHomework) {
                QuestionActivity.startLocal(
                    context,
                    entity.div,
                    entity.answer,
                    entity.analysis,
                    entity.analyse,
                    entity.ability,
                    entity.source
                )
            } else {
                QuestionActivity.startDef(context, entity.questionID, entity.div)
            }
            // The timestamp is written only after a launch. With time 500 and a launch at 10000, a
            // tap at 10499 fails the check (9999 < 10000), while a tap at 10500 passes.
            lastClickTime.longValue = currentTime
        }
    }

}
