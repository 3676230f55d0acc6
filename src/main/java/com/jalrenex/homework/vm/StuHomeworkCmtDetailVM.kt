/*
 * Drives a student's homework comment detail screen. Each intent given to dispatch either flips a
 * flag in one of the state flows, or launches a coroutine that calls the homework, exception,
 * vacation, resource and upload APIs and writes the results into the snapshot lists. Init stores
 * the IDs and calls refreshAll. That loads the homework info, fills internalState and
 * studentState, runs either the wrong-question and composition requests or the whole-paper
 * question and answer-sheet requests, then the video and micro-course requests, and finally builds
 * the indicator tabs from what those lists hold. The sheet actions (sort, return, upload of a
 * missing page) work on sheetList, tempSheetList and originalSheetList; a successful return or
 * upload reloads everything through refreshAll. Most request paths set their section to LOADING
 * first and end at IDLE, EMPTY or ERROR, and several intents check that state to skip a new
 * request while one is running.
 */
package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import com.jalrenex.homework.bean.StudentSheetData
import com.jalrenex.homework.driver.StuHomeworkDetailState
import com.jalrenex.homework.entity.StuCmtErrorEntity
import com.jalrenex.homework.entity.composite.StuCmtCompositeEntity
import com.jalrenex.homework.entity.vacation.VacationVideoEntity
import com.jalrenex.homework.ui.wrapper.ImageSortAdapter
import com.jalrenex.homework.ui.stu.StuHomeworkCmtDetailActivity.Companion.FUNC_WRONG
import com.jalrenex.homework.ui.stu.StuHomeworkCmtDetailActivity.Companion.FUNC_COMPOSITION
import com.jalrenex.homework.ui.stu.StuHomeworkCmtDetailActivity.Companion.FUNC_VIDEO
import com.jalrenex.homework.ui.stu.StuHomeworkCmtDetailActivity.Companion.FUNC_SHEET
import com.jalrenex.homework.ui.stu.StuHomeworkCmtDetailActivity.Companion.FUNC_QUESTION
import com.jalrenex.homework.ui.stu.StuHomeworkCmtDetailActivity.Companion.FUNC_MIC_CLS
import com.jalrenex.homework.ui.stu.StuHomeworkCmtDetailActivity.Companion.FUNC_MISTAKE
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.entity.homework.MicroCourseEntity
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.StuHomeworkDetailIntent
import kotlinx.coroutines.launch
import android.util.Log
import com.jalrenex.homework.driver.StuHomeworkDetailState.IndicatorState
import com.jalrenex.homework.driver.StuHomeworkDetailState.InternalState
import com.jalrenex.homework.driver.StuHomeworkDetailState.StudentState
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.scaleNumber
import android.os.Bundle
import com.jalrenex.homework.entity.StuCmtSubQuestionEntity
import com.jalrenex.homework.network.ApiExceptionManager
import com.jalrenex.lib.util.CompositeUtil
import kotlin.random.Random
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.jalrenex.lib.enums.RecognitionStatus
import android.graphics.drawable.Drawable
import androidx.compose.runtime.snapshots.SnapshotStateList
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.jalrenex.homework.network.ApiVacationManager
import com.jalrenex.lib.util.RecognitionUtil
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.homework.bean.StuHomeworkCmtDetailStudent
import com.jalrenex.lib.bean.homework.MicClsKnowledge
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import java.math.BigDecimal
import java.math.RoundingMode
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.ui.toast.ToastCompose
import java.io.File
import androidx.compose.runtime.toMutableStateList
import com.jalrenex.homework.bean.StuHomeworkCmtDetailChildQuestion

// State flows, lists and the image sort adapter behind the student homework comment detail.
class StuHomeworkCmtDetailVM(app: Application) : AndroidViewModel(app) {
    /**
     * IDs, flags and homework info that every request reads: homework and chapter IDs, class
     * number, student ID, score mode, page count and the whole/vacation/record switches.
     */
    val internalState = MutableStateFlow(StuHomeworkDetailState.InternalState())

    /**
     * Tabs shown at the top of the screen, plus the selected index and the matching FuncEntity;
     * refreshAll rebuilds them and resets the index to 0.
     */
    val indicatorState = MutableStateFlow(StuHomeworkDetailState.IndicatorState())

    /**
     * Student name and score figures shown in the header, together with marking and jam flags that
     * the sheet request sets.
     */
    val studentState = MutableStateFlow(StuHomeworkDetailState.StudentState())

    /**
     * Holds the objective and subjective error tables built by the table generators, which run in
     * child coroutines after the question data arrives.
     */
    val tableState = MutableStateFlow(StuHomeworkDetailState.TableState())

    /**
     * Loading state of the question list, plus the exception count, lack-page, repeat-batch and
     * checking flags and the mistake report URL.
     */
    val questionState = MutableStateFlow(StuHomeworkDetailState.QuestionState())

    val compositeState = MutableStateFlow(StuHomeworkDetailState.CompositeState())

    val videoState = MutableStateFlow(StuHomeworkDetailState.VideoState())

    val sheetState = MutableStateFlow(StuHomeworkDetailState.SheetState())

    val micClsState = MutableStateFlow(StuHomeworkDetailState.MicClsState())

    /**
     * Answer sheet image URLs shown as the paper; the question requests fill it only while it is
     * still empty, so later refreshes keep the first set.
     */
    val paperList = mutableStateListOf<String>()
    /**
     * One entry per expected page, holding the sheet ID and image URL; a missing page is stored as
     * ID -1 with an empty URL so positions line up with page numbers.
     */
    val sheetList = mutableStateListOf<IntStringEntity>()
    /**
     * Working copy that the sort adapter edits; confirmSort sends it to the server and copies it
     * back into sheetList only when the server accepts it.
     */
    val tempSheetList = mutableStateListOf<IntStringEntity>()
    /**
     * Raw sheet records from the last sheet request, kept so confirmUploadLack can find the
     * device, batch and group of an existing sheet.
     */
    private val originalSheetList = mutableStateListOf<StudentSheetData>()
    /**
     * Question cards for the current mode; entries are replaced with copies rather than changed in
     * place so the snapshot list tells Compose they changed.
     */
    val errorList = mutableStateListOf<StuCmtErrorEntity>()
    val compositeList = mutableStateListOf<StuCmtCompositeEntity>()
    val videoList = mutableStateListOf<VacationVideoEntity>()
    val micClsList = mutableStateListOf<MicroCourseEntity>()

    /**
     * Bound to tempSheetList, so reordering in the adapter changes the pending order and leaves
     * sheetList as it was until confirmSort succeeds.
     */
    val imageSortAdapter = ImageSortAdapter(tempSheetList)


