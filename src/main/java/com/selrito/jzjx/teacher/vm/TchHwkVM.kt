/*
 * ViewModel behind the teacher homework screens: it loads editable homework details, drafts and
 * paged task lists, deletes tasks, builds the filter-bar rows for the list and assign screens, and
 * submits assignments. Every public method launches a coroutine in viewModelScope and posts its
 * result to a LiveData, so callers observe results instead of receiving return values. Filter rows
 * are FilterData items grouped by sort (0 level, 1 grade, 2 subject, 3 class, 4 type), and each
 * group starts with a header row of id -100. The list screen's level, grade, class and type groups
 * also have an "all" row of id -200. Subject rows for the assign screen are cached per level in
 * subjectCacheByLevel. Assigning a free-form homework first uploads the local URIs held in
 * HwkCache.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import android.net.Uri
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.cms.GradeListBean
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.bean.qa.HwkListBean
import com.jalrenex.lib.bean.qa.HwkTchEditBean
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.Subject
import com.jalrenex.lib.network.manager.ApiCmsManager
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.storage.datastore.readHomeworkSubject
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.local.FilterData
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData1
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Holds no request state of its own beyond the LiveData fields and the per-level subject cache, so
 * results survive configuration changes only as long as the ViewModel does.
 */
class TchHwkVM(app: Application) : BaseViewModel(app) {
    companion object {
        private const val TAG = "HwkViewModel"
    }

    /**
     * 年级筛选
     */
    val gradeData = MutableLiveData<GradeListBean>()

    /**
     * 筛选栏数据
     */
    val filterData = MutableLiveData<List<FilterData>>()

    /**
     * 作业任务列表
     * 此处 status 代表请求的列表类型
     */
    val hwkTaskData = MutableLiveData<Pair<Int, HwkListBean>>()

    /**
     * 删除作业任务
     */
    val hwkDeleteData = MutableLiveData<Pair<Int, BaseData>>()

    /**
     * 作业发布结果
     */
    val assignResultData = MutableLiveData<BaseData>()

    /**
     * 编辑数据
     *
     *  1 -> behavior
     *  2 -> 数据
     */
    val editData = MutableLiveData<Pair<Int, HwkTchEditBean>>()

    /**
     * 获取班级 - 学生 树状选择数据
     */
    val clsStuTreeData = MutableLiveData<Pair<Int, List<HwkTargetData1>>>()

    /**
     * 草稿箱列表
     */
    val draftData = MutableLiveData<HwkListBean>()

    /**
     * 学科筛选数据缓存
     *
     *  1 -> 学段 id
     *  2 -> 数据
     */
    private val subjectCacheByLevel: SparseArray<List<FilterData>> = SparseArray()

    /**
     * Fetches the editable detail for id and posts it with the caller's behavior value unchanged,
     * so one observer of editData can tell which action asked for it.
     */
    fun requestTask(behavior: Int, id: Int) {
        viewModelScope.launch {
            val data = ApiQaManager.hwkEditableDetail(id)
            editData.postValue(Pair(behavior, data))
        }
    }

    /**
     * Posts the draft page bean exactly as the API returns it; limit defaults to 10 rows per page.
     */
    fun requestDraft(page: Int, limit: Int = 10) {
        viewModelScope.launch {
            val data = ApiQaManager.hwkDraftList(page, limit)
            draftData.postValue(data)
        }
    }

