package com.jalrenex.report.bean.newncee.stu

import com.jalrenex.lib.bean.BaseData

/**
 * 学生历次考试成绩：one HistoryScoreData per exam; null and empty both mean no history.
 */
data class HistoryScoreBean(val data: List<HistoryScoreData?>?) : BaseData()
