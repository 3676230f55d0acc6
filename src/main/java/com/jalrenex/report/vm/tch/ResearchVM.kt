/*
 * Builds the research (教研) report for one subject, one flow per chart or table. Stat settings and
 * mode are kept in kernalState, which comes from ReportViewModel. init only stores stat settings
 * and builds the subject filter. refreshAll, which runs only on the Research nav, reconciles every
 * module's filters and then reloads each module in order. Most modules pair a filter state,
 * holding the dialog's pending choice, with a data state, holding the applied choice and results.
 * A confirm copies filter to data and reloads only that module. Each loader picks its endpoint and
 * parser by checking assign plus union first, then assign, then union, then the rest.
 */
package com.jalrenex.report.vm.tch

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.api.ApiTchReportManager
import com.jalrenex.report.api.report.ApiNewResearchManager
import com.jalrenex.report.api.report.ApiResearchManager
import com.jalrenex.report.api.report.ApiSchoolManager
import com.jalrenex.report.api.report.ApiUnionManager
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.bean.newncee.research.ClassSubjectAvgBean
import com.jalrenex.report.bean.normal.school.ClassSituAvgBean
import com.jalrenex.report.driver.report.ResearchIntent
import com.jalrenex.report.driver.report.ResearchUiState
import com.jalrenex.report.util.newncee.NewResearchParser
import com.jalrenex.report.util.normal.ResearchParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 教研报告 */
class ResearchVM(app: Application) : ReportViewModel(app) {
    //<editor-fold desc="state">
    val internalState = MutableStateFlow(ResearchUiState.InternalState())
    /**
     * Holds the pending subject. It reaches internalState, which the loaders read, only on
     * ConfirmResearchSubjectFilter.
     */
    val subjectFilterState = MutableStateFlow(ResearchUiState.SubjectFilterState())
    val scoreGeneralState = MutableStateFlow(ResearchUiState.ScoreGeneralState())
    /**
     * high, low and interval are kept as typed text and parsed only on confirm.
     */
    val scoreDistFilterState = MutableStateFlow(ResearchUiState.ScoreDistFilterState())
    val scoreDistState = MutableStateFlow(ResearchUiState.ScoreDistState())
    val classSubjectAvgFilterState = MutableStateFlow(ResearchUiState.ClassSubjectAvgFilterState())
    val classSubjectAvgState = MutableStateFlow(ResearchUiState.ClassSubjectAvgState())
    val ratioSituFilterState = MutableStateFlow(ResearchUiState.RatioSituFilterState())
    val ratioSituState = MutableStateFlow(ResearchUiState.RatioSituState())
    val onlineSituFilterState = MutableStateFlow(ResearchUiState.OnlineSituFilterState())
    val onlineSituState = MutableStateFlow(ResearchUiState.OnlineSituState())
    val topStudentFilterState = MutableStateFlow(ResearchUiState.TopStudentFilterState())
    val topStudentState = MutableStateFlow(ResearchUiState.TopStudentState())
    val paperAnalysisState = MutableStateFlow(ResearchUiState.PaperAnalysisState())
    val classScoreRateFilterState = MutableStateFlow(ResearchUiState.ClassScoreRateFilterState())
    val classScoreRateState = MutableStateFlow(ResearchUiState.ClassScoreRateState())
    val diagnoseFilterState = MutableStateFlow(ResearchUiState.DiagnoseFilterState())
    val diagnoseState = MutableStateFlow(ResearchUiState.DiagnoseState())
    //</editor-fold>

    /** 班级均分的原始数据, 排序时重新解析表格 */
    private var classAvgBean: ClassSituAvgBean? = null
    /**
     * The last class-average responses are kept per path, the assign one here and the other in
     * classAvgBean. Re-sorting then re-parses the table from them without a request.
     */
    private var classSubjectAvgBean: ClassSubjectAvgBean? = null

    /**
     * Each read goes to the current kernalState, so values set by the latest init are used.
     */
    private val statID get() = kernalState.value.statID
    private val schoolID get() = kernalState.value.schoolID
    /**
     * A missing subject becomes -1 in requests. refreshAll stops earlier when no subject is set.
     */
    private val subjectID get() = internalState.value.subjectID ?: -1
    private val isConstSubject get() = EnumUtil.isConstSubject(internalState.value.subjectID)

