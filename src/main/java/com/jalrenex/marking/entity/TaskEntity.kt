/*
 * Holds the data for the marking task screens as one sealed type with three immutable data-class
 * variants: exam details, reading progress, and per-question counts. Because the hierarchy is
 * sealed, a when over TaskEntity can cover Exam, Progress and Question without an else branch.
 */
package com.jalrenex.marking.entity

import com.jalrenex.lib.enums.TaskBtnStatus
import com.jalrenex.marking.emuns.marking.Role

/**
 * 任务相关实体
 */
sealed class TaskEntity {
    /**
     * Exam holds identifiers and display flags only and derives nothing; sheetCount and
     * studentCount are stored separately, with no check between them.
     */
    data class Exam(
        val mode: Int, // 阅卷模式
        val examID: Int, // 考试id
        val examPaperID: Int, // 试卷id
        val subjectID: Int, // 科目id
        val scoringMode: Int,
        val name: String, // 考试名称(科目名称)
        val sheetCount: Int, // 试卷总数
        val studentCount: Int, // 人数
        val isClass: Boolean, // 是否是班级流程
        val isShowCount: Boolean, // 是否显示剩余统计
        val isEnabledProgress: Boolean, // 是否显示进度
        val isEnabledTempRank: Boolean, // 是否展示临时顺位
        val examType: Int, // 考试类型
        val ifHasLeader: Int,
        val type: Int
    ) : TaskEntity()

    /**
     * The two progress Floats are stored as given, beside the counts, and are not computed or
     * checked against readCount or workload here.
     */
    data class Progress(
        val examID: Int,
        val role: Role,
        val readCount: Int, // 教师阅卷数量
        val workload: Int, // 教师阅卷工作量
        val personalProgress: Float, // 教师阅卷进度
        val readCountAll: Int, // 当前流程阅卷总数量
        val workloadAll: Int, // 当前流程阅卷总工作量
        val totalProgress: Float, // 当前流程阅卷总进度
        val tempCount: Int, // 暂存的数量
        val isShowPersonalProgress: Boolean,
        val isShowTotalProgress: Boolean,
        val btnStatus: TaskBtnStatus,
        val btnLabel: String,
        val isClass: Boolean, // 是否班级流程
        val isOptional: Boolean,
        val isUnion: Boolean, // 是否联考试卷
        val isSingleSchool: Boolean, // 是否是单校考试
        val isTestMark: Boolean, // 是否试阅
        val isLast: Boolean, // 是否是最后一个
    ) : TaskEntity()

    /**
     * questionNum is a String, so sorting compares it as text, putting "10" before "9".
     */
    data class Question(
        val isOptional: Boolean,
        val isClass: Boolean, // 是否班级流程
        val questionNum: String, // 题号
        val totalScore: Double, // 题目总分
        val role: Role, // 题目角色
        val recallCount: Int, // 再评数量
        val classicCount: Int, // 好题数量
        val backCount: Int, // 卡题数量
        val blankCount: Int, // 空白卷数量
        val isFirst: Boolean, // 是否是第一个
        val isLast: Boolean, // 是否是最后一个
    ) : TaskEntity()
}
