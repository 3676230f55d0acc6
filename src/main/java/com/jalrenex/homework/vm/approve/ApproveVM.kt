/*
 * Runs an approval screen for one homework: it keeps the screen's state in several
 * MutableStateFlows and Compose snapshot lists, and changes them in response to events sent to
 * dispatch, setting and scoring. Init stores the homework ID and builds classList through
 * refreshBaseInfo. RefreshQuestion then runs refreshQuestionInfo to fill questionNumList and the
 * question-number filter, and refreshQuestion to pick the current question and derive the status,
 * answer-group, row-count and score-panel state. refreshStudent fetches students page by page for
 * those filters. Score-panel choices edit studentList entries in place, submit sends edited or
 * unedited entries, and refreshAll reloads question, filters and students afterwards.
 */
package com.jalrenex.homework.vm.approve

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.ClassEntity
import com.jalrenex.homework.entity.approve.MetaEntity
import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.homework.entity.approve.ScorePanelEntity
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.network.ApiApproveImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import kotlinx.coroutines.launch
import com.jalrenex.homework.driver.ApproveScoring
import com.jalrenex.homework.driver.ApproveSetting
import com.jalrenex.homework.entity.approve.ClassQuestionEntity
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.alibaba.fastjson.JSON
import com.jalrenex.homework.bean.approve.ApproveQuestionData
import com.jalrenex.homework.enums.ApproveQuestionType
import com.jalrenex.homework.enums.ApproveQuestionTypeUtil
import com.jalrenex.homework.enums.ApproveScorePanelUtil
import java.math.BigDecimal
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.homework.enums.ApproveScorePanelType
import com.jalrenex.lib.state.PagingState
import java.math.RoundingMode

/**
 * Every piece of screen state lives here. Suspend helpers run inside viewModelScope.launch blocks
 * started from the event handlers, so several can overlap; only some branches check the load flags
 * first.
 */
class ApproveVM(application: Application) : ComposeViewModel(application) {

    /**
     * Holds homeworkID, classNum, the current question, isObjective, optionCount, step, scoreMode,
     * orientation, and the load flags for base info, questions, students and submits. Those flags
     * are the guards that the event branches check.
     */
    private val _internalState = MutableStateFlow(
        ApproveState.InternalState()
    )
    /**
     * The public name points at the same MutableStateFlow instance as the private one, not at a
     * read-only view. The code below writes through both names, and every collector sees those
     * writes.
     */
    val internalState = _internalState

    // 基础信息
    private val _infoState: MutableStateFlow<ApproveState.InfoState> = MutableStateFlow(
        ApproveState.InfoState()
    )
    val infoState = _infoState

    // 过滤设置
    private val _filterState = MutableStateFlow(
        ApproveState.FilterState()
    )
    val filterState = _filterState

    // 批阅设置
    private val _settingState = MutableStateFlow(
        ApproveState.SettingState()
    )
    val settingState = _settingState

    // 输入
    private val _inputState = MutableStateFlow(
        ApproveState.InputState()
    )
    val inputState = _inputState

    // 弹窗
    private val _dialogState = MutableStateFlow(
        ApproveState.DialogState()
    )
    val dialogState = _dialogState

    /**
     * Holds the open flag and the target student. A null student makes confirmPanelItem and
     * confirmPanelValue apply the choice to every selected student instead.
     */
    private val _scorePanelDialogState =
        MutableStateFlow(ApproveState.ScorePanelDialogState())
    val scorePanelDialogState = _scorePanelDialogState

    private val _aiCommentDialogState =
        MutableStateFlow(ApproveState.AiCommentDialogState())
    val aiCommentDialogState = _aiCommentDialogState

    private val _optionDialogState =
        MutableStateFlow(ApproveState.OptionDialogState())
    val optionDialogState = _optionDialogState


    /**
     * Compose snapshot lists, so replacing or changing an element triggers recomposition.
     * refreshBaseInfo rebuilds classList, and refreshClassQuestion replaces single entries with
     * copies that carry their question table.
     */
    val classList = mutableStateListOf<ClassEntity>()
    /**
     * Filled by refreshQuestionInfo in the same order as the question-number filter.
     * refreshQuestion looks entries up here by id.
     */
    val questionNumList = mutableStateListOf<QuestionNumEntity>()
    /**
     * Only the subjective branch of requestFilterOption replaces this list. createFilterChildren
     * and createExtraPanel read it, so it can still hold the previous subjective question's data
     * while an objective question is current.
     */
    val metaList = mutableStateListOf<MetaEntity>()

    // 评分列表
    val scorePanelList = mutableStateListOf<ScorePanelEntity>()
    /**
     * Rebuilt by refreshScorePanel as the Number entries of scorePanelList followed by the extra
     * panels.
     */
    val scorePanelExtraList = mutableStateListOf<ScorePanelEntity>()
    // 学生列表
    val studentList = mutableStateListOf<StudentEntity>()

    /*
   question
   */

    // 按题组缓存的步长
    private val cacheStep = mutableMapOf<String, Double>()

    /**
     * Returns the live map, not a copy, so a caller's write changes the step that refreshQuestion
     * restores for that question number. ConfirmStep writes under the key "" when no question is
     * current.
     */
    fun getCacheStep(): MutableMap<String, Double> {
        return cacheStep
    }

    // 按题组缓存的可编辑选项数
    private val cacheEditOptionCount = mutableMapOf<String, Int>()

    /**
     * Live map keyed by question number. ConfirmOptionEdit writes it after a successful edit, and
     * refreshQuestion reads it when no in-session option count applies.
     */
    fun getCacheEditOptionCount(): MutableMap<String, Int> {
        return cacheEditOptionCount
    }

    /*
    student
     */
    // 学生列表页号
    var studentPage = 1


