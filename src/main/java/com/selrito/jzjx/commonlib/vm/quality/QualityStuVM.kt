/*
 * Drives a Compose screen that lists students for a quality-evaluation task in one of two modes.
 * Mode 0, set by the Init intent, loads the task's teacher roles and fetches one unpaged student
 * list per role and subject, caching each list by that pair. Mode 1, set by InitStat, fetches a
 * paged score list sorted by total. The screen sends intents to dispatch, which updates four
 * StateFlows and mirrors the raw items into QualityDef. Init or InitStat must run first, because
 * every request reads taskID and mode from internalState.
 */
package com.selrito.jzjx.commonlib.vm.quality

import android.app.Application
import android.util.Log

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.qa.QualityStuItem
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.def.QualityDef
import com.selrito.jzjx.commonlib.drive.quality.QualityRoleEntity
import com.selrito.jzjx.commonlib.drive.quality.QualityStuEntity
import com.selrito.jzjx.commonlib.drive.quality.QualityStuUiIntent
import com.selrito.jzjx.commonlib.drive.quality.QualityStuUiState
import com.selrito.jzjx.commonlib.drive.quality.QualityStudentUiState

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Network calls run in coroutines on viewModelScope, so a pending request is cancelled when the
 * view model is cleared.
 */
class QualityStuVM(app: Application) : ComposeViewModel(app) {

    /**
     * Holds the query parameters that requests read: task, mode (0 or 1), subject, keywords,
     * class, status and sort, plus the loading status that keeps Init, InitStat and ConfirmFilter
     * from running twice.
     */
    val internalState = MutableStateFlow<QualityStudentUiState.InternalState>(
        QualityStudentUiState.InternalState())
    /**
     * Holds the selected role's index in roleListV2 and its role value. Init sets both to -1 when
     * the task has no roles.
     */
    val roleState = MutableStateFlow<QualityStudentUiState.RoleState>(
        QualityStudentUiState.RoleState()
    )

    /**
     * Holds the filter panel's visibility, its groups and the pending selections. The selections
     * reach internalState only on ConfirmFilter.
     */
    val filterState = MutableStateFlow(QualityStudentUiState.FilterState())


    /**
     * Holds what the list shows: the student entities, the paging status and, in mode 1, the last
     * page loaded (-1 before any page).
     */
    val uiState = MutableStateFlow(QualityStuUiState())


    /**
     * Snapshot list of the task's roles, shown as tabs or chips. It is rebuilt by init and by
     * updateRoleList.
     */
    val roleListV2 = mutableStateListOf<QualityRoleEntity>()
    val studentList = mutableStateListOf<QualityStuEntity>()


    /**
     * Maps a key of the form "role_subject" (see currentRoleKey) to the raw items last fetched for
     * it in mode 0. Switching back to a role can then skip the network. The key leaves out
     * keywords and filters, so ConfirmFilter empties the whole map.
     */
    private val cacheStuList = HashMap<String, List<QualityStuItem>>()

