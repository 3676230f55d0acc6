/*
 * Defines the set of independent UI states that together make up a student's score report: the
 * cover, the report context, the filters, and one state per report section such as score overview,
 * radar chart, history, paper, training, question scores, tiers, knowledge points, answer sheet
 * and micro-courses. Each state is an immutable data class, so an update means building a new
 * instance, usually with copy. Every state except the cover carries its own LoadingState, which
 * starts at IDLE, so each section can load or fail without blocking the others. Sentinel defaults
 * mark unset values: -1 for ids, year, statType and progress, empty strings and lists for text and
 * rows, and null for charts, tables and selections.
 */
package com.jalrenex.report.driver

import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.report.bean.normal.stu.StuNceeHierarchyScale
import com.jalrenex.report.entity.MicClsEntity
import com.jalrenex.report.enums.SituType

/**
 * Because the hierarchy is sealed, a when expression over StuReportState can be exhaustive within
 * the module, so adding a new section state makes every such when fail to compile until it handles
 * the new case. The selected subject and class type appear in both InternalReportState and
 * FilterState, so changing a selection means updating both instances. In MicClsState, the
 * hasPermission default calls ProfileCache.isMicroCourse() each time an instance is built without
 * that argument. copy() keeps the existing value instead, so a changed cache only shows up in a
 * newly built instance.
 */
sealed class StuReportState {
    /**
     * 报告封面（学生姓名和时间）
     */
    data class InfoReportState(
        val stuName: String = "",
        val time: String = ""
    ) : StuReportState()

    /**
     * 学生普通报告状态
     */
    data class InternalReportState(
        val loading: LoadingState = LoadingState.IDLE,
        // 当期统计id
        val statID: Int = -1,
        val examID: Int = -1,      //考试id
        val schoolID: Int? = null, //学校id
        val classNum: String? = null,
        val stuID: Int = -1,       //学生id
        val subject: FilterItemEntityV2? = null, // 当前选中的科目
        val classType: FilterItemEntityV2? = null, // 当前选中的班级类型
        val levelID: Int = -1,
        val year: Int = -1,
        val situType: SituType? = null,
        val isDisplayStudentRank: Boolean = false,
        val isDisplayAreaAvg: Boolean = false,
        val isShowComposite: Boolean = false, // 是否显示综合
    ) : StuReportState()

    /**
     * 学生获取筛选状态
     */
    data class FilterState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
        val subjectFilter: FilterEntityV2? = null, // 科目筛选
        val subject: FilterItemEntityV2? = null, // 当前选中的科目
        val classTypeFilter: FilterEntityV2? = null, // 班级类型筛选
        val classType: FilterItemEntityV2? = null, // 当前选中的班级类型
    ) : StuReportState()

    /**
     * 分数概览
     */
    data class ScoreGeneralState(
        val loading: LoadingState = LoadingState.IDLE,
        val stuScoreOri: String = "", // 学生单科原始分
        val totalScoreOri: String = "", // 当前试卷总原始分
        val stuScore: String = "", // 学生单科总分
        val compareExam: String? = null,      //对比考试名称
        val table: TableEntityV2? = null,
        val rankFlag: Int? = null,
    ) : StuReportState()

    /**
     * 科目雷达图
     */
    data class RadarReportState(
        val loading: LoadingState = LoadingState.IDLE,
        val subjectRadar: AAOptions? = null,
    ) : StuReportState()

    /**
     * 学情分析
     */
    data class SituAnalysisState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShowClass: Boolean = true, // 是否显示班级
        val isShowGrade: Boolean = true, //年级
        val isShowTotal: Boolean = false, //总题
        val situLevel: String = "", //学情评级
        val progress: Float = -1f, //学生该门分数的百分比
        val lineProgress: List<Float> = emptyList(), //数值
        val labelProgress: List<Float> = emptyList(), //数值
        val labels: List<String> = emptyList(), //labels内容
    ) : StuReportState()

    /**
     * 历次成绩
     */
    data class HistoryScoreState(
        val loading: LoadingState = LoadingState.IDLE,
        val plot: AAOptions? = null,
        val schoolRankPlot: AAOptions? = null,
        val table: TableEntityV2? = null,
        val schoolRankTable: TableEntityV2? = null,
        val statType: Int = -1, // 统计类型
        val statTypeName: String = "", // 类型文本
        val isSchoolRank: Boolean = false
    ) :StuReportState()

    /**
     * 试卷基本情况
     */
    data class PaperState(
        val loading: LoadingState = LoadingState.IDLE,
        val paperList: List<PaperEntity> = emptyList(),
        val isExpand: Boolean = false, // 是否展开
    ) : StuReportState()

    /**
     * 课程学习建议
     */
    data class TrainingState(
        val loading: LoadingState = LoadingState.IDLE,
        val trainingList: List<TrainingEntity> = emptyList(),
        val isExpand: Boolean = false, // 是否展开
    ) : StuReportState()

    /**
     * 小题得分
     */
    data class QuScoreState(
        val loading: LoadingState = LoadingState.IDLE,
        val detailList: List<QuScoreDetailEntity> = emptyList(),
        val isExpand: Boolean = false, // 是否展开
    ) : StuReportState()

    /**
     * 各科总分量能图表
     */
    data class NceeHierarchy(
        val loading: LoadingState = LoadingState.IDLE,
        val scaleList: List<StuNceeHierarchyScale> = emptyList(),
        val currentLevel: String = "",
        val raiseScore: String = "",
        val nextLevel: String = ""
    ) : StuReportState()

    /**
     * 知识点掌握情况
     */
    data class KnowledgeSate(
        val loading: LoadingState = LoadingState.IDLE,
        val knowledgeList: List<KnowledgeEntity> = emptyList(),
        val isExpand: Boolean = false
    ) : StuReportState()

    /**
     * 答题卡
     */
    data class AnswerSheetState(
        val loading: LoadingState = LoadingState.IDLE,
        val answerSheetList: List<String> = emptyList(),
        val isExpand: Boolean = false
    ) : StuReportState()

    /**
     * 微课课程拓展
     */
    data class MicClsState(
        val loading: LoadingState = LoadingState.IDLE,
        val hasPermission: Boolean = ProfileCache.isMicroCourse(),
        val isExpand: Boolean = false,
        val videoList: List<MicClsEntity> = emptyList(),
    ) : StuReportState()
}
