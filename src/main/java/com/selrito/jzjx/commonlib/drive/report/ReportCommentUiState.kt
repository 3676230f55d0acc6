package com.selrito.jzjx.commonlib.drive.report

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.state.PagingState
import com.selrito.jzjx.commonlib.data.entity.QuEntity
import com.selrito.jzjx.commonlib.data.server.report.ReportCommentBean

/**
 * 全卷批阅信息点评页面UI状态
 */
data class ReportCommentUiState(
    val isStat: Boolean = true,//是否是统计，否则为加载中、错误状态
    val loadingState: LoadingState = LoadingState.Idle(),
    val pagingState: PagingState = PagingState.IDLE,

    val commentPageID: Int = -1,//点评的页面id
    val quDiv: String = "",//题目所属大题的标识
    val threadDiv: String = "",//知识点归类

    val quTypeName: String = "",//题目类型名称
    val isObjective: Boolean = false,//当前题目类型是否为客观题
    val isExpandQu: Boolean = false,//是否展开试题
    val isExpandThread: Boolean = false,//是否展开知识点
    val isExpandSimilar: Boolean = false,//是否展开同源题
    val isAnswerSimilar: Boolean = false,

    val rightAnswer: String? = null,//正确答案，包含所有同源题
    val classAvgRate: String = "",//班级平均得分率
    val gradeAvgRate: String = "",//年级平均得分率

    val bookName: String = "",//教材名称
    val knowledgeList: List<String> = emptyList(),//知识点归类集合
    val quNumberList: List<ReportCommentQuNumberEntity> = emptyList(),//知识点归类教材的题号归类
    val scoreRangeList: List<ReportCommentScoreRangeEntity> = emptyList(),//班级得分率示意
    val threadQuNumberList: List<ReportCommentQuNumberEntity> = emptyList(),//题号
    val answerList: List<QuEntity> = emptyList(),//统计答案信息
    val similarQuList: List<QuEntity> = emptyList(),//同源题目信息

    val statisticList: List<ReportCommentStatisticEntity> = emptyList(),//建议数据（包括薄弱知识点、训练材料）

    val detailBean: ReportCommentBean? = null,//加载中、错误时需要使用的数据

    val hasKnowledge: Boolean = true,//是否需要显示知识点面板
)
