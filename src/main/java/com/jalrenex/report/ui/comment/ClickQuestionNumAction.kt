/*
 * Forwards a clicked question number to the view model as a ClickQuestionNum intent.
 */
package com.jalrenex.report.ui.comment

import com.jalrenex.report.driver.CommentIntent
import com.jalrenex.report.vm.CommentVM

class ClickQuestionNumAction(
    private val viewModel: CommentVM,
) : (String) -> Unit {
    override fun invoke(it: String){
        viewModel.dispatch(CommentIntent.ClickQuestionNum(it))
    }
}
