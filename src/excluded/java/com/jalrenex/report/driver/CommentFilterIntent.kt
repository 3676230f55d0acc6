package com.jalrenex.report.driver

// 评语筛选界面的意图
sealed class CommentFilterIntent {

    // 进入科目统计考试
    data class InitStat(
        val statID: Int,
        val examID: Int,
        val examName: String,
        val grade: String,
        val time: String
    ) : CommentFilterIntent()

    // 进入临时排名考试
    data class InitTemp(
        val examID: Int,
        val examName: String,
        val grade: String,
        val time: String
    ) : CommentFilterIntent()
}
