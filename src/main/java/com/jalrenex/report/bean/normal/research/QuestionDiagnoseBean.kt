package com.jalrenex.report.bean.normal.research

import com.jalrenex.lib.bean.BaseData

/**
 * 答案诊断 Bean
 */
data class QuestionDiagnoseBean (
    val `data`: QuestionDiagnoseData?
): BaseData()
