package com.jalrenex.marking.vm

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.marking.bean.ExamManageRecord
import com.jalrenex.marking.bean.ProgressListBean
import com.jalrenex.marking.driver.ProgressUiState
import com.jalrenex.marking.entity.ProgressListEntity
import com.jalrenex.marking.entity.ProgressSubjectEntity
import com.jalrenex.marking.network.ApiProgressManager
import kotlinx.coroutines.flow.MutableStateFlow

/**阅卷进度 view model*/
class ProgressVM : ComposeViewModel() {
    //登录用户id，教师id
    private val userTeacherID: Int? = null

    //当前数据刷新状态
    private val listState = MutableStateFlow(ProgressUiState.ListState())

    //考试列表
    private val examList = mutableStateListOf<ProgressListEntity>()

    //ID列表：阅卷列表
    private val examManageList = mutableListOf<ExamManageRecord>()

    //进度数据
    private var progressBean: ProgressListBean? = null


    /**刷新列表*/
    private suspend fun refreshList() {

        // A refresh already in flight is not restarted, so two overlapping calls never clear and
        // refill the lists at the same time.
        if (listState.value.loadingState == LoadingState.LOADING) {
            return
        }

        // The loading state is set before the lists are cleared, so the guard above already blocks
        // re-entry while the network calls run.
        listState.value = listState.value.copy(loadingState = LoadingState.LOADING)

        //清空原有数据
        examList.clear();examManageList.clear()

        //阅卷进度
        val bean = ApiProgressManager.progressList()
        // The last response is kept even when it failed or is empty.
        progressBean = bean

        if (!bean.isSuccess()) {
            // On failure the lists stay cleared, so the screen shows no stale exams next to the
            // error message.
            listState.value = listState.value.copy(loadingState = LoadingState.ERROR.apply { message = bean.msg })
            return
        }

        //数据
        val data = bean.data

        //数据不足
        if (data.isNullOrEmpty()) {
            // A null list and an empty list both end in EMPTY, not ERROR.
            listState.value = listState.value.copy(loadingState = LoadingState.EMPTY)
            return
        }

        //普通班级考试id列表
        val classExamIds = data.filterNotNull()
            .filter { it.type != 16 }
            .mapNotNull { it.rateList?.filterNotNull() }
            .flatten()
            .joinToString(",") { it.examId.toString() }
        //联合考试id列表
        val unionExamIds = data.filterNotNull()
            .filter { it.type == 16 }
            .mapNotNull { it.rateList?.filterNotNull() }
            .flatten()
            .joinToString(",") { it.examId.toString() }

        //网络阅卷数据
        val webMarkManageBean = if (classExamIds.isNotBlank()) {
            // The page size equals the number of ids, so every record should come back on page 1.
            // For example, "3,7,9" asks for page 1 with size 3.
            val classExamSizes = classExamIds.split(",").size
            ApiProgressManager.webMarkManageList(classExamIds, 1, classExamSizes)
        } else {
            // With no class ids the request is skipped and nothing is added from this source.
            null
        }
        //联合阅卷数据
        val unionWebMarkManageBean = if (unionExamIds.isNotBlank()) {
            val unionExamSizes = unionExamIds.split(",").size
            // Entries of type 16 go to the union endpoint, so each exam id is sent to only one of
            // the two lists.
            ApiProgressManager.unionWebMarkManageList(unionExamIds, 1, unionExamSizes)
        } else {
            null
        }

        // Records from both sources share one list. A lookup by exam id takes the first match, and
        // class records come first.
        webMarkManageBean?.data?.records?.filterNotNull()
            ?.run { examManageList.addAll(this) }
        unionWebMarkManageBean?.data?.records?.filterNotNull()
            ?.run { examManageList.addAll(this) }


        //排除班级列表为空数据
        val validData = data.filterNotNull().filter { !it.rateList.isNullOrEmpty() }

        // Entries whose rateList is null or empty were dropped above and never appear in examList.
        for (progress in validData) {

            //阅卷数据
            val examManage =
                examManageList.firstOrNull { manage -> manage.id == progress.examId }

            // A missing record or a ruleId of zero or below counts as no rule, because the
            // fallback -1 fails the check.
            val rouModeRule = (examManage?.ruleId ?: -1) > 0
            // The exam is treated as a union exam if either source marks it as one, even when no
            // manage record was found.
            val unionExam = examManage?.examType == 1 || progress.type == 16
            val rouModeBig = false
            val createMode = ExamModeDef.createMode(rouModeRule, unionExam, rouModeBig)

            //试卷工作任务：所有任务
            val marks = when {
                // Union modes read union work tasks and the rest read class work tasks, so the
                // same record can yield different tasks by mode.
                ExamModeDef.isUnion(createMode) -> {
                    examManage?.examUnionWorkList?.filterNotNull() ?: emptyList()
                }
                else -> {
                    examManage?.examWorkList?.filterNotNull() ?: emptyList()
                }
            }

            //是否有临时榜
            val independentGlance = when {
                // Security level 2 always hides the temporary board, whatever tasks exist.
                examManage?.securityLevel == 2 -> false
                else -> marks.any { it.type == 5 }
            }

            if (ClientUtil.isDebug()) {
                Log.i("ProgressList", "${progress.examName}_临时榜：${independentGlance}")
            }

            // A null rateList gives an empty subject list instead of skipping the exam.
            val subjects = progress.rateList
                ?.filterNotNull()
                ?.map { item ->

                    //true 阅卷质量统计，false 试卷进度
                    val isClassGlance = (item.isClass ?: -1) == 1

                    //true 有权限，false 无权限
                    val creator: Boolean

                    //当前考试考试科目阅卷数据
                    val manage =
                        marks.firstOrNull { it.examId == progress.examId && it.subjectId == item.subjectId }

                    //考试试卷
                    val paper = examManage?.paperList?.filterNotNull()
                        ?.firstOrNull { paper -> paper.examId == progress.examId }

                    //是否有当前科目检索权限
                    val existSubject = examManage?.subjectIds
                        ?.contains(item.subjectId?.toString() ?: "-1")
                        ?: false

                    //是否有当前登录教师检索权限
                    val existTeacher = (manage?.teacherIds)?.let { teacher ->
                        teacher.contains(userTeacherID?.toString() ?: "-1")
                    } ?: false

                    //是否有阅卷任务
                    val exists = marks.any()

                    //是否是实时监控
                    val realTime = paper?.ifProcessMonitor == 1

                    //是否非实时监控
                    val beforeTeacher = !realTime

                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "ProgressPermission",
                            "考试：${item.examPaperName}${item.subjectName}${existSubject}_${existTeacher}_${beforeTeacher}"
                        )
                    }

                    // Both the subject and teacher checks must pass. Even then, a paper under
                    // real-time monitoring with no task at all stays hidden.
                    creator = when {
                        existSubject && existTeacher -> {
                            //实时监控且无阅卷任务时不可见
                            !(realTime && !exists)
                        }
                        else -> false
                    }

                    ProgressSubjectEntity(
                        rouModeId = createMode,
                        progress.examId ?: -1,
                        item.examPaperId ?: -1,
                        progress.examName ?: "",
                        //科目id
                        item.subjectId ?: -1,
                        //科目名称
                        item.subjectName ?: "",
                        //考试答题卡数
                        item.normalAnwserSheet ?: 0,
                        //考试考生数
                        item.examStudent ?: 0,
                        //试卷质量统计/试卷进度：false 试卷进度
                        isClassGlance,
                        //是否有AI
                        item.ifHasAI == 1,
                        //阅卷模式
                        item.scoringMode ?: 0,
                        //滚动方式
                        item.rollingMethod ?: 0,
                        //是否有权限
                        creator,
                        //数据完成率
                        item.rate?.toFloatOrNull() ?: 0f
                    )
                } ?: emptyList()

            examList.add(
                ProgressListEntity(
                    rouModeId = createMode,
                    examId = progress.examId ?: -1,
                    examName = progress.examName ?: "",
                    grade = when {
                        // An existing 级 suffix is kept so it is not doubled. For example, "2023级"
                        // stays as it is and "2023" becomes "2023级".
                        progress.gradeName?.endsWith("级") == true -> progress.gradeName
                        !progress.gradeName.isNullOrEmpty() -> "${progress.gradeName}级"
                        else -> ""
                    },
                    studentCount = progress.examStudentCount ?: 0,
                    pageCount = progress.workload ?: 0,
                    independentGlance = independentGlance,
                    subjects = subjects
                )
            )
        }
        //刷新状态:空闲
        listState.value = listState.value.copy(loadingState = LoadingState.IDLE)
    }

}
