/*
 * Wraps a ReportEvolutionData payload in a BaseData subclass; the payload may be null.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

data class ReportEvolutionBean(
    val data:ReportEvolutionData?
):BaseData()
