/*
 * Callable function object whose invocation finishes the given PracticeMarkActivity.
 */
package com.selrito.jzjx.teacher.ui.activity

class FinishActivityCallback3(private val activity: PracticeMarkActivity): () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
