/*
 * Callable action that sets the activity's result to RESULT_OK, or does nothing when the activity
 * is null.
 */
package com.jalrenex.homework.ui.composition

import android.app.Activity

class SetResultOkAction(private val activity: Activity?) : () -> Unit {
    override fun invoke() {
        activity?.setResult(Activity.RESULT_OK)
    }
}
