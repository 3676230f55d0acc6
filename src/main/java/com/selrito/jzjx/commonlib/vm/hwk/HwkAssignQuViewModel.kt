/*
 * Drives a question-picking screen for homework assignment: it builds filter menus, holds pending
 * and confirmed filter choices, and loads question pages and share links through
 * ApiLibResourceImpl. dispatch and dispatchMore only rewrite the four state flows. A choice first
 * lands in filterState or moreFilterState and reaches internalState only on a confirm intent. The
 * Init intent must come first, since it stores levelID and subjectID and fills every filter menu.
 * requestHwkQu then reads internalState and moreFilterState to pick an endpoint and posts to
 * hwkQuData, while requestShareLink turns any failure into a StringBean posted to shareLinkData.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.StringBean
import com.jalrenex.lib.bean.resources.HwkAssignQuBean
import com.jalrenex.lib.bean.resources.HwkAssignQuData
import com.jalrenex.lib.bean.resources.HwkAssignQuItem
import com.jalrenex.lib.bean.resources.IHwkQuParam
import com.jalrenex.lib.bean.resources.ResourceRegionBean
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.Difficulty
import com.jalrenex.lib.enums.QuestionCategory
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.drive.hwk.AssignQuIntent
import com.selrito.jzjx.commonlib.drive.hwk.AssignQuMoreIntent
import com.selrito.jzjx.commonlib.drive.hwk.AssignQuUiState
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.vm.AbstractViewModel
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Each flow below is replaced with a copy on every change, never mutated in place, so collectors
 * see a new value for each intent.
 */
class HwkAssignQuViewModel(app: Application) : AbstractViewModel(app) {
    companion object {
        private const val TAG = "HwkQuViewModel"
    }

    /**
     * Receives every successful question page from requestHwkQu, including the one assembled
     * locally for the paper case.
     */
    val hwkQuData = MutableLiveData<HwkAssignQuBean>()

    /**
     * Kept after initMoreFilter so that genCityFilter can later rebuild the city list from the
     * chosen province's children without another request.
     */
    private var regionBean: ResourceRegionBean? = null
    /**
     * Holds the confirmed filters that requestHwkQu actually sends, plus the levelID and subjectID
     * from Init.
     */
    val internalState = MutableStateFlow(AssignQuUiState.InternalState())
    /**
     * Holds the top filter menus, their pending selections and whether each drop-down is open;
     * these selections do not affect queries until confirmed.
     */
    val filterState = MutableStateFlow(AssignQuUiState.FilterState())
    val moreFilterState = MutableStateFlow(AssignQuUiState.MoreFilterState())
    val listState = MutableStateFlow(AssignQuUiState.ListState())

    /**
     * Synchronous except for Init, which launches a coroutine because it must await the network
     * before the menus exist.
     */
    fun dispatch(intent: AssignQuIntent) {
        when (intent) {
            is AssignQuIntent.Init -> {
                viewModelScope.launch {
                    // Stored before init and initMoreFilter run, because both read levelID and
                    // subjectID from internalState for their requests.
                    internalState.value = internalState.value.copy(
                        levelID = intent.levelID,
                        subjectID = intent.subjectID
                    )
                    // Sequential in one coroutine: initMoreFilter starts only after init has
                    // returned.
                    init()
                    initMoreFilter()
                }
            }

            is AssignQuIntent.SelectFilter -> {
                // The parent IDs match those given to the filters built in init (12 question type,
                // 30 difficulty, 7 year). A null item or any other ID leaves the state unchanged.
                when (intent.item?.parentID) {
                    //题型筛选
                    12 -> filterState.value =
                        filterState.value.copy(questionType = intent.item)
                    //难度筛选
                    30 -> filterState.value =
                        filterState.value.copy(difficulty = intent.item)
                    //年份筛选
                    7 -> filterState.value =
                        filterState.value.copy(year = intent.item)
                }
            }

            is AssignQuIntent.ShowQuestionTypeFilter -> filterState.value =
                filterState.value.copy(isShowQuestionTypeFilter = intent.isShow)

            is AssignQuIntent.ShowDifficultyFilter -> filterState.value =
                filterState.value.copy(isShowDifficultyFilter = intent.isShow)

            is AssignQuIntent.ShowYearFilter -> filterState.value =
                filterState.value.copy(isShowYearFilter = intent.isShow)

            is AssignQuIntent.ConfirmQuestionType -> {
                // Commits the pending question type into the query state and closes its drop-down;
                // the next requestHwkQu call uses it.
                internalState.value = internalState.value.copy(
                    questionType = filterState.value.questionType
                )
                filterState.value =
                    filterState.value.copy(isShowQuestionTypeFilter = false)
            }

            is AssignQuIntent.ConfirmDifficulty -> {
                // Same two-step commit as the question type, for difficulty.
                internalState.value = internalState.value.copy(
                    difficulty = filterState.value.difficulty
                )
                filterState.value =
                    filterState.value.copy(isShowDifficultyFilter = false)
            }

            is AssignQuIntent.ConfirmYear -> {
                // Same two-step commit, for year.
                internalState.value = internalState.value.copy(
                    year = filterState.value.year
                )
                filterState.value =
                    filterState.value.copy(isShowYearFilter = false)
            }

            is AssignQuIntent.RefreshListState -> {
                listState.value = listState.value.copy(intent.state)
            }
        }
    }