    /**
     * Flag and selection intents update one flow synchronously. Confirms launch a reload that is
     * skipped while that module's loading state is LOADING.
     */
    fun dispatch(intent: ResearchIntent) {
        when (intent) {
            is ResearchIntent.EnabledScroll -> internalState.update { it.copy(isEnabledScroll = intent.isEnabled) }

            //<editor-fold desc="科目">
            is ResearchIntent.ShowResearchSubjectFilter -> subjectFilterState.update { it.copy(isShow = intent.isShow) }
            is ResearchIntent.SelectedResearchSubject -> subjectFilterState.update { it.copy(subject = intent.subject) }
            is ResearchIntent.ConfirmResearchSubjectFilter -> viewModelScope.launch {
                // The subject is written to internalState before refreshAll, because every loader
                // reads subjectID from there.
                subjectFilterState.update { it.copy(isShow = false) }
                val subject = subjectFilterState.value.subject
                internalState.update { it.copy(subjectID = subject?.keyInt(), subjectName = subject?.name.orEmpty()) }
                // refreshAll returns at once unless the current nav is the research page.
                refreshAll(kernalState.value.currentNav)
            }
            //</editor-fold>

            //<editor-fold desc="分数分布">
            is ResearchIntent.ShowScoreDistFilter -> scoreDistFilterState.update { it.copy(isShow = intent.isShow) }
            is ResearchIntent.SelectedScoreDistSource -> scoreDistFilterState.update { it.copy(source = intent.source) }
            is ResearchIntent.InputHigh -> scoreDistFilterState.update { it.copy(high = intent.value) }
            is ResearchIntent.InputLow -> scoreDistFilterState.update { it.copy(low = intent.value) }
            is ResearchIntent.InputInterval -> scoreDistFilterState.update { it.copy(interval = intent.value) }
            is ResearchIntent.ConfirmScoreDistFilter ->
                if (scoreDistState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // The check runs before launch, but loading is set inside refreshScoreDist.
                    // Two quick confirms can therefore both pass it.
                    val filter = scoreDistFilterState.value
                    scoreDistFilterState.update { it.copy(isShow = false) }
                    scoreDistState.update {
                        it.copy(
                            source = filter.source,
                            high = filter.high.toDoubleOrNull(),
                            low = filter.low.toDoubleOrNull(),
                            interval = filter.interval.toDoubleOrNull()
                        )
                    }
                    refreshScoreDist()
                }
            //</editor-fold>

            //<editor-fold desc="班级学科均分">
            is ResearchIntent.ShowClassAvgFilter -> classSubjectAvgFilterState.update { it.copy(isShow = intent.isShow) }
            is ResearchIntent.SelectClassAvgFilter -> when (intent.item?.parentID) {
                FilterEntityV2.SOURCE -> classSubjectAvgFilterState.update { it.copy(source = intent.item) }
                FilterEntityV2.TYPE -> classSubjectAvgFilterState.update { it.copy(classType = intent.item) }
                else -> {}
            }
            is ResearchIntent.ConfirmClassAvgFilter ->
                if (classSubjectAvgState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    classSubjectAvgFilterState.update { it.copy(isShow = false) }
                    classSubjectAvgState.update {
                        it.copy(source = classSubjectAvgFilterState.value.source, classType = classSubjectAvgFilterState.value.classType)
                    }
                    refreshClassSubjectAvg()
                }
            is ResearchIntent.SortClassSubjectAvg -> {
                // The direction is flipped before re-parsing because the parser reads isDesc from
                // this state. The cached bean is reused and no request is sent.
                classSubjectAvgState.update { it.copy(isDesc = !it.isDesc) }
                classSubjectAvgState.update { it.copy(table = parseClassSubjectAvgTable()) }
            }
            //</editor-fold>

            //<editor-fold desc="比率情况">
            is ResearchIntent.ShowRatioFilter -> ratioSituFilterState.update { it.copy(isShow = intent.isShow) }
            is ResearchIntent.SelectRatioFilter -> when (intent.item?.parentID) {
                FilterEntityV2.SOURCE -> ratioSituFilterState.update { it.copy(source = intent.item) }
                FilterEntityV2.TYPE -> ratioSituFilterState.update { it.copy(classType = intent.item) }
                else -> {}
            }
            is ResearchIntent.ConfirmRatioFilter ->
                if (ratioSituState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    ratioSituFilterState.update { it.copy(isShow = false) }
                    ratioSituState.update {
                        it.copy(source = ratioSituFilterState.value.source, classType = ratioSituFilterState.value.classType)
                    }
                    refreshRatioSitu()
                }
            is ResearchIntent.SelectRatio -> viewModelScope.launch {
                // Unlike confirm, choosing a ratio reloads without checking the loading state.
                ratioSituState.update { it.copy(ratio = intent.ratio) }
                refreshRatioSitu()
            }
            //</editor-fold>

            //<editor-fold desc="上线情况">
            is ResearchIntent.ShowOnlineFilter -> onlineSituFilterState.update { it.copy(isShow = intent.isShow) }
            is ResearchIntent.SelectOnlineFilter -> if (intent.item?.parentID == FilterEntityV2.TYPE) {
                // The online module has no data-source option, so only class-type items are
                // accepted.
                onlineSituFilterState.update { it.copy(classType = intent.item) }
            }
            is ResearchIntent.ConfirmOnlineFilter ->
                if (onlineSituState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    onlineSituFilterState.update { it.copy(isShow = false) }
                    onlineSituState.update { it.copy(classType = onlineSituFilterState.value.classType) }
                    refreshOnlineSitu()
                }
            is ResearchIntent.SelectOnline -> viewModelScope.launch {
                onlineSituState.update { it.copy(online = intent.online) }
                refreshOnlineSitu()
            }
            //</editor-fold>

            //<editor-fold desc="前排学生">
            is ResearchIntent.ShowTopFilter -> topStudentFilterState.update { it.copy(isShow = intent.isShow) }
            is ResearchIntent.SelectTopFilter -> when (intent.item?.parentID) {
                FilterEntityV2.SOURCE -> topStudentFilterState.update { it.copy(source = intent.item) }
                FilterEntityV2.TYPE -> topStudentFilterState.update { it.copy(classType = intent.item) }
                else -> {}
            }
            is ResearchIntent.ConfirmTopFilter ->
                if (topStudentState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    topStudentFilterState.update { it.copy(isShow = false) }
                    topStudentState.update {
                        it.copy(source = topStudentFilterState.value.source, classType = topStudentFilterState.value.classType)
                    }
                    refreshTopStudent()
                }
            is ResearchIntent.SelectTop -> viewModelScope.launch {
                topStudentState.update { it.copy(top = intent.top) }
                refreshTopStudent()
            }
            //</editor-fold>

            //<editor-fold desc="班级得分率">
            is ResearchIntent.ShowClassScoreRateFilter -> classScoreRateFilterState.update { it.copy(isShow = intent.isShow) }
            is ResearchIntent.SelectClassScoreRateFilter -> when (intent.item?.parentID) {
                FilterEntityV2.TYPE -> classScoreRateFilterState.update { it.copy(classType = intent.item) }
                FilterEntityV2.QUESTION -> classScoreRateFilterState.update { it.copy(question = intent.item) }
                else -> {}
            }
            is ResearchIntent.ConfirmClassScoreRateFilter ->
                if (classScoreRateState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    classScoreRateFilterState.update { it.copy(isShow = false) }
                    classScoreRateState.update {
                        it.copy(classType = classScoreRateFilterState.value.classType, question = classScoreRateFilterState.value.question)
                    }
                    refreshClassScoreRate()
                }
            //</editor-fold>

            //<editor-fold desc="单题诊断">
            is ResearchIntent.ShowDiagnoseFilter -> diagnoseFilterState.update { it.copy(isShow = intent.isShow) }
            is ResearchIntent.SelectDiagnoseQuestionNum -> diagnoseFilterState.update { it.copy(question = intent.question) }
            is ResearchIntent.ConfirmDiagnoseQuestionNum ->
                if (diagnoseState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    diagnoseFilterState.update { it.copy(isShow = false) }
                    diagnoseState.update { it.copy(question = diagnoseFilterState.value.question) }
                    refreshDiagnose()
                }
            //</editor-fold>
        }
    }

