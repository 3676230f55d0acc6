/*
 * Loads the marker's tasks and turns them into rows for a tabbed screen with one-two, third,
 * arbitration and optional buckets. Init fetches the task list, and refresh flattens each exam
 * paper into an Exam header, Question rows and one Progress row per question group, with
 * parseBtnStatus choosing each Progress row's button. The one-two bucket is then copied into
 * taskList and enriched by updateExtraInfo, and refreshIndicator rebuilds the tab labels from a
 * count request. SelectIndicator later only copies another bucket into taskList, so the four
 * private lists are the state these steps share.
 */
package com.jalrenex.marking.vm

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.enums.TaskBtnStatus
import com.jalrenex.lib.network.manager.ApiExamManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.marking.bean.TaskExam
import com.jalrenex.marking.driver.TaskIntent
import com.jalrenex.marking.driver.TaskUiState
import com.jalrenex.marking.emuns.marking.Role
import com.jalrenex.marking.entity.TaskEntity
import com.jalrenex.marking.network.ApiTaskManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Screen state lives in indicatorState (selection, loading state, hint flag), indicatorList (tab
 * key and label pairs) and taskList (the shown rows), all three observable by Compose.
 */
class TaskVM(app: Application) : ComposeViewModel(app) {
    /**
     * Tab keys are stored beside each label in indicatorList, and rows are chosen by key rather
     * than by position, because the optional tab exists only when its bucket has rows.
     */
    private val INDICATOR_ONE_TWO = 1
    private val INDICATOR_THIRD = 2
    private val INDICATOR_ARBITRATION = 3
    private val INDICATOR_OPTIONAL = 4

    val indicatorState = MutableStateFlow(TaskUiState.IndicatorState())
    val indicatorList = mutableStateListOf<Pair<Int, String>>()
    val taskList = mutableStateListOf<TaskEntity>()

    /**
     * Buckets are filled by refresh during init. taskList holds a copy of one of them, so a change
     * to taskList reaches a bucket only when it is written back, as updateExtraInfo does for
     * oneTwoList.
     */
    private val oneTwoList = mutableListOf<TaskEntity>()
    private val threeList = mutableListOf<TaskEntity>()
    private val arbitrateList = mutableListOf<TaskEntity>()
    private val optionalList = mutableListOf<TaskEntity>()

    fun dispatch(intent: TaskIntent) {
        when (intent) {
            is TaskIntent.Init -> init()
            is TaskIntent.SelectIndicator -> {
                // Switching tabs makes no network call and serves the rows built at the last init.
                indicatorState.value = indicatorState.value.copy(
                    selectedIndex = intent.index,
                    selectedKey = intent.key,
                )
                taskList.clear()
                // A key outside the four constants leaves taskList empty, which the next step
                // reports as EMPTY.
                when (intent.key) {
                    INDICATOR_ONE_TWO -> taskList.addAll(oneTwoList)
                    INDICATOR_THIRD -> taskList.addAll(threeList)
                    INDICATOR_ARBITRATION -> taskList.addAll(arbitrateList)
                    INDICATOR_OPTIONAL -> taskList.addAll(optionalList)
                }
                indicatorState.value = indicatorState.value.copy(
                    loadingState = if (taskList.isEmpty()) LoadingState.EMPTY else LoadingState.SUCCESS
                )
            }

            is TaskIntent.ShowHint -> {
                indicatorState.value = indicatorState.value.copy(isShowHint = intent.isShow)
            }
        }
    }

