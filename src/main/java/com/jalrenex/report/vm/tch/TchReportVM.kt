/*
 * Drives the teacher report screen. A single dispatch entry point turns UI intents into updates of
 * five StateFlows (internal, permission, info, indicator and school filter) and of kernalState,
 * which comes from the base class. Init stores the seven child view models and loads the stat
 * info, the union school list in union mode, the report role and the published role list. It then
 * decides which report tabs are visible, initialises the matching child view model for each one
 * and selects the first tab. Tab and school changes are sent through TchReportEvent so other
 * screens can react, and onCleared empties the caches of the report API managers before the base
 * class cleanup.
 */
package com.jalrenex.report.vm.tch

import android.app.Application
import android.util.Log
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.api.ApiReportManager
import com.jalrenex.report.api.ApiTchReportManager
import com.jalrenex.report.api.report.ApiClassManager
import com.jalrenex.report.api.report.ApiCourseManager
import com.jalrenex.report.api.report.ApiNewClassManager
import com.jalrenex.report.api.report.ApiNewCourseManager
import com.jalrenex.report.api.report.ApiNewResearchManager
import com.jalrenex.report.api.report.ApiNewSchoolManager
import com.jalrenex.report.api.report.ApiNewUnionManager
import com.jalrenex.report.api.report.ApiResearchManager
import com.jalrenex.report.api.report.ApiSchoolManager
import com.jalrenex.report.api.report.ApiUnionManager
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.driver.report.TchReportIntent
import com.jalrenex.report.driver.report.TchReportUiState
import com.jalrenex.report.util.ReportConfig
import com.jalrenex.report.util.TchReportEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The child view models are not created here: they arrive with the Init intent, and this class
 * only keeps references to them and calls their init.
 */
class TchReportVM(app: Application) : ReportViewModel(app) {

    /** 内部状态 */
    private val _internalState = MutableStateFlow(TchReportUiState.InternalState())
    /**
     * Exposes the same MutableStateFlow instance rather than a read-only view, so collectors see
     * exactly what dispatch and init write.
     */
    val internalState = _internalState

    private val _permissionState = MutableStateFlow(TchReportUiState.PermissionState())
    /**
     * Holds the stat level, the rank display flag, the visibility flag of each report tab, and the
     * EMPTY loading state set when no tab is allowed.
     */
    val permissionState = _permissionState

    private val _infoState = MutableStateFlow(TchReportUiState.InfoState())
    /**
     * Holds the report name and exam date, filled only when the stat info request succeeds.
     */
    val infoState = _infoState

    /** 指示器状态 */
    private val _indicatorState = MutableStateFlow(TchReportUiState.IndicatorState())
    /**
     * Holds the tab list, the selected index, the measured offset and size of the indicator, and
     * the flags for the indicator hint.
     */
    val indicatorState = _indicatorState

    /** 筛选状态 */
    private val _schoolFilterState = MutableStateFlow(TchReportUiState.SchoolFilterState())
    /**
     * Holds the school filter entity, the school picked in the sheet but not yet confirmed, and
     * whether the sheet is shown.
     */
    val schoolFilterState = _schoolFilterState

    /**
     * Set only when the stat info call succeeds and passed to every child init, so the children
     * receive null if that call failed.
     */
    private var statInfo: StatInfoBean? = null

    /**
     * Null until an Init intent runs init, which always assigns all seven from the intent.
     */
    private var unionVM: UnionVM? = null
    private var schoolVM: SchoolVM? = null
    private var researchVM: ResearchVM? = null
    private var classVM: ClassVM? = null
    private var courseVM: CourseVM? = null
    private var commentVM: CommentVM? = null
    private var studentVM: StudentVM? = null

