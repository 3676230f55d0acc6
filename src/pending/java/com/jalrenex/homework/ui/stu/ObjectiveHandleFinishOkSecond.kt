package com.jalrenex.homework.ui.stu

import android.app.Activity

/**
 * Same as the first handler: sets RESULT_OK and leaves finishing to the caller.
 */
private class ObjectiveHandleFinishOkSecond internal constructor(
    private val activity: VacationCheckActivity
) : Function0<Unit>
{
    override fun invoke() {
        this.activity.setResult(Activity.RESULT_OK)
    }
}
