/*
 * Local names for exam statistics beans, all from the library's exam package except
 * ExamPointKnowledgeBean, which comes from analy.
 */
package com.selrito.jzjx.commonlib.data.server.exam

// These types moved to com.jalrenex.lib; the names below keep the imports of the older screens working.
typealias ExamClassNumBean = com.jalrenex.lib.bean.exam.ExamClassNumBean
typealias ExamCountSwitchBean = com.jalrenex.lib.bean.exam.ExamCountSwitchBean
typealias ExamManageBean = com.jalrenex.lib.bean.exam.ExamManageBean
/**
 * Because the target package differs here, relocating the analy bean means editing only this line,
 * not the screens that import it.
 */
typealias ExamPointKnowledgeBean = com.jalrenex.lib.bean.analy.ExamPointKnowledgeBean
typealias ExamProgressBean = com.jalrenex.lib.bean.exam.ExamProgressBean
typealias ExamProgressRate = com.jalrenex.lib.bean.exam.ExamProgressRate
typealias ExamRateBean = com.jalrenex.lib.bean.exam.ExamRateBean
typealias ExamSubjectScoreRateBean = com.jalrenex.lib.bean.exam.ExamSubjectScoreRateBean
typealias ExamUnionProgressBean = com.jalrenex.lib.bean.exam.ExamUnionProgressBean
typealias SchoolListBean = com.jalrenex.lib.bean.exam.SchoolListBean