    /**
     * 教研报告不传考试ID; 存储统计信息后只生成科目筛选, 数据在切换到教研页时刷新
     */
    suspend fun init(mode: Int, statID: Int, schoolID: Int?, statInfo: StatInfoBean?, publishRoles: List<TchRole>?) {
        // No module data is loaded here. It comes later from refreshAll once the research page is
        // shown.
        val stat = statInfo?.data?.stat
        kernalState.update {
            it.copy(
                examMode = mode,
                statID = statID,
                schoolID = schoolID,
                isDisplayRank = stat?.isDisplayRank == 1,
                isDisplaySchoolRank = stat?.isSchoolDisplayReportSchoolRank == 1,
                isDisplayClassRank = stat?.isSchoolDisplayReportClassRank == 1,
                isDisplayStudentRank = stat?.isSchoolDisplayReportStudentRank == 1,
                isDisplayAreaAvg = stat?.isSchoolDisplayReportUnionAverageScore == 1,
                publishRoles = publishRoles.orEmpty(),
            )
        }
        // isStatClass is set from stat data; a missing stat leaves it false.
        internalState.update { it.copy(isStatClass = stat?.statClass == 1) }
        initSubjectFilter()
    }

    override suspend fun refreshAll(nav: TchReportNavKey) {
        // Other pages and a stat ID of 0 or below leave every module untouched.
        if (nav !is TchReportNav.Research || statID <= 0) return
        // 切换学校后科目需要重新获取
        if (isModeUnion()) initSubjectFilter()
        // With no selectable subject there is nothing to load.
        if (internalState.value.subjectID == null) return
        // Filters are reconciled first because the loaders below read the source, class type and
        // question that initFilter writes.
        initFilter()
        // The loaders run one after another, each filling its own flow, so modules appear in this
        // order.
        refreshScoreDist()
        refreshScoreGeneral()
        refreshPaperAnalysis()
        refreshDiagnose()
        refreshClassScoreRate()
        refreshClassSubjectAvg()
        refreshOnlineSitu()
        refreshRatioSitu()
        refreshTopStudent()
    }

