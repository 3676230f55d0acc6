/*
 * Drives a score-rate report screen for one exam, in one of two modes: "temp", keyed by exam ID,
 * or "stat", keyed by a statistics ID. A dispatched intent sets the mode flag in internalState,
 * then an init routine fetches the class filter, then the subject filter for the chosen class,
 * stores both in filterState, and calls refresh(). refresh() sends the chosen class and subject to
 * the matching report endpoint. It rebuilds the shared tableRows list and, in stat mode, a bar
 * chart in chartState. Both refresh and filter work are gated by the LoadingState stored in their
 * own flows, so the order of state updates decides whether a later call runs or returns early.
 */
package com.selrito.jzjx.commonlib.vm.report

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewModelScope
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.entity.FilterItemEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.display
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectBean
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTempScoreRateBeanV2
import com.selrito.jzjx.commonlib.drive.report.ReportTempUiIntent
import com.selrito.jzjx.commonlib.drive.report.ReportTempUiState
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.toHexColor
import com.selrito.jzjx.commonlib.utils.toPercent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The three StateFlows and tableRows are public so the UI can observe them; only this class writes
 * to them.
 */
class ReportTempVM(app: Application) : ComposeViewModel(app) {
    /**
     * Rows for the question table: one header row on a grey background, then one row per question.
     * The list is cleared only once a report request has returned.
     */
    val tableRows = mutableStateListOf<RowCells>()
    /**
     * Holds the exam identity, the isStat mode flag, the report loading state and the last fetched
     * bean. A Loading value here blocks refreshTemp, refreshStat and the filter show toggles.
     */
    val internalState = MutableStateFlow(ReportTempUiState.InternalState())
    /**
     * Holds both filter lists, the chosen classNum and subjectID (-1 means no subject), the panel
     * visibility flags and the data timestamp text. A Loading value here blocks initTemp, initStat
     * and the show toggles.
     */
    val filterState = MutableStateFlow(ReportTempUiState.FilterState())
    /**
     * Holds the table/chart mode switch and the chart options built by refreshStat.
     */
    val chartState = MutableStateFlow(ReportTempUiState.ChartState())

    /**
     * Keyed as "subject_<statID>_<classNum>"; requestSubject reads it before going to the network
     * and uses an entry only if that entry is successful.
     */
    private val cacheSubject = hashMapOf<String,ReportSubjectBean>()

    /**
     * Single entry point for UI intents. Most branches launch coroutines, so state changes made
     * directly here, like isStat, land before any launched work reads them.
     */
    fun dispatch(intent: ReportTempUiIntent) {
        when (intent) {
            is ReportTempUiIntent.InitTemp -> {
                LogUtil.i("DefaultSubject","intent -> ${intent.defSubjectID}")
                // isStat must be set before initTemp, because the refresh() at the end of initTemp
                // picks the endpoint from this flag.
                internalState.update { it.copy(isStat = false) }
                initTemp(intent.examID, intent.examName, intent.examTime, intent.grade,intent.defClassNum, intent.defSubjectID)
            }
            is ReportTempUiIntent.InitStat -> {
                LogUtil.i("DefaultSubject","intent -> ${intent.defSubjectID}")
                // Set synchronously so that refresh(), which runs after the filters load, takes
                // the stat path.
                internalState.update { it.copy(isStat = true) }
                initStat(intent.statID, intent.examID, intent.examName, intent.examTime, intent.grade,intent.defClassNum, intent.defSubjectID)
            }
            is ReportTempUiIntent.Refresh -> refresh()
            is ReportTempUiIntent.SelectedFilter -> selectorFilter(intent.parentID, intent.childID)
            is ReportTempUiIntent.ConfirmClassFilter -> confirmClassFilter()
            is ReportTempUiIntent.ConfirmSubjectFilter -> confirmSubjectFilter()
            is ReportTempUiIntent.ShowClassFilter -> {
                (internalState.value.loadingState is LoadingState.Loading || filterState.value.loadingState is LoadingState.Loading).apply {
                    // The return leaves dispatch, so a show or hide request made while the report
                    // or a filter is loading is dropped rather than queued.
                    if (this) return
                }
                // Only changes visibility; the selection is applied later by the Confirm intents.
                filterState.update { it.copy(classShow = intent.isShow) }
            }
            is ReportTempUiIntent.ShowSubjectFilter -> {
                (internalState.value.loadingState is LoadingState.Loading || filterState.value.loadingState is LoadingState.Loading).apply {
                    if (this) return
                }
                filterState.update { it.copy(subjectShow = intent.isShow) }
            }
            is ReportTempUiIntent.SwitchMode -> chartState.update { it.copy(isTableMode = intent.isTableMode) }
        }
    }