    /**
     * Handles the more-filter panel; like dispatch, it changes only the pending moreFilterState
     * except in ConfirmMoreFilter.
     */
    fun dispatchMore(intent: AssignQuMoreIntent) {
        when (intent) {
            is AssignQuMoreIntent.ShowMoreFilter ->
                moreFilterState.value = moreFilterState.value.copy(isShowMore = intent.isShow)

            is AssignQuMoreIntent.ShowRegionFilter ->
                moreFilterState.value =
                    moreFilterState.value.copy(isShowRegion = intent.isShow)

            is AssignQuMoreIntent.SelectMoreFilter -> {
                // Parent IDs match the filters built in initMoreFilter: 22 category, 23 source, 33
                // province, 34 city.
                when (intent.item?.parentID) {
                    22 -> moreFilterState.value =
                        moreFilterState.value.copy(questionCategory = intent.item)

                    23 -> moreFilterState.value =
                        moreFilterState.value.copy(source = intent.item)

                    33 -> {
                        // Picking the province that is already selected returns early, so its city
                        // list and city choice survive.
                        if (moreFilterState.value.province?.id == intent.item!!.id) return
                        // The province is written before genCityFilter runs; the city filter is
                        // built from the new province's key and any earlier city is cleared.
                        moreFilterState.value = moreFilterState.value.copy(
                            province = intent.item
                        )
                        moreFilterState.value = moreFilterState.value.copy(
                            cityFilter = genCityFilter(intent.item!!.key?.toString()),
                            city = null
                        )
                    }

                    // Acts as a toggle: picking the selected city again sets city to null, so
                    // ConfirmRegionFilter then falls back to the province.
                    34 -> moreFilterState.value = moreFilterState.value.copy(
                        city = if (
                            moreFilterState.value.city != intent.item
                        ) intent.item
                        else null
                    )
                }
            }

            is AssignQuMoreIntent.ConfirmMoreFilter -> {
                // The query region is taken from moreFilterState.region, the single-entry
                // nationwide filter. It is not taken from region.
                moreFilterState.value = moreFilterState.value.copy(isShowMore = false)
                // Only category, source and region are committed here; the panel was already
                // closed on the line above.
                internalState.value = internalState.value.copy(
                    category = moreFilterState.value.questionCategory,
                    source = moreFilterState.value.source,
                    region = moreFilterState.value.region
                )
            }

            is AssignQuMoreIntent.ConfirmRegionFilter -> {
                // A chosen city wins over its province. If neither is set, region becomes
                // null.
                moreFilterState.value = moreFilterState.value.copy(
                    isShowRegion = false,
                    region = moreFilterState.value.city ?: moreFilterState.value.province
                )
            }

            is AssignQuMoreIntent.ClearRegion -> {
                // Drops the region choice but keeps province and city, so reopening the region
                // picker still shows them.
                moreFilterState.value = moreFilterState.value.copy(
                    region = null
                )
            }

            is AssignQuMoreIntent.ResetFilter -> {
                // Restores category and source to the first entries of their menus and clears
                // every region choice. internalState is left alone until the next
                // ConfirmMoreFilter.
                moreFilterState.value = moreFilterState.value.copy(
                    questionCategory = moreFilterState.value.questionCategoryFilter?.children?.firstOrNull(),
                    source = moreFilterState.value.sourceFilter?.children?.firstOrNull(),
                    province = null,
                    city = null,
                    region = null
                )
            }
        }
    }

