/*
 * Drives a mistake-question screen: it builds filter choices, pages mistake questions from the
 * network, opens per-question panels of similar questions or micro-course videos, and tracks a
 * per-subject bucket count. UI events enter through dispatch, which updates two state flows:
 * filterState holds the panel's choice groups and current picks, while internalState holds the
 * query values that are actually sent. Picks move into internalState only on SelectSubject or
 * ConfirmFilter. RequestFilter has to run first, because it fills the level and user ids that
 * initFilter and refreshQuestionType read. Compose snapshot collections hold the list, the subject
 * tiles, and the per-question panel data keyed by uid.
 */
package com.selrito.jzjx.commonlib.vm.mistake

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.entity.QuestionEntity
import com.jalrenex.lib.entity.homework.MicroCourseEntity
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.Subject
import com.jalrenex.lib.enums.TimeRange
import com.jalrenex.lib.network.manager.ApiAnalyManager
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.storage.cache.MistakeCache
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.readUserProfile
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.mistake.MistakeIntent
import com.selrito.jzjx.commonlib.drive.mistake.MistakeUiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * Throws when read without a provider; a MistakeVM must be provided higher in the tree.
 */
val LocalMistakeVM = compositionLocalOf<MistakeVM> {
    error("no provides")
}


/**
 * Extends ComposeViewModel with the Application, so context and getApplication are available for
 * profile reads and toasts. Coroutines run in viewModelScope and are cancelled when the view model
 * is cleared.
 */
class MistakeVM(app: Application) : ComposeViewModel(app) {

    /**
     * Clears the ApiAnalyManager cache before the base class runs its own cleanup.
     */
    override fun onCleared() {
        ApiAnalyManager.clearCache()
        super.onCleared()
    }

    // region -------------------------------------- 过滤 ---------------------------------------

    val subjectFilterList = mutableStateListOf<FuncEntity>()

    // endregion

    val internalState = MutableStateFlow(MistakeUiState.InternalState())
    /**
     * Edits made through SelectFilter stay here until ConfirmFilter or SelectSubject copies them
     * into internalState.
     */
    val filterState = MutableStateFlow(MistakeUiState.FilterState())

