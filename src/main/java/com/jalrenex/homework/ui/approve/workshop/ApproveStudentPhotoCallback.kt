/*
 * Opens PhotoActivity for a list of image URIs, titled with the student's name. The landscape flag
 * is read from state when the callback fires, not when the callback was built.
 */
package com.jalrenex.homework.ui.approve.workshop

import android.content.Context
import androidx.compose.runtime.State
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.lib.ui.photoview.PhotoActivity

internal class ApproveStudentPhotoCallback(
    private val ctx: Context,
    private val student: StudentEntity,
    private val internalState: State<ApproveState.InternalState>,
) : (List<String>) -> Unit {
    override fun invoke(origin: List<String>) {
        PhotoActivity.start(
            context = ctx,
            uris = origin,
            title = student.studentName,
            isLandscape = internalState.value.isLandscape
        )
    }
}
