/*
 * Function object that forwards each call to the given finish-toggle callback.
 */
package com.jalrenex.marking.ui.progress

class ProgressTeacherToggleClick(
    private val onToggleFinish: () -> Unit
) : () -> Unit {
    override fun invoke(): Unit = onToggleFinish()
}
