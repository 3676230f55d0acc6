/*
 * Holds the immutable UI state for a question comment detail page, with one data class per page
 * region: entry parameters, indicator route, mistake reasons, similar questions, question content,
 * answer analysis, answer statistics, scoring criteria and student distribution. Every field has a
 * default, so each region can start empty and be updated with Kotlin's generated copy function
 * without touching the other regions. Loading progress is kept per region through LoadingState
 * fields, so one region can show a loading state while the others already hold data. Chart data is
 * carried as AAOptions and option score rates as TableEntityV2.
 */
package com.jalrenex.report.driver.comment

import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.report.entity.comment.AnswerStatisticEntity
import com.jalrenex.report.entity.comment.CommentStuEntity
import com.jalrenex.report.entity.comment.CriteriaDetailEntity
import com.jalrenex.report.entity.comment.QuestionNumEntity
import com.jalrenex.report.entity.comment.ScoringCriteriaEntity

/**
 * Because the class is sealed, a when over CommentDetailUiState covers exactly the nested types
 * that extend it. AnswerStatisticState is declared inside the class but has no supertype, so it is
 * not one of those cases and cannot be passed where a CommentDetailUiState is expected.
 */
sealed class CommentDetailUiState {
    /**
     * Gathers the parameters that locate what the page shows: stage, mode, statistic, exam,
     * homework, paper, school, class, subject and question identifiers. Integer ids default to -1,
     * the optional schoolID and classType default to null, and rangeSet defaults to an empty set.
     * sheetDetailID is a Long here as it is in QuestionState.
     */
    data class InternalState(
        val commentMode: Int = 1,// 判断是在评卷还是在其他阶段进入此页面（1，评卷之外；2，评卷之中）
        val mode: Int = 1,// 判断是学情分析还是一键报告 1，学情分析；2，一键报告
        val isUnion: Boolean = false,
        val statID: Int = -1,
        val examID: Int = -1,
        val isAllHasKnowledge: Boolean = false,
        val isWhole: Boolean = false,
        val homeworkID: Int = -1, //作业id
        val scoreMode: Int = -1,// 赋分模式（1:学校赋分，2:全区赋分）
        val schoolID: Int? = null,
        val examPaperID: Int = -1,//试卷id
        val classNum: String? = null,
        val classType: Int? = null,// 班级类型(1-文科,2-理科,3-混合班)
        val subjectID: Int = -1,
        val subjectName: String = "",
        val type: Int = -1,
        val questionNum: String = "",
        val sheetDetailID: Long = -1,
        val markInfoPointID: Int = -1,
        val isShowSwipeHint: Boolean = false, //是否有向右滑动提示
        val rangeSet: Set<Int> = setOf(),//参评班级id集合
    ) : CommentDetailUiState()

    //指标体系部分的ui数据
    data class IndicatorState(
        val route: String = "",
    ) : CommentDetailUiState()

    //错题原因区域
    data class MistakeReasonState(
        val url: String = "",// 当前题目webview加载的url
        val scoreRate: String = "",// 得分率
        val classNum: String = "",// 班级
        val content: String = "",// webview层显示的内容
        val table: TableEntityV2? = null,//选择题的题目选项得分率
    ) : CommentDetailUiState()

    //相似题目区域
    data class SimilarQuestionState(
        val loadingState: LoadingState = LoadingState.IDLE,
    ) : CommentDetailUiState()

    //题目区域
    data class QuestionState(
        val loading: LoadingState = LoadingState.IDLE,
        val currentQuestionNum: QuestionNumEntity? = null,// 题目导航被点击的题目
        val isShowNav: Boolean = false, // 是否展示导航
        val questionID: Int = -1,
        val isObjective: Boolean = false,// 是否是客观题
        val isComposite: Boolean = false, //是否是组合题
        val selectType: Int = -1, // 单选多选类型
        val regionStyle: Int = -1, // 填空题样式，1是横排，2是竖排
        val isItemScore: Boolean = false,// 是否是题目小分
        val questionDiv: String = "",// 题目内容
        val rightAnswer: String? = null,// 正确答案
        val sheetDetailID: Long = -1,// 试卷详情id，用作知识点查询
        val sheetUUID: String = "",// 试卷uuid，用作知识点查询
        val materialDiv: String = "",// 题目材料内容
        val knowledge: List<String> = listOf(),//知识点
        val classAvgRate: String = "",// 班级平均得分率
        val gradeAvgRate: String = "",// 年级平均得分率
        val unionAvgRate: String = "",// 联盟平均得分率
        val isGotoPdf: Boolean = false,// 当前应该跳转到pdf的位置
        val isExpand: Boolean = false, //是否展开题目
    ) : CommentDetailUiState()

    //答案分析区域
    data class AnswerAnalysisState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isSimilar: Boolean = false, //是否是相似题目走的分析
        val question: String = "",
        val answer: String = "",
        val analysis: String = "",
        //能力层级评价
        val analyse: String = "",
        val ability: String = "",
    ) : CommentDetailUiState()

    //答案统计区域
    data class AnswerStatisticState(
        val comment: String? = null,// 答案统计中选择题题目选项点评区域
        val answer: String = "", // 主观题的正确答案
        val statisticList: List<AnswerStatisticEntity> = listOf(),
        val plot: AAOptions? = null,// 班级分布柱状图
        val criteriaList: List<ScoringCriteriaEntity> = listOf(), //评分标准
        val isShowStuDialog: Boolean = false,// 预览作答部分对话框显示数据的长按事件
        val student: CommentStuEntity? = null,//预览作答部分对话框显示数据
    )

    //每题的得分标准
    data class CriteriaState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,//是否显示评分标准
        val title: String = "",//题目标题
        val dataList: List<CriteriaDetailEntity> = listOf(),//评分标准数据
    ) : CommentDetailUiState()

    //学生人群分布
    data class StudentDistState(
        val isShow: Boolean = false,//是否显示得分人数分布
        val title: String = "",//人数分布标题
    ) : CommentDetailUiState()
}
