/*
 * Reads the comment activity's launch extras, checks them and dispatches either Init or InitTemp
 * to the view model. If a required value fails the check, it shows a short toast and closes the
 * activity.
 */
package com.jalrenex.report.ui.comment

import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.report.driver.CommentIntent
import com.jalrenex.report.vm.CommentVM

class InitFromIntentAction(
    private val activity: CommentActivity,
    private val viewModel: CommentVM,
) : () -> Unit {
    override fun invoke() {
        val bundle = activity.intent.extras
        // The -1 default applies only when there are no extras at all; Bundle.getInt returns 0 for
        // an absent key, so a missing ID reaches the checks below as 0.
        val statID = bundle?.getInt("statID") ?: -1
        val examID = bundle?.getInt("examID") ?: -1
        val classNum = bundle?.getString("classNum")
        val examSubjectID = bundle?.getInt("subjectID") ?: -1
        val type = bundle?.getInt("type") ?: -1
        val sheetDetailID = bundle?.getInt("sheetDetailID") ?: -1
        val markInfoPointID = bundle?.getInt("markInfoPointID") ?: -1
        val defQuestionNum = bundle?.getString("defQuestionNum")
        // Requires a stat or exam ID, a non-blank class number and a subject ID; for example,
        // statID 5, examID -1, classNum "3" and subjectID 2 pass.
        if ((statID != -1 || examID != -1) && !classNum.isNullOrBlank() && examSubjectID != -1) {
            // Only a positive examID selects InitTemp; examID 0 or -1 goes to Init, so the example
            // above dispatches Init with statID 5.
            if (examID <= 0) {
                viewModel.dispatch(
                    CommentIntent.Init(
                        statID = statID,
                        examID = examID,
                        classNum = classNum,
                        subjectID = examSubjectID,
                        defQuestionNum = defQuestionNum
                    )
                )
            } else {
                viewModel.dispatch(
                    CommentIntent.InitTemp(
                        examID = examID,
                        classNum = classNum,
                        subjectID = examSubjectID,
                        type = type,
                        sheetDetailID = sheetDetailID,
                        markInfoPointID = markInfoPointID,
                        defQuestionNum = defQuestionNum
                    )
                )
            }
        } else {
            ToastCompose.showShort("参数错误！")
            activity.finish()
        }
    }
}
