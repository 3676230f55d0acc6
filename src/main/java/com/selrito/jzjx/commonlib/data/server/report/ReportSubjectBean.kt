package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

/**
 * response   {"data":[{"id":1,"name":"语文"},{"id":2,"name":"数学"},{"id":3,"name":"历史"}]}
 */
data class ReportSubjectBean(
        var data: MutableList<ReportSubjectData>?
): BaseData()
