/*
 * Builds the state for a teacher's view of one student's exam report, one flow per screen module.
 * Init stores the identifiers and mode, reads display flags from the stat info, builds the subject
 * and class-type filter, then calls refresh. refresh uses one of two paths. In assign mode each
 * module is requested separately. Otherwise a single report fills every module, and that report is
 * cached so switching the situation dimension can re-parse it without a request. Both paths are
 * followed by the answer sheet, hierarchy and composite requests. Every request reads its ids and
 * selections from internalState, so Init must fill it before any refresh.
 */
package com.jalrenex.report.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.ApiReportManager
import com.jalrenex.report.api.ApiTchReportManager
import com.jalrenex.report.api.report.ApiUnionManager
import com.jalrenex.report.api.stu.ApiNewStuManager
import com.jalrenex.report.api.stu.ApiStuManager
import com.jalrenex.report.bean.normal.stu.ReportStuMicClsVideo
import com.jalrenex.report.bean.normal.stu.ReportTrainingQuestion
import com.jalrenex.report.bean.normal.stu.StuReportBean
import com.jalrenex.report.driver.KnowledgeEntity
import com.jalrenex.report.driver.PaperEntity
import com.jalrenex.report.driver.QuScoreDetailEntity
import com.jalrenex.report.driver.StuReportIntent
import com.jalrenex.report.driver.StuReportState
import com.jalrenex.report.driver.TrainingEntity
import com.jalrenex.report.entity.MicClsEntity
import com.jalrenex.report.enums.SituType
import com.jalrenex.report.util.newncee.NewStuParser
import com.jalrenex.report.util.normal.StuParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 教师查看的学生报告 */
class StuReportVM(app: Application) : ComposeViewModel(app) {
    //<editor-fold desc="state">
    val infoState = MutableStateFlow(StuReportState.InfoReportState())
    /**
     * Holds the ids, the applied subject and class type, situType and the display flags that every
     * request and parser reads. It also holds a screen-level loading flag that is LOADING from the
     * start of refresh until its last request returns.
     */
    val internalState = MutableStateFlow(StuReportState.InternalReportState())
    /**
     * Holds the dialog's pending subject and class type plus their option lists. Nothing here
     * reaches internalState until ConfirmFilter.
     */
    val filterState = MutableStateFlow(StuReportState.FilterState())
    val scoreGeneralState = MutableStateFlow(StuReportState.ScoreGeneralState())
    val subjectRadarState = MutableStateFlow(StuReportState.RadarReportState())
    val situAnalysisState = MutableStateFlow(StuReportState.SituAnalysisState())
    val historyScoreState = MutableStateFlow(StuReportState.HistoryScoreState())
    val paperState = MutableStateFlow(StuReportState.PaperState())
    val trainingState = MutableStateFlow(StuReportState.TrainingState())
    val questionScoreState = MutableStateFlow(StuReportState.QuScoreState())
    val nceeHierarchyState = MutableStateFlow(StuReportState.NceeHierarchy())
    val knowledgeState = MutableStateFlow(StuReportState.KnowledgeSate())
    val answerSheetState = MutableStateFlow(StuReportState.AnswerSheetState())
    val micClsState = MutableStateFlow(StuReportState.MicClsState())
    //</editor-fold>

    private var mode = ExamModeDef.MODE_NORMAL
    /** 普通模式的整份报告, 切换学情维度时重新解析 */
    private var report: StuReportBean? = null

    /**
     * Normal mode is an exact match on MODE_NORMAL, while the other checks delegate to
     * ExamModeDef. Only normal mode gets a class-type filter.
     */
    fun isModeNormal(): Boolean = mode == ExamModeDef.MODE_NORMAL
    fun isModeNew(): Boolean = ExamModeDef.isNew(mode)
    fun isModeUnion(): Boolean = ExamModeDef.isUnion(mode)
    fun isModeAssign(): Boolean = ExamModeDef.isAssign(mode)