    private fun init() {
        viewModelScope.launch {
            // The check and the write below have no suspension point between them, so a second
            // Init that arrives while the requests are pending returns here instead of loading
            // twice.
            if (indicatorState.value.loadingState == LoadingState.LOADING) {
                return@launch
            }
            indicatorState.value = indicatorState.value.copy(loadingState = LoadingState.LOADING)
            // The buckets are emptied before the request, so a failed request leaves them empty
            // while taskList keeps the rows it already had.
            oneTwoList.clear()
            threeList.clear()
            arbitrateList.clear()
            optionalList.clear()
            val bean = ApiTaskManager.taskList()
            if (!bean.isSuccess) {
                indicatorState.value = indicatorState.value.copy(loadingState = LoadingState.ERROR.apply { message = bean.msg })
            } else {
                // A null section or null entries are dropped, so a missing section gives an empty
                // bucket. Only the optional section is built with isOptional, which changes the
                // progress values and the button rules.
                refresh(bean.data?.subjectiveMarkList?.filterNotNull() ?: emptyList(), oneTwoList)
                refresh(bean.data?.threeMarkList?.filterNotNull() ?: emptyList(), threeList)
                refresh(bean.data?.arbitrationList?.filterNotNull() ?: emptyList(), arbitrateList)
                refresh(bean.data?.chooseHandleList?.filterNotNull() ?: emptyList(), optionalList, true)
                taskList.clear()
                // The first tab is shown after each load, which matches refreshIndicator always
                // selecting INDICATOR_ONE_TWO.
                taskList.addAll(oneTwoList)
                // Only the rows now in taskList, the one-two bucket, are enriched. Exam rows in
                // the other buckets keep mode 1 and both flags false from refresh.
                updateExtraInfo()
                indicatorState.value = indicatorState.value.copy(
                    loadingState = if (taskList.isEmpty()) LoadingState.EMPTY else LoadingState.SUCCESS
                )
            }
            // This runs after both outcomes, and after refresh, because the optional tab is added
            // only when optionalList has rows.
            refreshIndicator()
        }
    }

    /**
     * Each Exam row is enriched with its mode and its detailed-progress and temp-rank flags. The
     * data comes from the exam-management list, requested with one page sized to the number of
     * distinct paper ids. Question rows are left untouched.
     */
    private suspend fun updateExtraInfo() {
        val examEntities = taskList.filterIsInstance<TaskEntity.Exam>()
        val examIds = examEntities.map { it.examPaperID }.toSet()
        val examIdStr = examIds.joinToString(",") { it.toString() }
        val bean = if (ProfileCache.isUnionUser()) {
            ApiExamManager.unionExamManageList(examIdStr, page = 1, limit = examIds.size)
        } else {
            ApiExamManager.webMarkManageList(examIdStr, page = 1, limit = examIds.size)
        }
        val examList = bean.data?.records?.filterNotNull()
        // With no exam rows or no records, every row keeps the values refresh gave it.
        if (examList.isNullOrEmpty()) {
            return
        }
        for (i in 0 until taskList.size) {
            val entity = taskList[i]
            if (entity is TaskEntity.Exam) {
                // Records are matched by exam id, although the request was made with paper ids.
                // With no match, exam is null, the question list is empty and both flags are false
                // unless the leader rule applies.
                val exam = examList.firstOrNull { it.id == entity.examID }
                // examType 1 reads the union work list, and any other value reads the plain one.
                val workList =
                    if (exam?.examType == 1) exam.examUnionWorkList else exam?.examWorkList
                val questionList =
                    workList?.filterNotNull()?.filter { it.subjectId == entity.subjectID }
                        ?: emptyList()
                // The elvis operator binds tighter than the comparison, so a missing exam or
                // ruleId gives -1 and therefore isNewNCEE false.
                val mode = ExamModeDef.createMode(
                    isNewNCEE = exam?.ruleId ?: -1 > 0,
                    isUnion = entity.type == 16,
                    isAssign = false,
                )
                // securityLevel 2 always turns the temp rank off. Otherwise it is on
                // when any matching question has type 5.
                val isSingleSchoolEnabled = if (exam?.securityLevel == 2) false else questionList.any { it.type == 5 }
                // A union exam that has a leader always gets the detailed progress. Otherwise it needs a
                // question with subjectType "8" and another with type 9.
                val isUnionEnabled = if (entity.examType == 1 && entity.ifHasLeader == 1) {
                    true
                } else {
                    questionList.any { it.subjectType == "8" } && questionList.any { it.type == 9 }
                }
                taskList[i] = entity.copy(
                    mode = mode,
                    isEnabledTempRank = isSingleSchoolEnabled,
                    isEnabledProgress = isUnionEnabled
                )
                // The first tab's own list keeps it too, so switching back to that tab shows it.
                val sourceIndex = oneTwoList.indexOf(entity)
                // indexOf compares by equality with the original entity, not the new copy, so it
                // finds the row that taskList was filled from.
                if (sourceIndex >= 0) oneTwoList[sourceIndex] = taskList[i]
            }
        }
    }

