package com.jalrenex.lib.bean.qa

//题目作答情况
data class HwkAnalysisQuDetailItem(
    val key: String, // 选项(A/B/C...)、填空题的第几空(1/2/3...)、"平均分"(简答题)
    val percentage: String, // 选中率(格式：50%)
    val `right`: Boolean?, // 选中后是否正确
    val studentList: List<HwkAnalysisStuItem> // 选中的学生列表
)