    //<editor-fold desc="筛选">
    private suspend fun initSubjectFilter() {
        // Union mode fetches subjects for the school, other modes for the whole stat, both with
        // hasTotal = 0.
        val bean = if (isModeUnion()) ApiUnionManager.unionSubjectList(statID, schoolID, hasTotal = 0)
        else ApiTchReportManager.subjectList(statID, hasTotal = 0)
        val subjects = bean.data?.filterNotNull()?.map { IntStringEntity(it.id ?: -1, it.name ?: "-") }.orEmpty()
        val filter = FilterEntityV2.genFilter(
            FilterEntityV2.SUBJECT, "选择科目",
            children = subjectByNavRoles(TchReportNav.Research, subjects).map { Triple(it.intValue, it.stringValue, it.intValue) }
        )
        // The earlier subject is kept when it is still offered, otherwise the first option is
        // used. This is how a school switch keeps or replaces the subject.
        val subject = filter.findSameOrFirst(subjectFilterState.value.subject)
        subjectFilterState.update { it.copy(subjectFilter = filter, subject = subject) }
        internalState.update { it.copy(subjectID = subject?.keyInt(), subjectName = subject?.name.orEmpty()) }
    }

    /** 数据源与班级类型筛选, 以及单题诊断的题号 */
    private suspend fun initFilter() {
        // A data-source option exists only in assign mode for non-constant subjects. Elsewhere the
        // sources become null, and the loaders then send source 1.
        val sourceFilter = if (isModeAssign() && !isConstSubject) getSourceFilter() else null
        val subject = subjectFilterState.value.subject
        // The teaching-class option depends on whether the user's class filter for this subject
        // includes a teaching-class filter.
        val hasTechClass = getUserClassFilter(TchReportNav.Research, "", statID, schoolID, null, subject).techClassFilter != null
        val classTypeFilter = getClassTypeFilter(subject = subject, hasTechClass = hasTechClass)
        // These helpers match an existing selection against the new options, so a choice survives
        // a subject change whenever it is still valid.
        fun source(old: FilterItemEntityV2?) = sourceFilter?.findSameOrFirst(old)
        fun classType(old: FilterItemEntityV2?) = classTypeFilter?.findSameOrFirst(old)

        // Each module's filter state and data state are updated together, so the dialog and the
        // displayed data show the same selection.
        scoreDistFilterState.update { it.copy(sourceFilter = sourceFilter, source = source(it.source)) }
        scoreDistState.update { it.copy(source = source(it.source)) }
        classSubjectAvgFilterState.update {
            it.copy(sourceFilter = sourceFilter, source = source(it.source), classTypeFilter = classTypeFilter, classType = classType(it.classType))
        }
        classSubjectAvgState.update { it.copy(source = source(it.source), classType = classType(it.classType)) }
        ratioSituFilterState.update {
            it.copy(sourceFilter = sourceFilter, source = source(it.source), classTypeFilter = classTypeFilter, classType = classType(it.classType))
        }
        ratioSituState.update { it.copy(source = source(it.source), classType = classType(it.classType)) }
        onlineSituFilterState.update { it.copy(classTypeFilter = classTypeFilter, classType = classType(it.classType)) }
        onlineSituState.update { it.copy(classTypeFilter = classTypeFilter, classType = classType(it.classType)) }
        topStudentFilterState.update {
            it.copy(sourceFilter = sourceFilter, source = source(it.source), classTypeFilter = classTypeFilter, classType = classType(it.classType))
        }
        topStudentState.update { it.copy(source = source(it.source), classType = classType(it.classType)) }

        // 题号: 名称为题号, key为知识点
        val questions = if (isModeUnion()) ApiResearchManager.unionQuestionDiagnoseList(statID, schoolID, subjectID)
        else ApiResearchManager.questionDiagnoseList(statID, subjectID)
        // One option per diagnosable question, keyed by its index, named by its question order and
        // carrying its point. questionDiagnose later sends the item's name and keyString.
        val questionFilter = FilterEntityV2.genFilter(
            FilterEntityV2.QUESTION, "选择题号",
            children = questions.data?.filterNotNull()?.mapIndexed { index, it -> Triple(index, it.questionOrder ?: "-", it.point) }.orEmpty()
        )
        // The diagnose module and the class-score-rate module keep separate question selections,
        // so each can point at a different question.
        diagnoseFilterState.update { it.copy(questionFilter = questionFilter, question = questionFilter.findSameOrFirst(it.question)) }
        diagnoseState.update { it.copy(question = questionFilter.findSameOrFirst(it.question)) }
        classScoreRateFilterState.update {
            it.copy(
                classTypeFilter = classTypeFilter, classType = classType(it.classType),
                questionFilter = questionFilter, question = questionFilter.findSameOrFirst(it.question)
            )
        }
        classScoreRateState.update { it.copy(classType = classType(it.classType), question = questionFilter.findSameOrFirst(it.question)) }
    }