    /**
     * Single entry point for UI intents; intents that only change a flag run on the caller's
     * thread, while network work is launched in viewModelScope.
     */
    fun dispatch(intent: StuHomeworkDetailIntent) {
        when (intent) {

            is StuHomeworkDetailIntent.Init -> viewModelScope.launch {
                // The IDs must be stored before refreshAll runs, since every request inside it
                // reads them from internalState.
                internalState.value = internalState.value.copy(
                    homeworkID = intent.homeworkID,
                    chapterHomeworkID = intent.chapterHomeworkID,
                    groupID = intent.groupID, isRecord = intent.isRecord
                )
                refreshAll()
            }

            is StuHomeworkDetailIntent.UpdateVideoProgress -> {
                // Saving the progress is a network call, so it runs in viewModelScope rather than
                // on the caller's thread.
                viewModelScope.launch { updateVideoProgress(intent.videoID, intent.progress) }
            }

            is StuHomeworkDetailIntent.ChangeIndicator -> {
                // getOrNull keeps an out-of-range index from throwing; currentFunc becomes null,
                // while the index is still stored as given.
                val target = indicatorState.value.indicatorList.getOrNull(intent.index)
                indicatorState.value = indicatorState.value.copy(currentFunc = target, index = intent.index)
            }

            /*错题调整*/
            is StuHomeworkDetailIntent.RefreshWrongQuestion -> {
                // Skipped while a full refresh is running, so repeated taps do not start
                // overlapping reloads of all sections.
                if (internalState.value.loading.isNotLoading()) viewModelScope.launch { refreshAll() }
            }

            is StuHomeworkDetailIntent.ToggleWrongQuestion -> {
                // The flag is flipped only when the question list is idle, so the mode never
                // changes under a request that is still loading.
                if (questionState.value.loading.isNotLoading()) {
                    viewModelScope.launch {
                        // isOnlyWrong decides the isAll argument (0 for wrong only, 1 for all)
                        // sent by the question requests.
                        internalState.value = internalState.value.copy(isOnlyWrong = !internalState.value.isOnlyWrong)
                        // The inner check sees the loading state as it is now, after the flag has
                        // been flipped.
                        if (questionState.value.loading.isNotLoading()) viewModelScope.launch { toggleWrongQuestionDetail() }
                    }
                }
            }

            is StuHomeworkDetailIntent.ToggleDisplayQuestion -> {
                // Pure UI toggle; no request is made.
                internalState.value = internalState.value.copy(isDisplayQuestion = !internalState.value.isDisplayQuestion)
            }

            is StuHomeworkDetailIntent.ToggleQuestionExpand -> {
                // Indexes errorList directly, so the index must be inside the list or this throws.
                errorList[intent.index] = errorList[intent.index].copy(isExpand = !errorList[intent.index].isExpand)
            }

            is StuHomeworkDetailIntent.ToggleSubQuestionExpand -> {
                // The sub-question list is itself a snapshot list, so replacing one element
                // updates the nested list in place; the outer copy then swaps the parent entry so
                // observers of errorList also see a change.
                val subQuestionList = errorList[intent.index].subQuestionList
                subQuestionList[intent.subindex] = subQuestionList[intent.subindex].let { it.copy(isExpand = !it.isExpand) }
                errorList[intent.index] = errorList[intent.index].copy(subQuestionList = subQuestionList)
            }

            is StuHomeworkDetailIntent.CountExpandButton -> {
                // The screen reports whether a card's content is tall enough to need an expand
                // button, and the result is stored on that entry.
                errorList[intent.index] = errorList[intent.index].copy(isShowExpandButton = intent.isShow)
            }

            is StuHomeworkDetailIntent.CountExpandWeb -> {
                // Same as CountExpandButton, but also keeps the measured height of the web content
                // for that card.
                errorList[intent.index] = errorList[intent.index].copy(isShowExpandButton = intent.isShow, webHeight = intent.height)
            }

            is StuHomeworkDetailIntent.OpenVideo -> {
                // Blocked while the micro-course section is loading; the resolved URL is handed
                // back through the intent's callback.
                if (micClsState.value.loading.isNotLoading()) viewModelScope.launch { requestVideoUrl(intent.videoID, intent.onVideo) }
            }

            is StuHomeworkDetailIntent.ShowSort -> sheetState.value = sheetState.value.copy(isShowSort = intent.isShow)
            is StuHomeworkDetailIntent.ConfirmSort -> {
                // Guarded by the sheet loading state so a second confirm cannot send the order
                // again while the first is still in flight.
                if (sheetState.value.loading.isNotLoading()) viewModelScope.launch { confirmSort() }
            }

            is StuHomeworkDetailIntent.ShowBack -> sheetState.value = sheetState.value.copy(isShowBack = intent.isShow)
            is StuHomeworkDetailIntent.ConfirmBack -> {
                // Same guard as the sort confirm; a successful return triggers a full refresh.
                if (sheetState.value.loading.isNotLoading()) viewModelScope.launch { confirmBack() }
            }

            is StuHomeworkDetailIntent.UploadLackSheet -> {
                // index is the zero-based sheet slot; confirmUploadLack turns it into the page
                // number index + 1.
                if (sheetState.value.loading.isNotLoading()) viewModelScope.launch { confirmUploadLack(intent.index, intent.path) }
            }

        }
    }


    // Loads the homework info, updates the state flows, runs the request steps
    // and builds the function list.
    private suspend fun refreshAll(isMarking: Boolean = false) {
        // Marks the whole screen as loading; every exit path below sets it back to IDLE.
        internalState.value =
            internalState.value.copy(loading = LoadingState.LOADING)

        // The cached profile supplies class number, student ID and name; when it is null these
        // fall back to empty text or -1.
        val userProfile = ProfileCache.getUserProfile()
        // A chapter homework ID above 0 takes priority, so vacation chapters load their own info
        // instead of the parent homework.
        val bean =
            if (internalState.value.chapterHomeworkID > 0)
                ApiHomeworkManager.homeworkInfo(internalState.value.chapterHomeworkID)
            else ApiHomeworkManager.homeworkInfo(internalState.value.homeworkID)
        // The scan time uses a dash date pattern while begin and end times use slashes, so each
        // string is parsed with the pattern it arrives in.
        val recheckTime = FormatUtil.timeStampToStamp(bean.data?.scanTime, pattern = "yyyy-MM-dd HH:mm")
        val beginTime = FormatUtil.timeStampToStamp(bean.data?.beginTime, pattern = "yyyy/MM/dd HH:mm")
        val endTime = FormatUtil.timeStampToStamp(bean.data?.endTime, pattern = "yyyy/MM/dd HH:mm")
        // These fields are written before the success check, so a failed call still leaves
        // defaults such as scoreMode 0 and an empty homework code in place.
        internalState.value = internalState.value.copy(
            scoreMode = bean.data?.scoreMode ?: 0,
            homeworkCode = bean.data?.code ?: "",
            isVacation = bean.data?.type == 1,
            isMicCls = ProfileCache.isMicroCourse,
            subjectID = bean.data?.subjectId ?: -1,
            classNum = userProfile?.classNum ?: "",
            studentID = userProfile?.studentId ?: -1,
            studentName = userProfile?.name ?: "",
            name = bean.data?.name ?: "",
            scanTime = recheckTime,
            startTime = beginTime,
            endTime = endTime,
            numberCount = bean.data?.numberCount ?: 0
        )
        // The sheet total score from the info call is shown until requestWrongQuestion replaces it
        // with the total from the detail response.
        val index = bean.data?.sheetTotalScore
        // isMarking comes from the caller; confirmUploadLack passes true so the header shows
        // marking right after a page is uploaded.
        studentState.value = studentState.value.copy(
            totalScore = index?.scaleNumber() ?: "",
            isMarking = isMarking
        )
        // On failure the server message goes on the ERROR state, the header keeps only the name,
        // and none of the section requests below run.
        if (!bean.isSuccess) {
            studentState.value = studentState.value.copy(
                loading = LoadingState.ERROR.apply { message = bean.msg },
                name = userProfile?.name ?: "",
                isMarking = false
            )
            internalState.value = internalState.value.copy(loading = LoadingState.IDLE)
            return
        } else {
            studentState.value = studentState.value.copy(
                loading = LoadingState.IDLE,
                name = userProfile?.name ?: ""
            )
        }

        // Wrong-question mode loads the error cards and composition reports; whole mode loads
        // every question and the answer sheets instead.
        if (!internalState.value.isWhole) {
            requestWrongQuestion()
            requestComposite()
        } else {
            requestQuestionWhole()
            requestSheetList()
        }
        // Video and micro-course requests return at once unless the vacation or micro-course flag
        // is set, so calling them in every mode is harmless.
        requestVideo()
        requestMicCls()
        if (ClientUtil.isDebug)
            Log.i("GroupID", "获取视频： ${internalState.value.groupID}")
        // Built after all requests finish, so the tab choices below can depend on whether
        // compositeList, videoList and errorList ended up empty.
        val list = mutableListOf<FuncEntity>()
        // Vacation homework always shows the question tab; composition and video tabs appear only
        // for a record view that has data, and the micro-course tab only when enabled.
        if (internalState.value.isVacation) {
            // Example: a vacation record with two compositions and no videos gets the question tab
            // and the composition tab, plus the micro-course tab when isMicCls is set.
            val isShowComposite =
                if (internalState.value.isRecord) compositeList.isNotEmpty() else false
            val isShowVideo =
                if (internalState.value.isRecord) videoList.isNotEmpty() else false
            list.add(FuncEntity(FUNC_WRONG, "作业题目"))
            if (isShowComposite)
                list.add(FuncEntity(FUNC_COMPOSITION, "作文报告"))
            if (isShowVideo)
                list.add(FuncEntity(FUNC_VIDEO, "讲解视频"))
            if (internalState.value.isMicCls) {
                list.add(FuncEntity(FUNC_MIC_CLS, "知识微课"))
            }
        } else if (internalState.value.isWhole) {
            // Whole mode always offers the question and answer-sheet tabs, whatever the lists
            // hold.
            list.add(FuncEntity(FUNC_QUESTION, "作业题目"))
            list.add(FuncEntity(FUNC_SHEET, "作业答卷"))
            if (internalState.value.isMicCls) {
                list.add(FuncEntity(FUNC_MIC_CLS, "知识微课"))
            }
        } else {
            // With micro-courses on, the wrong-question tab is shown even when errorList is empty.
            if (internalState.value.isMicCls) {
                list.add(FuncEntity(FUNC_WRONG, "作业错题"))
                if (compositeList.isNotEmpty()) {
                    list.add(FuncEntity(FUNC_COMPOSITION, "作文报告"))
                }
                list.add(FuncEntity(FUNC_MIC_CLS, "知识微课"))
            } else {
                // Without micro-courses, no tab is added unless compositions exist; the
                // wrong-question tab then needs at least one error.
                if (compositeList.isNotEmpty()) {
                    if (errorList.isNotEmpty()) {
                        list.add(FuncEntity(FUNC_WRONG, "作业错题"))
                    }
                    list.add(FuncEntity(FUNC_COMPOSITION, "作文报告"))
                }
            }
        }
        // Selecting the first tab and resetting the index keeps the indicator consistent with a
        // list that may now be shorter than before.
        indicatorState.value =
            indicatorState.value.copy(index = 0, currentFunc = list.firstOrNull(), indicatorList = list)
        // isOnlyComposite is true only when there are cards and every card is a composition; an
        // empty errorList gives false.
        internalState.value = internalState.value.copy(
            loading = LoadingState.IDLE,
            isOnlyComposite = errorList.isNotEmpty() && errorList.all { it.isComposite }
        )
        // The mistake-analysis entry goes at position 1, right after the first tab, and only when
        // the list is not empty and not made of compositions alone.
        if (list.isNotEmpty() && !internalState.value.isOnlyComposite) list.add(
            1, FuncEntity(FUNC_MISTAKE, "错因分析")
        )
    }


