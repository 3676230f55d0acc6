/*
 * Drives the marking-progress screens: a list of exams with their subjects, a per-question detail
 * for one subject, and a per-school union detail, each filled from ApiExamManager calls and
 * exposed to Compose through StateFlows and snapshot lists. Intents arrive through dispatch, which
 * launches suspending loaders on viewModelScope and, for most loads, drops a request while the
 * matching loading state is Loading. The detail and union loaders read the exam, paper and subject
 * held in internalState, which initDetail fills from progressList, so the list must be loaded
 * before a detail is opened. Filter picks are held in a pending filter state and copied into the
 * internal state only on confirm, which then refetches.
 */
package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.MarkStatus
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.mark.MarkProgressDetailBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkProgressDetailClassBean
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressDetailEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressExamEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressState
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressSubjectEntity
import com.selrito.jzjx.commonlib.network.manager.ApiExamManager
import com.selrito.jzjx.commonlib.utils.displayQuNumber
import com.selrito.jzjx.commonlib.utils.displaySchoolClass
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * Keeps query inputs (the internal states) apart from what screens render (the UI states and
 * lists), so a filter pick changes nothing until it is confirmed.
 */
class MarkProgressVM(app: Application) : ComposeViewModel(app) {

    /**
     * Written only by initDetail and read by refreshDetail, refreshUnion and buildProgressDetail,
     * so the union view reuses the paper chosen for the detail.
     */
    val internalState = MutableStateFlow(MarkProgressState.InternalState())
    /**
     * The status and school that refreshDetail and buildProgressDetail use; set by initDetail and
     * by ConfirmDetailFilter.
     */
    val detailInternalState = MutableStateFlow(MarkProgressState.DetailInternalState())
    /**
     * schoolID comes from InitUnion, status from initDetail or ConfirmUnionFilter.
     */
    val unionInternalState = MutableStateFlow(MarkProgressState.UnionInternalState())

    /**
     * InitList is ignored while this is Loading.
     */
    val progressState = MutableStateFlow(MarkProgressState.ProgressState())
    /**
     * sheetCount here is the total that every isDone check in the builders compares against, so
     * initDetail sets it before calling refreshDetail.
     */
    val infoState = MutableStateFlow(MarkProgressState.InfoState())
    val detailState = MutableStateFlow(MarkProgressState.DetailState())
    val unionDetailState = MutableStateFlow(MarkProgressState.UnionState())
    /**
     * Holds sheet visibility, the option lists and the pending pick.
     */
    val detailFilterState = MutableStateFlow(MarkProgressState.DetailFilterState())
    val unionFilterState = MutableStateFlow(MarkProgressState.UnionFilterState())

    /**
     * Snapshot lists, so Compose sees each clear and addAll; every refresh replaces its list
     * wholesale rather than merging.
     */
    val progressList = mutableStateListOf<MarkProgressExamEntity>()
    val detailList = mutableStateListOf<MarkProgressDetailEntity>()
    val unionDetailList = mutableStateListOf<MarkProgressDetailEntity>()

    /**
     * Every coroutine here is launched on viewModelScope, which resumes on the main thread, so
     * this plain Int is bumped and compared there.
     */
    private var detailGeneration = 0

