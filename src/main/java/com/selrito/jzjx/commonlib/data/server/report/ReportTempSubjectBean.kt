/*
 * Wraps the non-null data list of ReportTempSubject entries, each carrying a total score.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

data class ReportTempSubjectBean(
        var data: MutableList<ReportTempSubject>
): BaseData()