    /**
     * Page size is fixed at 10 and null filter arguments are passed straight to the API. Any
     * exception is turned into an HwkListBean carrying a code and a user-facing msg, so
     * hwkTaskData receives a value for both success and failure.
     */
    fun requestTaskList(
        status: Int,
        page: Int,
        levelID: Int? = null,
        gradeID: Int? = null,
        subjectID: Int? = null,
        classNum: String? = null,
        hwkType: Int? = null
    ) {
        if (ClientUtil.isDebug()) Log.i("HwkGrade", "年级ID -> $gradeID")
        viewModelScope.launch {
            // The try is an expression: data is either the API bean or the last expression of
            // whichever catch branch runs.
            val data = try {
                ApiQaManager.hwkTaskList(
                    status,
                    page,
                    10,
                    levelID,
                    gradeID,
                    subjectID,
                    classNum,
                    hwkType
                )
            } catch (e: Exception) {
                when (e) {
                    is HttpException -> {
                        try {
                            // Reads the server's error body as text; it is logged only in debug
                            // builds.
                            val errorBody = e.response()?.errorBody()?.string()
                            if (ClientUtil.isDebug()) {
                                Log.e("BeanError", "type -> HttpException")
                                Log.e("BeanError", errorBody ?: "No json")
                            }
                            if (!errorBody.isNullOrBlank()) {
                                val jsonObject = JSONObject(errorBody)
                                // The data field is dropped before parsing, so only the remaining
                                // fields of the error JSON (such as code and msg) reach the bean.
                                jsonObject.remove("data")
                                val bean = Gson().fromJson(
                                    jsonObject.toString(),
                                    HwkListBean::class.java
                                )
                                val msg = bean.msg
                                // Rewrites the server message for display: a blank msg becomes the
                                // generic internal-error text, one starting with "503" becomes the
                                // restarting text, and one longer than 50 characters is replaced
                                // by the generic text. For example, msg "503 Service Unavailable"
                                // becomes the restarting text, while a short message such as
                                // "参数错误" is kept as is.
                                when {
                                    msg.isNullOrBlank() -> {
                                        bean.msg = "服务器内部错误"
                                    }

                                    msg.startsWith("503") -> {
                                        bean.msg = "服务器重启中，请稍后重试"
                                    }

                                    else -> {
                                        if (msg.length > 50) bean.msg = "服务器内部错误"
                                    }
                                }
                                bean
                            } else {
                                // With no error body, a bean is built from the HTTP status code
                                // and the exception message.
                                val newJson = JSONObject()
                                newJson.put("code", e.code())
                                newJson.put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                Gson().fromJson(
                                    newJson.toString(),
                                    HwkListBean::class.java
                                )
                            }
                        } catch (e1: Exception) {
                            // Reached when the error body is not valid JSON or cannot be parsed
                            // into the bean; the HTTP code is kept and the parse exception text is
                            // added to the message.
                            val newJson = JSONObject()
                            newJson.put("code", e.code())
                            newJson.put("msg", "服务器重启中，请稍后重试：$e1")
                            Gson().fromJson(
                                newJson.toString(),
                                HwkListBean::class.java
                            )
                        }
                    }

                    // 网络异常，请求发送失败或者请求超时
                    is SocketTimeoutException -> {
                        // Network failures use code -1 instead of an HTTP status, so observers can
                        // tell them apart from server-side errors.
                        val newJson = JSONObject()
                        newJson.put("code", -1)
                        newJson.put("msg", "网络异常，请求发送失败或者请求超时")
                        Gson().fromJson(
                            newJson.toString(),
                            HwkListBean::class.java
                        )
                    }

                    // 链接无法解析
                    is UnknownHostException -> {
                        val newJson = JSONObject()
                        newJson.put("code", -1)
                        newJson.put("msg", "访问异常，请检查链接和网络开关")
                        Gson().fromJson(
                            newJson.toString(),
                            HwkListBean::class.java
                        )
                    }

                    // 服务器连接失败
                    is ConnectException -> {
                        val newJson = JSONObject()
                        newJson.put("code", -1)
                        newJson.put("msg", "服务器正在重启中")
                        Gson().fromJson(
                            newJson.toString(),
                            HwkListBean::class.java
                        )
                    }

                    else -> {
                        if (ClientUtil.isDebug()) Log.i(
                            "BeanError",
                            e.stackTraceToString()
                        )
                        if (ClientUtil.isDebug()) Log.i(
                            "BeanError",
                            e.localizedMessage ?: ""
                        )
                        if (ClientUtil.isDebug()) Log.i(
                            "BeanError",
                            e.message ?: ""
                        )
                        // Falls back from localizedMessage to message, and then to the stack trace
                        // text.
                        val message = e.localizedMessage ?: e.message ?: e.stackTraceToString()
                        // Checks run in order, so a message containing "503" always gets the busy
                        // text whatever its length. Otherwise a message under 30 characters is
                        // shown with a prefix, e.g. "HTTP 400" becomes "数据错误，请稍后重试：HTTP 400". A
                        // longer message starting with "Connection" maps to the restarting text,
                        // and anything else maps to the parse-error text.
                        val errorMsg = when {
                            message.isBlank() -> {
                                "数据解析异常"
                            }

                            message.contains("503") -> {
                                "网络繁忙，请稍后再试"
                            }

                            else -> {
                                if (message.length < 30) {
                                    "数据错误，请稍后重试：$message"
                                } else {
                                    if (message.startsWith("Connection")) {
                                        "服务器重启中"
                                    } else {
                                        "数据解析异常"
                                    }
                                }
                            }
                        }
                        val newJson = JSONObject()
                        newJson.put("code", -1)
                        newJson.put("msg", errorMsg)
                        Gson().fromJson(
                            newJson.toString(),
                            HwkListBean::class.java
                        )
                    }
                }
            }
            // Pairing with status lets one observer route results for several list types that
            // share this LiveData.
            hwkTaskData.postValue(Pair(status, data))
        }
    }

