/*
 * Builds the class and subject filters for a paper-comment screen and holds the screen's filter
 * state. A dispatched intent stores the exam or stat identifiers in filterState and triggers
 * refreshFilter. That method loads the class options first, then the subjects for the selected
 * class, choosing the stat endpoints or the temp-library endpoints by the isStat flag. clickFilter
 * updates a selection, and a class change re-fetches only the subject filter. The loadingState in
 * filterState marks fetches in progress, and requestComment turns any request failure into a
 * result bean carrying a user-facing message.
 */
package com.selrito.jzjx.commonlib.vm.report

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTempSubjectBean
import com.selrito.jzjx.commonlib.drive.report.PaperCommentFilterIntent
import com.selrito.jzjx.commonlib.drive.report.PaperCommentUiState
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 反应卷子评语界面的筛选 VM
 */
class ReportCommentFilterVM(app: Application) : ComposeViewModel(app) {

    /**
     * Snapshot list observed by Compose. After a refresh it holds the class filter (id 5) and then
     * the subject filter (id 1); the other methods find entries by these ids, not by position.
     */
    val filterList = mutableStateListOf<FilterEntity>()
    /**
     * Holds which backend to query (isStat), the stat and exam identifiers and the loading state;
     * every request reads its identifiers from here at the moment it runs.
     */
    val filterState = MutableStateFlow(PaperCommentUiState.FilterState())
    val cacheTempSubject = hashMapOf<String,ReportTempSubjectBean>()

    /**
     * 分发数据
     */
    fun dispatch(intent: PaperCommentFilterIntent) {
        when (intent) {
            is PaperCommentFilterIntent.InitStat -> {
                // Both branches write the new identifiers into the state before refreshing,
                // because refreshFilter takes its parameters from filterState rather than from the
                // intent.
                filterState.value = filterState.value.copy(
                    isStat = true,
                    statID = intent.statID,
                    examID = intent.examID,
                    examName = intent.examName,
                    grade = intent.grade,
                    time = intent.time,
                )
                refreshFilter()
            }

            is PaperCommentFilterIntent.InitTemp -> {
                // The copy leaves statID at its previous value; temp requests only use examID.
                filterState.value = filterState.value.copy(
                    isStat = false,
                    examID = intent.examID,
                    examName = intent.examName,
                    grade = intent.grade,
                    time = intent.time,
                )
                refreshFilter()
            }
        }
    }

    /**
     * 刷新筛选列表
     */
    private fun refreshFilter() {
        viewModelScope.launch {
            // Skips the refresh while another load is in progress. The running coroutine reads
            // filterState.value afresh at each step, so identifiers written by a later dispatch
            // can still reach its remaining requests.
            if (filterState.value.loadingState is LoadingState.Loading)
                return@launch

            //获取筛选条件前构造 loading 界面
            filterState.value = filterState.value.copy(loadingState = LoadingState.Loading())

            // Cleared before the requests, so no old filters stay visible while loading.
            filterList.clear()

            //获取筛选条件，先获取班级，然后获取班级对应的科目
            val classNum = if (!filterState.value.isStat) {
                requestTempClassNum(filterState.value.examID)
            } else {
                requestClassNum(filterState.value.statID)
            }
            // Name of the selected class, or an empty string when the class filter has no selected
            // item; the subject request depends on this name, which is why classes load first.
            val selectedClassNum = classNum.filterItemList.find { it.isSelected }?.name ?: ""

            val subject = if (!filterState.value.isStat) {
                requestTempSubject(filterState.value.examID, selectedClassNum)
            } else {
                requestSubject(filterState.value.statID, selectedClassNum)
            }

            // Class is added before subject, so a refresh always ends with exactly two entries in
            // that order, even when either request returned an empty filter.
            filterList.add(classNum)
            filterList.add(subject)

            //获取完成后构造 idle 界面
            filterState.value = filterState.value.copy(loadingState = LoadingState.Idle())
        }
    }

