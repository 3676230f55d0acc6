package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

/**
 * <pre>
 * desc   : 报告-即将考试页
 * </pre>
 */
data class ReportGoingExamBean(var data: List<ReportGoingExamItem>?) : BaseData()