    /** 图表维度(比率/上线/前排)的选项, 取第一行的列表 */
    private fun dimFilter(name: String, items: List<Pair<Int?, String?>>?): FilterEntityV2 =
        FilterEntityV2.genFilter(FilterEntityV2.RATE, name, children = items.orEmpty().map { Triple(it.first ?: -1, it.second ?: "-", it.first) })
    //</editor-fold>

    //<editor-fold desc="分数分布">
    private suspend fun refreshScoreDist() {
        // The branches are ordered so that assign plus union is tested before assign alone and
        // union alone, which would also match it.
        scoreDistState.update { it.copy(loadingState = LoadingState.LOADING) }
        val state = scoreDistState.value
        // A missing source sends 1.
        val source = state.source?.keyInt() ?: 1
        // In plain assign mode the lines are sent as integers, and missing values become 90, 30
        // and 5. Example: high 92.5 is sent as 92.
        val plot = when {
            isModeAssign() && isModeUnion() -> NewResearchParser.parseScoreDistUnion(
                ApiNewResearchManager.scoreDistUnion(statID, schoolID ?: -1, subjectID, source, state.high, state.low, state.interval),
                kernalState.value.isDisplayAreaAvg
            )
            // 新高考接口需要整数分数线, 未填写时取普通接口的默认值
            isModeAssign() -> NewResearchParser.parseScoreDistPlot(
                ApiNewResearchManager.scoreDist(
                    statID, subjectID, source, (state.high ?: 90.0).toInt(), (state.low ?: 30.0).toInt(), (state.interval ?: 5.0).toInt()
                )
            )
            isModeUnion() -> ResearchParser.parseScoreDistUnion(
                ApiResearchManager.unionScoreDist(statID, schoolID, subjectID, state.high, state.low, state.interval),
                kernalState.value.isDisplayAreaAvg
            )
            else -> ResearchParser.parseScoreDist(ApiResearchManager.scoreDist(statID, subjectID, state.high, state.low, state.interval))
        }
        // A null plot from the parser shows the empty view instead of a blank chart.
        scoreDistState.update { it.copy(loadingState = if (plot == null) LoadingState.EMPTY else LoadingState.IDLE, plot = plot) }
    }
    //</editor-fold>

    //<editor-fold desc="成绩概况">
    private suspend fun refreshScoreGeneral() {
        // In plain assign mode the parser also needs isConstSubject. Union mode passes the
        // school-rank flag, and other modes pass the rank flag.
        scoreGeneralState.update { it.copy(loadingState = LoadingState.LOADING) }
        val table = when {
            isModeAssign() && isModeUnion() -> NewResearchParser.parseScoreGeneralUnion(
                ApiNewResearchManager.scoreGeneralUnion(statID, schoolID ?: -1, subjectID), kernalState.value.isDisplaySchoolRank
            )
            isModeAssign() -> NewResearchParser.parseScoreGeneral(ApiNewResearchManager.scoreGeneral(statID, subjectID), isConstSubject)
            else -> ResearchParser.parseSubjectScoreGeneral(
                ApiSchoolManager.scoreGeneral(statID, if (isModeUnion()) schoolID else null, subjectID),
                kernalState.value.isDisplayRank, isModeUnion()
            )
        }
        // Ends IDLE even when the parser returns null.
        scoreGeneralState.update { it.copy(loadingState = LoadingState.IDLE, table = table) }
    }
    //</editor-fold>

