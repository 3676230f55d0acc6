/*
 * Backs an exam ranking screen: `dispatch` turns UI intents into updates of `infoState` and
 * `filterList`, and `tablePaging` reads `infoState` to build its table pages. An `Init` intent
 * stores the exam ID and starts `refreshInfo`. `refreshInfo` fetches the exam info and then the
 * class list, adds a subject filter group (ID 1) and a class filter group (ID 5), and copies their
 * selected items into `infoState`. Nothing here refreshes the pager, so the table uses whatever
 * filter and keyword values `infoState` holds when a new paging source is created. Each request
 * helper catches exceptions and returns a bean whose `msg` carries a user-facing text, so callers
 * check `isSuccess` and `msg` instead of catching.
 */
package com.selrito.jzjx.commonlib.vm.exam

import android.app.Application
import android.util.Log
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.getPt
import com.jalrenex.lib.ui.getSpt
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.table.TableCellEntity
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.lib.util.extension.display
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.paging.ExamTempRankTablePaging
import com.selrito.jzjx.commonlib.data.server.exam.ExamClassNumBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamClassRoomInfoBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamInfoBean
import com.selrito.jzjx.commonlib.data.server.exam.ExamTempRankBean
import com.selrito.jzjx.commonlib.drive.exam.ExamTempRankIntent
import com.selrito.jzjx.commonlib.drive.exam.ExamTempRankUiState
import com.selrito.jzjx.commonlib.network.manager.ApiExamManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Owns two pieces of UI state: `infoState` for the current exam, filter choice, keyword and
 * loading status, and `filterList` for the filter groups shown in the filter panel.
 */
class ExamTempRankVM(app: Application) : ComposeViewModel(app) {
    /** 页面状态 - ExamTempRankUiState */
    val infoState = MutableStateFlow(ExamTempRankUiState.InfoState())

    /** 筛选 */
    val filterList = mutableStateListOf<FilterEntity>()

    /** 表格数据 */
    val tablePaging: Flow<PagingData<TableRowEntity>> = Pager(
        config = PagingConfig(pageSize = 20, initialLoadSize = 20),
        pagingSourceFactory = {
            ExamTempRankTablePaging(
                infoState.value.examID,
                infoState.value.classNum,
                infoState.value.subjectID,
                infoState.value.subjectName,
                infoState.value.keywords,
            )
        }
    ).flow.cachedIn(viewModelScope)

    /**
     * 意图分发
     */
    fun dispatch(intent: ExamTempRankIntent) {
        // Each intent only updates state; only `Init` starts network work.
        when(intent) {
            is ExamTempRankIntent.Init -> {
                // The exam ID must be written before `refreshInfo` runs, because the launched
                // coroutine reads it back from `infoState` rather than taking it as a parameter.
                infoState.value = infoState.value.copy(examID = intent.examID)
                refreshInfo(intent.subjectID, intent.isSingleSubject, intent.subjectIDs)
            }
            is ExamTempRankIntent.InputKeyword -> {
                // The keyword is only stored here; it reaches the table when the paging factory
                // next builds a source from `infoState`.
                infoState.value = infoState.value.copy(keywords = intent.value)
            }
            is ExamTempRankIntent.ShowFilter -> {
                infoState.value = infoState.value.copy(isShowFilter = intent.isShow)
            }
            is ExamTempRankIntent.ClickFilter -> {
                // Groups are matched by ID (1 for subject, 5 for class); an unknown parent ID
                // leaves `filterList` unchanged.
                val filterIndex = filterList.indexOfFirst {
                    it.id == intent.parentID
                }
                if (filterIndex < 0) return
                val targetFilter = filterList[filterIndex]
                // A group with a null item list, or with no item currently selected, is left as
                // is. Otherwise exactly the items whose ID equals `childID` become selected. For
                // example, items -1 (selected), 3 and 5 with `childID` 5 end with only 5 selected.
                // A `childID` that matches no item clears every selection.
                targetFilter.filterItemList?.also { oldList ->
                    val find = oldList.find { it.isSelected }
                    if (find != null) {
                        val newList = oldList.map {
                            it.copy(isSelected = it.id == intent.childID)
                        }
                        // Writing a new copy into the index, instead of changing the entry in
                        // place, is what the snapshot state list records as a change for Compose.
                        filterList[filterIndex] = targetFilter.copy(
                            filterItemList = newList
                        )
                    }
                }
            }
            is ExamTempRankIntent.ConfirmFilter -> {
                // The class is passed on by name, not ID, because class IDs are only list
                // positions; the item with ID -1 is taken as "no class filter" and yields null.
                val className =
                    filterList.find { it.id == 5 }
                        ?.filterItemList?.find { it.isSelected }
                        ?.takeIf { it.id != -1 }
                        ?.name
                // Unlike `refreshInfo`, these lines do not drop the -1 item, so choosing that
                // entry stores subject ID -1 and its name. `buildTempRankList` treats -1 the same
                // as null, as the total-score column.
                val find1 = filterList.find { it.id == 1 }
                val subjectID =
                    find1
                        ?.filterItemList?.find { it.isSelected }?.id
                val subjectName =
                    find1
                        ?.filterItemList?.find { it.isSelected }?.name
                infoState.value = infoState.value.copy(
                    classNum = className,
                    subjectID = subjectID,
                    subjectName = subjectName,
                )
            }
        }
    }