    /**
     * Builds the question type, difficulty and year menus and makes the first child of each both
     * the pending and the confirmed choice.
     */
    private suspend fun init() {
        val qTypeBean =
            ApiLibResourceImpl.hwkQuType(internalState.value.levelID, internalState.value.subjectID)

        // A failed response still yields a menu, with no types listed besides what
        // genFilterWithAll adds.
        val typeList = if (qTypeBean.isSuccess) {
            qTypeBean.data.map { data -> Triple(data.id, data.name, data.name) }
        } else {
            emptyList()
        }

        val questionTypeFilter =
            FilterEntityV2.genFilterWithAll(12, "筛选题型", allName = "全部题型", children = typeList)

        // The index is the entry ID and difficulty.max becomes the key, which requestHwkQu later
        // sends as qDiff.
        val diff = Difficulty.entries.mapIndexed { index, difficulty ->
            Triple(index, difficulty.label, difficulty.max)
        }

        // Its allKey "0-1" is the same string requestHwkQu falls back to when no difficulty is
        // set.
        val difficultyFilter =
            FilterEntityV2.genFilterWithAll(30, "筛选难度", allName = "全部难度", allKey = "0-1", children = diff)

        // For a current year Y the list is Y, Y-1, Y-2, Y-3 and then -2 labelled 更早, so the menu
        // always holds five years besides the all entry.
        val yearList = mutableListOf<Triple<Int, String, Int>>()
        val now = Calendar.getInstance().get(Calendar.YEAR)
        yearList.add(Triple(now, now.toString(), now))
        for (i in 0..2) {
            val y = now - i - 1
            yearList.add(Triple(y, y.toString(), y))
        }
        yearList.add(Triple(-2, "更早", -2))
        val yearFilter =
            FilterEntityV2.genFilterWithAll(7, "筛选年份", allName = "全部年份", allKey = -1, children = yearList)

        // Whatever genFilterWithAll puts first becomes the default choice for each menu.
        val questionType = questionTypeFilter.children.firstOrNull()
        val difficulty = difficultyFilter.children.firstOrNull()
        val year = yearFilter.children.firstOrNull()

        filterState.value = filterState.value.copy(
            questionTypeFilter = questionTypeFilter,
            questionType = questionType,
            difficultyFilter = difficultyFilter,
            difficulty = difficulty,
            yearFilter = yearFilter,
            year = year
        )

        // Written together with filterState so the first query uses the same defaults the menus
        // display.
        internalState.value = internalState.value.copy(
            questionType = questionType,
            difficulty = difficulty,
            year = year
        )
    }