    /**
     * Some branches change state synchronously; others launch a coroutine and return at once, so
     * the caller cannot await their network work.
     */
    fun dispatch(event: ApproveEvent) {

        when (event) {
            is ApproveEvent.Init -> viewModelScope.launch {
                // The homework ID is stored first because every later request reads it from
                // internalState.
                internalState.value = internalState.value.copy(homeworkID = event.homeworkID)
                // Runs synchronously before the base-info load, so pageSize is set before any
                // student page request is made.
                initCommonFilter()

                // refresh
                refreshBaseInfo()
            }

            is ApproveEvent.ScreenOrientation -> {
                internalState.value = internalState.value.copy(isLandscape = event.isLandscape)
                // The row-count filter depends on orientation, so rowCountFilter and rowCount are
                // resolved again for the new side.
                refreshRowCount()
            }

            is ApproveEvent.ShowSpinnerMask -> {
                filterState.value = filterState.value.copy(isShowSpinnerMask = event.isShow)
            }

            is ApproveEvent.ShowInputMask -> {
                // Records the student who owns the open input. ConfirmInput accepts a value only
                // from that same student.
                inputState.value = inputState.value.copy(
                    student = event.entity,
                    isShowInputMask = event.isShow
                )
            }

            is ApproveEvent.ConfirmInput -> {
                // Only the student currently being edited may confirm the input
                if (inputState.value.student == null || event.entity != inputState.value.student) {

                } else {
                    if (ClientUtil.isDebug()) {
                        Log.d("KeyboardStatus", "\u8fdb\u5165")
                    }
                    // The value is checked against the current question's fullScore. The result
                    // goes back only through the event callback; the view model stores no score
                    // here.
                    val isInput = isInputAvailable(event.value)

                    event.isFinished(isInput)

                }
                // The mask is hidden whether or not the student matched and whether or not the
                // value was valid.
                inputState.value = inputState.value.copy(isShowInputMask = false)
            }

            is ApproveEvent.ExpandClass -> viewModelScope.launch {
                expandClass(event)
            }

            is ApproveEvent.RefreshExpandClass -> viewModelScope.launch {
                // Classes are refreshed one after another inside one coroutine. An entry that is
                // already loading is skipped by refreshClassQuestion.
                classList.forEachIndexed { index, _ ->
                    refreshClassQuestion(index)
                }
            }

            is ApproveEvent.SetRowCountHandle -> {
                settingState.value = settingState.value.copy(
                    rowCountPortrait = event.portraitCount,
                    rowCountLandscape = event.landscapeCount
                )
            }

            is ApproveEvent.NotifyPage -> {
                infoState.value = infoState.value.copy(currentPage = event.currentPage)
            }

            is ApproveEvent.RefreshQuestion -> viewModelScope.launch {
                // Clearing currentQuestion first means refreshQuestion cannot reuse the previous
                // optionCount, because its same-question check compares against null. The count
                // then comes from cacheEditOptionCount or from the question's own default.
                internalState.value = internalState.value.copy(
                    currentQuestion = null,
                )

                refreshQuestionInfo(event.cls.classNum)

                // reloadStatus true resets the status filter to its first item instead of keeping
                // the previous choice.
                refreshQuestion(event.question?.questionNum, true)

                refreshStudent()
            }

            is ApproveEvent.RefreshStudent -> viewModelScope.launch {
                refreshStudent(event.isRefresh)
            }

            is ApproveEvent.SelectedFilter -> {
                // Branch on the filter group the selected item belongs to
                when (event.item.parentID) {
                    // Group 9 is the status filter built in refreshQuestion. The change is ignored
                    // while questions are loading or students are being fetched.
                    9 -> {
                        if (!internalState.value.loadQuestion.isNotLoading || !internalState.value.loadStudent.isNotWorking) {
                        } else {
                            viewModelScope.launch {
                                filterState.value = filterState.value.copy(
                                    status = event.item
                                )
                                // The same question is reloaded with reloadStatus false, so the
                                // new status survives. The answer groups are then requested for
                                // the new status before students load.
                                val questionNum = internalState.value.currentQuestion?.questionNum.orEmpty()
                                refreshQuestion(questionNum, false)
                                refreshStudent()
                            }
                        }
                    }

                    12 -> {
                        // Group 12 is the answer-group filter built by requestFilterOption.
                        // Students are reloaded from page 1 with the chosen group.
                        if (internalState.value.loadStudent.isNotWorking) {
                            viewModelScope.launch {
                                filterState.value = filterState.value.copy(
                                    approved = event.item
                                )
                                refreshStudent()
                            }
                        }
                    }

                    // Group 21 is the question-number filter built in refreshQuestionInfo. Its key
                    // string is the question number, and refreshQuestion matches it against the
                    // filter children's keys.
                    21 -> {
                        if (!internalState.value.loadQuestion.isNotLoading || !internalState.value.loadStudent.isNotWorking) {
                        } else {
                            viewModelScope.launch {
                                refreshQuestion(event.item.keyString(), false)
                                refreshStudent()
                            }
                        }
                    }

                    // Group 100 covers both row-count filters, portrait and landscape. Only the
                    // chosen item is stored and nothing reloads.
                    100 -> {
                        settingState.value = settingState.value.copy(
                            rowCount = event.item
                        )
                    }

                    // Group 200 is the page-size filter from initCommonFilter. A new size restarts
                    // paging at page 1.
                    200 -> {
                        settingState.value = settingState.value.copy(
                            pageSize = event.item
                        )
                        viewModelScope.launch {
                            refreshStudent(true)
                        }
                    }

                    else -> {

                    }
                }
            }

            is ApproveEvent.SelectStudent -> {
                // The target value is taken from the event's copy of the student. indexOf matches
                // by equals, so an entry that no longer equals that copy is left as it is.
                val target = !event.student.isSelected
                val index = studentList.indexOf(element = event.student)
                if (index >= 0) {
                    studentList[index] = studentList[index].copy(isSelected = target)
                }
            }

            is ApproveEvent.SelectAllStudent -> {
                // Replaces the whole list with copies in one clear and addAll rather than writing
                // each index.
                studentList.map {
                    it.copy(isSelected = event.isAll)
                }.let {
                    studentList.clear()
                    studentList.addAll(it)
                }
            }

            is ApproveEvent.SelectMode -> {
                settingState.value = settingState.value.copy(isModeNormal = event.isNormalMode)
            }

            is ApproveEvent.ShowQuestionNum -> {
                filterState.value = filterState.value.copy(isShowQuestionNum = event.isShow)
            }

            is ApproveEvent.ShowAnalysis -> {
                dialogState.value = dialogState.value.copy(isShowAnalysis = event.isShow)
            }

            is ApproveEvent.ShowOptionEdit -> {
                optionDialogState.value = optionDialogState.value.copy(isShow = event.isShow)
            }

            is ApproveEvent.ConfirmOptionEdit -> viewModelScope.launch {
                // Ignored while a question load is running or when no question is current. In that
                // case loadSubmit is never touched.
                if (internalState.value.loadQuestion.isLoading || internalState.value.currentQuestion == null) {
                } else {
                    internalState.value = internalState.value.copy(loadSubmit = LoadingState.LOADING)
                    val data = ApiApproveImpl.editObjectiveAnswer(
                        question = internalState.value.currentQuestion!!,
                        answer = event.answer,
                        optionCount = event.optionCount
                    )
                    if (data.isSuccess) {

                        ToastCompose.showSuccessShort(context = getApplication<Application>(), msg = "\u4fee\u6539\u6210\u529f\uff01")

                        // The new count is cached under the question number, so refreshQuestion
                        // restores it whenever this question becomes current again.
                        cacheEditOptionCount[internalState.value.currentQuestion!!.questionNum] = event.optionCount
                        internalState.value = internalState.value.copy(optionCount = event.optionCount)

                        optionDialogState.value = optionDialogState.value.copy(
                            isShow = false
                        )

                        // The follow-up runs in its own coroutine, so loadSubmit is reset to IDLE
                        // below without waiting for it.
                        viewModelScope.launch {
                            confirmOptionEditFollowUp()
                        }
                    } else {
                        ToastCompose.showShort(getApplication<Application>(), data.msg ?: "\u4fee\u6539\u5931\u8d25")
                    }
                    internalState.value = internalState.value.copy(loadSubmit = LoadingState.IDLE)
                }
            }

            is ApproveEvent.ShowAiComment -> {
                // A null record ID or a hide request only closes the dialog. Otherwise the comment
                // is fetched, and the dialog opens only if that call succeeds.
                if (event.recordStudentID == null || !event.isShow) {
                    aiCommentDialogState.value = aiCommentDialogState.value.copy(isShow = false)
                } else {
                    viewModelScope.launch {
                        refreshAiComment(event.recordStudentID, event.studentName)
                    }
                }
            }

            is ApproveEvent.GetOriginalUrl -> viewModelScope.launch {
                getOriginalUrl(event.student, event.onFinish)
            }

            is ApproveEvent.ShowRotateImage -> {
                dialogState.value = dialogState.value.copy(isShowRotate = event.isShow)
            }

            is ApproveEvent.ConfirmRotate -> viewModelScope.launch {
                rotateImage()
            }

            is ApproveEvent.ShowExchange -> {
                dialogState.value = dialogState.value.copy(isShowExchange = event.isShow)
            }

            is ApproveEvent.ConfirmExchange -> viewModelScope.launch {
                exchangeOrder()
            }

            is ApproveEvent.SubmitEdit -> if (!internalState.value.loadSubmit.isNotLoading) {
            } else {
                // Submission starts only when no submit is in progress. The true flag sends only
                // the students marked isEdited.
                viewModelScope.launch {
                    submit(true)
                }
            }


            is ApproveEvent.SubmitNormal -> if (!internalState.value.loadSubmit.isNotLoading) {
            } else {
                // The false flag sends only the students not marked isEdited.
                viewModelScope.launch {
                    submit(false)
                }
            }
        }
    }



