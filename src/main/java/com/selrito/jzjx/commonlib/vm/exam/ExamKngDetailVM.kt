/*
 * Drives an exam knowledge-point detail screen: the UI sends intents to dispatch, which either
 * edits state directly or launches coroutines that call the analysis, resource and homework APIs
 * and the MistakeCache. All requests read their query fields from internalState. Init fills those
 * fields from the parameter, builds the filter groups and then refreshes. Filter picks sit in
 * filterState until ConfirmFilter copies them into internalState and refreshes again. Question
 * rows fill questionList page by page. Each row is keyed by a random uid that also keys the
 * expand, similar-question and micro-course maps. Bucket adds and removes update bucketCount
 * through callbacks.
 */
package com.selrito.jzjx.commonlib.vm.exam

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.bean.analy.ExamKngGraspItem
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.QuestionEntity
import com.jalrenex.lib.entity.homework.MicroCourseEntity
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.jalrenex.lib.enums.TimeRange
import com.jalrenex.lib.network.manager.ApiAnalyManager
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.storage.cache.MistakeCache
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.def.ExamPointDef
import com.selrito.jzjx.commonlib.data.param.ExamKngDetailParam
import com.selrito.jzjx.commonlib.drive.exam.ExamKngDetailIntent
import com.selrito.jzjx.commonlib.drive.exam.ExamKngDetailUiState
import com.selrito.jzjx.commonlib.enums.KngQuSortRate
import com.selrito.jzjx.commonlib.utils.displaySchoolClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * 考试知识点详情
 */
class ExamKngDetailVM(app: Application) : ComposeViewModel(app) {

