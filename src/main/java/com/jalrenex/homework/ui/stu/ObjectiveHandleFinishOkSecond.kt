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

/**
 * Callback for editing one option of an objective answer: the activity's result becomes OK.
 */
internal fun objectiveIndexEditCallback(activity: VacationCheckActivity): () -> Unit = ObjectiveHandleFinishOkSecond(activity)
