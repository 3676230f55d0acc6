/*
 * Wraps a non-null mutable list of student rows and extends BaseData.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

data class ReportStuListBean(
    var data: MutableList<ReportStuListData>
): BaseData()