    /**
     * The deleted id is posted with the result so the caller can find which row the response
     * belongs to.
     */
    fun deleteHwkTask(id: Int) {
        viewModelScope.launch {
            val data = ApiQaManager.deleteHwkTask(id)
            hwkDeleteData.postValue(Pair(id, data))
        }
    }

    /**
     * Builds the list screen's filter bar from defaultFilter. In each group, the "all" row is
     * selected when defaultFilter has no entry with that group's sort, and a specific row is
     * selected when defaultFilter has an entry with the same sort and id. For example,
     * defaultFilter [sort 0, id 2] selects level 2 and leaves the level "all" row unselected,
     * while every other group's "all" row is selected.
     */
    fun requestFilterData(defaultFilter: List<FilterData> = emptyList()) {
        viewModelScope.launch {
            val data = ArrayList<FilterData>()

            // 学段
            val levelList = ArrayList<FilterData>()
            // Header rows are built without an isSelected argument; they only label their group.
            levelList.add(
                FilterData(
                    id = -100,
                    name = "学段",
                    sort = 0
                )
            )
            levelList.add(
                FilterData(
                    id = -200,
                    name = "全部",
                    sort = 0,
                    isSelected = defaultFilter.filter { it.sort == 0 }.isEmpty()
                )
            )
            // Levels come from the local Level enum, so this group never depends on a network
            // call.
            Level.entries.forEach {
                levelList.add(
                    FilterData(
                        id = it.id,
                        name = it.label,
                        sort = 0,
                        isSelected = defaultFilter.filter { f ->
                            f.sort == 0 && f.id == it.id
                        }.isNotEmpty()
                    )
                )
            }

            // 班级
            var classList = ArrayList<FilterData>()
            // Class rows come from the network. If the call reports failure or throws, classList
            // stays empty and the whole class group, header included, is left out.
            try {
                val classListBean = ApiCmsManager.getClsList()
                if (classListBean.isSuccess) {
                    classList.add(
                        FilterData(
                            id = -100,
                            name = "班级",
                            sort = 3
                        )
                    )
                    classList.add(
                        FilterData(
                            id = -200,
                            name = "全部",
                            sort = 3,
                            isSelected = defaultFilter.filter { it.sort == 3 }.isEmpty()
                        )
                    )
                    classListBean.data.forEach { cls ->
                        classList.add(
                            FilterData(
                                id = cls.id,
                                name = cls.name,
                                sort = 3,
                                isSelected = defaultFilter.filter { f ->
                                    f.sort == 3 && f.id == cls.id
                                }.isNotEmpty()
                            )
                        )
                    }
                } else {
                    classList = ArrayList()
                }
            } catch (e: Exception) {
                classList = ArrayList()
            }

            // 年级
            val gradeList = ArrayList<FilterData>()
            // The grade group is added only when the response reports success. Grades with a null
            // id get id -1 and those with a null name show "-".
            val gradeListBean = ApiCmsManager.getGradeList()
            if (gradeListBean.isSuccess) {
                gradeList.add(
                    FilterData(
                        id = -100,
                        name = "入学年份",
                        sort = 1
                    )
                )
                gradeList.add(
                    FilterData(
                        id = -200,
                        name = "全部",
                        sort = 1,
                        isSelected = defaultFilter.filter { it.sort == 1 }.isEmpty()
                    )
                )
                gradeListBean.data?.filterNotNull()?.forEach { grade ->
                    gradeList.add(
                        FilterData(
                            id = grade.id ?: -1,
                            name = grade.name ?: "-",
                            sort = 1,
                            isSelected = defaultFilter.filter { f ->
                                f.sort == 1 && f.id == grade.id
                            }.isNotEmpty()
                        )
                    )
                }
            }

            // 学科
            val subjectList = ArrayList<FilterData>()
            // The subject group has no "all" row, so no subject row is selected when defaultFilter
            // holds no sort 2 entry.
            subjectList.add(
                FilterData(
                    id = -100,
                    name = "学科",
                    sort = 2
                )
            )

            Subject.entries.forEach {
                subjectList.add(
                    FilterData(
                        id = it.id,
                        name = it.label,
                        sort = 2,
                        isSelected = defaultFilter.filter { f ->
                            f.sort == 2 && f.id == it.id
                        }.isNotEmpty()
                    )
                )
            }

            // 类型
            val typeList = ArrayList<FilterData>()
            typeList.add(
                FilterData(
                    id = -100,
                    name = "作业类型",
                    sort = 4
                )
            )
            // none and any give the same results as the filter-and-empty checks used in the other
            // groups.
            typeList.add(
                FilterData(
                    id = -200,
                    name = "全部",
                    sort = 4,
                    isSelected = defaultFilter.none { it.sort == 4 }
                )
            )
            typeList.add(
                FilterData(
                    id = 0,
                    name = "自由布置",
                    sort = 4,
                    isSelected = defaultFilter.any { it.sort == 4 && it.id == 0 }
                )
            )
            typeList.add(
                FilterData(
                    id = 1,
                    name = "题库选题",
                    sort = 4,
                    isSelected = defaultFilter.any { it.sort == 4 && it.id == 1 }
                )
            )

            // Groups are appended in ascending sort order: level, grade, subject, class, type.
            data.addAll(levelList)
            data.addAll(gradeList)
            data.addAll(subjectList)
            data.addAll(classList)
            data.addAll(typeList)
            filterData.postValue(data)
        }
    }