    /**
     * Builds the category, source and region menus of the more-filter panel and sets their first
     * entries as defaults.
     */
    private suspend fun initMoreFilter() {
        //题类
        val tipList = QuestionCategory.entries.map { Triple(it.id, it.label, it.id) }

        val questionCategory =
            FilterEntityV2.genFilterWithAll(22, "题类", allKey = 0, children = tipList)

        //来源
        val bean = ApiLibResourceImpl.resourceSource(
            internalState.value.levelID,
            internalState.value.subjectID
        )

        // Null entries are dropped; a missing ID becomes -1 for the entry ID, while the key keeps
        // the nullable ID.
        val sourceList =
            bean.data?.filterNotNull()?.map {
                Triple(
                    it.id ?: -1,
                    it.name.orEmpty(),
                    it.id
                )
            } ?: emptyList()

        // Sources come from the network; a null data list gives a menu with no sources besides
        // what genFilterWithAll adds.
        val source = FilterEntityV2.genFilterWithAll(23, "来源", children = sourceList)

        //地区
        regionBean =
            if (!ProfileCache.isJyeooPermission) {
                // The region request depends on ProfileCache.isJyeooPermission; the result stays
                // in regionBean for genCityFilter.
                ApiLibResourceImpl.resourceRegion()
            } else {
                ApiLibResourceImpl.resourceRegionJyeoo()
            }

        // A one-entry nationwide filter; its only child is the default region that
        // ConfirmMoreFilter commits unless a province or city was confirmed.
        val region = FilterEntityV2.genFilter(
            32,
            "全国",
            children = listOf(Triple(0, "全国", ""))
        )

        // The key is the province id when isJyeoo is set, otherwise its code; genCityFilter
        // matches on the same field, so the two must change together.
        val provinceList = regionBean?.data?.filterNotNull()?.mapIndexed { index, it ->
            Triple(index, it.name.orEmpty(), if (moreFilterState.value.isJyeoo) it.id else it.code)
        } ?: emptyList()

        val province = FilterEntityV2.genFilter(33, "省份", children = provinceList)

        // The city list starts out for the first province, matching the default province set
        // below, while city itself starts null.
        val cityFilter = genCityFilter(province.children.firstOrNull()?.key?.toString())

        moreFilterState.value = moreFilterState.value.copy(
            questionCategoryFilter = questionCategory,
            questionCategory = questionCategory.children.firstOrNull(),
            sourceFilter = source,
            source = source.children.firstOrNull(),
            countryFilter = region,
            region = region.children.firstOrNull(),
            provinceFilter = province,
            province = province.children.firstOrNull(),
            cityFilter = cityFilter,
            city = null
        )
    }

    /**
     * Finds the province in regionBean whose id or code equals provinceKey and lists its children
     * as cities. A null key, an unknown key or a null regionBean yields an empty city menu.
     */
    private fun genCityFilter(provinceKey: String?): FilterEntityV2 {
        val province =
            regionBean?.data?.filterNotNull()?.firstOrNull { if (moreFilterState.value.isJyeoo) it.id == provinceKey else it.code == provinceKey }
        val list = province?.children?.filterNotNull()?.mapIndexed { index, it ->
            Triple(index, it.name.orEmpty(), if (moreFilterState.value.isJyeoo) it.id else it.code)
        } ?: emptyList()

        return FilterEntityV2.genFilter(
            34, "地市/区",
            children = list
        )
    }