    fun dispatch(intent: MarkProgressIntent) {
        when (intent) {
            is MarkProgressIntent.InitList -> {
                // Drops the intent while a list load runs, so two loads don't clear and refill
                // progressList at once.
                if ((progressState.value.loadingState is LoadingState.Loading)
                        .not()
                ) {
                    viewModelScope.launch {
                        refreshList()
                    }
                }
            }

            is MarkProgressIntent.InitDetail -> {
                // No Loading guard here; overlapping detail loads are sorted out by the generation
                // check in refreshDetail.
                viewModelScope.launch {
                    // The detail reads its exam and subject from the list, so a start straight
                    // into the detail loads the list first.
                    if (intent.isInitList) refreshList()
                    initDetail(intent.examID, intent.subjectID)
                }
            }

            is MarkProgressIntent.InitUnion -> {
                // While a union load runs, the new schoolID is dropped, not queued, because
                // initUnion is never called.
                if ((unionDetailState.value.loadingState is LoadingState.Loading)
                        .not()
                ) {
                    viewModelScope.launch {
                        initUnion(intent.schoolID)
                    }
                }
            }

            is MarkProgressIntent.UpdateSchoolRate -> {
                // The school rate is supplied by the caller and stored as is; nothing is fetched.
                infoState.update {
                    it.copy(schoolProgress = intent.rate)
                }
            }

            is MarkProgressIntent.RefreshDetail -> {
                // Same guard as InitList, applied to the detail loading state.
                if ((detailState.value.loadingState is LoadingState.Loading)
                        .not()
                ) {
                    viewModelScope.launch {
                        refreshDetail()
                    }
                }
            }

            is MarkProgressIntent.RefreshUnion -> {
                if ((unionDetailState.value.loadingState is LoadingState.Loading)
                        .not()
                ) {
                    viewModelScope.launch {
                        refreshUnion()
                    }
                }
            }

            is MarkProgressIntent.ShowDetailFilter -> {
                detailFilterState.update { it.copy(isShow = intent.isShow) }
            }

            is MarkProgressIntent.SelectDetailFilter -> {
                // 9 and 25 are the parentIDs initDetail gives the status and school filters; a
                // null item or any other parent changes nothing.
                when (intent.item?.parentID) {
                    9 -> detailFilterState.update { it.copy(status = intent.item) }
                    25 -> detailFilterState.update { it.copy(school = intent.item) }
                }
            }

            is MarkProgressIntent.ConfirmDetailFilter -> {
                // The pending picks must be committed before refreshDetail, which reads them from
                // detailInternalState.
                viewModelScope.launch {
                    detailFilterState.update { it.copy(isShow = false) }
                    detailInternalState.update {
                        it.copy(
                            status = detailFilterState.value.status,
                            school = detailFilterState.value.school
                        )
                    }
                    refreshDetail()
                }
            }

            is MarkProgressIntent.ShowUnionFilter -> {
                unionFilterState.update { it.copy(isShow = intent.isShow) }
            }

            is MarkProgressIntent.SelectUnionFilter -> {
                // The union sheet has only a status filter, so any item is stored as status
                // without checking its parentID, and a null item clears it.
                unionFilterState.update { it.copy(status = intent.item) }
            }

            is MarkProgressIntent.ConfirmUnionFilter -> {
                // Commit before refreshUnion, which reads the status from unionInternalState.
                viewModelScope.launch {
                    unionFilterState.update { it.copy(isShow = false) }
                    unionInternalState.update { it.copy(status = unionFilterState.value.status) }
                    refreshUnion()
                }
            }

            else -> {

            }
        }
    }

    /**
     * Looks up the exam and subject in progressList, fills internalState and infoState, builds the
     * filter options, resets both the detail and union filters to their first option, then loads
     * the detail. When the exam or subject is not in the list, ids fall back to the passed values
     * or -1 and text to a dash, and the request still runs.
     */
    private suspend fun initDetail(examID: Int, defSubjectID: Int) {
        val entity = progressList.find { it.examID == examID }
        val subject = entity?.subjectLit?.find { it.subjectID == defSubjectID }
        internalState.update {
            it.copy(
                isClassMark = subject?.isClassMark == true,
                examID = examID,
                examPaperID = subject?.examPaperID ?: -1,
                subjectID = defSubjectID,
                isUnion = entity?.isUnion == true
            )
        }

        infoState.update {
            it.copy(
                title = entity?.name ?: "-",
                subjectName = subject?.subjectName ?: "-",
                sheetCount = subject?.sheetCount ?: 0,
                stuCount = subject?.stuCount ?: 0,
                progress = subject?.progress ?: 0f
            )
        }
        // Options come from every MarkStatus value plus the all entry added by genFilterWithAll;
        // refreshDetail later parses the chosen item's key as an Int markType, so a key that is
        // not numeric sends null.
        val statusFilter: FilterEntityV2 =
            FilterEntityV2.genFilterWithAll(
                parentID = 9,
                parentName = "阅卷状态",
                allName = "全部",
                children = MarkStatus.values().map {
                    Triple(
                        first = it.id,
                        second = it.label,
                        third = it.id
                    )

                })
        // firstOrNull gives null when the filter has no children.
        val status: FilterItemEntityV2? = statusFilter.children.firstOrNull()
        // A school filter is built only for union exams, and only when the school list call
        // succeeds with at least one non-null entry; otherwise school stays null and the detail
        // request is not narrowed by school.
        val schoolFilter: FilterEntityV2? = if (entity?.isUnion != true) {
            null
        } else {
            // internalState.examID was set a few lines above to the examID passed in.
            val data = ApiExamManager.schoolList(internalState.value.examID)
            if (data.isSuccess.not()) {
                null
            } else {
                val items = data.data?.filterNotNull() ?: emptyList()
                if (items.isEmpty()) {
                    null
                } else {
                    FilterEntityV2.genFilterWithAll(
                        parentID = 25,
                        parentName = "阅卷学校",
                        allName = "全部",
                        children = items.map {
                            // A school without an id gets -1 as the first element while the third
                            // stays null.
                            Triple(
                                first = it.schoolId ?: -1,
                                second = it.schoolName ?: "",
                                third = it.schoolId
                            )

                        })
                }
            }
        }
        val school: FilterItemEntityV2? = schoolFilter?.children?.firstOrNull()
        detailFilterState.update {
            it.copy(
                statusFilter = statusFilter.copy(),
                status = status,
                schoolFilter = schoolFilter,
                school = school
            )
        }
        // The committed filters start equal to the pending ones, so the first load matches what
        // the sheet shows.
        detailInternalState.update { it.copy(status = status, school = school) }

        // Resetting the union status here means opening another detail discards an earlier union
        // status choice.
        unionFilterState.update {
            it.copy(statusFilter = statusFilter, status = status)
        }
        unionInternalState.update {
            it.copy(status = status)
        }
        refreshDetail()
    }

