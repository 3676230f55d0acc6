/*
 * Wraps the activity's finish call as a no-argument function value.
 */
package com.jalrenex.report.ui

class FinishActivityAction(
    private val activity: TempRankNCEEActivity
) : () -> Unit {

    override fun invoke() = activity.finish()
}
