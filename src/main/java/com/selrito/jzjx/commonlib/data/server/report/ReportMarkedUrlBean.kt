/*
 * Carries one nullable String on top of BaseData, kept in a reassignable var.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

data class ReportMarkedUrlBean(
    var data: String?
) : BaseData()
