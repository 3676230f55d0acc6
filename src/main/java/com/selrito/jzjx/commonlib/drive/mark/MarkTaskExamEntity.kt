package com.selrito.jzjx.commonlib.drive.mark

/**
 * 阅卷任务考试信息
 */
data class MarkTaskExamEntity(
    /**
     * 阅卷模式
     */
    val mode: Int,

    /**
     * 角色
     */
    val role: Int,

    /**
     * 考试ID
     */
    val examID: Int,

    /**
     * 考试试卷ID
     */
    val examPaperID: Int,

    /**
     * 班级阅卷
     */
    val isClass: Boolean = false,

    /**
     * 有可抢留的试题
     */
    val isOptional: Boolean = false,

    /**
     * 考试标题
     */
    val examTitle: String = "xx考试-语文",

    /**
     * 考试描述
     */
    val examDesc: String = "答题卡人数/考生人数：xx/xx",

    /**
     * 科目ID
     */
    val subjectID: Int,

    /**
     * 科目名称
     */
    val subjectName: String,

    /**
     * 计分模式
     */
    val scoringMode: Int,

    /**
     * 进度
     */
    val progress: Float,

    /**
     * 答题卡数
     */
    val sheetCount: Int,

    /**
     * 考生数
     */
    val stuCount: Int,

    /**
     * 任务列表
     */
    val taskList: List<MarkTaskEntity> = listOf(),

    /**
     * 显示我的进度
     */
    val isShowPersonalProgress: Boolean,

    /**
     * 显示整体进度。
     */
    val isShowTotalProgress: Boolean,

    /**
     * 启用临时排名功能
     */
    val isEnabledTempRank: Boolean = false,

    /**
     * 启用进度实时功能（查看进度）
     */
    val isEnabledProgress: Boolean = false,
)