    fun dispatch(intent: QualityStuUiIntent) {
        when (intent) {
            is QualityStuUiIntent.Init -> {
                // A second Init that arrives while a load is running is dropped, not queued.
                if (internalState.value.loadingState != LoadingState.LOADING) {
                    //Init
                    this.viewModelScope.launch {
                        // LOADING is set before init is called, so the guard above holds as soon
                        // as the coroutine starts.
                        internalState.value = internalState.value.copy(
                            loadingState = LoadingState.LOADING,
                            mode = 0,
                            taskID = intent.taskID,
                            taskName = intent.taskName
                        )
                        init()
                    }
                }
            }

            is QualityStuUiIntent.InitStat -> {
                // The same re-entry guard as Init. The year is stored here, but the stat request
                // below does not send it.
                if (internalState.value.loadingState != LoadingState.LOADING) {
                    //Init
                    this.viewModelScope.launch {
                        internalState.value = internalState.value.copy(
                            loadingState = LoadingState.LOADING,
                            mode = 1,
                            taskID = intent.taskID,
                            taskName = intent.taskName,
                            year = intent.year
                        )
                        initStat()
                    }
                }
            }

            is QualityStuUiIntent.RequestStuList -> {
                // Mode 0 fetches the whole list again and ignores isRefresh. Mode 1 either starts
                // again at page 1 or appends the next page.
                if (internalState.value.mode == 0) {
                    updateStuList()
                } else {
                    updateStuStatList(intent.isRefresh)
                }

            }

            is QualityStuUiIntent.UpdateRole -> {
                // This refreshes only the role list, for example to update the marked and total
                // counts. The selected role and the student list stay as they are.
                updateRoleList()
            }

            is QualityStuUiIntent.ChangeRole -> {
                if (ClientUtil.isDebug()) {
                    Log.i("RoleWTF", "index -> ${intent.index}")
                }
                // The two arguments go to copy by position: first the index, then the role.
                roleState.value = roleState.value.copy(intent.index, intent.role)
                // The subject is written before the key is built, so a request started from this
                // branch reads the new role and subject together.
                internalState.value = internalState.value.copy(
                    subjectID = intent.subjectID
                )
                // The key uses the same format as currentRoleKey. For example, role 2 with subject
                // 7 gives "2_7", and role 2 with no subject gives "2_".
                val roleID = "${intent.role}_${intent.subjectID ?: ""}"
                val stuList = cacheStuList[roleID] ?: emptyList()
                // A cache miss goes to the network only when the role reports students (total >
                // 0). When total is 0 the list is set to EMPTY without a request.
                if (stuList.isEmpty()) {
                    if (intent.total > 0) {
                        //从网络获取数据
                        updateStuList()
                    } else {
                        uiState.value = uiState.value.copy(
                            stuList = emptyList(),
                            pagingState = PagingState.EMPTY
                        )
                    }
                } else {
                    // On a cache hit, QualityDef.stuList is refilled with the cached items, so it
                    // again matches the list on screen, as updateStuList would leave it.
                    QualityDef.stuList.clear()
                    QualityDef.stuList.addAll(cacheStuList[roleID]!!)
                    // Maps the cached items the same way updateStuList maps a fresh response,
                    // including the isStat flag taken from the current mode.
                    val list = cacheStuList[roleID]!!.map {
                        QualityStuEntity(
                            isStat = internalState.value.mode == 1,
                            id = it.studentId,
                            head = it.avatar,
                            name = it.name,
                            clsNumber = it.classNum,
                            isFinish = it.isMark == 1,
                            score = it.score
                        )
                    }
                    // The paging status becomes IDLE, not SUCCESS, because nothing was loaded for
                    // this change.
                    uiState.value = uiState.value.copy(
                        stuList = list,
                        pagingState = PagingState.IDLE
                    )
                }


            }

            //过滤器组件
            is QualityStuUiIntent.InputKeywords -> {
                // Stores the text only. The list is fetched again only on a later RequestStuList
                // or ConfirmFilter.
                internalState.value = internalState.value.copy(
                    keywords = intent.keywords
                )
            }

            is QualityStuUiIntent.ShowFilter -> {
                filterState.value = filterState.value.copy(isShow = intent.isShow)
            }

            is QualityStuUiIntent.SelectedFilter -> {
                // The parent ID tells which group the item came from, matching the IDs that init
                // and initStat pass to the filter builders: 5 for class, 9 for status, 10 for
                // sort. A null item or any other ID changes nothing.
                when (intent.item?.parentID) {
                    5 -> {
                        filterState.value = filterState.value.copy(
                            isShow = false,
                            classNum = intent.item
                        )
                    }

                    9 -> {
                        filterState.value = filterState.value.copy(
                            isShow = false,
                            status = intent.item
                        )
                    }

                    10 -> {
                        filterState.value = filterState.value.copy(
                            isShow = false,
                            sort = intent.item
                        )
                    }
                }

            }

            is QualityStuUiIntent.ConfirmFilter -> {
                // Filters are not applied while Init or InitStat is still loading, because init
                // would later overwrite them with the defaults.
                if (internalState.value.loadingState != LoadingState.LOADING) {
                    // Converts the pending selections into request values: the class key as text,
                    // the status key as an Int (a key that is not a number becomes null), and the
                    // sort item's id, or 0 when none is chosen.
                    internalState.value = internalState.value.copy(
                        classNum = filterState.value.classNum?.key?.toString(),
                        status = filterState.value.status?.key?.toString()?.toIntOrNull(),
                        sort = filterState.value.sort?.id ?: 0
                    )
                    // The cached lists were fetched under the old filters, so they are dropped
                    // before the list is fetched again.
                    cacheStuList.clear()
                    filterState.value = filterState.value.copy(
                        isShow = false
                    )

                    // Mode 1 always starts again from page 1 here, because the old pages belong to
                    // the old filters.
                    if (internalState.value.mode == 0) {
                        updateStuList()
                    } else {
                        updateStuStatList(true)
                    }

                }
            }


        }
    }

