package com.selrito.jzjx.commonlib.vm.exam

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.QuestionEntity
import com.jalrenex.lib.entity.homework.MicroCourseEntity
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.jalrenex.lib.network.manager.ApiAnalyManager
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.storage.cache.MistakeCache
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.def.ExamPointDef
import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity
import com.selrito.jzjx.commonlib.data.paging.ExamKnowledgePaging
import com.selrito.jzjx.commonlib.data.param.ExamPointAnalParam
import com.selrito.jzjx.commonlib.drive.exam.ExamPointAnalIntent
import com.selrito.jzjx.commonlib.drive.exam.ExamPointAnalState
import com.selrito.jzjx.commonlib.enums.KngQuSortRate
import com.selrito.jzjx.commonlib.enums.KngSortRate
import com.selrito.jzjx.commonlib.enums.KnowledgeLevel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * 考点分析: 知识点(tab 0)与题目(tab 1)
 */
class ExamPointAnalVM(app: Application) : ComposeViewModel(app) {

    val internalState = MutableStateFlow(ExamPointAnalState.InternalState())
    val knowledgeState = MutableStateFlow(ExamPointAnalState.KnowledgeState())
    val questionState = MutableStateFlow(ExamPointAnalState.QuestionState())
    val kngFilterState = MutableStateFlow(ExamPointAnalState.KngFilterState())
    val quFilterState = MutableStateFlow(ExamPointAnalState.QuFilterState())

    /** 错误提示 */
    val notification = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /** 已选中的知识点 */
    val kngSelectList = mutableStateListOf<ExamKngEntity>()