    /**
     * 点击筛选
     * @param parentID 父 ID
     * @param childID 子 ID
     */
    fun clickFilter(parentID: Int, childID: Int) {
        viewModelScope.launch {
            //更改选项
            val index = filterList.indexOfFirst { it.id == parentID }
            // An unknown parent id leaves the list unchanged.
            if (index < 0) return@launch

            val originEntity = filterList[index]
            // Single selection: only the child whose id equals childID becomes selected. A childID
            // that matches no child clears every selection in that filter.
            val changedEntity = originEntity.copy(
                filterItemList = originEntity.filterItemList.map {
                    it.copy(isSelected = childID == it.id)
                }
            )

            // Assigning by index replaces the element, which lets the snapshot list notify
            // observers.
            filterList[index] = changedEntity


            //班级选择时，科目需要跟随变化
            if (parentID == 5){
                //获取筛选条件
                filterState.value = filterState.value.copy(loadingState = LoadingState.Loading())

                // Reads back the class that was just selected from the updated list.
                val classNum = filterList.find { it.id == 5 }
                    ?.filterItemList
                    ?.find { it.isSelected }?.name ?: ""

                val subject = if (!filterState.value.isStat) {
                    requestTempSubject(filterState.value.examID, classNum)
                } else {
                    requestSubject(filterState.value.statID, classNum)
                }

                // The fresh subject filter takes the old one's position. If no entry with id 1
                // exists, the fetched result is dropped. There is no loading guard here, so when
                // class clicks overlap, the request that finishes last sets the subject list.
                val subjectIndex = filterList.indexOfFirst { it.id == 1 }
                if (subjectIndex >= 0) {
                    filterList.removeAt(subjectIndex)
                    filterList.add(subjectIndex, subject)
                }

                //获取完成后构造 idle 界面
                filterState.value = filterState.value.copy(loadingState = LoadingState.Idle())
            }
        }
    }

    /**
     * 点击确定，校验科目和班级是否已选择
     */
    fun confirm() {
        // Subject is checked by selected item id and class by selected item name. When neither is
        // selected, both toasts are shown in turn; the method has no other effect.
        val subject = filterList.find { it.id == 1 }?.filterItemList?.find { it.isSelected }?.id
        if (subject == null) {
            ToastCompose.showShort("请选择科目")
        }

        val classNum = filterList.find { it.id == 5 }?.filterItemList?.find { it.isSelected }?.name
        if (classNum == null) {
            ToastCompose.showShort("请选择班级")
        }
    }

    /**
     * 获取筛选条件的班级
     */
    private suspend fun requestClassNum(statID: Int): FilterEntity {
        // Any request exception returns an empty filter built without the id and name arguments
        // that the temp variant passes.
        val bean = try {
            ApiReportManager.api.reportClsListV2(statID)
        } catch (e: Exception) {
            return FilterEntity.empty()
        }

        return try {
            // Child ids are list positions, not server ids. For example, data [A, null] gives
            // (0,"A") and (1,"--").
            if (!bean.isSuccess || bean.data.isNullOrEmpty()) {
                FilterEntity.empty()
            } else {
                FilterEntity.genFilter(
                    5, "班级", 0,
                    children = bean.data!!.mapIndexed { index, classInfo ->
                        index to (classInfo?.name ?: "--")
                    }
                )
            }
        } catch (e: Exception) {
            // Catches exceptions thrown while mapping the response.
            FilterEntity.empty()
        }
    }

    /**
     * 获取筛选条件的班级 -- 查询临时库
     */
    private suspend fun requestTempClassNum(examID: Int): FilterEntity {
        val bean = try {
            // The second query argument is passed as null.
            ApiReportManager.api.tempClassList(examID, null)
        } catch (e: Exception) {
            return FilterEntity.empty(5, "班级")
        }

        return try {
            // Unlike the stat variant, a successful response with null data yields a class filter
            // with no children rather than an empty filter. Null names show as "-".
            if (!bean.isSuccess) {
                FilterEntity.empty(5, "班级")
            } else {
                FilterEntity.genFilter(
                    5, "班级", 0,
                    children = bean.data?.mapIndexed { index, classInfo ->
                        index to (classInfo?.name ?: "-")
                    } ?: emptyList()
                )
            }
        } catch (e: Exception) {
            FilterEntity.empty(5, "班级")
        }
    }

    /**
     * 获取筛选条件的科目
     */
    private suspend fun requestSubject(statID: Int, classNum: String): FilterEntity {
        val bean = try {
            // Subjects are queried for the given class name; the third argument is always 0.
            ApiReportManager.api.reportSubjectListV2(statID, classNum, 0)
        } catch (e: Exception) {
            return FilterEntity.empty()
        }

        return try {
            if (!bean.isSuccess || bean.data.isNullOrEmpty()) {
                FilterEntity.empty()
            } else {
                // The first subject's id is passed as the third genFilter argument, and children
                // with a null id get -1. For example, data [{3,"Math"}] passes 3 and yields
                // (3,"Math").
                val canSelectedSubID = bean.data?.getOrNull(0)?.id
                FilterEntity.genFilter(
                    1, "科目", canSelectedSubID,
                    children = bean.data?.map {
                        (it?.id ?: -1) to (it?.name ?: "--")
                    } ?: emptyList()
                )
            }
        } catch (e: Exception) {
            FilterEntity.empty()
        }
    }

