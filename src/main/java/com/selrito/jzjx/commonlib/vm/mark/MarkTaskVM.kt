/*
 * Drives a marking-task screen. refreshMarkTask fetches the teacher's task lists and per-tab
 * counts, enriches each exam with exam-management records and, where needed, a rate lookup, and
 * stores four route-keyed lists in internalState. genMarkTaskEntity builds one entity per task
 * exam, getTaskList groups its questions, genTaskEntity turns each group into progress figures,
 * labels and pending counts, and getBtnState picks the action button for the group. dispatch
 * switches tabs by copying the list for the chosen route into taskList and updating
 * indicatorState, so a list only shows data once a refresh has filled internalState.
 */
package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.bean.exam.ExamManageBean
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.network.manager.ApiExamManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuItem
import com.selrito.jzjx.commonlib.data.server.mark.MarkTaskExam
import com.selrito.jzjx.commonlib.data.server.mark.MarkedClassicItemV2
import com.selrito.jzjx.commonlib.data.server.mark.MarkedQuItemV2
import com.selrito.jzjx.commonlib.drive.mark.MarkTaskEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkTaskExamEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkTaskIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkTaskQuEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkTaskUiState
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import com.selrito.jzjx.commonlib.utils.displayQuNumber
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * State is split in three parts: internalState holds the four per-route lists and dialog
 * visibility, indicatorState holds tab titles, the selected tab and the loading state, and
 * taskList mirrors whichever route is selected.
 */
class MarkTaskVM(app: Application) : ComposeViewModel(app) {
    /**
     * Holds the source lists for every route; tab switches read from here and never re-fetch, so
     * the lists change only on a refresh.
     */
    val internalState = MutableStateFlow(MarkTaskUiState.InternalState())
    val indicatorState = MutableStateFlow(MarkTaskUiState.IndicatorState())
    /**
     * A Compose snapshot list, so the UI recomposes on change; both writers replace its whole
     * contents with clear then addAll rather than assigning a new list.
     */
    val taskList = mutableStateListOf<MarkTaskExamEntity>()

