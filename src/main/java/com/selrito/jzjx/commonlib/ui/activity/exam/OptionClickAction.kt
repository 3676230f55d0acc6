/*
 * Click handler that opens QuestionActivity using the option question's ID and div. It ignores
 * taps that arrive within time milliseconds of the last launch.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import android.content.Context
import androidx.compose.runtime.MutableLongState
import com.jalrenex.lib.entity.QuestionEntity
import com.jalrenex.lib.ui.question.QuestionActivity

class OptionClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val context: Context,
    private val optionQu: QuestionEntity,
) : () -> Unit {

    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Ignore clicks that arrive within `time` milliseconds of the last handled one
        if (currentTime - time >= lastClickTime.longValue) {
            QuestionActivity.startDef(context, optionQu.questionID, optionQu.div)
            // Updated only after a launch. With time 300, a launch at 1000 blocks taps until 1300.
            lastClickTime.longValue = currentTime
        }
    }

}
