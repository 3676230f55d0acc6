/*
 * Drives the edit panel for one student's answer to one homework or exam question. InitSub stores
 * the question context and the student. For homework (commentMode 3) it fetches the stored answer,
 * which sets the option letters, the selected options and the score, percent or judgement field;
 * for exams these values are copied from the student entity. The option and input intents edit
 * that state, and ConfirmEdit validates it by question type and score mode, submits it, and on
 * success updates currentAnswer or currentStu.
 */
package com.jalrenex.report.vm.comment

import androidx.compose.runtime.compositionLocalOf
import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.bean.BaseData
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
val LocalCommentStuSubVM = compositionLocalOf<CommentStuSubVM> {
    error("no provides")
}

class CommentStuSubVM(application: Application) : ComposeViewModel(application) {

    /** 内部状态维护流 */
    val internalState = MutableStateFlow(CommentStuUiState.LiteState())

    /** 交互组件状态流 */
    val editState = MutableStateFlow(CommentStuUiState.EditState())

    /** 学生信息 */
    val currentStu = MutableStateFlow<CommentStuEntity?>(null)

    /** 作答信息 */
    val currentAnswer = MutableStateFlow<HomeworkCommentAnswerData?>(null)

    /** 当前选项集 */
    val optionAscIIList = mutableStateListOf(65, 66, 67, 68)

    /** 当前选中的选项 */
    val selectedOptionList = mutableStateListOf<Int>()

    override fun onCleared() {
        ApiCommentManager.clearComment()
        super.onCleared()
    }