    /**
     * Loads the whole paper: the question detail, composition detail, exception list and mistake
     * report are requested one after another, then merged into errorList and the question state.
     */
    suspend fun requestQuestionWhole() {
        // 获取整卷数据
        questionState.value = questionState.value.copy(
            loading = LoadingState.LOADING
        )

        // Cleared before the requests so the screen never shows cards from an earlier mode while
        // the new ones load.
        errorList.clear()

        // isAll is 0 when only wrong questions are wanted and 1 otherwise.
        val hwCmtDetail = ApiHomeworkManager.stuHomeworkCmtDetail(
            homeworkCode = internalState.value.homeworkCode,
            classNum = internalState.value.classNum,
            studentID = internalState.value.studentID,
            isAll = if (internalState.value.isOnlyWrong) 0 else 1
        )

        // hwRecordID must be stored before the mistake-reason call below, which reads it from
        // internalState; -1 is used when no student record came back.
        internalState.value = internalState.value.copy(
            hwRecordID = hwCmtDetail.data?.students?.filterNotNull()?.firstOrNull()?.hwRecordId ?: -1L
        )

        // Asks for compositions by homeworkID in every case, unlike requestComposite, which
        // switches to the chapter ID for vacation homework.
        val compositeDetail = ApiHomeworkManager.stuCompositionDetail(
            homeworkID = internalState.value.homeworkID,
            studentID = internalState.value.studentID
        )

        // Only the size of this list is used, as the exception count shown with the questions.
        val exceptionStudentList = ApiExceptionManager.getExpStudentList(
            homeworkID = internalState.value.homeworkID,
            classNum = internalState.value.classNum,
            roleType = null
        )

        // The report URL from this call becomes mistakeUrl; a null data result leaves it empty.
        val mistakeInfo = ApiHomeworkManager.mistakeReasonStudent(
            homeworkID = internalState.value.homeworkID,
            hwRecordID = internalState.value.hwRecordID
        )

        // Null-safe at every step: a missing data block, a missing list or an all-null list all
        // lead to the empty branch.
        val currentStudent = hwCmtDetail.data?.students?.filterNotNull()?.firstOrNull()

        // With no student record the list stays empty and the score figures show "-".
        if (currentStudent == null) {
            questionState.value = questionState.value.copy(loading = LoadingState.EMPTY)
            studentState.value = studentState.value.copy(
                score = "-",
                scoreRate = "-"
            )
        } else {
            // The score rate gets a "%" after formatting; a null rate shows "-".
            studentState.value = studentState.value.copy(
                name = currentStudent.studentName.orEmpty(),
                score = currentStudent.score?.scaleNumber() ?: "-",
                scoreRate = currentStudent.scoreRate?.scaleNumber()?.let { "$it%" } ?: "-"
            )

            // The paper images are taken only the first time, so later refreshes keep the URLs
            // already shown.
            if (paperList.isEmpty()) {
                paperList.clear()
                paperList.addAll(
                    currentStudent.studentSheetUrl?.split("，")
                        ?: emptyList()
                )
            }

            // Normal questions go first and composition cards are appended after them, so
            // compositions always sit at the end of the list.
            errorList.addAll(
                genWholeQuestionList(
                    currentStudent.studentChildrenErrorList?.filterNotNull() ?: emptyList()
                )
            )

            // Each composition item becomes one card with a single sub-question that uses the
            // question text as its URL and has no answer area.
            errorList.addAll(
                compositeDetail.data?.filterNotNull()?.map {
                    // A random ID is generated on every load, so card IDs are not stable between
                    // refreshes.
                    StuCmtErrorEntity(
                        id = Random.nextInt(),
                        sheetDetailID = it.sheetDetailId ?: -1L,
                        questionNum = it.questionNum.orEmpty(),
                        questionDiv = it.question.orEmpty(),
                        correctAnswer = "",
                        item = "",
                        itemKey = -1,
                        questionType = "作文题",
                        isObjective = false,
                        isComposite = true,
                        url = "",
                        totalScore = it.originalSheetScore?.scaleNumber() ?: "-",
                        currentScore = if(internalState.value.scoreMode == 1) it.studentScore?.toDoubleOrNull()?.scaleNumber() ?: "-"
                        else CompositeUtil.getLevel(it.studentScore?.toDoubleOrNull()).first,
                        hwRecordID = it.hwRecordId,
                        subQuestionList = mutableStateListOf(
                            StuCmtSubQuestionEntity(
                                isComposite = true,
                                questionNum = it.questionNum ?: "",
                                sheetDetailID = it.sheetDetailId ?: -1L,
                                hwRecordID = it.hwRecordId,
                                url = it.question ?: "",
                                hasAnswerArea = false,
                                isExpand = false,
                                regionStyle = it.regionalStyle ?: -1,
                                answer = "",
                                currentScore = if(internalState.value.scoreMode == 1) it.studentScore?.toDoubleOrNull()?.scaleNumber() ?: "-"
                                else CompositeUtil.getLevel(it.studentScore?.toDoubleOrNull()).first,
                                totalScore = it.originalSheetScore?.scaleNumber() ?: "-",
                                mistakeReason = "",
                            )
                        ),
                    )
                } ?: emptyList()
            )

            // The two table builders run in separate child coroutines and are not awaited, so this
            // method can return before tableState is filled.
            viewModelScope.launch {
                launch { genWholeObjectiveTable(currentStudent) }
                launch { genWholeSubjectiveTable(currentStudent) }
            }

        }

        // Runs after both branches; an empty errorList gives EMPTY even when the student record
        // exists.
        questionState.value = questionState.value.copy(
            loading = if (errorList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE,
            exceptionCount = exceptionStudentList.data?.size ?: 0,
            mistakeUrl = mistakeInfo.data?.reportUrl ?: ""
        )
    }




    /**
     * Loads the student's questions for wrong-question mode, fills the header scores and
     * errorList, and sets the vacation recognition flags from the student records.
     */
    suspend fun requestWrongQuestion() {
        questionState.value = questionState.value.copy(loading = LoadingState.LOADING)

        // 0 requests only the wrong questions and 1 requests all of them, matching the isAll
        // argument used in whole mode.
        val mode = if (internalState.value.isOnlyWrong) {
            0
        } else {
            1
        }

        // homeworkCode and classNum come from refreshAll, so this must run after the info call has
        // filled them.
        val dto = ApiHomeworkManager.stuHomeworkCmtDetail(
            homeworkCode = internalState.value.homeworkCode,
            classNum = internalState.value.classNum,
            studentID = internalState.value.studentID,
            isAll = mode,
        )

        // Only the first non-null student is used; the response is treated as holding the current
        // student alone.
        val first = dto.data?.students?.filterNotNull()?.firstOrNull()

        if (first == null) {
            questionState.value = questionState.value.copy(loading = LoadingState.EMPTY)
        } else {
            // totalScore here comes from the detail response and replaces the value refreshAll
            // took from the homework info.
            studentState.value = studentState.value.copy(
                name = with(first) {
                    studentName ?: ""
                },
                score = with(first) {
                    score?.scaleNumber() ?: "-"
                },
                totalScore = with(dto.data) {
                    this?.totalScore?.scaleNumber() ?: "-"
                },
                scoreRate = with(first) {
                    this.scoreRate?.scaleNumber()?.plus("%") ?: "-"
                },
            )

            // Like the whole-paper request, paper images are set once and kept on later refreshes.
            if (paperList.isEmpty()) {
                paperList.clear()
                // Sheet URLs are joined with a full-width comma
                val urls = first.studentSheetUrl?.split("，") ?: emptyList()
                paperList.addAll(urls)
            }

            // Cleared only when a student record exists; with no record, the cards already in
            // errorList stay in place.
            errorList.clear()

            // Built in a plain list first and added in one call, so observers see the new content
            // in a single change.
            val list = arrayListOf<StuCmtErrorEntity>()
            first.studentChildrenErrorList.orEmpty().filterNotNull().forEach {
                list.add(
                    with(it) {
                        // Cards here are flat: no sub-questions, no question text, and composition
                        // is false.
                        StuCmtErrorEntity(
                            id = Random.nextInt(),
                            sheetDetailID = sheetDetailId ?: -1,
                            questionNum = questionNum ?: "",
                            questionDiv = "",
                            correctAnswer = correctAnswer ?: "",
                            item = item ?: "",
                            itemKey = itemKey,
                            questionType = questionType ?: "",
                            isObjective = isObjective == 1,
                            false,
                            url = questionUrl ?: "",
                            totalScore = originalSheetScore?.scaleNumber() ?: "-",
                            currentScore = if (internalState.value.scoreMode == 1) {
                                // With score mode 1 the raw score is shown.
                                studentScore?.scaleNumber() ?: "-"
                            } else {
                                // Any other mode multiplies the score by 100 and adds "%"; for
                                // example 0.85 becomes 85 before formatting, then gets the percent
                                // sign.
                                studentScore?.times(100)?.scaleNumber()?.plus("%") ?: "-"
                            },
                            subQuestionList = mutableStateListOf(),
                        )
                    }
                )
            }
            // The list was cleared above, so this replaces the old cards rather than adding to
            // them.
            errorList.addAll(list)

            // Table building is started without waiting, as in the whole-paper request.
            viewModelScope.launch {
                launch {
                    genWrongObjectiveTable(first)
                }
                launch {
                    genWrongSubjectiveTable(first)
                }
            }
        }

        // This runs for both branches. The menu is derived from whatever errorList holds at
        // this point.
        questionState.value = questionState.value.copy(
            loading = if (errorList.isEmpty()) {
                // No cards means EMPTY in every homework type.
                LoadingState.EMPTY
            } else if (internalState.value.isVacation) {
                // Vacation homework uses IDLE with no message.
                LoadingState.IDLE
            } else {
                // Other homework puts a fixed text on the IDLE state for the screen to use.
                LoadingState.IDLE.apply { message = "无作业错题，请再接再厉~" }
            },
            isChecking = if (internalState.value.isVacation) {
                // For vacation homework, checking is true while any record is still being
                // recognized or waiting for recognition; other homework keeps the previous value.
                dto.data?.studentRecordList?.filterNotNull().orEmpty().any {
                    it.recognitionStatus == RecognitionStatus.RECOGNIZING.id
                            || it.recognitionStatus == RecognitionStatus.RECOGNIZE_IDLE.id
                }
            } else {
                questionState.value.isChecking
            },
            isLackPage = if (internalState.value.isVacation) {
                // A vacation record with the no-page status marks the homework as missing pages.
                dto.data?.studentRecordList?.filterNotNull().orEmpty()
                    .any { it.recognitionStatus == RecognitionStatus.NO_PAGE_EXC.id }
            } else {
                questionState.value.isLackPage
            },
            exceptionCount = dto.data?.exceptionStudentCount ?: 0,
        )
    }


    /**
     * Loads the composition reports for the student and rebuilds compositeList; the result drives
     * the composition tab in refreshAll.
     */
    private suspend fun requestComposite() {
        compositeState.value = compositeState.value.copy(loading = LoadingState.LOADING)

        // Vacation homework is keyed by the chapter homework ID, while other homework uses the
        // homework ID.
        val dto = ApiHomeworkManager.stuCompositionDetail(
            homeworkID = if (internalState.value.isVacation) {
                internalState.value.chapterHomeworkID
            } else {
                internalState.value.homeworkID
            },
            studentID = internalState.value.studentID,
        )

        // On failure the previous compositeList is left untouched, and the server message is shown,
        // with a fixed fallback text.
        if (!dto.isSuccess) {
            compositeState.value = compositeState.value.copy(
                loading = LoadingState.ERROR.apply { message = dto.msg ?: "服务器内部错误" },
            )
        } else {
            // Cleared only after a successful response, so an error keeps the last loaded
            // compositions.
            compositeList.clear()

            val list = arrayListOf<StuCmtCompositeEntity>()
            // Null entries are dropped before mapping.
            dto.data.orEmpty().filterNotNull().forEach {
                list.add(
                    with(it) {
                        // The level is taken from the numeric score through CompositeUtil; a score
                        // that is not a number becomes null and shows "-". Region style 1 turns on
                        // isGotoPdf.
                        StuCmtCompositeEntity(
                            questionNum = questionNum ?: "",
                            div = question ?: "",
                            score = studentScore?.toDoubleOrNull()?.scaleNumber() ?: "-",
                            rate = "",
                            level = CompositeUtil.getLevel(studentScore?.toDoubleOrNull()),
                            sheetDetailID = sheetDetailId ?: -1,
                            regionStyle = regionalStyle ?: -1, isGotoPdf = this.regionalStyle == 1,
                            hwRecordID = hwRecordId,
                        )
                    }
                )
            }
            compositeList.addAll(list)

            // An empty successful list gives EMPTY, which also hides the composition tab.
            compositeState.value = compositeState.value.copy(
                loading = if (compositeList.isEmpty()) {
                    LoadingState.EMPTY
                } else {
                    LoadingState.IDLE
                },
            )
        }
    }


    /**
     * Loads the explanation videos for a vacation group and chapter into videoList; other homework
     * returns without touching the video state.
     */
    private suspend fun requestVideo() {
        // Returning here leaves videoState and videoList exactly as they were.
        if (!internalState.value.isVacation) return
        videoState.value = videoState.value.copy(loading = LoadingState.LOADING)
        // Needs both the group ID from Init and the chapter homework ID.
        val response = ApiVacationManager.videoList(internalState.value.groupID, internalState.value.chapterHomeworkID)
        if (response.isSuccess) {
            // The list is cleared before the new videos are added, so a repeated call does not
            // duplicate them.
            videoList.clear()
            // Null items are dropped, and a null data block adds nothing, which then gives EMPTY.
            videoList.addAll(
                response.data?.filterNotNull()?.map {
                    // The duration text is turned into milliseconds so the player can compare it
                    // with the watch progress.
                    val duration = FormatUtil.timeStringToMillis(it.videoTime)
                    val id = it.id
                    val url = it.url ?: ""
                    val coverUrl = it.firstFrameUrl
                    val name = it.name ?: ""
                    val uploadTime = FormatUtil.timeStampToStamp(it.createTime, pattern = "yyyy/MM/dd HH:mm")
                    val watchFinished = it.studentWatchRate
                    // "none" and "low" map to 0, "medium" and "high" to 2, and any other value,
                    // null included, to 1.
                    val force = when (it.authResult) {
                        "none", "low" -> 0
                        "medium", "high" -> 2
                        else -> 1
                    }
                    VacationVideoEntity(
                        videoID = id,
                        name = name,
                        url = url,
                        frameUrl = coverUrl,
                        time = uploadTime,
                        progress = watchFinished,
                        duration = duration,
                        auditStatus = force
                    )
                } ?: emptyList()
            )
            // Only success with no usable items gives EMPTY.
            videoState.value = videoState.value.copy(loading = if (videoList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE)
        } else {
            // The server message is put on the ERROR state; the old videoList is kept.
            videoState.value =
                videoState.value.copy(loading = LoadingState.ERROR.apply { message = response.msg })
        }
    }


    /**
     * Rebuilds the answer-sheet pages for non-vacation homework: it groups sheets by device, batch
     * and group, fills one slot per expected page, and sets the repeat, lack-page, marking and jam
     * flags.
     */
    private suspend fun requestSheetList() {
        // Vacation homework has no sheet list here; the early return leaves the sheet state and
        // lists as they were.
        if (internalState.value.isVacation) return
        sheetState.value = sheetState.value.copy(loading = LoadingState.LOADING)

        // 网络请求
        sheetList.clear()
        // Both lists are cleared together so the pending sort order never holds pages from an
        // older load.
        tempSheetList.clear()
        // The repeat and lack-page flags are reset first, so a failed or empty response does not
        // leave them set from an earlier load.
        questionState.value = questionState.value.copy(isRepeat = false, isLackPage = false)
        // Requested by homeworkID alone.
        val response = ApiHomeworkManager.cmtStudentSheetList(internalState.value.homeworkID)
        // 原始列表
        // 记录原始数据
        originalSheetList.clear()
        // The raw records are kept whatever happens next, so confirmUploadLack can use them later.
        val originalList = response.data?.filterNotNull() ?: emptyList()
        originalSheetList.addAll(originalList)

        // 记录原始批次号
        val originalBatch =
            response.data?.firstOrNull()?.run { "$deviceId-$batch-$groupId" } // 第一张答题卡的设备号和批次号
        // 所有答题卡中是否有阅卷中
        val hasMarking =
            originalList.any { RecognitionUtil.isMarking(it.recognitionStatus) }
        // 所有答题卡中是否有阅卷失败
        val markFailed = originalList.any { it.recognitionStatus == 2 }

        // 解析并排序
        if (!originalBatch.isNullOrBlank()) {
            // mutableMapOf keeps insertion order, so the first group is the batch of the first
            // sheet in the response.
            val sheetListMap = mutableMapOf<String, MutableList<StudentSheetData>>()
            // Sheets that share device, batch and group fall into one group; a different value in
            // any of the three starts a new group.
            originalList.forEach { student ->
                val key =
                    "${student.deviceId}-${student.batch}-${student.groupId}"
                // Example: sheets from batch A, A, B give two groups, so isRepeat becomes true
                // further down.
                sheetListMap.getOrPut(key) { mutableListOf() }.add(student)
            }
            // Only the first batch is shown, sorted by page number.
            val studentList = sheetListMap.values.firstOrNull()?.sortedBy { it.pageNumber } ?: emptyList()
            // Marking is true when any sheet is still being marked, and jam when any sheet has
            // recognition status 2.
            studentState.value = studentState.value.copy(isMarking = hasMarking, isJam = markFailed)
            // 初始化图片
            for (i in 0 until internalState.value.numberCount) {
                // Pages are 1-based while slots are 0-based. With numberCount 4 and pages 1, 2 and
                // 4, slot 2 becomes (-1, "") and the other slots get their sheet.
                val find = studentList.find { it.pageNumber == i + 1 }
                if (find == null) {
                    sheetList.add(IntStringEntity(-1, ""))
                } else {
                    // The marked image is preferred, then the plain image, then the source image;
                    // if all are blank the slot holds an empty URL.
                    val sheetUrl: String = if (!find.markUrls.isNullOrBlank())
                        find.markUrls
                    else if (!find.urls.isNullOrBlank())
                        find.urls
                    else if (!find.sourceUrls.isNullOrBlank())
                        find.sourceUrls
                    else
                        ""
                    sheetList.add(
                        IntStringEntity(
                            find.id ?: -1,
                            sheetUrl
                        )
                    )
                }
            }
            // The working copy starts identical to sheetList, so opening the sort view shows the
            // current order.
            tempSheetList.addAll(sheetList)
            // The first non-blank URL is used as a sample to decide the grid layout of the sort
            // view.
            val url = tempSheetList.find { it.stringValue.isNotBlank() }?.stringValue

            // 加载图片
            if (!url.isNullOrBlank()) {
                // 设置加载器
                val imageLoader = ImageLoader
                    .Builder(getApplication())
                    .build()

                // 添加监听器
                val request = ImageRequest.Builder(getApplication())
                    .data(url)
                    .allowHardware(false)
                    .target(object : Target {

                        // 加载成功
                        override fun onSuccess(result: Drawable) {
                            // 开始图片宽高比例计算
                            if (result.intrinsicWidth > result.intrinsicHeight) {
                                // 宽图
                                if (ClientUtil.isDebug()) Log.i("RecyclerCompose", "宽大")
                                // A wide first page gives a 2-column sort grid.
                                imageSortAdapter.isWidthImage = true
                                // Written from the image callback after this method may already
                                // have returned, so the span count can change after the sheet
                                // state goes IDLE.
                                sheetState.value = sheetState.value.copy(sortSpanCount = 2)
                            } else {
                                // 高图
                                if (ClientUtil.isDebug()) Log.i("RecyclerCompose", "高大")
                                // A tall or square page gives a 3-column grid; equal width and
                                // height lands here.
                                imageSortAdapter.isWidthImage = false
                                sheetState.value = sheetState.value.copy(sortSpanCount = 3)
                            }
                            // 图片排序比例计算完成

                        }

                        // 加载中
                        override fun onStart(placeholder: Drawable?) {
                            // do nothing
                        }

                    })
                    .build()

                // 开始加载
                imageLoader.enqueue(request)
            }

            // Only logged in debug builds.
            if (ClientUtil.isDebug()) Log.i("RecyclerCompose", "图片：$url")
            // 设置图片列表
            sheetState.value = sheetState.value.copy(
                loading = if (sheetList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
            )

            // 多批次与缺页标记
            questionState.value = questionState.value.copy(
                isRepeat = sheetListMap.values.size > 1,
                isLackPage = studentList.size < internalState.value.numberCount
            )
        } else {
            // No batch can be read from the first sheet, so the sheet section is shown as empty
            // and the marking and page flags are cleared.
            studentState.value = studentState.value.copy(isMarking = false)
            sheetState.value = sheetState.value.copy(loading = LoadingState.EMPTY)
            questionState.value = questionState.value.copy(isLackPage = false, isRepeat = false)
        }
    }


    /**
     * Loads micro-course knowledge points for the homework and flattens them into a list of
     * knowledge headers, each followed by its videos.
     */
    private suspend fun requestMicCls() {
        // Returns without changing the state when micro-courses are not enabled.
        if (!internalState.value.isMicCls) return
        micClsState.value = micClsState.value.copy(loading = LoadingState.LOADING)
        // Cleared before the request, so a failed call leaves the list empty alongside the ERROR
        // state.
        micClsList.clear()

        val response = ApiLibHomeworkImpl.micClsHwKnowledge(internalState.value.homeworkID)
        if (response.isSuccess) {
            val data = response.data
            // Keyed by knowledge point ID; null IDs share one group, which gets the header ID -1.
            val map = mutableMapOf<Int?, MutableList<MicClsKnowledge>>()
            data?.filterNotNull()?.forEach {
                val knowledgeList = map.getOrPut(it.kpointId) {
                    mutableListOf()
                }
                knowledgeList.add(it)
            }

            // Insertion order is kept. Example: videos A(k1), B(k2), C(k1) give header k1, A, C,
            // then header k2, B.
            map.forEach { (_, knowledgeList) ->
                knowledgeList.forEachIndexed { index, knowledge ->
                    if (index == 0) {
                        // Each group gets exactly one header, built from its first item.
                        micClsList.add(
                            MicroCourseEntity.Knowledge(
                                knowledge.kpointId ?: -1, knowledge.kpointName ?: "-"
                            )
                        )
                    }
                    // Each video becomes its own row under the header, with "-" or an empty cover
                    // URL for missing values.
                    micClsList.add(
                        MicroCourseEntity.Video(
                            knowledge.id ?: -1,
                            knowledge.title ?: "-",
                            knowledge.coverUrl ?: ""
                        )
                    )

                }
            }
        }
        // EMPTY when the call succeeds with no videos, ERROR with the server message when it
        // fails.
        micClsState.value = micClsState.value.copy(
            loading = when {
                response.isSuccess -> if (micClsList.isEmpty()) LoadingState.EMPTY
                else LoadingState.IDLE

                else -> LoadingState.ERROR.also {
                    it.message = response.msg
                }
            }
        )
    }


    /**
     * Saves the watch progress of one vacation video and mirrors the saved value into videoList.
     */
    private suspend fun updateVideoProgress(videoID: Int, progress: Float) {
        // Values above 0.98 are rounded up to 1.0 so near-complete playback counts as finished;
        // for example 0.985 is saved as 1.0.
        val targetProgress = when {
            progress.toDouble() > 0.98 -> 1.0
            progress.toDouble() > 1.0 -> 1.0
            else -> progress.toDouble()
        }
        // Going through the string form avoids binary fraction noise; HALF_UP to two places turns
        // 0.456 into 0.46.
        val saveProgress = BigDecimal(targetProgress.toString())
            .setScale(2, RoundingMode.HALF_UP)
            .toDouble()
        // The result of the save call is not checked, so the local list is updated whether or not
        // the server stored it.
        ApiVacationManager.saveVideoProgress(videoID, saveProgress)

        // Finds the entry by video ID so the list shows the same value that was sent.
        val index = videoList.indexOfFirst { it.videoID == videoID }
        videoList[index] = videoList[index].copy(progress = saveProgress)
    }


    /**
     * Builds the objective error table: a grey title row, then one row per error type listing its
     * count and each question number with the student's answer.
     */
    internal fun genObjectiveTable(studentStatisInfo: StuHomeworkCmtDetailStudent) {
        // The title row has a light grey background and 12 dp padding; the error rows below use
        // padding only.
        val rows = mutableListOf(
            RowCells.fastRow {
                setRowBackground(whiteF5)
                setRowPaddingValues(PaddingValues(12.dp))
                add(
                    "客观题错误题号及错误答案",
                    textAlign = TextAlign.Start,
                    fontStyle = TextStyle(fontSize = 14.sp)
                )
            }
        )

        // Null error groups and null questions are skipped.
        studentStatisInfo.studentObjectiveErrorList?.filterNotNull()?.forEach { errorObj ->
            val color = if (errorObj.item?.contains("错") == true ||
                errorObj.item == "未答"
            )
                accent0
            else fontTitleColor
            // Example row: item text, then the count in brackets, then " :", then entries such as
            // "  3:B" separated by a full-width semicolon.
            rows += RowCells.fastRow {
                setRowPaddingValues(PaddingValues(12.dp))
                val string = buildAnnotatedString {
                    withStyle(style = SpanStyle(color = color)) {
                        append(errorObj.item)
                        append("（${errorObj.errorQuestionCount}题）")
                        append(" :")
                        errorObj.errorQuestionList?.filterNotNull()
                            ?.forEachIndexed { index, errorQuestion ->
                                append("  ")
                                append(errorQuestion.questionNum)
                                append(":")
                                // A blank or null answer is left out, so only the question number
                                // and the colon appear.
                                errorQuestion.answer.takeIf { !it.isNullOrBlank() }?.let { append(it) }
                                // The separator goes after every item but the last of the non-null
                                // list, so no trailing semicolon is printed.
                                if (index != errorObj.errorQuestionList.orEmpty().filterNotNull().lastIndex) {
                                    append("；")
                                }
                            }
                    }
                }
                add(
                    string,
                    textAlign = TextAlign.Start,
                    fontStyle = TextStyle(fontSize = 14.sp)
                )
            }
        }
        // The table has one column at full weight.
        tableState.value = tableState.value.copy(
            objectiveTable = TableEntityV2(rows = rows, config = TableConfig(listOf(1f), emptyList()))
        )
    }


    /**
     * Builds the subjective error table the same way as the objective one, but lists only question
     * numbers, with no answers.
     */
    internal fun genSubjectiveTable(studentStatisInfo: StuHomeworkCmtDetailStudent) {
        val rows = mutableListOf(
            RowCells.fastRow {
                setRowBackground(whiteF5)
                setRowPaddingValues(PaddingValues(12.dp))
                add(
                    "主观题错误题号",
                    textAlign = TextAlign.Start,
                    fontStyle = TextStyle(fontSize = 14.sp)
                )
            }
        )
        // Items that contain the error marker or equal the zero-score label are drawn in the
        // accent colour; others use the title colour.
        studentStatisInfo.studentSubjectiveErrorList?.filterNotNull()?.forEach { errorObj ->
            val color = if (errorObj.item?.contains("错") == true || errorObj.item == "零分") accent0
            else fontTitleColor
            rows += RowCells.fastRow {
                setRowPaddingValues(PaddingValues(12.dp))
                val string = buildAnnotatedString {
                    withStyle(style = SpanStyle(color = color)) {
                        append(errorObj.item)
                        append("（${errorObj.errorQuestionCount}题）")
                        append(" :")
                        errorObj.errorQuestionList?.filterNotNull()
                            ?.forEachIndexed { index, errorQuestion ->
                                append("  ")
                                // Only the question number is shown for subjective items.
                                append(errorQuestion.questionNum)
                                if (index != errorObj.errorQuestionList.orEmpty().filterNotNull().lastIndex) {
                                    append("；")
                                }
                            }
                    }
                }
                add(
                    string,
                    textAlign = TextAlign.Start,
                    fontStyle = TextStyle(fontSize = 14.sp)
                )
            }
        }
        // Stored in its own field, so this table and the objective one can be filled in either
        // order.
        tableState.value = tableState.value.copy(
            subjectiveTable = TableEntityV2(rows = rows, config = TableConfig(listOf(1f), emptyList()))
        )
    }


    // 确定调整顺序
    private suspend fun confirmSort() {
        // The loading state doubles as the lock that dispatch checks before starting another sort.
        sheetState.value = sheetState.value.copy(loading = LoadingState.LOADING)
        // The pending order is sent as edited in the sort view.
        val resp = ApiExceptionManager.editSheetOrder(tempSheetList)
        // On success the confirmed order becomes sheetList with no reload, and the sort view
        // closes.
        if (resp.isSuccess) {
            // 仅调整顺序，无需重新拉取，直接更新new list,old list没必要更新
            sheetList.clear()
            sheetList.addAll(tempSheetList)
            sheetState.value = sheetState.value.copy(isShowSort = false)
        } else {
            ToastCompose.showShort(getApplication(), resp.msg ?: "调整顺序失败")
        }
        // Always reset to IDLE, so a failed sort leaves the dialog open and lets the user try
        // again.
        sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
    }


    // 退卡
    private suspend fun confirmBack() {
        // Returns every real sheet of the current set and then reloads the screen.
        sheetState.value = sheetState.value.copy(loading = LoadingState.LOADING)
        // Placeholder slots carry ID -1, so filtering out IDs of 0 or less keeps only sheets that
        // exist.
        val batches = sheetList.filterNot { it.intValue <= 0 }.map { it.intValue }
        val resp = ApiExceptionManager.backSheet(batches)
        // The dialog closes before the reload so it is not shown over the refreshed data.
        if (resp.isSuccess) {
            sheetState.value = sheetState.value.copy(isShowBack = false)
            // refreshAll runs inside this call, so the sheet state stays LOADING until the reload
            // ends and only then goes IDLE.
            refreshAll()
        } else {
            ToastCompose.showShort(getApplication(), resp.msg ?: "退卡失败")
        }
        sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
    }


    // 补传缺卡
    private suspend fun confirmUploadLack(index: Int, path: String) {
        // Uploads a picture for a missing page: it takes the batch key from an existing sheet,
        // uploads the file, registers it for the page, then reloads with marking on.
        sheetState.value = sheetState.value.copy(loading = LoadingState.LOADING)
        // The first slot with a positive ID is an existing sheet; its ID is used to find the raw
        // record.
        val batch = sheetList.firstOrNull { it.intValue > 0 }?.intValue
        // The raw list keeps device and batch details that the IntStringEntity slots do not hold.
        val srcOriginalSheet = originalSheetList.firstOrNull { it.id == batch }
        // With no existing sheet there is no batch to attach the page to, so the upload is refused
        // with a message.
        if (srcOriginalSheet == null) {
            ToastCompose.showSuccessShort(getApplication(), "无卡，暂时不能上传")
            sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
            return
        }
        // The key uses the same device-batch-group form as the grouping in requestSheetList.
        val missBatch = "${srcOriginalSheet.deviceId}-${srcOriginalSheet.batch}-${srcOriginalSheet.groupId}"
        val file = File(path)
        // The file is uploaded first; only its returned URL is passed on to the lack-sheet call.
        val resp = ApiQaManager.uploadFile(file)
        // Needs both success and a non-blank URL before the page is registered.
        if (resp.isSuccess && !resp.data?.url.isNullOrBlank()) {
            val urlNew = resp.data?.url.orEmpty()
            // index + 1 turns the zero-based slot into the page number the server expects.
            val repsUpload = ApiExceptionManager.uploadLackSheet(missBatch, internalState.value.homeworkID, index + 1, urlNew)
            if (repsUpload.isSuccess) {
                // Passing true makes the header show marking right away, since the new page still
                // has to be processed.
                refreshAll(true)
            }
            sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
            return
        }
        sheetState.value = sheetState.value.copy(loading = LoadingState.IDLE)
        ToastCompose.showErrorShort(getApplication(), resp.msg ?: "图片上传失败")
    }


    // 获取mic 课程视频地址
    private suspend fun requestVideoUrl(videoID: Int, onVideo: (String) -> Unit) {
        // Sets IDLE both before and after the request.
        micClsState.value = micClsState.value.copy(loading = LoadingState.IDLE)
        // The call returns the playable URL for one micro-course video.
        val resp = ApiLibResourceImpl.misClsVideoUrl(videoID)
        val videoUrl = resp.data
        // A success with a null or empty URL is treated as a failure and shows the server message.
        if (resp.isSuccess && !videoUrl.isNullOrEmpty()) {
            onVideo.invoke(videoUrl)
        } else {
            ToastCompose.showShort(getApplication(), resp.msg)
        }
        micClsState.value = micClsState.value.copy(loading = LoadingState.IDLE)
    }


    /**
     * 按 hwQuestionId 分组，没有时按 questionNum1；空的 questionNum1 用随机负数代替
     */
    private fun genWholeQuestionList(sourceList: List<StuHomeworkCmtDetailChildQuestion>): MutableList<StuCmtErrorEntity> {
        // Builds the whole-paper question cards. Children with the same hwQuestionId share a card,
        // children without one are grouped by questionNum1, and each child becomes a sub-question.
        val wholeQuestionList = mutableListOf<StuCmtErrorEntity>()
        // A blank questionNum1 is replaced by a random number between -99999 and -10000 so that
        // such children fall into their own groups instead of all sharing one blank key.
        val numberedSourceList = sourceList.map {
            if (it.questionNum1.isNullOrBlank()) {
                // 生成一个随机数
                it.copy(questionNum1 = kotlin.random.Random.nextInt(-99999, -10000).toString())
            }else {
                it
            }
        }
        
        // groupBy keeps the order in which keys first appear, so cards follow the order of the
        // source list.
        val innerChildIDHashMap = numberedSourceList.groupBy { it.hwQuestionId?.toString() ?: it.questionNum1 }
        
        // Each group becomes one card built from its first child.
        innerChildIDHashMap.forEach { (key, value) ->
            val childQuestionItem = value.firstOrNull()
            // In score mode 1 raw scores are shown; in other modes score and total are multiplied
            // by 100, so a total of 0.2 shows as 20 before formatting.
            val subQuestionList = value.map { item ->
                StuCmtSubQuestionEntity(
                    false,
                    questionNum = item.questionNum ?: "",
                    sheetDetailID = item.sheetDetailId ?: -1L,
                    null,
                    url = item.questionUrl ?: "",
                    hasAnswerArea = item.ifHasAnswerArea == 1,
                    false,
                    -1,
                    answer = if (item.isObjective == 1) item.answer ?: "" else "",
                    currentScore = if (internalState.value.scoreMode == 1) {
                        item.studentScore?.scaleNumber() ?: "-"
                    } else {
                        item.studentScore?.times(100)?.scaleNumber() ?: "-"
                    },
                    totalScore = if (internalState.value.scoreMode == 1) {
                        item.originalSheetScore?.scaleNumber() ?: "-"
                    } else {
                        item.originalSheetScore?.times(100)?.scaleNumber() ?: "-"
                    },
                    mistakeReason = item.errorAnalysis ?: "",
                    
                    )
            }
            // Wrapped in a snapshot list so ToggleSubQuestionExpand can replace items and Compose
            // sees the change.
            val stateListSubQuestion = subQuestionList.toMutableStateList()
            
            // The card number is read from sourceList at the same position as the first child, so
            // the random placeholder is not shown and a blank original gives empty or blank text.
            // Card scores stay empty; scores sit on the sub-questions.
            val wholeQuestion = StuCmtErrorEntity(
                id = Random.nextInt(),
                sheetDetailID = childQuestionItem?.sheetDetailId ?: -1L,
                questionNum = sourceList.getOrNull(numberedSourceList.indexOf(childQuestionItem))?.questionNum1 ?: "",
                questionDiv = childQuestionItem?.question ?: "",
                correctAnswer = childQuestionItem?.correctAnswer ?: "",
                itemKey = childQuestionItem?.itemKey,
                item = childQuestionItem?.item ?: "", // 选项文字描述
                questionType = childQuestionItem?.questionType ?: "", // 题型描述
                isObjective = childQuestionItem?.isObjective == 1, // 客观题，主观题
                isComposite = false, // 是否智能批改
                url = childQuestionItem?.questionUrl ?: "", // 图片url
                
                totalScore = "",
                
                currentScore = "",
                subQuestionList = stateListSubQuestion,
            )
            
            wholeQuestionList.add(wholeQuestion)
        }
        return wholeQuestionList
    }

    
    /**
     * 按照 hw_question_id 区分错题
     */
    private fun genWholeQuestionListHwQuestionID(sourceList: List<StuHomeworkCmtDetailChildQuestion>): MutableList<StuCmtErrorEntity> {
            // Same card building as genWholeQuestionList, but grouped by hwQuestionId alone.
            val wholeQuestionList = mutableListOf<StuCmtErrorEntity>()
            // All children with a null hwQuestionId end up in one group.
            val innerChildIDHashMap = sourceList.groupBy { it.hwQuestionId }
            
            innerChildIDHashMap.forEach { (key, value) ->
                val childQuestionItem = value.firstOrNull()
                val subQuestionList = value.map { item ->
                    StuCmtSubQuestionEntity(
                        false,
                        questionNum = item.questionNum ?: "",
                        sheetDetailID = item.sheetDetailId ?: -1L,
                        null,
                        url = item.questionUrl ?: "",
                        hasAnswerArea = item.ifHasAnswerArea == 1,
                        false,
                        -1,
                        answer = if (item.isObjective == 1) item.answer ?: "" else "",
                        currentScore = if (internalState.value.scoreMode == 1) {
                            item.studentScore?.scaleNumber() ?: "-"
                        } else {
                            item.studentScore?.times(100)?.scaleNumber() ?: "-"
                        },
                        totalScore = if (internalState.value.scoreMode == 1) {
                            item.originalSheetScore?.scaleNumber() ?: "-"
                        } else {
                            item.originalSheetScore?.times(100)?.scaleNumber() ?: "-"
                        },
                        mistakeReason = item.errorAnalysis ?: "",
                    )
                }
                val stateListSubQuestion = subQuestionList.toMutableStateList()
                
                // The card number is the first child's questionNum1, or empty text when it is
                // null.
                val wholeQuestion = StuCmtErrorEntity(
                    id = Random.nextInt(),
                    sheetDetailID = childQuestionItem?.sheetDetailId ?: -1L,
                    questionNum = childQuestionItem?.questionNum1 ?: "",
                    questionDiv = childQuestionItem?.question ?: "",
                    correctAnswer = childQuestionItem?.correctAnswer ?: "",
                    itemKey = childQuestionItem?.itemKey,
                    item = childQuestionItem?.item ?: "", // 选项文字描述
                    questionType = childQuestionItem?.questionType ?: "", // 题型描述
                    isObjective = childQuestionItem?.isObjective == 1, // 客观题，主观题
                    isComposite = false, // 是否智能批改
                    url = childQuestionItem?.questionUrl ?: "", // 图片url
                    
                    totalScore = "",
                    
                    currentScore = "",
                    subQuestionList = stateListSubQuestion,
                )
                
                wholeQuestionList.add(wholeQuestion)
            }
            return wholeQuestionList
        }

    
    /**
     * 按照 questionNum1 区分错题
     */
    private fun genWholeQuestionListQuestionNum1(sourceList: List<StuHomeworkCmtDetailChildQuestion>): MutableList<StuCmtErrorEntity> {
            // Groups children by questionNum1; children without one each get a card of their own,
            // while children that share a number form one card.
            val wholeQuestionList = mutableListOf<StuCmtErrorEntity>()
            // A null key and a blank key form separate groups, and both go through the branch for
            // missing numbers below.
            val innerChildIDHashMap = sourceList.groupBy { it.questionNum1 }
            
            innerChildIDHashMap.forEach { (key, value) ->
                if (key.isNullOrBlank()) {
                    // 没有大题号，每个小题单独作为大题
                    value.forEach { item ->
                        val wholeQuestion = StuCmtErrorEntity(
                            id = Random.nextInt(),
                            sheetDetailID = item.sheetDetailId ?: -1,
                            questionNum = "",
                            questionDiv = item.question ?: "",
                            correctAnswer = item.correctAnswer ?: "",
                            itemKey = item.itemKey,
                            item = item.item ?: "", // 选项文字描述
                            questionType = item.questionType ?: "", // 题型描述
                            isObjective = item.isObjective == 1, // 客观题，主观题
                            isComposite = false, // 是否智能批改
                            url = item.questionUrl ?: "", // 图片url
                            
                            totalScore = "",
                            
                            currentScore = "",
                            subQuestionList = mutableStateListOf(
                                StuCmtSubQuestionEntity(
                                    false,
                                    questionNum = item.questionNum ?: "",
                                    sheetDetailID = item.sheetDetailId ?: -1L,
                                    null,
                                    url = item.questionUrl ?: "",
                                    hasAnswerArea = item.ifHasAnswerArea == 1,
                                    false,
                                    -1,
                                    answer = if (item.isObjective == 1) item.answer ?: "" else "",
                                    currentScore = if (internalState.value.scoreMode == 1) {
                                        item.studentScore?.scaleNumber() ?: "-"
                                    } else {
                                        item.studentScore?.times(100)?.scaleNumber() ?: "-"
                                    },
                                    totalScore = if (internalState.value.scoreMode == 1) {
                                        item.originalSheetScore?.scaleNumber() ?: "-"
                                    } else {
                                        item.originalSheetScore?.times(100)?.scaleNumber() ?: "-"
                                    },
                                    mistakeReason = item.errorAnalysis ?: "",
                                )),
                        )
                        // Each child in that case gets its own card with an empty number and a
                        // single sub-question.
                        wholeQuestionList.add(wholeQuestion)
                    }
                } else {
                    // 有大题号，按大题号分组
                    val childQuestionItem = value.firstOrNull()
                    // Sub-questions use the same scoring rules as the other builders.
                    val subQuestionList = value.map { item ->
                        StuCmtSubQuestionEntity(
                            false,
                            questionNum = item.questionNum ?: "",
                            sheetDetailID = item.sheetDetailId ?: -1L,
                            null,
                            url = item.questionUrl ?: "",
                            hasAnswerArea = item.ifHasAnswerArea == 1,
                            false,
                            -1,
                            answer = if (item.isObjective == 1) item.answer ?: "" else "",
                            currentScore = if (internalState.value.scoreMode == 1) {
                                item.studentScore?.scaleNumber() ?: "-"
                            } else {
                                item.studentScore?.times(100)?.scaleNumber() ?: "-"
                            },
                            totalScore = if (internalState.value.scoreMode == 1) {
                                item.originalSheetScore?.scaleNumber() ?: "-"
                            } else {
                                item.originalSheetScore?.times(100)?.scaleNumber() ?: "-"
                            },
                            mistakeReason = item.errorAnalysis ?: "",
                        )
                    }
                    val stateListSubQuestion = subQuestionList.toMutableStateList()
                    
                    // The shared questionNum1 becomes the card number.
                    val wholeQuestion = StuCmtErrorEntity(
                        id = Random.nextInt(),
                        sheetDetailID = childQuestionItem?.sheetDetailId ?: -1L,
                        questionNum = key,
                        questionDiv = childQuestionItem?.question ?: "",
                        correctAnswer = childQuestionItem?.correctAnswer ?: "",
                        itemKey = childQuestionItem?.itemKey,
                        item = childQuestionItem?.item ?: "", // 选项文字描述
                        questionType = childQuestionItem?.questionType ?: "", // 题型描述
                        isObjective = childQuestionItem?.isObjective == 1, // 客观题，主观题
                        isComposite = false, // 是否智能批改
                        url = childQuestionItem?.questionUrl ?: "", // 图片url
                        
                        totalScore = "",
                        
                        currentScore = "",
                        subQuestionList = stateListSubQuestion,
                    )
                    
                    wholeQuestionList.add(wholeQuestion)
                }
                
            }
            return wholeQuestionList
        }
}
