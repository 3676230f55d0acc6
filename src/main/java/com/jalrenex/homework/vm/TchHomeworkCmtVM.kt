/*
 * Loads one homework's details and class list, then fetches question, student, mistake-reason and
 * unrecorded-student data for the chosen class through ApiHomeworkManager, and turns the results
 * into table entities for Compose. UI events enter through four dispatch methods, which update
 * MutableStateFlow states and start coroutines in viewModelScope. refreshAll first calls
 * refreshUnrecordedStudent and then reloads only the tab named by the current route. Most
 * refreshes check their own loading state and drop a second request while one is running.
 * Companion helpers write table cells into a RowBuilder, and a CompositionLocal at the end passes
 * the view model down to composables.
 */
package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.TchHomeworkCmtIntent
import com.jalrenex.homework.driver.TchHomeworkCmtState.FilterState
import com.jalrenex.homework.driver.TchHomeworkCmtState.InternalState
import com.jalrenex.homework.driver.TchHomeworkCmtState.MistakeReasonState
import com.jalrenex.homework.driver.TchHomeworkCmtState.NavigationState
import com.jalrenex.homework.driver.TchHomeworkCmtState.PaperState
import com.jalrenex.homework.driver.TchHomeworkCmtState.QuestionStatState
import com.jalrenex.homework.driver.TchHomeworkCmtState.StudentStatState
import com.jalrenex.homework.driver.TchHomeworkCmtState.UnrecordedStudentState
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.datastore.homeworkDataStore
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import com.jalrenex.homework.driver.TchCmtMistakeIntent
import com.jalrenex.homework.driver.TchCmtQuestionIntent
import com.jalrenex.homework.driver.TchCmtStudentIntent
import com.jalrenex.homework.driver.TchHomeworkCmtState
import com.jalrenex.lib.enums.Sort
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalrenex.homework.nav.TchHomeworkCmtRoute
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.storage.datastore.getHomeworkDataStore
import com.jalrenex.lib.util.FormatUtil
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import com.jalrenex.lib.ui.widget.tablev2.isNullOrEmpty
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.ui.toast.ToastCompose
import androidx.compose.ui.unit.Dp
import com.jalrenex.homework.bean.QuestionStatisticChild
import com.jalrenex.homework.bean.QuestionStatisticData
import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.jalrenex.homework.bean.QuestionStatisticErrorStudent
import com.jalrenex.homework.bean.QuestionStatisticParent
import com.jalrenex.lib.bean.homework.CompositionTchCmtData
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.enums.homeworkLabel
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowBuilder
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.bean.StudentStatisticData
import com.jalrenex.lib.R
import com.jalrenex.lib.bean.homework.CompositionScoreCmtData
import com.jalrenex.homework.bean.StudentStatisticStudent
import com.jalrenex.homework.entity.CmtStuTableRowData
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.themeColor
import androidx.compose.runtime.compositionLocalOf

// Holds the UI state flows and lists, and the dispatch routine that turns each
// intent into state updates and background work.
class TchHomeworkCmtVM(app: Application) : ComposeViewModel(app) {

    /**
     * Shared context for every request. homeworkID, role and defClassNum come from Init, the
     * homework details come from init(), and cls comes from the class filter. Its loading field is
     * also the busy flag for refreshStudentMistakeReason.
     */
    val internalState = MutableStateFlow(InternalState())
    /**
     * Only route is read from this state, by refreshAll, to pick which tab to reload. Because it
     * is private, the UI changes it only through the Navigation intent.
     */
    private val navigationState = MutableStateFlow(NavigationState())
    /**
     * Holds the pending class choice and the search keyword. They take effect only when
     * ConfirmClassFilter or ConfirmStudentName copies them into internalState or studentStatState.
     */
    val filterState = MutableStateFlow(FilterState())
    val questionStatState = MutableStateFlow(QuestionStatState())
    val studentStatState = MutableStateFlow(StudentStatState())
    val mistakeReasonState = MutableStateFlow(MistakeReasonState())
    val paperState = MutableStateFlow(PaperState())
    /**
     * Its loadingState only guards refreshUnrecordedStudent against re-entry. The names themselves
     * live in the four snapshot lists below.
     */
    val unrecordedState = MutableStateFlow(UnrecordedStudentState())

    /**
     * Starts with two tab titles; init appends a third when the homework is not composition-only.
     */
    val tabIndicator = mutableStateListOf("\u9898\u76ee\u7edf\u8ba1", "\u5b66\u751f\u7edf\u8ba1")
    /**
     * refreshUnrecordedStudent always fills the question copy and the student copy of the
     * unrecorded names with the same entries.
     */
    val questionUnrecordedList = mutableStateListOf<String>()
    /**
     * Filled only by the v2 branch of refreshUnrecordedStudent; the v1 branch leaves both
     * late-recorded lists as they were.
     */
    val questionLateRecordedList = mutableStateListOf<String>()
    val studentUnrecordedList = mutableStateListOf<String>()
    val studentLateRecordedList = mutableStateListOf<String>()

    /**
     * Handles screen-wide intents. Init and Navigation always start a coroutine. A class confirm
     * is ignored while the question statistics are loading, and a student click is ignored while a
     * paper request is loading.
     */
    fun dispatch(intent: TchHomeworkCmtIntent) {
        when (intent) {
            is TchHomeworkCmtIntent.Init -> viewModelScope.launch {
                // The IDs must be stored before init() runs, because every request it makes reads
                // homeworkID from internalState.
                internalState.value = internalState.value.copy(
                    homeworkID = intent.homeworkID, role = intent.role,
                    defClassNum = intent.defClassNum
                )
                init()
            }

            is TchHomeworkCmtIntent.Navigation -> {
                // The route is set before refreshAll starts, so refreshAll reloads the newly
                // selected tab along with the unrecorded list.
                navigationState.value = navigationState.value.copy(intent.route)
                viewModelScope.launch { refreshAll() }
            }

            is TchHomeworkCmtIntent.ShowClassFilter -> {
                // Only toggles the class picker; nothing is loaded.
                filterState.value = filterState.value.copy(intent.isShow)
            }

            is TchHomeworkCmtIntent.SelectClass -> {
                // The selection stays in filterState until ConfirmClassFilter. Closing the picker
                // without confirming leaves the loaded class unchanged.
                filterState.value = filterState.value.copy(cls = intent.item)
            }

            is TchHomeworkCmtIntent.ConfirmClassFilter -> {
                // The guard uses the question-tab loading state even when another tab is shown.
                // While that state is LOADING the whole confirm is ignored, including closing the
                // picker.
                if (questionStatState.value.loadingState != LoadingState.LOADING) {
                    internalState.value = internalState.value.copy(cls = filterState.value.cls)
                    filterState.value = filterState.value.copy(isShowClass = false)
                    viewModelScope.launch {
                        // Persist the chosen class before reloading the statistics
                        with(getApplication<Application>().homeworkDataStore) {
                            // The key is the homework ID as a string. The value is the class
                            // keyString, or an empty string when cls is null. init reads this key
                            // back when Init supplied no defClassNum.
                            edit { preferences ->
                                preferences[stringPreferencesKey(this@TchHomeworkCmtVM.internalState.value.homeworkID.toString())] =
                                    this@TchHomeworkCmtVM.internalState.value.cls?.keyString() ?: ""
                            }
                        }
                        refreshAll()
                    }
                }
            }

            is TchHomeworkCmtIntent.ClickStudent -> {
                // A click made while a paper request is still loading is dropped, and its callback
                // never runs.
                if (paperState.value.loading.isNotLoading()) viewModelScope.launch {
                    requestMarkedPaper(intent.studentID, intent.recordID, intent.callback)
                }
            }

        }
    }