    /**
     * levelIDs is a comma-separated id list. A level row is added when its id text occurs in
     * levelIDs, and it is selected only when it equals currentLevel. With currentLevel null, no
     * level row is selected.
     */
    fun requestAssignFilterData(levelIDs: String?, currentLevel: Int? = null) {
        viewModelScope.launch {
            val data = ArrayList<FilterData>()
            val levels = levelIDs?.split(",")
            val levelData = ArrayList<FilterData>()
            levelData.add(
                FilterData(
                    id = -100,
                    name = "学段",
                    sort = 0
                )
            )
            Level.entries.forEach {
                if (levelIDs?.contains(it.id.toString()) == true) {
                    levelData.add(
                        FilterData(
                            id = it.id,
                            name = it.label,
                            sort = 0,
                            isSelected = currentLevel?.let { l -> it.id == l } ?: false
                        )
                    )
                }
            }
            data.addAll(levelData)

            // The stored homework subject id is used to preselect a subject row, but only when the
            // subject rows are freshly built.
            val defaultSubject = readHomeworkSubject(getApplication<Application>())
            // Subjects are loaded for the current level when one is given, and otherwise for the
            // first id in levelIDs. A non-numeric first entry falls back to -1.
            val targetLevel = currentLevel ?: levels?.first()?.toIntOrNull() ?: -1
            // The cache is keyed by level and stores only the subject group, so the level rows are
            // rebuilt on every call. A cached entry keeps the isSelected values computed when
            // it was first built.
            val current = subjectCacheByLevel[targetLevel]
            // On a cache hit the rows are posted right away and no request is made.
            if (current != null) {
                data.addAll(current)
                filterData.postValue(data)
                return@launch
            }

            // If the response reports failure, only the level rows are posted and nothing is
            // cached, so the next call for this level asks the server again.
            val subjectListBean = ApiCmsManager.subjectsByLevel(targetLevel)
            if (subjectListBean.isSuccess) {
                val subjectData = ArrayList<FilterData>()
                subjectData.add(
                    FilterData(
                        id = -100,
                        name = "学科",
                        sort = 2
                    )
                )

                subjectListBean.data.forEach {
                    subjectData.add(
                        FilterData(
                            id = it.id,
                            name = it.name,
                            sort = 2,
                            isSelected = it.id == defaultSubject
                        )
                    )
                }

                data.addAll(subjectData)
                // The same list instance that was just added to data is stored, keyed by
                // targetLevel.
                subjectCacheByLevel.put(targetLevel, subjectData)
            }
            filterData.postValue(data)
        }
    }