    private suspend fun refreshIndicator() {
        val bean = ApiTaskManager.taskCount()
        // A count above 0 is appended in full-width parentheses, so markCount 12 gives "单评（12）". A
        // count of 0, a null count or a failed request gives the bare label.
        indicatorList.clear()
        indicatorList.add(
            INDICATOR_ONE_TWO to
                    if ((bean.data?.markCount ?: 0) > 0)
                        "单评（${bean.data?.markCount}）" else "单评"
        )
        indicatorList.add(
            INDICATOR_THIRD to
                    if ((bean.data?.threeMarkCount ?: 0) > 0)
                        "三评（${bean.data?.threeMarkCount}）" else "三评"
        )
        indicatorList.add(
            INDICATOR_ARBITRATION to
                    if ((bean.data?.arbitrationCount ?: 0) > 0)
                        "仲裁（${bean.data?.arbitrationCount}）" else "仲裁"
        )
        if (optionalList.isNotEmpty()) {
            indicatorList.add(
                INDICATOR_OPTIONAL to
                        if ((bean.data?.chooseHandleCount ?: 0) > 0)
                            "选做题（${bean.data?.chooseHandleCount}）" else "选做题"
            )
        }

        // Both branches select index 0 and key INDICATOR_ONE_TWO, so the old key only decides
        // which branch runs. The result matches the one-two rows that init put in taskList.
        val oldSelectedKey = indicatorState.value.selectedKey
        if (indicatorList.any { it.first == oldSelectedKey }) {
            indicatorState.value =
                indicatorState.value.copy(selectedIndex = 0, selectedKey = INDICATOR_ONE_TWO)
        } else {
            // A tab that is gone (the optional one once its list is empty) has no index (-1, which
            // the tab row can't draw), so it also falls back to the first tab, whose rows init shows.
            indicatorState.value = indicatorState.value.copy(
                selectedIndex = 0,
                selectedKey = INDICATOR_ONE_TWO,
            )
        }
    }