    /**
     * The Show intents only flip flags. ToggleSort changes the sort and reloads through
     * refreshAll, which also refetches the unrecorded list.
     */
    fun dispatchQuestion(intent: TchCmtQuestionIntent) {
        when (intent) {
            is TchCmtQuestionIntent.ShowUnrecorded -> {
                questionStatState.value =
                    questionStatState.value.copy(isShowUnrecorded = intent.isShow)
                return
            }

            is TchCmtQuestionIntent.ShowLateRecorded -> {
                questionStatState.value =
                    questionStatState.value.copy(isShowLateRecorded = intent.isShow)
                return
            }

            is TchCmtQuestionIntent.ToggleSort -> {
                // Ignored while question data is loading, so the sort stays as it was and nothing
                // is refetched.
                if (questionStatState.value.loadingState == LoadingState.LOADING) return
                // Cycles ASC -> DESC -> unsorted -> ASC
                val newSort = when (questionStatState.value.sort) {
                    Sort.ASC -> Sort.DESC
                    Sort.DESC -> null
                    else -> Sort.ASC
                }
                questionStatState.value = questionStatState.value.copy(sort = newSort)
                // genQuestionTable reads the sort from questionStatState, so the new value must be
                // stored before this refresh starts.
                viewModelScope.launch { refreshAll() }
            }
        }
    }


    /**
     * Student-tab events. The keyword is stored on each input but applied only on confirm.
     * ToggleSort reloads just the student statistics, while the name confirm goes through
     * refreshAll.
     */
    fun dispatchStudent(intent: TchCmtStudentIntent) {
        when (intent) {
            is TchCmtStudentIntent.ShowUnrecorded -> {
                studentStatState.value =
                    studentStatState.value.copy(isShowUnrecorded = intent.isShow)
                return
            }

            is TchCmtStudentIntent.InputStudentName -> {
                // Stored on every keystroke; it filters nothing until ConfirmStudentName.
                filterState.value = filterState.value.copy(keyword = intent.name)
                return
            }

            is TchCmtStudentIntent.ConfirmStudentName -> {
                // A confirm made during a student load is ignored, and the typed keyword stays
                // unapplied.
                if (studentStatState.value.loading == LoadingState.LOADING) return
                studentStatState.value =
                    studentStatState.value.copy(studentName = filterState.value.keyword)
                viewModelScope.launch { refreshAll() }
                return
            }

            is TchCmtStudentIntent.ToggleSort -> {
                if (studentStatState.value.loading == LoadingState.LOADING) return
                // Cycles ASC -> DESC -> unsorted -> ASC
                val newSort = when (studentStatState.value.sort) {
                    Sort.ASC -> Sort.DESC
                    Sort.DESC -> null
                    else -> Sort.ASC
                }
                studentStatState.value = studentStatState.value.copy(sort = newSort)
                // Only refreshStudent is called here, so a sort change does not refetch the
                // unrecorded lists.
                viewModelScope.launch { refreshStudent() }
                return
            }

            is TchCmtStudentIntent.MistakeReason -> {
                // No guard here. refreshStudentMistakeReason returns early while internalState is
                // LOADING, and in that case onFinish is not called.
                viewModelScope.launch {
                    refreshStudentMistakeReason(intent.hwRecordID, intent.onFinish)
                }
                return
            }
        }
    }


    /**
     * Only stores the selected mistake-report tab index; no data is reloaded.
     */
    fun dispatchMistake(intent: TchCmtMistakeIntent) {
        when (intent) {
            is TchCmtMistakeIntent.ChangeTab -> {
                mistakeReasonState.value =
                    mistakeReasonState.value.copy(index = intent.index)
            }
        }
    }


    /**
     * Loads the homework details, picks the class and triggers the first refreshAll.
     * internalState.loading is LOADING from the start until the class list has been handled. An
     * ERROR from the detail request is kept at the end.
     */
    private suspend fun init() {
        internalState.value = internalState.value.copy(loading = LoadingState.LOADING)
        // Every field below is read through bean.data with a null fallback, so a failed request
        // still yields defaults such as scoreMode 0 and subjectID -1.
        val bean = ApiHomeworkManager.homeworkInfo(internalState.value.homeworkID)

        val scanTime =
            FormatUtil.timeStampToStamp(bean.data?.scanTime, pattern = "yyyy-MM-dd HH:mm")
        val beginTime =
            FormatUtil.timeStampToStamp(bean.data?.beginTime, pattern = "yyyy/MM/dd HH:mm")
        val endTime =
            FormatUtil.timeStampToStamp(bean.data?.endTime, pattern = "yyyy/MM/dd HH:mm")
        // True only for the value 2; null or any other value gives false.
        val isAutoScore = bean.data?.isAutoScore == 2
        // Review state only applies to auto-scored homework
        val verifyState = when (bean.data?.isAutoScore) {
            // With isAutoScore 2, verifyStatus 0, 1 and 2 become 1, 2 and 3. A null status goes
            // through -99 to 0, as does any other value. For example, verifyStatus 1 gives
            // verifyState 2.
            2 -> when (bean.data?.verifyStatus ?: -99) {
                0 -> 1
                1 -> 2
                2 -> 3
                else -> 0
            }

            else -> 0
        }

        // A successful detail request leaves loading at LOADING here. It becomes IDLE only after
        // the class list below is processed, while ERROR survives that later update.
        internalState.value = internalState.value.copy(
            loading = if (bean.isSuccess()) LoadingState.LOADING else LoadingState.ERROR,
            scoreMode = bean.data?.scoreMode ?: 0,
            subjectID = bean.data?.subjectId ?: -1,
            yearGrade = EnumUtil.getGradeName(bean.data?.levelId, bean.data?.year),
            name = bean.data?.name ?: "",
            scanTime = scanTime,
            startTime = beginTime,
            endTime = endTime,
            isOnlyComposition = bean.data?.isOnlyComposition == 1,
            verifyStatus = verifyState,
        )

        // The third tab title is added only for homework that is not composition-only. This
        // matches refreshMistake, which loads nothing in that case.
        if (!internalState.value.isOnlyComposition) tabIndicator += "错因报告"


        // Class key to preselect. defClassNum from Init wins; otherwise the value saved by
        // ConfirmClassFilter for this homework ID is used, or null if nothing is stored.
        var cacheClass: String? = null
        if (internalState.value.defClassNum.isNullOrEmpty()) {
            // firstOrNull takes only the first emitted preferences snapshot, so the stored key is
            // read once instead of the DataStore flow being collected forever. The map lambda
            // assigns cacheClass as a side effect.
            getApplication<Application>()
                .getHomeworkDataStore().data
                .map { prefs ->
                    cacheClass = prefs[stringPreferencesKey(internalState.value.homeworkID.toString())]
                }.firstOrNull()
        } else cacheClass = internalState.value.defClassNum
        // The class list is requested even when the detail request failed.
        val classList = ApiHomeworkManager.homeworkClassList(internalState.value.homeworkID)
        // Each class becomes a child built from its index, its classNum (or an empty string) as
        // the second value, and the raw classNum as the third. Null list entries are dropped, and
        // a null list gives no children.
        val filter = FilterEntityV2
            .genFilter(
                5,
                children = classList.data?.filterNotNull()?.mapIndexed { i, clsEntity ->
                    Triple(i, clsEntity.classNum ?: "", clsEntity.classNum)
                } ?: emptyList()
            )
        // Prefer the cached class, otherwise fall back to the first one
        val firstChild = filter.children.find { it.keyString() == cacheClass }
            ?: filter.children.firstOrNull()
        // The filter and internalState are given the same child, so the picker opens on the class
        // that is actually loaded.
        filterState.value = filterState.value.copy(classFilter = filter, cls = firstChild)

        // Keeps ERROR from the detail request; any other state becomes IDLE once the class is
        // chosen.
        internalState.value = internalState.value.copy(
            loading = if (internalState.value.loading == LoadingState.ERROR) LoadingState.ERROR else LoadingState.IDLE,
            cls = firstChild,
        )

        // With no classes nothing is refreshed, and every tab keeps its initial state.
        firstChild?.let { viewModelScope.launch { refreshAll() } }
    }