    //<editor-fold desc="试卷分析">
    private suspend fun refreshPaperAnalysis() {
        // Plain assign mode also uses the non-union research endpoint but is parsed by
        // NewResearchParser below. This module sets no loading state.
        val bean = when {
            isModeAssign() && isModeUnion() -> ApiNewResearchManager.paperAnalysisUnion(statID, schoolID ?: -1, subjectID)
            isModeUnion() -> ApiResearchManager.unionPaperAnalysis(statID, schoolID, subjectID)
            else -> ApiResearchManager.paperAnalysis(statID, subjectID)
        }
        paperAnalysisState.update {
            it.copy(
                difficulty = bean.data?.scoreRate,
                discrimination = bean.data?.discrimination,
                reliability = bean.data?.reliability,
                difficultyTable = if (isModeAssign()) NewResearchParser.parsePaperDist(bean, true) else ResearchParser.parsePaperDist(bean, true),
                discriminationTable = if (isModeAssign()) NewResearchParser.parsePaperDist(bean, false) else ResearchParser.parsePaperDist(bean, false),
            )
        }
    }
    //</editor-fold>

    //<editor-fold desc="单题诊断">
    /** 单题诊断: 题号为名称, 知识点为key */
    private suspend fun questionDiagnose(question: FilterItemEntityV2, classType: FilterItemEntityV2?) = when {
        // Only the last branch sends a class type. Union requests ignore it.
        isModeAssign() && isModeUnion() ->
            ApiNewResearchManager.questionDiagnoseUnion(statID, schoolID ?: -1, subjectID, question.name, question.keyString())
        isModeUnion() -> ApiResearchManager.unionQuestionDiagnose(statID, schoolID, subjectID, question.name, question.keyString())
        else -> ApiResearchManager.questionDiagnose(statID, subjectID, question.name, question.keyString(), classType?.keyInt())
    }

    /**
     * Without a question the table is cleared and nothing is requested. The loading state is not
     * touched.
     */
    private suspend fun refreshDiagnose() {
        val question = diagnoseState.value.question
        if (question == null) {
            diagnoseState.update { it.copy(diagnoseTable = null) }
            return
        }
        diagnoseState.update { it.copy(loadingState = LoadingState.LOADING) }
        // Diagnose always sends no class type. Only the class-score-rate module passes its own.
        val bean = questionDiagnose(question, null)
        val table = when {
            isModeAssign() && isModeUnion() -> NewResearchParser.parseDiagnoseUnion(bean, kernalState.value.isDisplayAreaAvg)
            isModeAssign() -> NewResearchParser.parseDiagnose(bean)
            else -> ResearchParser.parseQuestionDiagnose(bean, isModeUnion())
        }
        diagnoseState.update { it.copy(loadingState = LoadingState.IDLE, diagnoseTable = table) }
    }

    private suspend fun refreshClassScoreRate() {
        // Shares questionDiagnose with the diagnose module but uses this module's own question and
        // class type.
        val state = classScoreRateState.value
        val question = state.question
        if (question == null) {
            classScoreRateState.update { it.copy(scoreRateTable = null) }
            return
        }
        classScoreRateState.update { it.copy(loadingState = LoadingState.LOADING) }
        val bean = questionDiagnose(question, state.classType)
        val table = when {
            // The question name is passed so the parser can label the table.
            isModeAssign() && isModeUnion() -> NewResearchParser.parseClassScoreRateUnion(bean, question.name, kernalState.value.isDisplayAreaAvg)
            isModeAssign() -> NewResearchParser.parseClassScoreRate(bean, question.name)
            else -> ResearchParser.parseClassScoreRate(bean, question.name, isModeUnion())
        }
        classScoreRateState.update { it.copy(loadingState = LoadingState.IDLE, scoreRateTable = table) }
    }
    //</editor-fold>