    val questionList = mutableStateListOf<MistakeQuestionEntity>()
    val similarQuestionMap = mutableStateMapOf<Int, List<QuestionEntity>>()
    val microCourseMap = mutableStateMapOf<Int, List<MicroCourseEntity>>()
    /** 题目uid -> 展开类型(0收起, 1同类题, 2微课) */
    val questionExpandMap = mutableStateMapOf<Int, Int>()
    val similarLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)
    val microCourseLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)
    private val videoLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)
    private val bucketLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)

    /** 知识点分页, 查询参数在每次创建数据源时读取 */
    val knowledgePaging: Flow<PagingData<ExamKngEntity>> =
        Pager(PagingConfig(pageSize = 10, initialLoadSize = 10)) {
            val state = internalState.value
            val kng = knowledgeState.value
            val (sortType, sortOrder) = when {
                kng.sortID == ExamPointDef.SORT_SCORE -> 3 to 1
                kng.freqID == ExamPointDef.FREQ_FINAL -> 1 to 2
                else -> 2 to 2
            }
            val rate = KngSortRate.entries.firstOrNull { it.id == kng.rateID } ?: KngSortRate.ALL
            ExamKnowledgePaging(
                levelID = state.levelID,
                year = state.year,
                gradeID = state.gradeID,
                classType = state.classType,
                classNum = state.clsNum,
                subjectID = state.subjectID,
                studentID = state.studentID,
                timeID = state.timeID,
                rangeID = state.rangeID,
                type = ExamPointDef.modeToType(state.mode),
                knowledgeLevel = kng.menuID,
                sortType = sortType,
                sortOrder = sortOrder,
                scoreRateMin = rate.scoreRateMin,
                scoreRateMax = rate.scoreRateMax,
            )
        }.flow.cachedIn(viewModelScope)

    private var quPage = 1
    private var quJob: Job? = null

    fun dispatch(intent: ExamPointAnalIntent) {
        when (intent) {
            is ExamPointAnalIntent.Init -> init(intent.param)
            is ExamPointAnalIntent.SelectTab -> internalState.value = internalState.value.copy(tabIndex = intent.index)
            is ExamPointAnalIntent.SelectKnowledge -> {
                if (kngSelectList.contains(intent.knowledge)) kngSelectList.remove(intent.knowledge)
                else kngSelectList.add(intent.knowledge)
            }
            is ExamPointAnalIntent.UpdateSelectMode -> {
                if (!intent.isSelect) kngSelectList.clear()
                knowledgeState.value = knowledgeState.value.copy(isSelectMode = intent.isSelect, isAllSelected = false)
            }
            is ExamPointAnalIntent.UpdateSelectKng -> {
                kngSelectList.clear()
                kngSelectList.addAll(intent.kngSet)
            }
            is ExamPointAnalIntent.ToggleAllKnowledge -> knowledgeState.value =
                knowledgeState.value.copy(isAllSelected = !knowledgeState.value.isAllSelected)
            is ExamPointAnalIntent.ShowKngFilter -> kngFilterState.value = kngFilterState.value.copy(isShow = intent.isShow)
            is ExamPointAnalIntent.ShowQuFilter -> quFilterState.value = quFilterState.value.copy(isShow = intent.isShow)
            is ExamPointAnalIntent.SelectKngFilter -> when (intent.item?.parentID) {
                KNG_MENU -> kngFilterState.value = kngFilterState.value.copy(menu = intent.item)
                KNG_FREQ -> kngFilterState.value = kngFilterState.value.copy(freq = intent.item)
                KNG_SORT -> kngFilterState.value = kngFilterState.value.copy(sort = intent.item)
                KNG_RATE -> kngFilterState.value = kngFilterState.value.copy(rate = intent.item)
            }
            is ExamPointAnalIntent.SelectQuFilter -> when (intent.item?.parentID) {
                QU_SORT -> quFilterState.value = quFilterState.value.copy(sort = intent.item)
                QU_TYPE -> quFilterState.value = quFilterState.value.copy(type = intent.item)
                QU_RATE -> quFilterState.value = quFilterState.value.copy(rate = intent.item)
            }
            // Confirming copies the pending choices into the query state, which the screens watch.
            is ExamPointAnalIntent.ConfirmKngFilter -> {
                kngFilterState.value = kngFilterState.value.copy(isShow = false)
                applyKngFilter()
            }
            is ExamPointAnalIntent.ConfirmQuFilter -> {
                quFilterState.value = quFilterState.value.copy(isShow = false)
                applyQuFilter()
            }
            is ExamPointAnalIntent.ResumeRefresh -> viewModelScope.launch {
                internalState.value = internalState.value.copy(
                    bucketCount = MistakeCache.getCountByBucket(internalState.value.bucketID, true)
                )
            }
            is ExamPointAnalIntent.ExpandQuestion -> viewModelScope.launch { expandQuestion(intent.entity, intent.type) }
            is ExamPointAnalIntent.OpenVideo -> {
                if (videoLoading.value.isNotLoading()) viewModelScope.launch { requestVideo(intent.id, intent.onVideo) }
            }
            is ExamPointAnalIntent.AddToBucket -> viewModelScope.launch {
                if (bucketLoading.value == LoadingState.LOADING) return@launch
                bucketLoading.value = LoadingState.LOADING
                MistakeCache.addToBucket(intent.entity, { onBucketError(it) }, { onBucketCount(it) })
            }
            is ExamPointAnalIntent.RemoveToBucket -> viewModelScope.launch {
                if (bucketLoading.value == LoadingState.LOADING) return@launch
                bucketLoading.value = LoadingState.LOADING
                MistakeCache.removeToBucket(intent.entity, { onBucketError(it) }, { onBucketCount(it) })
            }
        }
    }

    private fun init(param: ExamPointAnalParam) {
        val title = when (param.mode) {
            ExamPointDef.MODE_STUDENT -> "${param.studentName ?: ""}考点分析"
            ExamPointDef.MODE_CLASS -> "班级考点分析"
            else -> "年级考点分析"
        }
        internalState.value = internalState.value.copy(
            mode = param.mode,
            title = title,
            levelID = param.levelID,
            year = param.year,
            gradeID = param.gradeID,
            classType = param.classType,
            clsNum = param.clsNum,
            studentID = param.studentID,
            studentName = param.studentName,
            subjectID = param.subjectID,
            subjectName = param.subjectName,
            timeID = param.timeID,
            rangeID = param.rangeID,
            tabIndex = 0,
            tabList = listOf("知识点", "题目"),
        )
        // 频次: 本人/本班/本年级的考查次数, 或综合考频
        val freqOwn = when (param.mode) {
            ExamPointDef.MODE_STUDENT -> Triple(ExamPointDef.FREQ_PERSONAL, "个人频次", ExamPointDef.FREQ_PERSONAL)
            ExamPointDef.MODE_CLASS -> Triple(ExamPointDef.FREQ_CLASS, "班级频次", ExamPointDef.FREQ_CLASS)
            else -> Triple(ExamPointDef.FREQ_GRADE, "年级频次", ExamPointDef.FREQ_GRADE)
        }
        val menu = FilterEntityV2.genFilterWithAll(
            parentID = KNG_MENU, parentName = "目录",
            children = KnowledgeLevel.entries.map { Triple(it.id, it.label, it.id) }
        )
        val freq = FilterEntityV2.genFilter(
            parentID = KNG_FREQ, parentName = "频次",
            children = listOf(freqOwn, Triple(ExamPointDef.FREQ_FINAL, "考频", ExamPointDef.FREQ_FINAL))
        )
        val sort = FilterEntityV2.genFilter(
            parentID = KNG_SORT, parentName = "排序",
            children = listOf(
                Triple(ExamPointDef.SORT_FREQ, "频次", ExamPointDef.SORT_FREQ),
                Triple(ExamPointDef.SORT_SCORE, "得分率", ExamPointDef.SORT_SCORE),
            )
        )
        val rate = FilterEntityV2.genFilter(
            parentID = KNG_RATE, parentName = "掌握度",
            children = KngSortRate.entries.map { Triple(it.id, it.label, it.id) }
        )
        kngFilterState.value = ExamPointAnalState.KngFilterState(
            menuFilter = menu, freqFilter = freq, sortFilter = sort, rateFilter = rate,
            menu = menu.children.firstOrNull(), freq = freq.children.firstOrNull(),
            sort = sort.children.firstOrNull(), rate = rate.children.firstOrNull(),
        )
        applyKngFilter()

        val quSort = FilterEntityV2.genFilter(
            parentID = QU_SORT, parentName = "排序",
            children = listOf(Triple(1, "时间", 1), Triple(2, "得分率", 2))
        )
        val quRate = FilterEntityV2.genFilter(
            parentID = QU_RATE, parentName = "得分率",
            children = KngQuSortRate.entries.map { Triple(it.id, it.label, it.id) }
        )
        quFilterState.value = ExamPointAnalState.QuFilterState(
            sortFilter = quSort, rateFilter = quRate,
            sort = quSort.children.firstOrNull(),
            rate = quRate.children.firstOrNull { it.id == KngQuSortRate.ZERO_TO_HUNDRED.id },
        )
        applyQuFilter()
        viewModelScope.launch {
            val bucketID = MistakeCache.getBucketIDBySubject(param.subjectID)
            internalState.value = internalState.value.copy(
                bucketID = bucketID,
                bucketCount = if (bucketID == null) 0 else MistakeCache.getCountByBucket(bucketID, true),
            )
            val type = requestQuTypeFilter()
            quFilterState.value = quFilterState.value.copy(typeFilter = type, type = type.children.firstOrNull())
        }
        internalState.value = internalState.value.copy(pagingEnabled = true)
    }

    private fun applyKngFilter() {
        val filter = kngFilterState.value
        val freqID = filter.freq?.keyInt()
        knowledgeState.value = knowledgeState.value.copy(
            menuID = filter.menu?.keyInt(),
            freqID = freqID,
            sortID = filter.sort?.keyInt(),
            rateID = filter.rate?.keyInt(),
            kngTitles = listOf("知识点", if (freqID == ExamPointDef.FREQ_FINAL) "考频" else "考查次数", "得分率"),
        )
    }

    private fun applyQuFilter() {
        val filter = quFilterState.value
        questionState.value = questionState.value.copy(
            sortID = filter.sort?.keyInt(),
            quType = filter.type?.keyString(),
            rateID = filter.rate?.keyInt(),
        )
    }

    /** 题型 */
    private suspend fun requestQuTypeFilter(): FilterEntityV2 {
        val state = internalState.value
        val bean = ApiAnalyManager.examKngDetail(
            type = ExamPointDef.modeToType(state.mode),
            levelID = state.levelID,
            year = state.year,
            gradeID = state.gradeID,
            classType = state.classType,
            clsNum = state.clsNum,
            subjectID = state.subjectID,
            timeID = state.timeID,
            rangeID = state.rangeID,
            studentID = state.studentID,
            examPaperIDs = null,
            knowledgeID = null,
        )
        return FilterEntityV2.genFilterWithAll(
            parentID = QU_TYPE, parentName = "题型",
            children = bean.data?.questionTypeList?.filterNotNull()
                ?.mapIndexed { i, type -> Triple(i, type.questionType ?: "-", type.questionType) }
                ?: emptyList(),
        )
    }

    /** 请求题目列表, isRefresh 时从第一页开始 */
    fun refreshQuestion(isRefresh: Boolean) {
        if (quJob?.isActive == true) {
            if (!isRefresh || internalState.value.questionLoading == PagingState.REFRESHING) return
            quJob?.cancel()
        }
        quJob = viewModelScope.launch {
            val state = internalState.value
            if (state.levelID == null || state.questionLoading == PagingState.REFRESHING) return@launch
            internalState.value = state.copy(
                questionLoading = if (isRefresh) PagingState.REFRESHING else PagingState.LOADING
            )
            if (isRefresh) {
                questionList.clear()
                questionExpandMap.clear()
                quPage = 1
            } else {
                quPage++
            }
            val qu = questionState.value
            val rate = KngQuSortRate.entries.firstOrNull { it.id == qu.rateID } ?: KngQuSortRate.ZERO_TO_HUNDRED
            val bean = ApiAnalyManager.examKngQuList(
                levelID = state.levelID,
                year = state.year,
                gradeID = state.gradeID,
                classType = state.classType,
                clsNum = state.clsNum,
                subjectID = state.subjectID,
                timeID = state.timeID,
                rangeID = state.rangeID,
                type = ExamPointDef.modeToType(state.mode),
                studentID = state.studentID,
                examPaperIDs = null,
                knowledgeID = null,
                sortType = if (qu.sortID == 1) 1 else 2,
                sortOrder = 2,
                quType = qu.quType,
                scoreRateMin = rate.scoreRateMin,
                scoreRateMax = rate.scoreRateMax,
                page = quPage,
                limit = 10,
            )
            if (!bean.isSuccess) {
                if (!isRefresh) quPage--
                internalState.value = internalState.value.copy(questionLoading = PagingState.ERROR)
                notification.tryEmit(bean.msg ?: "")
                return@launch
            }
            val list = bean.data?.records?.filterNotNull()?.map { record ->
                val ids = mutableListOf<Pair<Boolean, Int>>()
                record.optQuestionIds?.filterNotNull()?.forEach { ids.add(Pair(true, it)) }
                record.extendQuestionIds?.filterNotNull()?.forEach { ids.add(Pair(false, it)) }
                MistakeQuestionEntity(
                    bucketQuestionID = null,
                    examPaperID = record.examPaperId ?: -1,
                    subjectID = state.subjectID ?: 0,
                    isHomework = record.epId == null,
                    uid = Random.nextInt(),
                    title = record.source ?: "",
                    examDate = FormatUtil.timeStampToStamp(record.examDate, pattern = "yyyy-MM-dd"),
                    questionID = record.questionId ?: -1,
                    div = record.question ?: "",
                    answer = record.answer,
                    analysis = record.analysis,
                    analyse = record.analyse,
                    ability = record.ability,
                    source = record.source,
                    sourceType = record.sourceType,
                    rate = (if (state.mode == ExamPointDef.MODE_GRADE) record.scoreRateGrade else record.scoreRate)
                        ?.let { "${(it * 100).scaleNumber()}%" },
                    knowledgeIDs = record.knowledgeId,
                    knowledgeIDList = record.knowledgeId?.split("#")?.mapNotNull { it.toIntOrNull() } ?: emptyList(),
                    optIDList = ids,
                )
            } ?: emptyList()
            questionList.addAll(list)
            internalState.value = internalState.value.copy(
                questionLoading = if (questionList.isEmpty()) PagingState.EMPTY
                else PagingState.SUCCESS(list.isEmpty() || questionList.size >= (bean.data?.total ?: 0))
            )
        }
    }

    /** 展开或收起题目的同类题(1)或微课(2) */
    private suspend fun expandQuestion(entity: MistakeQuestionEntity, type: Int) {
        if (type == 1 && similarLoading.value.isLoading()) return
        if (type == 2 && microCourseLoading.value.isLoading()) return
        val current = questionExpandMap[entity.uid] ?: 0
        if (current != 0) {
            // Same type again collapses; the other type switches and fetches it if not loaded yet.
            if (current == type) {
                questionExpandMap[entity.uid] = 0
                return
            }
            val loaded = if (type == 1) similarQuestionMap.containsKey(entity.uid) else microCourseMap.containsKey(entity.uid)
            if (loaded) {
                questionExpandMap[entity.uid] = type
                return
            }
        }
        if (type == 2 && entity.knowledgeIDs.isNullOrEmpty()) return
        questionExpandMap.clear()
        questionExpandMap[entity.uid] = type
        if (type == 1) {
            similarLoading.value = LoadingState.LOADING
            val bean = ApiLibResourceImpl.similarQuestion(
                questionID = entity.questionID,
                page = 1,
                limit = 10,
                paperID = entity.examPaperID,
                type = if (entity.isHomework) 1 else 0,
                isCache = false,
            )
            similarQuestionMap[entity.uid] = if (bean.isSuccess) {
                bean.data?.filterNotNull()?.mapIndexed { i, it ->
                    QuestionEntity(title = "同类题${i + 1}", questionID = it.id ?: -1, div = it.question ?: "")
                } ?: emptyList()
            } else emptyList()
            similarLoading.value = LoadingState.IDLE
        } else {
            microCourseLoading.value = LoadingState.LOADING
            val bean = ApiLibHomeworkImpl.mistakeMicCls(entity.knowledgeIDs ?: "")
            val list = mutableListOf<MicroCourseEntity>()
            if (bean.isSuccess) {
                // A knowledge header before the first video of each knowledge point.
                bean.data?.filterNotNull()?.groupBy { it.kpointId }?.forEach { (_, videos) ->
                    videos.forEachIndexed { i, it ->
                        if (i == 0) list.add(MicroCourseEntity.Knowledge(id = it.kpointId ?: -1, name = it.kpointName ?: ""))
                        list.add(MicroCourseEntity.Video(id = it.id ?: -1, name = it.title ?: "", coverImage = it.coverUrl ?: ""))
                    }
                }
            }
            microCourseMap[entity.uid] = list
            microCourseLoading.value = LoadingState.IDLE
        }
    }

    /** 打开微课视频 */
    private suspend fun requestVideo(id: Int, onVideo: (String) -> Unit) {
        videoLoading.value = LoadingState.LOADING
        val bean = ApiLibResourceImpl.misClsVideoUrl(id)
        val url = bean.data
        if (bean.isSuccess && !url.isNullOrEmpty()) onVideo(url) else notification.tryEmit(bean.msg ?: "")
        videoLoading.value = LoadingState.IDLE
    }

    private fun onBucketError(msg: String?) {
        notification.tryEmit(msg ?: "")
        bucketLoading.value = LoadingState.IDLE
    }

    private fun onBucketCount(count: Int) {
        internalState.value = internalState.value.copy(bucketCount = count)
        bucketLoading.value = LoadingState.IDLE
    }

    private companion object {
        const val KNG_MENU = 20
        const val KNG_FREQ = 21
        const val KNG_SORT = 22
        const val KNG_RATE = 23
        const val QU_SORT = 10
        const val QU_TYPE = 12
        const val QU_RATE = 13
    }
}
