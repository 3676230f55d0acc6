/*
 * Reads the launch intent's extras and sends one initial intent to the view model, chosen by mode.
 */
package com.jalrenex.lib.ui

import com.jalrenex.lib.ui.question.QuestionActivity
import com.jalrenex.lib.driver.QuestionIntent
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.lib.vm.QuestionVM

class OnCreateInitAction(
    private val activity: QuestionActivity,
    private val vm:QuestionVM
) : () -> Unit {
    override fun invoke() {
        // If the extras or the read value are null, quID falls back to -1 and mode falls back to
        // 0.
        val quId = activity.intent.extras?.getIntOrNull("quID")?: -1
        val mode = activity.intent.extras?.getIntOrNull("mode")?: 0
        // getBoolean gives false for a missing key, and the elvis operator covers null extras.
        val isCorrect = activity.intent.extras?.getBoolean("isCorrect")?:false
        val isSelected = activity.intent.extras?.getBoolean("isSelected")?:false
        val originQuestion = activity.intent.extras?.getString("originQuestion")
        val question = activity.intent.extras?.getString("question")
        val answer = activity.intent.extras?.getString("answer")
        val analysis = activity.intent.extras?.getString("analysis")
        val analyse = activity.intent.extras?.getString("analyse")
        val ability = activity.intent.extras?.getString("ability")
        val source = activity.intent.extras?.getString("source")
        // Mode 3 builds the question from strings passed in the intent, and any of them may be
        // null. quID, isCorrect, isSelected and originQuestion are not used here.
        if (mode == 3) {
            vm.dispatch(
                QuestionIntent.InitLocal(
                    mode = mode,
                    question = question,
                    answer = answer,
                    analysis = analysis,
                    analyse = analyse,
                    ability = ability,
                    source = source
                )
            )
        } else {
            // Any other mode passes the id and flags, and a null originQuestion becomes an empty
            // string.
            vm.dispatch(
                QuestionIntent.Init(
                    mode = mode,
                    quID = quId,
                    isCorrect = isCorrect,
                    isSelected = isSelected,
                    originQuestion = originQuestion?:""
                )
            )
        }
    }
}