    /**
     * Applies settings changes; only ConfirmRange, ConfirmOptionCount and ConfirmStep trigger
     * reloads.
     */
    fun setting(event: ApproveSetting) {
        when (event) {
            is ApproveSetting.ShowSetting -> {
                settingState.value = settingState.value.copy(
                    isShow = event.isShow
                )
            }

            is ApproveSetting.CheckAnswerRegion -> {
                settingState.value = settingState.value.copy(
                    isCheckRegionAnswer = event.isCheck
                )
            }

            is ApproveSetting.CheckScoreRegion -> {
                settingState.value = settingState.value.copy(
                    isCheckRegionScore = event.isCheck
                )
            }

            is ApproveSetting.ConfirmRange -> {
                // minAiRate and maxAiRate feed every question, answer-group and student request,
                // so the whole class view reloads through refreshAll.
                viewModelScope.launch {
                    settingState.value =
                        settingState.value.copy(minAiRate = event.min, maxAiRate = event.max)
                    refreshAll()
                }
            }

            is ApproveSetting.ConfirmOptionCount -> {
                // Unlike ConfirmOptionEdit, this count is not cached. refreshQuestion keeps it
                // only while the same question number stays current.
                internalState.value = internalState.value.copy(optionCount = event.optionCount)
                refreshScorePanel()
            }

            is ApproveSetting.ConfirmStep -> {
                val questionNum = internalState.value.currentQuestion?.questionNum ?: ""
                // The step is cached per question number and restored by refreshQuestion. When no
                // question is current it lands under "".
                cacheStep[questionNum] = event.step
                internalState.value = internalState.value.copy(step = event.step)
                refreshScorePanel()
            }
        }
    }


    /**
     * Applies score-panel events; the two confirm cases write into studentList and then close the
     * panel dialog.
     */
    fun scoring(event: ApproveScoring) {
        when (event) {
            is ApproveScoring.ShowScorePanel -> {
                scorePanelDialogState.value = scorePanelDialogState.value.copy(
                    isShow = event.isShow,
                    student = event.student
                )
            }

            is ApproveScoring.ConfirmPanelItem -> {
                confirmPanelItem(event.student, event.panelItemSet)
            }

            is ApproveScoring.ConfirmPanelValue -> {
                confirmPanelValue(event.student, event.value)
            }
        }
    }


    /** 检测输入是否有效 */
    fun isInputAvailable(inputValue: String): Boolean {
        // A valid value parses as a number and lies in 0..fullScore. Example: with fullScore 10,
        // "7.5" passes, while "12", "-1" and "abc" fail. With no current question the limit is
        // 0.0, so only zero passes. In scoreMode 0, fullScore has already been multiplied by 100.
        val value = inputValue.toDoubleOrNull() ?: return false
        if (value < 0.0 || value > (internalState.value.currentQuestion?.fullScore ?: 0.0)) {
            return false
        }
        return true
    }


    /** 加载班级题目信息 */
    internal suspend fun refreshClassQuestion(index: Int) {
        // Returns at once when the entry at index is already loading, which stops duplicate
        // requests for one class.
        val currentEntity =
            classList[index].takeIf { !it.load.isLoading() } ?: return
        // The position is found again by equality before the entry is replaced with a loading
        // copy.
        val pos = classList.indexOf(currentEntity).takeIf { it >= 0 } ?: return

        classList[pos] =
            classList[pos].copy(load = LoadingState.LOADING)

        val res =
            ApiApproveImpl.classApproveQuestionList(
                internalState.value.homeworkID,
                currentEntity.classNum,
                false
            )

        // The table has a header row and one row per question. The confidence column appears only
        // when at least one question has confidence above zero, and each data row uses the same
        // test so cells line up.
        res.data?.filterNotNull().let { list ->
            val isHasConfidence = list?.any { (it.confidence ?: 0.0) > 0.0 } == true
            val rowList = mutableListOf<RowCells>()
            rowList.add(RowCells.fastRow {
                setRowBackground(whiteF5)
                add("题号")
                // The rate column's header label depends on scoreMode; the data rows below follow
                // the same split.
                if (internalState.value.scoreMode == 0) {
                    add("正确率")
                } else {
                    add("得分率")
                }
                if (isHasConfidence) add("AI批阅置信度")
                add("已审阅")
            })
            res.data?.filterNotNull().orEmpty().forEach {
                rowList.add(RowCells.fastRow {
                    val scoreRate = when {
                            // A question with selectType 6 in scoreMode 0 shows fixed text instead
                            // of a rate. Otherwise a rate such as 0.85 becomes 85.0 before
                            // percent() formats it, and a missing rate shows "-".
                            it.selectType == 6 && internalState.value.scoreMode == 0 -> {
                                "按等级评分"
                            }

                            it.scoreRate != null -> {
                                (it.scoreRate * 100).percent()
                            }

                            else -> {
                                "-"
                            }
                        }
                    val aiRate = it.confidence?.let { c -> (c * 100).percent() } ?: "-"
                    val verifyRate = it.verifyRate?.let { v -> (v * 100).scaleNumber() }?.let { a -> "$a%" } ?: "-"
                    // The row carries a ClassQuestionEntity for click handling. isObjective is
                    // true when selectType is 1, 3 or missing, and a missing sheetDetailId becomes
                    // -1.
                    setRowData(
                        ClassQuestionEntity(
                            questionNum = it.questionNum ?: "",
                            sheetDetailID = it.sheetDetailId ?: -1,
                            isObjective = it.selectType?.let { s -> (s == 1 || s == 3) }
                                ?: true,
                            scoreRate = scoreRate,
                            aiRate = aiRate,
                            verifyRate = verifyRate
                        )
                    )
                    // A null question number shows the fallback label for the whole objective
                    // group.
                    add(it.questionNum ?: "全部客观题")
                    add(scoreRate)
                    if (isHasConfidence) {
                        add(aiRate)
                    }
                    add(verifyRate)
                })
            }

            // Null or empty data marks the class EMPTY; otherwise IDLE. Either way the table built
            // above is stored, header only when no rows came back.
            classList[pos] =
                classList[pos].copy(
                    load = if (res.data?.isNotEmpty() == true) {
                        LoadingState.IDLE
                    } else {
                        LoadingState.EMPTY
                    },
                    tableEntity = TableEntityV2(
                        rowList,
                        TableConfig(listOf(1.2f, 1.0f, 1.0f, 1.0f))
                    )
                )
        }
    }