    /**
     * Intents that only toggle a flag update one flow synchronously. Intents that need the network
     * launch in viewModelScope, and a second launch can overlap a running one.
     */
    fun dispatch(intent: StuReportIntent) {
        when (intent) {
            is StuReportIntent.Init -> viewModelScope.launch {
                // The mode is stored before any suspension so that initFilter and refresh, which
                // branch on it, see the new value.
                mode = intent.mode
                internalState.update {
                    it.copy(
                        loading = LoadingState.LOADING,
                        statID = intent.statID,
                        examID = intent.examID,
                        schoolID = intent.schoolID,
                        classNum = intent.classNum,
                        stuID = intent.stuID
                    )
                }
                // If the stat is missing, level and year become -1 and both display flags become
                // false, because null == 1 is false.
                val stat = ApiReportManager.statInfo(intent.statID).data?.stat
                internalState.update {
                    it.copy(
                        levelID = stat?.level ?: -1,
                        year = stat?.year ?: -1,
                        isDisplayStudentRank = stat?.isSchoolDisplayReportStudentRank == 1,
                        isDisplayAreaAvg = stat?.isSchoolDisplayReportUnionAverageScore == 1
                    )
                }
                // initFilter must finish before refresh, which reads the chosen subject from
                // internalState. With no subject, refresh falls back to subject ID 0.
                initFilter(intent.defSubjectID, intent.classType)
                refresh()
            }
            is StuReportIntent.Refresh -> viewModelScope.launch { refresh() }

            is StuReportIntent.SwitchGrade -> {
                // Only the cached normal-mode report is re-parsed here. refreshNormal is the only
                // writer of report, so in assign mode it stays null and only situType changes.
                internalState.update { it.copy(situType = intent.situType) }
                report?.let { parseSitu(it) }
            }
            is StuReportIntent.SwitchSchoolRank -> historyScoreState.update { it.copy(isSchoolRank = intent.isSchoolRank) }

            is StuReportIntent.ShowSubjectFilter -> filterState.update { it.copy(isShow = intent.isShow) }
            is StuReportIntent.SelectFilter -> when (intent.item?.parentID) {
                // Picking a subject rebuilds the class-type options, since subject key 0 only
                // offers 行政班. The pending classType is left as it is here and reconciled on
                // confirm.
                FilterEntityV2.SUBJECT -> filterState.update { it.copy(subject = intent.item, classTypeFilter = classTypeFilter(intent.item)) }
                FilterEntityV2.TYPE -> filterState.update { it.copy(classType = intent.item) }
                else -> {}
            }
            is StuReportIntent.ConfirmFilter -> viewModelScope.launch {
                val filter = filterState.value
                // The pending class type is matched against the current class-type options.
                // Outside normal mode those options are null, so classType becomes null in both
                // states.
                val classType = filter.classTypeFilter?.findSameOrFirst(filter.classType)
                filterState.update { it.copy(isShow = false, classType = classType) }
                internalState.update { it.copy(subject = filter.subject, classType = classType) }
                refresh()
            }

            is StuReportIntent.ExpandPaperClip -> paperState.update { it.copy(isExpand = intent.isExpand) }
            is StuReportIntent.ExpandQuScore -> questionScoreState.update { it.copy(isExpand = intent.isExpand) }
            is StuReportIntent.ExpandMicCls -> micClsState.update { it.copy(isExpand = intent.isExpand) }
            is StuReportIntent.ExpandTraining -> trainingState.update { it.copy(isExpand = intent.isExpand) }
            is StuReportIntent.ExpandKnowledge -> knowledgeState.update { it.copy(isExpand = intent.isExpand) }
            is StuReportIntent.ExpandAnswerSheet -> answerSheetState.update { it.copy(isExpand = intent.isExpand) }

            is StuReportIntent.OpenVideo -> if (micClsState.value.loading != LoadingState.LOADING) viewModelScope.launch {
                // micClsState.loading doubles as a lock. The check before launch drops a second
                // OpenVideo while a URL request is in flight.
                micClsState.update { it.copy(loading = LoadingState.LOADING) }
                val bean = ApiLibResourceImpl.misClsVideoUrl(intent.videoID)
                val url = bean.data
                // A failed response or an empty URL shows the server message as a toast, and
                // onVideo is not called.
                if (!bean.isSuccess || url.isNullOrEmpty()) ToastCompose.showShort(getApplication(), bean.msg)
                else intent.onVideo(url)
                // Reset after both outcomes so the next tap can request again.
                micClsState.update { it.copy(loading = LoadingState.IDLE) }
            }
        }
    }

