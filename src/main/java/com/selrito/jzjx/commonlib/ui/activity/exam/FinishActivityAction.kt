/*
 * Adapts the activity's finish call into a no-argument function object.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

class FinishActivityAction(
private val activity: ExamSelectedKngActivity
) : Function0<Unit> {
override fun invoke() {
    activity.finish()
}
}