    /**
     * Stat-mode setup: loads the class list for the stat ID, then the subject list for the class
     * that ended up selected, and publishes both before refreshing.
     */
    private fun initStat(
        statID:Int,
        examID: Int,
        examName: String,
        examTime: String,
        grade: String,
        defClassNum: String,
        defSubjectID: Int?
    ) {
        viewModelScope.launch {
            // Guards against a second init while filters are still loading; a concurrent
            // selectorFilter also sets this Loading.
            if (filterState.value.loadingState is LoadingState.Loading) return@launch
            filterState.update { it.copy(loadingState = LoadingState.Loading()) }
            val classFilter = requestClassNum(statID,defClassNum)
            // Falls back to the first class when no item is marked selected; an empty list gives
            // null, which becomes an empty classNum.
            val defClass = classFilter.filterItemList.firstOrNull { it.isSelected }
                ?: classFilter.filterItemList.firstOrNull()
            // The subject list depends on the class, so this request has to wait for the class
            // result.
            val subjectFilter = requestSubject(statID,defClass?.name,defSubjectID)
            val defSubject = subjectFilter.filterItemList.firstOrNull { it.isSelected }
                ?: subjectFilter.filterItemList.firstOrNull()
            // statID is stored here because requestStat and the confirm paths read it from
            // internalState later.
            internalState.update {
                it.copy(
                    statID = statID,
                    examID = examID,
                    examName = examName,
                    examTime = examTime,
                    grade = grade
                )
            }
            // Sets filter loading back to Idle and records the selection. subjectID -1 or a blank
            // classNum makes the following refresh end as Empty without a request.
            filterState.update {
                it.copy(
                    loadingState = LoadingState.Idle(),
                    classNum = defClass?.name ?:"",
                    subjectID = defSubject?.id ?: -1,
                    subjectName = defSubject?.name ?: "",
                    classFilter = classFilter,
                    subjectFilter = subjectFilter
                )
            }
            // Must come after the filterState update, since the refresh routines read classNum and
            // subjectID from it.
            refresh()
        }
    }



    /**
     * Temp-mode setup; it follows the same class-then-subject order as initStat but uses the temp
     * endpoints keyed by exam ID.
     */
    private fun initTemp(
        examID: Int,
        examName: String,
        examTime: String,
        grade: String,
        defClassNum: String,
        defSubjectID: Int?
    ) {
        viewModelScope.launch {
            if (filterState.value.loadingState is LoadingState.Loading) return@launch
            filterState.update { it.copy(loadingState = LoadingState.Loading()) }
            // The null subject ID asks for classes without a subject restriction; defClassNum
            // chooses the default item.
            val classFilter = requestTempClass(examID,null,defClassNum)
            val defClass = classFilter.filterItemList.firstOrNull { it.isSelected }
                ?: classFilter.filterItemList.firstOrNull()
            // The default subject is re-validated against the list for this class inside
            // requestTempSubject.
            val subjectFilter = requestTempSubject(examID,defClass?.name,defSubjectID)
            val defSubject = subjectFilter.filterItemList.firstOrNull { it.isSelected }
                ?: subjectFilter.filterItemList.firstOrNull()
            LogUtil.i("ReportWTF","class -> $defClassNum\nsubject -> $defSubjectID\ns_class$defClass\ns_subject${defSubject?.name}")
            internalState.update {
                it.copy(
                    examID = examID,
                    examName = examName,
                    examTime = examTime,
                    grade = grade
                )
            }
            filterState.update {
                it.copy(
                    loadingState = LoadingState.Idle(),
                    classNum = defClass?.name ?:"",
                    subjectID = defSubject?.id ?: -1,
                    subjectName = defSubject?.name ?: "",
                    classFilter = classFilter,
                    subjectFilter = subjectFilter
                )
            }
            refresh()
        }
    }

