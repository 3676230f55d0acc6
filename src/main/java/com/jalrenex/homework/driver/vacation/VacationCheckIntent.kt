/*
 * Closed set of actions for a checking screen, most of them naming the question number, range ID
 * or homework ID they act on; because the class is sealed, a `when` over these intents can cover
 * every case without an else branch.
 */
package com.jalrenex.homework.driver.vacation

sealed class VacationCheckIntent {
    data class Init (val homeworkID: Int, val defQuestionNum: String = "") : VacationCheckIntent()
    data class AddOption(val questionNum: String) : VacationCheckIntent()
    data class RemoveOption(val questionNum: String) : VacationCheckIntent()
    data class ClickQuestion(val questionNum: String) : VacationCheckIntent()
    /**
     * optionAscII may be null, and the callback defaults to null, so senders can leave it out.
     */
    data class EditObjective(
        val questionNum: String,
        val optionAscII: Int?,
        val callback: (() -> Unit)? = null,
    ) : VacationCheckIntent()
    data class EditSubjective(
        val questionNum: String,
        val score: Double,
        val callback: (() -> Unit)? = null,
    ) : VacationCheckIntent()
    data object NextQuestion : VacationCheckIntent()
    data object PreviousQuestion : VacationCheckIntent()
    data class ShowConfirmDialog(val isShow: Boolean) : VacationCheckIntent()
    /**
     * Unlike the two edit intents, this callback is required and cannot be null.
     */
    data class ConfirmSubmit(val callback: () -> Unit) : VacationCheckIntent()
    data class ClickRange(val rangeID: Int) : VacationCheckIntent()

}