    fun dispatch(intent: CommentStuIntent) {
        when (intent) {
            is CommentStuIntent.InitSub -> {
                viewModelScope.launch {
                    internalState.value = internalState.value.copy(
                        commentMode = intent.commentMode,
                        homeworkID = intent.homeworkID,
                        sheetDetailID = intent.sheetDetailID,
                        scoreMode = intent.scoreMode,
                        isWhole = intent.isWhole,
                        isObjective = intent.isObjective,
                        selectType = intent.selectType,
                    )
                    // Set before the fetch. refreshHomeworkAnswer reads only the IDs passed in,
                    // while confirmEdit later reads this student.
                    currentStu.value = intent.student
                    if (intent.commentMode == 3) {
                        currentStu.value?.let {
                            // A null student skips the fetch and leaves editState as it was.
                            refreshHomeworkAnswer(it.studentID, it.hwRecordID, true)
                        }
                    } else {
                        refreshExamAnswer()
                    }
                }
            }

            is CommentStuIntent.ExpandEdit -> {
                editState.value = editState.value.copy(
                    isExpand = intent.isExpand
                )
            }

            is CommentStuIntent.AddOption -> {
                // Options are consecutive character codes, so adding one appends the next letter,
                // up to eight (A to H).
                if (optionAscIIList.size < 8) {
                    optionAscIIList.add(optionAscIIList.last() + 1)
                } else {
                    ToastCompose.showShort(getApplication(), "选项最多8个")
                }
            }

            is CommentStuIntent.RemoveOption -> {
                // Keeps at least two options. Removing the last option also deselects it, so a
                // removed letter is never submitted.
                if (optionAscIIList.size > 2) {
                    val removed = optionAscIIList[optionAscIIList.lastIndex]
                    optionAscIIList.removeAt(optionAscIIList.lastIndex)
                    if (selectedOptionList.contains(removed)) {
                        selectedOptionList.remove(removed)
                    }
                } else {
                    ToastCompose.showShort(getApplication(), "选项最少2个")
                }
            }

            is CommentStuIntent.SelectOption -> {
                if (selectedOptionList.contains(intent.option)) {
                    selectedOptionList.remove(intent.option)
                } else {
                    // 0 stands for a blank answer: choosing it clears every letter, and choosing a
                    // letter drops 0. Example: with [0] selected, tapping B gives [66], and
                    // tapping 0 again gives [0]. Tapping a selected value deselects it, which can
                    // leave the list empty.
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
                val text = intent.value

                // Rejected input leaves the previous text in place. "85.5" and "100" pass, while
                // "101", "1.234" and "1.2.3" are refused. "100.5" passes this check, but
                // confirmEdit rejects any value above 100.
                val filtered = text.filter { it.isDigit() || it == '.' }
                if (filtered.count { it == '.' } > 1) return

                val split = filtered.split('.')
                val integerPart = split.getOrElse(0) { "" }
                val decimalPart = split.getOrElse(1) { "" }

                if (integerPart.isNotEmpty() && (integerPart.toIntOrNull() ?: 0) > 100) return
                if (decimalPart.length > 2) return

                editState.value = editState.value.copy(
                    inputPercent = intent.value
                )
            }

            is CommentStuIntent.SwitchJudgment -> {
                editState.value = editState.value.copy(
                    judgment = intent.judgement
                )
            }

            is CommentStuIntent.ConfirmEdit -> {
                // A second confirm while one is still submitting is dropped.
                if (editState.value.loadingState == LoadingState.LOADING) return
                viewModelScope.launch {
                    confirmEdit(intent.onFinish)
                }
            }

            // The list-level intents belong to CommentStuVM.
            else -> {}
        }
    }

    /** 拉取学生的答案内容 */
    private suspend fun refreshHomeworkAnswer(studentID: Int, hwRecordID: Long?, isForced: Boolean) {
        // Marks the editor as loading and fetches the student's answer. With isForced true, as
        // InitSub passes, the cache is skipped.
        editState.value = editState.value.copy(
            loadingState = LoadingState.LOADING
        )
        val answerResp =
            ApiCommentManager.homeworkStuAnswer(
                homeworkID = internalState.value.homeworkID,
                sheetDetailID = internalState.value.sheetDetailID,
                studentID = studentID,
                hwRecordID = hwRecordID,
                isCache = !isForced,
            )
        // On failure objectiveAnswer is blanked, and currentAnswer keeps its previous value.
        if (!answerResp.isSuccess) {
            editState.value = editState.value.copy(
                loadingState = LoadingState.ERROR.apply {
                    message = answerResp.msg
                },
                objectiveAnswer = ""
            )
            return
        }

        /* 更新答题的选项信息（作答时，有可能已经超过原有的题量和选中的选项，需要根据实际情况添加新选项） */
        val answerOptionCount =
            if ((answerResp.data?.optionCount ?: 4) > 8) 8
            else (answerResp.data?.optionCount ?: 4)
        // The option count defaults to 4 and is capped at 8; for example, 10 gives A to H.
        optionAscIIList.clear()
        for (i in 0..<answerOptionCount) {
            optionAscIIList.add(65 + i)
        }
        selectedOptionList.clear()
        // Each answer character is stored by its code, so "AC" selects 65 and 67; no answer
        // selects 0.
        if (!answerResp.data?.studentAnswer.isNullOrBlank()) {
            val answerText = answerResp.data?.studentAnswer ?: ""

            answerText.forEach {
                selectedOptionList.add(it.code)
            }
        } else {
            selectedOptionList.add(0)
        }
        val lastOption = optionAscIIList.maxOrNull() ?: 0
        val lastSelectOption = selectedOptionList.maxOrNull() ?: 0
        // Widens the option list up to the highest selected code. With A to D and an answer
        // containing F (70), codes 69 and 70 are appended. The cap of 8 does not apply here.
        if (lastSelectOption > lastOption) {
            val diff = lastSelectOption - lastOption
            for (i in 0..<diff) {
                optionAscIIList.add(lastOption + i + 1)
            }
        }

        editState.value = editState.value.copy(
            objectiveAnswer = if (internalState.value.isObjective)
                answerResp.data?.studentAnswer ?: "未填" else ""
        )

        // Picks the one field the editor uses. A whole-class subjective question in score mode 0
        // edits a percentage: the stored fraction is multiplied by 100, so 0.85 becomes about 85
        // before formatting. Fill-blank questions or score mode 0 edit a judgement value.
        // Everything else edits a score.
        if (
            internalState.value.isWhole
            && answerResp.data?.scoreMode == 0
            && !internalState.value.isObjective
        ) {
            editState.value = editState.value.copy(
                inputPercent = answerResp.data?.studentScore?.let {
                    (it * 100).scaleNumber()
                } ?: ""
            )
        } else if (
            answerResp.data?.isFillBlank != null
            && answerResp.data?.isFillBlank == 1
            || answerResp.data?.scoreMode == 0
        ) {
            editState.value = editState.value.copy(
                judgment = answerResp.data?.studentScore?.let { BigDecimal(it) }
            )
        } else {
            editState.value = editState.value.copy(
                inputScore = answerResp.data?.studentScore?.scaleNumber() ?: ""
            )
        }

        // A success without data still ends in ERROR; loading turns IDLE only once currentAnswer
        // holds the response.
        if (answerResp.data != null) {
            currentAnswer.value = answerResp.data
            editState.value = editState.value.copy(
                loadingState = LoadingState.IDLE
            )
        } else {
            editState.value = editState.value.copy(
                loadingState = LoadingState.ERROR
            )
        }
    }

    /** 考试比较特殊, 直接刷新状态 */
    private suspend fun refreshExamAnswer() {
        // Exam answers are not fetched. All four editor fields are derived from the student's
        // score and answer, so whichever field the mode uses is ready; for example, a score of 0.6
        // gives percent text from 60.0.
        editState.value = editState.value.copy(
            objectiveAnswer = if (internalState.value.isObjective)
                currentStu.value?.answer ?: "未填" else "",
            inputScore = currentStu.value?.score?.scaleNumber() ?: "",
            judgment = currentStu.value?.score?.let { BigDecimal(it) },
            inputPercent = currentStu.value?.score?.times(100)?.scaleNumber() ?: "",
        )
    }

    /** 提交作答修改 */
    private suspend fun confirmEdit(onFinish: (() -> Unit)? = null) {
        // Sets LOADING first, which blocks further ConfirmEdit intents; every exit below resets it
        // to IDLE or SUCCESS.
        editState.value = editState.value.copy(
            loadingState = LoadingState.LOADING
        )
        val stu = currentStu.value
        val answer = currentAnswer.value
        // Both the student and the fetched answer are required; the answer supplies totalScore for
        // the range check.
        if (stu == null) {
            ToastCompose.showErrorShort(getApplication(), "无法获取学生信息")
            editState.value = editState.value.copy(
                loadingState = LoadingState.IDLE
            )
            return
        }
        if (answer == null) {
            ToastCompose.showErrorShort(getApplication(), "无法获取答题信息")
            editState.value = editState.value.copy(
                loadingState = LoadingState.IDLE
            )
            return
        }

        val editBody: String = if (internalState.value.isObjective) {
            // Options are stored as character codes, 65 being 'A', so sorting before joining gives
            // a canonical answer string; for example, selecting D then A sends "AD". A selected 0
            // (blank) is left out, giving an empty answer.
            selectedOptionList.filter { it != 0 }.sorted().joinToString("") { Char(it).toString() }
        } else {
            // For any score mode other than 0, the text must parse, have at most one decimal
            // place, and lie between 0 and totalScore (0 when unknown). Each rejection restores
            // the student's current score into the field. Example: with a total of 10, the input
            // 7.5 is sent as "7.5", while 7.55 or 11 is refused.
            if (internalState.value.scoreMode != 0) {
                val score = editState.value.inputScore.toDoubleOrNull()
                if (score == null) {
                    ToastCompose.showErrorShort(getApplication(), "分数格式不正确")
                    editState.value = editState.value.copy(
                        loadingState = LoadingState.IDLE,
                        inputScore = stu.score?.scaleNumber() ?: ""
                    )
                    return
                }
                if (score.decimalCount() > 1) {
                    ToastCompose.showErrorShort(getApplication(), "只支持1位小数")
                    editState.value = editState.value.copy(
                        loadingState = LoadingState.IDLE,
                        inputScore = stu.score?.scaleNumber() ?: ""
                    )
                    return
                }
                if (score < 0 || score > (answer.totalScore ?: 0.0)) {
                    ToastCompose.showErrorShort(
                        getApplication(),
                        "分数必须在 0 ~ ${(answer.totalScore ?: 0.0).scaleNumber()} 之间"
                    )
                    editState.value = editState.value.copy(
                        loadingState = LoadingState.IDLE,
                        inputScore = stu.score?.scaleNumber() ?: ""
                    )
                    return
                }
                "$score"
            } else {
                if (
                    internalState.value.isWhole
                ) {
                    // Whole-class score mode 0: the percentage is sent as a fraction with four
                    // places, rounded down, so 87.55 becomes 0.8755. Text that does not parse
                    // counts as -1 and is refused.
                    val percent = editState.value.inputPercent.toDoubleOrNull() ?: -1.0
                    if (percent < 0 || percent > 100) {
                        ToastCompose.showErrorShort(getApplication(), "正确率输入有误")
                        editState.value = editState.value.copy(
                            loadingState = LoadingState.IDLE,
                            inputScore = stu.score?.scaleNumber() ?: ""
                        )
                        return
                    }
                    BigDecimal("$percent").divide(
                        BigDecimal(100), 4, RoundingMode.DOWN
                    ).toDouble().toString()
                } else {
                    // Otherwise the chosen judgement value is sent as text; with none chosen, the
                    // edit stops.
                    editState.value.judgment?.toString() ?: run {
                        ToastCompose.showErrorShort(getApplication(), "请选择判定结果")
                        editState.value = editState.value.copy(
                            loadingState = LoadingState.IDLE
                        )
                        return
                    }
                }
            }
        }

        // Whole-class edits go through editAnswerWhole with a one-item list; all others go through
        // editAnswer with the student's ID.
        val modifyResp: BaseData =
            if (internalState.value.isWhole) {
                // hwRecordStudentID 可能为 null, 此时使用 studentID
                ApiLibHomeworkImpl.editAnswerWhole(
                    listOf(
                        EditAnswerWholeParam(
                            answerOrScore = editBody,
                            compositionAnswer = null,
                            hwId = internalState.value.homeworkID,
                            hwRecordStudentId = stu.hwRecordStudentID
                                ?: stu.studentID,
                            selectType = internalState.value.selectType,
                            sheetDetailId = internalState.value.sheetDetailID
                        )
                    )
                )
            } else {
                ApiCommentManager.editAnswer(
                    homeworkID = internalState.value.homeworkID,
                    sheetDetailID = internalState.value.sheetDetailID,
                    studentID = stu.studentID,
                    answer = editBody
                )
            }
        if (ClientUtil.isDebug()) {
            Log.i("CommentWTF", editBody)
        }
        if (modifyResp.isSuccess) {
            // The local copies follow the branch that built editBody: the answer letters, the
            // stored score as a fraction or judgement, or the student's score.
            if (internalState.value.isObjective) {
                currentAnswer.value = answer.copy(
                    studentAnswer = editBody
                )
            } else {
                if (internalState.value.scoreMode == 0) {
                    if (internalState.value.isWhole) {
                        currentAnswer.value = answer.copy(
                            studentScore = editBody.toDoubleOrNull()
                        )
                    } else {
                        currentAnswer.value = answer.copy(
                            studentScore = editState.value.judgment?.toDouble()
                        )
                    }
                } else {
                    currentStu.value = stu.copy(
                        score = editState.value.inputScore.toDoubleOrNull()
                    )
                }
            }
            ToastCompose.showSuccessShort(getApplication(), "修改成功！")
            editState.value = editState.value.copy(
                loadingState = LoadingState.SUCCESS,
                isExpand = false
            )
            // onFinish runs only after a successful edit.
            onFinish?.invoke()
        } else {
            // isExpand is left unchanged on failure, so the editor keeps its input.
            ToastCompose.showErrorShort(
                getApplication(),
                modifyResp.msg ?: "修改失败，请重试"
            )
            editState.value = editState.value.copy(
                loadingState = LoadingState.IDLE
            )
        }
    }
}