    /**
     * Fetches the temp report for the current exam, class and subject. It never throws: every
     * failure is turned into a ReportTempScoreRateBeanV2 carrying a user-facing msg, and callers
     * check isSuccess.
     */
    private suspend fun requestTemp():ReportTempScoreRateBeanV2  {
        return try {
            ApiReportManager.tempScoreRateStatV2(
                internalState.value.examID,
                filterState.value.classNum,
                filterState.value.subjectID
            )
        } catch (e: Exception) {
            // Error beans are built by serialising a default BaseData to JSON, adding msg, and
            // parsing that into the result type, so they share BaseData's fields.
            val baseDataJ = JSONObject(Gson().toJson(BaseData()))
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorBody = e.response()?.errorBody()?.string()
                    // Without an error body, the HTTP status message is used as is only if it is
                    // at most 30 characters and has no "503"; otherwise a generic text with the
                    // status code replaces it.
                    val baseBean = if (errorBody.isNullOrBlank()){
                        baseDataJ.put("msg",if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}" else e.message())
                        Gson().fromJson(baseDataJ.toString(), ReportTempScoreRateBeanV2::class.java)
                    } else  {
                        // A JSON error body keeps the server's msg unless it starts with "503" or
                        // is over 30 characters. A body that is not JSON or has no msg field makes
                        // getString or the parser throw, and the default bean is used instead.
                        try {
                            val jsonObj = JSONObject(errorBody)
                            jsonObj.put("msg",if (jsonObj.getString("msg").startsWith("503")) "服务器重启中，请稍后重试" else if (jsonObj.getString("msg").length > 30) "服务器错误，请稍后重试" else jsonObj.getString("msg"))
                            Gson().fromJson(jsonObj.toString(), ReportTempScoreRateBeanV2::class.java)
                        }catch (e: Exception) {
                            Gson().fromJson(baseDataJ.toString(), ReportTempScoreRateBeanV2::class.java)
                        }
                    }
                    // Only a still-blank msg is mapped from the status code: 401, 403 and 426 get
                    // fixed texts. Any other code falls back to a text that quotes the bean's own
                    // code field, not the HTTP status.
                    if (baseBean.msg.isNullOrBlank())baseBean.msg = when (e.code()) {
                                                401 -> "登录已过期，请重新登录"
                                                403 -> "没有权限"
                                                426 -> "用户名或密码错误"
                                                else -> "服务器错误，请稍后重试：${baseBean.code}"
                                            }
                    baseBean
                }

                is SocketTimeoutException -> {
                    // Each network exception type maps to one fixed message, with no server data
                    // involved.
                    Log.i("BeanError", "SocketTimeoutException")
                    baseDataJ.put("msg","网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(baseDataJ.toString(), ReportTempScoreRateBeanV2::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    baseDataJ.put("msg","网络异常，请检查网络")
                    Gson().fromJson(baseDataJ.toString(), ReportTempScoreRateBeanV2::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    baseDataJ.put("msg","服务器正在重启中")
                    Gson().fromJson(baseDataJ.toString(), ReportTempScoreRateBeanV2::class.java)
                }

                else -> {
                    // Other exceptions, such as parse failures, are classified by their localized
                    // message: blank gives a parse-error text, "503" gives a server-error text,
                    // under 30 characters is quoted with a prefix, and anything longer gives the
                    // parse-error text.
                    Log.i("BeanError", "$e")
                    baseDataJ.put("msg",e.localizedMessage.run {
                        if (isNullOrBlank()) "数据解析异常" else if (contains("503")) "服务器内部错误" else if (length < 30) {
                            "数据错误，请稍后重试：$this"
                        }else "数据解析异常"
                    })
                    Gson().fromJson(baseDataJ.toString(), ReportTempScoreRateBeanV2::class.java)
                }
            }.also {
                // Last fallback, so that every error bean leaves with a non-blank msg, for example
                // "数据错误：" followed by the bean's code.
                if (it.msg.isNullOrBlank()) {
                    it.msg = "数据错误：${it.code}"
                }
            }
        }
    }