    /**
     * Intents that call the network or emit events (Init, ConfirmSchoolFilter, SelectIndicator)
     * launch in viewModelScope. The remaining intents update state synchronously on the caller's
     * thread.
     */
    fun dispatch(intent: TchReportIntent) {
        when (intent) {
            is TchReportIntent.Init -> {
                viewModelScope.launch {
                    // Mode and statID must be stored before init, because init reads statID for
                    // every API call and passes examMode to each child view model.
                    kernalState.value = kernalState.value.copy(
                        examMode = intent.mode,
                        statID = intent.statID,
                    )
                    init(
                        intent.unionVM, intent.schoolVM, intent.researchVM,
                        intent.classVM, intent.courseVM, intent.commentVM, intent.studentVM
                    )
                }
            }

            is TchReportIntent.ShowSchoolFilter -> {
                // Only toggles visibility, so the pending selection survives when the sheet is
                // closed and reopened.
                _schoolFilterState.value = _schoolFilterState.value.copy(
                    isShow = intent.isShow
                )
            }

            is TchReportIntent.SelectSchool -> {
                // The selection stays pending. kernalState.schoolID changes only on
                // ConfirmSchoolFilter, so closing the sheet without confirming keeps the active
                // school.
                _schoolFilterState.value = _schoolFilterState.value.copy(
                    school = intent.item
                )
            }

            is TchReportIntent.ConfirmSchoolFilter -> {
                viewModelScope.launch {
                    // The key is parsed through toString and toIntOrNull: a key of 12 gives 12,
                    // while a missing or non-numeric key gives null.
                    val schoolID = _schoolFilterState.value.school?.key?.toString()?.toIntOrNull()
                    val id = kernalState.value.schoolID
                    // The sheet is closed whether or not the choice changed.
                    _schoolFilterState.value = _schoolFilterState.value.copy(
                        isShow = false
                    )
                    // Only a real change updates state and fires the event. Confirming 12 while 12
                    // is active just closes the sheet, while a null parse against an active id
                    // counts as a change to null.
                    if (schoolID != id) {
                        kernalState.value = kernalState.value.copy(
                            schoolID = schoolID,
                        )
                        _internalState.value = _internalState.value.copy(
                            school = _schoolFilterState.value.school
                        )
                        // Fired after kernalState is updated, so listeners that read it see the
                        // new school id.
                        TchReportEvent.changeSchoolID(kernalState.value.schoolID)
                    }
                }
            }

            is TchReportIntent.SelectIndicator -> {
                // Tapping the tab that is already selected does nothing and emits no navigation
                // event.
                if (_indicatorState.value.currentIndex != intent.index) {
                    viewModelScope.launch {
                        _indicatorState.value = _indicatorState.value.copy(
                            currentIndex = intent.index
                        )
                        // The item is read by the same index just stored, after the indicator
                        // state has been updated.
                        val item = _indicatorState.value.tabList[intent.index]
                        val nav = item.navKey
                        // Only TchReportNavKey keys trigger navigation. Other keys just move the
                        // indicator.
                        if (nav is TchReportNavKey) {
                            TchReportEvent.changeTchReportNav(nav)
                        }
                    }
                }
            }

            is TchReportIntent.ChangeIndicatorOffset -> {
                // Offset and size arrive in separate intents in either order, and the hint turns
                // on only after both have been measured.
                _indicatorState.value = _indicatorState.value.copy(
                    indicatorOffset = intent.offset
                )
                if (_indicatorState.value.indicatorOffset != Offset.Unspecified &&
                    _indicatorState.value.indicatorSize != Size.Unspecified &&
                    _indicatorState.value.isHingEnabled
                ) {
                    // This only ever turns the hint on. Hiding it is left to ShowIndicatorHint,
                    // which also switches the hint off for this screen once it is dismissed.
                    _indicatorState.value = _indicatorState.value.copy(
                        isShowHint = true
                    )
                }
            }

            is TchReportIntent.ChangeIndicatorSize -> {
                // For example, if the offset arrived first while the size was still Unspecified,
                // the hint appears only when this size update makes both values known.
                _indicatorState.value = _indicatorState.value.copy(
                    indicatorSize = intent.size
                )
                if (_indicatorState.value.indicatorOffset != Offset.Unspecified &&
                    _indicatorState.value.indicatorSize != Size.Unspecified &&
                    _indicatorState.value.isHingEnabled
                ) {
                    // Like the offset branch, this only switches the hint on and never hides it.
                    _indicatorState.value = _indicatorState.value.copy(
                        isShowHint = true
                    )
                }
            }

            is TchReportIntent.ShowIndicatorHint -> {
                // When hints are disabled, this intent is ignored completely. Dismissing the hint
                // disables it, so the next layout of the tab row does not show it again.
                if (_indicatorState.value.isHingEnabled) {
                    // Passing true keeps hints enabled and shows the hint. Passing false both
                    // hides it and disables it, after which this branch is skipped.
                    _indicatorState.value = _indicatorState.value.copy(
                        isShowHint = intent.isShow,
                        isHingEnabled = intent.isShow
                    )
                }
            }
        }
    }