    /**
     * 布置
     */
    fun assign(params: HwkAssignParams) {
        // For type 0, each question URI and then each answer URI is processed one at a time.
        // Entries starting with "http" are kept as they are, and other entries are uploaded as
        // local files. The first failed upload posts IntBean(-1) and ends the coroutine before
        // hwkAssign is called. Other types are submitted with params as given.
        viewModelScope.launch {
            if (params.type == 0) {
                // 自由布置
                val proQuList = ArrayList<String>()
                HwkCache.freeQuUriList.forEach {
                    if (it.startsWith("http")) {
                        proQuList.add(it)
                    } else {
                        val quUploadResult =
                            ApiQaManager.uploadFile(getApplication<Application>(), Uri.parse(it))
                        if (!quUploadResult.isSuccess) {
                            assignResultData.postValue(IntBean(-1))
                            return@launch
                        }
                        // A successful upload with no url adds an empty string, so the list keeps
                        // one entry per source URI.
                        proQuList.add(quUploadResult.data?.url ?: "")
                    }
                    // Waits 50 ms after every entry, including those that needed no upload.
                    delay(50)
                }
                val proAnsList = ArrayList<String>()
                HwkCache.freeAnsUriList.forEach {
                    if (it.startsWith("http")) {
                        proAnsList.add(it)
                    } else {
                        val ansUploadResult =
                            ApiQaManager.uploadFile(getApplication<Application>(), Uri.parse(it))
                        if (!ansUploadResult.isSuccess) {
                            assignResultData.postValue(IntBean(-1))
                            return@launch
                        }
                        proAnsList.add(ansUploadResult.data?.url ?: "")
                    }
                    delay(50)
                }
                // Uploaded and kept URLs are joined with commas in their original order.
                params.questionList = proQuList.joinToString(",") { it }
                // An empty answer list joins to an empty string, which is sent as null; a single
                // entry with an empty url also ends up null.
                val proAns = proAnsList.joinToString(",") { it }.let {
                    if (it.isBlank()) null else it
                }
                params.questionAnswerList = proAns
                // Only drafts (isDraft "1") also carry the cached free-form question list.
                if (params.isDraft == "1") params.hwContentNewQuestionList = HwkCache.freeQuList
            } else {
                if (ClientUtil.isDebug()) Log.i(TAG, "back")
            }
            // The server response, success or failure, goes to assignResultData; upload failures
            // post IntBean(-1) there earlier instead.
            val result = ApiQaManager.hwkAssign(params)
            assignResultData.postValue(result)
        }
    }
}
