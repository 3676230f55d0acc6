package com.jalrenex.report.ui.comment

import com.jalrenex.lib.ComposeActivity
import com.jalrenex.report.driver.comment.CommentStuIntent
import com.jalrenex.report.vm.comment.CommentStuVM
import java.math.BigDecimal

/**
 * Each method only dispatches one intent, so all validation and state changes for the answer
 * editor happen in the view model.
 */
class CommentStuActivity : ComposeActivity() {

    // Edit-panel actions of the answer editor (add and remove options, select an option,
    // collapse, confirm and input values), sent to the view model.
    private fun addOption(vm: CommentStuVM) = vm.dispatch(CommentStuIntent.AddOption)

    private fun removeOption(vm: CommentStuVM) = vm.dispatch(CommentStuIntent.RemoveOption)

    private fun selectOption(vm: CommentStuVM, index: Int) =
        vm.dispatch(CommentStuIntent.SelectOption(index))

    /**
     * Same as selectOption with index 0.
     */
    private fun selectFirstOption(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.SelectOption(0))

    /**
     * All four collapse helpers send the same ExpandEdit(false), and all four confirm helpers send
     * the same ConfirmEdit(). The view model gets no panel identity from them and must work out
     * which edit is open from its own state.
     */
    private fun collapseEditFirst(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ExpandEdit(false))

    private fun confirmEditFirst(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ConfirmEdit())

    /**
     * The raw text goes unparsed; the view model has to handle empty or non-numeric input.
     */
    private fun inputPercent(vm: CommentStuVM, it: String) =
        vm.dispatch(CommentStuIntent.InputPercent(it))

    private fun collapseEditSecond(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ExpandEdit(false))

    private fun confirmEditSecond(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ConfirmEdit())

    private fun switchJudgment(vm: CommentStuVM, it: BigDecimal) =
        vm.dispatch(CommentStuIntent.SwitchJudgment(it))

    private fun collapseEditThird(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ExpandEdit(false))

    private fun confirmEditThird(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ConfirmEdit())

    private fun inputScore(vm: CommentStuVM, it: String) =
        vm.dispatch(CommentStuIntent.InputScore(it))

    private fun collapseEditFourth(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ExpandEdit(false))

    private fun confirmEditFourth(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ConfirmEdit())

}