    /**
     * The order matters. Stat info must load first because examType and statClass decide the tabs,
     * the union school list sets schoolID before it is handed to the children, and the permission
     * state must be written before the tab checks read it back.
     */
    private suspend fun init(
        unionVM: UnionVM, schoolVM: SchoolVM, researchVM: ResearchVM,
        classVM: ClassVM, courseVM: CourseVM, commentVM: CommentVM, studentVM: StudentVM
    ) {
        this.unionVM = unionVM
        this.schoolVM = schoolVM
        this.researchVM = researchVM
        this.classVM = classVM
        this.courseVM = courseVM
        this.commentVM = commentVM
        this.studentVM = studentVM

        // Loading is marked on internalState. The IDLE write at the end is reached only when at
        // least one tab exists.
        _internalState.value = _internalState.value.copy(
            loadingState = LoadingState.LOADING
        )

        /**
         * 报告详情
         */
        val statInfoBean = ApiReportManager.statInfo(statID = kernalState.value.statID).also {
            // On failure, statInfo, examID, name, time and level stay as they were. statInfoBean
            // is still used below, and its data may be null, which sends the examType check into
            // the else branch.
            if (it.isSuccess) {
                statInfo = it
                // A missing exam id is stored as -1, not null.
                val examId = it.data?.stat?.examId ?: -1
                kernalState.value = kernalState.value.copy(
                    examID = examId
                )
                val name = it.data?.stat?.name ?: ""
                // A missing exam date is shown as "-", and a missing name as an empty string.
                val examDate = it.data?.stat?.examDate ?: "-"
                _infoState.value = _infoState.value.copy(
                    name = name,
                    time = examDate,
                )
                // Rank display is true only when the server value is exactly 1. A value of 0, any
                // other value, or null gives false.
                _permissionState.value = _permissionState.value.copy(
                    level = EnumUtil.getLevelOrNull(it.data?.stat?.level),
                    isDisplayRank = it.data?.stat?.isDisplayRank == 1
                )
            }
        }

        // The school list is only requested in union mode. In other modes schoolID keeps whatever
        // kernalState already holds.
        if (isModeUnion()) {
            /**
             * 学校筛选
             */
            ApiUnionManager.unionSchool(
                statID = kernalState.value.statID
            ).also { schoolBean ->
                if (schoolBean.isSuccess) {
                    // Null entries are dropped. An entry with id 5 and no name becomes (5, "-",
                    // 5), while one with no id gets key -1 and keeps null as the third value.
                    val list: List<Triple<Int, String, Int?>> = schoolBean.data?.let { list ->
                        list.filterNotNull().map {
                            Triple(it.id ?: -1, it.name ?: "-", it.id)
                        }
                    } ?: emptyList()
                    val entity = FilterEntityV2.genFilter(
                        FilterEntityV2.SCHOOL, "选择学校", children = list
                    )
                    // The first school becomes the default selection. An empty or failed-to-parse
                    // list leaves school and schoolID null.
                    val school = entity.children.firstOrNull()
                    _schoolFilterState.value = _schoolFilterState.value.copy(
                        schoolFilter = entity, school = school
                    )
                    // Parsed the same way as in ConfirmSchoolFilter, so a key of -1 from a missing
                    // id yields -1 here.
                    val id = school?.key?.toString()?.toIntOrNull()
                    kernalState.value = kernalState.value.copy(
                        schoolID = id
                    )
                    // isSingleSchool is true for zero or one school.
                    _internalState.value = _internalState.value.copy(
                        school = school,
                        isSingleSchool = entity.children.size <= 1
                    )
                }
            }
        }

        val tabList: MutableList<FuncEntity> = mutableListOf()
        // Only the data is kept, so a failed request passes null as reportRole to every
        // ReportConfig check below.
        val reportRole = ApiReportManager.reportRole(statID = kernalState.value.statID).data

        // A failed request or null list gives an empty list. The list is mutable so UN_USER can be
        // appended below.
        val publishRoleList: MutableList<Int> = ApiTchReportManager.reportPublishRoleList(
            statID = kernalState.value.statID
        ).let { result ->
            result.data?.filterNotNull()?.toMutableList() ?: mutableListOf()
        }

        val roles: MutableList<TchRole> = mutableListOf()
        // In union mode, a user whose profile has a teacher role of type UN_USER gets that role
        // added both to roles and to publishRoleList, so the ReportConfig checks below also see
        // it.
        if (isModeUnion() && ProfileCache.userProfile?.teacherRoleList?.any {
                it?.type == TchRole.UN_USER.id
            } == true) {
            roles.add(TchRole.UN_USER)
            publishRoleList.add(TchRole.UN_USER.id)
        }
        // Ids are mapped to TchRole entries in list order, and ids with no matching entry are
        // dropped. An id listed twice yields its role twice, so UN_USER can appear twice when it
        // was already published.
        publishRoleList.forEach {
            TchRole.entries.find { role ->
                role.id == it
            }?.let { role ->
                roles.add(role)
            }
        }

        // The student tab depends only on the roles and not on examType, version or mode.
        val isShowStuReport = ReportConfig.isShowStudent(reportRole, publishRoleList)
        val isShowUnionReport: Boolean
        val isShowSchoolReport: Boolean
        val isShowResearchReport: Boolean
        val isShowClassReport: Boolean
        val isShowCourseReport: Boolean
        val isShowCommentReport: Boolean
        // When examType is 1, the tabs are decided by mode, statClass and the roles only, and the
        // school version is not checked.
        if (statInfoBean.data?.stat?.examType == 1) {
            isShowUnionReport =
                isModeUnion() && ReportConfig.isShowUnion(reportRole, publishRoleList)
            isShowSchoolReport = ReportConfig.isShowSchool(reportRole, publishRoleList)
            isShowResearchReport = ReportConfig.isShowResearch(reportRole, publishRoleList)
            // The class, course and comment tabs are always evaluated outside union mode. In union
            // mode they are evaluated only when statClass is 1.
            if (!isModeUnion() || statInfoBean.data?.stat?.statClass == 1) {
                isShowClassReport = ReportConfig.isShowClass(reportRole, publishRoleList)
                isShowCourseReport = ReportConfig.isShowCourse(reportRole, publishRoleList)
                isShowCommentReport = ReportConfig.isShowComment(reportRole, publishRoleList)
            } else {
                isShowClassReport = false
                isShowCourseReport = false
                isShowCommentReport = false
            }
        } else {
            // For example, with version BASIC on a non-union client the first clause is true, so
            // the negation hides this tab. The school, research, class, course and comment tabs
            // are hidden the same way, leaving only the student tab possible.
            isShowUnionReport = !((internalState.value.version == SchoolVersion.BASIC && !ClientUtil.isUnion())
                || !isModeUnion()
                || !ReportConfig.isShowUnion(reportRole, publishRoleList))
            isShowSchoolReport = !((internalState.value.version == SchoolVersion.BASIC && !ClientUtil.isUnion())
                || !ReportConfig.isShowSchool(reportRole, publishRoleList))
            isShowResearchReport = !((internalState.value.version == SchoolVersion.BASIC && !ClientUtil.isUnion())
                || !ReportConfig.isShowResearch(reportRole, publishRoleList))
            // The class, course and comment tabs are checked only when the basic, non-union
            // restriction does not apply. Inside that case they follow the same union-mode and
            // statClass rule as the examType 1 branch.
            if (!(internalState.value.version == SchoolVersion.BASIC && !ClientUtil.isUnion())) {
                if (!isModeUnion() || statInfoBean.data?.stat?.statClass == 1) {
                    isShowClassReport = ReportConfig.isShowClass(reportRole, publishRoleList)
                    isShowCourseReport = ReportConfig.isShowCourse(reportRole, publishRoleList)
                    isShowCommentReport = ReportConfig.isShowComment(reportRole, publishRoleList)
                } else {
                    isShowClassReport = false
                    isShowCourseReport = false
                    isShowCommentReport = false
                }
            } else {
                isShowClassReport = false
                isShowCourseReport = false
                isShowCommentReport = false
            }
        }

        // The published roles are stored before any child init runs. The same list is also passed
        // to each child directly.
        kernalState.value = kernalState.value.copy(
            publishRoles = roles,
        )

        _permissionState.value = _permissionState.value.copy(
            isShowUnionReport = isShowUnionReport,
            isShowSchoolReport = isShowSchoolReport,
            isShowResearchReport = isShowResearchReport,
            isShowClassReport = isShowClassReport,
            isShowCourseReport = isShowCourseReport,
            isShowCommentReport = isShowCommentReport,
            isShowStuReport = isShowStuReport,
        )

        // The tab order is fixed: union, school, research, head teacher, course teacher, comment,
        // then student. The first visible tab becomes the default.
        if (permissionState.value.isShowUnionReport) {
            tabList.add(
                element = FuncEntity(name = "联考报告", navKey = TchReportNav.Union),
            )
            // Each child is initialised with the ids resolved above. A failed stat info request
            // leaves examID at its previous value and statInfo null.
            unionVM.init(
                kernalState.value.examMode,
                kernalState.value.statID,
                kernalState.value.examID,
                kernalState.value.schoolID,
                statInfo,
                roles
            )
        }
        if (permissionState.value.isShowSchoolReport) {
            tabList.add(
                element = FuncEntity(name = "校级报告", navKey = TchReportNav.School),
            )
            schoolVM.init(
                kernalState.value.examMode,
                kernalState.value.statID,
                kernalState.value.examID,
                kernalState.value.schoolID,
                statInfo,
                roles
            )
        }
        if (permissionState.value.isShowResearchReport) {
            tabList.add(
                element = FuncEntity(name = "教研报告", navKey = TchReportNav.Research),
            )
            // Unlike the other children, the research view model receives no examID.
            researchVM.init(
                kernalState.value.examMode,
                kernalState.value.statID,
                kernalState.value.schoolID,
                statInfo,
                roles
            )
        }
        if (permissionState.value.isShowClassReport) {
            tabList.add(
                element = FuncEntity(name = "班主任报告", navKey = TchReportNav.HeadClass),
            )
            classVM.init(
                kernalState.value.examMode,
                kernalState.value.statID,
                kernalState.value.examID,
                kernalState.value.schoolID,
                statInfo,
                roles
            )
        }
        if (permissionState.value.isShowCourseReport) {
            tabList.add(
                element = FuncEntity(name = "任课教师报告", navKey = TchReportNav.Course),
            )
            courseVM.init(
                kernalState.value.examMode,
                kernalState.value.statID,
                kernalState.value.examID,
                kernalState.value.schoolID,
                statInfo,
                roles
            )
        }
        if (permissionState.value.isShowCommentReport) {
            tabList.add(
                element = FuncEntity(name = "试卷讲评", navKey = TchReportNav.Comment),
            )
            commentVM.init(
                kernalState.value.examMode,
                kernalState.value.statID,
                kernalState.value.examID,
                kernalState.value.schoolID,
                statInfo,
                roles
            )
        }
        if (permissionState.value.isShowStuReport) {
            tabList.add(
                element = FuncEntity(name = "学生报告", navKey = TchReportNav.Student),
            )
            studentVM.init(
                kernalState.value.examMode,
                kernalState.value.statID,
                kernalState.value.examID,
                kernalState.value.schoolID,
                statInfo,
                roles
            )
        }

        // With no permitted tab, a toast is shown, permissionState is set to EMPTY and the method
        // returns before the IDLE write and the debug log.
        if (tabList.isEmpty()) {
            ToastCompose.showShort(getApplication(), "没有权限")
            _permissionState.value = _permissionState.value.copy(
                loadingState = LoadingState.EMPTY
            )
            return
        } else {
            val firstTab = tabList.first()
            // The index is reset to 0 so that it matches the first tab, which is announced just
            // below.
            _indicatorState.value = _indicatorState.value.copy(
                tabList = tabList,
                currentIndex = 0
            )
            val nav = firstTab.navKey
            if (nav is TchReportNavKey) {
                TchReportEvent.changeTchReportNav(nav)
            }
        }

        // The rank and display flags of the stat are logged only in debug builds.
        if (ClientUtil.isDebug()) {
            Log.i(
                "StatRank",
                buildString {
                    append("是否显示排名：")
                    append(statInfoBean.data?.stat?.isDisplayRank)
                    append("\n")
                    append("成绩条排名：")
                    append(statInfoBean.data?.stat?.isDisplayReportRank)
                    append("\n")
                    append("成绩数据表校内排名：")
                    append(statInfoBean.data?.stat?.isSchoolDisplayFormSchoolRank)
                    append("\n")
                    append("班级排名：")
                    append(statInfoBean.data?.stat?.isSchoolDisplayReportClassRank)
                    append("\n")
                    append("学校排名：")
                    append(statInfoBean.data?.stat?.isSchoolDisplayReportSchoolRank)
                    append("\n")
                    append("学生排名：")
                    append(statInfoBean.data?.stat?.isSchoolDisplayReportStudentRank)
                    append("\n")
                    append("区域均分：")
                    append(statInfoBean.data?.stat?.isSchoolDisplayReportUnionAverageScore)
                    append("\n")
                    append("学校端学生排名：")
                    append(statInfoBean.data?.stat?.isSchoolDisplayStudentRank)
                    append("\n")
                    append("学校端学生成绩：")
                    append(statInfoBean.data?.stat?.isSchoolDisplayStudentScore)
                    append("\n")
                    append("联考端-成绩数据报表联考排名：")
                    append(statInfoBean.data?.stat?.isUnionDisplayFormUnionRank)
                    append("\n")
                    append("联考端学生排名：")
                    append(statInfoBean.data?.stat?.isUnionDisplayStudentRank)
                    append("\n")
                    append("生成班级统计：")
                    append(statInfoBean.data?.stat?.statClass)
                }
            )
        }

        _internalState.value = _internalState.value.copy(
            loadingState = LoadingState.IDLE
        )
    }