    //<editor-fold desc="班级学科均分">
    private suspend fun refreshClassSubjectAvg() {
        // Assign mode has its own class-average endpoints. The other modes use the school endpoint
        // with school (union only) and class type.
        classSubjectAvgState.update { it.copy(loadingState = LoadingState.LOADING) }
        val state = classSubjectAvgState.value
        val plot = if (isModeAssign()) {
            val bean = if (isModeUnion()) ApiNewResearchManager.classSubjectAvgUnion(statID, schoolID ?: -1, subjectID)
            else ApiNewResearchManager.classSubjectAvg(statID, subjectID)
            // Stored before parsing so parseClassSubjectAvgTable, and any later re-sort, can read
            // it.
            classSubjectAvgBean = bean
            if (isModeUnion()) NewResearchParser.parseClassAvgDistUnionPlot(bean, state.source, subjectID, kernalState.value.isDisplayAreaAvg)
            else NewResearchParser.parseClassAvgDistChart(bean, isConstSubject, state.source?.keyInt() ?: 1)
        } else {
            val bean = ApiSchoolManager.classScoreAvg(statID, if (isModeUnion()) schoolID else null, subjectID, state.classType?.keyInt())
            classAvgBean = bean
            // 学校均分行作为参考线
            val schoolAvg = bean.data?.filterNotNull()?.find { it.classNum == "学校" }?.avgScore
            ResearchParser.parseClassAvgDistChart(bean, schoolAvg, isModeUnion())
        }
        // The table is parsed after the bean is stored, using the current sort direction.
        classSubjectAvgState.update { it.copy(loadingState = LoadingState.IDLE, plot = plot, table = parseClassSubjectAvgTable()) }
    }

    /** 表格随排序方向重新解析 */
    private fun parseClassSubjectAvgTable() = if (isModeAssign()) classSubjectAvgBean?.let {
        // The union assign table takes no sort direction, so toggling isDesc does not reorder it.
        // Both tables are null until their bean has loaded once.
        if (isModeUnion()) NewResearchParser.parseClassAvgDistUnionTable(it, kernalState.value.isDisplayClassRank)
        else NewResearchParser.parseClassAvgDistTable(it, classSubjectAvgState.value.isDesc)
    } else classAvgBean?.let {
        ResearchParser.parseClassAvgDistTable(
            it, kernalState.value.isDisplayRank, classSubjectAvgState.value.isDesc, isModeUnion(), kernalState.value.isDisplayAreaAvg
        )
    }
    //</editor-fold>

    //<editor-fold desc="上线情况">
    private suspend fun refreshOnlineSitu() {
        // Online data always comes from the school endpoint. Union passes the school ID, and the
        // other modes pass null.
        onlineSituState.update { it.copy(loadingState = LoadingState.LOADING) }
        val state = onlineSituState.value
        val bean = ApiSchoolManager.onlineSitu(statID, if (isModeUnion()) schoolID else null, subjectID, state.classType?.keyInt())
        // Options are built from the first row's online list. No rows gives an empty filter and a
        // null selection.
        val onlineFilter = dimFilter(
            "上线情况", bean.data?.filterNotNull()?.firstOrNull()?.onlineList?.filterNotNull()?.map { it.onlineId to it.onlineName }
        )
        // The earlier choice is kept when still offered. A null selection sends id -1 to the plot
        // parser.
        val online = onlineFilter.findSameOrFirst(state.online)
        onlineSituState.update {
            it.copy(
                loadingState = LoadingState.IDLE,
                onlineFilter = onlineFilter,
                online = online,
                plot = ResearchParser.parseOnlineSituPlot(bean, online?.id ?: -1, isModeUnion(), kernalState.value.isDisplayAreaAvg),
                table = ResearchParser.parseOnlineSituTable(bean, statID, subjectID, kernalState.value.isDisplayRank, isModeUnion())
            )
        }
    }
    //</editor-fold>