    /**
     * Runs in the caller's coroutine. refreshUnrecordedStudent finishes first, then only the
     * current route's tab reloads. Other tabs keep the data from their last load until they become
     * current.
     */
    private suspend fun refreshAll() {
        refreshUnrecordedStudent()
        when (navigationState.value.route) {
            TchHomeworkCmtRoute.Question -> refreshQuestion()
            TchHomeworkCmtRoute.Student -> refreshStudent()
            TchHomeworkCmtRoute.Mistake -> refreshMistake()
        }
    }


  // Refreshes the question statistics and fills the question and composition tables.
  private suspend fun refreshQuestion() {
    // A second call is dropped while a question load is running.
    if (questionStatState.value.loadingState == LoadingState.LOADING) return
    questionStatState.value = questionStatState.value.copy(loadingState = LoadingState.LOADING)
    val hwId = internalState.value.homeworkID
    val classKey = internalState.value.cls?.keyString() ?: ""
    // isWhole selects the V2 statistic endpoint, the same choice made in refreshStudent and
    // refreshUnrecordedStudent.
    val questionData = if (internalState.value.isWhole) {
      ApiHomeworkManager.homeworkQuestionStatisticV2(hwId, classKey)
    } else {
      ApiHomeworkManager.homeworkQuestionStatistic(hwId, classKey)
    }
    // The composition detail is fetched on every refresh of this tab, whatever isWhole is.
    val compositionData = ApiHomeworkManager.compositionClassDetail(
      internalState.value.homeworkID,
      internalState.value.cls?.keyString() ?: ""
    )
    val questionStatistic = questionData.data
    // Counts fall back to 0 and scores to "-" when the statistic is missing. These summary fields
    // are set before any table is built.
    questionStatState.value = questionStatState.value.copy(
      recordedCount = questionStatistic?.studentTotalCount ?: 0,
      unrecordedCount = questionStatistic?.noScanStudentCount ?: 0,
      lateCount = questionStatistic?.lateStudentCount ?: 0,
      exceptionCount = questionStatistic?.exceptionStudentCount ?: 0,
      totalScore = questionStatistic?.totalScore?.scaleNumber() ?: "-",
      avgScore = questionStatistic?.average?.scaleNumber() ?: "-",
      avgRate = questionStatistic?.average?.scaleNumber()?.let { "$it%" } ?: "-"
    )
    // EMPTY clears both tables, so rows from a previously loaded class are not shown.
    if (compositionData.data == null && questionStatistic == null)
      questionStatState.value = questionStatState.value.copy(loadingState = LoadingState.EMPTY, questionTable = null, compositionTable = null)
    else {
      // The composition table is built in a separate coroutine, so it may not be filled yet when
      // the loading state below reads it.
      if (questionStatistic != null) {
        // genQuestionTable runs synchronously and sets loadingState to LOADING itself. The
        // assignment at the end of this block replaces that state.
        genQuestionTable(questionStatistic)
      } else questionStatState.value = questionStatState.value.copy(questionTable = null)
      if (compositionData.data != null) {
        viewModelScope.launch { genCompositeTable(compositionData.data) }
      } else {
        questionStatState.value = questionStatState.value.copy(compositionTable = null)
      }
      // The rate text is blanked only when scoreMode is not 1, no question groups came back, and a
      // composition map is present.
      if (internalState.value.scoreMode != 1 && questionStatistic?.questions.isNullOrEmpty() && compositionData.data?.studentCompositionMap != null)
        questionStatState.value = questionStatState.value.copy(avgRate = "")
      // The result is decided from whatever the two table fields hold at this moment.
      questionStatState.value = questionStatState.value.copy(
        loadingState = if (questionStatState.value.questionTable.isNullOrEmpty() && questionStatState.value.compositionTable.isNullOrEmpty()) LoadingState.EMPTY else LoadingState.IDLE
      )
    }
  }



    /**
     * Fetches the student statistic for the current class, fills the summary fields, then builds
     * the table in a new coroutine. The builder is chosen from internalState, so init must already
     * have stored the homework details.
     */
    private suspend fun refreshStudent() {
        if (studentStatState.value.loading == LoadingState.LOADING) {
            return
        }
        studentStatState.value = studentStatState.value.copy(loading = LoadingState.LOADING)

        // isWhole picks the V2 endpoint, as in refreshQuestion.
        val studentStat = if (internalState.value.isWhole) {
            ApiHomeworkManager.homeworkStudentStatisticV2(
                internalState.value.homeworkID, internalState.value.cls?.keyString() ?: ""
            )
        } else {
            ApiHomeworkManager.homeworkStudentStatistic(
                internalState.value.homeworkID, internalState.value.cls?.keyString() ?: ""
            )
        }

        // 更新学生统计信息
        studentStatState.value = studentStatState.value.copy(
            recordedCount = studentStat.data?.studentTotalCount ?: 0,
            unrecordedCount = studentStat.data?.noScanStudentCount ?: 0,
            lateCount = studentStat.data?.lateStudentCount ?: 0,
            exceptionCount = studentStat.data?.exceptionStudentCount ?: 0,
            totalScore = studentStat.data?.totalScore?.scaleNumber()
                ?: "-",
            avgScore = studentStat.data?.average?.scaleNumber()
                ?: "-",
            rate = studentStat.data?.average?.scaleNumber()
                ?.plus("%") ?: "-",
        )

        // 根据返回数据处理学生列表
        if (studentStat.data != null) {
            // Because the table is built in a separate coroutine, refreshStudent returns while
            // loading is still LOADING. The guard at the top blocks other calls until that
            // coroutine sets IDLE.
            viewModelScope.launch {
                // Composition-only homework outside scoreMode 1 uses the layout from
                // parseJustComposition. Every other case uses genStudentTable, with the data's
                // totalScore defaulting to 0.0.
                if (internalState.value.isOnlyComposition && (internalState.value.scoreMode != 1)) {
                    parseJustComposition(studentStat.data)
                } else {
                    genStudentTable(
                        studentData = studentStat.data,
                        totalScore = studentStat.data.totalScore ?: 0.0
                    )
                }

                // 仅有主观题且 scoreMode 不为 1 时清空准确率
                if (internalState.value.isOnlyComposition && (internalState.value.scoreMode != 1)) {
                    // Applied after the table is built so that it overrides the rate set
                    // above.
                    studentStatState.value = studentStatState.value.copy(
                        rate = ""
                    )
                }
                // Set after the table builder returns, which releases the guard at the top of
                // refreshStudent.
                studentStatState.value = studentStatState.value.copy(
                    loading = LoadingState.IDLE
                )
            }
        } else {
            // Null data clears the table, so a previous class's rows are not shown.
            studentStatState.value = studentStatState.value.copy(
                loading = LoadingState.EMPTY,
                table = null
            )
        }
    }


