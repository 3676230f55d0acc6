/*
 * Backs a screen that lists the students under one answer item of a question and lets a teacher
 * re-grade the selected student. dispatch handles every UI intent: the three Init intents copy
 * their parameters into internalState and call refreshStu, which loads students through
 * ApiCommentManager's exam or homework endpoints into originStuList and the visible stuList, then
 * selects the first student. In homework mode, and on each ClickStu, refreshAnswer fetches that
 * student's answer, caches it in answerMap and resets the option buttons, the selection and the
 * score inputs from it. ConfirmEdit runs confirmEdit, which needs the selected student to be in
 * stuList with an answerMap entry; it validates the input for the question type, submits it and
 * reloads the list. editState.loadingState is shared by the answer load and the save, and it
 * blocks repeated saves.
 */
package com.jalrenex.report.vm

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
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.math.RoundingMode

class CommentStuVM(app: Application) : ComposeViewModel(app) {

    /**
     * Holds the parameters copied in by the Init intents, plus values derived later: sheetDetailID
     * from the homework response, unionClass from the class filter, and isEmptyVisible after a
     * refresh finds no students.
     */
    val internalState = MutableStateFlow(CommentStuUiState.InternalState())

    /**
     * State of the class filter sheet: whether it is shown, the tree that refreshExam builds for
     * union classes, and the pending choice that ConfirmFilter applies.
     */
    val filterState = MutableStateFlow(CommentStuUiState.FilterState())

    /**
     * Header figures for the answer item. The loaders divide proportion by 100, so 37.5 from the
     * server is stored as 0.375.
     */
    val infoState = MutableStateFlow(CommentStuUiState.InfoState())

    /**
     * The selected student. stuID is -1 when no student is selected, and imgUrlList holds that
     * student's answer sheet images.
     */
    val stuState = MutableStateFlow(CommentStuUiState.StuState())

    /**
     * Full student list from the last load. ConfirmFilter narrows it by class without sending a
     * new request.
     */
    private val originStuList = mutableListOf<CommentStuEntity>()

    /**
     * Students shown on screen, kept in a Compose snapshot list so the UI recomposes when it
     * changes. confirmEdit looks up the selected student here by stuID.
     */
    val stuList = mutableStateListOf<CommentStuEntity>()

    /**
     * Holds the edit panel inputs (score, percent, judgment), its expanded flag, and a
     * loadingState that blocks a second ConfirmEdit while a load or save is running.
     */
    val editState = MutableStateFlow(CommentStuUiState.EditState())

    /**
     * Answer details per student ID, filled by refreshAnswer. confirmEdit refuses to save for a
     * student with no entry here.
     */
    val answerMap = mutableStateMapOf<Int, HomeworkCommentAnswerData>()

    /**
     * Character codes of the option buttons, starting at 0x41 ('A'). confirmEdit turns the
     * selected codes back into letters with Char. refreshAnswer rebuilds this list, and AddOption
     * and RemoveOption keep its size between 2 and 8.
     */
    val optionAscIIList = mutableStateListOf<Int>(0x41, 0x42, 0x43, 0x44)

    /**
     * Codes of the options selected for the student. The value 0 is exclusive: SelectOption clears
     * every other code when 0 is picked, and drops 0 when any letter is picked.
     */
    val selectedOptionList = mutableStateListOf<Int>()


    override fun onCleared() {
        // Calls ApiCommentManager.clearComment when this ViewModel is destroyed, before the base
        // class cleanup runs.
        ApiCommentManager.clearComment()
        super.onCleared()
    }


