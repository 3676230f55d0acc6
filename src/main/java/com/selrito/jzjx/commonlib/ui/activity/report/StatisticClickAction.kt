/*
 * Click callback bound to one statistic entity. It forwards vosItem only when total is above zero,
 * so an entry with total 0 ignores taps.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentStatisticEntity

/**
 * 点击跳转
 */
class StatisticClickAction(
    private val entity: ReportCommentStatisticEntity,
    private val onClick: (String) -> Unit,
) :
    () -> Unit {
    override fun invoke() {
        if (entity.total > 0) {
            onClick(entity.vosItem)
        }
    }
}