    /**
     * Stores the school, then reloads; the paper comes from internalState, so initDetail is
     * expected to have run first.
     */
    private suspend fun initUnion(schoolID: Int) {
        unionInternalState.update { it.copy(schoolID = schoolID) }

        refreshUnion()
    }

    /**
     * Clears the list before fetching, so screens show no rows during the load. It then gathers
     * every paper id from every exam's rateList, fetches the matching manage records in one page
     * sized to the id count, and maps each exam with status 1 and a non-empty rateList to an
     * entity. A failed exam call ends with an empty list and the Empty state, not Error.
     */
    private suspend fun refreshList() {
        progressState.update { it.copy(loadingState = LoadingState.Loading()) }
        progressList.clear()
        val examProgress = ApiExamManager.examProgress()
        val list = if (examProgress.isSuccess.not()) emptyList() else {
            // Example: one exam with papers 11 and 12 and another with 13 give "11,12,13", so the
            // limit below is 3.
            val markIds =
                examProgress.data
                    ?.filterNotNull()
                    ?.flatMap { it.rateList?.filterNotNull() ?: emptyList() }
                    ?.joinToString(",") { it.examPaperId.toString() }
                    ?: ""
            // This call's success is not checked; with no records, isClassMark and isExpert are
            // false and isUnion depends only on the exam type being 16.
            val markList = ApiExamManager.webMarkManageList(
                examPaperIdStr = markIds,
                page = 1,
                limit = markIds.split(",").size
            )
            examProgress.data?.filterNotNull()?.filter { it.status == 1 }
                ?.filter {
                    (it.rateList?.filterNotNull()?.isEmpty() ?: true).not()
                }
                ?.map {
                    // A record is matched to an exam by record id equal to examId.
                    val record = markList.data?.records?.filterNotNull()
                        ?.find { m -> m.id == it.examId }
                    // Order matters: securityLevel 2 gives false before any work list is read;
                    // examType 1 checks the union work list, other types the plain one, and any
                    // work item of type 5 gives true.
                    val isClassMark = when {
                        record?.securityLevel == 2 -> false
                        record?.examType == 1 -> record.examUnionWorkList?.filterNotNull()
                            ?.any { w -> w.type == 5 } ?: false

                        else -> record?.examWorkList?.filterNotNull()
                            ?.any { w -> w.type == 5 } ?: false
                    }
                    val isExpert = (record?.ruleId ?: -1) > 0

                    // uid is random on each refresh, so the same exam gets a new uid after every
                    // reload.
                    MarkProgressExamEntity(
                        uid = Random.nextInt(),
                        examID = it.examId ?: -1,
                        name = it.examName ?: "-",
                        grade = it.gradeName ?: "-",
                        stuCount = it.examStudentCount ?: 0,
                        workload = it.workload ?: 0,
                        subjectLit = it.rateList?.filterNotNull()?.map { s ->
                            MarkProgressSubjectEntity(
                                examID = it.examId ?: -1,
                                examPaperID = s.examPaperId ?: -1,
                                subjectID = s.subjectId ?: -1,
                                subjectName = s.subjectName ?: "",
                                sheetCount = s.normalAnwserSheet ?: 0,
                                stuCount = it.examStudentCount ?: 0,
                                isClassMark = s.isClass == 1,
                                isUnionSingleSchool = it.type == 16 && s.scoringMode == 1,
                                progress = s.rate?.toFloat() ?: 0f
                            )
                        } ?: emptyList(),
                        isEnabledTempRank = isClassMark,
                        isNewNCEE = isExpert,
                        isUnion = record?.examType == 1 || it.type == 16
                    )
                } ?: emptyList()
        }
        progressList.addAll(list)
        progressState.update {
            it.copy(
                loadingState = if (progressList.isEmpty()) LoadingState.Empty()
                else LoadingState.Idle()
            )
        }
    }