    private fun refresh(
        src: List<TaskExam>,
        dst: MutableList<TaskEntity>,
        isOptional: Boolean = false,
    ) {
        for (rawExam in src) {
            // The log call runs only in debug builds.
            if (ClientUtil.isDebug()) {
                Log.i("ExamWTF", "${rawExam.examName}_${rawExam.ifMarkCountTotal}")
            }
            val isClass = rawExam.isClass == 1
            val isTestMark = rawExam.type == 16
            val isUnion = rawExam.scoringMode == 1
            val examPaperId = rawExam.examPaperId ?: 0
            // Questions bound to the same number are grouped together
            val examPaperTaskList = rawExam.markList?.filterNotNull()?.groupBy {
                if (it.bindQuestionNum.isNullOrBlank()) it.questionNum else it.bindQuestionNum
            }?.map {
                it.value
            } ?: emptyList()
            // An exam paper with no mark tasks adds neither a header nor any rows.
            if (examPaperTaskList.isNotEmpty()) {
                dst.add(
                    TaskEntity.Exam(mode = 1,
                        examID = rawExam.examId ?: -1,
                        examPaperID = rawExam.examPaperId ?: -1,
                        subjectID = rawExam.subjectId ?: -1,
                        scoringMode = rawExam.scoringMode ?: -1,
                        name = "${rawExam.examName}${rawExam.subjectName}",
                        sheetCount = rawExam.sheetCount ?: 0,
                        studentCount = rawExam.examStudentCount ?: 0,
                        isClass = isClass,
                        isShowCount = rawExam.ifMarkCountPaper == true,
                        isEnabledProgress = false,
                        isEnabledTempRank = false,
                        examType = rawExam.examType ?: -1,
                        ifHasLeader = rawExam.ifHasLeader ?: -1,
                        type = rawExam.type ?: -1)
                )
            }
            // Each group becomes a run of Question rows followed by exactly one Progress row. The
            // Progress row is added only after the group's last question, so its counters come
            // from that last task. isLast marks the Progress row of the final group in this
            // exam paper.
            examPaperTaskList.forEachIndexed { index, taskList ->
                val lastQuestionIndex = taskList.size - 1
                taskList.forEachIndexed { taskIndex, task ->
                    val questionNumStr = task.questionNum ?: "-"
                    val score = task.score ?: 0.0
                    // A type that matches no Role id falls back to Role.FIRST, and that role then
                    // steers the progress and button rules.
                    val role = Role.entries.firstOrNull { it.id == task.type } ?: Role.FIRST
                    val readCount = task.readCount ?: 0
                    val signCount = task.signCount ?: 0
                    val backCount = task.backCount ?: 0
                    // Missing counters read as 0, which the zero-division guards below depend on.
                    val workload = task.workload ?: 0
                    dst.add(
                        TaskEntity.Question(isOptional = isOptional,
                            isClass = isClass,
                            questionNum = questionNumStr,
                            totalScore = score,
                            role = role,
                            recallCount = readCount,
                            classicCount = signCount,
                            backCount = backCount,
                            blankCount = workload,
                            isFirst = taskIndex == 0,
                            isLast = taskIndex == lastQuestionIndex)
                    )
                    if (taskIndex == lastQuestionIndex) {
                        val readCountAll = task.readCountAll ?: 0
                        val workloadAll = task.workloadAll ?: 0
                        // An optional row always gets 0 for personal progress. An arbitration row
                        // gets 1 once anything is read. Other roles get readCount / workload, so
                        // 30 of 120 gives 0.25, and 0 when workload is 0. Nothing is clamped, so a
                        // readCount above workload gives more than 1.
                        val progressCur = if (isOptional) {
                            0f
                        } else {
                            when (task.type) {
                                Role.ARBITRATE.id -> {
                                    if (readCount > 0) 1f else 0f
                                }

                                else -> {
                                    if (workload == 0) {
                                        0f
                                    } else {
                                        readCount / workload.toFloat()
                                    }
                                }
                            }
                        }
                        // For THIRD and ARBITRATE, the read count is added to the denominator, so
                        // readCountAll 40 and workloadAll 60 give 40/100 = 0.4. Other roles and
                        // optional rows divide by workloadAll alone, so the same numbers give
                        // about 0.67.
                        val progressAll = if (isOptional) {
                            if (workloadAll == 0) {
                                0f
                            } else {
                                readCountAll / workloadAll.toFloat()
                            }
                        } else {
                            when (task.type) {
                                Role.THIRD.id, Role.ARBITRATE.id -> {
                                    if ((workloadAll + readCountAll) == 0) {
                                        0f
                                    } else {
                                        readCountAll / (workloadAll + readCountAll).toFloat()
                                    }
                                }

                                else -> {
                                    if (workloadAll == 0) {
                                        0f
                                    } else {
                                        readCountAll / workloadAll.toFloat()
                                    }
                                }
                            }
                        }
                        val wholeReadStatus = task.wholeReadStatus
                        val tempCount = task.tempCount ?: 0
                        val isTestMarkEnabled = task.switchStatus == 1
                        // All these Boolean arguments are positional, so their order must follow
                        // the parameter list. Swapping two of them still compiles but silently
                        // changes which button rules apply.
                        val (status, buttonText) = parseBtnStatus(role,
                            readCount,
                            workload,
                            readCountAll,
                            workloadAll,
                            wholeReadStatus,
                            tempCount,
                            isClass,
                            isOptional,
                            isTestMark,
                            isUnion,
                            isTestMarkEnabled)
                        // Only type 16 exams read the per-paper show flags. A null flag, or any
                        // other type, shows both progress values.
                        dst.add(
                            TaskEntity.Progress(examID = rawExam.examId ?: -1,
                                role = role,
                                readCount = readCount,
                                workload = workload,
                                personalProgress = progressCur,
                                readCountAll = readCountAll,
                                workloadAll = workloadAll,
                                totalProgress = progressAll,
                                tempCount = tempCount,
                                isShowPersonalProgress = if (isTestMark) rawExam.ifMarkCountPerson
                                    ?: true else true,
                                isShowTotalProgress = if (isTestMark) rawExam.ifMarkCountTotal
                                    ?: true else true,
                                btnStatus = status,
                                btnLabel = buttonText,
                                isClass = isClass,
                                isOptional = isOptional,
                                // As parseBtnStatus takes them: type 16 is the union exam,
                                // scoringMode 1 its single-school scoring, the switch the trial.
                                isUnion = isTestMark,
                                isSingleSchool = isUnion,
                                isTestMark = isTestMarkEnabled,
                                isLast = index == examPaperTaskList.lastIndex)
                        )
                    }
                }
            }
        }
    }

