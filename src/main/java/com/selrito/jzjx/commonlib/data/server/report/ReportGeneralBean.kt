/*
 * Wraps a nullable ReportGeneralData payload in a BaseData subclass.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

data class ReportGeneralBean(
    var data: ReportGeneralData?
) : BaseData()
