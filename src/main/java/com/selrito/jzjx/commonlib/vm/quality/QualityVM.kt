/*
 * Backs a screen where a teacher scores students against a questionnaire, holding everything the
 * screen shows in one uiState flow that each step replaces with a copy. Init loads the questions
 * for a task and role and places the cursor on the requested student in the shared
 * QualityDef.stuList. Init then loads that student's recorded answers. Moving to another student,
 * choosing options and committing all read taskID, role and stuID from that same state, so Init
 * has to run first. recallJob keeps only the newest answer load alive, so quick student switches
 * cannot leave an older student's answers on screen.
 */
package com.selrito.jzjx.commonlib.vm.quality

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.bean.qa.QualitySubmitItem
import com.jalrenex.lib.bean.qa.QualitySubmitParams
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.def.QualityDef
import com.selrito.jzjx.commonlib.drive.quality.QualitySurveyEntity
import com.selrito.jzjx.commonlib.drive.quality.QualitySurveyOption
import com.selrito.jzjx.commonlib.drive.quality.QualityUiIntent
import com.selrito.jzjx.commonlib.drive.quality.QualityUiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray

// 质量评价界面
class QualityVM(
    app: Application,
) : ComposeViewModel(app) {

    // Ui 状态
    val uiState = MutableStateFlow(QualityUiState())

    // 当前恢复数据任务
    private var recallJob: Job? = null

    // 用户事件
    fun dispatch(intent: QualityUiIntent) {
        // Previous and Next are ignored at the list edges, so changeStu is only given an index
        // inside QualityDef.stuList.
        when (intent) {
            is QualityUiIntent.Init -> init(
                intent.taskID,
                intent.taskName,
                intent.markedCount,
                intent.role,
                intent.stuID,
                intent.subjectID,
            )

            is QualityUiIntent.StuPrevious -> if (uiState.value.stuCursor != 0) {
                // changeStu must run before requestRecall, because the recall reads stuID from
                // uiState and would otherwise load the previous student's answers.
                changeStu(uiState.value.stuCursor - 1)

                requestRecall()
            }

            is QualityUiIntent.StuNext -> if (uiState.value.stuCursor != QualityDef.stuList.lastIndex) {
                changeStu(uiState.value.stuCursor + 1)

                requestRecall()
            }

            is QualityUiIntent.EditSurvey -> editSurvey(intent.quIndex, intent.optionIndex)

            is QualityUiIntent.ShowCommitDialog -> uiState.value = uiState.value.copy(
                isShowCommitDialog = intent.isShow,
            )

            is QualityUiIntent.Commit -> commit()
        }
    }

    // 初始化
    private fun init(
        taskID: Int,
        taskName: String?,
        markedCount: Int,
        role: Int,
        stuID: Int,
        subjectID: Int?,
    ) {
        // Runs as a coroutine because qualityDetail suspends; the loading state is published first
        // so the screen shows progress while the request runs.
        viewModelScope.launch {
            // 加载中
            uiState.value = uiState.value.copy(
                loadingState = LoadingState.LOADING,
            )

            // 当前学生
            var tmpStuIndex = -1
            // This is a linear search for the student whose studentId equals stuID; that student
            // must be in the list, because the index found is used directly as a list index below.
            for (index in QualityDef.stuList.indices) {
                if (QualityDef.stuList[index].studentId == stuID) {
                    tmpStuIndex = index
                    break
                }
            }

            // 当前角色
            val tmpRoleTitle = EnumUtil.getRole(role)?.label
                ?: "未知角色"

            // 当前学生
            val tmpStu = QualityDef.stuList[tmpStuIndex]

            // 调查问卷列表
            val tmpSurveyList = mutableListOf<QualitySurveyEntity>()
            // Starts as SUCCESS and only switches to ERROR when the detail request fails; this
            // value decides whether answers are recalled at the end.
            var tmpLoadingState: LoadingState = LoadingState.SUCCESS

            // 调查问卷详细
            val bean = ApiQaManager.qualityDetail(taskID, role)

            // 是否请求处理成功返回
            if (bean.isSuccess) {
                // Each question's answerAndScore is parsed as a JSON array of objects carrying
                // "option" and "score"; org.json throws if either key is missing.
                bean.data.forEachIndexed { quIndex, questionaire ->
                    val tmpOptions = mutableListOf<QualitySurveyOption>()

                    // For the third entry (i = 2), the option gets letter "C", content "C、"
                    // followed by its option text, and index 2, which is what recall and submit
                    // match against.
                    val tmpOptionArray = JSONArray(questionaire.answerAndScore)
                    for (i in 0 until tmpOptionArray.length()) {
                        val singleOption = tmpOptionArray.getJSONObject(i)

                        tmpOptions.add(
                            QualitySurveyOption(
                                id = questionaire.id, // 问题 ID

                                index = i,

                                // 选项字母（A、B、C...）加选项内容
                                content = "${Char(65 + i)}、${
                                    singleOption.getString("option")
                                }",

                                score = singleOption.getDouble("score"),

                                answer = singleOption.getString("option"),

                                option = Char(65 + i).toString(),
                            )
                        )
                    }

                    // 关联问题
                    tmpSurveyList.add(
                        QualitySurveyEntity(
                            id = questionaire.id,

                            index = quIndex,

                            quNumber = questionaire.evaluationQuestionOrder,

                            typeName = questionaire.questionDirection,

                            content = questionaire.questionContent,

                            options = tmpOptions,

                            isMultiSelect = questionaire.type == 1,
                        ),
                    )
                }
            } else {
                // On failure the survey list stays empty, but the state below is still filled with
                // the task and student fields.
                LoadingState.ERROR.message = bean.msg

                tmpLoadingState = LoadingState.ERROR

                uiState.value = uiState.value.copy(
                    loadingState = LoadingState.ERROR,
                )

                LoadingState.ERROR.message = bean.msg
            }

            // 对应科目
            val tmpSubject = EnumUtil.getSubjectOrNull(subjectID)

            // Everything is written in one copy, so the screen never sees a half-updated student
            // or question list.
            uiState.value = uiState.value.copy(
                taskID = taskID,

                taskName = taskName ?: "",

                markedCount = markedCount,

                role = role,

                subjectID = subjectID,

                subjectName = tmpSubject?.label,

                roleText = tmpRoleTitle,

                stuCursor = tmpStuIndex,

                avatar = tmpStu.avatar,

                stuID = tmpStu.studentId,

                stuName = tmpStu.name,

                grade = "${tmpStu.year}级",

                clsNumber = tmpStu.classNum,

                dormitory = tmpStu.dormitory,

                floor = tmpStu.floor,

                isEnabledPrevious = tmpStuIndex != 0,

                isEnabledNext = tmpStuIndex != QualityDef.stuList.lastIndex,

                surveyList = tmpSurveyList,

                loadingState = tmpLoadingState,
            )

            // Recorded answers are only requested when questions were loaded, since recall matches
            // answers to question ids in surveyList.
            if (tmpLoadingState == LoadingState.SUCCESS) requestRecall()
        }
    }

    // 改变显示的学生
    private fun changeStu(
        stuCursor: Int,
    ) {
        // stuCursor must be a valid index; both callers check the list bounds before calling.
        val tmpStu = QualityDef.stuList[stuCursor]

        uiState.value = uiState.value.copy(
            stuCursor = stuCursor,

            avatar = tmpStu.avatar,

            stuID = tmpStu.studentId,

            stuName = tmpStu.name,

            grade = "${tmpStu.year}级",

            clsNumber = tmpStu.classNum,

            dormitory = tmpStu.dormitory,

            floor = tmpStu.floor,

            isEnabledPrevious = stuCursor != 0,

            isEnabledNext = stuCursor != QualityDef.stuList.lastIndex,
        )
    }

    // 恢复数据
    private fun requestRecall() {
        // Cancelling the earlier load means only the most recently selected student's answers are
        // applied. For example, after pressing Next twice, the first response is dropped.
        recallJob?.cancel()
        recallJob = viewModelScope.launch {
            // 加载中
            uiState.value = uiState.value.copy(
                loadingState = LoadingState.LOADING,
            )

            // 清空全部问题的所有选项
            clearOptions()

            // The copy is taken after clearOptions, so any question without a recorded answer
            // stays fully unselected.
            val tmpSurveyList = uiState.value.surveyList.toMutableList()

            // 调查问卷被记录数据
            val bean = ApiQaManager.qualityRecall(
                taskID = uiState.value.taskID,
                role = uiState.value.role,
                stuID = uiState.value.stuID,
                subjectID = uiState.value.subjectID,
            )

            // If a newer requestRecall cancelled this job while the request ran, the job stops
            // here before writing stale answers over the new student's.
            ensureActive()

            if (bean.isSuccess) {
                if (bean.data.isNotEmpty()) {
                    bean.data.forEach { itemRecall ->
                        // Index of tmpSurveyList which matches itemRecall.evaluationQuestionId
                        val itemCursor = tmpSurveyList.withIndex().find {
                            // Recorded items whose question id is not in the current list are
                            // skipped through the return below.
                            it.value.id == itemRecall.evaluationQuestionId
                        }?.index
                            ?: return@forEach

                        tmpSurveyList[itemCursor] = tmpSurveyList[itemCursor].copy(
                            options = tmpSurveyList[itemCursor].options.map {
                                // An option is selected when its index, as text, occurs in the
                                // recorded answer. For example, answer "0,2" selects options 0 and
                                // 2, which matches the format commit sends.
                                it.copy(
                                    // 是否就在被选择 ID 组中
                                    isSelected = itemRecall.answer.contains(it.index.toString()),
                                )
                            },
                        )
                    }
                }
            } else {
                // On a failed recall the cleared list is still published, so the student is shown
                // with no answers selected.
                sendError(bean)
            }

            // 展示数据
            uiState.value = uiState.value.copy(
                surveyList = tmpSurveyList,

                loadingState = LoadingState.IDLE,
            )
        }
    }

    // 对学生进行评价提交
    private fun commit() {
        // The state is read once into local values before the suspending submit call, so the
        // request carries the student and answers shown when commit started.
        viewModelScope.launch {
            // 加载中
            uiState.value = uiState.value.copy(
                loadingState = LoadingState.LOADING,
            )

            val tmpSurveyList = uiState.value.surveyList.toMutableList()

            var tmpMarkedCount = uiState.value.markedCount

            // 第一个未作答题目的下标，全部作答为 -1
            val tmpFinishStatus = tmpSurveyList.find {
                // A question with no options counts as unanswered, so it also blocks submission.
                it.options.isEmpty() ||
                        !it.options.any {
                            it.isSelected
                        }
            }
                ?.let {
                    tmpSurveyList.indexOf(it)
                }
                ?: -1

            // If the first unanswered question has index 2, the error is shown and "2" is sent
            // through sendNavigation; nothing is submitted.
            if (tmpFinishStatus >= 0) {
                // 加载完成
                uiState.value = uiState.value.copy(
                    loadingState = LoadingState.IDLE,
                )

                sendError("请完成全部题目后提交！")

                sendNavigation("$tmpFinishStatus")
                return@launch
            }

            // 提交
            val submitTaskId = uiState.value.taskID

            val submitStudentId = uiState.value.stuID

            val submitRole = uiState.value.role

            val submitClsId = uiState.value.clsNumber

            val dormitory = uiState.value.dormitory

            val floor = uiState.value.floor

            val subjectID = uiState.value.subjectID

            // Each question becomes one item. For example, selected options 0 and 2 give answer
            // "0,2", and a multi-select question is sent with type 1 while a single-choice
            // question is sent with type 0.
            val submitAnswerList = tmpSurveyList.map { surveyEntity ->
                // 当前问题的已选选项
                val currentSelectedOptions =
                    surveyEntity.options.filter { it.isSelected }

                QualitySubmitItem(
                    answer = currentSelectedOptions.joinToString(",") { it.index.toString() },
                    evaluationQuestionId = surveyEntity.id,
                    // 上传，是否多选
                    type = if (surveyEntity.isMultiSelect) 1 else 0,
                )
            }

            // The class number, dormitory and floor come from the current student's fields that
            // changeStu or init copied into the state.
            val submitData = QualitySubmitParams(
                classNum = submitClsId,
                evaluationQuestionVOS = submitAnswerList,
                id = submitTaskId,
                studentId = submitStudentId,
                teacherRole = submitRole,
                subjectId = subjectID,
                dormitory = dormitory,
                floor = floor,
            )

            var tmpDialogShow = false

            // Exceptions thrown by qualitySubmit are caught here, so the loading state is still
            // reset below.
            try {
                val bean = ApiQaManager.qualitySubmit(submitData)

                // 成功
                if (bean.isSuccess) {
                    sendSuccess("提交成功！")

                    // The commit dialog stays open after a success and is closed on any failure.
                    tmpDialogShow = true

                    // 更新冗余学生数据，没有评过分的 + 1
                    if (QualityDef.stuList[uiState.value.stuCursor].isMark != 1) {
                        // 数据冗余
                        ++tmpMarkedCount

                        // Marking the student in the shared list means a later submit for the same
                        // student does not count again. For example, markedCount 5 becomes 6 only
                        // on the first successful submit.
                        QualityDef.stuList[uiState.value.stuCursor] =
                            QualityDef.stuList[uiState.value.stuCursor].copy(
                                isMark = 1,
                            )
                    }
                } else {
                    // 失败
                    sendError(bean)
                }
            } catch (e: Exception) {
                sendError(e)

                // A failed submit closes the commit dialog.
                tmpDialogShow = false

                // The exception is logged only in debug builds; the user is informed through
                // sendError either way.
                if (ClientUtil.isDebug()) {
                    Log.e("ExpWTF", "commit -> $e")
                }
            }

            // 加载完成
            uiState.value = uiState.value.copy(
                markedCount = tmpMarkedCount,

                isShowCommitDialog = tmpDialogShow,

                loadingState = LoadingState.IDLE,
            )
        }
    }

    // 清空问题的所有选择项
    private fun clearOptions() {
        // 清空列表中，选中状态
        val currentSurveyList = uiState.value.surveyList.toMutableList()

        // Every option of every question is reset and published at once, so the screen shows blank
        // answers while the recall request is pending.
        repeat(currentSurveyList.size) {
            currentSurveyList[it] = currentSurveyList[it].copy(
                options = currentSurveyList[it].options
                    .map {
                        it.copy(
                            isSelected = false,
                        )
                    },
            )
        }

        uiState.value = uiState.value.copy(
            surveyList = currentSurveyList,
        )
    }

    /**
     * focusedQuIndex must be a valid question index. For a multi-select question only the tapped
     * option flips; for single choice, tapping option 2 selects 2 and clears all others, and
     * tapping an already selected option leaves it selected.
     */
    private fun editSurvey(focusedQuIndex: Int, focusedOption: Int) {
        val currentSurveyList = uiState.value.surveyList.toMutableList()

        if (currentSurveyList[focusedQuIndex].isMultiSelect) {
            currentSurveyList[focusedQuIndex] = currentSurveyList[focusedQuIndex].copy(
                options = currentSurveyList[focusedQuIndex].options.map {
                    it.copy(
                        // 当前下标的选项，切换选中状态
                        isSelected = if (focusedOption == it.index) !it.isSelected else it.isSelected,
                    )
                },
            )
        } else {
            currentSurveyList[focusedQuIndex] = currentSurveyList[focusedQuIndex].copy(
                options = currentSurveyList[focusedQuIndex].options.map {
                    it.copy(
                        isSelected = focusedOption == it.index,
                    )
                },
            )
        }

        // A new list is published rather than mutating the old one, so the flow emits a new value
        // and observers see the change.
        uiState.value = uiState.value.copy(
            surveyList = currentSurveyList.toList(),
        )
    }
}