    /**
     * 刷新筛选
     */
    private fun refreshInfo(subjectID: Int?, isSingleSubject: Boolean, subjectIDs: List<Int>?) {
        // The work runs in `viewModelScope`, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val examID = infoState.value.examID
            // A negative exam ID ends the work before the loading state is set, so `infoState`
            // keeps its previous loading status.
            if (examID < 0) return@launch
            infoState.value = infoState.value.copy(
                loadingState = LoadingState.Loading(),
            )
            // The two requests run one after the other in this coroutine. Both helpers return a
            // bean instead of throwing for the cases they catch, so the class request is made even
            // when the info request failed.
            val infoBean = requestExamInfo(examID)
            val classNumBean = requestClassNum(examID)
            // 成功
            if (infoBean.isSuccess && classNumBean.isSuccess) {
                // 科目
                filterList.add(
                    if (isSingleSubject) {
                        // In single-subject mode, the group holds only the paper whose subject
                        // matches `subjectID`. When no paper matches, including a null
                        // `subjectID`, the group has no children.
                        val targetSubject = infoBean.data.paperList
                            .find { it.subjectId == subjectID }
                        FilterEntity.genFilter(
                            1,
                            "科目",
                            targetSubject?.subjectId,
                            children = targetSubject
                                ?.let {
                                    listOf(it.subjectId to it.subjectName)
                                }
                                .orEmpty()
                        )
                    } else {
                        // A non-null subjectID or subjectIDs narrows the "all" variant to those
                        // subjects. For example, papers 3, 5 and 7 with subjectID 5 leave only 5 next
                        // to the all entry.
                        FilterEntity.genFilterWithAll(
                            1,
                            "科目",
                            children = infoBean.data.paperList
                                .let {
                                    // When only `subjectIDs` is given, a null `subjectID` matches
                                    // nothing and the list alone decides. For example, papers 3, 5
                                    // and 7 with `subjectIDs` [3, 7] keep 3 and 7.
                                    if (subjectID == null && subjectIDs == null) {
                                        it
                                    } else {
                                        it.filter { item -> item.subjectId == subjectID || subjectIDs.orEmpty().contains(item.subjectId) }
                                    }
                                }
                                .map {
                                    it.subjectId to it.subjectName
                                }
                        )
                    }
                )
                // 班级
                filterList.add(
                    FilterEntity.genFilterWithAll(
                        5,
                        "班级",
                        children = classNumBean.data
                            ?.filterNotNull()
                            ?.mapIndexed { index, it ->
                                index to it
                            }
                            .orEmpty()
                    )
                )
            }
            // These lines read back whatever the filter builders marked as selected. When the
            // requests failed and no groups exist, all three values become null. The -1 entry is
            // mapped to null here for both subject and class.
            val className =
                filterList.find { it.id == 5 }
                    ?.filterItemList?.find { it.isSelected }
                    ?.takeIf { it.id != -1 }
                    ?.name
            val find1 = filterList.find { it.id == 1 }
            val subjectID1 =
                find1
                    ?.filterItemList?.find { it.isSelected }
                    ?.takeIf { it.id != -1 }
                    ?.id
            val subjectName =
                find1
                    ?.filterItemList?.find { it.isSelected }
                    ?.takeIf { it.id != -1 }
                    ?.name
            // Success is set only when both requests succeeded, even when the filters are empty;
            // otherwise Error carries the failed request's message.
            infoState.value = infoState.value.copy(
                loadingState = if (infoBean.isSuccess && classNumBean.isSuccess) LoadingState.Success()
                else LoadingState.Error(if (infoBean.isSuccess) classNumBean.msg else infoBean.msg),
                classNum = className,
                subjectID = subjectID1,
                subjectName = subjectName
            )
        }
    }

    /**
     * 转换排名表格数据
     */
    private fun buildTempRankList(
        isRefresh: Boolean,
        bean: ExamTempRankBean,
        subjectID: Int? = null,
        subjectName: String? = null,
    ): List<TableRowEntity> {
        // One base size, scaled by `getSpt`, is used for every header and body cell, so the header
        // and the data rows stay aligned.
        val textSize = 12
        // Only a refresh load builds the real header. Other pages get `TableRowEntity.empty()`,
        // which the code at the end of the method inserts at index 0 in the same way, so every
        // non-empty page starts with one extra row.
        val tableRowEntity = if (isRefresh) {
            TableRowEntity(
                background = whiteF7,
                cells = listOf(
                    TableCellEntity(
                        content = "年级排名",
                        fontSize = getSpt(textSize),
                        color = fontTitleColor,
                    ),
                    TableCellEntity(
                        content = "姓名",
                        fontSize = getSpt(textSize),
                        color = fontTitleColor,
                    ),
                    TableCellEntity(
                        content = "考号",
                        fontSize = getSpt(textSize),
                        color = fontTitleColor,
                    ),
                    TableCellEntity(
                        content = "班级",
                        fontSize = getSpt(textSize),
                        color = fontTitleColor,
                    ),
                    TableCellEntity(
                        content =
                            if (subjectID != null && subjectID != -1) {
                                // The score column is titled with the subject name only when a
                                // real subject (not null and not -1) is chosen; a missing name
                                // falls back to the total-score title.
                                subjectName ?: "总分"
                            } else {
                                "总分"
                            },
                        fontSize = getSpt(textSize),
                        color = fontTitleColor,
                    ),
                ),
            )
        } else {
            TableRowEntity.empty()
        }
        // A null `data` or null `records` gives an empty list, and null records are skipped before
        // mapping.
        return (bean.data?.records
            ?.filterNotNull()
            ?.map {
                // Each record becomes five cells, in the same order as the header: rank, name,
                // exam number, class and score.
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(
                            content = it.orderNum.toString(),
                            fontSize = getSpt(textSize),
                            color = fontContentColor,
                        ),
                        TableCellEntity(
                            content = it.studentName ?: "-",
                            fontSize = getSpt(textSize),
                            padding = PaddingValues(getPt(0)),
                            color = fontContentColor,
                        ),
                        TableCellEntity(
                            content = it.studentExamId ?: "-1",
                            fontSize = getSpt(textSize),
                            color = fontContentColor,
                        ),
                        TableCellEntity(
                            content = it.classNum ?: "-",
                            fontSize = getSpt(textSize),
                            color = fontContentColor,
                        ),
                        TableCellEntity(
                            content =
                                (if (subjectID != null && subjectID != -1) {
                                    // The same subject test as the header decides the column: a
                                    // real subject ID shows `subjectScore`, otherwise
                                    // `totalScore`. A null or negative score is shown as "-".
                                    it.subjectScore
                                } else {
                                    it.totalScore
                                })
                                    ?.takeIf { n -> n >= 0 }
                                    ?.display(1) ?: "-",
                            fontSize = getSpt(textSize),
                            color = fontContentColor,
                        ),
                    )
                )
            }
            ?.toMutableList()
            ?: mutableListOf())
            .also {
                // The header or empty row is prepended only when at least one record exists, so an
                // empty page yields an empty list. For example, three records on refresh give four
                // rows.
                if (it.isNotEmpty()) {
                    it.add(0, tableRowEntity)
                }
            }
    }

    /**
     * 请求考情信息
     */
    private suspend fun requestExamInfo(examID: Int): ExamInfoBean {
        // The successful response is returned unchanged, apart from the empty-message fill at the
        // end. Every caught failure is rebuilt from JSON into the same bean type, so callers
        // handle one shape.
        var resultData: ExamInfoBean
        try {
            resultData = ApiExamManager.api.examInfo(examID)
        }catch (throwable: Exception) {
            val message = throwable
            // The serialized default `BaseData` is the base JSON for error beans; each branch
            // below sets only its `msg` before converting it to `ExamInfoBean`.
            val emptyData = JSONObject(Gson().toJson(BaseData()))
            when (message) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body is read once into a string; the rest of this branch works on
                    // that copy.
                    val error = message.response()?.errorBody()?.string()
                    resultData = if (error != null && error.isNotBlank()) {
                        try {
                            // The server's error JSON is kept, but its `msg` is rewritten. A
                            // message starting with "503" becomes the restart text; one longer
                            // than 30 characters becomes the generic server error; any other is
                            // kept as sent. A body that is not JSON or has no `msg` throws from
                            // `JSONObject` or `getString`, and falls through to the empty bean.
                            val jsonObj = JSONObject(error)
                            jsonObj.put(
                                "msg",
                                if (jsonObj.getString("msg").startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (jsonObj.getString("msg").length>30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        jsonObj.getString("msg")
                                    }
                                }
                            )
                            Gson().fromJson(
                                jsonObj.toString(),
                                ExamInfoBean::class.java
                            )
                        }catch (throwable: Exception) {
                            Gson().fromJson(
                                emptyData.toString(),
                                ExamInfoBean::class.java
                            )
                        }
                    }else {
                        // With no error body, the HTTP reason phrase is used. A phrase longer than
                        // 30 characters, or one containing "503", is replaced by the generic text
                        // with the HTTP status code appended.
                        emptyData.put(
                            "msg",
                            if (message.message().length>30) {
                                "服务器错误，请稍后重试：${message.code()}"
                            } else {
                                if (message.message().contains("503")) {
                                    "服务器错误，请稍后重试：${message.code()}"
                                } else {
                                    message.message()
                                }
                            }
                        )
                        Gson().fromJson(
                            emptyData.toString(),
                            ExamInfoBean::class.java
                        )
                    }
                    // Only a still-empty message is replaced here. Statuses 401, 403 and 426 get
                    // fixed texts; any other status gets a text that appends the bean's `code`
                    // field, not the HTTP status.
                    if (resultData.msg.isNullOrBlank()) {
                        resultData.msg =
                            when (message.code()) {
                                401 -> { "登录已过期，请重新登录" }
                                403 -> { "没有权限" }
                                426 -> { "用户名或密码错误" }
                                else -> { "服务器错误，请稍后重试：${resultData.code}" }
                            }
                    }
                }
                is SocketTimeoutException -> {
                    // Each network exception type maps to one fixed message. The order of the
                    // branches matters only when an exception matches more than one type.
                    Log.i("BeanError", "SocketTimeoutException")
                    emptyData.put("msg", "网络异常，请求发送失败或者请求超时")
                    resultData = Gson().fromJson(
                        emptyData.toString(),
                        ExamInfoBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    emptyData.put("msg", "网络异常，请检查网络")
                    resultData = Gson().fromJson(
                        emptyData.toString(),
                        ExamInfoBean::class.java
                    )
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    emptyData.put("msg", "服务器正在重启中")
                    resultData = Gson().fromJson(
                        emptyData.toString(),
                        ExamInfoBean::class.java
                    )
                }
                else -> {
                    // The tests run in order: a blank message becomes the parse-error text; one
                    // containing "503" becomes the internal-error text; one shorter than 30
                    // characters is appended to the data-error text; anything else becomes the
                    // parse-error text. A message of exactly 30 characters therefore gets the
                    // parse-error text.
                    Log.i("BeanError", message.toString())
                    emptyData.put(
                        "msg",
                        if (message.localizedMessage.isNullOrBlank()) {
                            "数据解析异常"
                        } else if (message.localizedMessage!!.contains("503")) {
                            "服务器内部错误"
                        } else if (message.localizedMessage!!.length<30) {
                            "数据错误，请稍后重试：${
                                message.localizedMessage
                            }"
                        } else {
                            "数据解析异常"
                        }
                    )
                    resultData = Gson().fromJson(
                        emptyData.toString(),
                        ExamInfoBean::class.java
                    )
                }
            }

        }
        // This final fill also covers a successful response with no message, so every returned
        // bean has a non-blank `msg`.
        if (resultData.msg.isNullOrBlank()) {
            resultData.msg = "数据错误：${resultData.code}"
        }
        return resultData
    }

    /**
     * 请求科目
     */
    private suspend fun requestSubject(examID: Int, classNum: String?): String {
        // The response is a raw string. On failure the result is the exception's message, or an
        // empty string, in the same `String` as a normal body. A null class number is sent as an
        // empty string.
        return try {
            ApiExamManager.api.examSubjects(examID, classNum.orEmpty())
        }catch (throwable: Exception) {
            return throwable.message.orEmpty()
        }
    }

    /**
     * 请求班级数
     */
    private suspend fun requestClassNum(examID: Int): ExamClassNumBean {
        // This uses the same conversion steps as `requestExamInfo`, but with the class endpoint
        // and `ExamClassNumBean` as the result type.
        var resultData: ExamClassNumBean
        try {
            resultData = ApiExamManager.api.examClassNum(examID)
        }catch (throwable: Exception) {
            val message = throwable
            val emptyData = JSONObject(Gson().toJson(BaseData()))
            when (message) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // Because the body is read into a local string, the JSON parse and the
                    // fallback below both work on that single read.
                    val error = message.response()?.errorBody()?.string()
                    resultData = if (error != null && error.isNotBlank()) {
                        try {
                            val jsonObj = JSONObject(error)
                            // The "503"-prefix check and the 30-character cut apply to the
                            // server's own `msg` here as well.
                            jsonObj.put(
                                "msg",
                                if (jsonObj.getString("msg").startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (jsonObj.getString("msg").length>30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        jsonObj.getString("msg")
                                    }
                                }
                            )
                            Gson().fromJson(
                                jsonObj.toString(),
                                ExamClassNumBean::class.java
                            )
                        }catch (throwable: Exception) {
                            Gson().fromJson(
                                emptyData.toString(),
                                ExamClassNumBean::class.java
                            )
                        }
                    }else {
                        // A reason phrase of 30 characters or fewer that has no "503" is passed
                        // through as the message.
                        emptyData.put(
                            "msg",
                            if (message.message().length>30) {
                                "服务器错误，请稍后重试：${message.code()}"
                            } else {
                                if (message.message().contains("503")) {
                                    "服务器错误，请稍后重试：${message.code()}"
                                } else {
                                    message.message()
                                }
                            }
                        )
                        Gson().fromJson(
                            emptyData.toString(),
                            ExamClassNumBean::class.java
                        )
                    }
                    // Statuses 401, 403 and 426 get the same fixed texts as in the exam-info
                    // request.
                    if (resultData.msg.isNullOrBlank()) {
                        resultData.msg =
                            when (message.code()) {
                                401 -> { "登录已过期，请重新登录" }
                                403 -> { "没有权限" }
                                426 -> { "用户名或密码错误" }
                                else -> { "服务器错误，请稍后重试：${resultData.code}" }
                            }
                    }
                }
                is SocketTimeoutException -> {
                    // A timeout, an unknown host and a refused connection each get their own fixed
                    // message, identical to those used for exam info.
                    Log.i("BeanError", "SocketTimeoutException")
                    emptyData.put("msg", "网络异常，请求发送失败或者请求超时")
                    resultData = Gson().fromJson(
                        emptyData.toString(),
                        ExamClassNumBean::class.java
                    )
                }
                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    emptyData.put("msg", "网络异常，请检查网络")
                    resultData = Gson().fromJson(
                        emptyData.toString(),
                        ExamClassNumBean::class.java
                    )
                }
                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    emptyData.put("msg", "服务器正在重启中")
                    resultData = Gson().fromJson(
                        emptyData.toString(),
                        ExamClassNumBean::class.java
                    )
                }
                else -> {
                    // The message tests run in the same order and use the same 30-character limit
                    // as the exam-info request.
                    Log.i("BeanError", message.toString())
                    emptyData.put(
                        "msg",
                        if (message.localizedMessage.isNullOrBlank()) {
                            "数据解析异常"
                        } else if (message.localizedMessage!!.contains("503")) {
                            "服务器内部错误"
                        } else if (message.localizedMessage!!.length<30) {
                            "数据错误，请稍后重试：${
                                message.localizedMessage
                            }"
                        } else {
                            "数据解析异常"
                        }
                    )
                    resultData = Gson().fromJson(
                        emptyData.toString(),
                        ExamClassNumBean::class.java
                    )
                }
            }

        }
        // Ensures a non-blank `msg` on every return, successful or not.
        if (resultData.msg.isNullOrBlank()) {
            resultData.msg = "数据错误：${resultData.code}"
        }
        return resultData
    }

    /**
     * 请求教室信息
     */
    private suspend fun requestExamClassRoomInfo(
        examID: Int
    ): ExamClassRoomInfoBean {
        // This has the same error-to-bean conversion as the other two requests, with
        // `ExamClassRoomInfoBean` as the target type.
        var resultData: ExamClassRoomInfoBean
        try {
            resultData = ApiExamManager.api.examClassRoomInfo(examID)
        }catch (throwable: Exception) {
            val message = throwable
            val emptyData = JSONObject(Gson().toJson(BaseData()))
            when (message) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    // The error body string is read once; a null response or body skips to the
                    // reason-phrase branch.
                    val error = message.response()?.errorBody()?.string()
                    resultData = if (error != null && error.isNotBlank()) {
                        try {
                            val jsonObj = JSONObject(error)
                            // A server `msg` starting with "503" or longer than 30 characters is
                            // replaced; any other is kept.
                            jsonObj.put(
                                "msg",
                                if (jsonObj.getString("msg").startsWith("503")) {
                                    "服务器重启中，请稍后重试"
                                } else {
                                    if (jsonObj.getString("msg").length>30) {
                                        "服务器错误，请稍后重试"
                                    } else {
                                        jsonObj.getString("msg")
                                    }
                                }
                            )
                            Gson().fromJson(
                                jsonObj.toString(),
                                ExamClassRoomInfoBean::class.java
                            )
                        }catch (throwable: Exception) {
                            Gson().fromJson(
                                emptyData.toString(),
                                ExamClassRoomInfoBean::class.java
                            )
                        }
                    }else {
                        // The HTTP status code is appended only to the replaced texts; a short
                        // reason phrase without "503" is used as is.
                        emptyData.put(
                            "msg",
                            if (message.message().length>30) {
                                "服务器错误，请稍后重试：${message.code()}"
                            } else {
                                if (message.message().contains("503")) {
                                    "服务器错误，请稍后重试：${message.code()}"
                                } else {
                                    message.message()
                                }
                            }
                        )
                        Gson().fromJson(
                            emptyData.toString(),
                            ExamClassRoomInfoBean::class.java
                        )
                    }
                    // Only an empty message after the two branches above reaches the status-code
                    // mapping.
                    if (resultData.msg.isNullOrBlank()) {
                        resultData.msg =
                            when (message.code()) {
                                401 -> { "登录已过期，请重新登录" }
                                403 -> { "没有权限" }
                                426 -> { "用户名或密码错误" }
                                else -> { "服务器错误，请稍后重试：${resultData.code}" }
                            }
                    }
                }
                is SocketTimeoutException -> {
                    // A timeout gets a fixed message that is built on the empty JSON base.
                    Log.i("BeanError", "SocketTimeoutException")
                    emptyData.put("msg", "网络异常，请求发送失败或者请求超时")
                    resultData = Gson().fromJson(
                        emptyData.toString(),
                        ExamClassRoomInfoBean::class.java
                    )
                }
                is UnknownHostException -> {
                    // An unknown host, meaning name resolution failed, gets the "check the
                    // network" text.
                    Log.i("BeanError", "UnknownHostException")
                    emptyData.put("msg", "网络异常，请检查网络")
                    resultData = Gson().fromJson(
                        emptyData.toString(),
                        ExamClassRoomInfoBean::class.java
                    )
                }
                is ConnectException -> {
                    // A refused connection is reported with the server-restarting text.
                    Log.i("BeanError", "ConnectException")
                    emptyData.put("msg", "服务器正在重启中")
                    resultData = Gson().fromJson(
                        emptyData.toString(),
                        ExamClassRoomInfoBean::class.java
                    )
                }
                else -> {
                    // Any other exception is logged and mapped by the same ordered message tests
                    // as the other two requests.
                    Log.i("BeanError", message.toString())
                    emptyData.put(
                        "msg",
                        if (message.localizedMessage.isNullOrBlank()) {
                            "数据解析异常"
                        } else if (message.localizedMessage!!.contains("503")) {
                            "服务器内部错误"
                        } else if (message.localizedMessage!!.length<30) {
                            "数据错误，请稍后重试：${
                                message.localizedMessage
                            }"
                        } else {
                            "数据解析异常"
                        }
                    )
                    resultData = Gson().fromJson(
                        emptyData.toString(),
                        ExamClassRoomInfoBean::class.java
                    )
                }
            }

        }
        // This guarantees a non-blank message, built with the bean's `code`, before the
        // classroom-info bean is returned.
        if (resultData.msg.isNullOrBlank()) {
            resultData.msg = "数据错误：${resultData.code}"
        }
        return resultData
    }
}