    /**
     * Loads roles, then classes, sets default filters and the first role, and then starts the
     * student list fetch. A failed step sets ERROR and stops, so no later step runs.
     */
    private suspend fun init() {
        internalState.value = internalState.value.copy(
            loadingState = LoadingState.LOADING
        )
        // The roles are cleared before the request, so if the request fails the role list stays
        // empty.
        roleListV2.clear()
        // If this call throws, the exception reaches the coroutine started by dispatch, and
        // loadingState stays LOADING.
        val roleResponse = ApiQaManager.qualityRoleList(taskID = internalState.value.taskID)
        if (!roleResponse.isSuccess) {
            internalState.value = internalState.value.copy(
                loadingState = LoadingState.ERROR.apply { message = roleResponse.msg }
            )
            return
        }

        // A role the enum does not recognise gets a fixed fallback label. The subject label may be
        // null.
        roleListV2.addAll(roleResponse.data.map {
            QualityRoleEntity(
                role = it.teacherRole,
                subjectID = it.subjectId,
                name = EnumUtil.getRole(it.teacherRole)?.label
                    ?: "未知角色",
                subject = EnumUtil.getSubjectOrNull(it.subjectId)?.label,
                count = it.totalMark,
                total = it.total
            )
        })

        // The class list is requested for the same task and feeds the class filter.
        val classListResponse = ApiQaManager.qualityClassList(internalState.value.taskID)
        if (!classListResponse.isSuccess) {
            internalState.value = internalState.value.copy(
                loadingState = LoadingState.ERROR.apply { message = classListResponse.msg }
            )
            return
        }

        // Null class entries are dropped. Each class string becomes a triple of its position and
        // the string twice, for example "3班" at index 0 gives (0, "3班", "3班"). A null list gives
        // no class entries.
        val classList = classListResponse.data?.filterNotNull()?.mapIndexed { idx, value ->
            Triple(idx, value, value)
        } ?: emptyList()
        // Filter group 5 holds the classes. Its ID is matched in SelectedFilter.
        val classFilter =
            FilterEntityV2.genFilterWithAll(
                5,
                "筛选班级",
                children = classList
            )
        // Filter group 9 holds the status options, with keys 1 and 0. In ConfirmFilter the chosen
        // key becomes internalState.status, which is sent as isMarked.
        val statusFilter =
            FilterEntityV2.genFilterWithAll(
                9,
                "考评状态",
                children = listOf(
                    Triple(1, "已考评", 1),
                    Triple(0, "未考评", 0)
                )
            )

        // The first child of each group is the starting selection, so the panel opens with the
        // same values the first request uses.
        filterState.value = filterState.value.copy(
            classFilter = classFilter,
            classNum = classFilter.children.firstOrNull(),
            statusFilter = statusFilter,
            status = statusFilter.children.firstOrNull()
        )

        // The first role is selected when there is one. With no roles the index and role are -1,
        // and loadingState becomes EMPTY below.
        roleState.value = roleState.value.copy(
            if (roleListV2.isNotEmpty()) 0 else -1,
            roleListV2.firstOrNull()?.role ?: -1
        )
        // The first role's subject is copied here, so currentRoleKey and the first request match
        // roleState. The starting class and status are derived from the first children, in the
        // same way ConfirmFilter derives them.
        internalState.value = internalState.value.copy(
            loadingState = if (roleListV2.isNotEmpty()) LoadingState.IDLE
            else LoadingState.EMPTY.apply { message = "暂无角色信息" },
            subjectID = roleListV2.firstOrNull()?.subjectID ?: -1,
            classNum = classFilter.children.firstOrNull()?.key?.toString(),
            status = statusFilter.children.firstOrNull()?.key?.toString()?.toIntOrNull()
        )

        // The list is fetched even when there are no roles. The request then carries role -1 and
        // subject -1.
        updateStuList()
    }