    /**
     * No refresh is done at this level. Each tab is handled by its own child view model.
     */
    override suspend fun refreshAll(nav: TchReportNavKey) {
    }

    /**
     * Clears the shared report caches and the caches of both the older and the newer union,
     * school, research, class and course managers.
     */
    override fun onCleared() {
        ApiReportManager.clearCache()

        ApiTchReportManager.clearCache()

        /**
         * 联考报告
         */
        ApiUnionManager.clearCache()

        /**
         * 校级报告
         */
        ApiSchoolManager.clearCache()

        /**
         * 教研报告
         */
        ApiResearchManager.clearCache()

        /**
         * 班主任报告
         */
        ApiClassManager.clearCache()

        /**
         * 任课教师报告
         */
        ApiCourseManager.clearCache()

        /**
         * 联考报告
         */
        ApiNewUnionManager.clearCache()

        /**
         * 校级报告
         */
        ApiNewSchoolManager.clearCache()

        /**
         * 教研报告
         */
        ApiNewResearchManager.clearCache()

        /**
         * 班主任报告
         */
        ApiNewClassManager.clearCache()

        /**
         * 任课教师报告
         */
        ApiNewCourseManager.clearCache()

        // The base cleanup runs after all caches are cleared.
        super.onCleared()
    }

}
