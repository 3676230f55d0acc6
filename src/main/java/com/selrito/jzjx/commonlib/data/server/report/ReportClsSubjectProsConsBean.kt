/*
 * Wraps a list of per-subject entries in a BaseData subclass; the list may be null.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

data class ReportClsSubjectProsConsBean(
    var data: List<ReportClsSubjectProsConsData>?,

    ):BaseData()