    /**
     * Loads classes and sets the class and sort defaults, without roles or a status filter, and
     * then loads page 1 of the stat list. A failed class request sets ERROR and stops.
     */
    private suspend fun initStat() {
        internalState.value = internalState.value.copy(
            loadingState = LoadingState.LOADING
        )
        val classListResponse =
            ApiQaManager.qualityClassList(internalState.value.taskID)
        if (!classListResponse.isSuccess) {
            internalState.value = internalState.value.copy(
                loadingState = LoadingState.ERROR.apply { message = classListResponse.msg }
            )
            return
        }
        val classList = classListResponse.data?.filterNotNull()?.mapIndexed { idx, value ->
            Triple(idx, value, value)
        } ?: emptyList()

        // The class group reuses ID 5, so SelectedFilter handles class picks the same way in both
        // modes.
        val classFilter =
            FilterEntityV2.genFilterWithAll(
                5,
                "筛选班级",
                children = classList
            )
        // Filter group 10 holds the sort options. It is built with genFilter, not
        // genFilterWithAll, and its options use ids 0 and 1.
        val sortFilter =
            FilterEntityV2.genFilter(
                10,
                "排序方式",
                children = listOf(
                    Triple(0, "总分由高到低", 0),
                    Triple(1, "总分由低到高", 1)
                )
            )

        // Unlike init, this sets no status filter, because the stat request takes no status.
        filterState.value = filterState.value.copy(
            classFilter = classFilter,
            classNum = classFilter.children.firstOrNull(),
            sortFilter = sortFilter,
            sort = sortFilter.children.firstOrNull()
        )

        //内部状态更新
        internalState.value = internalState.value.copy(
            loadingState = LoadingState.IDLE,
            classNum = classFilter.children.firstOrNull()?.key?.toString(),
            sort = sortFilter.children.firstOrNull()?.id ?: 0
        )
        // A refresh clears the QualityDef stat lists before page 1 is requested.
        updateStuStatList(true)
    }


