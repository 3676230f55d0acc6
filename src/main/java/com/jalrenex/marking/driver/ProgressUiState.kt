/*
 * Models the screen state of a marking-progress feature as immutable values. There is one subtype
 * per screen or overlay: question detail, class list, school list, teacher list, their filter
 * panels and the overall list, plus an internal record of exam and navigation identifiers. Every
 * property has a default, so each subtype can be built with no arguments as an initial state.
 * State changes by replacing the instance, for example through the copy() that data classes
 * generate. Filter states pair a selected FilterItemEntityV2 with the FilterEntityV2 it is chosen
 * from, and both start null until set.
 */
package com.jalrenex.marking.driver

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState

/**
 * Because the class is sealed, all subtypes are declared here, so a when over ProgressUiState can
 * be exhaustive without an else branch. Defaults act as sentinels: subjectID, examID and
 * examPaperID start at -1, while schoolID, groupID and the three status fields start null, so
 * readers must tell unset values from real ones. SchoolState, TeacherState and GroupState each
 * repeat the same summary fields (exam and subject names, sheet and student counts, progress,
 * finish and partial flags) rather than sharing a base type. A field added to one of them is
 * therefore not added to the others.
 */
sealed class ProgressUiState {

    /**
     * 题号详情的状态
     */
    data class QuestionState(
        // 加载状态
        val loadingState: LoadingState = LoadingState.IDLE,
        // 是否显示进度提示
        val isShowHint: Boolean = true,
        // 题目类型
        val type:Int = 0,
        // 题号
        val questionNum:String = "",
        // 是否直接给分（题组按题给分）
        val isDirectScore: Boolean = false
    ): ProgressUiState()

    /**
     * 班级列表界面的状态
     */
    data class GroupState(
        // 加载状态
        val loadingState: LoadingState = LoadingState.IDLE,
        // 是否显示进度提示
        val isShowHint: Boolean = true,
        // 考试名
        val examName: String = "",
        // 科目ID
        val subjectID: Int = -1,
        // 科目名
        val subjectName: String = "",
        // 阅卷卷数
        val sheetCount: Int = 0,
        // 学生数
        val studentCount: Int = 0,
        // 进度
        val progress: Float = 0f,
        // 是否已完成阅卷
        val isFinish: Boolean = false,
        // 是否有部分题目处于进行中
        val isShowPartQuestion: Boolean = false,
        // 选中的班级
        val group: FilterItemEntityV2? = null
    ): ProgressUiState()

    /**
     * 班级进度筛选界面的状态
     */
    data class GroupFilterState(
        // 是否可见
        val isShow: Boolean = false,
        // 班级筛选项
        val groupFilter: FilterEntityV2? = null,
        // 选中的班级
        val group: FilterItemEntityV2? = null,
        // 选中的班级状态
        val status: FilterItemEntityV2? = null,
        // 状态筛选项
        val statusFilter: FilterEntityV2? = null
    ): ProgressUiState()

    /**
     * 学校级别列表界面的状态
     */
    data class SchoolState(
        // 加载状态
        val loadingState: LoadingState = LoadingState.IDLE,
        // 是否显示进度提示
        val isShowHint: Boolean = true,
        // 考试名
        val examName: String = "",
        // 班级名
        val groupName: String = "",
        // 学校ID
        val schoolID: Int? = null,
        // 学校名
        val schoolName: String = "",
        // 科目ID
        val subjectID: Int = -1,
        // 科目名
        val subjectName: String = "",
        // 阅卷卷数
        val sheetCount: Int = 0,
        // 学生数
        val studentCount: Int = 0,
        // 进度
        val progress: Float = 0f,
        // 是否已完成阅卷
        val isFinish: Boolean = false,
        // 是否有部分题目处于进行中
        val isShowPartQuestion: Boolean = false,
    ): ProgressUiState()

    /**
     * 老师级别列表界面的状态
     */
    data class TeacherState(
        // 加载状态
        val loadingState: LoadingState = LoadingState.IDLE,
        // 考试名
        val examName: String = "",
        // 学校ID
        val schoolID: Int? = null,
        // 学校简称
        val schoolName: String = "",
        // 科目ID
        val subjectID: Int = -1,
        // 科目名
        val subjectName: String = "",
        // 阅卷卷数
        val sheetCount: Int = 0,
        // 总人数
        val studentCount: Int = 0,
        // 进度
        val progress: Float = 0f,
        // 是否已完成阅卷
        val isFinish: Boolean = false,
        // 是否有部分老师处于进行中
        val isShowPartQuestion: Boolean = false,
    ): ProgressUiState()

    /**
     * 学校级别筛选界面的状态
     */
    data class SchoolFilterState(
        // 是否可见
        val isShow: Boolean = false,
        // 筛选项
        val status: FilterItemEntityV2? = null,
        val statusFilter: FilterEntityV2? = null,
        val school: FilterItemEntityV2? = null,
        val schoolFilter: FilterEntityV2? = null,
        val group: FilterItemEntityV2? = null,
        val groupFilter: FilterEntityV2? = null
    ): ProgressUiState()

    /**
     * 老师级别筛选界面的状态
     */
    data class TeacherFilterState(
        // 是否可见
        val isShow: Boolean = false,
        // 筛选项
        val status: FilterItemEntityV2? = null,
        val statusFilter: FilterEntityV2? = null,
        val school: FilterItemEntityV2? = null,
        val schoolFilter: FilterEntityV2? = null,
    ): ProgressUiState()

    /**
     * 列表界面的内部状态变量
     */
    data class InternalState(
        // 考试模式
        val mode: Int = 1,
        // 考试id
        val examID: Int = -1,
        val examPaperID:Int = -1,
        // 班级id
        val groupID: Int? = null,
        // 班级任务状态
        val groupStatus: Int? = null,
        // 学校任务状态
        val schoolStatus: Int? = null,
        // 教师任务状态
        val teacherStatus: Int? = null,
        // 滚评方式
        val rollingMethod: Int = -1,
        // 是否是班评试题
        val isClassMark: Boolean = false,
        // 起始导航路由
        val startRoute: String = "",
        // 是否有班级权限
        val hasGroupPermission: Boolean = false,
        // 评卷模式
        val scoringMode: Int = 0
    ): ProgressUiState()

    /**
     * 完卷进度统计列表的状态
     */
    data class ListState(
        // 加载状态
        val loadingState: LoadingState = LoadingState.IDLE
    ): ProgressUiState()
}
