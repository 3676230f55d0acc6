/*
 * Loads the key-point data of an exam report and formats it for a Compose screen with up to three
 * tabs: ids 1, 2 and 3, loaded by refreshRankAnalysis, refreshCriticalStu and
 * refreshWeakSubjectList. Intents come in through dispatch. Init copies the exam parameters into
 * internalState, builds the tabs and loads the current tab; SwitchTab changes
 * indicatorState.currentMode and loads again. Each tab has its own private cache list and state
 * flow. A successful fetch, through an API manager picked by exam mode and keyPointMode, becomes
 * KeyPointEntity cards with tables, and later visits reuse them. keyPointList is the one list the
 * screen shows, refilled from the current tab's cache.
 */
package com.jalrenex.report.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.R
import com.jalrenex.report.api.ApiReportManager
import com.jalrenex.report.api.report.ApiCourseManager
import com.jalrenex.report.api.report.ApiNewClassManager
import com.jalrenex.report.api.report.ApiNewCourseManager
import com.jalrenex.report.api.report.ApiNewResearchManager
import com.jalrenex.report.api.report.ApiNewSchoolManager
import com.jalrenex.report.bean.CriticalStu
import com.jalrenex.report.bean.CriticalStuBean
import com.jalrenex.report.bean.WeakSubjectBean
import com.jalrenex.report.bean.WeakSubjectStu
import com.jalrenex.report.bean.newncee.cls.RankAnalysisBean
import com.jalrenex.report.bean.newncee.cls.RankAnalysisItem
import com.jalrenex.report.driver.KeyPointEntity
import com.jalrenex.report.driver.KeyPointIntent
import com.jalrenex.report.driver.KeyPointUiState
import com.jalrenex.report.util.newncee.NewKeyPointParser
import com.jalrenex.report.util.normal.KeyPointParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class KeyPointVM(app: Application) : ComposeViewModel(app) {
    /**
     * Exam parameters copied from the Init intent; every request and every table builder reads
     * them, so they must be set before initTabs or refresh runs.
     */
    val internalState = MutableStateFlow(KeyPointUiState.InternalState())
    /**
     * Holds the current tab id in currentMode, which refresh and each loader's final check compare
     * against, plus the hint flag.
     */
    val indicatorState = MutableStateFlow(KeyPointUiState.IndicatorState())
    /**
     * Per-tab loading state; while a tab is LOADING, a second refresh of that tab returns early
     * instead of starting a second request.
     */
    val rankAnalysisState = MutableStateFlow(KeyPointUiState.RankAnalysisState())
    val criticalStuState = MutableStateFlow(KeyPointUiState.CriticalStuState())
    val weakSubjectState = MutableStateFlow(KeyPointUiState.WeakSubjectState())

    /**
     * Observable lists for the UI: initTabs rebuilds tabList, and every refresh clears
     * keyPointList and refills it.
     */
    val tabList = mutableStateListOf<FuncEntity>()
    val keyPointList = mutableStateListOf<KeyPointEntity>()

    /**
     * Caches filled only by a successful response. A non-empty cache makes later refreshes of that
     * tab skip the network. Nothing here clears them, so a repeated Init keeps the earlier
     * results.
     */
    private val rankAnalysisList = mutableListOf<KeyPointEntity>()
    private val criticalStuList = mutableListOf<KeyPointEntity>()
    private val weakSubjectList = mutableListOf<KeyPointEntity>()

    /**
     * Init and SwitchTab launch in viewModelScope because refresh suspends on network calls;
     * ShowHint only updates state and runs at once.
     */
    fun dispatch(intent: KeyPointIntent) {
        when (intent) {
            is KeyPointIntent.Init -> {
                viewModelScope.launch {
                    // Stored first because initTabs reads examMode and level, and the loaders and
                    // table builders read the remaining fields.
                    internalState.value =
                        internalState.value.copy(
                            examMode = intent.examMode,
                            keyPointMode = intent.keyPointMode,
                            statID = intent.statID,
                            examID = intent.examID,
                            schoolID = intent.schoolID,
                            level = intent.level,
                            classNum = intent.classNum,
                            subjectID = intent.subjectID,
                            subjectName = intent.subjectName,
                            isDisplayRank = intent.isDisplayRank
                        )
                    // initTabs must run before refresh, since it sets currentMode, which decides
                    // which loader refresh calls.
                    initTabs()
                    refresh()
                }
            }

            is KeyPointIntent.SwitchTab -> {
                viewModelScope.launch {
                    // The new mode is written before refresh, so the loader's check on currentMode
                    // after its request lets the results into keyPointList.
                    indicatorState.value =
                        indicatorState.value.copy(currentMode = intent.mode)
                    refresh()
                }
            }

            is KeyPointIntent.ShowHint -> {
                // Only toggles the hint flag; no data is reloaded.
                indicatorState.value = indicatorState.value.copy(isShowHint = intent.isShow)
            }
        }
    }

    /**
     * Tab 1 is offered for every non-union exam, and for a union exam only when level is at least
     * Level.SENIOR.id; a null level counts as 0. Tabs 2 and 3 are always added. Example: a union
     * exam with a level below SENIOR gets tabs [2, 3] and starts on tab 2.
     */
    private fun initTabs() {
        tabList.clear()
        if (ExamModeDef.isUnion(internalState.value.examMode) && (internalState.value.level
                ?: 0) >= Level.SENIOR.id
        ) {
            tabList.add(FuncEntity(id = 1, name = "排名分析"))
        } else if (!ExamModeDef.isUnion(internalState.value.examMode)) {
            tabList.add(FuncEntity(id = 1, name = "排名分析"))
        }
        tabList.add(FuncEntity(id = 2, name = "临界生"))
        tabList.add(FuncEntity(id = 3, name = "优生劣科"))
        // The first tab becomes current, which is tab 1 whenever it was added.
        indicatorState.value =
            indicatorState.value.copy(currentMode = tabList.firstOrNull()?.id ?: 2)
    }

    private suspend fun refresh() {
        // Modes 2 and 3 have their own loaders; any other value, including 1, loads rank analysis.
        when (indicatorState.value.currentMode) {
            2 -> refreshCriticalStu()
            3 -> refreshWeakSubjectList()
            else -> refreshRankAnalysis()
        }
    }

    private suspend fun refreshRankAnalysis() {
        // Cleared first so the previous tab's cards disappear even when this tab has nothing
        // cached yet.
        keyPointList.clear()
        // Reuse the cached entries while loading or once loaded
        if (rankAnalysisState.value.loadingState == LoadingState.LOADING || rankAnalysisList.isNotEmpty()) {
            // While a request is still running the cache is empty, so nothing is shown here; the
            // running call fills keyPointList itself when it finishes.
            keyPointList.addAll(rankAnalysisList)
            return
        }
        // Set before the suspending call, so switching back to this tab during the request does
        // not start a duplicate one.
        rankAnalysisState.value = rankAnalysisState.value.copy(loadingState = LoadingState.LOADING)
        // Assign exams use the newer managers for modes 2, 3 and 5.
        // Every other exam uses the older report and course managers.
        val bean: RankAnalysisBean = if (ExamModeDef.isAssign(internalState.value.examMode)) {
            when (internalState.value.keyPointMode) {
                // For assign exams, keyPointMode 2 and 3 call keyPointStu, and its result is read
                // as a RankAnalysisBean like the others.
                2 -> ApiNewSchoolManager.keyPointStu(
                    statID = internalState.value.statID,
                    schoolID = internalState.value.schoolID,
                    subjectID = internalState.value.subjectID
                )

                3 -> ApiNewResearchManager.keyPointStu(
                    schoolID = internalState.value.schoolID,
                    statID = internalState.value.statID,
                    subjectID = internalState.value.subjectID
                )

                5 -> ApiNewCourseManager.rankAnalysis(
                    classNum = internalState.value.classNum,
                    statID = internalState.value.statID,
                    schoolID = internalState.value.schoolID,
                    subjectID = internalState.value.subjectID
                )

                else -> ApiNewClassManager.rankAnalysis(
                    statID = internalState.value.statID,
                    schoolID = internalState.value.schoolID,
                    classNum = internalState.value.classNum,
                    subjectID = internalState.value.subjectID
                )
            }
        } else {
            // For other exams, mode 4 uses the class endpoint and 5 the course endpoint. Any other
            // mode uses the school endpoint, which receives classNum only when it is not blank and
            // null otherwise.
            when (internalState.value.keyPointMode) {
                4 -> ApiReportManager.rankAnalysisClass(
                    statID = internalState.value.statID,
                    schoolID = internalState.value.schoolID,
                    classNum = internalState.value.classNum,
                    subjectID = internalState.value.subjectID
                )

                5 -> ApiCourseManager.rankAnalysis(
                    classNum = internalState.value.classNum,
                    statID = internalState.value.statID,
                    schoolID = internalState.value.schoolID,
                    subjectID = internalState.value.subjectID
                )

                else -> ApiReportManager.rankAnalysisSchool(
                    statID = internalState.value.statID,
                    schoolID = internalState.value.schoolID,
                    classNum = internalState.value.classNum.takeIf { it.isNotBlank() },
                    subjectID = internalState.value.subjectID
                )
            }
        }
        // On success four cards are added in a fixed order: progress, decline, top, bottom. A null
        // list in the data becomes an empty list, and a non-null bean.msg replaces each card's
        // default empty-state text. On failure the cache stays empty and the state is ERROR, so
        // the next visit to this tab fetches again.
        if (bean.isSuccess) {
            rankAnalysisList.add(
                genRankAnalysisEntity(
                    title = "进步最大5名",
                    desc = "对比某场考试校排名进步情况",
                    icon = R.drawable.ic_rpt_rise,
                    data = bean.data?.progressList?.filterNotNull() ?: listOf(),
                    message = bean.msg ?: "本次考试暂未找到进步学生",
                    stepHead = "进步"
                )
            )
            rankAnalysisList.add(
                genRankAnalysisEntity(
                    title = "退步最大5名",
                    desc = "对比某场考试校排名退步情况",
                    icon = R.drawable.ic_rpt_decline,
                    data = bean.data?.backList?.filterNotNull() ?: listOf(),
                    message = bean.msg ?: "本次考试暂未找到退步学生",
                    stepHead = "退步"
                )
            )
            rankAnalysisList.add(
                genRankAnalysisEntity(
                    title = "前5名",
                    desc = "对比某场考试校排名进退步情况",
                    icon = R.drawable.ic_rpt_front,
                    data = bean.data?.topList?.filterNotNull() ?: listOf(),
                    message = bean.msg ?: "本次考试暂未找到前5名学生",
                    stepHead = "进退步"
                )
            )
            rankAnalysisList.add(
                genRankAnalysisEntity(
                    title = "后5名",
                    desc = "对比某场考试校排名进退步情况",
                    icon = R.drawable.ic_rpt_back,
                    data = bean.data?.endList?.filterNotNull() ?: listOf(),
                    message = bean.msg ?: "本次考试暂未找到后5名学生",
                    stepHead = "进退步"
                )
            )
            // Both the EMPTY and ERROR outcomes carry bean.msg as their message.
            rankAnalysisState.value = rankAnalysisState.value.copy(
                loadingState =
                    if (rankAnalysisList.isEmpty()) LoadingState.EMPTY.apply {
                        this.message = bean.msg
                    }
                    else LoadingState.IDLE)
        } else rankAnalysisState.value =
            rankAnalysisState.value.copy(loadingState = LoadingState.ERROR.apply {
                message = bean.msg
            })
        // The user may have switched tabs during the request. The cards are published only if the
        // current tab still routes here (not 2 or 3); otherwise they stay in the cache for the
        // next visit.
        if (indicatorState.value.currentMode != 2 && indicatorState.value.currentMode != 3)
            keyPointList.addAll(rankAnalysisList)
    }


    /**
     * Follows the same cache-then-fetch flow as refreshRankAnalysis. The endpoint depends only on
     * keyPointMode (4 class, 5 course, otherwise school), whatever the exam mode.
     */
    private suspend fun refreshCriticalStu() {
        keyPointList.clear()
        if (criticalStuState.value.loadingState == LoadingState.LOADING || criticalStuList.isNotEmpty()) {
            keyPointList.addAll(criticalStuList)
            return
        }
        criticalStuState.value = criticalStuState.value.copy(loadingState = LoadingState.LOADING)
        val bean: CriticalStuBean = when (internalState.value.keyPointMode) {
            4 -> ApiReportManager.criticalStuClass(
                statID = internalState.value.statID,
                schoolID = internalState.value.schoolID,
                classNum = internalState.value.classNum,
                subjectID = internalState.value.subjectID
            )

            5 -> ApiCourseManager.criticalStu(
                statID = internalState.value.statID,
                schoolID = internalState.value.schoolID,
                classNum = internalState.value.classNum,
                subjectID = internalState.value.subjectID
            )

            else -> ApiReportManager.criticalStuSchool(
                statID = internalState.value.statID,
                schoolID = internalState.value.schoolID,
                classNum = internalState.value.classNum,
                subjectID = internalState.value.subjectID
            )
        }
        if (bean.isSuccess) {
            // Each non-null group becomes one card titled by its onlineName, or "-". The icon is
            // ic_rpt_manifest when onlineName contains 高 and ic_rpt_card otherwise, and a null
            // student list becomes an empty list.
            criticalStuList.addAll(
                bean.data?.filterNotNull()?.map { data ->
                    genCriticalStuEntity(
                        title = data.onlineName ?: "-",
                        icon = if (data.onlineName?.contains("高") == true) R.drawable.ic_rpt_manifest
                        else R.drawable.ic_rpt_card,
                        data = data.studentList?.filterNotNull() ?: listOf(),
                        message = bean.msg ?: "该批次未找到临界生"
                    )
                } ?: listOf()
            )

            criticalStuState.value = criticalStuState.value.copy(
                loadingState = if (criticalStuList.isEmpty()) LoadingState.EMPTY.apply {
                    message = bean.msg
                }
                else LoadingState.IDLE
            )

        } else criticalStuState.value = criticalStuState.value.copy(
            loadingState = LoadingState.ERROR.apply {
                message = bean.msg
            }
        )
        // Published only if tab 2 is still current when the request returns; otherwise kept in the
        // cache.
        if (indicatorState.value.currentMode == 2) keyPointList.addAll(criticalStuList)
    }

    /**
     * Same cache-then-fetch flow for tab 3, with the same keyPointMode routing as
     * refreshCriticalStu.
     */
    private suspend fun refreshWeakSubjectList() {
        keyPointList.clear()
        if (weakSubjectState.value.loadingState == LoadingState.LOADING || weakSubjectList.isNotEmpty()) {
            keyPointList.addAll(weakSubjectList)
            return
        }
        weakSubjectState.value = weakSubjectState.value.copy(loadingState = LoadingState.LOADING)
        val bean: WeakSubjectBean = when (internalState.value.keyPointMode) {
            4 -> ApiReportManager.weakSubjectClass(
                statID = internalState.value.statID,
                schoolID = internalState.value.schoolID,
                classNum = internalState.value.classNum,
                subjectID = internalState.value.subjectID
            )

            5 -> ApiCourseManager.weakSubject(
                statID = internalState.value.statID,
                schoolID = internalState.value.schoolID,
                classNum = internalState.value.classNum,
                subjectID = internalState.value.subjectID
            )

            else -> ApiReportManager.weakSubjectSchool(
                statID = internalState.value.statID,
                schoolID = internalState.value.schoolID,
                classNum = internalState.value.classNum,
                subjectID = internalState.value.subjectID
            )
        }
        if (bean.isSuccess) {
            // With subjectID 0 the rows come from data.list, otherwise from data.studentList.
            // genWeakSubject picks its columns with the same subjectID test, so the two checks
            // must stay in step.
            weakSubjectList.addAll(
                bean.data?.filterNotNull()?.map { data ->
                    genWeakSubject(
                        title = data.onlineName ?: "-",
                        data =
                            if (internalState.value.subjectID == 0) data.list?.filterNotNull()
                                ?: listOf() else data.studentList?.filterNotNull() ?: listOf(),
                        message = bean.msg ?: "该批次未找到优生劣科学生"
                    )
                } ?: listOf()
            )
            weakSubjectState.value = weakSubjectState.value.copy(
                loadingState = if (weakSubjectList.isEmpty()) LoadingState.EMPTY.apply {
                    message = bean.msg
                }
                else LoadingState.IDLE
            )
        } else weakSubjectState.value = weakSubjectState.value.copy(
            loadingState = LoadingState.ERROR.apply {
                message = bean.msg
            }
        )
        // Published only if tab 3 is still current when the request returns.
        if (indicatorState.value.currentMode == 3) keyPointList.addAll(weakSubjectList)
    }

    /**
     * Picks the table parser from the same inputs as the fetch. Assign exams use
     * NewKeyPointParser, with union or non-union variants for mode 2, mode 3 and all other modes.
     * Other exams use KeyPointParser, which also receives isDisplayRank and a union flag. Mode 5
     * falls to the class parser in both families.
     */
    private fun genRankAnalysisEntity(
        title: String, desc: String, icon: Int, data: List<RankAnalysisItem>,
        stepHead: String, message: String
    ): KeyPointEntity = KeyPointEntity(
        title = title, desc = desc, icon = icon,
        table = if (ExamModeDef.isAssign(internalState.value.examMode)) {
            if (ExamModeDef.isUnion(internalState.value.examMode)) {
                when (internalState.value.keyPointMode) {
                    2 -> NewKeyPointParser.schoolRankAnalysisUnion(
                        data = data,
                        subjectName = internalState.value.subjectName,
                        stepHead = stepHead

                    )

                    3 -> NewKeyPointParser.researchRankAnalysisNewUnion(
                        data = data,
                        subjectID = internalState.value.subjectID,
                        subjectName = internalState.value.subjectName,
                        stepHead = stepHead
                    )

                    else -> NewKeyPointParser.classRankAnalysisUnion(
                        data = data,
                        subjectID = internalState.value.subjectID,
                        subjectName = internalState.value.subjectName,
                        stepHead = stepHead
                    )
                }
            } else {
                when (internalState.value.keyPointMode) {
                    2 -> NewKeyPointParser.schoolRankAnalysis(
                        data = data,
                        subjectName = internalState.value.subjectName,
                        stepHead = stepHead
                    )

                    3 -> NewKeyPointParser.researchRankAnalysis(
                        data = data,
                        subjectID = internalState.value.subjectID,
                        subjectName = internalState.value.subjectName,
                        stepHead = stepHead
                    )

                    else -> NewKeyPointParser.classRankAnalysis(
                        data = data,
                        subjectID = internalState.value.subjectID,
                        subjectName = internalState.value.subjectName,
                        stepHead = stepHead
                    )
                }
            }
        } else {
            when (internalState.value.keyPointMode) {
                2 -> KeyPointParser.schoolRankAnalysis(
                    data = data,
                    subjectName = internalState.value.subjectName,
                    stepHead = stepHead,
                    isDisplayRank = internalState.value.isDisplayRank,
                    isUnion = ExamModeDef.isUnion(internalState.value.examMode)
                )

                3 -> KeyPointParser.researchRankAnalysis(
                    data = data,
                    subjectName = internalState.value.subjectName,
                    stepHead = stepHead,
                    isDisplayRank = internalState.value.isDisplayRank,
                    isUnion = ExamModeDef.isUnion(internalState.value.examMode)
                )

                else -> KeyPointParser.classRankAnalysis(
                    data = data,
                    subjectName = internalState.value.subjectName,
                    stepHead = stepHead,
                    isDisplayRank = internalState.value.isDisplayRank,
                    isUnion = ExamModeDef.isUnion(internalState.value.examMode)
                )
            }
        },
        message = message
    )

    /**
     * Header and data rows add their cells under identical conditions, so every row has the same
     * column count. Rank columns need isDisplayRank. keyPointMode 2 and 3 show only the school
     * rank, other modes show class then school rank, and union exams also add the union rank.
     */
    private fun genCriticalStuEntity(
        title: String,
        icon: Int,
        data: List<CriticalStu>,
        message: String
    ): KeyPointEntity {
        // A rank column is shown only if some student has that rank (-1 means none)
        val isClassRank = data.any { it.classRank != -1 }
        // As with the class rank, a null value is not -1, so it also turns the column on.
        val isSchoolRank = data.any { it.schoolRank != -1 }
        val isUnionRank = data.any { it.rankUnion != -1 }
        val rowCells: ArrayList<RowCells> = arrayListOf()
        val weights = arrayListOf<Float>()
        val widths = arrayListOf<Dp>()
        rowCells.add(
            RowCells.fastRow {
                // The header row alone gets this background; data rows below set none.
                rowBackground = whiteF5
                add("姓名")
                add(internalState.value.subjectName)
                if (internalState.value.isDisplayRank) {
                    if (internalState.value.keyPointMode == 2 || internalState.value.keyPointMode == 3) {
                        if (isSchoolRank) add("校排名")
                    } else {
                        if (isClassRank) add("班级排名")
                        if (isSchoolRank) add("校排名")
                    }
                    if (ExamModeDef.isUnion(internalState.value.examMode) && isUnionRank) add("整体排名")
                }
            }
        )

        // One weight and one width per header cell: the name column gets 3 and every other column
        // 2, each 64.dp wide. Example: mode 4, ranks shown, non-union exam, with class and school
        // ranks present, gives 4 columns weighted [3, 2, 2, 2].
        for (index in 0 until rowCells[0].cells.size) {
            weights.add(if (index == 0) 3f else 2f)
            widths.add(64.dp)
        }
        data.forEach { stu ->
            rowCells.add(
                RowCells.fastRow {
                    // Each data row carries its student id in rowIntData.
                    rowIntData = stu.studentId
                    add(stu.studentName)
                    add(stu.score?.scaleNumber(1))
                    // Must mirror the header's conditions exactly, including the presence flags
                    // computed above, or cells shift under the wrong headings.
                    if (internalState.value.isDisplayRank) {
                        if (internalState.value.keyPointMode == 2 || internalState.value.keyPointMode == 3) {
                            if (isSchoolRank) add(stu.schoolRank?.rank())
                        } else {
                            if (isClassRank) add(stu.classRank?.rank())
                            if (isSchoolRank) add(stu.schoolRank?.rank())
                        }
                        if (ExamModeDef.isUnion(internalState.value.examMode) && isUnionRank) add(
                            stu.rankUnion?.rank()
                        )
                    }
                }
            )
        }
        // With no students, an empty table replaces the header-only one. Every card from this
        // builder gets the same desc text.
        return KeyPointEntity(
            title = title, desc = "点击行可查看学生成绩报告", icon = icon,
            table = if (data.isEmpty()) TableEntityV2.empty() else TableEntityV2(
                rows = rowCells,
                config = TableConfig(
                    spans = weights,
                    widths = widths,
                )
            ),
            message = message
        )
    }

    /**
     * Columns depend on subjectID. With 0 the table shows name, score and a weak-subject text
     * column. Otherwise rank columns follow isDisplayRank and keyPointMode as in the
     * critical-student table, but are added without checking whether any student has that rank.
     */
    private fun genWeakSubject(
        title: String,
        data: List<WeakSubjectStu>,
        message: String
    ): KeyPointEntity {
        val rowCells: ArrayList<RowCells> = arrayListOf()
        val weights = arrayListOf<Float>()
        val widths = arrayListOf<Dp>()
        rowCells.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("姓名")
                add("总分")
                if (internalState.value.subjectID == 0) add("劣势学科")
                else {
                    if (internalState.value.isDisplayRank) {
                        if (internalState.value.keyPointMode == 2 || internalState.value.keyPointMode == 3) {
                            add("校排名")
                        } else {
                            add("班级排名")
                            add("校排名")
                        }
                    }
                }
            }
        )

        // All columns weigh the same here. Example: a nonzero subjectID, isDisplayRank true and
        // mode 4 give name, score, class rank and school rank, so 4 columns of weight 1 and 64.dp
        // each.
        for (index in 0 until rowCells[0].cells.size) {
            weights.add(1f)
            widths.add(64.dp)
        }
        data.forEach { stu ->
            rowCells.add(
                RowCells.fastRow {
                    rowIntData = stu.studentId
                    add(stu.studentName)
                    add(stu.score?.scaleNumber(1))
                    // Must match the header's subjectID test above, so each row has as many cells
                    // as the header has columns.
                    if (internalState.value.subjectID == 0) add(stu.weakSubjects)
                    else {
                        if (internalState.value.isDisplayRank) {
                            if (internalState.value.keyPointMode == 2 || internalState.value.keyPointMode == 3) {
                                add(stu.schoolRank?.rank())
                            } else {
                                add(stu.classRank?.rank())
                                add(stu.schoolRank?.rank())
                            }
                        }
                    }
                }
            )
        }
        // Every card from this builder uses ic_rpt_card, and an empty student list gives an empty
        // table instead of a header-only one.
        return KeyPointEntity(
            title = title, desc = "点击行可查看学生成绩报告", icon = R.drawable.ic_rpt_card,
            table = if (data.isEmpty()) TableEntityV2.empty() else TableEntityV2(
                rows = rowCells,
                config = TableConfig(
                    spans = weights,
                    widths = widths,
                )
            ),
            message = message
        )
    }
}