    /**
     * Stat-mode counterpart of requestTemp: it calls the subject/class score-rate endpoint with
     * statID and uses the same error-to-bean mapping with the same thresholds, so the two should
     * be changed together.
     */
    private suspend fun requestStat():ReportSubjectClsScoreRateBean  {
        return try {
            ApiReportManager.api.reportSubjectClsScoreRate(
                internalState.value.statID,
                filterState.value.classNum,
                filterState.value.subjectID
            )
        } catch (e: Exception) {
            // As in requestTemp, the fallback bean is the default BaseData plus msg, parsed as
            // ReportSubjectClsScoreRateBean.
            val baseDataJ = JSONObject(Gson().toJson(BaseData()))
            when (e) {
                is HttpException -> {
                    Log.i("BeanError", "HttpException")
                    val errorBody = e.response()?.errorBody()?.string()
                    // Same rule: a message over 30 characters or containing "503" is replaced by a
                    // generic text with the status code.
                    val baseBean = if (errorBody.isNullOrBlank()){
                        baseDataJ.put("msg",if (e.message().length > 30) "服务器错误，请稍后重试：${e.code()}" else if (e.message().contains("503")) "服务器错误，请稍后重试：${e.code()}" else e.message())
                        Gson().fromJson(baseDataJ.toString(), ReportSubjectClsScoreRateBean::class.java)
                    } else  {
                        try {
                            // Same body rewrite as in requestTemp; if the body cannot be parsed,
                            // the default bean is used.
                            val jsonObj = JSONObject(errorBody)
                            jsonObj.put("msg",if (jsonObj.getString("msg").startsWith("503")) "服务器重启中，请稍后重试" else if (jsonObj.getString("msg").length > 30) "服务器错误，请稍后重试" else jsonObj.getString("msg"))
                            Gson().fromJson(jsonObj.toString(), ReportSubjectClsScoreRateBean::class.java)
                        }catch (e: Exception) {
                            Gson().fromJson(baseDataJ.toString(), ReportSubjectClsScoreRateBean::class.java)
                        }
                    }

                    // Status mapping identical to requestTemp.
                    if (baseBean.msg.isNullOrBlank())baseBean.msg = when (e.code()) {
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试：${baseBean.code}"
                    }
                    baseBean
                }

                is SocketTimeoutException -> {
                    Log.i("BeanError", "SocketTimeoutException")
                    baseDataJ.put("msg","网络异常，请求发送失败或者请求超时")
                    Gson().fromJson(baseDataJ.toString(), ReportSubjectClsScoreRateBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    baseDataJ.put("msg","网络异常，请检查网络")
                    Gson().fromJson(baseDataJ.toString(), ReportSubjectClsScoreRateBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    baseDataJ.put("msg","服务器正在重启中")
                    Gson().fromJson(baseDataJ.toString(), ReportSubjectClsScoreRateBean::class.java)
                }

                else -> {
                    // Same classification of other exceptions by message length and a "503"
                    // substring.
                    Log.i("BeanError", "$e")
                    baseDataJ.put("msg",e.localizedMessage.run {
                        if (isNullOrBlank()) "数据解析异常" else if (contains("503")) "服务器内部错误" else if (length < 30) {
                            "数据错误，请稍后重试：$this"
                        }else "数据解析异常"
                    })
                    Gson().fromJson(baseDataJ.toString(), ReportSubjectClsScoreRateBean::class.java)
                }
            }.also {
                // Guarantees a non-blank msg on the stat error bean.
                if (it.msg.isNullOrBlank()) {
                    it.msg = "数据错误：${it.code}"
                }
            }
        }
    }

    /**
     * Chooses the endpoint from the mode flag that dispatch sets before init runs.
     */
    private fun refresh() {
        if (internalState.value.isStat) refreshStat()else refreshTemp()
    }

    /**
     * Reloads the temp report. loadingState starts as Empty and bean as null, and both change only
     * when a successful, non-empty response is fully turned into rows.
     */
    private fun refreshTemp() {
        viewModelScope.launch {
            // A refresh requested while one is running is dropped. This is why confirmClassFilter
            // sets internal loading back to Idle before it calls refresh.
            if (internalState.value.loadingState is LoadingState.Loading) return@launch
            internalState.update { it.copy(loadingState = LoadingState.Loading()) }
            var loadingState: LoadingState? = LoadingState.Empty()
            var bean:ReportTempScoreRateBeanV2? = null
            // runCatching also covers failures while building rows; any failure leaves the state
            // at Empty with a null bean.
            runCatching {
                // A missing class or subject (blank name or -1) skips the request entirely, and
                // the result is Empty.
                if (filterState.value.classNum.isBlank() || filterState.value.subjectID < 0) return@runCatching
                val fetchedBean = requestTemp()
                // Cleared after the request returns and before the success check, so an error
                // response or empty data leaves an empty table.
                tableRows.clear()
                if (fetchedBean.isSuccess) {
                    // An empty data list counts as Empty, not Success, and no header row is added.
                    fetchedBean.data?.takeIf { it.isNotEmpty() }?.apply {
                        val headerRow = listOf(
                            CellEntity.Cell("题号", textAlign =TextAlign.Start),
                            CellEntity.Cell("分值"),
                            CellEntity.Cell("平均分"),
                            CellEntity.Cell("班级\n得分率"),
                            CellEntity.Cell("年级\n得分率"),
                            CellEntity.Cell("满分人数"),
                        )
                        tableRows.add(
                            RowCells(
                                cells = headerRow,
                                background = whiteF5
                            )
                        )
                        // Each missing field is shown as "-". Scores use 1 decimal and averages 2,
                        // and both rates go through toPercent with 2 digits.
                        forEach {
                            // 题号	分值	平均分	班级得分率	 年级得分率	满分人数
                            val row = listOf(
                                CellEntity.Cell(it?.questionOrder?:"-", textAlign = TextAlign.Start),
                                CellEntity.Cell(it?.score?.display(1)?:"-"),
                                CellEntity.Cell(it?.avgScore?.display(2)?:"-"),
                                CellEntity.Cell(it?.classScoreRate?.let {r -> r.toPercent(2,false)}?: "-"),
                                CellEntity.Cell(it?.schoolScoreRate?.let {r -> r.toPercent(2,false)}?:"-"),
                                CellEntity.Cell(it?.total?.toString() ?: "-"),
                            )
                            // rowStringData carries the question order for the row, or an empty
                            // string when the item is null.
                            tableRows.add(
                                RowCells(
                                    rowStringData = it?.questionOrder ?: "",
                                    cells = row
                                )
                            )
                        }
                        loadingState = LoadingState.Success()
                        bean = fetchedBean
                    }
                }
            }
            // The timestamp is updated after every attempt, including failed and skipped ones.
            val currentTime= FormatUtil.timeMillisToStamp(System.currentTimeMillis())
            filterState.update { it.copy(dateText = "当前数据时间：$currentTime") }
            // Publishing Success, Empty or the initial Empty here also releases the Loading guard
            // that was set at the start.
            internalState.update {
                it.copy(
                    loadingState = loadingState,
                    tempBean = bean
                )
            }
        }
    }

    /**
     * Stat-mode reload: it builds the same table as refreshTemp from the stat endpoint, and also
     * rebuilds the chart.
     */
    private fun refreshStat() {
        viewModelScope.launch {
            // Same re-entry guard as refreshTemp, based on the internal loading state.
            if (internalState.value.loadingState is LoadingState.Loading) return@launch
            internalState.update { it.copy(loadingState = LoadingState.Loading()) }
            var loadingState: LoadingState? = LoadingState.Empty()
            var bean:ReportSubjectClsScoreRateBean? = null
            runCatching {
                // No request is made without a class and a subject; the state stays Empty and the
                // chart becomes null.
                if (filterState.value.classNum.isBlank() || filterState.value.subjectID < 0) return@runCatching
                val fetchedBean = requestStat()
                // Same clear-after-response order as refreshTemp.
                tableRows.clear()
                if (fetchedBean.isSuccess) {
                    // Only a successful, non-empty list yields rows, Success and a stored bean.
                    fetchedBean.data?.takeIf { it.isNotEmpty() }?.apply {
                        val headerRow = listOf(
                            CellEntity.Cell("题号", textAlign =TextAlign.Start),
                            CellEntity.Cell("分值"),
                            CellEntity.Cell("平均分"),
                            CellEntity.Cell("班级\n得分率"),
                            CellEntity.Cell("年级\n得分率"),
                            CellEntity.Cell("满分人数"),
                        )
                        tableRows.add(
                            RowCells(
                                cells = headerRow,
                                background = whiteF5
                            )
                        )
                        // Columns match the header above; missing values are shown as "-".
                        forEach {
                            // 题号	分值	平均分	班级得分率	 年级得分率	满分人数
                            val row = listOf(
                                CellEntity.Cell(it?.questionOrder?:"-", textAlign = TextAlign.Start),
                                CellEntity.Cell(it?.score?.display(1)?:"-"),
                                CellEntity.Cell(it?.avgScore?.display(2)?:"-"),
                                CellEntity.Cell(it?.classScoreRate?.let {r -> r.toPercent(2,false)}?: "-"),
                                CellEntity.Cell(it?.schoolScoreRate?.let {r -> r.toPercent(2,false)}?:"-"),
                                CellEntity.Cell(it?.total?.toString() ?: "-"),
                            )
                            // Here a null item gives "-" as its row key.
                            tableRows.add(
                                RowCells(
                                    rowStringData = it?.questionOrder ?: "-",
                                    cells = row
                                )
                            )
                        }
                        // bean is set only on this path, so the chart below is built only from
                        // data that also filled the table.
                        loadingState = LoadingState.Success()
                        bean = fetchedBean
                    }
                }
            }
            val currentTime= FormatUtil.timeMillisToStamp(System.currentTimeMillis())
            // A null bean gives null options, which clears any earlier chart.
            val chart = buildQuClsScoreRateChart(bean)
            chartState.update { it.copy(options = chart) }
            filterState.update { it.copy(dateText = "当前数据时间：$currentTime") }
            internalState.update {
                it.copy(
                    loadingState = loadingState,
                    statBean = bean
                )
            }
        }
    }


    /**
     * Marks one item of a filter as selected while the panel is open. parentID 1 is the subject
     * filter and 5 the class filter, matching the IDs passed to genFilter in the request methods.
     */
    private fun selectorFilter(parentID: Int, childID: Int) {
        viewModelScope.launch {
            // Setting filter loading here briefly blocks the show toggles and any init that starts
            // during the update.
            filterState.update { it.copy(loadingState = LoadingState.Loading()) }
            if (parentID == 1) { // 科目
                val item = handleFilterItem(filterState.value.subjectFilter, childID)
                filterState.update { it.copy(subjectFilter = item, loadingState = LoadingState.Success()) }
            } else if (parentID == 5) { // 班级
                val item = handleFilterItem(filterState.value.classFilter, childID)
                filterState.update { it.copy(classFilter = item, loadingState = LoadingState.Success()) }
            }else {
                // Unknown parent IDs change nothing but still clear the loading state.
                filterState.update { it.copy(loadingState = LoadingState.Success()) }
            }
        }

    }

    /**
     * Applies the selected class. When it differs from the current one, the subject list is
     * reloaded for that class, then the report.
     */
    private fun confirmClassFilter() {
        viewModelScope.launch {
            // Internal Loading blocks the show toggles while the subject list is being fetched.
            internalState.update {
                it.copy(
                    loadingState = LoadingState.Loading()
                )
            }
            // If no class item is selected, defClass is null and the stored classNum becomes
            // empty, so the following refresh returns Empty.
            val defClass = filterState.value.classFilter.filterItemList.firstOrNull { it.isSelected }
            (filterState.value.classNum == defClass?.name).apply {
                // The class did not change, so the subject list is kept and only the filter
                // loading state is marked Success.
                if (this) {
                    filterState.update { it.copy(loadingState = LoadingState.Success()) }
                }else {
                    // The currently selected subject is passed as the default, so it stays
                    // selected if the new class offers it; otherwise the request methods fall back
                    // to the first subject.
                    val defSubject = filterState.value.subjectFilter.filterItemList.firstOrNull { it.isSelected }
                    val subjectFilter = if (!internalState.value.isStat) requestTempSubject(internalState.value.examID, defClass?.name, defSubject?.id)
                                            else requestSubject(internalState.value.statID,defClass?.name,defSubject?.id)
                    // Only an item the new filter marks as selected is taken; none gives subjectID
                    // -1.
                    val emSubject = subjectFilter.filterItemList.firstOrNull { it.isSelected }
                    filterState.update {
                        it.copy(
                            loadingState = LoadingState.Success(),
                            classNum = defClass?.name ?: "",
                            classShow = false,
                            subjectID = emSubject?.id ?: -1,
                            subjectName = emSubject?.name ?: "",
                            subjectFilter = subjectFilter
                        )
                    }
                }
            }
            // Must be set before refresh(), which returns at once while internal loading is
            // Loading.
            internalState.update {
                it.copy(
                    loadingState = LoadingState.Idle()
                )
            }
            refresh()
        }
    }

    /**
     * Runs synchronously. It refreshes only when the selected subject differs from the stored
     * subjectID or when nothing is selected; for example, stored 3 and selected 3 does nothing.
     */
    private fun confirmSubjectFilter() {
        val defSubject = filterState.value.subjectFilter.filterItemList.firstOrNull { it.isSelected }
        if (defSubject == null || defSubject.id != filterState.value.subjectID) {
            // The same subjectID is written again by the next update, together with the name and
            // the closed panel.
            filterState.update { it.copy(subjectID = defSubject?.id ?: -1) }
            filterState.update {
                it.copy(
                    subjectID = defSubject?.id ?: -1,
                    subjectName = defSubject?.name ?: "",
                    subjectShow = false
                )
            }
            // Reads the updated subjectID from filterState, so it must follow the updates.
            refresh()
        }
    }

    /**
     * Builds the stat class filter. Item IDs are list positions, and the default is the position
     * of defClassNum, or 0 when it is blank or not found. For example, names ["1","2","3"] with
     * default "2" give index 1.
     */
    private suspend fun requestClassNum(statID:Int,defClassNum:String? = null): FilterEntity {
        // Any exception, an unsuccessful response or empty data gives FilterEntity.empty().
        return runCatching { ApiReportManager.api.reportClsListV2(statID) }.getOrElse { return FilterEntity.empty() }
            .apply {
            if (!this.isSuccess || data.isNullOrEmpty()) return FilterEntity.empty()
        }
            .let { bean ->
                val classList = bean.data?.mapIndexed { index, catalogueBean ->
                    Pair(index,catalogueBean?.name ?: "--")
                } ?: listOf()
                var defClassIndex = 0
                if (!defClassNum.isNullOrBlank()){
                    // indexOfFirst returns -1 when nothing matches, so the default stays 0.
                    classList.indexOfFirst { it.second == defClassNum }.apply {
                        if (this >= 0) defClassIndex = this
                    }
                }
                // Parent ID 5 marks this as the class filter, which selectorFilter also relies on.
                FilterEntity.genFilter(5,"班级", defClassIndex, classList)
            }
    }

    /**
     * Builds the temp class filter. Item IDs are list positions, but here a default name that does
     * not match gives a null default, not 0.
     */
    private suspend fun requestTempClass(examID: Int,subjectID: Int?,defClassNum:String? = null): FilterEntity {
        return runCatching {  ApiReportManager.api.tempClassList(examID, subjectID) }.getOrElse { return FilterEntity.empty() }.apply {
            if (!this.isSuccess) return FilterEntity.empty()
        }.let { bean->
            val classList = bean.data?.mapIndexed { index, s ->
                Pair(index,s?.name ?: "--")
            }
            // A blank default picks position 0 (or null for an empty list); otherwise the first
            // position whose name equals defClassNum.
            val defClass = if (defClassNum.isNullOrBlank()) classList?.firstOrNull()?.first else classList?.firstOrNull { it.second == defClassNum }?.first
            // A null data list gives an empty item list.
            FilterEntity.genFilter(5,"选择班级",defClass,classList ?: emptyList())
        }
    }

    /**
     * Builds the stat subject filter for one class. Item IDs are subject IDs, or -1 when missing,
     * and an unknown default is replaced by the first subject's ID.
     */
    private suspend fun requestSubject(statID: Int, classNum: String?, defSubjectID: Int? = null): FilterEntity {
        var defID = defSubjectID
        // classNum is part of the key, so each class has its own cached subject list, and a null
        // class gives the literal text "null" in the key.
        val key = "subject_${statID}_${classNum}"
        cacheSubject[key]?.apply {
            if (isSuccess) {
                // With a cached list, a default not present in it is replaced by the first cached
                // subject.
                if (data?.any { it?.id == defSubjectID } != true) defID = data?.firstOrNull()?.id
                return FilterEntity.genFilter(1, "科目", defID, data?.map { Pair(it?.id ?: -1, it?.name ?: "--") } ?: emptyList())
            }
        }
        // The trailing 0 is passed through unchanged to the endpoint. A failure, an unsuccessful
        // response or an empty list gives an empty filter.
        return runCatching { ApiReportManager.api.reportSubjectListV2(statID, classNum,0) }.getOrElse { return FilterEntity.empty() }.apply {
            if (!this.isSuccess || data.isNullOrEmpty()) return FilterEntity.empty()
        }.let { bean ->
            if (bean.data?.none { it?.id == defID } == true) {
                defID = bean.data?.firstOrNull()?.id
            }
            FilterEntity.genFilter(1, "科目", defID, bean.data?.map { Pair(it?.id ?: -1, it?.name ?: "--") } ?: emptyList())
            }
    }

    /**
     * Builds the temp subject filter. Item IDs are the subject IDs returned by the server.
     */
    private suspend fun requestTempSubject(examID: Int, classNum: String?, defSubjectID: Int? = null): FilterEntity {
        return runCatching { ApiReportManager.api.tempSubjectList(examID, classNum) }.getOrElse { return FilterEntity.empty() }.apply {
            if (!this.isSuccess) return FilterEntity.empty()
        }.let { bean ->
            val defSubject = if (defSubjectID == null || bean.data.none { it.id == defSubjectID }) bean.data.firstOrNull()?.id else defSubjectID
            FilterEntity.genFilter(1,"选择学科",defSubject,bean.data.map { Pair(it.id, it.name) })
        }
    }

    /**
     * Turns stat data into bar-chart options with a class series and a school series per question.
     * It returns null unless the bean is successful and non-empty.
     */
    private fun buildQuClsScoreRateChart(bean:ReportSubjectClsScoreRateBean?): AAOptions? {
        // This guard also keeps the max() calls below from being applied to empty arrays, where
        // they would throw.
        if (bean == null || !bean.isSuccess || bean.data.isNullOrEmpty()) return null

        // The categories are built from the data in reverse order, compared with the table rows.
        val dataList = bean.data?.reversed() ?: emptyList()
        val classScoreRateData = dataList.map { data ->
            val value = data?.classScoreRate ?: 0.0
            // Null rates are plotted as 0.0, and every value is rounded half-up to 2 decimals, for
            // example 66.666 becomes 66.67; older API levels use the BigDecimal constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                value.toBigDecimal().setScale(2, RoundingMode.HALF_UP).toDouble()
            } else {
                BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toDouble()
            }
        }.toTypedArray()

        val schoolScoreRateData = dataList.map { data ->
            val value = data?.schoolScoreRate ?: 0.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                value.toBigDecimal().setScale(2, RoundingMode.HALF_UP).toDouble()
            } else {
                BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toDouble()
            }
        }.toTypedArray()

        // Question order labels the categories; a null item gets an empty label.
        val categoriesData = dataList.map { data -> data?.questionOrder ?: "" }.toTypedArray()

        val classScoreRateSeries = AASeriesElement()
            .name("班级得分率%")
            .color(accent2.toArgb().toHexColor())
            .data(arrayOf(*classScoreRateData))

        val schoolScoreRateSeries = AASeriesElement()
            .name("校得分率%")
            .color(accent1.toArgb().toHexColor())
            .data(arrayOf(*schoolScoreRateData))

        // The axis spans 0 to 100 unless a value is larger, for example a max of 112.5 sets the
        // top to 112.5.
        val maxData = maxOf(classScoreRateData.max(), schoolScoreRateData.max())
        val finalMax = if (maxData > 100) maxData.toFloat() else 100f

        return AAChartModel()
            .animationDuration(0)
            .chartType(AAChartType.Bar)
            .yAxisTitle("")
            .yAxisMin(0f)
            .yAxisMax(finalMax)
            .dataLabelsEnabled(true)
            .dataLabelsStyle(AAStyle().fontSize(8).color(fontDescColor.toArgb().toHexColor()))
            .series(arrayOf(classScoreRateSeries, schoolScoreRateSeries))
            .categories(categoriesData)
            .touchEventEnabled(true)
            .aa_toAAOptions().apply {
                // Lets data labels show even when they overlap; if plotOptions, series or
                // dataLabels is null, the safe calls skip this.
                this.plotOptions?.series?.dataLabels?.allowOverlap = true
            }
    }


    /**
     * Single-choice selection: only the item whose ID equals childID is marked selected, and all
     * others are cleared. If no ID matches, nothing stays selected.
     */
    private fun handleFilterItem(entity: FilterEntity, childID: Int): FilterEntity {
        return entity.copy(
            filterItemList = entity.filterItemList.map {
                it.copy(isSelected = it.id == childID)
            }
        )
    }
}