    /**
     * Single entry point for UI intents; only RefreshTask does network work, in its own coroutine,
     * while the other branches update state synchronously.
     */
    fun dispatch(intent: MarkTaskIntent) {
        when (intent) {
            is MarkTaskIntent.RefreshTask -> viewModelScope.launch { refreshMarkTask() }
            is MarkTaskIntent.SelectIndicator -> {
                // Route keys must match those built in refreshMarkTask; any unknown route falls
                // back to the subject list, so a bad key shows the first tab's data instead of
                // failing.
                val prev = when (intent.route) {
                    "one_two" -> internalState.value.subjectTaskList
                    "optional" -> internalState.value.optionalList
                    "three" -> internalState.value.threeTaskList
                    "arbitration" -> internalState.value.arbitrationList
                    else -> internalState.value.subjectTaskList
                }
                // Clear before addAll so no rows from the previous tab survive the switch.
                taskList.clear()
                taskList.addAll(prev)
                // currentIndex comes from the intent as given and is not checked against the
                // route, so the caller must keep index and route consistent; an empty list yields
                // EMPTY so the UI can show its empty view.
                indicatorState.value = indicatorState.value.copy(
                    currentIndex = intent.index,
                    currentRoute = intent.route,
                    loadingState = if (prev.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE,
                )
            }

            is MarkTaskIntent.ShowInfoDialog -> {
                // Only toggles the flag; the dialog content is not built here.
                internalState.value = internalState.value.copy(
                    isShowInfoDialog = intent.isShow
                )
            }
        }
    }

    /**
     * Runs the task call and then the count call one after the other, and always replaces
     * internalState and indicatorState at the end, even when the task call fails, so stale lists
     * are cleared on failure.
     */
    private suspend fun refreshMarkTask() {
        // Set LOADING first so the UI shows progress while the two network calls are suspended.
        indicatorState.value =
            indicatorState.value.copy(loadingState = LoadingState.LOADING)
        // Tab titles as (route, label) pairs in display order; the tab index is the position in
        // this list.
        val list = arrayListOf<Pair<String, String>>()
        val subjectTaskList = arrayListOf<MarkTaskExamEntity>()
        val threeTaskList = arrayListOf<MarkTaskExamEntity>()
        val arbitrationList = arrayListOf<MarkTaskExamEntity>()
        val optionalList = arrayListOf<MarkTaskExamEntity>()

        val taskBean = ApiMarkManager.markTaskList()
        // On failure all four lists stay empty and the final loading state becomes ERROR with the
        // response message.
        if (taskBean.isSuccess) {
            val data = taskBean.data

            // A set merges duplicate paper ids across the four lists, so each id is sent once;
            // every null examPaperId maps to -1, which therefore appears at most once.
            val set = mutableSetOf<Int>()

            // filterNotNull drops null entries before mapping, and a null list contributes
            // nothing.
            set.addAll(data?.subjectiveMarkList?.filterNotNull()?.map { it.examPaperId ?: -1 } ?: emptyList())
            set.addAll(data?.arbitrationList?.filterNotNull()?.map { it.examPaperId ?: -1 } ?: emptyList())
            set.addAll(data?.threeMarkList?.filterNotNull()?.map { it.examPaperId ?: -1 } ?: emptyList())
            set.addAll(data?.chooseHandleList?.filterNotNull()?.map { it.examPaperId ?: -1 } ?: emptyList())


            // Comma-joined ids for the exam-management request, e.g. {12, 15, -1} becomes
            // "12,15,-1".
            val str = set.joinToString(",") { "$it" }

            // Union users query a different endpoint; both receive the joined ids plus 1 and the
            // id count, and the same ExamManageBean shape is used either way.
            val examBean = if (!ProfileCache.isUnionUser)
                ApiExamManager.webMarkManageList(str, 1, set.size)
            else
                ApiExamManager.unionExamManageList(str, 1, set.size)

            // Each list is built with its own role value, and only the choose-handle list passes
            // isOptional = true; the role is carried through to every task and question entity.
            subjectTaskList.addAll(
                genMarkTaskEntity(
                    1, examBean, data?.subjectiveMarkList?.filterNotNull() ?: emptyList(),
                    false
                )
            )

            threeTaskList.addAll(
                genMarkTaskEntity(
                    3, examBean, data?.threeMarkList?.filterNotNull() ?: emptyList(),
                    false
                )
            )

            arbitrationList.addAll(
                genMarkTaskEntity(
                    4, examBean, data?.arbitrationList?.filterNotNull() ?: emptyList(),
                    false
                )
            )

            // The optional list must be complete before the count section runs, because its
            // emptiness decides whether the optional tab is added.
            optionalList.addAll(
                genMarkTaskEntity(
                    0, examBean, data?.chooseHandleList?.filterNotNull() ?: emptyList(),
                    true
                )
            )
        }

        //统计接口 数量用于展示
        val countBean = ApiMarkManager.markTaskCount()
        if (countBean.isSuccess) {
            val data = countBean.data
            // The count is appended to a label only when it is positive, e.g. markCount 5 gives
            // "单评(5)", and 0 or null gives "单评".
            val single = if ((data?.markCount ?: 0) > 0) "单评(${data?.markCount})" else "单评"
            // Tab order is fixed as one_two, three, arbitration, then optional when present; with
            // no optional tasks there are three tabs.
            list.add(Pair("one_two", single))
            val threeStr =
                if ((data?.threeMarkCount ?: 0) > 0) "三评(${data?.threeMarkCount})" else "三评"
            list.add(Pair("three", threeStr))
            val arbitration =
                if ((data?.arbitrationCount ?: 0) > 0) "仲裁(${data?.arbitrationCount})" else "仲裁"
            list.add(Pair("arbitration", arbitration))
            // Decided by the fetched optional list, not by chooseHandleCount, so a positive count
            // with no optional tasks still hides the tab.
            if (optionalList.isNotEmpty()) {
                val option =
                    if ((data?.chooseHandleCount ?: 0) > 0) "选做题(${data?.chooseHandleCount})" else "选做题"
                list.add(Pair("optional", option))
            }
        }
        // Store the new lists before selecting a tab, because the selection below reads them back
        // from internalState.
        internalState.value = internalState.value.copy(
            subjectTaskList = subjectTaskList,
            threeTaskList = threeTaskList,
            arbitrationList = arbitrationList,
            optionalList = optionalList,
        )
        // Keeps the user on the same route after a refresh when that route still exists; otherwise
        // index 0. Example: the current route is "optional" but the optional tab was dropped, so
        // indexOfFirst gives -1 and the first tab is used.
        val pageIndex = list.indexOfFirst {
            it.first == indicatorState.value.currentRoute
        }.let { if (it < 0) 0 else it }
        // When the count call fails, list is empty and route becomes "", which the when below maps
        // to the subject list.
        val route = list.getOrNull(pageIndex)?.first ?: ""


        val prev = when (route) {
            "one_two" -> internalState.value.subjectTaskList
            "optional" -> internalState.value.optionalList
            "three" -> internalState.value.threeTaskList
            "arbitration" -> internalState.value.arbitrationList
            else -> internalState.value.subjectTaskList
        }
        taskList.clear()
        taskList.addAll(prev)
        // The loading state depends only on taskBean; a failed count call alone still yields IDLE
        // or EMPTY, just with no titles.
        indicatorState.value = indicatorState.value.copy(
            indicatorTitles = list,
            currentIndex = pageIndex,
            currentRoute = route,
            loadingState = if (taskBean.isSuccess) {
                if (prev.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
            } else {
                // The ERROR value is given taskBean's message before it is stored.
                LoadingState.ERROR.apply {
                    this.message = taskBean.msg
                }
            }
        )
    }

    /**
     * Builds one entity per task exam that has marks, joining it with its exam-management record;
     * exams with a null or empty markList are skipped, so the result can be shorter than data.
     */
    private suspend fun genMarkTaskEntity(
        role: Int,
        examManageBean: ExamManageBean,
        data: List<MarkTaskExam>?,
        isOptional: Boolean
    ): List<MarkTaskExamEntity> {
        val list = arrayListOf<MarkTaskExamEntity>()
        if (data.isNullOrEmpty()) return list
        // Each exam may suspend on a rate request, so exams are processed one after another and
        // each rate call adds to the refresh time.
        data.filter { !it.markList.isNullOrEmpty() }.forEach { exam ->
            val recordFirst =
                examManageBean.data?.records?.filterNotNull()?.firstOrNull { d -> d.id == exam.examId }
            // The record is matched by exam id and the paper by subject id; with no match,
            // recordFirst is null and every flag from it takes its fallback (no optional, no work
            // list, rule id treated as -1).
            val paper = recordFirst?.paperList?.firstOrNull { it?.subjectId == exam.subjectId }
            // 安全级别为 2 时不含选做题，否则看对应的 work 列表中是否有 type 为 5 的项
            val isHasOptional =
                if (recordFirst?.securityLevel == 2) false
                else {
                    // examType 1 reads the union work list and any other type reads the regular
                    // work list; a null list counts as having no type-5 item.
                    if (recordFirst?.examType == 1) recordFirst.examUnionWorkList?.any { it?.type == 5 }
                        ?: false
                    else recordFirst?.examWorkList?.any { it?.type == 5 } ?: false
                }
            // Debug-only log of the exam, subject, security level and work types behind the flags.
            if (ClientUtil.isDebug)
                Log.i(
                    "MarkTask",
                    "考试-> ${exam.examId}\n科目 ->${exam.subjectName}|${exam.subjectId}\n安全级别 -> ${recordFirst?.securityLevel}\n" +
                            "workType -> ${if (recordFirst?.examType == 1) recordFirst.examUnionWorkList?.map { it?.type }?.joinToString() else recordFirst?.examWorkList?.map { it?.type }?.joinToString()}"
                )

            // Narrowed to the exam's own subject, so work items of other subjects cannot set the
            // flags below.
            val examUnionWorkList =
                (if (recordFirst?.examType == 1) recordFirst.examUnionWorkList else recordFirst?.examWorkList)?.filterNotNull()
                    ?.filter { it.subjectId == exam.subjectId } ?: emptyList()

            // The two conditions are checked separately, so one item with subjectType "8" and
            // another with type 9 are enough to make this true.
            val isContains8And9 = examUnionWorkList.any { it.subjectType == "8" }
                    && examUnionWorkList.any { it.type == 9 }

            // Decides both whether the rate is fetched and isEnabledProgress on the entity.
            val isHasLeader = (exam.examType == 1 && exam.ifHasLeader == 1) || isContains8And9

            // Class-based marking replaces the count text with a fixed label, ahead of the
            // ifMarkCountPaper check.
            val isClass = exam.isClass == 1
            // Example: ifMarkCountPaper true, sheetCount 40, examStudentCount 45 gives the label
            // followed by "40 / 45"; null counts show as 0, and a false or null flag gives "".
            val countStr = if (isClass) "按班级批阅"
            else if (exam.ifMarkCountPaper == true) "正常卡人数/考生人数："
                .plus("${(exam.sheetCount ?: 0)} / ${(exam.examStudentCount ?: 0)}") else ""

            // 查询该科目的批阅率
            val rateF = if (isHasLeader) {
                // A null examId is sent as -1; only the entry for this subject is used, and a
                // failed call, missing entry or unparsable rate all give 0f.
                val rateBean = ApiExamManager.examRate(exam.examId ?: -1)
                if (rateBean.isSuccess)
                    rateBean.data?.firstOrNull { it?.subjectId == exam.subjectId }?.rate?.toFloatOrNull()
                        ?: 0f
                else 0f
            } else 0f

            // 仅 type 为 16 时按考试配置决定是否显示个人/整体进度
            val isUnion = exam.type == 16
            // Outside type 16 both progress sections always show; inside it, a null setting also
            // means show.
            val isShowPersonalProgress = if (isUnion) exam.ifMarkCountPerson ?: true else true
            val isShowTotalProgress = if (isUnion) exam.ifMarkCountTotal ?: true else true
            // The rule id only feeds the mode as a positive-or-not flag; null becomes -1 and so
            // counts as not positive.
            list.add(
                MarkTaskExamEntity(
                    mode = ExamModeDef.createMode(
                        (recordFirst?.ruleId ?: -1) > 0,
                        isUnion,
                        false
                    ),
                    role = role,
                    examID = exam.examId ?: -1,
                    examPaperID = exam.examPaperId ?: -1,
                    isClass = exam.isClass == 1,
                    isOptional = isOptional,
                    examTitle = exam.examPaperName ?: "",
                    examDesc = countStr,
                    subjectID = exam.subjectId ?: -1,
                    subjectName = exam.subjectName ?: "",
                    scoringMode = exam.scoringMode ?: 0,
                    progress = rateF,
                    sheetCount = exam.sheetCount ?: 0,
                    stuCount = exam.examStudentCount ?: 0,
                    taskList = getTaskList(
                        role,
                        exam,
                        isOptional,
                        isClass,
                        isUnion,
                        isShowPersonalProgress,
                        isShowTotalProgress
                    ),
                    isShowPersonalProgress = isShowPersonalProgress,
                    isShowTotalProgress = isShowTotalProgress,
                    isEnabledTempRank = isHasOptional,
                    isEnabledProgress = isHasLeader
                )
            )
        }
        return list
    }

    /**
     * Returns one task entity per question group, in the order each group key first appears, since
     * groupBy keeps insertion order.
     */
    private fun getTaskList(
        role: Int,
        exam: MarkTaskExam,
        isOptional: Boolean,
        isClass: Boolean,
        isUnion: Boolean,
        isShowPersonalProgress: Boolean,
        isShowTotalProgress: Boolean
    ): List<MarkTaskEntity> {
        val quMarkEntityList = arrayListOf<MarkTaskEntity>()

        // 按绑定题号分组，未绑定时按题号分组
        exam.markList?.filterNotNull()?.groupBy {
            // Questions that share a non-blank bindQuestionNum merge into one group, e.g. items
            // with questionNum 13 and 14 both bound to "13" form a single task; a blank binding
            // falls back to the item's own number.
            if (!it.bindQuestionNum.isNullOrBlank()) it.bindQuestionNum else it.questionNum
        }?.forEach { (_, list) ->
            quMarkEntityList.add(
                genTaskEntity(
                    role = role,
                    exam = exam,
                    quList = list,
                    isOptional = isOptional,
                    isClass = isClass,
                    isUnion = isUnion,
                    isShowPersonalProgress = isShowPersonalProgress,
                    isShowTotalProgress = isShowTotalProgress,
                )
            )
        }
        return quMarkEntityList
    }

    /**
     * quList 同一题号下的题目 可能多个
     *
     * workload 批阅任务量 (老师本身的)
     * readCount 已阅数 (老师本身)
     *
     * workloadAll 批阅总任务量
     * readCountAll 所有老师的已阅数量
     * */
    private fun genTaskEntity(
        role: Int,
        exam: MarkTaskExam,
        quList: List<MarkQuItem>,
        isOptional: Boolean,
        isClass: Boolean,
        isUnion: Boolean,
        isShowPersonalProgress: Boolean,
        isShowTotalProgress: Boolean
    ): MarkTaskEntity {
        // Only the first item's counters are used for the whole group, so questions in one group
        // are expected to share them; groupBy never makes an empty group, so first() below cannot
        // throw here.
        val readCount = quList.firstOrNull()?.readCount ?: 0
        // Missing workload values default to 1, not 0, so a null total cannot produce a zero
        // denominator.
        val workload = quList.firstOrNull()?.workload ?: 1
        val readCountAll = quList.firstOrNull()?.readCountAll ?: 0
        val workloadAll = quList.firstOrNull()?.workloadAll ?: 1

        // Personal progress is always 0 for optional tasks. Type 4 is all or nothing; other types
        // use readCount/workload, e.g. 3 of 10 gives 0.3.
        val myP = if (!isOptional) when (quList.first().type) {
            //仲裁 我的进度：已阅 > 0 为 100%，否则为 0%
            4 -> if (readCount > 0) 1f else 0f
            else -> if (workload != 0) readCount.toFloat() / workload else 0f
        } else 0f

        // Optional tasks use readCountAll/workloadAll guarded against zero; type 3 divides
        // directly; type 4 divides by read plus pending, e.g. 6 read and 4 pending gives 0.6.
        val all = if (isOptional) if (workloadAll != 0) readCountAll.toFloat() / workloadAll else 0f
        else when (quList.first().type) {
            3 -> readCountAll.toFloat() / workloadAll  // 使用已阅的数量除以总量
            4 ->
                // 仲裁的总量为待处理量加已阅量
                if ((workloadAll + readCountAll).toFloat() != 0f) (readCountAll.toFloat() / (workloadAll + readCountAll))
                else 0f
            else -> if (workloadAll != 0) readCountAll.toFloat() / workloadAll else 0f
        }

        //"我的："
        val myPStr = if (isOptional || isClass) ""
        else if (
            quList.first().type == 4 ||
            exam.ifMarkCountPerson == false
        )
            "我的：$readCount"
        else
            "我的：$readCount/$workload"

        //"整体："
        val allStr =
            if (isOptional) "待处理：$workloadAll"
            else when (quList.first().type) {
                3 ->
                    if (isUnion)
                        "已阅/任务量：$readCountAll/$workloadAll"
                    else
                        "整体：$readCountAll/$workloadAll"

                else ->
                    if (quList.first().type == 4 || role == MarkDef.ROLE_ARBITRATE_MARK)
                        // Union tasks use the "已阅/任务量" prefix instead of "整体"; for other types,
                        // union tasks with scoringMode 1 are labelled as school figures.
                        if (isUnion)
                            "已阅/任务量：$readCountAll/${workloadAll + readCountAll}"
                        else
                            "整体：$readCountAll/${workloadAll + readCountAll}"
                    else if (isUnion && exam.scoringMode == 1)
                        "学校：$readCountAll/$workloadAll"
                    else "整体：$readCountAll/$workloadAll"
            }

        // Read from the cached profile; a missing profile counts as not single-school, which
        // changes only some finished labels.
        val isSingleSchool = ProfileCache.userProfile?.schoolType == 1
        // The button state is computed first because a finished state (code 2) forces the pending
        // count below to 0.
        val btnState = getBtnState(
            role,
            exam,
            quList.first(),
            isOptional,
            isClass,
            isUnion,
            isSingleSchool
        )

        // Non-optional, non-arbitration tasks take the smaller of the overall and personal
        // remainders, e.g. overall 50 - 30 = 20 and personal 10 - 3 = 7 gives 7.
        val calcWorkloadAll = when (btnState.first) {
            2 -> 0 //已完成
            else -> {
                // 待处理量 = 可做量 - 已做量
                if (isOptional) workloadAll
                else when (quList.first().type) {
                    // For arbitration, workloadAll already counts only pending work, matching the
                    // progress above.
                    4 -> workloadAll //仲裁
                    else -> min(
                        workloadAll - readCountAll,
                        workload - readCount
                    ) // 整体待处理量与老师本人待处理量中的较小值
                }
            }
        }

        // Both ratios are capped at 1 before storing, so a read count above the workload still
        // gives a full bar rather than an overflowing one.
        return MarkTaskEntity(
            role,
            exam.examPaperName ?: "",
            exam.subjectName ?: "",
            if (myP <= 1f) myP else 1f,
            myPStr,
            if (all <= 1f) all else 1f,
            allStr,
            btnState.first,
            btnState.second,
            getQuList(role, quList, exam.isClass == 1),
            calcWorkloadAll,
            isOptional,
            exam.isClass == 1,
            isShowPersonalProgress,
            isShowTotalProgress,
        )
    }

    /**
     * Builds one display entity per question in the group; the lambda never returns null, so the
     * result has the same size as quList.
     */
    private fun getQuList(
        role: Int,
        quList: List<MarkQuItem>,
        isClass: Boolean
    ): List<MarkTaskQuEntity> {
        return quList.mapNotNull { iq ->

            val type = if ((iq.type ?: 1) < 3) {
                when (iq.ruleScore) {
                    1 -> "单评"
                    2, 3 -> "双评"
                    else -> ""
                }
            } else ""

            // The score is passed through scaleNumber(1) and wrapped with the question number from
            // displayQuNumber; the remaining fields copy the question's counters with 0 for null.
            MarkTaskQuEntity(
                role,
                iq,
                quNumberScore = iq.questionNum?.displayQuNumber()
                    .plus("（${iq.score?.scaleNumber(1)}）分"),
                ruleName = type,
                recallCount = iq.backCount ?: 0,
                classicCount = iq.signCount ?: 0,
                markedCount = iq.readCount ?: 0,
                blankCount = iq.workload ?: 0,
                isClass = isClass,
            )
        }
    }


    /**
     * 判断当前老师大题按钮状态
     * quInfo 当前老师的大题
     *
     * workload 批阅任务量 (老师本身的)
     * readCount 已阅数 (老师本身)
     *
     * workloadAll 批阅总任务量
     * readCountAll 所有老师的已阅数量
     *
     * wholeReadStatus 整体批阅状态 (0=整体已完成  1=学校已完成)
     * tempCount 老师试评数量
     *
     */
    private fun getBtnState(
        role: Int,
        exam: MarkTaskExam,
        quInfo: MarkQuItem,
        isOptional: Boolean, //是否选做题
        isClass: Boolean,     //按班级批阅
        isUnion: Boolean,
        isSingleSchool: Boolean,
    ): Pair<Int, String> {
        // Status 0 and 1 give different finished labels; 2 and any other non-null value give the
        // plain finished label.
        return when (quInfo.wholeReadStatus) {
            0 -> Pair(2, "整体已完成")
            1 -> Pair(2, "学校已完成")
            null -> {
                // Optional tasks depend only on remaining overall work: any positive workloadAll
                // offers processing, otherwise they count as done.
                if (isOptional) {
                    if ((quInfo.workloadAll ?: 0) > 0) Pair(0, "立即处理") //可以去做选做
                    else Pair(2, "已完成") //已完成
                } else if (isClass) {
                    // Class marking looks only at overall counts; note that a null workloadAll
                    // does not equal 0 here, but is treated as 0 in the comparisons that follow.
                    if (quInfo.workloadAll == 0 && (quInfo.readCountAll ?: 0) == 0)
                        Pair(2, "尚未开始")
                    else if ((quInfo.readCountAll ?: 0) >= (quInfo.workloadAll ?: 0))
                        Pair(1, "已完成")//已完成 整体
                    else if ((quInfo.readCountAll ?: 0) > 0)
                        Pair(1, "继续批阅")
                    else
                        Pair(0, "立即批阅")
                } else {
                    when (quInfo.type) {
                        3 -> { //三评
                            // Three-way marking checks, in order: nothing started, overall
                            // finished, both counts positive (then overall, personal or
                            // in-progress), and finally personal counts alone; the order matters
                            // because the later branches assume the earlier ones failed.
                            if (quInfo.workloadAll == 0 && (quInfo.readCountAll
                                    ?: 0) == 0
                            ) Pair(2, "尚未开始")//所有老师可做量 = 0 且已阅 = 0
                            else if (quInfo.workloadAll == 0 && (quInfo.readCountAll ?: 0) > 0)
                                if (isSingleSchool) Pair(
                                    2,
                                    "已完成"
                                ) else Pair(2, "整体已完成")//已完成 整体
                            else if ((quInfo.readCountAll ?: 0) > 0 && (quInfo.workloadAll
                                    ?: 0) > 0
                            )
                                // Example: readCountAll 30 and workloadAll 30 finish the task even
                                // when this teacher still has personal work left.
                                if ((quInfo.readCountAll ?: 0) >= (quInfo.workloadAll ?: 0))
                                    Pair(2, "已完成")//已完成 整体
                                else if ((quInfo.readCount ?: 0) > 0 && quInfo.workload == quInfo.readCount) {
                                    Pair(2, "已完成")//已完成 个人
                                } else {
                                    if ((quInfo.readCount ?: 0) > 0) Pair(1, "继续批阅")//已做 > 0
                                    else Pair(0, "立即批阅")//已做 = 0
                                }
                            else if (
                                (quInfo.readCount ?: 0) > 0 && quInfo.workload == quInfo.readCount
                            ) {
                                Pair(2, "已完成")//已完成 个人
                            } else if ((quInfo.readCount ?: 0) == 0) {//已做 = 0
                                Pair(
                                    0,
                                    "立即批阅"
                                )
                            } else
                            {  //已做 > 0
                                Pair(
                                    1,
                                    "继续批阅"
                                )
                            }
                        }

                        4 -> { //仲裁
                            // Arbitration mirrors the three-way checks but uses different action
                            // labels, and it has no branch where both overall counts are positive.
                            if (quInfo.workloadAll == 0 && (quInfo.readCountAll ?: 0) == 0)
                                Pair(2, "尚未开始")
                            else {
                                if (quInfo.workloadAll == 0 && (quInfo.readCountAll ?: 0) > 0) {
                                    if (isSingleSchool) Pair(
                                        2,
                                        "已完成"
                                    ) else Pair(2, "整体已完成")
                                } else
                                    if ((quInfo.readCount ?: 0) > 0 && quInfo.readCount == quInfo.workload)
                                        Pair(
                                            2,
                                            "已完成"
                                        )
                                    else
                                        if ((quInfo.readCount ?: 0) > 0) {
                                            Pair(1, "继续仲裁")//已做 > 0
                                        }
                                        else Pair(
                                            0,
                                            "立即仲裁"
                                        )//已做 = 0
                            }
                        }

                        else -> if (quInfo.switchStatus == 1 && (exam.sheetCount
                                ?: 0) > 0
                        ) //试评
                            if ((quInfo.tempCount ?: 0) > 0) {
                                Pair(1, "继续试评")
                            } else Pair(0, "开始试评")
                        else if (quInfo.workloadAll == 0)
                            Pair(2, "尚未开始")//所有老师可做=0 尚未开始
                        else if ((quInfo.readCountAll ?: 0) >= (quInfo.workloadAll ?: 0))
                            if (isSingleSchool) Pair(
                                2,
                                "已完成"
                            ) else Pair(2, "整体已完成")//所有老师已做的数量大于等于所有老师的可做 => 已完成 整体
                        else if ((quInfo.readCount ?: 0) > 0 && quInfo.workload == quInfo.readCount)
                            Pair(
                                2,
                                "已完成"
                            )//老师已做 > 0 并且老师可做 = 老师已做 已完成 我的
                        else if ((quInfo.readCount ?: 0) > 0)
                            Pair(1, "继续批阅")//老师已做 > 0 继续批阅
                        else
                            Pair(0, "立即批阅")// 老师已做 = 0
                    }
                }
            }

            2 -> Pair(2, "已完成")
            else -> Pair(2, "已完成")
        }
    }

    /**
     * Starts the initial load in viewModelScope, so it is cancelled when the view model is
     * cleared; min and max default to null.
     */
    fun requestMarkedInitData(
        examID: Int,
        quNumber: String,
        role: Int,
        sheetDetailID: Int,
        sort: Int?,
        currentType: Int,
        min: Double? = null,
        max: Double? = null
    ) {
        viewModelScope.launch {
            loadMarkedInitData(
                examID = examID,
                quNumber = quNumber,
                role = role,
                sheetDetailID = sheetDetailID,
                sort = sort,
                max = max,
                min = min,
                currentType = currentType
            )
        }
    }

    /**
     * Same launch pattern for a page of marked questions; page is forwarded as given.
     */
    fun requestMarkedQuList(
        examID: Int,
        quNumber: String,
        role: Int,
        sheetDetailID: Int,
        sort: Int? = null,
        page: Int,
        isRefresh: Boolean,
        min: Double? = null,
        max: Double? = null
    ) {
        viewModelScope.launch {
            loadMarkedQuList(
                examID = examID,
                quNumber = quNumber,
                role = role,
                sheetDetailID = sheetDetailID,
                sort = sort,
                max = max,
                min = min,
                page = page
            )
        }
    }

    /**
     * Same launch pattern for the classic list, with identical parameters to the marked-list
     * request.
     */
    fun requestMarkClassicList(
        examID: Int,
        quNumber: String,
        role: Int,
        sheetDetailID: Int,
        sort: Int? = null,
        page: Int,
        isRefresh: Boolean,
        min: Double? = null,
        max: Double? = null
    ) {
        viewModelScope.launch {
            loadMarkClassicList(
                examID = examID,
                quNumber = quNumber,
                role = role,
                sheetDetailID = sheetDetailID,
                sort = sort,
                max = max,
                min = min,
                page = page
            )
        }
    }

    /**
     * Observable holders for the marked list, the classic list and their totals, exposed as
     * MutableLiveData.
     */
    val markedListData = MutableLiveData<List<MarkedQuItemV2>>()
    val classicListData = MutableLiveData<List<MarkedClassicItemV2>>()
    val markedTotalData = MutableLiveData<Int>()
    val classicTotalData = MutableLiveData<Int>()

}
