/*
 * Lists, as a sealed hierarchy, the inputs a report sorting view can receive. Each subclass
 * carries only the data for its own action, so a `when` over this type can cover every case
 * without an else branch.
 */
package com.selrito.jzjx.commonlib.drive.report

import com.selrito.jzjx.commonlib.data.server.report.ReportStuLevelDistBeanV2
import com.selrito.jzjx.commonlib.data.server.report.ReportTopStuDistributionBean

import java.io.Serializable

sealed class ReportSortUiBehavior {
    /**
     * Init accepts any Serializable, so its receiver must check the concrete bean type itself.
     */
    data class Init(val bean: Serializable) : ReportSortUiBehavior()
    data class SearchInput(val keywords: String) : ReportSortUiBehavior()
    object ConfirmSearch : ReportSortUiBehavior()
    /**
     * Unlike InitTopStuDist, this variant also carries examID.
     */
    data class InitStuLevelDist(val statID: Int, val examID: Int, val subjectID: Int, val bean: ReportStuLevelDistBeanV2) : ReportSortUiBehavior()
    data class InitTopStuDist(val statID: Int, val subjectID: Int, val bean: ReportTopStuDistributionBean) : ReportSortUiBehavior()
}