    //<editor-fold desc="筛选">
    /** 学生本次考试的科目, 普通模式下再选班级类型 */
    private suspend fun initFilter(defSubjectID: Int?, defClassType: Int?) {
        // Union mode asks the union endpoint, which also takes school, class and student. Other
        // modes ask the teacher subject list for this class and student. Both request with
        // hasTotal = 1.
        val state = internalState.value
        val bean = if (isModeUnion()) ApiUnionManager.unionSubjectList(state.statID, state.schoolID, state.classNum, state.stuID, hasTotal = 1)
        else ApiTchReportManager.subjectList(state.statID, state.classNum, hasTotal = 1, studentID = state.stuID)
        // Each option is (key, name, value) from the subject's id and name. A missing id gives key
        // -1 and a missing name shows "-".
        val subjectFilter = FilterEntityV2.genFilter(
            FilterEntityV2.SUBJECT, "选择科目",
            children = bean.data?.filterNotNull()?.map { Triple(it.id ?: -1, it.name ?: "-", it.id) }.orEmpty()
        )
        // The subject passed in by Init wins when present, otherwise the first option is used. An
        // empty list leaves subject null.
        val subject = subjectFilter.children.find { it.keyInt() == defSubjectID } ?: subjectFilter.children.firstOrNull()
        val classTypeFilter = classTypeFilter(subject)
        // The default class type is resolved the same way. Outside normal mode classTypeFilter is
        // null, so classType is null.
        val classType = classTypeFilter?.children?.find { it.keyInt() == defClassType } ?: classTypeFilter?.children?.firstOrNull()
        filterState.update { it.copy(subjectFilter = subjectFilter, subject = subject, classTypeFilter = classTypeFilter, classType = classType) }
        internalState.update { it.copy(subject = subject, classType = classType) }
    }

    /** 普通模式下的行政班/教学班, 总分只有行政班 */
    private fun classTypeFilter(subject: FilterItemEntityV2?): FilterEntityV2? {
        // Only normal mode has class types. Every other mode gets null and never sends a class
        // type.
        if (!isModeNormal()) return null
        val items = mutableListOf(Triple(1, "行政班", 1))
        // Subject key 0 gets only 行政班. For example, key 0 gives one option and key 3 gives two. A
        // null subject also differs from 0, so it gets both options.
        if (subject?.keyInt() != 0) items.add(Triple(2, "教学班", 2))
        return FilterEntityV2.genFilter(FilterEntityV2.TYPE, "班级类型", children = items)
    }
    //</editor-fold>

    private suspend fun refresh() {
        // The steps below run one after another, and loading returns to IDLE only after the last
        // one.
        internalState.update { it.copy(loading = LoadingState.LOADING) }
        val state = internalState.value
        // With no subject selected, every request below is sent for subject ID 0.
        val subjectID = state.subject?.keyInt() ?: 0
        if (isModeAssign()) refreshNew(subjectID) else refreshNormal(subjectID)
        refreshAnswerSheet(subjectID)
        // Missing hierarchy data becomes an empty scale list and empty level and score strings.
        val hierarchy = ApiStuManager.nceeHierarchy(state.statID, state.stuID).data
        nceeHierarchyState.update {
            it.copy(
                scaleList = hierarchy?.scales?.filterNotNull().orEmpty(),
                currentLevel = hierarchy?.currentLevelName.orEmpty(),
                raiseScore = hierarchy?.diffScore?.scaleNumber().orEmpty(),
                nextLevel = hierarchy?.nextLevelName.orEmpty()
            )
        }
        val composite = ApiReportManager.studentComposite(state.examID, subjectID, state.stuID)
        // The composite entry is shown only when the response data is exactly 1. Null or any other
        // value hides it.
        internalState.update { it.copy(loading = LoadingState.IDLE, isShowComposite = composite.data == 1) }
    }