    /**
     * Builds the page-size filter as group 200 with sizes 10, 20, 30, 40, 50 and 100. Each child's
     * id, label and key come from the same number, and the first one, 10, is the default.
     */
    private fun initCommonFilter() {
        val filter = FilterEntityV2.genFilter(
            200,
            "每页数量",
            children = listOf(10, 20, 30, 40, 50, 100).map {
                Triple(it, "$it", it)
            }
        )
        settingState.value = settingState.value.copy(
            pageSizeFilter = filter,
            pageSize = filter.children.firstOrNull()
        )
    }


    // Loads the homework's base info, then rebuilds the per-class approval list.
    private suspend fun refreshBaseInfo() {
        internalState.value = internalState.value.copy(
            loadBaseInfo = LoadingState.LOADING,
        )
        val res = ApiLibHomeworkImpl.baseInfo(internalState.value.homeworkID)
        // A failed base-info request stores the error message and leaves classList and scoreMode
        // untouched.
        if (!res.isSuccess) {
            internalState.value = internalState.value.copy(
                loadBaseInfo = LoadingState.ERROR.apply { message = res.msg },
            )
            return
        }

        // scoreMode defaults to 0. Later code uses it to pick the rate header, whether fullScore
        // is scaled, and the score-panel type.
        internalState.value = internalState.value.copy(
            scoreMode = res.data?.scoreMode ?: 0,
        )
        val classes = ApiApproveImpl.classApproveList(internalState.value.homeworkID)
        classList.clear()
        // A null class response gives an empty list. aiRate is blank when confidence is missing or
        // zero; 0.5 becomes 50 formatted by scaleNumber plus "%". scoreRate shows a value only
        // when showScoreRate is 1.
        classList.addAll(classes.data?.filterNotNull()?.map {
            ClassEntity(
                homeworkID = it.hwId ?: -1,
                classNum = it.classNum ?: "",
                currentNum = it.submitNum ?: 0,
                totalNum = it.totalNum ?: 0,
                aiRate = it.confidence?.takeIf { c -> c != 0.0 }?.let { d ->
                    "${(d * 100).scaleNumber()}%"
                } ?: "",
                scoreRate = if (it.showScoreRate != 1) "-" else (
                        it.scoreRate?.let { r -> (r * 100).scaleNumber() }?.let { s -> "$s%" } ?: "-"
                        ),
                verifyRate = it.verifyRate?.let { r -> (r * 100).scaleNumber() }?.let { s -> "$s%" } ?: "-",
            )
        } ?: emptyList())

        internalState.value = internalState.value.copy(
            loadBaseInfo = LoadingState.IDLE,
        )
    }



