/*
 * A no-argument callback that finishes the ReportTempActivity it holds.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

class ReportTempFinishAction(private val activity: ReportTempActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }

}
