/*
 * Wraps a list of ReportExtendQuData items in a BaseData subclass; the list may be null.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

data class ReportExtendQuBean(
    val data: List<ReportExtendQuData>?,

    ):BaseData()
