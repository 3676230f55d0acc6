/*
 * Callable function object that forwards invocation to the activity's okSubmitData.
 */
package com.selrito.jzjx.teacher.ui.activity

class ClickSubmitDataCallback(private val activity: PracticeMarkActivity): () -> Unit {
    override fun invoke() {
        activity.okSubmitData()
    }

}