    /**
     * Picks one of three requests: class-level progress when the subject is class-marked,
     * per-school progress when the subject is a single-school union paper, and otherwise
     * per-question progress narrowed by the committed school and status. Each branch yields a list
     * and a load state, and a failure yields an empty list with the error message.
     */
    private suspend fun refreshDetail() {
        // Overlapping refreshes are allowed, and only the latest one applies its result.
        // ConfirmDetailFilter relies on this, because it calls this without the dispatch-level check.
        val generation = ++detailGeneration
        detailState.update { it.copy(loadingState = LoadingState.Loading()) }

        val entity = progressList.find { it.examID == internalState.value.examID }
        val subjectEntity = entity?.subjectLit?.find {
            it.subjectID == internalState.value.subjectID
        }

        // isUnionSingleSchool was set in refreshList for exam type 16 with scoringMode 1; the
        // class-mark branch is tested first and wins over it.
        val isSchoolUnion = subjectEntity?.isUnionSingleSchool ?: false
        val (list, loadState) = if (internalState.value.isClassMark) {
            val data = ApiExamManager.markProgressDetailClass(
                examPaperID = internalState.value.examPaperID
            )
            if (data.isSuccess) {
                buildProgressDetailClass(data) to
                        (if (data.data?.filterNotNull()?.isEmpty() != false) {
                            LoadingState.Empty()
                        } else {
                            LoadingState.Success()
                        })
            } else {
                emptyList<MarkProgressDetailEntity>() to LoadingState.Error(data.msg)
            }
        } else if (isSchoolUnion) {
            // Uses the subject's paper id from progressList, while the other branches use
            // internalState.examPaperID; initDetail sets both from the same subject.
            val data = ApiExamManager.unionExamSchoolMarkProgress(subjectEntity?.examPaperID ?: -1)
            if (data.isSuccess.not()) {
                emptyList<MarkProgressDetailEntity>() to LoadingState.Error(data.msg)
            } else {
                // true makes buildProgressDetail also fetch per-school rates.
                buildProgressDetail(data, true) to
                        (if (data.data.isEmpty()) LoadingState.Empty() else LoadingState.Idle())
            }
        } else {
            // A missing or non-numeric key is sent as null.
            val schoolID = detailInternalState.value.school?.key?.toString()?.toIntOrNull()
            val markType = detailInternalState.value.status?.key?.toString()?.toIntOrNull()
            val data = ApiExamManager.markProgressDetail(
                examPaperId = internalState.value.examPaperID,
                schoolId = schoolID,
                markType = markType
            )
            if (data.isSuccess.not()) {
                emptyList<MarkProgressDetailEntity>() to LoadingState.Error(data.msg)
            } else {
                buildProgressDetail(data, false) to
                        (if (data.data.isEmpty()) LoadingState.Empty() else LoadingState.Success())
            }
        }

        // The stale check comes before any write, so an older run never replaces rows or state set
        // by a newer one.
        if (generation != detailGeneration) return
        detailList.clear()
        detailList.addAll(list)
        detailState.update { it.copy(loadingState = loadState) }
    }

