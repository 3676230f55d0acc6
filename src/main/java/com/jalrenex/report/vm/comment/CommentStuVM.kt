/*
 * Drives the screen that lists the students who gave one answer option (item) to a question, and
 * lets the selected student's answer or score be edited. The three init intents store exam,
 * temporary-exam or homework context and call refreshStu. refreshStu loads the option's students
 * into originStuList and stuList and selects the first one; union exams also get a class filter
 * that narrows stuList. Homework refreshes and student clicks fetch that student's stored answer
 * into answerMap and the editor fields. ConfirmEdit validates and submits the edit, then reloads
 * the list with the cache bypassed.
 */
package com.jalrenex.report.vm.comment

import androidx.compose.runtime.compositionLocalOf
import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.enums.homeworkLabel
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.network.params.EditAnswerWholeParam
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.decimalCount
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.bean.HomeworkCommentAnswerData
import com.jalrenex.report.driver.comment.CommentStuIntent
import com.jalrenex.report.driver.comment.CommentStuUiState
import com.jalrenex.report.entity.comment.CommentStuEntity
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Compose local for this model; reading it where no value was provided throws.
 */
val LocalCommentStuVM = compositionLocalOf<CommentStuVM> {
    error("no provides")
}

class CommentStuVM(
    app: Application,
) : ComposeViewModel(app) {

    /**
     * Request context, plus unionClass (the class currently shown) and triggerFinish, which is set
     * when a forced homework reload leaves no students.
     */
    val internalState = MutableStateFlow(CommentStuUiState.InternalState())
    /**
     * Class filter for union exams: the built filter, the chosen class and the dialog's
     * visibility.
     */
    val filterState = MutableStateFlow(CommentStuUiState.FilterState())
    val infoState = MutableStateFlow(CommentStuUiState.InfoState())
    /**
     * ID and sheet images of the selected student; confirmEdit edits whichever student this ID
     * points to.
     */
    val stuState = MutableStateFlow(CommentStuUiState.StuState())

    /**
     * All students of the option; stuList holds either this list or a single-class subset of it.
     */
    private val originStuList = ArrayList<CommentStuEntity>()
    val stuList = mutableStateListOf<CommentStuEntity>()

    val editState = MutableStateFlow(CommentStuUiState.EditState())
    /**
     * Fetched answers keyed by the list's studentID, which is hwRecordStudentId in whole-class
     * homework; confirmEdit needs the selected student's entry.
     */
    val answerMap = mutableStateMapOf<Int, HomeworkCommentAnswerData>()
    /**
     * Character codes of the offered options, A to D by default; refreshAnswer resizes the list.
     */
    val optionAscIIList = mutableStateListOf(65, 66, 67, 68)
    /**
     * Selected option codes, where 0 means a blank answer.
     */
    val selectedOptionList = mutableStateListOf<Int>()

    override fun onCleared() {
        ApiCommentManager.clearComment()
        super.onCleared()
    }

    fun dispatch(intent: CommentStuIntent) {
        when (intent) {
            is CommentStuIntent.Init -> {
                internalState.value = internalState.value.copy(
                    commentMode = intent.commentMode,
                    isUnion = intent.isUnion,
                    item = intent.item,
                    statID = intent.statID,
                    schoolID = intent.schoolID,
                    classType = intent.classType,
                    classNum = intent.classNum,
                    subjectID = intent.subjectID,
                    isObjective = intent.isObjective,
                    statClassID = intent.statClassID,
                    statSchoolID = intent.statSchoolID,
                    statUnionID = intent.statUnionID,
                    isItemScore = intent.isItemScore
                )

                // isRefresh false lets the homework request use the cache.
                refreshStu(isRefresh = false)
            }

            is CommentStuIntent.InitTemp -> {
                internalState.value = internalState.value.copy(
                    commentMode = intent.commentMode,
                    item = intent.item,
                    schoolID = intent.schoolID,
                    examID = intent.examID,
                    classNum = intent.classNum,
                    subjectID = intent.subjectID,
                    questionNum = intent.questionNum,
                    isObjective = intent.isObjective,
                    sheetDetailID = intent.sheetDetailID,
                    markInfoPointID = intent.markInfoPointID
                )

                refreshStu(isRefresh = false)
            }

            is CommentStuIntent.InitHomework -> {
                internalState.value = internalState.value.copy(
                    commentMode = intent.commentMode,
                    isWhole = intent.isWhole,
                    item = intent.item,
                    homeworkID = intent.homeworkID,
                    scoreMode = intent.scoreMode,
                    classNum = intent.classNum,
                    questionNum = intent.questionNum,
                    isObjective = intent.isObjective,
                    selectType = intent.selectType
                )

                refreshStu(isRefresh = false)
            }

            is CommentStuIntent.ClickStu -> {
                viewModelScope.launch {
                    // The click is ignored if the student is no longer in stuList, e.g. after a
                    // refresh or filter change replaced the list.
                    val stu = stuList.firstOrNull { stu -> stu.studentID == intent.stuID } ?: return@launch
                    stuState.value = stuState.value.copy(
                        stuID = intent.stuID,
                        imgUrls = intent.imgUrls
                    )

                    // Fills the score field from the list entry right away; when the answer
                    // arrives, refreshAnswer overwrites whichever field the current mode uses.
                    editState.value = editState.value.copy(
                        inputScore = stu.score?.scaleNumber() ?: ""
                    )

                    refreshAnswer(
                        studentID = stu.studentID,
                        recordID = stu.hwRecordID,
                        isForced = false
                    )
                }
            }

            is CommentStuIntent.ShowFilter -> {
                filterState.value = filterState.value.copy(
                    isShow = intent.isShow
                )
            }

            is CommentStuIntent.SelectFilter -> {
                filterState.value = filterState.value.copy(
                    cls = intent.item
                )
            }

            is CommentStuIntent.ConfirmFilter -> {
                // Nothing happens when the chosen class equals the one shown, and in that case the
                // dialog stays open.
                val selectClass = filterState.value.cls?.key?.toString()
                if (selectClass != internalState.value.unionClass) {
                    internalState.value = internalState.value.copy(
                        unionClass = filterState.value.cls?.key?.toString()
                    )

                    filterState.value = filterState.value.copy(
                        isShow = false
                    )

                    // Rebuilds the visible list from the full list for the new class and selects
                    // its first student; no answer is fetched here.
                    stuList.clear()
                    stuList.addAll(originStuList.filter { it.classNum == internalState.value.unionClass })
                    stuState.value = stuState.value.copy(
                        stuID = stuList.firstOrNull()?.studentID ?: -1,
                        imgUrls = stuList.firstOrNull()?.sheetUrls
                    )
                }
            }

            is CommentStuIntent.ExpandEdit -> {
                editState.value = editState.value.copy(
                    isExpand = intent.isExpand
                )
            }

            is CommentStuIntent.AddOption -> {
                if (optionAscIIList.size < 8) {
                    optionAscIIList.add(optionAscIIList.last() + 1)
                } else {
                    ToastCompose.showShort(context, "选项最多8个")
                }
            }

            is CommentStuIntent.RemoveOption -> {
                if (optionAscIIList.size > 2) {
                    val last = optionAscIIList[optionAscIIList.lastIndex]
                    optionAscIIList.removeAt(optionAscIIList.lastIndex)

                    if (selectedOptionList.contains(last)) {
                        selectedOptionList.remove(last)
                    }
                } else {
                    ToastCompose.showShort(context, "选项最少2个")
                }
            }

            is CommentStuIntent.SelectOption -> {
                // Same rule as CommentStuSubVM: 0 clears all letters, and a letter removes 0.
                if (selectedOptionList.contains(intent.option)) {
                    selectedOptionList.remove(intent.option)
                } else {
                    if (intent.option == 0) {
                        selectedOptionList.clear()
                    } else {
                        selectedOptionList.remove(0)
                    }
                    selectedOptionList.add(intent.option)
                }
            }

            is CommentStuIntent.InputScore -> {
                editState.value = editState.value.copy(
                    inputScore = intent.value
                )

            }

            is CommentStuIntent.InputPercent -> {
                // Accepts at most one dot, an integer part up to 100 and at most two decimals;
                // anything else keeps the old text. For example, "99.99" passes and "100.123" does
                // not.
                val valueFlittered = intent.value.filter { it.isDigit() || it == '.' }
                val decimalCount = valueFlittered.count { it == '.' }
                val decimalList = valueFlittered.split('.')
                val integerPart = decimalList[0]
                val fractionalPart = if (decimalList.size > 1) decimalList[1] else ""

                if (decimalCount <= 1 && (integerPart.isEmpty() || (integerPart.toIntOrNull()
                        ?: 0) <= 100) && fractionalPart.length <= 2
                ) {
                    editState.value = editState.value.copy(
                        inputPercent = intent.value
                    )

                }
            }

            is CommentStuIntent.SwitchJudgment -> {
                editState.value = editState.value.copy(
                    judgment = intent.judgement
                )
            }

            is CommentStuIntent.ConfirmEdit -> {
                // Submits only when no submission is already loading.
                if (editState.value.loadingState != LoadingState.LOADING) {
                    viewModelScope.launch {
                        confirmEdit()
                    }
                }

            }

            // InitSub belongs to CommentStuSubVM.
            else -> {}
        }
    }

    /**
     * Launches the load and returns at once. commentMode 3 is homework, which also fetches the
     * first student's answer; exams only build the list.
     */
    private fun refreshStu(isRefresh: Boolean) {
        viewModelScope.launch {
            // comment mode 3 is the homework comment
            if (internalState.value.commentMode == 3) {
                refreshHomework(isRefresh)
            } else {
                refreshExam()
            }
        }
    }

    private suspend fun refreshExam() {
        // A positive statID picks the stat endpoint with the stat IDs. Zero or a negative value
        // picks the temp endpoint, keyed by examID, questionNum, sheetDetailID and
        // markInfoPointID. A failed call leaves every list untouched.
        val resp = if (internalState.value.statID > 0) {
            ApiCommentManager.paperCommentDetail(
                statID = internalState.value.statID,
                schoolID = internalState.value.schoolID,
                classType = internalState.value.classType,
                classNum = internalState.value.classNum,
                subjectID = internalState.value.subjectID,
                isObjective = internalState.value.isObjective,
                statClassID = internalState.value.statClassID,
                statSchoolID = internalState.value.statSchoolID,
                statUnionID = internalState.value.statUnionID,
                type = if (internalState.value.isItemScore) 1 else 0
            )
        } else {
            ApiCommentManager.tempPaperCommentDetail(
                examID = internalState.value.examID,
                classNum = internalState.value.classNum,
                questionNum = internalState.value.questionNum,
                subjectID = internalState.value.subjectID,
                sheetDetailID = internalState.value.sheetDetailID,
                markInfoPointID = internalState.value.markInfoPointID,
                type = if (internalState.value.isItemScore) 1 else 0
            )
        }

        if (!resp.isSuccess) {
            return
        }

        // Only the row whose answer text equals this screen's item is used; if none matches, the
        // list stays empty.
        val paperAnswer = resp.data?.questionAnswerVOS?.firstOrNull {
            it?.item == internalState.value.item
        }

        originStuList.clear()
        originStuList.addAll(
            paperAnswer?.studentList?.filterNotNull()?.map {
                // Exam entries have no homework record IDs and at most one sheet URL.
                CommentStuEntity(
                    isObject = internalState.value.isObjective,
                    isComposite = false,
                    hwRecordID = null,
                    hwRecordStudentID = null,
                    extraName = null,
                    studentID = it.studentId ?: -1,
                    studentName = it.studentName.orEmpty(),
                    sheetUrls = it.answerSheetUrl?.let { url -> listOf(url) },
                    classNum = it.classNum ?: "-",
                    score = it.score,
                    answer = internalState.value.item,
                    recognitionStatus = RecognitionStatus.NORMAL,
                )
            }.orEmpty()
        )

        if (internalState.value.isUnion) {
            // Union exams get one filter child per class number, built as a Triple of the index
            // and the class number twice. groupBy keeps first-appearance order, so the default
            // class is the first student's class.
            val groupedStuList = originStuList.groupBy { it.classNum }.entries
                .mapIndexed { idx, item ->
                    Triple(
                        idx,
                        item.key,
                        item.key
                    )
                }

            val unionFilter = FilterEntityV2.genFilter(
                parentID = 5,
                parentName = "选择班级",
                children = groupedStuList
            )
            val defaultCls = unionFilter.children.firstOrNull()
            filterState.value = filterState.value.copy(
                cls = defaultCls,
                classFilter = unionFilter
            )

            internalState.value = internalState.value.copy(
                unionClass = defaultCls?.key?.toString()
            )
        }

        // Only stat-based union exams narrow the visible list to one class; temp exams list every
        // student.
        if (internalState.value.statID > 0 && internalState.value.isUnion) {
            stuList.addAll(
                originStuList.filter { it.classNum == internalState.value.unionClass }
            )
        } else {
            stuList.addAll(
                originStuList
            )
        }

        // proportion arrives as a percentage and is kept as a fraction; for example, 40.0 gives
        // 0.4.
        infoState.value = infoState.value.copy(
            answer = paperAnswer?.item.orEmpty(),
            total = paperAnswer?.total ?: 0,
            proportion = (paperAnswer?.proportion ?: 0.0) / 100,
            isObjective = internalState.value.isObjective
        )
        stuState.value = stuState.value.copy(
            stuID = stuList.firstOrNull()?.studentID ?: -1,
            imgUrls = stuList.firstOrNull()?.sheetUrls
        )
    }

    private suspend fun refreshHomework(isRefresh: Boolean) {
        // With isRefresh false the request reads from the cache; the reload after an edit asks for
        // fresh data. A failed call returns without touching the lists.
        val resp = if (!internalState.value.isWhole) {
            ApiCommentManager.homeworkCommentDetail(
                homeworkID = internalState.value.homeworkID,
                classNum = internalState.value.classNum ?: "",
                isCache = !isRefresh
            )
        } else {
            ApiCommentManager.homeworkCommentDetailV3(
                homeworkID = internalState.value.homeworkID,
                classNum = internalState.value.classNum,
                isCache = !isRefresh
            )
        }

        if (!resp.isSuccess) {
            return
        }

        // Finds the parent question that holds questionNum, then that sub-question. sheetDetailID
        // becomes -1 when the sub-question is missing, and the answer fetch and the edit then send
        // -1.
        val topQuestion = resp.data?.questions?.filterNotNull()?.firstOrNull {
            it.questionObj?.any { it?.questionOrder == internalState.value.questionNum } == true
        }
        val subQuestion = topQuestion?.questionObj?.filterNotNull()?.firstOrNull {
            it.questionOrder == internalState.value.questionNum
        }
        internalState.value = internalState.value.copy(
            sheetDetailID = subQuestion?.sheetDetailId ?: -1L
        )
        val option = subQuestion?.options?.filterNotNull()?.firstOrNull {
            it.item == internalState.value.item
        }
        val stuList = option?.students?.filterNotNull().orEmpty()
        // In whole-class mode a student's ID is hwRecordStudentId, otherwise studentId, with -1
        // for null. distinctBy keeps the first entry per ID: two whole-class students with no
        // hwRecordStudentId both map to -1, and only the first one stays.
        val dataStuList = stuList.map {
            val status =
                RecognitionStatus.entries.firstOrNull { status ->
                    it.recognitionStatus != null && status.id == it.recognitionStatus
                } ?: RecognitionStatus.NORMAL
            CommentStuEntity(
                isObject = internalState.value.isObjective,
                isComposite = false,
                studentID = if (internalState.value.isWhole) it.hwRecordStudentId
                    ?: -1 else it.studentId
                    ?: -1,
                studentName = it.name.orEmpty(),
                hwRecordID = it.hwRecordId,
                hwRecordStudentID = it.hwRecordStudentId,
                extraName = status.homeworkLabel(),
                sheetUrls = it.answerSheetUrl?.split("，")?.filter { it.isNotBlank() },
                classNum = "",
                score = it.actualScore,
                answer = internalState.value.item,
                recognitionStatus = status
            )
        }.distinctBy { it.studentID }
        originStuList.clear()
        originStuList.addAll(dataStuList)
        // this.stuList is the screen list; the local stuList above holds the raw student data.
        this.stuList.clear()
        this.stuList.addAll(
            originStuList
        )

        infoState.value = infoState.value.copy(
            answer = internalState.value.item,
            total = option?.total ?: 0,
            proportion = (option?.proportion ?: 0.0) / 100,
            isObjective = internalState.value.isObjective,
        )
        stuState.value = stuState.value.copy(
            stuID = this.stuList.firstOrNull()?.studentID ?: -1,
            imgUrls = this.stuList.firstOrNull()?.sheetUrls
        )

        // On a forced reload, an empty option sets triggerFinish and skips the answer fetch.
        if (isRefresh) {
            if (this.stuList.isEmpty()) {
                internalState.value = internalState.value.copy(
                    triggerFinish = true
                )
                return
            }
        }

        // Loads the first student's answer. On the initial load with an empty list, this runs with
        // ID -1.
        refreshAnswer(
            studentID = this.stuList.firstOrNull()?.studentID ?: -1,
            recordID = this.stuList.firstOrNull()?.hwRecordID,
            isForced = isRefresh
        )
    }

    private suspend fun refreshAnswer(
        studentID: Int,
        recordID: Long?,
        isForced: Boolean,
    ) {
        // Shared by ClickStu and refreshHomework; with isForced true the cache is skipped.
        editState.value = editState.value.copy(
            loadingState = LoadingState.LOADING
        )

        val resp = ApiCommentManager.homeworkStuAnswer(
            homeworkID = internalState.value.homeworkID,
            sheetDetailID = internalState.value.sheetDetailID,
            studentID = studentID,
            hwRecordID = recordID,
            isCache = !isForced
        )

        if (!resp.isSuccess) {
            editState.value = editState.value.copy(
                loadingState = LoadingState.ERROR.apply { message = resp.msg }
            )
            return
        }

        val optionCount = resp.data?.optionCount ?: 4
        // Same clamp as the single-student model: the count defaults to 4 and is capped at 8, so
        // 12 gives 8.
        val limitedCount = when {
            optionCount > 8 -> 8
            else -> resp.data?.optionCount ?: 4
        }

        optionAscIIList.clear()
        repeat(limitedCount) {
            optionAscIIList.add(65 + it)
        }

        selectedOptionList.clear()
        if (resp.data?.studentAnswer.isNullOrBlank()) {
            selectedOptionList.add(0)
        } else {
            resp.data?.studentAnswer?.forEach {
                selectedOptionList.add(it.code)
            }
        }
        val maxScored = optionAscIIList.maxOrNull() ?: 0
        val maxAnswered = selectedOptionList.maxOrNull() ?: 0

        // Adds codes up to the highest answered one; for example, options A to D with the answer E
        // add 69.
        if (maxAnswered > maxScored) {
            repeat(maxAnswered - maxScored) {
                optionAscIIList.add(maxScored + it + 1)
            }
        }

        val scoreMode = resp.data?.scoreMode
        // Same field choice as the single-student model. A whole-class subjective question in
        // score mode 0 edits a percentage; fill-blank questions or score mode 0 edit a judgement;
        // everything else edits a score.
        if (internalState.value.isWhole && scoreMode == 0 && !internalState.value.isObjective) {
            editState.value = editState.value.copy(
                inputPercent = resp.data?.studentScore?.let { (it * 100).scaleNumber() } ?: ""
            )
        } else {
            if (resp.data?.isFillBlank == 1 || resp.data?.scoreMode == 0) {
                editState.value = editState.value.copy(
                    judgment = resp.data?.studentScore?.let { BigDecimal(it) }
                )
            } else {
                editState.value = editState.value.copy(
                    inputScore = resp.data?.studentScore?.scaleNumber() ?: ""
                )
            }
        }

        // The answer is cached only when data is present; a success without data ends in ERROR.
        resp.data?.apply {
            answerMap[studentID] = this
            editState.value = editState.value.copy(
                loadingState = LoadingState.IDLE
            )
        } ?: run {
            editState.value = editState.value.copy(
                loadingState = LoadingState.ERROR
            )
        }
    }

    private suspend fun confirmEdit() {
        editState.value = editState.value.copy(
            loadingState = LoadingState.LOADING
        )
        // The target is the student whose ID stuState holds; if no listed student has that ID, the
        // edit stops.
        val stuIdx = stuList.indexOfFirst { it.studentID == stuState.value.stuID }

        if (stuIdx < 0) {
            ToastCompose.showErrorShort(context, "学生不正确")
            editState.value = editState.value.copy(
                loadingState = LoadingState.IDLE
            )
            return
        }

        val stu = stuList[stuIdx]
        // The student's answer must already be fetched, because it supplies totalScore. A student
        // selected through ConfirmFilter has an entry only if it was fetched earlier.
        val answerData = answerMap[stu.studentID] ?: run {
            ToastCompose.showErrorShort(context, "无法获取答题信息")
            editState.value = editState.value.copy(
                loadingState = LoadingState.IDLE
            )
            return
        }

        // Builds the value to send with the same rules as CommentStuSubVM: the option letters, a
        // validated score, a percentage turned into a four-place fraction, or the judgement.
        val score = if (internalState.value.isObjective) {
            selectedOptionList.filter { it != 0 }.sorted().joinToString("") { Char(it).toString() }
        } else {
            if (internalState.value.scoreMode != 0) {
                val score = editState.value.inputScore.toDoubleOrNull()
                if (score == null) {
                    ToastCompose.showErrorShort(context, "分数格式不正确")
                    editState.value = editState.value.copy(
                        loadingState = LoadingState.IDLE,
                        inputScore = stu.score?.scaleNumber() ?: ""
                    )
                    return
                } else if (score.decimalCount() > 1) {
                    ToastCompose.showErrorShort(context, "只支持1位小数")
                    editState.value = editState.value.copy(
                        loadingState = LoadingState.IDLE,
                        inputScore = stu.score?.scaleNumber() ?: ""
                    )
                    return
                } else if (score < 0 || score > (answerData.totalScore ?: 0.0)) {
                    ToastCompose.showErrorShort(
                        context,
                        "分数必须在 0 ~ ${(answerData.totalScore ?: 0.0).scaleNumber()} 之间"
                    )
                    editState.value = editState.value.copy(
                        loadingState = LoadingState.IDLE,
                        inputScore = stu.score?.scaleNumber() ?: ""
                    )
                    return
                }
                score.toString()
            } else {
                if (internalState.value.isWhole) {
                    val percent = editState.value.inputPercent.toDoubleOrNull() ?: -1.0
                    if (percent < 0 || percent > 100) {
                        ToastCompose.showErrorShort(context, "正确率输入有误")
                        editState.value = editState.value.copy(
                            loadingState = LoadingState.IDLE,
                            inputScore = stu.score?.scaleNumber() ?: ""
                        )
                        return
                    }
                    BigDecimal(percent.toString()).divide(
                        BigDecimal(100), 4, RoundingMode.DOWN
                    ).toDouble()
                        .toString()
                } else {
                    editState.value.judgment?.toString() ?: run {
                        ToastCompose.showErrorShort(context, "请选择判定结果")
                        editState.value = editState.value.copy(
                            loadingState = LoadingState.IDLE
                        )
                        return
                    }
                }
            }
        }

        // Whole-class edits send stuState's ID as hwRecordStudentId. That ID fits because
        // whole-class list IDs are hwRecordStudentIds.
        val resp = if (internalState.value.isWhole) {
            ApiLibHomeworkImpl.editAnswerWhole(
                listOf(
                    EditAnswerWholeParam(
                        answerOrScore = score,
                        compositionAnswer = null,
                        hwId = internalState.value.homeworkID,
                        hwRecordStudentId = stuState.value.stuID,
                        selectType = internalState.value.selectType,
                        sheetDetailId = internalState.value.sheetDetailID
                    )
                )
            )
        } else {
            ApiCommentManager.editAnswer(
                homeworkID = internalState.value.homeworkID,
                sheetDetailID = internalState.value.sheetDetailID,
                studentID = stuState.value.stuID,
                answer = score
            )
        }
        if (ClientUtil.isDebug()) {
            Log.i("CommentWTF", score)
        }

        // After the local update, refreshStu(isRefresh = true) reloads the list. For homework,
        // that rebuilds stuList from the server and sets triggerFinish if the option has no
        // students left.
        if (resp.isSuccess) {
            if (internalState.value.isObjective) {
                answerMap[stu.studentID] = answerData.copy(
                    studentAnswer = score
                )
            } else {
                if (internalState.value.scoreMode == 0) {
                    if (internalState.value.isWhole) {
                        answerMap[stu.studentID] = answerData.copy(
                            studentScore = score.toDoubleOrNull()
                        )
                    } else {
                        answerMap[stu.studentID] = answerData.copy(
                            studentScore = editState.value.judgment?.toDouble()
                        )
                    }
                } else {
                    // For any score mode other than 0, the list entry is replaced in place at the
                    // index found above.
                    stuList[stuIdx] = stu.copy(
                        score = editState.value.inputScore.toDoubleOrNull()
                    )
                }
            }

            ToastCompose.showSuccessShort(context, "修改成功！")

            editState.value = editState.value.copy(
                loadingState = LoadingState.SUCCESS,
                isExpand = false
            )

            refreshStu(isRefresh = true)
        } else {
            ToastCompose.showErrorShort(context, resp.msg ?: "修改失败，请重试")
            editState.value = editState.value.copy(
                loadingState = LoadingState.IDLE
            )
        }
    }
}
