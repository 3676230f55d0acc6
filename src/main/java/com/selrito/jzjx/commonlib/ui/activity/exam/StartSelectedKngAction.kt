/*
 * Opens the selected-knowledge screen for the points in the view model's shared selection list,
 * passing the analysis query settings read from the state; with nothing selected it shows only a
 * warning toast.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.State
import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.data.param.ExamSelectedKngParam
import com.selrito.jzjx.commonlib.drive.exam.ExamPointAnalState
import com.selrito.jzjx.commonlib.vm.exam.ExamPointAnalVM

class StartSelectedKngAction(
    private val vm: ExamPointAnalVM,
    private val ctx: Context,
    private val selectKngLauncher: ManagedActivityResultLauncher<Intent, *>,
    private val internalState: State<*>
) : () -> Unit {
    override fun invoke() {
        // The check is on the shared list, not the state, so the list must be filled before this
        // runs.
        if (vm.kngSelectList.isNotEmpty()) {
            // The state is read when clicked and must hold InternalState, or the cast in
            // examSelectParams throws.
            val params = examSelectParams(internalState)
            // The launcher is handed over so the started screen's result returns to whoever
            // registered it.
            ExamSelectedKngActivity.start(
                ctx,
                ExamSelectedKngParam(
                    mode = params.mode,
                    levelID = params.levelID,
                    gradeID = params.gradeID,
                    clsNum = params.clsNum,
                    studentID = params.studentID,
                    studentName = params.studentName,
                    subjectID = params.subjectID,
                    timeID = params.timeID,
                    kngList = vm.kngSelectList.map { it.copy() }
                ),
                selectKngLauncher
            )
        } else {
            ToastCompose.showWarnShort(ctx, "请选择知识点")
        }
    }
}

/** The analysis screen's query state (ExamPointAnalVM.internalState) that the points were picked under. */
private fun examSelectParams(state: State<*>) = state.value as ExamPointAnalState.InternalState
