package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

/**
 * <pre>
 * desc   : 报告-查询考试报告列表
 * </pre>
 */
data class ReportExamListBean(
    val data: ReportExamListData?
) : BaseData()