    /**
     * Unlike the other refreshes, this one has no loading guard, so overlapping calls each fetch
     * both reports.
     */
    private suspend fun refreshMistake() {
        if (internalState.value.isOnlyComposition) {
            // 仅有主观题不加载
            return
        }
        mistakeReasonState.value = mistakeReasonState.value.copy(loading = LoadingState.LOADING)

        // The class-level and question-level reports are requested one after the other for the
        // selected class. Each URL falls back to an empty string when its data is missing.
        val mistakeClass = ApiHomeworkManager.mistakeReasonClass(
            internalState.value.homeworkID, internalState.value.cls?.keyString() ?: ""
        )
        val mistakeQuestion = ApiHomeworkManager.mistakeReasonQuestion(
            internalState.value.homeworkID, internalState.value.cls?.keyString() ?: ""
        )
        mistakeReasonState.value = mistakeReasonState.value.copy(
            loading = LoadingState.IDLE,
            classReasonUrl = mistakeClass.data?.reportUrl ?: "",
            questionReasonUrl = mistakeQuestion.data?.reportUrl ?: ""
        )
    }


    /**
     * Fetches one student's mistake report and passes its URL to onFinish. When the URL is missing
     * it shows a toast instead, using the server message if there is one. It borrows
     * internalState.loading as its busy flag, which it shares with init.
     */
    private suspend fun refreshStudentMistakeReason(
        hwRecordID: Long, onFinish: (String) -> Unit
    ) {
        if (internalState.value.loading == LoadingState.LOADING) {
            return
        }
        internalState.value = internalState.value.copy(loading = LoadingState.LOADING)
        val studentMistakeReason = ApiHomeworkManager.mistakeReasonStudent(
            internalState.value.homeworkID, hwRecordID
        )
        // isNullOrEmpty covers null data as well as a null or empty reportUrl, so onFinish only
        // ever receives a non-empty string.
        if (studentMistakeReason.data?.reportUrl.isNullOrEmpty()) {
            ToastCompose.showShort(
                getApplication(),
                studentMistakeReason.msg ?: "暂无错因数据"
            )
        } else {
            onFinish(studentMistakeReason.data.reportUrl)
        }
        // Reset after either branch so the next request is accepted.
        internalState.value = internalState.value.copy(loading = LoadingState.IDLE)
    }



    /**
     * 获取未录学生列表
     */
    private suspend fun refreshUnrecordedStudent() {
        // Dropped while a previous call is still running.
        if (unrecordedState.value.loadingState == LoadingState.LOADING) return

        unrecordedState.value = unrecordedState.value.copy(loadingState = LoadingState.LOADING)
        val homeworkID = internalState.value.homeworkID
        val classKey = internalState.value.cls?.keyString() ?: ""

        // With isWhole false the v1 endpoint is used, and it returns only the names of unrecorded
        // students.
        if (!internalState.value.isWhole) { // v1

            val data = ApiHomeworkManager.unrecordedStudent(homeworkID, classKey)
            val studentList = data.data?.filterNotNull()?.map { it.name ?: "" }
                ?: emptyList()
            // Inside apply, clear and addAll act on questionUnrecordedList, while the student list
            // is named explicitly; both end up with the same names. Null entries are dropped, and
            // a null name becomes an empty string.
            questionUnrecordedList.apply {
                clear()
                studentUnrecordedList.clear()
                addAll(studentList)
                studentUnrecordedList.addAll(studentList)
            }
        } else { // v2

            // The v2 response carries separate unscanned and late lists. All four lists are
            // cleared first, so names from a previous class do not remain.
            val data = ApiHomeworkManager.unrecordedStudentV2(homeworkID, classKey)
            questionUnrecordedList.clear()
            studentUnrecordedList.clear()
            questionLateRecordedList.clear()
            studentLateRecordedList.clear()
            val noScanStudentList = data.data?.noScanStudentList?.filterNotNull()?.map { it.name ?: "" }
                ?: emptyList()
            val lateStudentList = data.data?.lateStudentList?.filterNotNull()?.map { it.name ?: "" }
                ?: emptyList()
            questionUnrecordedList.addAll(noScanStudentList)
            studentUnrecordedList.addAll(noScanStudentList)
            questionLateRecordedList.addAll(lateStudentList)
            studentLateRecordedList.addAll(lateStudentList)
        }

        unrecordedState.value = unrecordedState.value.copy(loadingState = LoadingState.IDLE)
    }


    /**
     * 通过 Compose 转为表格的实体对象
     */
    private fun genQuestionTable(questionData: QuestionStatisticData) {
        // Marks the question tab LOADING during the build; refreshQuestion sets the final state
        // afterwards.
        questionStatState.value = questionStatState.value.copy(loadingState = LoadingState.LOADING)

        // Each entry of questions is a group whose type fills column 2, and the group's own
        // questions become the table rows. Flattening keeps the group order.
        val answer = questionData.questions?.filterNotNull() ?: listOf()
        val tableData = mutableListOf<QuestionStatisticChild>().apply {
            answer.forEach { type ->
                addAll(type.questions?.filterNotNull() ?: listOf())
            }
        }.run {
            // Sorts by class score rate; sortedBy places a null rate before any number. With no
            // sort the server order is kept.
            when (questionStatState.value.sort) {
                Sort.ASC -> sortedBy { it.classScoreRate }
                Sort.DESC -> sortedByDescending { it.classScoreRate }
                else -> this
            }
        }

        // No rows means no table at all, not a header-only table.
        if (tableData.isEmpty()) {
            questionStatState.value = questionStatState.value.copy(questionTable = null)
            return
        }

        // Six header cells. The two rate titles use the correct-rate wording only in scoreMode 0
        // and the score-rate wording otherwise.
        val headerData = RowCells.fastRow {
            setRowBackground(WhiteF5)
            add("题号")
            add("题型")
            add("正确答案")
            add("有错误学生名单")
            add(if (internalState.value.scoreMode == 0) "班级正确率" else "班级得分率")
            add(if (internalState.value.scoreMode == 0) "年级正确率" else "年级得分率")
        }

        val statusWidthDp = Dp(80f)
        val textWidthDp = Dp(60f)
        // Width is the largest errorCount among all error categories times 80 dp, clamped to
        // 160..300. For example, a maximum of 1 gives 80, raised to 160; 3 gives 240; 5 gives 400,
        // cut to 300. With no students the value falls back to 1 and ends at 160.
        val studentWidthDp = Dp(
            (tableData.flatMap { child -> child.studentList?.filterNotNull() ?: listOf() }
                .maxOfOrNull { student -> student.errorCount ?: 0 } ?: 1)
                .coerceAtLeast(1)
                .run { this * 80 }   // 总长度
                .coerceAtMost(300) // 最大宽度
                .coerceAtLeast(80 * 2) // 不足两个则按两个展示。
                .toFloat()
        )
        val questionRateWidthDp = Dp(90f)
        val lastWidthPercent = 1.0f

        // One weight of 1.0 and one width per header cell, filled in the same pass so both lists
        // match the header length. For six cells the widths are 80, 60, 60, the student width, 90
        // and 90 dp.
        val weightList: List<Float>
        val widthList: List<Dp>
        mutableListOf<Float>().also { list ->
            widthList = headerData.cells.mapIndexed { index, _ ->
                when (index) {
                    0 -> statusWidthDp
                    1, 2 -> textWidthDp
                    3 -> studentWidthDp
                    5 -> questionRateWidthDp
                    else -> questionRateWidthDp
                }.also { _ ->
                    list.add(lastWidthPercent)
                }
            }
            weightList = list
        }

        // The header comes first, then one row per question in sorted order. fillQuestionRow
        // receives the group list so it can look up each question's type.
        val content = mutableListOf<RowCells>().also { list ->
            list.add(headerData)   // 添加数据头

            tableData.forEach { data ->
                list.add(RowCells.fastRow { fillQuestionRow(data, answer, this@TchHomeworkCmtVM, this) })
            }
        }

        questionStatState.value = questionStatState.value.copy(
            questionTable = TableEntityV2(content, TableConfig(weightList, widthList))
        )
    }