    //<editor-fold desc="普通模式: 一份报告填充所有模块">
    private suspend fun refreshNormal(subjectID: Int) {
        val state = internalState.value
        val bean = ApiStuManager.stuReport(state.statID, subjectID, state.classType?.keyInt(), state.stuID)
        // Cached before parsing so SwitchGrade can re-run parseSitu on the same response.
        report = bean
        // A refused report shows the server's msg in the screen's empty view, not a blank report.
        val loading = if (bean.isSuccess) LoadingState.IDLE else LoadingState.ERROR.apply { message = bean.msg }
        // Only these three modules carry the error state. The others are filled from data and end
        // up with empty values when data is null.
        scoreGeneralState.update { it.copy(loading = loading) }
        situAnalysisState.update { it.copy(loading = loading) }
        historyScoreState.update { it.copy(loading = loading) }
        val data = bean.data
        infoState.update { it.copy(stuName = data?.studentName.orEmpty(), time = data?.examDate.orEmpty()) }

        // The score card uses the onlyScore entry whose subjectId equals the selected subject.
        // With no match every score string is empty.
        val only = data?.onlyScore?.filterNotNull()?.find { it.subjectId == subjectID }
        scoreGeneralState.update {
            it.copy(
                stuScoreOri = only?.studentScore?.scaleNumber().orEmpty(),
                totalScoreOri = only?.totalScore?.scaleNumber().orEmpty(),
                stuScore = only?.score?.scaleNumber().orEmpty(),
                compareExam = only?.compareName,
                rankFlag = only?.flag,
                table = StuParser.parseScoreGeneral(bean, isModeUnion())
            )
        }
        subjectRadarState.update { it.copy(subjectRadar = StuParser.parseSubjectRadar(bean, isModeUnion())) }

        // 学情: 默认第一个有等级的维度
        val level = data?.levelScore
        // A dimension the user already picked is kept. Otherwise the first dimension with a level
        // is chosen, class before grade before union. Example: a blank classLevel with gradeLevel
        // "B" gives SCHOOL, and both blank give TOTAL.
        val situType = state.situType ?: when {
            !level?.classLevel.isNullOrBlank() -> SituType.CLASS
            !level?.gradeLevel.isNullOrBlank() -> SituType.SCHOOL
            else -> SituType.TOTAL
        }
        // parseSitu reads situType from internalState, so it has to be written first.
        internalState.update { it.copy(situType = situType) }
        parseSitu(bean)

        // The index is the clip's position after null entries are dropped. rate() turns each text
        // rate into 0–1, which is then widened to Double. A missing questionId gives -1.
        paperState.update {
            it.copy(paperList = data?.paperClip?.filterNotNull().orEmpty().mapIndexed { index, clip ->
                PaperEntity(
                    clip.questionId ?: -1, index, clip.question.orEmpty(),
                    rate(clip.studentScoreRate)?.toDouble(), rate(clip.classScoreRate)?.toDouble(),
                    rate(clip.gradeScoreRate)?.toDouble(), rate(clip.unionScoreRate)?.toDouble()
                )
            })
        }
        // Both training groups come from fields of the same report. training() drops a group that
        // has no questions.
        trainingState.update {
            it.copy(
                trainingList = training(
                    data?.latestDevelopmentQuestionCount, data?.latestDevelopmentQuestionOrder, data?.latestDevelopmentQuestionScore,
                    data?.latestDevelopmentQuestions, data?.selfChoiceQuestionCount, data?.selfChoiceQuestionScore, data?.selfChoiceQuestions
                )
            )
        }
        // Question scores go through scaleNumber, and each rate goes through rate(). An unparsable
        // rate becomes null.
        questionScoreState.update {
            it.copy(detailList = data?.questionScore?.filterNotNull().orEmpty().map { qu ->
                QuScoreDetailEntity(
                    qu.questionOrder.orEmpty(), qu.score?.scaleNumber().orEmpty(), qu.studentScore?.scaleNumber().orEmpty(),
                    rate(qu.studentScoreRate), rate(qu.classScoreRate), rate(qu.gradeScoreRate), rate(qu.unionScoreRate)
                )
            })
        }
        // Unlike assign mode, this path also fills the teaching-class rate from
        // classScoreRateTeach.
        knowledgeState.update {
            it.copy(knowledgeList = data?.knowledgeAnalysis?.filterNotNull().orEmpty().map { k ->
                KnowledgeEntity(
                    k.knowledgeName.orEmpty(), k.score?.scaleNumber().orEmpty(), rate(k.studentScoreRate), rate(k.classScoreRate),
                    rate(k.classScoreRateTeach), rate(k.gradeScoreRate), rate(k.unionScoreRate)
                )
            })
        }
        // Null videos are dropped before grouping by knowledge point.
        micClsState.update { it.copy(videoList = micCls(data?.videoCourseVOS?.filterNotNull().orEmpty())) }
    }

