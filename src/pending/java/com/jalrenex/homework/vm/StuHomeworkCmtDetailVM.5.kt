package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.StuHomeworkDetailState
import com.jalrenex.homework.entity.StuCmtErrorEntity
import com.jalrenex.homework.entity.composite.StuCmtCompositeEntity
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.scaleNumber
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class StuHomeworkCmtDetailVM(application: Application) : AndroidViewModel(application) {

    private val homeworkStateFlow = MutableStateFlow(StuHomeworkDetailState.InternalState())
    private val homeworkStuState = MutableStateFlow(StuHomeworkDetailState.StudentState())
    private val homeworkQuesState = MutableStateFlow(StuHomeworkDetailState.QuestionState())
    private val homeworkCpstState = MutableStateFlow(StuHomeworkDetailState.CompositeState())

    private val paperDataList = mutableStateListOf<String>()

    private val errorDataList = mutableStateListOf<StuCmtErrorEntity>()

    private val cpstDataList = mutableStateListOf<StuCmtCompositeEntity>()


    suspend fun requestWrongQuestion() {
        homeworkQuesState.value = homeworkQuesState.value.copy(menu = LoadingState.LOADING)

        // The server's mode flag is 0 when only wrong questions are wanted and 1 for all
        // questions.
        val mode = if (homeworkStateFlow.value.isOnlyWrong) {
            0
        } else {
            1
        }

        val dto = ApiHomeworkManager.stuHomeworkCmtDetail(
            homeworkCode = homeworkStateFlow.value.homeworkCode,
            classNum = homeworkStateFlow.value.classNum,
            stuId = homeworkStateFlow.value.studentID,
            mode = mode,
        )

        // Only the first non-null student in the response is used. If there is none, the menu
        // shows EMPTY and the lists stay as they were.
        val first = dto.data?.students?.filterNotNull()?.firstOrNull()

        if (first == null) {
            homeworkQuesState.value = homeworkQuesState.value.copy(menu = LoadingState.EMPTY)
        } else {
            homeworkStuState.value = homeworkStuState.value.copy(
                name = with(first) {
                    studentName ?: ""
                },
                scoreCurr = with(first) {
                    score?.scaleNumber() ?: "-"
                },
                scoreTotal = with(dto.data) {
                    this?.totalScore?.scaleNumber() ?: "-"
                },
                scoreRate = with(first) {
                    this.scoreRate?.scaleNumber()?.plus("%") ?: "-"
                },
            )

            // Sheet images are loaded only while the list is empty. Later refreshes, such as
            // toggling only-wrong, keep the first set of URLs.
            if (paperDataList.isEmpty()) {
                paperDataList.clear()
                // Sheet URLs are joined with a full-width comma
                val urls = first.studentSheetUrl?.split("，") ?: emptyList()
                paperDataList.addAll(urls)
            }

            // The list is cleared here and refilled from a local list with a single addAll.
            // Observers then see one replacement rather than one change per item.
            errorDataList.clear()

            val list = arrayListOf<StuCmtErrorEntity>()
            first.studentChildrenErrorList.orEmpty().filterNotNull().forEach {
                list.add(
                    with(it) {
                        // The id is random on every call, so the same question gets a different id
                        // after each refresh.
                        StuCmtErrorEntity(
                            id = Random.nextInt(),
                            paperId = sheetDetailId ?: -1,
                            title = questionNum ?: "",
                            otherAnswer = "",
                            answer = correctAnswer ?: "",
                            mode = item ?: "",
                            modeRegion = itemKey,
                            modeType = questionType ?: "",
                            modeType3 = isObjective == 1,
                            false,
                            question = questionUrl ?: "",
                            scoreTotal = originalSheetScore?.scaleNumber() ?: "-",
                            scoreCurr = if (homeworkStateFlow.value.scoreMode == 1) {
                                studentScore?.scaleNumber() ?: "-"
                            } else {
                                studentScore?.times(100)?.scaleNumber()?.plus("%") ?: "-"
                            },
                            otherAnswerList = mutableStateListOf(),
                        )
                    }
                )
            }
            errorDataList.addAll(list)

            // Both requests run concurrently in viewModelScope, not in the caller's scope. This
            // function returns before they finish, and they are not cancelled with the caller.
            viewModelScope.launch {
                launch {
                    requestQuesDetail(first)
                }
                launch {
                    requestQuesSheet(first)
                }
            }
        }

        // This runs for both branches. The menu is derived from whatever errorDataList holds at
        // this point.
        homeworkQuesState.value = homeworkQuesState.value.copy(
            menu = if (errorDataList.isEmpty()) {
                LoadingState.EMPTY
            } else if (homeworkStateFlow.value.isVacation) {
                LoadingState.IDLE
            } else {
                LoadingState.IDLE.apply { message = "无作业错题，请再接再厉~" }
            },
            isChecking = if (homeworkStateFlow.value.isVacation) {
                // Checking is true if any record is still being recognized or waiting to be
                // recognized.
                dto.data?.studentRecordList?.filterNotNull().orEmpty().any {
                    it.recognitionStatus == RecognitionStatus.RECOGNIZING.id
                            || it.recognitionStatus == RecognitionStatus.RECOGNIZE_IDLE.id
                }
            } else {
                homeworkQuesState.value.isChecking
            },
            isLackPage = if (homeworkStateFlow.value.isVacation) {
                dto.data?.studentRecordList?.filterNotNull().orEmpty()
                    .any { it.recognitionStatus == RecognitionStatus.NO_PAGE_EXC.id }
            } else {
                homeworkQuesState.value.isLackPage
            },
            exceptionCount = dto.data?.exceptionStudentCount ?: 0,
        )
    }

    private suspend fun requestComposite() {
        homeworkCpstState.value = homeworkCpstState.value.copy(menu = LoadingState.LOADING)

        val dto = ApiHomeworkManager.stuCompositionDetail(
            homeworkId = if (homeworkStateFlow.value.isVacation) {
                homeworkStateFlow.value.chapterHomeworkID
            } else {
                homeworkStateFlow.value.homeworkID
            },
            stuId = homeworkStateFlow.value.studentID,
        )

        // On failure the previous cpstDataList is left untouched, and the server message is shown,
        // with a fixed fallback text.
        if (!dto.isSuccess) {
            homeworkCpstState.value = homeworkCpstState.value.copy(
                menu = LoadingState.ERROR.apply { message = dto.msg ?: "服务器内部错误" },
            )
        } else {
            // The list is cleared here and refilled from a local list with a single addAll, so the
            // list changes once per refresh.
            cpstDataList.clear()

            val list = arrayListOf<StuCmtCompositeEntity>()
            dto.data.orEmpty().filterNotNull().forEach {
                list.add(
                    with(it) {
                        StuCmtCompositeEntity(
                            title = questionNum ?: "",
                            region = question ?: "",
                            score = studentScore?.toDoubleOrNull()?.scaleNumber() ?: "-",
                            remark = "",
                            level = CompositeUtil.getLevel(studentScore?.toDoubleOrNull()),
                            paperId = sheetDetailId ?: -1,
                            isCompositional = this.regionalStyle == 1,
                            compositionalType = regionalStyle ?: -1,
                            compositionalId = hwRecordId,
                        )
                    }
                )
            }
            cpstDataList.addAll(list)

            homeworkCpstState.value = homeworkCpstState.value.copy(
                menu = if (cpstDataList.isEmpty()) {
                    LoadingState.EMPTY
                } else {
                    LoadingState.IDLE
                },
            )
        }
    }

}