    //<editor-fold desc="比率情况">
    private suspend fun refreshRatioSitu() {
        // A missing source sends 1. In this module only the plain assign parser uses it.
        ratioSituState.update { it.copy(loadingState = LoadingState.LOADING) }
        val state = ratioSituState.value
        val source = state.source?.keyInt() ?: 1
        val isDisplayRank = kernalState.value.isDisplayRank
        // Assign plus union has its own endpoint, which takes no class type. All other modes share
        // the school ratio endpoint.
        if (isModeAssign() && isModeUnion()) {
            val bean = ApiNewResearchManager.ratioSituUnion(statID, schoolID ?: -1, subjectID)
            // Options come from the first row's ratio list. The earlier ratio is kept when still
            // offered, otherwise the first option is used.
            val ratioFilter = dimFilter("比率", bean.data?.filterNotNull()?.firstOrNull()?.ratioList?.filterNotNull()?.map { it.ratioId to it.ratioName })
            val ratio = ratioFilter.findSameOrFirst(state.ratio)
            ratioSituState.update {
                it.copy(
                    loadingState = LoadingState.IDLE, ratioFilter = ratioFilter, ratio = ratio,
                    plot = NewResearchParser.parseRatioUnionPlot(bean, ratio?.id ?: -1, state.source, kernalState.value.isDisplayAreaAvg),
                    table = NewResearchParser.parseRatioUnionTable(statID, subjectID, bean, isDisplayRank, state.source)
                )
            }
        } else {
            // Union passes the school and the other modes pass null. Assign mode then parses with
            // the constant-subject flag and source.
            val bean = ApiSchoolManager.ratioSitu(statID, if (isModeUnion()) schoolID else null, subjectID, state.classType?.keyInt())
            val ratioFilter = dimFilter("比率", bean.data?.filterNotNull()?.firstOrNull()?.ratioList?.filterNotNull()?.map { it.ratioId to it.ratioName })
            val ratio = ratioFilter.findSameOrFirst(state.ratio)
            ratioSituState.update {
                it.copy(
                    loadingState = LoadingState.IDLE, ratioFilter = ratioFilter, ratio = ratio,
                    plot = if (isModeAssign()) NewResearchParser.parseRatioPlot(bean, ratio?.id ?: -1, isConstSubject, source)
                    else ResearchParser.parseRatioSituChart(bean, ratio?.id ?: -1, isModeUnion()),
                    table = if (isModeAssign()) NewResearchParser.parseRatioSituTable(bean, statID, subjectID, isDisplayRank)
                    else ResearchParser.parseRatioSituTable(bean, statID, subjectID, isDisplayRank, isModeUnion())
                )
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="前排学生">
    private suspend fun refreshTopStudent() {
        // A missing source sends 1. In this module only the plain assign chart uses it.
        topStudentState.update { it.copy(loadingState = LoadingState.LOADING) }
        val state = topStudentState.value
        val source = state.source?.keyInt() ?: 1
        val isDisplayRank = kernalState.value.isDisplayRank
        // Each branch builds the top-student options from the first row, reconciles the earlier
        // choice, then fills the chart and table. A missing choice sends -1.
        when {
            isModeAssign() && isModeUnion() -> {
                // Union endpoints take a school ID, and a null school is sent as -1.
                val bean = ApiNewResearchManager.frontUnion(statID, schoolID ?: -1, subjectID)
                val topFilter = dimFilter("前排", bean.data?.filterNotNull()?.firstOrNull()?.topList?.filterNotNull()?.map { it.topId to it.topName })
                val top = topFilter.findSameOrFirst(state.top)
                topStudentState.update {
                    it.copy(
                        loadingState = LoadingState.IDLE, topFilter = topFilter, top = top,
                        chart = NewResearchParser.parseFrontUnionPlot(bean, state.source, subjectID, top?.id ?: -1, kernalState.value.isDisplayAreaAvg),
                        table = NewResearchParser.parseFrontUnionTable(bean, state.source, statID, subjectID, isDisplayRank)
                    )
                }
            }
            isModeAssign() -> {
                val bean = ApiNewResearchManager.topStudent(statID, subjectID)
                val topFilter = dimFilter("前排", bean.data?.filterNotNull()?.firstOrNull()?.topList?.filterNotNull()?.map { it.topId to it.topName })
                val top = topFilter.findSameOrFirst(state.top)
                topStudentState.update {
                    it.copy(
                        loadingState = LoadingState.IDLE, topFilter = topFilter, top = top,
                        chart = NewResearchParser.parseTopStuChart(bean, source, top?.id ?: -1, isConstSubject),
                        table = NewResearchParser.parseTopStuTable(bean, statID, subjectID)
                    )
                }
            }
            else -> {
                // Normal and union modes send class type. Union adds the school ID.
                val bean = ApiResearchManager.topStudent(statID, if (isModeUnion()) schoolID else null, subjectID, state.classType?.keyInt())
                val topFilter = dimFilter("前排", bean.data?.filterNotNull()?.firstOrNull()?.topList?.filterNotNull()?.map { it.topId to it.topName })
                val top = topFilter.findSameOrFirst(state.top)
                topStudentState.update {
                    it.copy(
                        loadingState = LoadingState.IDLE, topFilter = topFilter, top = top,
                        chart = ResearchParser.parseTopStuChart(bean, top?.id ?: -1, isModeUnion()),
                        table = ResearchParser.parseTopStuTable(bean, statID, subjectID, isDisplayRank, isModeUnion())
                    )
                }
            }
        }
    }
    //</editor-fold>
}