    /**
     * Loads per-question progress for the chosen school and committed union status, using the
     * paper from internalState. It has no generation check; the Loading guard in dispatch keeps
     * InitUnion and RefreshUnion from overlapping.
     */
    private suspend fun refreshUnion() {
        unionDetailState.update { it.copy(loadingState = LoadingState.Loading()) }

        val markType = unionInternalState.value.status?.key?.toString()?.toIntOrNull()
        val data = ApiExamManager.markProgressDetail(
            examPaperId = internalState.value.examPaperID,
            schoolId = unionInternalState.value.schoolID,
            markType = markType
        )

        // Cleared after the response and before the success check, so a failure leaves no rows
        // from the previous load.
        unionDetailList.clear()
        if (data.isSuccess.not()) {
            unionDetailState.update { it.copy(loadingState = LoadingState.Error(data.msg)) }
            return
        }

        unionDetailList.addAll(buildProgressDetail(data, false))
        unionDetailState.update {
            it.copy(
                loadingState = if (unionDetailList.isEmpty()) LoadingState.Empty() else LoadingState.Success()
            )
        }
    }

    /**
     * Turns each question row into a QuEntity whose typeList depends on whether the question is a
     * handled option (isOption 1 with no question group) and whether detailVOList is empty. With
     * details, other questions get one MarkTypeEntity per marking type, with summed reads and
     * workloads and a teacher list. In school mode it first fetches per-school rates, so each
     * teacher row carries the rate of the school whose name equals its teacherName.
     */
    private suspend fun buildProgressDetail(
        data: MarkProgressDetailBean,
        isSchool: Boolean,
    ): List<MarkProgressDetailEntity> {
        // The success of this call is not checked; without data, schoolRate stays null.
        val schoolRates = if (isSchool) {
            ApiExamManager.examUnionProgress(internalState.value.examPaperID)
        } else null
        return data.data.map { item ->
            val isStu = item.isOption == 1 && item.examQuestionGroup.isNullOrEmpty()
            // needJoin changes only the type titles and the isDone rule for types below 3.
            val needJoin = item.ruleScore > 1
            val isClassMark = item.isOption == 1
            // isClass covers both cases, so handled-option rows are also flagged isOptQuestion but
            // get no title prefix.
            val isClass = isClassMark || isStu
            // Example: questionNum "12" with isOption 1 and a question group gets the option
            // prefix, with isOption 1 and no group it stays "12", and with isOption not 1 it gets
            // the subjective prefix.
            val questionNum = (if (isStu) "" else if (isClass) "选做题：" else "主观题：") + item.questionNum
            val blankCount = (item.isBlankCount ?: 0)
            MarkProgressDetailEntity.QuEntity(
                title = questionNum,
                sheetCount = infoState.value.sheetCount,
                readCountAll = item.readCount,
                workloadAll = item.workloadAll,
                isBlankCount = blankCount,
                typeList = if (item.detailVOList.isEmpty()) {
                    // Even without details, handled-option questions show a pending row and a
                    // blank row, with reads and workload set to 0.
                    if (isStu) {
                        listOf(
                            MarkProgressDetailEntity.MarkTypeEntity(
                                title = "待处理：" + item.workloadAll,
                                sheetCount = infoState.value.sheetCount,
                                questionReadCountAll = item.readCount,
                                readCountAll = 0,
                                workloadAll = 0,
                                type = 1,
                                isClassMark = false,
                                isDone = false
                            ),
                            MarkProgressDetailEntity.MarkTypeEntity(
                                title = "空白题：" + blankCount,
                                sheetCount = infoState.value.sheetCount,
                                questionReadCountAll = item.readCount,
                                readCountAll = 0,
                                workloadAll = 0,
                                type = 4,
                                isClassMark = false,
                                isDone = false
                            )
                        )
                    } else {
                        // The single row is done when the question's read count equals sheetCount.
                        listOf(
                            MarkProgressDetailEntity.MarkTypeEntity(
                                title = "已阅/任务量：",
                                sheetCount = infoState.value.sheetCount,
                                questionReadCountAll = item.readCount,
                                readCountAll = 0,
                                workloadAll = 0,
                                type = 1,
                                isClassMark = false,
                                isDone = item.readCount == infoState.value.sheetCount
                            )
                        )
                    }
                } else {
                    if (isStu) {
                        // Only the first detail's teacherName is read; it is split on the
                        // full-width comma and each piece becomes its own teacher row with
                        // placeholder numbers.
                        val teachers = item.detailVOList.firstOrNull()?.teacherName
                            ?.split("，")?.map {
                                MarkProgressDetailEntity.TchEntity(
                                    teacherID = -1,
                                    type = 0,
                                    teacherName = it,
                                    desc = "",
                                    readCount = 0,
                                    workload = 0,
                                    sheetCount = infoState.value.sheetCount,
                                    isClassMark = false,
                                    isHandelOpt = true,
                                    isDone = false,
                                    isSchool = false,
                                    schoolRate = null
                                )
                            } ?: emptyList()
                        listOf(
                            MarkProgressDetailEntity.MarkTypeEntity(
                                title = "待处理：" + item.workloadAll,
                                sheetCount = infoState.value.sheetCount,
                                questionReadCountAll = item.readCount,
                                readCountAll = item.readCount,
                                workloadAll = item.workloadAll,
                                type = 1,
                                isClassMark = false,
                                isDone = false,
                                tchList = teachers
                            ),
                            MarkProgressDetailEntity.MarkTypeEntity(
                                title = "空白题：" + blankCount,
                                sheetCount = infoState.value.sheetCount,
                                questionReadCountAll = item.readCount,
                                readCountAll = item.readCount,
                                workloadAll = item.workloadAll,
                                type = 4,
                                isClassMark = false,
                                isDone = false
                            )
                        )
                    } else {
                        // 下面数据根据阅卷类型(一评/二评/三评/仲裁)进行分类
                        item.detailVOList.filter {
                            // Type 6 rows are dropped; sorting first means groupBy, which keeps
                            // first-seen key order, yields the groups in ascending type order.
                            it.type != 6
                        }.sortedBy {
                            it.type
                        }.groupBy { type ->
                            type.type
                        }.map { type ->
                            val totalCount = type.value.sumOf { n ->
                                n.readCount.toIntOrNull() ?: 0
                            }
                            // Example: type 2 rows with workloads "30" and "20" give 50; strings
                            // that are not numbers count as 0.
                            val taskCount = if (type.key == 4) {
                                type.value.find { t ->
                                    t.type == type.key
                                }?.workload?.toIntOrNull() ?: 0
                                // 仲裁的任务量只取第一条记录的任务量
                            } else type.value.sumOf { n ->
                                n.workload.toIntOrNull() ?: 0
                            }
                            MarkProgressDetailEntity.MarkTypeEntity(
                                title = if (needJoin) when (type.key) {
                                    2 -> "一、二评已阅/任务量："
                                    3 -> "三评已阅/任务量："
                                    4 -> "仲裁："
                                    else -> "一、二评已阅/任务量："
                                    // 普通评卷
                                } else "已阅/任务量：",
                                sheetCount = infoState.value.sheetCount,
                                questionReadCountAll = item.readCount,
                                readCountAll = totalCount,
                                workloadAll = taskCount,
                                isDone = totalCount == infoState.value.sheetCount,
                                type = type.key,
                                isClassMark = false,
                                tchList = type.value.filter {
                                    // Recomputed for each teacher; in school mode with a committed
                                    // school id above 0, only rows whose teacherId equals that id
                                    // stay.
                                    val schoolID = detailInternalState.value.school?.key?.toString()
                                        ?.toIntOrNull() ?: -1
                                    if (isSchool && schoolID > 0) {
                                        it.teacherId == schoolID
                                    } else true
                                }.map {
                                    val almNumCount = it.readCount.toIntOrNull() ?: 0
                                    val tskNumCount = it.workload.toIntOrNull() ?: 0
                                    val teacherID = it.teacherId
                                    val markOrder = it.type
                                    val teacherName = it.teacherName ?: ""
                                    // For other types, readCount "8" and workload "10" give
                                    // "8/10".
                                    val byNumAlreadyCount =
                                        if (it.type == 4 || it.type == 19) it.readCount
                                        else it.readCount + "/" + it.workload
                                    // 仲裁等类型不显示任务量
                                    val iaAlreadyReadList =
                                        if (needJoin && it.type < 3) almNumCount == tskNumCount
                                        else it.type == 3 || it.type == 4
                                                || almNumCount == tskNumCount
                                                || item.readCount == item.workloadAll
                                                || infoState.value.sheetCount == item.detailVOList.sumOf {
                                            // This inner it is each detail row, so the sum covers
                                            // every row of the question, type 6 rows included.
                                            it.readCount.toIntOrNull() ?: 0
                                        }
                                    // isDone: with needJoin, types below 3 are done only when
                                    // their own reads equal their workload; otherwise types 3 and
                                    // 4 are always done, and other rows are done when their reads
                                    // equal their workload, the question's reads equal its
                                    // workloadAll, or the sum over all detail rows equals
                                    // sheetCount.
                                    MarkProgressDetailEntity.TchEntity(
                                        teacherID = teacherID,
                                        type = markOrder,
                                        teacherName = teacherName,
                                        desc = byNumAlreadyCount,
                                        readCount = almNumCount,
                                        workload = tskNumCount,
                                        sheetCount = infoState.value.sheetCount,
                                        isClassMark = false,
                                        isHandelOpt = false,
                                        isDone = iaAlreadyReadList,
                                        isSchool = isSchool,
                                        schoolRate = schoolRates?.data?.filterNotNull()?.find { r ->
                                            r.schoolName == it.teacherName
                                        }?.rate
                                    )
                                }
                            )
                        }
                    }
                },
                isHandelOpt = isStu,
                isOptQuestion = isClass,
                isClassMark = false
            )
        }
    }