    /**
     * 状态数据
     */
    val internalState = MutableStateFlow(ExamKngDetailUiState.InternalState())
    /**
     * Holds the filter groups built in init and the item picked in each group; selectFilter
     * changes only these pending picks, and nothing reaches a request until ConfirmFilter copies
     * them into internalState.
     */
    val filterState = MutableStateFlow(ExamKngDetailUiState.FilterState())
    /**
     * Keyed by the row uid, not by questionID. A failed or empty fetch still stores an empty list,
     * so the presence of a key means the fetch finished, and expandQuestion uses that to switch
     * types without refetching.
     */
    val similarQuestionMap = mutableStateMapOf<Int, List<QuestionEntity>>()
    /**
     * Same uid keying as similarQuestionMap; each value is a flat list where a Knowledge header is
     * followed by the Video entries that belong to it.
     */
    val microCourseMap = mutableStateMapOf<Int, List<MicroCourseEntity>>()
    /**
     * Value 1 means similar questions are shown and 2 means micro courses. Every fetch path clears
     * the map before setting its own entry, so at most one uid holds a non-zero value.
     */
    val questionExpandMap = mutableStateMapOf<Int, Int>() // 题目uid -> 展开类型(0为收起)
    /**
     * Set to LOADING around the similar-question fetch; expandQuestion refuses another type 1
     * expand while it is loading.
     */
    val similarLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)
    /**
     * Set around the micro-course fetch; it gates type 2 expands and also the OpenVideo intent in
     * dispatch.
     */
    val microCourseLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)
    /**
     * Set to LOADING only while requestVideo waits for the URL.
     */
    val videoLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)
    /**
     * Rows are appended by each successful page and cleared at the start of a refresh.
     */
    val questionList = mutableStateListOf<MistakeQuestionEntity>()

    /**
     * The last page requested, starting at 1; load-more increments it before the request and
     * decrements it if the request fails.
     */
    private var page = 1
    /**
     * The running paging coroutine; its isActive state decides whether a new call is dropped or
     * replaces the current one.
     */
    private var quJob: Job? = null
    /**
     * Stops a second add or remove while one is running; both MistakeCache callbacks set it back
     * to IDLE.
     */
    val bucketLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)

    /**
     * Single entry point from the UI. Intents that need network or cache access run in
     * viewModelScope, and plain state toggles are applied synchronously.
     */
    fun dispatch(intent: ExamKngDetailIntent) {
        when (intent) {
            /* 初始化 */
            is ExamKngDetailIntent.Init -> viewModelScope.launch { init(intent.param) }
            /* 选择tab */
            is ExamKngDetailIntent.SelectInfoTab -> internalState.value =
                internalState.value.copy(tabIndex = intent.index)
            /* 刷新 */
            is ExamKngDetailIntent.RefreshData -> refreshData()
            /* 展开收起情况 */
            is ExamKngDetailIntent.ExpandOrCollapseGrasp -> internalState.value =
                internalState.value.copy(isGraspExpand = !internalState.value.isGraspExpand)
            /* 显示筛选菜单 */
            is ExamKngDetailIntent.ShowFilter -> filterState.value =
                filterState.value.copy(isShow = intent.isShow)
            /* 确定筛选条件 */
            is ExamKngDetailIntent.ConfirmFilter -> {
                // The menu is closed first; the picks read below are the ones stored by earlier
                // SelectFilter intents.
                filterState.value = filterState.value.copy(isShow = false)
                val sortType = if (filterState.value.sort?.keyInt() == 1) 1 else 2 // key是1时用时间(1)排序，否则用得分率(2)
                // The rate pick's key is matched to a KngQuSortRate id. ZERO_TO_SIXTY is used only
                // when there is no pick or the key matches no entry, because init preselects
                // ZERO_TO_HUNDRED.
                val rate = KngQuSortRate.entries.firstOrNull { it.id == filterState.value.rate?.keyInt() }
                    ?: KngQuSortRate.ZERO_TO_SIXTY
                // All query fields are written in one copy so the refresh below sees a consistent
                // set. sortOrder is always 2, and timeID or questionType stay null when their
                // group has no pick.
                internalState.value = internalState.value.copy(
                    timeID = filterState.value.time?.keyInt(),
                    questionType = filterState.value.type?.keyString(),
                    rate = filterState.value.rate?.keyInt(),
                    sortType = sortType,
                    sortOrder = 2,
                    scoreRateMin = rate.scoreRateMin,
                    scoreRateMax = rate.scoreRateMax,
                )
                // Reloads detail and grasp data only; the question list is not requested from
                // here.
                refreshData()
            }
            is ExamKngDetailIntent.ResumeRefresh -> {
                // Only recounts; it does not look up the bucket again.
                viewModelScope.launch {
                    // This is the bucketID stored by the last paging refresh, so it is null until
                    // a refresh has found a bucket for the subject.
                    val bucketID = internalState.value.bucketID
                    internalState.value = internalState.value.copy(
                        bucketCount = MistakeCache.getCountByBucket(bucketID, true)
                    )
                }
            }
            /* 选择筛选条件 */
            is ExamKngDetailIntent.SelectFilter -> selectFilter(intent.item)
            is ExamKngDetailIntent.ExpandQuestion -> {
                // The launch happens when either similarLoading or videoLoading is not loading;
                // expandQuestion then applies its own per-type checks.
                if (similarLoading.value.isNotLoading() || videoLoading.value.isNotLoading()) {
                    viewModelScope.launch {
                        expandQuestion(intent.entity, intent.type)
                    }
                }
            }
            is ExamKngDetailIntent.OpenVideo -> {
                // The video request is blocked while micro courses are loading, not while another
                // video URL is loading.
                if (microCourseLoading.value.isNotLoading()) {
                    viewModelScope.launch {
                        requestVideo(intent.id, intent.onVideo)
                    }
                }
            }
            /* 加入到错题本 */
            is ExamKngDetailIntent.AddToBucket -> {
                // Running adds are rejected inside addToBucket through bucketLoading, not here.
                viewModelScope.launch { addToBucket(intent.entity) }
            }

            is ExamKngDetailIntent.RemoveToBucket -> {
                // Same bucketLoading guard as AddToBucket, handled inside removeToBucket.
                viewModelScope.launch { removeToBucket(intent.entity) }
            }
        }
    }

    /** 初始化 **/
    private suspend fun init(param: ExamKngDetailParam) {
        // The parameter is copied first because requestQuTypeFilter below reads these fields. A
        // null scoreRate or examFrequency becomes an empty string, and tabIndex returns to 0 on
        // every init.
        internalState.value = internalState.value.copy(
            mode = param.mode,
            levelID = param.levelID,
            year = param.year,
            gradeID = param.gradeID,
            subjectID = param.subjectID,
            subjectName = param.subjectName,
            timeID = param.timeID,
            knowledgeID = param.knowledgeID,
            knowledgeName = param.knowledgeName,
            studentID = param.studentID,
            studentName = param.studentName,
            examPaperIDs = param.examPaperIDs,
            classType = param.classType,
            clsNum = param.clsNum,
            rangeID = param.rangeID,
            scoreRate = param.scoreRate ?: "",
            freq = param.examFrequency ?: "",
            tabList = when (param.mode) {
                // Mode 2 is the class view, which matches graspLine formatting names with
                // displaySchoolClass; mode 1 shows student tabs, and any other mode shows no tabs.
                2 -> listOf("已掌握班级", "未掌握班级")
                1 -> listOf("已掌握学生", "未掌握学生")
                else -> emptyList()
            },
            tabIndex = 0,
        )

        // The parentIDs 3, 10, 12 and 13 used for these groups are the values selectFilter
        // switches on, so they must stay in sync. Each TimeRange id serves as both the item id and
        // its key.
        val timeEntity =
            FilterEntityV2.genFilter(
                parentID = 3,
                parentName = "时段",
                children = TimeRange.entries.map { Triple(it.id, it.label, it.id) }
            )
        // Key 1 selects time sorting and key 2 selects score-rate sorting; the sortType derived
        // below is 1 only for key 1.
        val sortEntity = FilterEntityV2.genFilter(
            parentID = 10,
            parentName = "排序",
            children = listOf(
                Triple(1, "时间", 1),
                Triple(2, "得分率", 2),
            )
        )
        // This suspends on a network call before filterState is set, so none of the filter groups
        // appear until it returns.
        val typeEntity = requestQuTypeFilter()
        val rateEntity = FilterEntityV2.genFilter(
            parentID = 13,
            parentName = "得分率",
            children = KngQuSortRate.entries.map { Triple(it.id, it.label, it.id) }
        )
        // The default rate is the ZERO_TO_HUNDRED item, then the first child, and null if the
        // group is empty.
        val defaultRate = rateEntity.children.firstOrNull { it.id == KngQuSortRate.ZERO_TO_HUNDRED.id }
            ?: rateEntity.children.firstOrNull()
        // The time, sort and type groups default to their first child.
        filterState.value = filterState.value.copy(
            timeFilter = timeEntity,
            sortFilter = sortEntity,
            typeFilter = typeEntity,
            rateFilter = rateEntity,
            time = timeEntity.children.firstOrNull(),
            sort = sortEntity.children.firstOrNull(),
            type = typeEntity.children.firstOrNull(),
            rate = defaultRate,
        )
        // This repeats the ConfirmFilter derivation, so both must change together. With the
        // defaults, sort key 1 gives sortType 1, and the ZERO_TO_HUNDRED pick supplies
        // scoreRateMin and scoreRateMax.
        val sortType = if (filterState.value.sort?.keyInt() == 1) 1 else 2
        val rate = KngQuSortRate.entries.firstOrNull { it.id == filterState.value.rate?.keyInt() }
            ?: KngQuSortRate.ZERO_TO_SIXTY
        // questionType is built here from key?.toString(), while ConfirmFilter uses keyString().
        internalState.value = internalState.value.copy(
            timeID = filterState.value.time?.keyInt(),
            questionType = filterState.value.type?.key?.toString(),
            rate = filterState.value.rate?.keyInt(),
            sortType = sortType,
            sortOrder = 2,
            scoreRateMin = rate.scoreRateMin,
            scoreRateMax = rate.scoreRateMax,
        )
        // The first load covers detail and grasp only; the question list is not requested here.
        refreshData()
    }

    /** 刷新数据 **/
    private fun refreshData() {
        // requestDetail and requestGrasp each launch their own coroutine, so both return at once
        // and run concurrently.
        requestDetail()
        // Mode 0 fetches only the detail; every other mode also loads the mastered and unmastered
        // lists.
        when (internalState.value.mode) {
            0 -> Unit
            else -> {
                // 只处理班级和学生模式
                requestGrasp()
            }
        }
    }

    /**
     * 题型
     */
    private suspend fun requestQuTypeFilter(): FilterEntityV2 {
        // Calls the same endpoint as requestDetail, but with examPaperIDs and isCache = true. Only
        // the question type list is used, and isSuccess is not checked.
        val bean = ApiAnalyManager.examKngDetail(
            type = internalState.value.mode,
            levelID = internalState.value.levelID,
            year = internalState.value.year,
            gradeID = internalState.value.gradeID,
            classType = internalState.value.classType,
            clsNum = internalState.value.clsNum,
            subjectID = internalState.value.subjectID,
            timeID = internalState.value.timeID,
            rangeID = internalState.value.rangeID,
            studentID = internalState.value.studentID,
            examPaperIDs = internalState.value.examPaperIDs,
            knowledgeID = internalState.value.knowledgeID,
            isCache = true,
        )
        // Item ids are list positions, labels fall back to "-", and keys keep the raw type. For
        // example, entries "A" and a null type give (0, "A", "A") and (1, "-", null). A null data
        // or list gives an empty children list.
        return FilterEntityV2.genFilterWithAll(
            parentID = 12,
            parentName = "题型",
            children = bean.data?.questionTypeList?.filterNotNull()
                ?.mapIndexed { i, type -> Triple(i, type.questionType ?: "-", type.questionType) }
                ?: emptyList(),
        )
    }

    /** 选择筛选条件 **/
    private fun selectFilter(item: FilterItemEntityV2?) {
        // A null item or any other parentID is ignored, and only the pending pick changes.
        when (item?.parentID) {
            3 -> filterState.value = filterState.value.copy(time = item) // 时段
            10 -> filterState.value = filterState.value.copy(sort = item) // 排序规则
            12 -> filterState.value = filterState.value.copy(type = item) // 题型
            13 -> filterState.value = filterState.value.copy(rate = item) // 得分率
        }
    }

    /** 请求详情 **/
    private fun requestDetail() {
        // The isLoadingDetail check inside the coroutine drops a call while an earlier one is
        // still in flight.
        viewModelScope.launch {
            if (internalState.value.isLoadingDetail) return@launch
            internalState.value = internalState.value.copy(isLoadingDetail = true)
            // 记得在return和结束的时候修改状态
            try {
                // examPaperIDs is sent as null here, unlike in requestQuTypeFilter.
                val bean = ApiAnalyManager.examKngDetail(
                    type = internalState.value.mode,
                    levelID = internalState.value.levelID,
                    year = internalState.value.year,
                    gradeID = internalState.value.gradeID,
                    classType = internalState.value.classType,
                    clsNum = internalState.value.clsNum,
                    subjectID = internalState.value.subjectID,
                    timeID = internalState.value.timeID,
                    rangeID = internalState.value.rangeID,
                    studentID = internalState.value.studentID,
                    examPaperIDs = null,
                    knowledgeID = internalState.value.knowledgeID,
                )
                // A null or blank knowledgeFreq becomes an empty finalFreq.
                if (bean.isSuccess) {
                    internalState.value = internalState.value.copy(
                        finalFreq = bean.data?.knowledgeFreq?.takeIf { it.isNotBlank() } ?: "",
                    )
                } else sendError(bean)
            } catch (e: Exception) {
                // On any failure the previous finalFreq stays as it is.
                sendError(e)
            }
        }
        internalState.value = internalState.value.copy(isLoadingDetail = false)
    }

    /** 请求掌握情况 **/
    private fun requestGrasp() {
        // isLoadingInfo guards against overlapping calls. It is cleared at the end of this same
        // coroutine, after either a success or a caught failure.
        viewModelScope.launch {
            if (internalState.value.isLoadingInfo) return@launch
            internalState.value = internalState.value.copy(isLoadingInfo = true)
            // 记得在return和结束的时候修改状态
            try {
                // Logs the query fields only in debug builds.
                if (ClientUtil.isDebug()) {
                    Log.i(
                        "GraspWTF",
                        "aa" +
                                "\nlevel -> ${internalState.value.levelID}" +
                                "\ngradeID -> ${internalState.value.gradeID}" +
                                "\nclsNum -> ${internalState.value.clsNum}" +
                                "\nstudentID -> ${internalState.value.studentID}" +
                                "\nsubjectID -> ${internalState.value.subjectID}" +
                                "\ntimeID -> ${internalState.value.timeID}" +
                                "\nknowledgeID -> ${internalState.value.knowledgeID}" +
                                "\n"
                    )
                }
                // A null, empty or blank clsNum is sent as null.
                val bean = ApiAnalyManager.examKnowledgeGrasp(
                    type = internalState.value.mode,
                    levelID = internalState.value.levelID,
                    year = internalState.value.year,
                    gradeID = internalState.value.gradeID,
                    classType = internalState.value.classType,
                    clsNum = internalState.value.clsNum.takeIf { !it.isNullOrBlank() },
                    subjectID = internalState.value.subjectID,
                    timeID = internalState.value.timeID,
                    rangeID = internalState.value.rangeID,
                    studentID = internalState.value.studentID,
                    knowledgeID = internalState.value.knowledgeID,
                )
                // Both lists are turned into display strings by graspLine; on failure the earlier
                // lists are kept.
                if (bean.isSuccess) {
                    internalState.value = internalState.value.copy(
                        masteredList = bean.data.masteredList.map { graspLine(it) },
                        unmasterdList = bean.data.unmasterList.map { graspLine(it) },
                    )
                } else sendError(bean)
            } catch (e: Exception) {
                sendError(e)
            }
            internalState.value = internalState.value.copy(isLoadingInfo = false)
        }
    }

    /**
     * Builds one "name：rate" line for a grasp list. It reads mode at call time, so class names are
     * formatted only in mode 2.
     */
    private fun graspLine(item: ExamKngGraspItem): String {
        // The average is multiplied by 100, passed through scaleNumber(0) and given a "%" suffix;
        // a null average shows "-".
        val rate = item.scoreRateAvg?.let { "${(it * 100).scaleNumber(0)}%" } ?: "-"
        val name = item.name
        return if (internalState.value.mode == 2) {
            "${name?.displaySchoolClass() ?: "-"}：$rate"
        } else {
            "${name ?: "-"}：$rate"
        }
    }

    /** 请求知识点相关题目 **/
    fun oldRequestKngQuestion(isRefresh: Boolean) {
        // A running refresh blocks both refresh and load-more. A running load-more blocks another
        // load-more, and a new refresh cancels it.
        if (quJob?.isActive == true) {
            if (!isRefresh || internalState.value.pageLoading == PagingState.REFRESHING) return
            quJob?.cancel()
        }
        quJob = viewModelScope.launch {
            // Also stops when a refresh is still marked as running at the moment this coroutine
            // starts.
            if (internalState.value.pageLoading == PagingState.REFRESHING) return@launch
            // The paging state is set before any suspension, so the UI shows refreshing or loading
            // at once.
            internalState.value = internalState.value.copy(
                pageLoading = if (isRefresh) PagingState.REFRESHING else PagingState.LOADING
            )

            // Only a refresh with a known subject looks up the bucket; with a null subject the
            // previous bucketID and bucketCount stay.
            if (isRefresh && internalState.value.subjectID != null) {
                val bucketID = MistakeCache.getBucketIDBySubject(internalState.value.subjectID)
                if (bucketID == null) {
                    internalState.value = internalState.value.copy(bucketID = null, bucketCount = 0)
                } else {
                    val bucketCount = MistakeCache.getCountByBucket(bucketID, true)
                    internalState.value = internalState.value.copy(
                        bucketID = bucketID,
                        bucketCount = bucketCount
                    )
                }
            }

            // A refresh restarts at page 1 and drops old rows. Load-more bumps the page before the
            // request and rolls it back if the request fails.
            if (isRefresh) {
                // The list is emptied before the request, so it is empty during the load and stays
                // empty if the refresh fails.
                questionList.clear()
                page = 1
            } else {
                page++
            }
            // Pages are 10 rows each. Unlike the other calls, mode is converted with
            // ExamPointDef.modeToType before it is sent.
            val bean = ApiAnalyManager.examKngQuList(
                levelID = internalState.value.levelID,
                year = internalState.value.year,
                gradeID = internalState.value.gradeID,
                classType = internalState.value.classType,
                clsNum = internalState.value.clsNum,
                subjectID = internalState.value.subjectID,
                timeID = internalState.value.timeID,
                rangeID = internalState.value.rangeID,
                type = ExamPointDef.modeToType(internalState.value.mode),
                studentID = internalState.value.studentID,
                examPaperIDs = null,
                knowledgeID = internalState.value.knowledgeID,
                sortType = internalState.value.sortType,
                sortOrder = internalState.value.sortOrder,
                quType = internalState.value.questionType,
                scoreRateMin = internalState.value.scoreRateMin,
                scoreRateMax = internalState.value.scoreRateMax,
                page = page,
                limit = 10,
            )
            // A failed request sets ERROR with its message and stops here.
            if (!bean.isSuccess) {
                // For example, a load-more after page 2 requests page 3; if it fails, page goes
                // back to 2, so a retry asks for 3 again. A failed refresh leaves page at 1.
                if (!isRefresh) page--
                internalState.value = internalState.value.copy(
                    pageLoading = PagingState.ERROR.apply { message = bean.msg }
                )
                return@launch
            }
            // Each non-null record becomes one row; null data or records give an empty list.
            val list = bean.data?.records?.filterNotNull()?.map { record ->
                val ids = mutableListOf<Pair<Boolean, Int>>()
                val scores = mutableListOf<Int>()
                // optQuestionIds are tagged true and extendQuestionIds false, in that order. For
                // example, opt [5, 6] and extend [9] give [(true, 5), (true, 6), (false, 9)].
                record.optQuestionIds?.filterNotNull()?.forEach {
                    ids.add(Pair(true, it))
                    scores.add(-1)
                }
                record.extendQuestionIds?.filterNotNull()?.forEach {
                    ids.add(Pair(false, it))
                    scores.add(-1)
                }
                // uid is random per row and keys all three expand maps. isHomework is true when
                // epId is null, and missing ids become -1. knowledgeId stays raw for the
                // micro-course request and is also split on "#" with non-numeric parts dropped, so
                // "12#ab#34" gives [12, 34].
                MistakeQuestionEntity(
                    bucketQuestionID = null,
                    examDate = FormatUtil.timeStampToStamp(
                        record.examDate,
                        pattern = "yyyy-MM-dd"
                    ),
                    examPaperID = record.examPaperId ?: -1,
                    subjectID = internalState.value.subjectID ?: 0,
                    isHomework = record.epId == null,
                    uid = Random.nextInt(),
                    title = record.source ?: "",
                    questionID = record.questionId ?: -1,
                    div = record.question ?: "",
                    answer = record.answer,
                    analysis = record.analysis,
                    analyse = record.analyse,
                    ability = record.ability,
                    source = record.source,
                    sourceType = record.sourceType,
                    rate = record.scoreRate?.let { "${(it * 100).scaleNumber()}%" },
                    knowledgeIDs = record.knowledgeId,
                    optIDList = ids,
                    knowledgeIDList = record.knowledgeId?.split("#")?.mapNotNull { it.toIntOrNull() }
                        ?: emptyList(),
                )
            } ?: emptyList()
            // Only an empty first page counts as EMPTY; an empty later page is reported as
            // success.
            if (list.isEmpty() && page == 1) {
                internalState.value = internalState.value.copy(pageLoading = PagingState.EMPTY)
            } else {
                questionList.addAll(list)
                // isNoMoreData is true when the accumulated count equals total. With a total of
                // 23, pages give 10, 20 and then 23 rows, so it turns true on the third page.
                internalState.value = internalState.value.copy(
                    pageLoading = PagingState.SUCCESS(
                        isNoMoreData = questionList.size == (bean.data?.total ?: 0)
                    )
                )
            }
        }
    }

    /** 展开或收起题目的同类题(1)或微课(2) **/
    private suspend fun expandQuestion(entity: MistakeQuestionEntity, type: Int) {
        // Per-type guard, so a running similar fetch blocks only type 1 and a running micro-course
        // fetch blocks only type 2.
        if (type == 1 && similarLoading.value.isLoading()) return
        if (type == 2 && microCourseLoading.value.isLoading()) return
        if (ClientUtil.isDebug()) {
            Log.i("ExpandWTF", "开始")
        }
        // Entries set to 0 are collapsed rows that were left in the map.
        val openedMap = questionExpandMap.filter { it.value != 0 }
        val hasOpened = questionExpandMap.any { it.value != 0 }
        val isOpened = openedMap.containsKey(entity.uid)
        if (ClientUtil.isDebug()) {
            Log.i("ExpandWTF", "有打开：$hasOpened 自己：$isOpened")
        }
        // This question is already open. Tapping the same type again collapses it to 0; tapping
        // the other type switches it without refetching when its similarQuestionMap or
        // microCourseMap entry was loaded earlier, and otherwise fetches it below.
        if (hasOpened && isOpened && (questionExpandMap[entity.uid] == type ||
                    (type == 1 && similarQuestionMap.containsKey(entity.uid)) ||
                    (type == 2 && microCourseMap.containsKey(entity.uid)))
        ) { // 有打开了，并且是自己
            // Collapsing keeps the cached list. Because the value becomes 0, a later open of the
            // same type takes the fetch branch again.
            if (questionExpandMap[entity.uid] == type) {
                questionExpandMap[entity.uid] = 0
                if (ClientUtil.isDebug()) {
                    Log.i("ExpandWTF", "关闭")
                }
            } else {
                // Switches to the other type whose list was already loaded, without a request.
                questionExpandMap[entity.uid] = type
                if (ClientUtil.isDebug()) {
                    Log.i("ExpandWTF", "打开!!! $type ")
                }
            }
        } else {
            // Reached for a closed row, or for an open row whose other type has not been loaded
            // yet. Clearing the map here collapses any other open row.
            when (type) {
                1 -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("ExpandWTF", "打开1")
                    }
                    // The row shows as expanded before its data arrives.
                    questionExpandMap.clear()
                    questionExpandMap[entity.uid] = type

                    similarLoading.value = LoadingState.LOADING
                    // Requests the first 10 similar questions, passing type 1 for homework rows
                    // and 0 otherwise.
                    val bean = ApiLibResourceImpl.similarQuestion(
                        questionID = entity.questionID,
                        page = 1,
                        limit = 10,
                        paperID = entity.examPaperID,
                        type = if (entity.isHomework) 1 else 0,
                        isCache = false,
                    )
                    if (bean.isSuccess) {
                        // Titles are numbered from 1 in list order, and a missing id becomes -1.
                        similarQuestionMap[entity.uid] = bean.data
                            ?.filterNotNull()?.mapIndexed { i, bean ->
                                QuestionEntity(
                                    title = "同类题${i + 1}",
                                    questionID = bean.id ?: -1,
                                    div = bean.question ?: "",
                                )
                            } ?: emptyList()
                    } else {
                        // Stores an empty list so the key marks the fetch as done.
                        similarQuestionMap[entity.uid] = emptyList()
                    }
                    similarLoading.value = LoadingState.IDLE
                }
                2 -> {
                    // Returns before touching the expand map, so a row without knowledge ids does
                    // not expand at all.
                    if (entity.knowledgeIDs.isNullOrEmpty()) return
                    if (ClientUtil.isDebug()) {
                        Log.i("ExpandWTF", "打开2")
                    }
                    questionExpandMap.clear()
                    questionExpandMap[entity.uid] = type

                    microCourseLoading.value = LoadingState.LOADING
                    // Passes the row's raw knowledgeId string.
                    val bean = ApiLibHomeworkImpl.mistakeMicCls(entity.knowledgeIDs ?: "")
                    val list = mutableStateListOf<MicroCourseEntity>()
                    if (bean.isSuccess) {
                        // groupBy keeps the order in which kpointIds first appear. Each group adds
                        // one Knowledge header from its first item, then one Video per item, so A,
                        // A, B gives [Knowledge A, Video, Video, Knowledge B, Video].
                        bean.data?.filterNotNull()?.groupBy { it.kpointId }?.forEach { (_, list2) ->
                            list2.forEachIndexed { i, bean ->
                                if (i == 0) {
                                    list.add(
                                        MicroCourseEntity.Knowledge(
                                            id = bean.kpointId ?: -1,
                                            name = bean.kpointName ?: ""
                                        )
                                    )
                                }
                                list.add(
                                    MicroCourseEntity.Video(
                                        id = bean.id ?: -1,
                                        name = bean.title ?: "",
                                        coverImage = bean.coverUrl ?: "",
                                    )
                                )
                            }
                        }
                        microCourseMap[entity.uid] = list
                    } else {
                        // A failure stores an empty list so the key still marks the fetch as done.
                        microCourseMap[entity.uid] = emptyList()
                    }
                    microCourseLoading.value = LoadingState.IDLE
                }
            }
        }
    }

    /**
     * 打开视频
     */
    private suspend fun requestVideo(id: Int, onVideo: (String) -> Unit) {
        // The callback runs only on success with a non-empty URL; any other result shows bean.msg
        // as a toast.
        videoLoading.value = LoadingState.LOADING
        val bean = ApiLibResourceImpl.misClsVideoUrl(id)
        val url = bean.data
        if (bean.isSuccess && !url.isNullOrEmpty()) {
            onVideo.invoke(url)
        } else {
            ToastCompose.showShort(getApplication(), bean.msg)
        }
        videoLoading.value = LoadingState.IDLE
    }

    /** 添加到错题本 **/
    private suspend fun addToBucket(entity: MistakeQuestionEntity) {
        // The first lambda receives the error message and the second receives the new bucket
        // count. bucketLoading is cleared in both, and MistakeCache decides which one runs.
        if (bucketLoading.value == LoadingState.LOADING) return
        bucketLoading.value = LoadingState.LOADING
        MistakeCache.addToBucket(entity, {
            ToastCompose.showErrorShort(getApplication(), it)
            bucketLoading.value = LoadingState.IDLE
        }, { count ->
            internalState.value = internalState.value.copy(
                bucketCount = count,
            )
            bucketLoading.value = LoadingState.IDLE
        })
    }

    /** 从错题本中移除 **/
    private suspend fun removeToBucket(entity: MistakeQuestionEntity) {
        // Mirrors addToBucket: the same guard, the same callback order and the same bucketCount
        // update.
        if (bucketLoading.value == LoadingState.LOADING) return
        bucketLoading.value = LoadingState.LOADING
        MistakeCache.removeToBucket(entity, {
            ToastCompose.showErrorShort(getApplication(), it)
            bucketLoading.value = LoadingState.IDLE
        }, { count ->
            internalState.value = internalState.value.copy(
                bucketCount = count,
            )
            bucketLoading.value = LoadingState.IDLE
        })
    }
}