    /**
     * Keyed by entity.uid. A failed request stores an empty list, so a present key does not mean
     * there are any questions.
     */
    val similarQuestionMap = mutableStateMapOf<Int, List<QuestionEntity>>()
    /**
     * For each knowledge point, the list holds a Knowledge header followed by that point's Video
     * entries.
     */
    val microCourseMap = mutableStateMapOf<Int, List<MicroCourseEntity>>()
    /**
     * A value of 0 means closed, 1 means the similar-question panel is open and 2 means the
     * micro-course panel is open. A request-driven open clears the map first, so afterwards only
     * that uid has an entry.
     */
    val questionExpandMap = mutableStateMapOf<Int, Int>()
    /**
     * Guards type 1 expansions; expandQuestion returns early while this is LOADING.
     */
    val similarLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)
    /**
     * Guards type 2 expansions, and dispatch also checks it before OpenVideo.
     */
    val microCourseLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)

    /**
     * Set around requestVideo, whether the request succeeds or fails.
     */
    val videoLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)

    /**
     * Holds all loaded pages. A refresh clears it and a load-more appends to it.
     */
    val questionList = mutableStateListOf<MistakeQuestionEntity>()
    /**
     * One guard shared by add and remove, so only one bucket change runs at a time. Both callbacks
     * reset it.
     */
    val bucketLoading = MutableStateFlow<LoadingState>(LoadingState.IDLE)

    /**
     * The 1-based number of the last page requested.
     */
    private var page = 1
    /**
     * The Job of the most recent oldRefresh coroutine, which a later refresh cancels.
     */
    private var pagingJob: Job? = null

    /**
     * Intents that need suspend work launch in viewModelScope. ShowFilter, ConfirmFilter and
     * RefreshCorrect update state right away on the caller's thread.
     */
    fun dispatch(intent: MistakeIntent) {
        when (intent) {
            is MistakeIntent.ShowFilter -> filterState.value = filterState.value.copy(isShow = intent.isShow)
            is MistakeIntent.SelectSubject -> viewModelScope.launch {
                // Looks up the tapped subject by id. A miss gives null, and selectFilter then
                // changes nothing, because a null parentID matches no branch.
                val subject = filterState.value.subjectFilter
                    ?.children
                    ?.firstOrNull { it.id == intent.subjectID }
                // For a subject item this also reloads question types. That must finish before the
                // copy below, so questType reflects the new subject's list.
                selectFilter(subject)
                // Every query field comes from filterState. A missing pick becomes -1 for ids and
                // 0.0 for rates, while gradeID and studentID are carried over unchanged.
                internalState.value = internalState.value.copy(
                    gradeID = internalState.value.gradeID,
                    studentID = internalState.value.studentID,
                    subject = filterState.value.subject,
                    sortTypeID = filterState.value.sortType?.keyInt() ?: -1,
                    sortOrderID = filterState.value.sortOrder?.keyInt() ?: -1,
                    timeID = filterState.value.time?.keyInt() ?: -1,
                    rateMax = filterState.value.highRate?.keyDouble() ?: 0.0,
                    rateMin = filterState.value.lowRate?.keyDouble() ?: 0.0,
                    questType = filterState.value.questionType?.keyString(),
                )
                // oldRefresh launches its own coroutine, so this coroutine ends without waiting
                // for the load.
                oldRefresh(true)
            }

            is MistakeIntent.SelectFilter -> viewModelScope.launch { selectFilter(intent.item) }
            is MistakeIntent.ConfirmFilter -> {
                // The panel closes and the picks are applied in the same step, so the refresh
                // below uses the new query.
                filterState.value = filterState.value.copy(isShow = false)
                internalState.value = internalState.value.copy(
                    gradeID = internalState.value.gradeID,
                    studentID = internalState.value.studentID,
                    subject = filterState.value.subject,
                    sortTypeID = filterState.value.sortType?.keyInt() ?: -1,
                    sortOrderID = filterState.value.sortOrder?.keyInt() ?: -1,
                    timeID = filterState.value.time?.keyInt() ?: -1,
                    rateMax = filterState.value.highRate?.keyDouble() ?: 0.0,
                    rateMin = filterState.value.lowRate?.keyDouble() ?: 0.0,
                    questType = filterState.value.questionType?.keyString(),
                )
                oldRefresh(true)
            }

            is MistakeIntent.RequestFilter -> viewModelScope.launch {
                // If there is no profile, gradeID and studentID become -1 and classNum becomes
                // null.
                val user = context.readUserProfile()
                internalState.value = internalState.value.copy(
                    levelID = ProfileCache.getUserLevelID(),
                    gradeID = user?.gradeId ?: -1,
                    classNum = user?.classNum,
                    studentID = user?.studentId ?: -1,
                )
                // initFilter reads the levelID set just above, so this order matters.
                initFilter()
                // Needs the subject children that initFilter just built; without them the tile
                // list stays empty. No questions are loaded by this intent.
                refreshSubjectFilter()
            }

            is MistakeIntent.RefreshCorrect -> {
                // Only the first row with a matching questionID is updated, and nothing happens if
                // none matches. Replacing the element with a copy makes the snapshot list emit a
                // change.
                val index = questionList.indexOfFirst { it.questionID == intent.questionID }
                if (index >= 0) {
                    val old = questionList[index]
                    questionList[index] = old.copy(isCorrect = intent.isCorrect)
                }
            }

            is MistakeIntent.ExpandQuestion -> {
                // expandQuestion re-checks the loader for the requested type and returns if that
                // loader is busy.
                if (similarLoading.value.isNotLoading() || videoLoading.value.isNotLoading())
                    viewModelScope.launch { expandQuestion(intent.entity, intent.type) }
            }

            is MistakeIntent.OpenVideo -> {
                if (microCourseLoading.value.isNotLoading())
                    viewModelScope.launch { requestVideo(intent.id, intent.onVideo) }
            }

            is MistakeIntent.AddToBucket -> {
                // addToBucket returns at once while another bucket change is in flight.
                viewModelScope.launch { addToBucket(intent.entity) }
            }

            is MistakeIntent.RemoveToBucket -> {
                viewModelScope.launch { removeToBucket(intent.entity) }
            }

            is MistakeIntent.ResumeRefresh -> viewModelScope.launch {
                // Re-reads the count from MistakeCache for the current bucketID, which may be null
                // when the subject has no bucket.
                val bucketID = internalState.value.bucketID
                val count = MistakeCache.getCountByBucket(bucketID, true)
                internalState.value = internalState.value.copy(bucketCount = count)
            }
        }
    }

    /**
     * Builds every filter group and default pick. The parentIDs 1, 10, 27, 3, 28 and 29 used here,
     * plus 12 in refreshQuestionType, are the values selectFilter switches on, so they must stay
     * in sync.
     */
    private suspend fun initFilter() {
        val subjectList = EnumUtil.getSubjectByLevel(internalState.value.levelID)
            .map { Triple(it.id, it.label, it.id) }
        // Each subject child is Triple(id, label, id), so its key equals its id.
        val subjectFilter = FilterEntityV2.genFilter(1, "学科", children = subjectList)
        // The default subject is null when the level's subjects do not include math.
        val math = subjectFilter.children?.firstOrNull { it.id == Subject.MATH.id }

        val sortTypeFilter = FilterEntityV2.genFilter(
            parentID = 10,
            parentName = "排序方式",
            children = listOf(
                Triple(1, "按时间", 1),
                Triple(2, "按得分率", 2),
            )
        )
        // Descending is listed first, so the default firstOrNull pick has key 2.
        val sortOrderFilter = FilterEntityV2.genFilter(
            parentID = 27,
            parentName = "排序规则",
            children = listOf(
                Triple(2, "降序", 2),
                Triple(1, "升序", 1),
            )
        )
        val timeFilter = FilterEntityV2.genFilter(
            parentID = 3,
            parentName = "时间",
            children = TimeRange.entries.map { Triple(it.id, it.label, it.id) }
        )
        // Produces 11 labels: i=0 gives "0", 1..9 give "0.1".."0.9", and 10 gives "1". Each child
        // uses index i as its id and the parsed double as its key.
        val rateFilterList = (0..10).map { i ->
            when (i) {
                0 -> "0"
                10 -> "1"
                else -> "0.$i"
            }
        }
        val highRateFilter = FilterEntityV2.genFilter(
            parentID = 28,
            parentName = "最大得分率",
            children = rateFilterList.mapIndexed { i, it ->
                Triple(
                    i,
                    it,
                    it.toDoubleOrNull()
                )
            }
        )
        // Picks index 7. Parsing "0.7" gives the same double as the literal 0.7, so exact equality
        // matches.
        val highRate = highRateFilter.children?.firstOrNull { it.keyDouble() == 0.7 }
        val lowRateFilter = FilterEntityV2.genFilter(
            parentID = 29,
            parentName = "最小得分率",
            children = rateFilterList.mapIndexed { i, it ->
                Triple(
                    i,
                    it,
                    it.toDoubleOrNull()
                )
            }
        )

        // questionTypeFilter is not set here; it is filled only when a subject item passes through
        // selectFilter.
        filterState.value = filterState.value.copy(
            subjectFilter = subjectFilter,
            sortTypeFilter = sortTypeFilter,
            sortOrderFilter = sortOrderFilter,
            timeFilter = timeFilter,
            highRateFilter = highRateFilter,
            lowRateFilter = lowRateFilter,
            subject = math,
            sortType = sortTypeFilter.children?.firstOrNull(),
            sortOrder = sortOrderFilter.children?.firstOrNull(),
            time = timeFilter.children?.firstOrNull(),
            highRate = highRate,
            lowRate = lowRateFilter.children?.firstOrNull(),
        )

        // Seeds the query from the default picks, so the first refresh uses them without a
        // ConfirmFilter. Here the rates stay nullable and questType comes from key.toString().
        internalState.value = internalState.value.copy(
            subject = math,
            sortTypeID = filterState.value.sortType?.keyInt() ?: -1,
            sortOrderID = filterState.value.sortOrder?.keyInt() ?: -1,
            timeID = filterState.value.time?.keyInt() ?: -1,
            rateMax = filterState.value.highRate?.keyDouble(),
            rateMin = filterState.value.lowRate?.keyDouble(),
            questType = filterState.value.questionType?.key?.toString(),
        )
    }

    /**
     * Builds the subject tiles with mistake counts. It marks the filter LOADING, fetches counts,
     * pairs each subject child with its count, attaches an icon and background, sorts, and resets
     * to IDLE. The result's success is not checked: if data is null, every count is 0.
     */
    private suspend fun refreshSubjectFilter() {
        filterState.value = filterState.value.copy(loading = LoadingState.LOADING)
        val detail = ApiAnalyManager.mistakeCountV2()
        // The list is cleared only after the await, so the old tiles stay visible while the
        // request runs.
        subjectFilterList.clear()
        // display order of the subject ids
        val order = listOf(1, 2, 3, 8, 9, 7, 11, 6, 4, 5)
        // Maps id to position; for example 8 maps to 3 and 7 maps to 5. An id missing from order
        // gets 0 and ties with id 1, and sortedBy is stable, so ties keep the children's order.
        val orderStamp = order.withIndex().associate { it.value to it.index }
        val subjectAndCount = filterState.value.subjectFilter?.children
            ?.map { subject ->
                Triple(
                    subject.name,
                    subject.id,
                    detail.data?.filterNotNull()?.firstOrNull { it.subjectId == subject.id }?.count ?: 0
                )
            }
            ?.map {
                // The icon and the color come from two identical when tables, each taking one half
                // of the pair. Any subject not listed falls back to the morality icon on the
                // 0xFFFFF6F6 background.
                FuncEntity(
                    it.second,
                    it.first,
                    iconDef = when (it.second) {
                        Subject.CHINESE.id -> R.drawable.ic_mistake_chinese to Color(0xFFEFFDFA)
                        Subject.MATH.id -> R.drawable.ic_mistake_math to Color(0xFFFFF6F6)
                        Subject.ENGLISH.id -> R.drawable.ic_mistake_english to Color(0xFFFFF6EE)
                        Subject.HISTORY.id -> R.drawable.ic_mistake_history to Color(0xFFFFF6EE)
                        Subject.GEOGRAPHY.id -> R.drawable.ic_mistake_geography to Color(0xFFE6FBFF)
                        Subject.BIOLOGY.id -> R.drawable.ic_mistake_biology to Color(0xFFEFFDFA)
                        Subject.PHYSICS.id -> R.drawable.ic_mistake_physics to Color(0xFFE6FBFF)
                        Subject.CHEMISTRY.id -> R.drawable.ic_mistake_chemistry to Color(0xFFEFFDFA)
                        else -> R.drawable.ic_mistake_morality to Color(0xFFFFF6F6)
                    }.first,
                    colorDef = when (it.second) {
                        Subject.CHINESE.id -> R.drawable.ic_mistake_chinese to Color(0xFFEFFDFA)
                        Subject.MATH.id -> R.drawable.ic_mistake_math to Color(0xFFFFF6F6)
                        Subject.ENGLISH.id -> R.drawable.ic_mistake_english to Color(0xFFFFF6EE)
                        Subject.HISTORY.id -> R.drawable.ic_mistake_history to Color(0xFFFFF6EE)
                        Subject.GEOGRAPHY.id -> R.drawable.ic_mistake_geography to Color(0xFFE6FBFF)
                        Subject.BIOLOGY.id -> R.drawable.ic_mistake_biology to Color(0xFFEFFDFA)
                        Subject.PHYSICS.id -> R.drawable.ic_mistake_physics to Color(0xFFE6FBFF)
                        Subject.CHEMISTRY.id -> R.drawable.ic_mistake_chemistry to Color(0xFFEFFDFA)
                        else -> R.drawable.ic_mistake_morality to Color(0xFFFFF6F6)
                    }.second,
                    number = it.third
                )
            }
            ?.sortedBy { orderStamp[it.id] ?: 0 }
            ?: emptyList()
        subjectFilterList.addAll(subjectAndCount)
        filterState.value = filterState.value.copy(loading = LoadingState.IDLE)
    }

    /**
     * Stores item in the pick slot that matches its parentID. An unknown parentID or a null item
     * leaves filterState unchanged.
     */
    private suspend fun selectFilter(item: FilterItemEntityV2?) {
        when (item?.parentID) {
            1 -> {
                filterState.value = filterState.value.copy(subject = item)
                // subject is stored first because refreshQuestionType reads filterState.subject.
                // The previous question type pick is passed to findSameOrFirst on the new list.
                val questionType = refreshQuestionType()
                filterState.value = filterState.value.copy(
                    questionTypeFilter = questionType,
                    questionType = questionType.findSameOrFirst(filterState.value.questionType)
                )
            }

            10 -> filterState.value = filterState.value.copy(sortType = item)
            27 -> filterState.value = filterState.value.copy(sortOrder = item)
            3 -> filterState.value = filterState.value.copy(time = item)
            28 -> filterState.value = filterState.value.copy(highRate = item)
            29 -> filterState.value = filterState.value.copy(lowRate = item)
            12 -> filterState.value = filterState.value.copy(questionType = item)
        }
    }

    /**
     * type 1 is the similar-question panel and 2 the micro-course panel. A question that is
     * already open toggles or switches panels from cached data. Any other click closes all panels,
     * opens this question and fetches the list.
     */
    private suspend fun expandQuestion(entity: MistakeQuestionEntity, type: Int) {
        if (type == 1 && similarLoading.value.isLoading()) return
        if (type == 2 && microCourseLoading.value.isLoading()) return
        if (ClientUtil.isDebug()) Log.i("ExpandWTF", "开始")
        // Only entries with a nonzero value count as open.
        val expandMap = questionExpandMap.filter { it.value != 0 }
        val haveOpen = questionExpandMap.any { it.value != 0 }
        val notSelf = expandMap.containsKey(entity.uid)
        if (ClientUtil.isDebug()) Log.i("ExpandWTF", "有打开：$haveOpen 自己：$notSelf")
        // Reaching this branch means the clicked question is the one currently open and the
        // requested list was loaded earlier, so the cached list is reused.
        if (haveOpen && notSelf && (questionExpandMap[entity.uid] == type ||
                    (type == 1 && similarQuestionMap.containsKey(entity.uid)) ||
                    (type == 2 && microCourseMap.containsKey(entity.uid)))
        ) {
            val beforeType = questionExpandMap[entity.uid]
            if (beforeType != null && beforeType == type) {
                // The same panel clicked twice closes it; a different type switches panels in
                // place when the other list was loaded earlier.
                questionExpandMap[entity.uid] = 0
                if (ClientUtil.isDebug()) Log.i("ExpandWTF", "关闭")
            } else {
                questionExpandMap[entity.uid] = type
                if (ClientUtil.isDebug()) Log.i("ExpandWTF", "打开!!! $type ")
            }
            return
        }
        // Reached when no panel is open, when this question is closed, or when the requested type
        // has no cached list.
        when (type) {
            1 -> {
                if (ClientUtil.isDebug()) Log.i("ExpandWTF", "打开1")
                // Clearing closes any other question's panel, so only one question is expanded at
                // a time.
                questionExpandMap.clear()
                questionExpandMap[entity.uid] = 1
                similarLoading.value = LoadingState.LOADING
                // Requests the first 10 similar questions, uncached, with type 1 for homework
                // items and 0 otherwise.
                val similar = ApiLibResourceImpl.similarQuestion(
                    questionID = entity.questionID,
                    page = 1,
                    limit = 10,
                    paperID = entity.examPaperID,
                    type = if (entity.isHomework) 1 else 0,
                    isCache = false
                )
                if (similar.isSuccess) {
                    // Labels are numbered from 1, so the third item is labelled "同类题3". A missing
                    // id becomes -1.
                    val list = similar.data
                        ?.filterNotNull()
                        ?.mapIndexed { i, it ->
                            QuestionEntity(
                                0,
                                "同类题${i + 1}",
                                questionID = it.id ?: -1,
                                div = it.question ?: ""
                            )
                        }
                        ?: emptyList()
                    similarQuestionMap[entity.uid] = list
                } else {
                    // A failure stores an empty list so the open panel leaves its loading state.
                    similarQuestionMap[entity.uid] = emptyList()
                }
                similarLoading.value = LoadingState.IDLE
            }

            2 -> {
                // With no knowledge ids, no request is made and questionExpandMap is left as it
                // was.
                if (entity.knowledgeIDs.isNullOrEmpty()) return
                if (ClientUtil.isDebug()) Log.i("ExpandWTF", "打开2")
                questionExpandMap.clear()
                questionExpandMap[entity.uid] = 2
                microCourseLoading.value = LoadingState.LOADING
                val microCourse =
                    ApiLibHomeworkImpl.mistakeMicCls(entity.knowledgeIDs ?: "")
                if (microCourse.isSuccess) {
                    // groupBy keeps the order in which keys first appear. Items A(k1), B(k2),
                    // C(k1) give: header k1, A, C, header k2, B.
                    val list = microCourse.data
                        ?.filterNotNull()
                        ?.groupBy { it.kpointId }
                        ?: mapOf()
                    val result = mutableStateListOf<MicroCourseEntity>()
                    list.values.forEach { item ->
                        item.forEachIndexed { i, it ->
                            if (i == 0) result.add(
                                MicroCourseEntity.Knowledge(
                                    it.kpointId ?: -1,
                                    it.kpointName ?: ""
                                )
                            )
                            result.add(MicroCourseEntity.Video(it.id ?: -1, it.title ?: "", it.coverUrl ?: ""))
                        }
                    }
                    microCourseMap[entity.uid] = result
                } else {
                    microCourseMap[entity.uid] = emptyList()
                }
                microCourseLoading.value = LoadingState.IDLE
            }

            else -> return
        }
    }

    /**
     * Fetches question types for the current student and the picked subject, always over
     * TimeRange.ALL_TIME. Blank types are dropped. The result is built as group 12 with
     * genFilterWithAll, using the index as id and the type string as both label and key.
     */
    private suspend fun refreshQuestionType(): FilterEntityV2 {
        val levelID = internalState.value.levelID
        val classID = internalState.value.gradeID
        val studentID = internalState.value.studentID
        val classNum = internalState.value.classNum
        // If the key's text is not an integer, subjectID is null.
        val subjectID = filterState.value.subject?.key?.toString()?.toIntOrNull()
        val batchID = TimeRange.ALL_TIME.id
        val detail = ApiAnalyManager.examKngDetail(
            0,
            levelID,
            null,
            classID,
            null,
            classNum,
            subjectID,
            batchID,
            null,
            studentID,
            null,
            null,
            true
        )
        val questionTypeList = detail.data?.questionTypeList
            ?.filterNotNull()
            ?.filter { !it.questionType.isNullOrBlank() }
            ?.mapIndexed { i, it -> Triple(i, it.questionType ?: "", it.questionType) }
        ?: emptyList()
        return FilterEntityV2.genFilterWithAll(
            parentID = 12,
            parentName = "题型",
            children = questionTypeList
        )
    }

    /**
     * Loads one page of mistakes into questionList. isRefresh=true restarts from page 1 and
     * re-reads the subject's bucket; false loads the next page. pagingState moves through
     * REFRESHING or LOADING and ends as ERROR, EMPTY or SUCCESS.
     */
    fun oldRefresh(isRefresh: Boolean) {
        if (ClientUtil.isDebug()) Log.i("LoadMoreWTF", isRefresh.toString())
        viewModelScope.launch {
            // A refresh or load-more is dropped while a refresh is in flight, and a load-more is
            // dropped while another load-more is in flight; a new refresh cancels a load-more that
            // is still LOADING.
            if (internalState.value.pagingState == PagingState.REFRESHING ||
                (!isRefresh && internalState.value.pagingState == PagingState.LOADING)
            ) {
                if (ClientUtil.isDebug()) Log.i("StateWTF", "拒绝 -> ${internalState.value.pagingState}")
                return@launch
            }
            // Cancelling before reassigning stops an older load-more from appending into the
            // cleared list.
            if (isRefresh) pagingJob?.cancel()
            // This is the Job of the coroutine that was just launched.
            pagingJob = coroutineContext[Job]
            val subject = internalState.value.subject
            // Only a refresh with a subject touches the bucket; a load-more leaves bucketID and
            // bucketCount alone.
            if (isRefresh && subject != null) {
                val existBucketID = MistakeCache.getBucketIDBySubject(subject.id)
                if (existBucketID == null) {
                    internalState.value = internalState.value.copy(
                        bucketID = null,
                        bucketCount = 0
                    )
                } else {
                    val bucketCount = MistakeCache.getCountByBucket(existBucketID, true)
                    internalState.value = internalState.value.copy(
                        bucketID = existBucketID,
                        bucketCount = bucketCount
                    )
                }
            }
            if (isRefresh) {
                internalState.value = internalState.value.copy(pagingState = PagingState.REFRESHING)
                // The list is cleared before the request, so it stays empty while the refresh
                // loads.
                questionList.clear()
                page = 1
            } else {
                internalState.value = internalState.value.copy(pagingState = PagingState.LOADING)
                // page is advanced before the request and rolled back if the request fails.
                page += 1
            }
            // Requests pages of 10, with flag always 2.
            val detail = ApiAnalyManager.getMistakeQuList(
                gradeID = internalState.value.gradeID,
                studentID = internalState.value.studentID,
                subjectID = internalState.value.subject?.keyInt(),
                timeID = internalState.value.timeID,
                scoreRateMax = internalState.value.rateMax,
                scoreRateMin = internalState.value.rateMin,
                questType = internalState.value.questType,
                flag = 2,
                sortType = internalState.value.sortTypeID,
                sortOrder = internalState.value.sortOrderID,
                page = page,
                limit = 10
            )

            // A failed request sets ERROR and stops here; a failed later page also rolls page back.
            if (!detail.isSuccess) {
                if (page > 1) page -= 1
                internalState.value = internalState.value.copy(
                    pagingState = PagingState.ERROR.apply { message = detail.msg }
                )
                return@launch
            }

            val list = detail.data?.records
                ?.filterNotNull()
                ?.map {
                    // Opt ids come first, tagged true, then extend ids, tagged false. For example,
                    // opt [5] and extend [7, 8] give [(true,5), (false,7), (false,8)].
                    val types = mutableListOf<Pair<Boolean, Int>>()
                    it.optQuestionIds?.filterNotNull()?.forEach { types.add(true to it) }
                    it.extendQuestionIds?.filterNotNull()?.forEach { types.add(false to it) }

                    // If formatting throws, the raw examDate is used, and a null date becomes "".
                    val time = try {
                        FormatUtil.timeStampToStamp(it.examDate, pattern = "yyyy-MM-dd")
                    } catch (e: Exception) {
                        it.examDate
                    } ?: ""

                    // Each row is tied to the current subject id. The score rate is multiplied by
                    // 100, passed through scaleNumber and suffixed with "%". The knowledge string
                    // "12#x#34" gives [12, 34], with non-numbers skipped.
                    MistakeQuestionEntity(
                        null,
                        it.examPaperId ?: -1,
                        internalState.value.subject?.id ?: 0,
                        it.epId == null,
                        Random.nextInt(),
                        it.source ?: "",
                        time,
                        it.questionId ?: -1,
                        it.question ?: "",
                        it.answer,
                        it.analysis,
                        it.analyse,
                        it.ability,
                        it.source,
                        it.sourceType,
                        it.scoreRate?.let { rate -> (rate * 100.0).scaleNumber() }?.let { rate -> "$rate%" },
                        it.knowledgeId,
                        knowledgeIDList = it.knowledgeId
                            ?.split("#")?.mapNotNull { id -> id.toIntOrNull() }
                            ?: emptyList(),
                        optIDList = types
                    )
                } ?: emptyList()
            questionList.addAll(list)
            // Reports EMPTY when nothing has loaded overall; otherwise SUCCESS(true) once size
            // equals total. With total 23, the loaded size goes 10, 20, 23, so only the third page
            // reports true. A null total counts as 0.
            internalState.value = internalState.value.copy(
                pagingState = when {
                    questionList.isEmpty() -> PagingState.EMPTY
                    else -> PagingState.SUCCESS(questionList.size == (detail.data?.total ?: 0))
                }
            )
        }
    }

    /**
     * Calls onVideo only when the request succeeds with a non-empty URL; otherwise it toasts
     * url.msg. videoLoading returns to IDLE in both cases.
     */
    private suspend fun requestVideo(id: Int, onVideo: (String) -> Unit) {
        videoLoading.value = LoadingState.LOADING
        val url = ApiLibResourceImpl.misClsVideoUrl(id)
        if (url.isSuccess && !url.data.isNullOrEmpty()) {
            onVideo(url.data ?: "")
        } else {
            ToastCompose.showShort(getApplication(), url.msg)
        }
        videoLoading.value = LoadingState.IDLE
    }

    /**
     * Ignored while bucketLoading is LOADING. On success the new count from MistakeCache replaces
     * bucketCount; on error the message is toasted. Both paths release the guard.
     */
    private suspend fun addToBucket(entity: MistakeQuestionEntity) {
        if (bucketLoading.value == LoadingState.LOADING) return
        bucketLoading.value = LoadingState.LOADING
        MistakeCache.addToBucket(entity,
            onError = {
                ToastCompose.showErrorShort(getApplication(), it)
                bucketLoading.value = LoadingState.IDLE
            },
            onSuccess = {
                internalState.value = internalState.value.copy(bucketCount = it)
                bucketLoading.value = LoadingState.IDLE
            }
        )
    }

    /**
     * Works like addToBucket but removes the entity from the bucket, sharing the same guard and
     * count update.
     */
    private suspend fun removeToBucket(entity: MistakeQuestionEntity) {
        if (bucketLoading.value == LoadingState.LOADING) return
        bucketLoading.value = LoadingState.LOADING
        MistakeCache.removeToBucket(entity,
            onError = {
                ToastCompose.showErrorShort(getApplication(), it)
                bucketLoading.value = LoadingState.IDLE
            },
            onSuccess = {
                internalState.value = internalState.value.copy(bucketCount = it)
                bucketLoading.value = LoadingState.IDLE
            }
        )
    }
}