    /** 学情等级条与成绩变化, 随学情维度变化 */
    private fun parseSitu(bean: StuReportBean) {
        // Level data and history are re-derived from the cached bean, so this method makes no
        // request.
        val level = bean.data?.levelScore
        // Falls back to CLASS when no dimension has been set.
        val situType = internalState.value.situType ?: SituType.CLASS
        // Bands are sorted by their lower bound, and a missing low is treated as 0.
        val levels = level?.scoreLevelList?.filterNotNull().orEmpty().sortedBy { it.low ?: 0.0 }
        val min = levels.firstOrNull()?.low ?: 0.0
        // The span runs from the lowest low to the last band's high. A span of zero or less
        // becomes null, which puts every position at 0 and the score marker at -1.
        val span = ((levels.lastOrNull()?.high ?: 0.0) - min).takeIf { it > 0 }
        // Maps a score onto 0–1 across the bands and clamps it. Example: min 0, span 100, score 75
        // gives 0.75, and score 120 gives 1.
        fun position(value: Double?) = if (value == null || span == null) 0f else ((value - min) / span).toFloat().coerceIn(0f, 1f)
        situAnalysisState.update {
            it.copy(
                isShowClass = !level?.classLevel.isNullOrBlank(),
                isShowGrade = !level?.gradeLevel.isNullOrBlank(),
                isShowTotal = !level?.unionLevel.isNullOrBlank(),
                situLevel = when (situType) {
                    SituType.CLASS -> level?.classLevel
                    SituType.SCHOOL -> level?.gradeLevel
                    SituType.TOTAL -> level?.unionLevel
                }.orEmpty(),
                progress = if (level?.score == null || span == null) -1f else position(level.score),
                lineProgress = levels.drop(1).map { l -> position(l.low) },
                labelProgress = levels.map { l -> position(((l.low ?: 0.0) + (l.high ?: 0.0)) / 2) },
                labels = levels.map { l -> l.level.orEmpty() }
            )
        }
        // The history plot and table depend on situType, which is why SwitchGrade re-runs this
        // part.
        historyScoreState.update {
            it.copy(
                statType = level?.type ?: -1,
                statTypeName = level?.typeName.orEmpty(),
                plot = StuParser.parseHistoryPlot(bean, situType),
                table = StuParser.parseHistoryScoreTable(bean, situType)
            )
        }
    }
    //</editor-fold>

    //<editor-fold desc="新高考: 各模块单独请求">
    private suspend fun refreshNew(subjectID: Int) {
        // Each module is fetched by its own request, one after another. Modules are written as
        // responses arrive, and no module-level loading state is set on this path.
        val state = internalState.value
        val general = ApiNewStuManager.scoreGeneral(state.statID, subjectID, state.stuID)
        infoState.update { it.copy(stuName = general.data?.studentName.orEmpty(), time = general.data?.examDate.orEmpty()) }
        // The score card reads the list entry for the selected subject. The table comes from the
        // whole response, and union mode also gets the student-rank flag.
        val item = general.data?.list?.filterNotNull()?.find { it.subjectId == subjectID }
        scoreGeneralState.update {
            it.copy(
                stuScoreOri = item?.studentScoreOri?.scaleNumber().orEmpty(),
                totalScoreOri = item?.totalScoreOri?.scaleNumber().orEmpty(),
                stuScore = item?.studentScore?.scaleNumber().orEmpty(),
                compareExam = general.data?.compareName,
                table = if (isModeUnion()) NewStuParser.parseScoreGeneralUnion(general, subjectID, state.isDisplayStudentRank)
                else NewStuParser.parseScoreGeneral(general)
            )
        }
        // The history table also needs to know whether the subject is one of the constant
        // subjects.
        val history = ApiNewStuManager.scoreHistory(state.statID, subjectID, state.stuID)
        historyScoreState.update {
            it.copy(
                plot = NewStuParser.parseHistoryScoreChart(history),
                table = NewStuParser.parseHistoryScoreTable(history, EnumUtil.isConstSubject(subjectID))
            )
        }
        subjectRadarState.update {
            it.copy(subjectRadar = NewStuParser.parseSubjectRadar(ApiNewStuManager.subjectRadar(state.statID, subjectID, state.stuID)))
        }
        questionScoreState.update {
            it.copy(detailList = ApiNewStuManager.questionScoreDetail(state.statID, subjectID, state.stuID).data?.filterNotNull().orEmpty().map { qu ->
                QuScoreDetailEntity(
                    qu.questionOrder.orEmpty(), qu.score?.scaleNumber().orEmpty(), qu.studentScore?.scaleNumber().orEmpty(),
                    rate(qu.studentScoreRate), rate(qu.classScoreRate), rate(qu.gradeScoreRate), rate(qu.unionScoreRate)
                )
            })
        }
        // Here the knowledge score is the raw toString() instead of scaleNumber, and the
        // teaching-class rate is always null.
        knowledgeState.update {
            it.copy(knowledgeList = ApiNewStuManager.examPointAnalysis(state.statID, subjectID, state.stuID).data?.filterNotNull().orEmpty().map { k ->
                KnowledgeEntity(
                    k.knowledgeName.orEmpty(), k.score?.toString().orEmpty(), rate(k.studentScoreRate), rate(k.classScoreRate),
                    null, rate(k.gradeScoreRate), rate(k.unionScoreRate)
                )
            })
        }
        paperState.update {
            it.copy(paperList = ApiNewStuManager.paperClip(state.statID, subjectID, state.stuID).data?.filterNotNull().orEmpty().mapIndexed { index, clip ->
                PaperEntity(
                    clip.questionId ?: -1, index, clip.question.orEmpty(),
                    rate(clip.studentScoreRate)?.toDouble(), rate(clip.classScoreRate)?.toDouble(),
                    rate(clip.gradeScoreRate)?.toDouble(), rate(clip.unionScoreRate)?.toDouble()
                )
            })
        }
        // Same grouping as normal mode, but the fields come from a separate training request.
        val training = ApiNewStuManager.trainingQuestion(state.statID, subjectID, state.stuID).data
        trainingState.update {
            it.copy(
                trainingList = training(
                    training?.latestDevelopmentQuestionCount, training?.latestDevelopmentQuestionOrder, training?.latestDevelopmentQuestionScore,
                    training?.latestDevelopmentQuestions, training?.selfChoiceQuestionCount, training?.selfChoiceQuestionScore, training?.selfChoiceQuestions
                )
            )
        }
    }
    //</editor-fold>

