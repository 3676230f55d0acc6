package com.jalrenex.homework.vm

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import com.jalrenex.homework.driver.StuHomeworkDetailState.IndicatorState
import com.jalrenex.homework.driver.StuHomeworkDetailState.InternalState
import com.jalrenex.homework.driver.StuHomeworkDetailState.StudentState
import com.jalrenex.homework.entity.StuCmtErrorEntity
import com.jalrenex.homework.entity.composite.StuCmtCompositeEntity
import com.jalrenex.homework.entity.vacation.VacationVideoEntity
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.scaleNumber
import kotlinx.coroutines.flow.MutableStateFlow

class StuHomeworkCmtDetailVM(private val application: Application) : AndroidViewModel(application) {
    private val internalState = MutableStateFlow(InternalState())
    private val indicatorState = MutableStateFlow(IndicatorState())
    private val studentState = MutableStateFlow(StudentState())

    private val errorList = mutableStateListOf<StuCmtErrorEntity>()
    private val compositeList = mutableStateListOf<StuCmtCompositeEntity>()
    private val videoList = mutableStateListOf<VacationVideoEntity>()

    // Loads the homework info, updates the state flows, runs the request steps
    // and builds the function list.
    private suspend fun refreshAll(isMarking: Boolean) {
        internalState.value =
            internalState.value.copy(loadingState = LoadingState.LOADING)

        val userProfile = ProfileCache.getUserProfile()
        // A positive chapterHomeworkID takes precedence; otherwise homeworkID is used, so zero or
        // negative chapter IDs fall through.
        val bean =
            if (internalState.value.chapterHomeworkID > 0)
                ApiHomeworkManager.homeworkInfo(internalState.value.chapterHomeworkID)
            else ApiHomeworkManager.homeworkInfo(internalState.value.homeworkID)
        // The recheck time uses dashes while begin and end times use slashes.
        val recheckTime = FormatUtil.timeStampToStamp(bean.data?.scanTime, format = "yyyy-MM-dd HH:mm")
        val beginTime = FormatUtil.timeStampToStamp(bean.data?.beginTime, format = "yyyy/MM/dd HH:mm")
        val endTime = FormatUtil.timeStampToStamp(bean.data?.endTime, format = "yyyy/MM/dd HH:mm")
        internalState.value = internalState.value.copy(
            scoreMode = bean.data?.scoreMode ?: 0,
            code = bean.data?.code ?: "",
            isVacation = bean.data?.type == 1,
            isOnlyRight = bean.data?.isAutoScore == 2,
            isMicCls = ProfileCache.isMicroCourse,
            subjectID = bean.data?.subjectId ?: -1,
            classNum = userProfile?.classNum ?: "",
            studentID = userProfile?.studentId ?: -1,
            studentName = userProfile?.name ?: "",
            homeworkName = bean.data?.name ?: "",
            isRightImmediately = if (bean.data?.isAutoScore == 2) false else bean.data?.type != 1,
            recheckTime = recheckTime,
            beginTime = beginTime,
            endTime = endTime,
            studentCount = bean.data?.numberCount ?: 0
        )
        // A null sheetTotalScore yields an empty totalScore string rather than zero.
        val index = bean.data?.sheetTotalScore
        studentState.value = studentState.value.copy(
            totalScore = index?.scaleNumber() ?: "",
            isMarking = isMarking,
            isShowAnalysis = false,
            isShowAnswer = false
        )
        // On failure the function returns before any request step runs, so indicatorState keeps
        // its previous funcList.
        if (!bean.isSuccess) {
            studentState.value = studentState.value.copy(
                loadingState = LoadingState.ERROR.apply { message = bean.msg },
                username = userProfile?.name ?: "",
                isMarking = false,
                isShowAnalysis = false
            )
            return
        } else {
            studentState.value = studentState.value.copy(
                loadingState = LoadingState.IDLE,
                username = userProfile?.name ?: ""
            )
        }

        // The request steps must finish before the function list is built, because the list
        // branches read compositeList, errorList and videoList.
        if (!internalState.value.isWhole) {
            requestWrongQuestion()
            requestComposite()
        } else {
            requestQuestionWhole()
            requestSheetList()
        }
        requestVideo()
        requestMicCls()
        if (ClientUtil.isDebug)
            Log.i("GroupID", "获取视频： ${internalState.value.groupID}")
        val list = mutableListOf<FuncEntity>()
        if (internalState.value.isVacation) {
            // Composite and video tabs appear for vacation homework only when isRecord is set and
            // the matching list is non-empty.
            val isShowComposite =
                if (internalState.value.isRecord) compositeList.isNotEmpty() else false
            val isShowVideo =
                if (internalState.value.isRecord) videoList.isNotEmpty() else false
            list.add(FuncEntity(0, "作业题目"))
            if (isShowComposite)
                list.add(FuncEntity(1, "作文报告"))
            if (isShowVideo)
                list.add(FuncEntity(2, "讲解视频"))
            if (internalState.value.isMicCls) {
                list.add(FuncEntity(5, "知识微课"))
            }
        } else if (internalState.value.isWhole) {
            list.add(FuncEntity(4, "作业题目"))
            list.add(FuncEntity(3, "作业答卷"))
            if (internalState.value.isMicCls) {
                list.add(FuncEntity(5, "知识微课"))
            }
        } else {
            // Outside micro-course mode, the wrong-question tab needs both a non-empty composite
            // list and a non-empty error list, and with no composites the list stays empty.
            if (internalState.value.isMicCls) {
                list.add(FuncEntity(0, "作业错题"))
                if (compositeList.isNotEmpty()) {
                    list.add(FuncEntity(1, "作文报告"))
                }
                list.add(FuncEntity(5, "知识微课"))
            } else {
                if (compositeList.isNotEmpty()) {
                    if (errorList.isNotEmpty()) {
                        list.add(FuncEntity(0, "作业错题"))
                    }
                    list.add(FuncEntity(1, "作文报告"))
                }
            }
        }
        indicatorState.value =
            indicatorState.value.copy(selectPosition = 0, selectItem = list.firstOrNull(), funcList = list)
        // isOnlyComposite is true only when errorList is non-empty and every entry is a composite;
        // an empty errorList gives false.
        internalState.value = internalState.value.copy(
            loadingState = LoadingState.IDLE,
            isOnlyComposite = errorList.isNotEmpty() && errorList.all { it.isComposite }
        )
        // The list is already published to indicatorState above, so this insert at index 1 mutates
        // that same list object after selectItem was chosen from its first entry.
        if (list.isNotEmpty() && !internalState.value.isOnlyComposite) list.add(
            1, FuncEntity(6, "错因分析")
        )
    }
}
