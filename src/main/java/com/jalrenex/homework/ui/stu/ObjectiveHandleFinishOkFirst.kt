package com.jalrenex.homework.ui.stu

import android.app.Activity

/**
 * Marks the activity result as OK when invoked; it does not finish the activity.
 */
private class ObjectiveHandleFinishOkFirst internal constructor(
    private val activity: VacationCheckActivity
) : Function0<Unit>
{
    override fun invoke() {
        this.activity.setResult(Activity.RESULT_OK)
    }
}

/**
 * Callback for editing the whole objective answer: the activity's result becomes OK.
 */
internal fun objectiveEditCallback(activity: VacationCheckActivity): () -> Unit = ObjectiveHandleFinishOkFirst(activity)