    private suspend fun refreshAnswerSheet(subjectID: Int) {
        // The answer sheet has its own loading flag, separate from the screen-level one.
        answerSheetState.update { it.copy(loading = LoadingState.LOADING) }
        val state = internalState.value
        val url = ApiReportManager.answerSheet(state.statID, subjectID, state.stuID).data?.answerSheetUrl
        answerSheetState.update {
            // Several image URLs arrive as one string split on both the ASCII and the full-width
            // comma. Blank pieces are dropped and a null URL gives an empty list. Example: "a,b，"
            // gives [a, b].
            it.copy(loading = LoadingState.IDLE, answerSheetList = url?.split(",", "，")?.filter { s -> s.isNotBlank() }.orEmpty())
        }
    }

    /** 最近发展区与自选题两组训练题, 没有题目的组不显示 */
    private fun training(
        latestCount: Int?, latestOrder: String?, latestScore: Double?, latest: List<ReportTrainingQuestion?>?,
        selfCount: Int?, selfScore: Double?, self: List<ReportTrainingQuestion?>?
    ): List<TrainingEntity> = listOfNotNull(
        latest?.filterNotNull()?.takeIf { it.isNotEmpty() }?.let {
            // Latest-development group: the count falls back to the number of questions, orders
            // come from splitting the comma string, a missing score becomes 0.0, and the flag is
            // false.
            TrainingEntity(latestCount ?: it.size, latestOrder?.split(",").orEmpty(), latestScore ?: 0.0, it, false)
        },
        self?.filterNotNull()?.takeIf { it.isNotEmpty() }?.let {
            // Self-choice group: orders are taken from each question's own questionOrder, with
            // nulls skipped, and the flag is true.
            TrainingEntity(selfCount ?: it.size, it.mapNotNull { q -> q.questionOrder }, selfScore ?: 0.0, it, true)
        }
    )

    /** 微课按知识点分组: 知识点标题后跟它的视频 */
    private fun micCls(videos: List<ReportStuMicClsVideo>): List<MicClsEntity> =
        videos.groupBy { it.kpointName.orEmpty() }.flatMap { (name, list) ->
            listOf<MicClsEntity>(MicClsEntity.Knowledge(name)) +
                    list.map { MicClsEntity.Video(it.id ?: -1, it.title.orEmpty(), it.coverUrl.orEmpty()) }
        }

    /** 得分率文本转为 0-1, 支持 "85%" 与 "0.85" 两种写法 */
    private fun rate(text: String?): Float? = text?.trim()?.let {
        // A trailing % is stripped and the number divided by 100, while a bare number is returned
        // unchanged. Example: "85%" gives 0.85, "0.85" gives 0.85, "85" gives 85, and unparsable
        // text gives null.
        if (it.endsWith("%")) it.dropLast(1).toFloatOrNull()?.div(100f) else it.toFloatOrNull()
    }
}
