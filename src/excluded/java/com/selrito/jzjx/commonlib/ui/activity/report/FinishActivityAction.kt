/*
 * Calling this object finishes the report activity it was built with.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

/**
 * 已封装的业务动作标识：结束 Activity。
 */
class FinishActivityAction(private val activity: ReportActivity) {
    operator fun invoke() {
        activity.finish()
    }
}