    /**
     * 刷新对应班级的题号以及批阅信息
     */
    private suspend fun refreshQuestionInfo(classNum: String?) {
        // classNum is stored first because every request below reads it from the state.
        _internalState.value = _internalState.value.copy(
            classNum = classNum,
            loadQuestion = LoadingState.LOADING
        )

        // Maps each question number to its position in the class's cached question list, e.g.
        // ["1","2",null] gives {"1":0,"2":1,null:2}. A repeated number keeps its last position,
        // and a failed call gives an empty map.
        val questionNumOrder = ApiApproveImpl.classApproveQuestionList(
            homeworkID = _internalState.value.homeworkID,
            classNum = _internalState.value.classNum ?: "",
            isCache = true
        ).data?.filterNotNull()?.map { it.questionNum }?.withIndex()?.associate { it.value to it.index }
            ?: emptyMap()

        // Two requests differ only in the isObjective flag. The first fetches the objective
        // entries, the second the subjective ones, both limited by the AI confidence range.
        val verifyQuestionNumList = ApiApproveImpl.approveQuestionNum(
            homeworkID = _internalState.value.homeworkID,
            isObjective = true,
            classNums = _internalState.value.classNum ?: "",
            minAiRate = getAiRate(_settingState.value.minAiRate),
            maxAiRate = getAiRate(_settingState.value.maxAiRate)
        ).data?.filterNotNull()

        val unVerifyQuestionNumList = ApiApproveImpl.approveQuestionNum(
            homeworkID = _internalState.value.homeworkID,
            isObjective = false,
            classNums = _internalState.value.classNum ?: "",
            minAiRate = getAiRate(_settingState.value.minAiRate),
            maxAiRate = getAiRate(_settingState.value.maxAiRate)
        ).data?.filterNotNull()

        // The objective list is dropped only when it has exactly one entry and that entry has zero
        // verified and zero unverified counts. A null list adds nothing.
        val questionList = java.util.ArrayList<ApproveQuestionData>()
        // 只有一题且没有已批、未批数量时不显示
        if (verifyQuestionNumList == null || verifyQuestionNumList.size != 1 || !verifyQuestionNumList.all { (it.unverifiedCount ?: 0) == 0 && (it.verifiedCount ?: 0) == 0 }) {
            questionList.addAll(verifyQuestionNumList ?: listOf())
        }
        questionList.addAll(unVerifyQuestionNumList ?: listOf())

        // 排序
        questionList.sortWith(compareBy { questionOrder -> questionNumOrder[questionOrder.questionNum] })

        // questionList was just sorted by position in questionNumOrder. A number missing from that
        // map compares as null, and compareBy puts nulls first, so such questions lead the list.
        questionNumList.clear()
        questionNumList.addAll(questionList.map { question ->
            val numbers = arrayListOf<Double>()
            try {
                // Reads the score values from the first object's scoreNumArray in scoreArea.
                // Entries that do not parse as numbers are skipped, and a parse error is caught,
                // leaving regionNums empty or partly filled.
                JSON.parseArray(question.scoreArea)
                    .getJSONObject(0)
                    .getJSONArray("scoreNumArray").run {
                        for (i in 0 until this.size) {
                            this.getJSONObject(i).get("score").toString().toDoubleOrNull()?.let {
                                numbers.add(it)
                            }
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val questionType = ApproveQuestionTypeUtil.parse(question.selectType, question.regionalStyle)
            // In scoreMode 0 fullScore is scaled by 100 through BigDecimal built from the string,
            // so 0.5 gives 50.0 without binary fraction noise. Composite questions in scoreMode 0
            // get an empty rate. aiRate appears only when avgConfidence is above zero, and
            // optionCount defaults to 4.
            QuestionNumEntity(
                id = question.sheetDetailId ?: 0,
                scoreMode = _internalState.value.scoreMode,
                questionNum = question.questionNum ?: "全部客观题",
                isObjective = question.selectType == null || question.selectType == 1 || question.selectType == 3,
                isShowAnswerArea = question.answerArea.isNullOrBlank().not()
                        && question.regionalStyle ?: 0 > 2,
                isShowScoreArea = question.scoreArea.isNullOrBlank().not()
                        && question.regionalStyle ?: 0 > 2,

                fullScore = question.score?.let {
                    when (_internalState.value.scoreMode) {
                        0 -> (BigDecimal(it.toString()) * 100.toBigDecimal()).toDouble()
                        else -> {
                            it
                        }
                    }
                } ?: 0.0,
                scoreRate = when {
                    questionType == ApproveQuestionType.COMPOSITE && _internalState.value.scoreMode == 0 -> {
                        ""
                    }
                    else -> question.scoreRate?.times(100)?.scaleNumber()?.let { "$it%" } ?: "-"
                },
                aiRate = if ((question.avgConfidence ?: 0.0) > 0.0) {
                    question.avgConfidence?.times(100)?.scaleNumber()?.let { "$it%" } ?: ""
                } else "",
                optionCount = question.optionCount ?: 4,
                answer = question.answer ?: "",
                answerType = question.answerType,
                analysis = question.analysis ?: "",
                scorePanelType = ApproveScorePanelUtil.parse(_internalState.value.scoreMode, question),
                questionType = questionType,
                verifyCount = question.verifiedCount ?: 0,
                unverifyCount = question.unverifiedCount ?: 0,
                totalCount = (question.unverifiedCount ?: 0) + (question.verifiedCount ?: 0),
                selectType = question.selectType,
                regionalStyle = question.regionalStyle,
                sheetUuid = question.sheetUuid,
                regionNums = numbers
            )
        })

        // Builds the question-number filter (group 21) from the same sorted list as
        // questionNumList. Each child uses sheetDetailId as id and the question number as key,
        // which is what refreshQuestion matches on.
        _filterState.value = _filterState.value.copy(
            questionNumFilter = FilterEntityV2.genFilter(
                parentID = 21,
                parentName = "题号",
                children = questionList.map {
                    Triple(
                        it.sheetDetailId ?: 0,
                        it.questionNum ?: "全部客观题",
                        it.questionNum ?: "",
                    )
                }
            )
        )
        _internalState.value = _internalState.value.copy(loadQuestion = LoadingState.LOADING)
    }


    /**
     * Picks the current question, then rebuilds the status, answer-group and row-count filters and
     * the score panel, in that order. The answer-group request depends on the chosen status, and
     * the panel depends on the chosen question.
     */
    private suspend fun refreshQuestion(questionNumID: String?, reloadStatus: Boolean) {
        //加载状态
        internalState.value = internalState.value.copy(
            loadQuestion = LoadingState.LOADING
        )
        //优先相同的，其次第一个
        val findQuestionNumItem = if (!questionNumID.isNullOrBlank()) {
            // A blank or null number falls back to findSameOrFirst(null). A number not found among
            // the children falls back to the first child.
            filterState.value.questionNumFilter?.children?.firstOrNull { it.key == questionNumID }
                ?: filterState.value.questionNumFilter?.children?.firstOrNull()
        } else {
            filterState.value.questionNumFilter?.findSameOrFirst(null)
        }
        // The filter item's id is matched against QuestionNumEntity.id. Both come from
        // sheetDetailId with 0 as default, so questions without an id share 0 and the first of
        // them wins.
        val findQuestionNum = findQuestionNumItem?.id?.let { id ->
            questionNumList.firstOrNull { it.id == id }
        } ?: questionNumList.firstOrNull()
        // Past this check, optionCount is computed before currentQuestion is replaced. It
        // therefore compares the old question's number with the new one and keeps the in-session
        // count only when they match, falling back to the cache and then the question default.
        if (findQuestionNum == null) {
            //为空，就是没有这道题
            internalState.value = internalState.value.copy(
                loadQuestion = LoadingState.EMPTY
            )
            return
        }
        //更新题目
        internalState.value = internalState.value.copy(
            currentQuestion = findQuestionNum,
            isObjective = findQuestionNum.isObjective,
            optionCount = internalState.value.optionCount.takeIf { internalState.value.currentQuestion?.questionNum == findQuestionNum.questionNum }
                ?: cacheEditOptionCount[findQuestionNum.questionNum] ?: findQuestionNum.optionCount,
            step = cacheStep[findQuestionNum.questionNum],
        )
        //更新大题信息
        infoState.value = infoState.value.copy(
            answer = if (internalState.value.currentQuestion?.questionType == ApproveQuestionType.COMPOSITE) "" else findQuestionNum.answer,
            analysis = findQuestionNum.analysis
        )
        // Builds the status filter as group 9 with ids 0 and 1, each label carrying its count. The
        // chosen id is sent as isHandle in the answer-group and student requests.
        val genStatusList = FilterEntityV2.genFilter(
            parentID = 9,
            parentName = "状态",
            children = listOf(
                Triple(0, "待审阅(" + findQuestionNum.unverifyCount + ")", "待审阅"),
                Triple(1, "已审阅(" + findQuestionNum.verifyCount + ")", "已审阅"),
            )
        )
        // Without reloadStatus the previous status is kept when its id exists in the new list;
        // otherwise, or with reloadStatus, the first item is used.
        val findStatusList = if (!reloadStatus) {
            val currentFilterStatus = filterState.value.status
            genStatusList.children.firstOrNull { (currentFilterStatus != null) && (it.id == currentFilterStatus.id) }
                ?: genStatusList.children.firstOrNull()
        } else {
            genStatusList.children.firstOrNull()
        }
        filterState.value = filterState.value.copy(
            isShowQuestionNum = false,
            questionNum = findQuestionNumItem,
            statusFilter = genStatusList,
            status = findStatusList
        )
        //请求筛选框信息
        val requestFilterOption =
            requestFilterOption(filterState.value.status, findQuestionNum)
        //赋值选项来源并且修正索引
        val findFilterOption = requestFilterOption.findSameOrFirst(filterState.value.approved)
        // The previous answer group is kept if findSameOrFirst finds it, otherwise the first one.
        // A null result here makes loadQuestion EMPTY at the end, and refreshStudent then clears
        // the list.
        filterState.value = filterState.value.copy(
            approvedFilter = requestFilterOption,
            approved = findFilterOption,
        )
        //题目改变，计算矩阵数量
        val countPortrait = if (internalState.value.currentQuestion?.questionType == ApproveQuestionType.COMPOSITE)
            1 else settingState.value.rowCountPortrait
        val countLandscape = if (internalState.value.currentQuestion?.questionType == ApproveQuestionType.COMPOSITE)
            2 else settingState.value.rowCountLandscape
        // Composite questions cap rows at 1 in portrait and 2 in landscape. Example: with
        // landscape 4 and portrait 2, landscape offers 1..4 and portrait 1..2. Portrait takes a
        // prefix of the landscape list, so it never offers more than landscape does.
        val rowCountListLandscape = (1..countLandscape).map {
            Triple(it, it.toString(), it)
        }
        val rowCountListPortrait = rowCountListLandscape.take(countPortrait)
        val rowCountFilterPortrait = FilterEntityV2.genFilter(
            parentID = 100,
            parentName = "每行数量、竖屏",
            children = rowCountListPortrait
        )
        val rowCountFilterLandscape = FilterEntityV2.genFilter(
            parentID = 100,
            parentName = "每行数量、横屏",
            children = rowCountListLandscape
        )
        //更新设置结果
        settingState.value = settingState.value.copy(
            isShowAnswerArea = findQuestionNum.isShowAnswerArea,
            isShowScoreArea = findQuestionNum.isShowScoreArea,
            rowCountPortraitFilter = rowCountFilterPortrait,
            rowCountLandscapeFilter = rowCountFilterLandscape
        )
        // Debug builds log the sizes of both row-count filters.
        if (ClientUtil.isDebug()) {
            Log.d(
                "WindowInfoCount",
                rowCountFilterPortrait.children.size.toString() + " " +
                        rowCountFilterLandscape.children.size.toString()
            )
        }
        //计算真实的行数
        refreshRowCount()
        //刷新分数面板
        refreshScorePanel()
        //更新加载状态
        internalState.value = internalState.value.copy(
            loadQuestion = if (findFilterOption == null) LoadingState.EMPTY else LoadingState.IDLE
        )
    }


    /**
     * Uses the isObjective flag that refreshQuestion has just set, so it must run after the
     * current question is updated.
     */
    private suspend fun requestFilterOption(
        status: FilterItemEntityV2?,
        filterQuestion: QuestionNumEntity?,
    ): FilterEntityV2 {
        return if (internalState.value.isObjective) {
            val value = ApiApproveImpl.objectiveAnswerGroup(
                homeworkID = internalState.value.homeworkID,
                isHandle = status?.id ?: 0,
                sheetDetailID = filterQuestion?.id,
                classNums = internalState.value.classNum ?: "",
                minAiRate = getAiRate(settingState.value.minAiRate),
                maxAiRate = getAiRate(settingState.value.maxAiRate)
            )
            // Objective groups take the list index as id and the answer text as key. The label
            // shows the answer, or fallback text when it is missing, followed by the count in
            // parentheses; a missing count shows 0.
            FilterEntityV2.genFilter(
                parentID = 12,
                children = value.data?.filterNotNull()?.mapIndexed { i, bean ->
                    Triple(i, (bean.answerText ?: "未填") + "(" + (bean.number ?: "0") + ")", bean.answerText)
                } ?: emptyList()
            )
        } else {
            //请求列表
            val bean = ApiApproveImpl.subjectiveAnswerGroup(
                homeworkID = internalState.value.homeworkID,
                isHandle = status?.id ?: 0,
                sheetDetailID = filterQuestion?.id ?: -1,
                classNums = internalState.value.classNum ?: "",
                minAiRate = getAiRate(settingState.value.minAiRate),
                maxAiRate = getAiRate(settingState.value.maxAiRate)
            )
            // metaList is replaced before the filter children are built from it. Its count takes
            // number first, then count, then 0.
            metaList.clear()
            metaList.addAll(bean.data?.filterNotNull()?.map {
                MetaEntity(
                    type = it.type ?: 0,
                    scoreMin = it.scoreMin ?: 0.0,
                    scoreMax = it.scoreMax ?: 0.0,
                    count = it.number ?: it.count ?: 0,
                    rangeContent = it.content ?: ""
                )
            } ?: emptyList())
            FilterEntityV2.genFilter(
                parentID = 12,
                children = ApproveFilterParser.createFilterChildren(
                    scoreMode = internalState.value.scoreMode,
                    question = filterQuestion,
                    metaList = metaList
                )
            )
        }
    }


    /**
     * 刷新学生列表
     */
    private suspend fun refreshStudent(isRefresh: Boolean = true) {
        // 状态
        if (filterState.value.approved == null) {
            // With no answer group chosen, the list is cleared and marked EMPTY without a request,
            // and studentPage is left unchanged.
            internalState.value = internalState.value.copy(loadStudent = PagingState.EMPTY)
            studentList.clear()
            return
        }
        // 刷新状态
        if (isRefresh) {
            // A refresh restarts at page 1 and marks REFRESHING. Loading more advances the page
            // first and marks LOADING.
            studentPage = 1
            internalState.value = internalState.value.copy(loadStudent = PagingState.REFRESHING)
        } else {
            studentPage++
            internalState.value = internalState.value.copy(loadStudent = PagingState.LOADING)
        }
        // 网络请求
        val result = if (internalState.value.isObjective) {
            ApiApproveImpl.objectiveStudentList(
                internalState.value.homeworkID,
                filterState.value.approved?.keyString() ?: "",
                filterState.value.status?.id ?: 0,
                filterState.value.questionNum?.id,
                internalState.value.classNum ?: "",
                getAiRate(settingState.value.minAiRate),
                getAiRate(settingState.value.maxAiRate),
                studentPage,
                settingState.value.pageSize?.keyInt() ?: 10
            )
        } else {
            // A subjective key is split on "-" into bounds; "3-5" gives 3.0 and 5.0, and a key
            // without "-" gives the same value twice. Non-numeric parts become null, and the whole
            // key is also sent as is.
            val scores = filterState.value.approved?.keyString()?.split("-")
            ApiApproveImpl.subjectiveStudentList(
                internalState.value.homeworkID,
                filterState.value.status?.id ?: 0,
                filterState.value.questionNum?.id ?: -1,
                internalState.value.classNum ?: "",
                scores?.firstOrNull()?.toDoubleOrNull(),
                scores?.lastOrNull()?.toDoubleOrNull(),
                filterState.value.approved?.keyString() ?: "",
                getAiRate(settingState.value.minAiRate),
                getAiRate(settingState.value.maxAiRate),
                studentPage,
                settingState.value.pageSize?.keyInt() ?: 10
            )
        }
        // 刷新结果
        if (isRefresh) {
            // On refresh, old rows are cleared only once the response arrives, so they stay
            // visible while loading.
            studentList.clear()
        }
        // The parser receives scorePanelList, so the score panel must already match the current
        // question. refreshQuestion builds it before every refreshStudent call shown here.
        studentList.addAll(
            ApproveStudentParser.parse(
                internalState.value.currentQuestion,
                result.data?.records?.filterNotNull() ?: emptyList(),
                scorePanelList
            )
        )
        // totalCount stores the number of pages reported by the response, not the record count.
        infoState.value = infoState.value.copy(totalCount = result.data?.pages ?: 0)
        // Example with total 25 and page size 10: after a refresh 10 rows gives IDLE, and after
        // page 3 brings 25 rows it gives SUCCESS(true). A refresh that returns nothing
        // successfully gives EMPTY, and a failed refresh gives ERROR with the message.
        internalState.value = internalState.value.copy(loadStudent = if (isRefresh) {
            if (!result.isSuccess()) {
                PagingState.ERROR.apply { message = result.msg }
            } else {
                when {
                    studentList.isEmpty() -> PagingState.EMPTY
                    studentList.size >= (result.data?.total ?: 0) -> PagingState.SUCCESS(true)
                    else -> PagingState.IDLE
                }
            }
        } else {
            if (result.isSuccess()) {
                when {
                    studentList.size >= (result.data?.total ?: 0) -> PagingState.SUCCESS(true)
                    else -> PagingState.IDLE
                }
            } else {
                // A failed load-more steps the page back, so the next attempt asks for the same
                // page again.
                studentPage--
                PagingState.IDLE
            }
        })
    }


    /**
     * 确认选项类分数盘选择
     */
    private fun confirmPanelItem(student: StudentEntity?, panelSet: Set<ScorePanelEntity>) {
        // An explicit student is edited alone; otherwise every selected student is. Each edited
        // entry is marked selected and edited, which is what submit(true) later picks up.
        val editStudents = student?.let { listOf(it) } ?: studentList.filter { it.isSelected }
        editStudents.forEach {
            val index = studentList.indexOf(it)
            if (index < 0) {
                return@forEach
            }
            when (internalState.value.currentQuestion?.scorePanelType) {
                // OPTION keeps the whole set. studentAnswer joins the labels of text panels in the
                // set's iteration order, and non-text panels add nothing.
                ApproveScorePanelType.OPTION -> studentList[index] =
                    studentList[index].copy(
                        selectedPanel = panelSet,
                        studentAnswer = panelSet.joinToString("") { panel ->
                            if (panel.isText) panel.label else ""
                        },
                        isSelected = true, isEdited = true
                    )

                // Only the first element of the set is checked. If it is not a Number, the student
                // is left unchanged.
                ApproveScorePanelType.SCORE, ApproveScorePanelType.JUDGE, ApproveScorePanelType.RANGE -> {
                    // 仅当首个分数盘为数值时才更新
                    val panel = panelSet.firstOrNull()
                    if (panel is ScorePanelEntity.Number) {
                        studentList[index] = studentList[index].copy(
                            selectedPanel = panelSet,
                            studentScore = panel.value,
                            isSelected = true, isEdited = true
                        )
                    }
                }

                // LEVEL takes its score from the first Number entry in the set, or null when there
                // is none, and keeps the whole set as selection.
                ApproveScorePanelType.LEVEL -> studentList[index] = studentList[index].copy(
                    selectedPanel = panelSet,
                    studentScore = panelSet.filterIsInstance<ScorePanelEntity.Number>()
                        .firstOrNull()?.value,
                    isSelected = true, isEdited = true
                )

                else -> {}
            }
        }
        // The dialog closes and its target is cleared even when no student was found.
        scorePanelDialogState.value = scorePanelDialogState.value.copy(
            isShow = false, student = null
        )
    }


    /**
     * 确认数值类分数盘选择
     */
    private fun confirmPanelValue(student: StudentEntity?, value: Double) {
        val editStudents = student?.let { listOf(it) } ?: studentList.filter { it.isSelected }
        editStudents.forEach {
            val index = studentList.indexOf(it)
            if (index < 0) {
                return@forEach
            }
            // The panel is found by exact Double equality. A typed value with no matching panel
            // still sets studentScore but leaves selectedPanel empty.
            val selectedPanel = scorePanelList.filterIsInstance<ScorePanelEntity.Number>().find { panel ->
                panel.value == value
            }
            studentList[index] = studentList[index].copy(
                selectedPanel = selectedPanel?.let { setOf(selectedPanel) } ?: emptySet(),
                studentScore = value,
                isSelected = true, isEdited = true
            )
        }
        scorePanelDialogState.value = scorePanelDialogState.value.copy(
            isShow = false, student = null
        )
    }



    private suspend fun submit(isEditedMode: Boolean) {
        if (_internalState.value.currentQuestion == null) {
            ToastCompose.showShort(getApplication(), "未选择题号")
            return
        }
        _internalState.value = _internalState.value.copy(loadSubmit = LoadingState.LOADING)

        // Edited mode sends only entries marked isEdited; the other mode sends the rest. The two
        // modes never send the same student.
        val submitList =
            if (isEditedMode) studentList.filter { it.isEdited } else studentList.filter { !it.isEdited }

        if (submitList.isEmpty()) {
            if (isEditedMode) {
                ToastCompose.showShort(getApplication(), "无需要提交的修改数据")
            } else {
                ToastCompose.showShort(getApplication(), "无需要提交的剩余数据")
            }
            _internalState.value = _internalState.value.copy(loadSubmit = LoadingState.IDLE)
            return
        }

        // The current question is non-null here because the check at the top returned early.
        val result = ApiApproveImpl.submit(
            question = _internalState.value.currentQuestion!!,
            homeworkID = _internalState.value.homeworkID,
            studentList = submitList
        )
        if (!result.isSuccess) {
            ToastCompose.showShort(getApplication(), result.msg ?: "提交失败")
        } else {
            ToastCompose.showShort(getApplication(), "提交成功！")
            // The reload runs in its own coroutine, so loadSubmit is set back to IDLE without
            // waiting for it.
            viewModelScope.launch {
                refreshAll()
            }
        }
        _internalState.value = _internalState.value.copy(loadSubmit = LoadingState.IDLE)
    }


    internal suspend fun refreshAll() {
        // Does nothing until a class is opened; with no current question the first one is used.
        val classNum = _internalState.value.classNum ?: return
        refreshQuestionInfo(classNum)
        // reloadStatus false keeps the chosen status across the reload, and the current question
        // number is looked up again in the rebuilt filter.
        refreshQuestion(_internalState.value.currentQuestion?.questionNum, reloadStatus = false)
        refreshStudent()
    }


    // Picks the row-count filter for the current orientation and the matching item in it.
    private fun refreshRowCount() {
        val filter =
            if (_internalState.value.isLandscape) _settingState.value.rowCountLandscapeFilter else _settingState.value.rowCountPortraitFilter
        // The previously chosen rowCount is looked up in the filter for the active orientation.
        // Landscape resolves it with findSameOrLast and portrait with findSameOrFirst.
        val item = if (_internalState.value.isLandscape) {
            filter?.findSameOrLast(_settingState.value.rowCount)
        } else {
            filter?.findSameOrFirst(_settingState.value.rowCount)
        }
        _settingState.value = _settingState.value.copy(
            rowCountFilter = filter,
            rowCount = item
        )
    }


    /**
     * Returns without change when no question is current. The local lists shadow the fields, hence
     * this. on writes. The extra list keeps the main panel's Number entries first, then the extra
     * panels.
     */
    private fun refreshScorePanel() {
        if (_internalState.value.currentQuestion == null) {
            return
        }
        val scorePanelList =
            ApprovePanelParser.createPanel(
                _internalState.value.currentQuestion!!,
                _internalState.value.optionCount,
                _internalState.value.step
            )
        val scorePanelExtraList =
            ApprovePanelParser.createExtraPanel(
                _internalState.value.currentQuestion!!,
                metaList,
                _internalState.value.step
            )
        this.scorePanelList.clear()
        this.scorePanelList.addAll(scorePanelList)
        this.scorePanelExtraList.clear()
        this.scorePanelExtraList.addAll(scorePanelList.filterIsInstance<ScorePanelEntity.Number>())
        this.scorePanelExtraList.addAll(scorePanelExtraList)
    }


    // Converts a ratio into a percentage, rounded half-up before truncating to Int.
    private fun getAiRate(value: Float): Int {
        // Goes through the Float's string form to avoid binary expansion. Example: 0.355f becomes
        // "0.355", then 35.500 at scale 2, and toInt gives 35.
        val decimal = BigDecimal(value.toString())
        val percent = decimal.multiply(BigDecimal.valueOf(100))
        return percent.setScale(2, RoundingMode.HALF_UP).toInt()
    }


    private suspend fun refreshAiComment(id: Int, name: String) {
        // A request already in flight makes later calls return at once.
        if (_aiCommentDialogState.value.loading.isLoading()) {
            return
        }
        _aiCommentDialogState.value =
            _aiCommentDialogState.value.copy(loading = LoadingState.LOADING)

        // The dialog opens only on success. On failure a toast shows and the dialog stays as it
        // was; either way loading returns to IDLE.
        val result = ApiApproveImpl.aiComment(id)
        if (!result.isSuccess) {
            ToastCompose.showShort(getApplication(), result.msg ?: "获取失败")
        } else {
            _aiCommentDialogState.value = _aiCommentDialogState.value.copy(
                isShow = true,
                aiCommentDiv = result.data ?: "",
                studentName = name
            )
        }

        _aiCommentDialogState.value = _aiCommentDialogState.value.copy(loading = LoadingState.IDLE)
    }


    private suspend fun rotateImage() {
        // LOADING is set before the selection is checked, so the empty-selection path has to reset
        // it itself.
        internalState.value = internalState.value.copy(loadSubmit = LoadingState.LOADING)
        val selected = studentList.filter { it.isSelected }.map { it.recordID }
        if (ClientUtil.isDebug()) Log.d("RotateImage", selected.joinToString())
        if (selected.isEmpty()) {
            ToastCompose.showShort(getApplication(), "请选择需要处理的数据!")
            internalState.value = internalState.value.copy(loadSubmit = LoadingState.IDLE)
            return
        }

        // Record IDs of selected students are sent. Success closes the dialog and reloads through
        // refreshAll in a separate coroutine.
        ApiApproveImpl.rotateImage(selected).run {
            if (isSuccess) {
                dialogState.value =
                    dialogState.value.copy(isShowRotate = false)
                viewModelScope.launch {
                    refreshAll()
                }
            } else {
                ToastCompose.showShort(getApplication(), "请选择需要处理的数据!")
            }
        }

        internalState.value = internalState.value.copy(loadSubmit = LoadingState.IDLE)
    }


    private suspend fun exchangeOrder() {
        // Same flow as rotateImage: the loadSubmit flag guards the call, an empty selection
        // returns early, and success closes the exchange dialog and reloads.
        internalState.value = internalState.value.copy(loadSubmit = LoadingState.LOADING)
        val selected = studentList.filter { it.isSelected }.map { it.recordID }
        if (selected.isEmpty()) {
            ToastCompose.showShort(getApplication(), "请选择需要处理的数据!")
            internalState.value = internalState.value.copy(loadSubmit = LoadingState.IDLE)
            return
        }

        ApiApproveImpl.exchangeOrder(selected).run {
            if (isSuccess) {
                dialogState.value =
                    dialogState.value.copy(isShowExchange = false)
                viewModelScope.launch {
                    refreshAll()
                }
            } else {
                ToastCompose.showShort(getApplication(), "请选择需要处理的数据!")
            }
        }

        internalState.value = internalState.value.copy(loadSubmit = LoadingState.IDLE)
    }


    // 获取原始URL

    private suspend fun getOriginalUrl(student: StudentEntity, onFinish: (List<String>) -> Unit) {
        // Shares the loadSubmit flag with submit, rotate and exchange, so it is skipped while any
        // of them runs.
        if (internalState.value.loadSubmit.isLoading()) return
        internalState.value = internalState.value.copy(loadSubmit = LoadingState.LOADING)
        val bean = ApiLibHomeworkImpl.homeworkOriginUrl(internalState.value.homeworkID, student.groupID)
        // The response string is split on the full-width comma, and blank pieces are dropped.
        val pageList = bean
            .data?.split("，")?.filter { it.isNotBlank() }
            .orEmpty()
        if (bean.isSuccess) {
            // onFinish runs only when the call succeeds and at least one page remains; otherwise a
            // toast is shown.
            pageList.takeIf { pageList.isNotEmpty() }?.let(onFinish) ?: ToastCompose.showShort(
                getApplication(), "暂无原卷"
            )
        } else {
            ToastCompose.showShort(getApplication(), bean.msg ?: "无法获取原卷")
        }
        internalState.value = internalState.value.copy(loadSubmit = LoadingState.IDLE)
    }
}