    fun dispatch(intent: CommentStuIntent) {
        when (intent) {
            is CommentStuIntent.Init -> {
                // Exam entry. refreshExam calls paperCommentDetail with these statistics IDs when
                // statID is above 0.
                internalState.value =
                    internalState.value.copy(
                        commentMode = intent.commentMode,
                        item = intent.item,
                        statID = intent.statID,
                        schoolID = intent.schoolID,
                        classType = intent.classType,
                        classNum = intent.classNum,
                        subjectID = intent.subjectID,
                        isObjective = intent.isObjective,
                        isUnion = intent.isUnion,
                        statClassID = intent.statClassID,
                        statSchoolID = intent.statSchoolID,
                        statUnionID = intent.statUnionID,
                        isItemScore = intent.isItemScore
                    )
                refreshStu()
            }

            is CommentStuIntent.InitTemp -> {
                // Temporary exam entry. Sets examID, questionNum, sheetDetailID and
                // markInfoPointID, which refreshExam sends to tempPaperCommentDetail when statID
                // is not above 0.
                internalState.value =
                    internalState.value.copy(
                        commentMode = intent.commentMode,
                        item = intent.item,
                        schoolID = intent.schoolID,
                        examID = intent.examID,
                        classNum = intent.classNum,
                        subjectID = intent.subjectID,
                        isObjective = intent.isObjective,
                        questionNum = intent.questionNum,
                        sheetDetailID = intent.sheetDetailID,
                        markInfoPointID = intent.markInfoPointID
                    )
                refreshStu()
            }

            is CommentStuIntent.InitHomework -> {
                // Homework entry. refreshStu routes to refreshHomework only when commentMode is 3.
                // isWhole then selects the V3 list endpoint and the editAnswerWhole save path,
                // while scoreMode picks the validation branch and selectType becomes the saved
                // option count.
                internalState.value =
                    internalState.value.copy(
                        commentMode = intent.commentMode,
                        item = intent.item,
                        homeworkID = intent.homeworkID,
                        classNum = intent.classNum,
                        isObjective = intent.isObjective,
                        isWhole = intent.isWhole,
                        questionNum = intent.questionNum,
                        scoreMode = intent.scoreMode,
                        selectType = intent.selectType
                    )
                refreshStu()
            }

            is CommentStuIntent.ClickStu ->
                viewModelScope.launch {
                    // The click is ignored if the student is no longer in stuList. This can happen
                    // when the click arrives after a refresh has replaced the list.
                    val entity = stuList.firstOrNull { it.stuID == intent.stuID } ?: return@launch
                    // The selection and the score box are set from the cached entity first.
                    // refreshAnswer then reloads the answer and may overwrite inputScore,
                    // inputPercent or judgment from the server data.
                    stuState.value = stuState.value.copy(stuID = intent.stuID, imgUrlList = intent.imgUrls)
                    editState.value = editState.value.copy(
                        inputScore = entity.score?.scaleNumber() ?: ""
                    )
                    refreshAnswer(studentID = entity.stuID, recordID = entity.recordID, isForced = false)
                }

            is CommentStuIntent.ShowFilter ->
                filterState.value = filterState.value.copy(isShow = intent.isShow)

            is CommentStuIntent.SelectFilter -> filterState.value =
                filterState.value.copy(cls = intent.item)

            is CommentStuIntent.ConfirmFilter -> {
                // Confirming the class that is already applied does nothing, which also leaves the
                // sheet open.
                if (filterState.value.cls?.key?.toString() != internalState.value.unionClass) {
                    internalState.value = internalState.value.copy(unionClass = filterState.value.cls?.key?.toString())
                    filterState.value = filterState.value.copy(isShow = false)
                    stuList.clear()
                    // The visible list is rebuilt from originStuList with no network call. The
                    // first student of the chosen class becomes selected (or -1 if there is none),
                    // and no answer is reloaded here.
                    stuList.addAll(
                        originStuList.filter { item -> item.classNum == internalState.value.unionClass }
                    )
                    stuState.value = stuState.value.copy(
                        stuID = stuList.firstOrNull()?.stuID ?: -1,
                        imgUrlList = stuList.firstOrNull()?.sheetUrls
                    )
                }
            }

            is CommentStuIntent.ExpandEdit -> editState.value =
                editState.value.copy(isExpandEdit = intent.isExpand)

            is CommentStuIntent.AddOption -> {
                // Appends the code after the last one, so A–D becomes A–E (0x45). The list is
                // capped at 8 entries.
                if (optionAscIIList.size < 8) {
                    val lastOption = optionAscIIList.last()
                    optionAscIIList.add(lastOption + 1)
                } else {
                    ToastCompose.showShort(application, "选项最多8个")
                }
            }

            is CommentStuIntent.RemoveOption -> {
                // At least two options are kept. Removing the last letter also drops it from the
                // selection, so no selected code is left without a button.
                if (optionAscIIList.size <= 2) {
                    ToastCompose.showShort(application, "选项最少2个")
                } else {
                    val option = optionAscIIList[optionAscIIList.lastIndex]
                    optionAscIIList.removeAt(optionAscIIList.lastIndex)
                    if (selectedOptionList.contains(option)) {
                        selectedOptionList.remove(option)
                    }
                }
            }

            is CommentStuIntent.SelectOption -> {
                // Tapping a selected option deselects it. For example, with selection [0], picking
                // 0x42 drops 0 and gives [0x42]; picking 0 afterwards clears the selection back to
                // [0].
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

            is CommentStuIntent.InputScore -> editState.value =
                editState.value.copy(inputScore = intent.value)

            is CommentStuIntent.InputPercent -> {
                // Validation runs on a copy with every character except digits and dots stripped
                // out.
                val filterValue = intent.value
                    .filter { it.isDigit() || it == '.' }

                // Splitting "85.5" gives intDigit "85" and floatDigit "5". "85" has no second
                // part, so floatDigit is empty.
                val digitList = filterValue.split('.')

                // Input is accepted only with at most one dot, an integer part of 100 or less (an
                // empty or unparseable one counts as 0) and at most two decimals. "100.5" passes,
                // while "101" and "12.345" are rejected and leave inputPercent unchanged.
                val intDigit = digitList[0]
                val floatDigit = if (digitList.size > 1)
                    digitList[1]
                else
                    ""

                // 判断格式是否正确
                if (
                    filterValue.count { it == '.' } <= 1
                    && (intDigit.isEmpty() || intDigit.toIntOrNull()?:0 <= 100)
                    && floatDigit.length <= 2
                ) {
                    // 赋值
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
                // A ConfirmEdit that arrives while loadingState is LOADING (an answer load or a
                // save in flight) is dropped, so one tap cannot submit twice.
                if (editState.value.loadingState != LoadingState.LOADING)
                    viewModelScope.launch { confirmEdit() }
            }
        }
    }


    private fun refreshStu(isRefresh: Boolean = false) {
        // Each call runs in its own coroutine, so refreshStu returns before the load finishes.
        // isRefresh is passed on only to the homework path.
        viewModelScope.launch {
            when (internalState.value.commentMode) {
                // 作业点评
                3 -> refreshHomework(isRefresh)
                else -> refreshExam()
            }
        }
    }

    private suspend fun refreshExam() {
        // A statID above 0 selects the statistics endpoint; otherwise the temporary endpoint is
        // used. Both send isItemScore as 1 or 0.
        val response = if (internalState.value.statID > 0)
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
                isItemScore = if (internalState.value.isItemScore) 1 else 0
            )
        else
            ApiCommentManager.tempPaperCommentDetail(
                examID = internalState.value.examID,
                classNum = internalState.value.classNum,
                questionNum = internalState.value.questionNum,
                subjectID = internalState.value.subjectID,
                sheetDetailID = internalState.value.sheetDetailID,
                markInfoPointID = internalState.value.markInfoPointID,
                isItemScore = if (internalState.value.isItemScore) 1 else 0
            )

        // On failure the existing lists and states stay as they were.
        if (!response.isSuccess) return

        // Only the answer group whose item matches the requested one is used. If none matches, no
        // students are loaded.
        val qaData = response.data
            ?.questionAnswerVOS
            ?.firstOrNull { qa -> qa?.item == internalState.value.item }

        originStuList.clear()
        // Exam students have no record ID (-1) and at most one sheet image. A missing ID becomes
        // -1 and a missing class number becomes "-".
        qaData
            ?.studentList
            ?.filterNotNull()
            ?.also { originStuList.addAll(it.map { stu ->
                CommentStuEntity(
                    isObjective = internalState.value.isObjective,
                    recordID = -1,
                    stuID = stu.studentId?:-1,
                    stuName = stu.studentName?:"",
                    recognitionLabel = null,
                    sheetUrls = stu.answerSheetUrl?.let { listOf(it) },
                    classNum = stu.classNum?:"-",
                    score = stu.score,
                    recognitionStatus = RecognitionStatus.NORMAL
                ) })
            }

        // 合班添加筛选
        if (internalState.value.isUnion) {
            // The distinct class numbers of the loaded students, in first-seen order, become the
            // children of the filter tree, each passed as a Triple of its index and the class
            // number twice.
            val clsList = originStuList
                .groupBy { stuList -> stuList.classNum }
                .keys
                .mapIndexed { i, s -> Triple(i, s, s) }

            val topRoot = FilterEntityV2.genFilter(
                filterKey = 5,
                filterName = "选择班级",
                childList = clsList
            )

            // The first class is preselected and its key is copied to unionClass, which the list
            // filter below compares with each student's classNum.
            filterState.value = filterState.value.copy(
                clsRoot = topRoot,
                cls = topRoot.children.firstOrNull()
            )

            internalState.value = internalState.value.copy(
                unionClass = filterState.value.cls?.key?.toString()
            )
        }

        // 数据展示列表
        if (internalState.value.statID > 0 && internalState.value.isUnion) {
            // Only statistics-based union loads are narrowed to one class. All other loads add
            // every loaded student to stuList.
            stuList.addAll(originStuList.filter { it.classNum == internalState.value.unionClass })
        } else {
            stuList.addAll(originStuList)
        }

        infoState.value = infoState.value.copy(
            item = qaData?.item?:"",
            total = qaData?.total?:0,
            proportion = (qaData?.proportion?:0.0).div(100.0),
            isObjective = internalState.value.isObjective,
        )

        // The first visible student is selected. The exam path does not call refreshAnswer here,
        // so in exam mode answerMap is filled only through ClickStu.
        stuState.value = stuState.value.copy(
            stuID = stuList.firstOrNull()?.stuID?:-1,
            imgUrlList = stuList.firstOrNull()?.sheetUrls
        )
    }

    private suspend fun refreshHomework(isRefresh: Boolean) {
        // isWhole picks the V3 endpoint. Both endpoints receive !isRefresh as the third argument,
        // so the reload after a save passes false.
        val response =
            if (!internalState.value.isWhole)
                ApiCommentManager.homeworkCommentDetail(
                    internalState.value.homeworkID,
                    internalState.value.classNum,
                    !isRefresh
                )
            else
                ApiCommentManager.homeworkCommentDetailV3(
                    internalState.value.homeworkID,
                    internalState.value.classNum,
                    !isRefresh
                )

        if (!response.isSuccess)
            return

        // Finds the question group containing a sub-question whose order equals questionNum, then
        // picks out that sub-question.
        val quesObj = response.data
            ?.questions
            ?.filterNotNull()
            ?.firstOrNull { obj ->
                obj.questionObj
                    ?.any { queStu -> queStu?.questionOrder == internalState.value.questionNum } == true
            }

        val quesSub = quesObj?.questionObj
            ?.filterNotNull()
            ?.firstOrNull { it.questionOrder == internalState.value.questionNum }

        // The matched sub-question's sheetDetailId (-1 if none) is sent by refreshAnswer and by
        // both save calls, so it has to be set before refreshAnswer runs below.
        internalState.value = internalState.value.copy(sheetDetailID = quesSub?.sheetDetailId?:-1)

        // Within the sub-question, only the option whose item matches the requested one supplies
        // the students and the total.
        val option = quesSub
            ?.options
            ?.filterNotNull()
            ?.firstOrNull { it.item == internalState.value.item }

        val stuList = option
            ?.students
            ?.filterNotNull()
            ?: emptyList()

        // recognitionStatus is matched to a RecognitionStatus entry by id. Null or unknown ids
        // fall back to NORMAL.
        val comStuList = stuList.map { stu ->
            val recognition = RecognitionStatus.entries
                .firstOrNull {
                    stu.recognitionStatus != null && it.id == stu.recognitionStatus
                } ?: RecognitionStatus.NORMAL

            // In whole mode stuID is the record-student ID, which confirmEdit later sends as
            // recordStudentId; otherwise it is the student ID. Sheet URLs are split on a
            // full-width comma and blank parts are dropped, so "a，，b" gives [a, b].
            CommentStuEntity(
                isObjective = internalState.value.isObjective,
                recordID = stu.hwRecordId?:-1,
                stuID = if (internalState.value.isWhole)
                            stu.hwRecordStudentId ?: -1
                        else
                            stu.studentId?:-1,
                stuName = stu.name?:"",
                sheetUrls = stu.answerSheetUrl
                    ?.split("，")
                    ?.filter { url -> url.isNotBlank() },
                classNum = "",
                score = stu.actualScore,
                recognitionLabel = recognition.homeworkLabel(),
                recognitionStatus = recognition
            )
        }.distinctBy { com -> com.stuID }

        // The distinctBy above keeps the first entry for each stuID. Students whose ID was missing
        // all share -1, so only the first of them remains.
        originStuList.clear()
        originStuList.addAll(comStuList)

        // Unlike the exam path, the visible list is cleared first, so it is fully replaced by the
        // new load.
        this.stuList.clear()
        this.stuList.addAll(originStuList)

        infoState.value = infoState.value.copy(
            item = internalState.value.item,
            total = option?.total?:0,
            proportion = (option?.proportion?:0.0).div(100.0),
            isObjective = internalState.value.isObjective
        )

        stuState.value = stuState.value.copy(
            stuID = this.stuList.firstOrNull()?.stuID?:-1,
            imgUrlList = this.stuList.firstOrNull()?.sheetUrls
        )

        // 刷新后列表为空：开启空状态显示
        if (isRefresh && stuList.isEmpty()) {
            // When a post-save refresh finds no students, the empty view is shown and no answer is
            // requested. On a first load, an empty list still reaches refreshAnswer with studentID
            // -1.
            internalState.value = internalState.value.copy(isEmptyVisible = true)
            return
        }

        // 默认选择列表第一个学生
        refreshAnswer(
            studentID = this.stuList.firstOrNull()?.stuID?:-1,
            recordID = this.stuList.firstOrNull()?.recordID,
            isForced = isRefresh
        )
    }

    /**
     * Loads one student's answer, caches it in answerMap and resets the edit panel from it.
     * isForced is true after a save, which makes the request send isLoop false.
     */
    private suspend fun refreshAnswer(studentID: Int, recordID: Int?, isForced: Boolean) {
        // 加载中
        editState.value = editState.value.copy(loadingState = LoadingState.LOADING)

        val response =
            ApiCommentManager.homeworkStuAnswer(
                homeworkID = internalState.value.homeworkID,
                sheetDetailID = internalState.value.sheetDetailID,
                studentID = studentID,
                recordID = recordID,
                isLoop = !isForced
            )

        // 加载失败
        if (!response.isSuccess) {
            editState.value =
                editState.value.copy(loadingState = LoadingState.ERROR.also { it.message = response.msg })
            return
        }

        val responseData = response.data

        // optionCount defaults to 4 and is capped at 8. The option list is rebuilt upward from
        // 0x41, so an optionCount of 6 gives A–F.
        val assignMax = responseData?.optionCount ?: 4
        val optionMaxSize = if (assignMax > 8) 8 else assignMax
        optionAscIIList.clear()
        optionAscIIList.let { option ->
            repeat(optionMaxSize) { i ->
                option.add(0x41 + i)
            }
        }

        // 初始化当前选择项
        selectedOptionList.clear()
        selectedOptionList.apply {
            // Each character of studentAnswer becomes its code, so "AC" gives [0x41, 0x43]. A null
            // or blank answer selects 0 instead.
            responseData?.studentAnswer
                ?.takeIf { it.isNotBlank() }
                ?.toList()
                ?.forEach { ans -> add(ans.code) }
                ?: add(0)
        }

        // 末尾选择项可能超过了原始最大值
        val max = optionAscIIList.maxOrNull() ?: 0
        // A saved answer may use a letter beyond the rebuilt range. For example, with A–D (max
        // 0x44) and answer "F" (0x46), 0x45 and 0x46 are appended so every selected code has a
        // button.
        val selectedMax = selectedOptionList.maxOrNull() ?: 0
        if (selectedMax > max)
            repeat(selectedMax - max) {
                optionAscIIList.add(max + 1 + it)
            }

        // 切换选中学生需要刷新分数和正确率
        when {
            // In whole mode, subjective questions whose response has scoreMode 0 edit a
            // percentage: studentScore 0.85 becomes 85.0 before scaleNumber formats it. This
            // branch reads scoreMode from the response, while confirmEdit reads it from
            // internalState.
            internalState.value.isWhole && responseData?.scoreMode == 0 && !internalState.value.isObjective ->
                editState.value = editState.value.copy(inputPercent = responseData.studentScore?.times(100)?.scaleNumber() ?: "")
            // With a null response both tests are true (null is neither 1 nor 0), so inputScore is
            // cleared to an empty string.
            responseData?.isFillBlank != 1 && responseData?.scoreMode != 0 ->
                editState.value = editState.value.copy(inputScore = responseData?.studentScore?.scaleNumber() ?: "")
            else -> {
                // Fill-blank answers, and answers whose response has scoreMode 0 and that don't
                // take the percentage branch, set judgment to the score as a BigDecimal, or to
                // null when there is no score.
                editState.value = editState.value.copy(judgment = response.data?.studentScore?.let { BigDecimal(it) })
            }
        }

        // 加载成功
        if (responseData != null) {
            // The answer is cached under the same ID that confirmEdit looks up for the selected
            // student, and that entry is what allows a save to proceed.
            answerMap[studentID] = responseData
            editState.value = editState.value.copy(loadingState = LoadingState.IDLE)
        } else {
            // A successful call with no data still ends in ERROR, and nothing is cached for this
            // student.
            editState.value = editState.value.copy(loadingState = LoadingState.ERROR)
        }
    }

    /**
     * Validates the edit for the selected student, submits it, updates the local copy on success
     * and then reloads. Every early exit sets loadingState back to IDLE so that ConfirmEdit is
     * accepted again.
     */
    private suspend fun confirmEdit() {
        editState.value = editState.value.copy(loadingState = LoadingState.LOADING)

        // The selected student must still be in the visible list and have an answer cached in
        // answerMap. If either is missing, a toast is shown and nothing is sent.
        val stuIndex =
            stuList.indexOfFirst { it.stuID == stuState.value.stuID  }
        if (stuIndex < 0) {
            ToastCompose.showErrorShort(application, "学生不正确")
            editState.value = editState.value.copy(loadingState = LoadingState.IDLE)
            return
        }


        val stu = stuList[stuIndex]

        val answer = answerMap[stu.stuID]
        if (answer == null) {
            ToastCompose.showErrorShort(application, "无法获取答题信息")
            editState.value = editState.value.copy(loadingState = LoadingState.IDLE)
            return
        }

        // Objective answers are sent as the selected letters in code order, so selection [0x43,
        // 0x41] is sent as "AC".
        val editScore =
            when {
                // 客观题判分获取字母
                internalState.value.isObjective ->
                    selectedOptionList.sorted().joinToString("") { Char(it).toString() }

                // 主观题自定义学生填分或者选择正确错误
                else ->
                    when {
                        // 填分
                        internalState.value.scoreMode != 0 -> {
                            // In score mode the text must parse, have at most one decimal and lie
                            // between 0 and the question's totalScore (0 when missing). With
                            // totalScore 5, "4.5" is sent as "4.5" and "5.5" is rejected. Each
                            // rejection restores inputScore from the student's cached score.
                            val score = editState.value.inputScore.toDoubleOrNull()
                            if (score == null) {
                                ToastCompose.showErrorShort(application, "分数格式不正确")
                                editState.value = editState.value.copy(
                                    inputScore = stu.score?.scaleNumber() ?: "",
                                    loadingState = LoadingState.IDLE
                                )
                                return
                            }
                            // 分数只支持一位小数
                            if (score.decimalCount() > 1) {
                                ToastCompose.showErrorShort(application, "只支持1位小数")
                                editState.value = editState.value.copy(
                                    inputScore = stu.score?.scaleNumber() ?: "",
                                    loadingState = LoadingState.IDLE
                                )
                                return
                            }
                            // 分数判断[ 0 ~ 题目分值 ]
                            val totalScore = answer.totalScore
                            if (score < 0.0 || score > (totalScore?:0.0)) {
                                ToastCompose.showErrorShort(application, "分数必须在 0 ~ ${(totalScore ?: 0.0).scaleNumber()} 之间")
                                editState.value = editState.value.copy(
                                    inputScore = stu.score?.scaleNumber() ?: "",
                                    loadingState = LoadingState.IDLE
                                )
                                return
                            }
                            score.toString()
                        }

                        // 计算正确率
                        internalState.value.isWhole -> {
                            // In percent mode, unparseable text counts as -1 and fails the range
                            // check. 87.5 is divided by 100 to four places with rounding down,
                            // giving 0.875, which is sent as "0.875"; 33.33333 gives 0.3333.
                            val percent = editState.value.inputPercent.toDoubleOrNull() ?: -1.0
                            // 正确率必须[ 0 ~ 100 ]
                            if (percent < 0.0 || percent > 100.0) {
                                ToastCompose.showErrorShort(application, "正确率输入有误")
                                editState.value = editState.value.copy(
                                    inputScore = stu.score?.scaleNumber() ?: "",
                                    loadingState = LoadingState.IDLE
                                )
                                return
                            }
                            val result = BigDecimal(percent.toString())
                                .divide(100.toBigDecimal(), 4, RoundingMode.DOWN)
                                .toDouble()
                            result.toString()
                        }

                        // 自定义学生选择正确错误
                        else -> editState.value.judgment?.toString() ?: run {
                            // In judgment mode the selected judgment is sent as a string. If none
                            // is chosen, the save stops here.
                            ToastCompose.showErrorShort(application, "请选择正确或错误")
                            editState.value = editState.value.copy(loadingState = LoadingState.IDLE)
                            return
                        }
                    }
            }

        if (ClientUtil.isDebug())
            Log.i("CommentWTF", editScore)

        val response =
            if (internalState.value.isWhole) {
                // Whole mode sends a single-item batch keyed by the record-student ID, with
                // selectType as optionCount. The other path sends the student ID directly.
                ApiLibHomeworkImpl.editAnswerWhole(
                    listOf(
                        EditAnswerWholeParam(
                            score = editScore,
                            isAdd = null,
                            homeworkId = internalState.value.homeworkID,
                            recordStudentId = stuState.value.stuID,
                            optionCount = internalState.value.selectType,
                            sheetDetailID = internalState.value.sheetDetailID
                        )
                    )
                )
            } else {
                ApiCommentManager.editAnswer(
                    homeworkID = internalState.value.homeworkID,
                    sheetDetailID = internalState.value.sheetDetailID,
                    studentID = stuState.value.stuID,
                    score = editScore
                )
            }

        if (response.isSuccess) {
            // The local copy changes before the reload. Objective edits replace the cached
            // studentAnswer, score mode replaces the student's score in stuList, and percent or
            // judgment edits replace the cached studentScore.
            when {
                internalState.value.isObjective ->
                    answerMap[stu.stuID] = answer.copy(studentAnswer = editScore)
                else ->
                    when {
                        internalState.value.scoreMode != 0 ->
                            stuList[stuIndex] =
                                stu.copy(score = editState.value.inputScore.toDoubleOrNull())
                        internalState.value.isWhole -> {
                            answerMap[stu.stuID] =
                                answer.copy(studentScore = editScore.toDoubleOrNull())
                        }
                        else -> {
                            answerMap[stu.stuID] =
                                answer.copy(studentScore = editState.value.judgment?.toDouble())
                        }
                    }
            }

            ToastCompose.showSuccessShort(application, "修改成功！")
            // SUCCESS is set and the editor collapsed before refreshStu runs. In homework mode,
            // unless the reload finds no students, the forced reload runs refreshAnswer again,
            // which sets loadingState to LOADING and then to IDLE or ERROR.
            editState.value = editState.value.copy(loadingState = LoadingState.SUCCESS, isExpandEdit = false)

            refreshStu(isRefresh = true)
        } else {
            // On failure the server message is shown when present, and the edit inputs stay as
            // typed.
            ToastCompose.showErrorShort(application, response.msg ?: "修改失败，请重试")
            editState.value = editState.value.copy(loadingState = LoadingState.IDLE)
        }
    }


}