    private var flagCopyWeb: Boolean = true
    /**
     * Loads one page of questions for node using the confirmed filters. isRefresh decides only
     * whether a failure is shown through listState or just printed.
     */
    fun requestHwkQu(
        isRefresh: Boolean,
        node: IHwkQuParam,
        isUsed: Int,
        stuID: String? = null,
        page: Int,
        limit: Int = 10
    ) {
        if (ClientUtil.isDebug) Log.d(TAG, "HwkQu ->page ${node.quJyeooID}")

        viewModelScope.launch {
            try {
                flagCopyWeb = false
                if (ClientUtil.isDebug) Log.d("QuStu", "studentID $stuID")
                // quJyeooID equal to "paper" selects a whole paper, where the filters and page are
                // ignored; otherwise the filter-driven endpoints below are used.
                val dataMsg =
                    if (node.quJyeooID == "paper") {
                        // quPointNumber is parsed as the paper ID; a non-numeric value throws and
                        // lands in the catch below.
                        val paperInfo =
                            ApiLibResourceImpl.getPaperQuList(node.quPointNumber.toInt())
                        val realList = mutableListOf<HwkAssignQuItem>()
                        // Without an order list, questions keep the order of examQuestions.
                        if (paperInfo.data?.examPaperQuestions.isNullOrEmpty()) {
                            val list =
                                paperInfo.data?.examQuestions?.toMutableList() ?: mutableListOf()
                            realList.addAll(list)
                        } else {
                            // With an order list, questions follow examPaperQuestions; an entry
                            // with no matching examQuestions id is skipped, so realList can be
                            // shorter than the order list.
                            paperInfo.data?.examPaperQuestions?.forEach { node ->
                                paperInfo.data?.examQuestions?.firstOrNull { it.id == node.examQuestionId }
                                    ?.let {
                                        realList.add(it)
                                    }
                            }
                        }
                        // Wraps the list as a single page whose totals equal realList.size, so a
                        // paging list sees everything at once.
                        HwkAssignQuBean(
                            HwkAssignQuData(
                                0,
                                1,
                                true,
                                0,
                                true,
                                emptyList(),
                                1,
                                realList,
                                false,
                                realList.size,
                                realList.size
                            )
                        ).also {
                            // Set by hand so observers treat this locally built bean like a
                            // successful server response.
                            it.code = 0
                        }
                    } else {
                        val qT = internalState.value
                        val more = moreFilterState.value
                        // Each filter's key is sent as a string, or as an Int for category and
                        // year; null filters fall back to the defaults passed below.
                        val qType = qT.questionType?.key?.toString()
                        val qDiff = qT.difficulty?.key?.toString()
                        val clientType = if (more.isJyeoo) 1 else 0
                        // A non-numeric category or year key becomes null rather than failing, and
                        // the year choice 更早 is sent as -2.
                        val qCa = qT.category?.key?.toString()?.toIntOrNull()
                        val qSo = qT.source?.key?.toString()
                        val qRe = qT.region?.key?.toString()
                        val year = qT.year?.key?.toString()?.toIntOrNull()

                        // Four cases: blank quJyeooID with type 5 uses hwkQuKnowledgeList, blank
                        // with other types uses hwkExamQu with null, and a set quJyeooID uses
                        // hwkQuSchoolChapterList for type 5 or hwkExamQu otherwise.
                        if (node.quJyeooID.isNullOrBlank()) {
                            if (HwkCache.assignParams.type == 5) {
                                // This call does not take stuID, unlike the other three endpoints.
                                ApiLibResourceImpl.hwkQuKnowledgeList(
                                    node.quPointNumber,
                                    node.quLevelID,
                                    node.quSubjectID,
                                    qType ?: "-1",
                                    qDiff ?: "0-1",
                                    isUsed,
                                    isAllowJyeoo = clientType,
                                    questionCategory = qCa,
                                    questionSource = qSo,
                                    questionArea = qRe,
                                    year = year,
                                    page = page,
                                    limit = limit
                                )
                            } else {
                                ApiLibResourceImpl.hwkExamQu(
                                    node.quLevelID,
                                    node.quSubjectID,
                                    node.quPointNumber,
                                    null,
                                    qType ?: "-1",
                                    qDiff ?: "0-1",
                                    isUsed,
                                    isAllowJyeoo = clientType,
                                    questionCategory = qCa,
                                    questionSource = qSo,
                                    questionArea = qRe,
                                    year = year,
                                    stuID = stuID,
                                    page = page,
                                    limit = limit
                                )
                            }
                        } else {
                            if (ClientUtil.isDebug) Log.d(
                                TAG, "QuParamType -> ${HwkCache.assignParams.type}"
                            )
                            if (HwkCache.assignParams.type == 5) {
                                //校本化
                                ApiLibResourceImpl.hwkQuSchoolChapterList(
                                    node.quLevelID,
                                    node.quSubjectID,
                                    node.quPointNumber,
                                    node.quJyeooID!!,
                                    qType ?: "-1",
                                    qDiff ?: "0-1",
                                    isUsed,
                                    isAllowJyeoo = clientType,
                                    questionCategory = qCa,
                                    questionSource = qSo,
                                    questionArea = qRe,
                                    year = year,
                                    stuID = stuID,
                                    page = page,
                                    limit = limit
                                )
                            } else {
                                ApiLibResourceImpl.hwkExamQu(
                                    node.quLevelID,
                                    node.quSubjectID,
                                    node.quPointNumber,
                                    node.quJyeooID!!,
                                    qType ?: "-1",
                                    qDiff ?: "0-1",
                                    isUsed,
                                    isAllowJyeoo = clientType,
                                    questionCategory = qCa,
                                    questionSource = qSo,
                                    questionArea = qRe,
                                    year = year,
                                    stuID = stuID,
                                    page = page,
                                    limit = limit
                                )
                            }
                        }
                    }

                // postValue hands the result to observers on the main thread even though it is set
                // inside a coroutine.
                hwkQuData.postValue(dataMsg)
            } catch (e: Exception) {
                // Only a refresh reports the error to the list state; a failed load of a later
                // page is just printed, so the list keeps what it already shows.
                if (isRefresh) {
                    val state = LoadingState.ERROR.apply { message = e.message }
                    dispatch(AssignQuIntent.RefreshListState(state))
                } else e.printStackTrace()
            }
        }
    }