    /**
     * The checks run in a fixed order and the first match wins: a non-null wholeReadStatus, then
     * optional, class, THIRD, ARBITRATE, trial and finally ordinary marking. So a class row never
     * reaches the role rules, and a THIRD or ARBITRATE row never reaches the trial rules.
     */
    private fun parseBtnStatus(
        role: Role,
        readCount: Int,
        workload: Int,
        readCountAll: Int,
        workloadAll: Int,
        wholeReadStatus: Int?,
        tempCount: Int,
        isClass: Boolean,
        isOptional: Boolean,
        isUnion: Boolean,
        isSingleSchool: Boolean,
        isTestMark: Boolean,
    ): Pair<TaskBtnStatus, String> {
        // A non-null wholeReadStatus overrides every count and always disables the button, as the
        // when at the end shows.
        if (wholeReadStatus == null) {
            if (isOptional) {
                if (workloadAll > 0) {
                    return TaskBtnStatus.FULL to "立即处理"
                }
                return TaskBtnStatus.DISABLED to "已完成"
            }
            if (isClass) {
                // The 0-and-0 case is tested first because otherwise readCountAll >= workloadAll
                // would call an unstarted task finished.
                if (workloadAll == 0 && readCountAll == 0) {
                    return TaskBtnStatus.DISABLED to "尚未开始"
                }
                // Class rows stay ENABLED when finished, unlike the finished cases in the other
                // branches.
                if (readCountAll >= workloadAll) {
                    return TaskBtnStatus.ENABLED to "已完成"
                }
                if (readCountAll > 0) {
                    return TaskBtnStatus.ENABLED to "继续批阅"
                }
                return TaskBtnStatus.FULL to "立即批阅"
            }
            if (role == Role.THIRD) {
                if (workloadAll == 0 && readCountAll == 0) {
                    return TaskBtnStatus.DISABLED to "尚未开始"
                }
                // No remaining workload after some reading counts as finished. isSingleSchool
                // picks the "已完成" label over "整体已完成".
                if (workloadAll == 0 && readCountAll > 0) {
                    return if (isSingleSchool) {
                        TaskBtnStatus.DISABLED to "已完成"
                    } else {
                        TaskBtnStatus.DISABLED to "整体已完成"
                    }
                }
                if (readCount > 0) {
                    return TaskBtnStatus.ENABLED to "继续批阅"
                }
                return TaskBtnStatus.FULL to "立即批阅"
            }
            if (role == Role.ARBITRATE) {
                if (workloadAll == 0 && readCountAll == 0) {
                    return TaskBtnStatus.DISABLED to "尚未开始"
                }
                if (workloadAll == 0 && readCountAll > 0) {
                    return if (isSingleSchool) {
                        TaskBtnStatus.DISABLED to "已完成"
                    } else {
                        TaskBtnStatus.DISABLED to "整体已完成"
                    }
                }
                // Arbitration adds a personal-finished case: readCount 3 with workload 3 is
                // disabled, while readCount 2 with workload 3 continues.
                if (readCount > 0 && readCount == workload) {
                    return TaskBtnStatus.DISABLED to "已完成"
                }
                if (readCount > 0) {
                    return TaskBtnStatus.ENABLED to "继续批阅"
                }
                return TaskBtnStatus.FULL to "立即仲裁"
            }
            // Trial marking depends only on tempCount, so tempCount 2 gives ENABLED "继续试评" and
            // tempCount 0 gives FULL "开始试评".
            if (isTestMark) {
                if (tempCount > 0) {
                    return TaskBtnStatus.ENABLED to "继续试评"
                }
                return TaskBtnStatus.FULL to "开始试评"
            } else {
                if (workloadAll == 0 && readCountAll == 0) {
                    return TaskBtnStatus.DISABLED to "尚未开始"
                }
                // With workloadAll 100, readCountAll 40, workload 20 and readCount 20, this test
                // fails and the next one returns DISABLED "已完成". With readCount 5 instead, the row
                // reaches ENABLED "继续批阅".
                if (readCountAll >= workloadAll) {
                    return if (isSingleSchool) {
                        TaskBtnStatus.DISABLED to "已完成"
                    } else {
                        TaskBtnStatus.DISABLED to "整体已完成"
                    }
                }
                if (readCount > 0 && workload == readCount) {
                    return TaskBtnStatus.DISABLED to "已完成"
                }
                if (readCount == 0) {
                    return TaskBtnStatus.FULL to "立即批阅"
                }
                return TaskBtnStatus.ENABLED to "继续批阅"
            }
        }
        // Any value other than 0 and 1 shares the label used for 2.
        return when (wholeReadStatus) {
            0 -> TaskBtnStatus.DISABLED to "整体已完成"
            1 -> TaskBtnStatus.DISABLED to "学校已完成"
            2 -> TaskBtnStatus.DISABLED to "已完成"
            else -> TaskBtnStatus.DISABLED to "已完成"
        }
    }
}
