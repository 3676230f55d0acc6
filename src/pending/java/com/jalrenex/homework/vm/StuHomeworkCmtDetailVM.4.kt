package com.jalrenex.homework.vm

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.StuHomeworkDetailState
import com.jalrenex.homework.entity.StuCmtErrorEntity
import com.jalrenex.homework.entity.StuCmtSubQuestionEntity
import com.jalrenex.homework.network.ApiExceptionManager
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.scaleNumber
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class StuHomeworkCmtDetailVM(application: Application) : AndroidViewModel(application) {

    companion object {
        const val BUNDLE_HOMEWORK_ID = "BUNDLE_HOMEWORK_ID"
        const val BUNDLE_STUDENT_ID = "BUNDLE_STUDENT_ID"
        const val BUNDLE_HOMEWORK_CODE = "BUNDLE_HOMEWORK_CODE"
        const val BUNDLE_CLASS_NUM = "BUNDLE_CLASS_NUM"
        const val BUNDLE_STUDENT_SCORE_MODE = "BUNDLE_STUDENT_SCORE_MODE"

        private const val PAGE_HOMEWORK = "homework_detail"
        private const val PAGE_JUDGED = "homework_judged"
    }

    // state
    private val internalState = MutableStateFlow(StuHomeworkDetailState.InternalState())
    val studentState = MutableStateFlow(StuHomeworkDetailState.StudentState())
    val questionState = MutableStateFlow(StuHomeworkDetailState.QuestionState())

    // student
    val paperList = mutableStateListOf<String>()
    val errorList = mutableStateListOf<StuCmtErrorEntity>()

    // push
    private val eventBus = PushManager.observe(
        DriverPkg.EVENT_OTHER_DEVICE_COMMIT,
        DriverPkg.EVENT_HOMEWORK_EXCEPTION_NOTICE,
        DriverPkg.EVENT_TEACHER_SCRIBBLE,
        DriverPkg.EVENT_CONCERN_NOTICE,
        DriverPkg.EVENT_START_TEACHER_ANSWER
    ).onEach { onPushReceived(it) }.launchIn(viewModelScope)


    // option

    fun setupBundle(bundle: Bundle?) {
        // Missing bundle values fall back to -1 for IDs, empty text for codes, and score mode 1.
        internalState.value = internalState.value.copy(
            homeworkID = bundle?.getInt(BUNDLE_HOMEWORK_ID, -1) ?: -1,
            studentID = bundle?.getInt(BUNDLE_STUDENT_ID, -1) ?: -1,
            homeworkCode = bundle?.getString(BUNDLE_HOMEWORK_CODE) ?: "",
            classNum = bundle?.getString(BUNDLE_CLASS_NUM) ?: "",
            scoreMode = bundle?.getInt(BUNDLE_STUDENT_SCORE_MODE) ?: 1
        )

    }

    fun onRequest() {
        // 刷新所有数据
        app.launchSafe {
            internalState.value = internalState.value.copy(pageState = LoadingState.LOADING)
            loadStudentList()
            internalState.value = internalState.value.copy(pageState = LoadingState.IDLE)
            refreshAll()
        }

        // Only the homework page concern is registered here, with the top banner on; onDispose
        // unregisters both the homework and judged pages.
        PushManager.registerConcern(
            driver = PAGE_HOMEWORK,
            enableTopBanner = true,
            setOfEvent = setOf(
                DriverPkg.EVENT_HOMEWORK_EXCEPTION_NOTICE,
                DriverPkg.EVENT_TEACHER_SCRIBBLE,
                DriverPkg.EVENT_CONCERN_NOTICE
            )
        )

    }

    /**
     * Call when the screen leaves so push concerns stop raising banners for this page.
     */
    fun onDispose() {
        PushManager.unregisterConcern(
            PAGE_HOMEWORK,
            PAGE_JUDGED
        )
    }

    /**
     * Only the subjective comments of the current student are reloaded after a setting change.
     */
    fun onSettingChanged() {
        app.launchSafe {
            loadSubjectiveComment(internalState.value.studentID)
        }
    }

    /**
     * Errors are cleared first so repeated calls rebuild errorList instead of appending
     * duplicates.
     */
    suspend fun requestQuestionWhole() {
        // 获取整卷数据
        questionState.value = questionState.value.copy(
            pageState = LoadingState.LOADING
        )

        errorList.clear()

        // showCorrect is 0 when only wrong questions are wanted and 1 otherwise, so the server
        // filters the list.
        val hwCmtDetail = ApiHomeworkManager.stuHomeworkCmtDetail(
            homeworkCode = internalState.value.homeworkCode,
            classNum = internalState.value.classNum,
            studentIDs = internalState.value.studentID,
            showCorrect = if (internalState.value.isOnlyWrong) 0 else 1
        )

        // The record ID must be stored before mistakeReasonStudent reads internalState.hwRecordID;
        // with no student in the response it becomes -1.
        internalState.value = internalState.value.copy(
            hwRecordID = hwCmtDetail.data?.students?.filterNotNull()?.firstOrNull()?.hwRecordId ?: -1L
        )

        val compositeDetail = ApiHomeworkManager.stuCompositionDetail(
            homeworkId = internalState.value.homeworkID,
            studentId = internalState.value.studentID
        )

        val exceptionStudentList = ApiExceptionManager.getExpStudentList(
            homeworkId = internalState.value.homeworkID,
            classId = null,
            offSet = null
        )

        val mistakeInfo = ApiHomeworkManager.mistakeReasonStudent(
            homeworkID = internalState.value.homeworkID,
            hwRecordID = internalState.value.hwRecordID
        )

        // The first non-null student is used, matching the record ID taken above.
        val currentStudent = hwCmtDetail.data?.students?.filterNotNull()?.firstOrNull()

        if (currentStudent == null) {
            questionState.value = questionState.value.copy(pageState = LoadingState.EMPTY)
            // Without a student the score fields show "-" and the question list is marked empty.
            studentState.value = studentState.value.copy(
                score = "-",
                scoreRate = "-"
            )
        } else {
            studentState.value = studentState.value.copy(
                studentName = currentStudent.studentName.orEmpty(),
                score = currentStudent.score?.scaleNumber() ?: "-",
                scoreRate = currentStudent.scoreRate?.scaleNumber()?.let { "$it%" } ?: "-"
            )

            // Sheet images are filled only once, so a reload such as toggling only-wrong keeps the
            // existing list instead of rebuilding it.
            if (paperList.isEmpty()) {
                paperList.clear()
                paperList.addAll(
                    currentStudent.studentSheetUrl?.split("，")
                        ?: emptyList()
                )
            }

            errorList.addAll(
                genWholeQuestionList(
                    currentStudent.studentChildrenErrorList?.filterNotNull() ?: emptyList()
                )
            )

            // Composition entries are appended after the regular error questions, so they always
            // appear last in errorList.
            errorList.addAll(
                compositeDetail.data?.filterNotNull()?.map {
                    StuCmtErrorEntity(
                        id = Random.nextInt(),
                        sheetDetailID = it.sheetDetailId ?: -1L,
                        questionNumber = it.questionNum.orEmpty(),
                        title = it.question.orEmpty(),
                        mistakeTypeDesc = "",
                        mistakeReasonDesc = "",
                        isAbsent = -1,
                        questionType = "作文题",
                        isBlank = false,
                        isWholeQuestion = true,
                        correctAnswer = "",
                        score = it.originalSheetScore?.scaleNumber() ?: "-",
                        scoreLevel = if(internalState.value.scoreMode == 1) it.studentScore?.toDoubleOrNull()?.scaleNumber() ?: "-"
                        else CompositeUtil.getLevel(it.studentScore?.toDoubleOrNull()).first,
                        hwRecordId = it.hwRecordId,
                        subQuestions = mutableStateListOf(
                            StuCmtSubQuestionEntity(
                                isCompositeQuestion = true,
                                questionNumber = it.questionNum ?: "",
                                sheetDetailID = it.sheetDetailId ?: -1L,
                                hwRecordId = it.hwRecordId,
                                title = it.question ?: "",
                                isAbsent = false,
                                isBlank = false,
                                regionStyle = it.regionalStyle ?: -1,
                                correctAnswer = "",
                                correctRate = if(internalState.value.scoreMode == 1) it.studentScore?.toDoubleOrNull()?.scaleNumber() ?: "-"
                                else CompositeUtil.getLevel(it.studentScore?.toDoubleOrNull()).first,
                                score = it.originalSheetScore?.scaleNumber() ?: "-",
                                scoreLevel = "",
                            )
                        ),
                    )
                } ?: emptyList()
            )

            // Sheet and error loading run in parallel in viewModelScope and are not awaited, so
            // the page state below is set before they finish.
            viewModelScope.launch {
                launch { loadStudentSheet(currentStudent) }
                launch { loadStudentErrors(currentStudent) }
            }

        }

        // Page state is computed after all appends; an absent student leaves errorList empty, so
        // the page ends as EMPTY.
        studentState.value = studentState.value.copy(isErrorEmpty = errorList.isEmpty())
        questionState.value = questionState.value.copy(
            pageState = if (errorList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE,
            exceptionCount = exceptionStudentList.data?.size ?: 0,
            reportURL = mistakeInfo.data?.reportUrl ?: ""
        )
    }


}
