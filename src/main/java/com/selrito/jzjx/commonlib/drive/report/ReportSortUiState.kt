/*
 * Holds one immutable snapshot of a report sorting view's state. Since every field is val, changes
 * go through copy(). Defaults are blank text, an empty list, null beans and mode -1.
 */
package com.selrito.jzjx.commonlib.drive.report

import com.selrito.jzjx.commonlib.data.server.report.ReportCommentBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTempCommentAnlsBean

data class ReportSortUiState(
    val mode: Int = -1,
    val title: String = "",
    val keywords: String = "",
    val detailList: List<RptSortParentEntity> = emptyList(),
    val quAnalBean: ReportCommentBean? = null,
    val quTempAnalBean: ReportTempCommentAnlsBean? = null
)
