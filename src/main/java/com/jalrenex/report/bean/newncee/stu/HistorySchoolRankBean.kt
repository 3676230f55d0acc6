package com.jalrenex.report.bean.newncee.stu

import com.jalrenex.lib.bean.BaseData

/**
 * 最近科目的校排名变化 (/report/statappstudentreport/schoolrank): only the response status is read,
 * so the bean carries BaseData's code and msg.
 */
class HistorySchoolRankBean : BaseData()
