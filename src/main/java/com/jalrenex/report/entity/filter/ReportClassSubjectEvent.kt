/*
 * Carries a report navigation key with optional subject and class items, either of which may be
 * null.
 */
package com.jalrenex.report.entity.filter

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.report.TchReportNavKey

data class ReportClassSubjectEvent(
    val nav: TchReportNavKey,
    val subject: FilterItemEntityV2?,
    val cls: FilterItemEntityV2?
)