    //generate table for composition
    private fun genCompositeTable(compositionData: CompositionTchCmtData) {
        // Builds one of two layouts. When scoreMode is 1 and score details exist, it builds a
        // four-column score table; otherwise it builds a two-column level-distribution table from
        // studentCompositionMap. When neither applies, or parsing the map fails, compositionTable
        // becomes null.
        val rows = mutableListOf<RowCells>()
        val weights = mutableListOf<Float>()
        var table: TableEntityV2? = null
        // isNotEmpty() == true treats a null list as empty.
        if (compositionData.scoreDetailList?.isNotEmpty() == true && internalState.value.scoreMode == 1) {
            // one row per score detail entry
            weights.add(1f)
            weights.add(1f)
            weights.add(1f)
            weights.add(1f)
            rows.add(RowCells.fastRow(::fillCompositeHeader))
            compositionData.scoreDetailList?.filterNotNull()?.forEach {
                rows.add(RowCells.fastRow { fillCompositeScoreRow(it, this) })
            }
            table = TableEntityV2(rows, TableConfig(weights))
        } else if (compositionData.studentCompositionMap != null) {
            val compositionMap = compositionData.studentCompositionMap
            // isJsonNull catches a JSON null that Gson delivers as a JsonNull element rather than
            // a Kotlin null.
            if (compositionMap != null && !compositionMap.isJsonNull) {
                // one row per map key, listing the counts of its nested entries
                try {
                    // asJsonObject and getAsJsonObject throw when the element is not an object.
                    // The catch then leaves table null, which drops any rows already built.
                    val mapJsonObj = compositionData.studentCompositionMap.asJsonObject
                    weights.add(1f)
                    weights.add(5f)
                    rows.add(RowCells.fastRow(::fillCompositeMapHeader))
                    mapJsonObj.keySet().forEach { key ->
                        if (mapJsonObj.has(key)) {
                            val valueJsonObj = mapJsonObj.getAsJsonObject(key)
                            // For example, a key with the inner object {A: 3, B: 5} produces A:3人
                            // B:5人, with three spaces between entries and none after the last.
                            val labelText = StringBuilder()
                            val labels = valueJsonObj.keySet().asSequence().toList()
                            labels.forEachIndexed { index, label ->
                                if (valueJsonObj.has(label)) {
                                    // asString throws when the nested value is an object or an
                                    // array, which also ends in the catch.
                                    val value = valueJsonObj.get(label).asString
                                    labelText.append(label).append(":").append(value).append("人")
                                    if (index != labels.lastIndex) {
                                        labelText.append("   ")
                                    }
                                }
                            }
                            rows.add(RowCells.fastRow { fillCompositeMapRow(key, labelText, this) })
                        }
                    }
                    table = TableEntityV2(rows, TableConfig(weights))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Written even when table is null, so a previous composition table is always replaced.
        questionStatState.value = questionStatState.value.copy(compositionTable = table)
    }

    /**
     * Builds the full student table. It filters by the confirmed name, sorts, decides which
     * optional columns exist, sizes the columns, then adds one row per student through
     * genStudentTableRow. The column order set in the header must match the order in which
     * genStudentTableRow writes its cells.
     */
    private fun genStudentTable(studentData: StudentStatisticData, totalScore: Double) {
        val filterNameStudents =
            (studentData.students?.filterNotNull() ?: emptyList()).let { students ->
                // 过滤内容不为空时，只保留姓名包含过滤内容的学生
                val validFilterName = studentStatState.value.studentName.takeIf { it.isNotBlank() }
                // A blank studentName means no filter. Otherwise the match is a case-sensitive
                // contains, and students with a null name are dropped.
                validFilterName?.let { filter ->
                    students.filter { student ->
                        student.studentName?.contains(filter) == true
                    }
                } ?: students
            }

        // 应用排序策略
        val sortedStudents = when(studentStatState.value.sort) {
            // Sorts by raw score. Null scores come first in ascending order and last in descending
            // order.
            Sort.ASC -> filterNameStudents.sortedBy { it.score }
            Sort.DESC -> filterNameStudents.sortedByDescending { it.score }
            else -> filterNameStudents
        }

        // When the filter leaves nobody, the state becomes EMPTY with no table.
        if (sortedStudents.isEmpty()) {
            studentStatState.value = studentStatState.value.copy(
                loading = LoadingState.EMPTY,
                table = null
            )
            return
        }

        // 统计数据可用性
        val allObjectiveErrorsEmpty = sortedStudents.all {
            it.studentObjectiveErrorList.isNullOrEmpty()
        }
        val allSubjectiveErrorsEmpty = sortedStudents.all {
            it.studentSubjectiveErrorList.isNullOrEmpty()
        }
        // The two error flags are true only when every student's list is empty, while
        // hasCompositionData is true when any student has compositions. All three are passed to
        // genStudentTableRow so that each row adds the same optional cells as the header.
        val hasCompositionData = sortedStudents.any {
            it.studentCompositionList.isNullOrEmpty() == false
        }

        // 构建表头
        val headerRow = RowCells.fastRow {
            setRowBackground(whiteF5) // 设置表头背景色

            // 固定字段
            add("序号")
            add("姓名")
            add("学号")
            add("错因")

            // 动态字段（按模式添加）
            if(internalState.value.scoreMode == 1){
                // 得分列
                add("得分")
            } else {
                // 可排序的正确率列
                add("正确率", resourceId = when (studentStatState.value.sort) {
                    Sort.ASC -> R.drawable.ic_sort_asc_tch
                    Sort.DESC -> R.drawable.ic_sort_desc_tch
                    else -> R.drawable.ic_sort_def
                }, onclick = "sort")
            }

            if(!allObjectiveErrorsEmpty) {
                // 客观题错误题号及错误答案列
                add("客观题错误题号及错误答案")
            }
            if(!allSubjectiveErrorsEmpty) {
                // 主观题错题号列
                add("主观题错误题号")
            }
            if (hasCompositionData) {
                if(internalState.value.scoreMode == 1){
                    // 作文题得分列
                    add("作文题得分")
                } else {
                    // 作文题等级列
                    add("作文题等级")
                }
            }
            // In scoreMode 1 the sortable rate column moves to the end, after the optional
            // columns. In other modes it is the fifth column.
            if(internalState.value.scoreMode == 1){
                // 可排序的正确率列
                add("正确率", resourceId = when (studentStatState.value.sort) {
                    Sort.ASC -> R.drawable.ic_sort_asc_tch
                    Sort.DESC -> R.drawable.ic_sort_desc_tch
                    else -> R.drawable.ic_sort_def
                }, onclick = "sort")
            }
        }
        val rows = mutableListOf(headerRow)

        // 构建列宽配置
        val objectiveColWidth = (sortedStudents.flatMap {
            it.studentObjectiveErrorList?.filterNotNull() ?: emptyList()
        }.maxOfOrNull { error ->
            error.errorQuestionCount ?: 0
        } ?: 0).coerceAtLeast(1).let {
            (it * STUDENT_TABLE_COL_OBJECTIVE_WIDTH).coerceAtLeast(160).coerceAtMost(300)
        }

        // Same idea at 40 dp per question, clamped to 120..300. For example, 2 gives 80, raised to
        // 120; 5 gives 200; 8 gives 320, cut to 300.
        val subjectiveColWidth = (sortedStudents.flatMap {
            it.studentSubjectiveErrorList?.filterNotNull() ?: emptyList()
        }.maxOfOrNull { error ->
            error.errorQuestionCount ?: 0
        } ?: 0).coerceAtLeast(1).let {
            (it * STUDENT_TABLE_COL_SUBJECTIVE_WIDTH).coerceAtMost(300).let { l ->
                if (l < 300) {
                    l.coerceAtLeast(120)
                } else {
                    l
                }
            }
        }

        // 生成列宽列表
        val columnWidths = mutableListOf<Dp>().apply {
            // Widths are matched to the header by cell text, so renaming a header string also
            // changes its width. The name column gets 120 dp and the rate column 65 dp. Titles not
            // listed, such as 学号, 错因, 得分 and 作文题等级, get 90 dp.
            headerRow.cells.forEach { cell ->
                add(
                    when (cell.cellContent) {
                        "序号" -> STUDENT_TABLE_COL_NO_WIDTH.dp
                        "姓名" -> (STUDENT_TABLE_COL_NO_WIDTH * 3).dp
                        "正确率" -> STUDENT_TABLE_COL_SCORE.dp
                        "客观题错误题号及错误答案" -> objectiveColWidth.dp
                        "主观题错误题号" -> subjectiveColWidth.dp
                        "作文题得分" -> STUDENT_TABLE_COL_COMPOSITE_SCORE.dp
                        else -> STUDENT_TABLE_COL_WIDTH.dp
                    }
                )
            }
        }

        // 生成数据行
        sortedStudents.forEachIndexed { index, student ->
            val dataRow = RowCells.fastRow {
                // index is the position after filtering and sorting, so the first column numbers
                // the rows 1..n as displayed.
                genStudentTableRow(
                    student,
                    totalScore,
                    index,
                    allObjectiveErrorsEmpty,
                    allSubjectiveErrorsEmpty,
                    hasCompositionData,
                    this
                )
            }
            rows += dataRow
        }

        // 生成最终配置
        val tableConfig = TableConfig(mutableListOf(), columnWidths)
        // TableConfig receives an empty weight list and one width per header cell.
        studentStatState.value = studentStatState.value.copy(
            table = TableEntityV2(rows, tableConfig)
        )
    }


    // 表格行数据
    @Suppress("SameParameterValue")
    private fun genStudentTableRow(
        student: StudentStatisticStudent,
        averageScore: Double,
        index: Int,
        hasWrong: Boolean,
        hasInadequate: Boolean,
        hasOmitted: Boolean,
        container: RowBuilder
    ) {
        // The row data carries the student ID, record ID and sheet URL for the whole row. The view
        // cell further down gets its own data object.
        container.setRowData(
            CmtStuTableRowData(
                studentName = student.studentName ?: "",
                studentID = student.studentId,
                recordID = student.hwRecordId,
                url = student.studentSheetUrl
            )
        )

        // 行内数据
        val wrongList = student.studentObjectiveErrorList.orEmpty().filterNotNull()
        val inadequateList = student.studentSubjectiveErrorList.orEmpty().filterNotNull()
        val omittedList = student.studentCompositionList.orEmpty().filterNotNull()

        // recognitionStatus is a string parsed to Int and matched against the RecognitionStatus
        // ids. A missing, non-numeric or unknown value falls back to NORMAL. Any other status
        // colours the name with accent5.
        val recognitionStatusNonNull =
            RecognitionStatus.entries.firstOrNull { student.recognitionStatus?.toIntOrNull() == it.id }
                ?: RecognitionStatus.NORMAL
        val recognitionStatusHasApply = recognitionStatusNonNull != RecognitionStatus.NORMAL
        // A null or non-positive student ID colours the student number with accent5.
        val studentInvalid = (student.studentId ?: -1) <= 0
        // averageScore is whatever genStudentTable passes, which is the data's totalScore. For
        // example, in scoreMode 1 with averageScore 80, a score of 75 is below the threshold. In
        // other modes a scoreRate of 95 is below 100, while exactly 100 is not. Only rows below
        // the threshold get a clickable view cell.
        val isLessThanThreshold = if (internalState.value.scoreMode == 1) {
            (student.score ?: 0.0) < averageScore
        } else {
            (student.scoreRate ?: 0.0) < 100.0
        }

        // 序号
        container.add((index + 1).toString())

        // 姓名
        val studentName = student.studentName + recognitionStatusNonNull.homeworkLabel()
        // The label returned by homeworkLabel for the recognition status is appended directly
        // after the name.
        container.add(
            content = studentName,
            fontStyle = TextStyle(
                color = if (recognitionStatusHasApply) accent5 else fontTitleColor,
                fontSize = 12.sp
            )
        )

        // 学号
        container.add(
            content = student.studentNo,
            fontStyle = TextStyle(
                color = if (studentInvalid) accent5 else fontTitleColor,
                fontSize = 12.sp
            )
        )

        // 查看
        container.add(
            content = "查看",
            cellData = if (isLessThanThreshold && !internalState.value.isOnlyComposition) {
                // The view cell's data keeps only the name and record ID, with studentID and url
                // set to null. When the cell is not clickable its data is null and its text uses
                // fontDescColor.
                CmtStuTableRowData(
                    studentName = student.studentName ?: "",
                    studentID = null,
                    recordID = student.hwRecordId,
                    url = null
                )
            } else {
                null
            },
            fontStyle = TextStyle(
                color = if (isLessThanThreshold && !internalState.value.isOnlyComposition) {
                    themeColor
                } else {
                    fontDescColor
                },
                fontSize = 12.sp
            )
        )

        // 得分
        if (internalState.value.scoreMode == 1) {
            // 显示得分
            container.add(student.score?.scaleNumber())
        } else {
            // 显示正确率
            container.add(student.scoreRate?.scaleNumber()?.plus("%"))
        }

        // 错误选项
        if (!hasWrong) {
            // The objective column is added whenever any student has objective errors, matching
            // the header. A student whose own list is empty then gets an empty cell.
            container.add(
                content = buildAnnotatedString {
                    // Each entry is written as item（count题）：num:answer；num:answer, with a line
                    // break between entries but not after the last.
                    wrongList.forEachIndexed { index, data ->
                        val questionAndAnswer = data.errorQuestionList
                            ?.filterNotNull()
                            ?.joinToString(separator = "；") { it.questionNum + ":" + (it.answer ?: "") }

                        // Entries whose item is 漏选 use fontTitleColor; every other item is drawn
                        // in accent0.
                        val color = when (data.item) {
                            "漏选" -> fontTitleColor
                            else -> accent0
                        }
                        withStyle(SpanStyle(color = color)) {
                            append("${data.item}")
                            append("（${data.errorQuestionCount}题）：")
                            append(questionAndAnswer)
                            if (index != wrongList.lastIndex) {
                                appendLine()
                            }
                        }
                    }
                },
                textAlign = TextAlign.Start,
                fontStyle = TextStyle(fontSize = 12.sp, lineHeight = 30.sp)
            )
        }

        // 主观题错误
        if (!hasInadequate) {
            container.add(
                content = buildAnnotatedString {
                    // The detail text depends on mode and item. In scoreMode 1, 得分不全 lists
                    // questions with the student's score, highest first. In scoreMode 0, 部分正确
                    // lists questions with a percentage. Any other item lists question numbers
                    // only.
                    inadequateList.forEachIndexed { index, data ->
                        val questionAndMark = if (internalState.value.scoreMode == 1
                            && data.item == "得分不全"
                        ) {
                            // 题号（得分分数）
                            data.errorQuestionList
                                ?.filterNotNull()
                                ?.sortedByDescending { it.studentScore }
                                ?.joinToString(separator = "；") {
                                    "${it.questionNum}(${it.studentScore?.scaleNumber()}分)"
                                }
                        } else if (internalState.value.scoreMode == 0
                            && data.item == "部分正确"
                        ) {
                            // 题号（正确率）
                            data.errorQuestionList
                                ?.filterNotNull()
                                ?.joinToString(separator = "；") {
                                    // studentScore is multiplied by 100 here, so 0.5 becomes 50
                                    // before scaleNumber formats it and a percent sign is added.
                                    val score = it.studentScore?.times(100)
                                    "${it.questionNum}(${score?.scaleNumber()?.plus("%")})"
                                }
                        } else {
                            // 只有题号
                            data.errorQuestionList
                                ?.filterNotNull()
                                ?.joinToString(separator = "；") { it.questionNum.orEmpty() }
                        }

                        // Only 错误 and 零分 are drawn in accent0; every other item uses the title
                        // colour.
                        val color = when (data.item) {
                            "错误",
                            "零分" -> accent0

                            else -> fontTitleColor
                        }
                        withStyle(SpanStyle(color = color)) {
                            append("${data.item}")
                            append("（${data.errorQuestionCount}题）：")
                            append(questionAndMark)
                            if (index != inadequateList.lastIndex) {
                                appendLine()
                            }
                        }
                    }
                },
                textAlign = TextAlign.Start,
                fontStyle = TextStyle(fontSize = 12.sp, lineHeight = 30.sp)
            )
        }

        // 作文得分
        if (hasOmitted) {
            // 计分模式为得分时，需要显示得分
            val text = if (internalState.value.scoreMode == 1) {
                // In scoreMode 1 each score string is parsed to a number and formatted, with -
                // when it is missing or not numeric; for example, a non-numeric score for question
                // 2 gives 2（-分）. Other modes show the raw score text as it is.
                val scoreText = buildString {
                    omittedList.forEachIndexed { index, bean ->
                        val score = bean.score?.toDoubleOrNull()?.scaleNumber() ?: "-"
                        append("${bean.questionNum}（${score}分）")
                        if (index != omittedList.lastIndex) {
                            append("；")
                        }
                    }
                }
                scoreText
            } else {
                val scoreRateText = buildString {
                    omittedList.forEachIndexed { index, bean ->
                        append("${bean.questionNum}（${bean.score}）")
                        if (index != omittedList.lastIndex) {
                            append("；")
                        }
                    }
                }
                scoreRateText
            }
            container.add(content = text)
        }

        // 正确率
        if (internalState.value.scoreMode == 1) {
            // The trailing rate cell exists only in scoreMode 1, matching the last header column.
            container.add(student.scoreRate?.scaleNumber()?.plus("%"))
        }
    }


    /**
     * Builds a smaller student table with index, name, number and composition columns, plus a
     * sortable score-rate column when scoreMode is 1.
     */
    private fun parseJustComposition(studentData: StudentStatisticData) {
        // Filtering matches genStudentTable: a blank name keeps everyone, otherwise the match is a
        // case-sensitive contains on the student name.
        val students = studentData.students?.filterNotNull()?.filter {
            studentStatState.value.studentName.isBlank() || it.studentName?.contains(studentStatState.value.studentName) == true
        } ?: emptyList()
        // 仅在分数模式下按得分率排序
        val sortedStudents = when(internalState.value.scoreMode) {
            // Here sorting uses scoreRate and applies only in scoreMode 1. Other modes keep the
            // server order whatever the sort state is.
            1 -> when(studentStatState.value.sort) {
                Sort.ASC -> students.sortedBy { it.scoreRate }
                Sort.DESC -> students.sortedByDescending { it.scoreRate }
                else -> students
            }
            else -> students
        }
        if (sortedStudents.isEmpty()) {
            studentStatState.value = studentStatState.value.copy(loading = LoadingState.EMPTY, table = null)
            return
        }
        val cells = mutableListOf<RowCells>()
        // Four relative column weights, from left to right.
        val configs = mutableListOf<Float>(0.8f, 1f, 1f, 2f)
        cells.add(RowCells.fastRow {
            setRowBackground(whiteF5)
            add("序号")
            add("姓名")
            add("学号")
            if (internalState.value.scoreMode == 1) {
                add("作文题得分")
                add("得分率", resourceId = when(studentStatState.value.sort){
                    Sort.ASC -> R.drawable.ic_sort_asc_tch
                    Sort.DESC -> R.drawable.ic_sort_desc_tch
                    else -> R.drawable.ic_sort_def
                }, onclick = "sort")
            } else {
                add("作文题等级")
            }
        })
        sortedStudents.forEachIndexed { index, s ->
            cells.add(RowCells.fastRow {
                // The row data holds the same four student values that genStudentTableRow stores
                // for a row.
                setRowData(
                    CmtStuTableRowData(
                        s.studentName ?: "", s.studentId, s.hwRecordId, s.studentSheetUrl
                    )
                )
                add((index + 1).toString())
                add(s.studentName)
                add(s.studentNo)
                // Null composition entries are skipped, so a student without compositions gets an
                // empty text cell.
                val list = s.studentCompositionList?.filterNotNull() ?: emptyList()
                when(internalState.value.scoreMode) {
                    1 -> {
                        add(
                            StringBuilder().apply {
                                list.forEachIndexed { iindex, q ->
                                    append(q.questionNum)
                                    append("（")
                                    append(q.score?.toDoubleOrNull()?.scaleNumber() ?: "-")
                                    append("分）")
                                    if (iindex != list.lastIndex) { append("；") }
                                }
                            }.toString()
                        )
                        add(s.scoreRate?.scaleNumber()?.let { "$it%" })
                    }
                    else -> {
                        add(
                            StringBuilder().apply {
                                list.forEachIndexed { iindex, q ->
                                    append(q.questionNum)
                                    append("（")
                                    append(q.score)
                                    append("）")
                                    if (iindex != list.lastIndex) { append("；") }
                                }
                            }.toString()
                        )
                    }
                }
            })
        }
        studentStatState.value = studentStatState.value.copy(table = TableEntityV2(cells, TableConfig(configs)))
    }


    /**
     * 获取老师试题批阅结果图片地址
     */
    private suspend fun requestMarkedPaper(studentID: Int, recordID: Long?, callback: (List<String>) -> Unit) {
        // Setting paper loading makes dispatch drop further student clicks until this request
        // ends.
        paperState.value = paperState.value.copy(loading = LoadingState.LOADING)
        val homeworkID = internalState.value.homeworkID
        val bean = ApiHomeworkManager.markedAnswerSheet(homeworkID, studentID, recordID, true)
        if (bean.isSuccess) {
            val url = bean.data
            // data is a single string of image URLs separated by a full-width comma, so a，b gives
            // two entries. Null data gives an empty list. A failed request also calls back with an
            // empty list, so the callback runs in both branches.
            callback(url?.split("，") ?: emptyList())
        } else {
            callback(emptyList())
        }
        // Reset in every path that returns normally, so the next click is accepted.
        paperState.value = paperState.value.copy(loading = LoadingState.IDLE)
    }


    companion object {


        /**
         * Header for the score layout; its four cells match the four weights of 1 added in
         * genCompositeTable.
         */
        private fun fillCompositeHeader(row: RowBuilder) {
            row.setRowBackground(whiteF5)
            row.add("题号")
            row.add("分值")
            row.add("班级平均分")
            row.add("年级平均分")
        }

        /**
         * Fills one question row. The row's string and int data carry the question number and
         * sheet detail ID, then six cells follow that match the question header.
         */
        private fun fillQuestionRow(
            child: QuestionStatisticChild,
            list: List<QuestionStatisticParent>,
            vm: TchHomeworkCmtVM,
            row: RowBuilder
        ) {
            row.setRowStringData(child.questionNum)
            row.setRowIntData(child.sheetDetailId)
            // Finds the group that contains a question with the same number and shows its type.
            // Duplicate numbers resolve to the first such group, and no match leaves the type cell
            // null.
            val parent = list.find { p ->
                p.questions?.filterNotNull()?.find { it.questionNum == child.questionNum } != null
            }
            val students = child.studentList?.filterNotNull() ?: emptyList()

            row.add(child.questionNum, overflow = TextOverflow.Ellipsis)
            row.add(parent?.type)
            row.add(child.correctAnswer)
            // Each error category becomes one styled block of the form item（count人）：names, with a
            // line break between blocks. The name format depends on scoreMode and the category, as
            // in the student table.
            row.add(buildAnnotatedString {
                students.forEachIndexed { index, item ->
                    val title = if (vm.internalState.value.scoreMode == 1 && item.item == "得分不全") {
                        item.errorStudentList?.filterNotNull()
                            ?.sortedByDescending { it.studentScore }
                            ?.joinToString("；", transform = ::studentLabelWithScore)
                    } else if (vm.internalState.value.scoreMode == 0 && item.item == "部分正确") {
                        item.errorStudentList?.filterNotNull()
                            ?.joinToString("；", transform = ::studentLabelWithStatusAndRate)
                    } else {
                        item.errorStudentList?.filterNotNull()
                            ?.joinToString("；", transform = ::studentLabelWithStatus)
                    }
                    // Categories whose text contains 错, 未选 or 零分 use accent0; all others use the
                    // title colour.
                    withStyle(
                        SpanStyle(
                            color = if (item.item?.contains("错") == true || item.item?.contains("未选") == true || item.item?.contains(
                                    "零分"
                                ) == true
                            ) accent0 else fontTitleColor
                        )
                    ) {
                        append("${item.item}（${item.errorCount}人）：")
                        append(title)
                        if (index != students.lastIndex) {
                            append("\n")
                        }
                    }
                }
            }, textAlign = TextAlign.Start, fontStyle = TextStyle(fontSize = 12.sp, lineHeight = 30.sp))
            // Rates are shown as received plus a percent sign, without multiplying by 100, unlike
            // the per-student value in studentLabelWithStatusAndRate.
            row.add(child.classScoreRate?.scaleNumber()?.let { "$it%" })
            row.add(child.gradeScoreRate?.scaleNumber()?.let { "$it%" })
        }

        /**
         * Produces the name followed by the scaleNumber-formatted score and 分 in brackets, with no
         * recognition label appended.
         */
        private fun studentLabelWithScore(item: QuestionStatisticErrorStudent): CharSequence {
            val status =
                RecognitionStatus.entries.find { it.id == item.recognitionStatus } ?: RecognitionStatus.NORMAL
            return "${item.studentName}(${item.studentScore?.scaleNumber()}分)"
        }

        /**
         * Produces the name, its recognition label, then studentScore times 100 as a percent. For
         * example, 0.75 becomes 75 before scaleNumber formatting.
         */
        private fun studentLabelWithStatusAndRate(item: QuestionStatisticErrorStudent): CharSequence {
            val status =
                RecognitionStatus.entries.find { it.id == item.recognitionStatus } ?: RecognitionStatus.NORMAL
            return "${item.studentName}${status.homeworkLabel()}(${item.studentScore?.let { (it * 100).scaleNumber() }?.let { "$it%" }})"
        }

        /**
         * Produces the name followed by the label for its recognition status; an unknown id falls
         * back to NORMAL.
         */
        private fun studentLabelWithStatus(item: QuestionStatisticErrorStudent): CharSequence {
            val status =
                RecognitionStatus.entries.find { it.id == item.recognitionStatus } ?: RecognitionStatus.NORMAL
            return "${item.studentName}${status.homeworkLabel()}"
        }

        /**
         * Column sizes in dp used by genStudentTable. The objective and subjective values are per
         * error question, applied before clamping.
         */
        private const val STUDENT_TABLE_COL_WIDTH = 90
        private const val STUDENT_TABLE_COL_NO_WIDTH = 40
        private const val STUDENT_TABLE_COL_SCORE = 65
        private const val STUDENT_TABLE_COL_OBJECTIVE_WIDTH = 60
        private const val STUDENT_TABLE_COL_SUBJECTIVE_WIDTH = 40
        private const val STUDENT_TABLE_COL_COMPOSITE_SCORE = 140

        // 作文题得分表格数据行
        private fun fillCompositeScoreRow(
            data: CompositionScoreCmtData,
            row: RowBuilder
        ) {
            // Row data here mirrors fillQuestionRow: the question number as string data and the
            // sheet detail ID as int data.
            row.setRowStringData(data.questionNum)
            row.setRowIntData(data.sheetDetailId)

            row.add(data.questionNum)
            row.add(data.fullScore?.scaleNumber())
            row.add(data.classAverageScore?.scaleNumber())
            row.add(data.gradeAverageScore?.scaleNumber())
        }
        /**
         * Header for the level-distribution layout, whose two columns use the weights 1 and 5.
         */
        private fun fillCompositeMapHeader(row: RowBuilder) {
            row.setRowBackground(whiteF5)
            row.add("题号")
            row.add("学生等级分布")
        }
        /**
         * The map key becomes both the row's string data and its first cell, and the distribution
         * text fills the second cell.
         */
        private fun fillCompositeMapRow(
            questionNum: String,
            levelStr: StringBuilder,
            row: RowBuilder
        ) {
            row.setRowStringData(questionNum)
            row.add(questionNum)
            row.add(levelStr)
        }

    }
}

/**
 * Passes the view model down the composition tree. Reading it where no provider is set calls
 * error, which throws an IllegalStateException.
 */
internal val LocalTchHomeworkCmtVM = compositionLocalOf<TchHomeworkCmtVM> {
    error("No TchHomeworkCmtVM")
}