    /**
     * Groups class-level rows by question number and then by class number, summing reads and
     * workloads at each level; each class becomes a MarkTypeEntity of type 1 and each named
     * teacher a TchEntity. A null data list gives an empty result.
     */
    private fun buildProgressDetailClass(data: MarkProgressDetailClassBean): List<MarkProgressDetailEntity> {
        val list = (data.data ?: emptyList()).filterNotNull()
        return list.groupBy {
            it.questionNum
        }.map { subject ->
            val totalCount = subject.value.sumOf {
                it.readCount ?: 0
            }
            MarkProgressDetailEntity.QuEntity(
                title = "主观题：" + (subject.key?.displayQuNumber() ?: "-"),
                sheetCount = infoState.value.sheetCount,
                readCountAll = totalCount,
                workloadAll = subject.value.sumOf {
                    it.workload ?: 0
                },
                isBlankCount = 0,
                typeList = subject.value.groupBy {
                    it.classNum
                }.map {
                    val alreadyTotal = it.value.sumOf { t ->
                        t.readCount ?: 0
                    }
                    val taskTotal = it.value.sumOf {
                        it.workload ?: 0
                    }
                    // A class is done when its read total equals sheetCount.
                    MarkProgressDetailEntity.MarkTypeEntity(
                        title = (it.key?.displaySchoolClass() ?: "-").displaySchoolClass() + "：",
                        sheetCount = infoState.value.sheetCount,
                        questionReadCountAll = totalCount,
                        readCountAll = alreadyTotal,
                        workloadAll = taskTotal,
                        isDone = alreadyTotal == infoState.value.sheetCount,
                        type = 1,
                        isClassMark = true,
                        tchList = it.value.filter {
                            // Rows without a teacher name still count in the class totals but get
                            // no teacher entry.
                            it.teacherName.isNullOrBlank().not()
                        }.map {
                            // A teacher is done when the whole question's reads equal sheetCount,
                            // or else when its readCount equals its workload with null workload
                            // read as 0; a null readCount never matches.
                            MarkProgressDetailEntity.TchEntity(
                                teacherID = -1,
                                type = 0,
                                teacherName = it.teacherName ?: "",
                                desc = "",
                                readCount = it.readCount ?: 0,
                                workload = it.workload ?: 0,
                                sheetCount = infoState.value.sheetCount,
                                isClassMark = true,
                                isHandelOpt = false,
                                isDone = if (totalCount == infoState.value.sheetCount) true
                                else it.readCount == (it.workload ?: 0),
                                isSchool = false,
                                schoolRate = null
                            )
                        }
                    )
                },
                isHandelOpt = false,
                isOptQuestion = false,
                isClassMark = true
            )
        }
    }

}