    val shareLinkData = MutableLiveData<StringBean>()
    /**
     * Always posts a StringBean: the server response on success, or one built from the exception
     * so observers can read code and msg either way.
     */
    fun requestShareLink(id: Int) {
        viewModelScope.launch {
            val beanS = try {
                ApiLibResourceImpl.getPagerShareLink(id)
            } catch (e: Exception) {
                when (e) {
                    is HttpException -> {
                        try {
                            // Reading the error body can fail; the outer catch turns that into a
                            // bean carrying the HTTP status code.
                            val errorBodyStr = e.response()?.errorBody()?.string()
                            if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                            if (ClientUtil.isDebug) Log.e("BeanError", errorBodyStr ?: "No json")
                            // With no body, the HTTP status becomes the code and the message
                            // becomes a server-restarting text plus the HTTP reason.
                            if (errorBodyStr.isNullOrBlank()) {
                                val json = JSONObject()
                                json.put("code", e.code())
                                json.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                Gson().fromJson(json.toString(), StringBean::class.java)
                            } else {
                                val json = JSONObject(errorBodyStr)
                                // data is removed before mapping, so whatever shape the error's
                                // data field has, it never reaches StringBean parsing.
                                json.remove("data")
                                val data = Gson().fromJson(json.toString(), StringBean::class.java)

                                val msg = data.msg
                                // The server message is cleaned for display: blank becomes a
                                // generic internal error, one starting with 503 becomes the
                                // restarting text, and one over 50 characters becomes the generic
                                // text; a 40-character message is kept as is.
                                data.msg = if (msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (msg.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (msg.length > 50) "服务器内部错误" else msg
                                }
                                data
                            }
                        } catch (ex: Exception) {
                            // Reached when the body is not valid JSON or cannot be read; the
                            // exception text is appended to the restarting message.
                            val json = JSONObject()
                            json.put("code", e.code())
                            json.put("msg", "服务器重启中，请稍后重试：$ex")
                            Gson().fromJson(json.toString(), StringBean::class.java)
                        }
                    }

                    is SocketTimeoutException -> {
                        // Timeouts, unknown hosts and refused connections each map to code -1 with
                        // a fixed message.
                        val json = JSONObject()
                        json.put("code", -1)
                        json.put("msg", "网络异常，请求发送失败或者请求超时")
                        val data = Gson().fromJson(json.toString(), StringBean::class.java)
                        data
                    }

                    is UnknownHostException -> {
                        val json = JSONObject()
                        json.put("code", -1)
                        json.put("msg", "访问异常，请检查链接和网络开关")
                        val data = Gson().fromJson(json.toString(), StringBean::class.java)
                        data
                    }

                    is ConnectException -> {
                        val json = JSONObject()
                        json.put("code", -1)
                        json.put("msg", "服务器正在重启中")
                        val data = Gson().fromJson(json.toString(), StringBean::class.java)
                        data
                    }

                    else -> {
                        if (ClientUtil.isDebug) Log.i("BeanError", e.stackTraceToString())
                        if (ClientUtil.isDebug) Log.i("BeanError", e.localizedMessage ?: "")
                        if (ClientUtil.isDebug) Log.i("BeanError", e.message ?: "")
                        val errorMsg =
                            "${e.localizedMessage ?: e.message ?: e.stackTraceToString()}"
                        val defaultMsg = "数据解析异常"
                        // The order matters: "503" is checked before length, and the Connection
                        // case only fires for 30 or more characters, so "Connection reset" (16
                        // characters) gets the short-message text instead.
                        val msg = when {
                            errorMsg.isBlank() -> defaultMsg
                            errorMsg.contains("503") -> "网络繁忙，请稍后再试"
                            errorMsg.length < 30 -> "数据错误，请稍后重试：${errorMsg}"
                            errorMsg.startsWith("Connection") -> "服务器重启中"
                            else -> defaultMsg
                        }
                        val json = JSONObject()
                        json.put("code", -1)
                        json.put("msg", msg)
                        Gson().fromJson(json.toString(), StringBean::class.java)
                    }
                }
            }

            // A failure is posted here like a success, so observers must check the code rather
            // than rely on the value being non-null.
            shareLinkData.postValue(beanS)
        }
    }
}