    /**
     * Fetches the whole student list for the current role, subject, status, class and keywords in
     * one request. It shows the result and caches it under the role key the request was sent for.
     */
    private fun updateStuList() {
        this.viewModelScope.launch {
            // Maps a request failure to a readable error message
            fun handlerError(e: Exception): BaseData {
                // Each branch builds a BaseData through JSON and Gson, so callers read only msg.
                // Code -1 marks a failure that did not come from HTTP.
                val errorJson = when (e) {
                    is HttpException -> {
                        try {
                            // Reads the error response body, which may be null.
                            val errorBody = e.response()?.errorBody()?.string()
                            if (ClientUtil.isDebug()) {
                                Log.e("BeanError", "type -> HttpException")
                            }
                            if (ClientUtil.isDebug()) {
                                Log.e("BeanError", "${errorBody ?: "No json"}")
                            }
                            // The data field is removed before parsing, so BaseData is filled only
                            // from the other fields, such as code and msg.
                            if (errorBody?.isNotBlank() == true) {
                                val jsonObject = JSONObject(errorBody)
                                jsonObject.remove("data")
                                val errorData =
                                    Gson().fromJson(
                                        jsonObject.toString(),
                                        BaseData::class.java
                                    )
                                // The server message is replaced when it is blank, starts with
                                // "503", or is longer than 50 characters. Otherwise it is shown as
                                // it is. For example, "503 Service Unavailable" gives the restart
                                // notice.
                                errorData.msg = if (errorData.msg.isNullOrBlank()) {
                                    "服务器内部错误"
                                } else if (errorData.msg!!.startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (errorData.msg!!.length > 50) {
                                        "服务器内部错误"
                                    } else {
                                        errorData.msg
                                    }
                                }
                                errorData
                            } else {
                                // An empty error body gives a message built from the HTTP status
                                // line, with the status code as code.
                                val jsonObject = JSONObject()
                                jsonObject.put("code", e.code())
                                jsonObject.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                Gson().fromJson(
                                    jsonObject.toString(),
                                    BaseData::class.java
                                )
                            }
                        } catch (ex: Exception) {
                            // If the body cannot be parsed or read, the fallback keeps the HTTP
                            // code and adds the exception text to the restart notice.
                            val jsonObject = JSONObject()
                            jsonObject.put("code", e.code())
                            jsonObject.put("msg", "服务器重启中，请稍后重试：$ex")
                            Gson().fromJson(
                                jsonObject.toString(),
                                BaseData::class.java
                            )
                        }

                    }

                    is SocketTimeoutException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(
                            jsonObject.toString(),
                            BaseData::class.java
                        )
                    }

                    is UnknownHostException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(
                            jsonObject.toString(),
                            BaseData::class.java
                        )
                    }

                    is ConnectException -> {
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", "服务器正在重启中")
                        Gson().fromJson(
                            jsonObject.toString(),
                            BaseData::class.java
                        )
                    }

                    else -> {
                        if (ClientUtil.isDebug()) {
                            Log.i(
                                "BeanError",
                                e.stackTraceToString()
                            )
                        }
                        if (ClientUtil.isDebug()) {
                            Log.i(
                                "BeanError",
                                e.localizedMessage ?: ""
                            )
                        }
                        if (ClientUtil.isDebug()) {
                            Log.i(
                                "BeanError",
                                e.message ?: ""
                            )
                        }
                        // Picks the first message that is not null, falling back to the stack
                        // trace, so errorMsg is never null.
                        val errorMsg =
                            e.localizedMessage ?: e.message ?: e.stackTraceToString()
                        // Checks run in order: blank, then contains "503", then shorter than 30
                        // characters, then starts with "Connection". For example, "timeout" (7
                        // characters) is shown after the retry prefix. A 40-character text
                        // starting with "Connection" becomes the restart notice, and any other
                        // long text becomes the parse-error notice.
                        val errorMsg2 = if (errorMsg.isBlank()) {
                            "数据解析异常"
                        } else {
                            if (errorMsg.contains("503")) {
                                "网络繁忙，请稍后再试"
                            } else {
                                if (errorMsg.length < 30) {
                                    "数据错误，请稍后重试：$errorMsg"
                                } else {
                                    if (errorMsg.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }

                            }
                        }
                        val jsonObject = JSONObject()
                        jsonObject.put("code", -1)
                        jsonObject.put("msg", errorMsg2)
                        Gson().fromJson(
                            jsonObject.toString(),
                            BaseData::class.java
                        )
                    }

                }
                return errorJson
            }

            // REFRESHING is set before the request. Even when the response is stale, the paging
            // status is only written back for the key that is still current.
            uiState.value = uiState.value.copy(
                pagingState = PagingState.REFRESHING
            )
            var resultState: PagingState
            val stuList = ArrayList<QualityStuEntity>()
            // The key is taken before the request. A user may switch roles while it runs, and the
            // checks below compare against this value.
            val roleID = currentRoleKey()
            try {
                val stuListResponse = ApiQaManager.qualityStuList(
                    taskID = internalState.value.taskID,
                    tchRole = roleState.value.role,
                    isMarked = internalState.value.status,
                    classNum = internalState.value.classNum,
                    keyword = internalState.value.keywords,
                    subjectID = internalState.value.subjectID
                )
                // A successful but empty response gives EMPTY, leaves stuList empty and leaves the
                // cache unchanged.
                if (stuListResponse.isSuccess) {
                    if (stuListResponse.data?.isNotEmpty() == true) {
                        stuList.addAll(stuListResponse.data?.map {
                            QualityStuEntity(
                                isStat = internalState.value.mode == 1,
                                id = it.studentId,
                                head = it.avatar,
                                name = it.name,
                                clsNumber = it.classNum,
                                isFinish = it.isMark == 1,
                                score = it.score
                            )
                        } ?: emptyList())
                        // QualityDef.stuList is replaced only if this role is still selected, so a
                        // late reply for an earlier role does not replace the current role's
                        // items.
                        if (roleID == currentRoleKey()) {
                            QualityDef.stuList.clear()
                            QualityDef.stuList.addAll(stuListResponse.data ?: emptyList())
                        }
                        //这里需要保存
                        cacheStuList[roleID] = stuListResponse.data ?: emptyList()
                        resultState = PagingState.SUCCESS(true)
                    } else {
                        resultState = PagingState.EMPTY
                    }
                } else {
                    // A server-side failure shows the server's msg with no rewriting. Only thrown
                    // exceptions go through handlerError.
                    resultState = PagingState.ERROR.apply { message = stuListResponse.msg }
                }
            } catch (e: Exception) {
                // Any exception, including a parse failure, becomes an ERROR status with a
                // readable message. The stu list stays empty.
                resultState = PagingState.ERROR.apply { message = handlerError(e).msg }
            }
            // A stale response is still cached under its own key, but it does not reach the
            // screen.
            if (roleID == currentRoleKey()) {
                uiState.value = uiState.value.copy(
                    stuList = stuList,
                    pagingState = resultState
                )
            }


        }
    }

    /**
     * Builds the same key format as ChangeRole. A null subject gives an empty suffix, so the key
     * ends in "_".
     */
    private fun currentRoleKey(): String =
        "${roleState.value.role}_${internalState.value.subjectID ?: ""}"

    /**
     * On failure the old roles stay. The selected index in roleState is not checked against the
     * new list.
     */
    private fun updateRoleList() {
        this.viewModelScope.launch {
            val roleResponse = ApiQaManager.qualityRoleList(taskID = internalState.value.taskID)
            if (roleResponse.isSuccess) {
                roleListV2.clear()
                roleListV2.addAll(roleResponse.data.map {
                    QualityRoleEntity(
                        role = it.teacherRole,
                        subjectID = it.subjectId,
                        name = EnumUtil.getRole(it.teacherRole)?.label
                            ?: "未知角色",
                        subject = EnumUtil.getSubjectOrNull(it.subjectId)?.label,
                        count = it.totalMark,
                        total = it.total
                    )
                })
            }
        }
    }


    /**
     * Loads one page of 10 stat records. A refresh clears the shared lists and requests page 1.
     * Otherwise it requests the page after uiState.stuPage and appends the records.
     */
    private fun updateStuStatList(isRefresh: Boolean) {
        this.viewModelScope.launch {
            uiState.value = uiState.value.copy(
                pagingState = if (isRefresh) PagingState.REFRESHING else PagingState.LOADING
            )
            if (isRefresh) {
                QualityDef.stuStatList.clear()
                QualityDef.stuStatEntityList.clear()
            }
            // Page 1 is used on a refresh or before any page has loaded. For example, stuPage 3
            // without a refresh requests page 4.
            val currentPage = if (uiState.value.stuPage == -1 || isRefresh) 1 else uiState.value.stuPage + 1


            val stuListResponse = ApiQaManager.qualityStuStatList(
                taskID = internalState.value.taskID,
                sort = internalState.value.sort,
                classNum = internalState.value.classNum,
                keyword = internalState.value.keywords,
                page = currentPage,
                limit = 10
            )
            // A failure shows ERROR only when nothing has loaded yet. Otherwise the pages already
            // shown stay, with IDLE, so a failed load-more does not clear the list.
            if (!stuListResponse.isSuccess) {
                uiState.value = uiState.value.copy(
                    pagingState = if (QualityDef.stuStatEntityList.isEmpty()) {
                        PagingState.ERROR.apply { message = stuListResponse.msg }
                    } else {
                        PagingState.IDLE
                    }
                )
                return@launch
            }

            // Null records are dropped. A missing ID becomes -1, and a missing name or class
            // becomes an empty string.
            val newEntityList =
                stuListResponse.data?.records?.filterNotNull()?.map { item ->
                    QualityStuEntity(
                        isStat = true,
                        id = item.studentId ?: -1,
                        head = item.avatar,
                        name = item.studentName ?: "",
                        clsNumber = item.classNum ?: "",
                        isFinish = true, //此模式已全部考评
                        score = item.totalScore,
                    )
                } ?: emptyList()

            // QualityDef keeps the query, the total and the last page next to the accumulated raw
            // records and entities.
            QualityDef.stuStatTaskID = internalState.value.taskID
            QualityDef.stuStatTotal = stuListResponse.data?.total ?: 0
            QualityDef.stuStatClassNum = internalState.value.classNum
            QualityDef.stuStatKeyword = internalState.value.keywords
            // The raw records and the entities are appended in the same order, so the two lists
            // stay aligned by index.
            QualityDef.stuStatList.addAll(stuListResponse.data?.records?.filterNotNull() ?: emptyList())
            QualityDef.stuStatPage = currentPage
            QualityDef.stuStatEntityList.addAll(newEntityList)
            // SUCCESS is true when the accumulated count equals the server total. For example,
            // with a total of 25, the flag is false after 2 pages (20 items) and true after page 3
            // (25 items). A null total never equals the size, so the flag stays false.
            uiState.value = uiState.value.copy(
                stuList = QualityDef.stuStatEntityList,
                stuPage = currentPage,
                pagingState = PagingState.SUCCESS(stuListResponse.data?.total == QualityDef.stuStatEntityList.size)
            )

        }
    }
}