    /**
     * 获取筛选条件的科目 -- 查询临时库
     */
    private suspend fun requestTempSubject(examID: Int, classNum: String): FilterEntity {
        val bean = try {
            ApiReportManager.api.tempSubjectList(examID, classNum)
        } catch (e: Exception) {
            return FilterEntity.empty(1, "科目")
        }

        return try {
            if (!bean.isSuccess) {
                FilterEntity.empty(1, "科目")
            } else {
                // On an empty list getOrNull gives null. Any exception while building the filter,
                // including one from reading data, yields the empty subject filter.
                val canSelectedSubID = bean.data.getOrNull(0)?.id
                FilterEntity.genFilter(
                    1, "科目", canSelectedSubID,
                    children = bean.data.map {
                        it.id to it.name
                    }
                )
            }
        } catch (e: Exception) {
            FilterEntity.empty(1, "科目")
        }
    }

    /**
     * 获取班级科目得分率，请求失败时构造带错误信息的结果
     */
    private suspend fun requestComment(
        statID: Int,
        classNum: String,
        subID: Int
    ): ReportSubjectClsScoreRateBean {
        // On success the server bean is returned unchanged; only exceptions take the error path
        // below.
        val bean = try {
            ApiReportManager.api.reportSubjectClsScoreRate(statID, classNum, subID)
        } catch (e: Exception) {

            val baseData = BaseData()
            // The default BaseData serialised to JSON becomes the template for the error response,
            // so the failure result has the same fields as a normal bean.
            val err = JSONObject(Gson().toJson(baseData))
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")

                    // Server error body, used as the response JSON when present.
                    val error = e.response()?.errorBody()?.string()
                    val data = if (error.isNullOrBlank()) {
                        // Without a body the message comes from the HTTP status message. One
                        // longer than 30 characters, or containing "503", becomes a generic
                        // server-error text with the status code; for example "Not Found" (9
                        // characters) is kept as is.
                        err.put(
                            "msg", if (e.message().length > 30) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else if (e.message().contains("503")) {
                                "服务器错误，请稍后重试：${e.code()}"
                            } else {
                                e.message()
                            }
                        )
                        Gson().fromJson(err.toString(), ReportSubjectClsScoreRateBean::class.java)
                    } else {

                        try {
                            // The body is parsed as JSON. A msg starting with "503" becomes a
                            // restart notice, a msg over 30 characters becomes a generic error,
                            // and anything else is kept.
                            val m = JSONObject(error)
                            val msg = m.getString("msg")
                            m.put(
                                "msg", if (msg.startsWith("503")) "服务器重启中，请稍后重试"
                                else if (m.getString("msg").length > 30) "服务器错误，请稍后重试"
                                else m.getString("msg")
                            )

                            Gson().fromJson(
                                m.toString(), ReportSubjectClsScoreRateBean::class.java
                            )
                        } catch (e: Exception) {
                            // Invalid JSON or a missing msg key falls back to the template, which
                            // has no message put into it on this branch.
                            Gson().fromJson(err.toString(), ReportSubjectClsScoreRateBean::class.java)
                        }

                    }

                    //没有错误信息时按状态码给出提示
                    if (data.msg.isNullOrBlank()) {
                        // Fills a blank message from the HTTP status. The default text uses the
                        // bean's own code field, not the HTTP status.
                        data.msg = when (e.code()) {
                            401 -> "登录已过期，请重新登录"
                            403 -> "没有权限"
                            426 -> "用户名或密码错误"
                            else -> "服务器错误，请稍后重试：${data.code}"
                        }
                    }

                    return data.also {
                        if (it.msg.isNullOrBlank()) it.msg = "数据错误：${it.code}"
                    }
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    // The network cases below only set msg on the template and fall through to the
                    // conversion at the end.
                    err.put("msg", "网络异常，请求发送失败或者请求超时")
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    err.put("msg", "网络异常，请检查网络")
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    err.put(
                        "msg", "服务器正在重启中"
                    )
                }

                else -> {
                    Log.i("BeanError", "$e")
                    err.put(
                        "msg", if (!e.localizedMessage.isNullOrBlank()) {
                            // Other exceptions: a localized message containing "503" maps to an
                            // internal-error text. One under 30 characters is appended to a
                            // data-error text, for example a 12-character message. Longer or blank
                            // messages become a parse-error text.
                            if (e.localizedMessage!!.contains("503")) "服务器内部错误"
                            else if (e.localizedMessage!!.length < 30) "数据错误，请稍后重试：${e.localizedMessage}"
                            else "数据解析异常"
                        } else {
                            "数据解析异常"
                        }
                    )
                }
            }

            // Converts the template into the result bean, falling back to a data-error text with
            // the code when msg is still blank.
            return Gson().fromJson(err.toString(), ReportSubjectClsScoreRateBean::class.java).also {
                if (it.msg.isNullOrBlank()) it.msg = "数据错误：${it.code}"
            }
        }

        return bean
    }
}
