package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

/**
 * <pre>
 * desc   : 学生试卷列表
 * </pre>
 */

data class ReportStuPaperBean(var data: List<ReportStuPaperData>) : BaseData()
