/*
 * Wraps the non-null data list of ReportSimilarQuItem entries that a response carries.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

data class ReportSimilarQuBean(
        val data: MutableList<ReportSimilarQuItem>
): BaseData()
