/*
 * Backs the home and mine screens as a view model. UI intents arrive through dispatchHome and
 * dispatchMine. Each one either updates a MutableStateFlow for one screen section directly, or
 * launches a coroutine in viewModelScope that calls a network manager and maps the response into
 * display entities. Each section owns its own state flow, and the comment and recent-homework
 * sections also fill snapshot state lists that the UI reads. Most refreshers avoid overlapping
 * runs by returning early while their own loadingState is LOADING. ProfileCache, FunctionDatastore
 * and the datastore profile readers supply the school version, user profile and feature switches
 * that decide which sections get loaded.
 */
package com.selrito.jzjx.commonlib.vm.home

import android.app.Application
import android.util.Log
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.google.gson.Gson
import com.tencent.android.tpush.XGPushManager
import com.jalrenex.lib.bean.exam.ExamSubjectScoreRateBean
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.LoginDef
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.network.manager.ApiExamManager
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.FunctionDatastore
import com.jalrenex.lib.storage.datastore.deleteCurrentAccount
import com.jalrenex.lib.storage.datastore.editUserWechat
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.readSchoolProfile
import com.jalrenex.lib.storage.datastore.readUserProfile
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.NotificationUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.def.FuncDef
import com.selrito.jzjx.commonlib.data.server.mark.MarkTaskCountBean
import com.selrito.jzjx.commonlib.drive.home.HomeCommentEntity
import com.selrito.jzjx.commonlib.drive.home.HomeCommentHwEntity
import com.selrito.jzjx.commonlib.drive.home.HomeIntent
import com.selrito.jzjx.commonlib.drive.home.HomeMarkProgressEntity
import com.selrito.jzjx.commonlib.drive.home.HomeRecentHomeworkEntity
import com.selrito.jzjx.commonlib.drive.home.HomeUiState
import com.selrito.jzjx.commonlib.drive.home.MineIntent
import com.selrito.jzjx.commonlib.drive.home.MineUiState
import com.selrito.jzjx.commonlib.drive.quality.QualityTaskEntity
import com.selrito.jzjx.commonlib.login.ILoginCallback
import com.selrito.jzjx.commonlib.login.method.WechatLogin
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager
import com.selrito.jzjx.commonlib.ui.home.HomeTchClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.json.JSONObject
import retrofit2.HttpException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Takes the Application so coroutines can reach a context through getApplication() without holding
 * an Activity.
 */
class HomeVM(app: Application) : ComposeViewModel(app) {


    /**
     * Only the Init intent sets schoolVersion here. Every later refresh reads it from this flow,
     * so tab lists, function lists, resource hiding and audit loading all depend on Init having
     * run. The loading field is the guard jumpCareer uses.
     */
    val internalState = MutableStateFlow(HomeUiState.InternalState())//内部状态
    /**
     * Holds the current route, which navigate and Init set, plus the tab list chosen in Init.
     */
    val navigationState = MutableStateFlow(HomeUiState.NavigationState())//导航状态

    /** 首页-学生端 **/
    val stuFunctionState = MutableStateFlow(HomeUiState.StuFunctionState())//学生端功能模块
    /**
     * Holds the chart options built by buildScoreRateChart and a loadingState that stops a second
     * score-rate request while one is in flight.
     */
    val stuScoreRateState = MutableStateFlow(HomeUiState.ScoreRateState())//各科目学习情况

    /** 首页-老师 **/
    val tchFunctionState = MutableStateFlow(HomeUiState.TchFunctionState())//老师功能模块
    /**
     * Kept in the view model, so the home scroll position lives as long as the ViewModel rather
     * than a single composition.
     */
    val homeScrollState = ScrollState(0)
    /**
     * Holds the latest message preview, whether system notifications are enabled, and whether the
     * user closed the notification banner by hand.
     */
    val messageState = MutableStateFlow(HomeUiState.MessageState())//阅卷端-消息栏
    val resourceState = MutableStateFlow(HomeUiState.ResourceState())//阅卷端-教学资源列表
    val markProgressState = MutableStateFlow(HomeUiState.MarkProgressState())//阅卷端-阅卷进度
    val commentState = MutableStateFlow(HomeUiState.CommentState())//阅卷端-讲评（作业讲评+考试讲评）
    /**
     * refreshComment rebuilds these three snapshot lists; titles appear only for sections that
     * returned entries. SelectCommentIndex indexes into commentTitleList.
     */
    val commentTitleList = mutableStateListOf<FuncEntity>()
    val commentExamList = mutableStateListOf<HomeCommentEntity>()
    val commentHomeworkList = mutableStateListOf<HomeCommentHwEntity>()
    /**
     * Cleared and refilled in place by RefreshStuData, so observers see one clear followed by one
     * addAll.
     */
    val recentHomeworkList = mutableStateListOf<HomeRecentHomeworkEntity>()//阅卷端-最近作业
    /**
     * Only filled when the school version is EXACT and the audit plugin switch is on.
     */
    val auditState = MutableStateFlow(HomeUiState.AuditState())//阅卷端-可能需要审题的考试
    val qualityState = MutableStateFlow(HomeUiState.QualityState())//阅卷端-学业质量分析任务列表
    val noticeState = MutableStateFlow(HomeUiState.NoticeState())//通知状态
    val appVersionState = MutableStateFlow(HomeUiState.AppVersionState())//升级状态
    /**
     * isShow mirrors LoginDef.isForcedPassword each time RefreshForcedPassword is dispatched.
     */
    val forcedPasswordState = MutableStateFlow(HomeUiState.ForcedPasswordState())//修改密码

    /** 我的 **/
    val userInfoState = MutableStateFlow(MineUiState.UserInfoState())//用户信息
    val mineFunctionState = MutableStateFlow(MineUiState.MineFunctionState())//功能列表


    /** 跳转页面 **/
    fun navigate(route: String) {
        // Replaces only the first constructor field of the navigation state; the tab list set by
        // Init is carried over by copy.
        navigationState.value = navigationState.value.copy(route)
    }

    /** 首页 **/
    fun dispatchHome(intent: HomeIntent) {
        // Some branches update state synchronously. Others launch coroutines whose results land
        // later, so a caller cannot rely on state being updated when this returns.
        when (intent) {
            // region 首页初始化
            is HomeIntent.Init -> {
                /*** 判断初始状态 ***/
                internalState.value = internalState.value.copy(
                    schoolVersion = ProfileCache.schoolVersion,
                )
                // schoolVersion is written to internalState one statement earlier because the tab
                // lists are picked from internalState.value.schoolVersion. Swapping the two
                // statements would build tabs from the previous version.
                navigationState.value = navigationState.value.copy(
                    "home",
                    when (ClientUtil.isTeacher) {
                        true -> HomeConfig.getTchTabList(internalState.value.schoolVersion)
                        false -> HomeConfig.getStuTabList(internalState.value.schoolVersion)
                    },
                )
                if (!ClientUtil.isTeacher) {
                    ApiLibResourceImpl
                }
            }

            // endregion

            // region 刷新首页功能模块
            is HomeIntent.RefreshFunction -> {
                /*** 判断功能开启情况 ***/
                viewModelScope.launch {
                    // The Application context is what the FunctionDatastore switch lookups below
                    // receive.
                    val context = getApplication<Application>()
                    val userProfile = getContext().readUserProfile()
                    val isAllowHoliday = userProfile?.isAllowHolidayHomework == 1
                    val schoolProfile = getContext().readSchoolProfile()
                    // Gives whole days until the school's expiry date. A blank value or the fixed
                    // "9999-12-31" value yields null and never warns. Example: an expiry ten days
                    // ahead gives 10, which is in 1..30, so the warning shows. Later the same day
                    // gives 0 and a past date gives a negative number; neither warns.
                    val expireTimeNumber = schoolProfile?.expireTime?.takeIf {
                        it.isNotBlank() && it != "9999-12-31"
                    }?.let {
                        FormatUtil.timeStampToMillis(it, "yyyy-MM-dd") - System.currentTimeMillis()
                    }?.toDuration(DurationUnit.MILLISECONDS)?.inWholeDays
                    internalState.value = internalState.value.copy(
                        isExpireWarn = expireTimeNumber != null && expireTimeNumber in 1..30
                    )

                    if (ClientUtil.isDebug) Log.i(
                        "FunctionStore", "审题：${FunctionDatastore.getIsAudit(context)}"
                    )
                    if (ClientUtil.isDebug) Log.i(
                        "FunctionStore", "假期作业：${FunctionDatastore.getIsVacation(context)}"
                    )
                    // Top functions come from HomeConfig for the school version and holiday
                    // permission. Each id with a datastore switch is kept only when its switch is
                    // on, and any other id is always kept.
                    val funList = HomeConfig.getTchTopFunctions(
                        internalState.value.schoolVersion,
                        isAllowHoliday
                    ).filter {
                        when (it.id) {
                            FuncDef.CONTRACTS -> FunctionDatastore.getIsContracts(context)
                            FuncDef.QUALITY_ASSESS -> FunctionDatastore.getIsQuality(context)
                            FuncDef.RESOURCE -> FunctionDatastore.getIsResource(context)
                            FuncDef.AUDIT_QUESTION -> FunctionDatastore.getIsAudit(context)
                            FuncDef.VACATION_HW -> FunctionDatastore.getIsVacation(context)
                            FuncDef.ANALYSIS -> FunctionDatastore.getIsAnalysis(context)
                            else -> true
                        }
                    }
                    if (ClientUtil.isDebug) Log.i("Function", funList.joinToString {
                        "${it.id}_${it.name}"
                    })
                    // Name and avatar fall back to empty strings when ProfileCache has no user
                    // profile yet.
                    tchFunctionState.value = tchFunctionState.value.copy(
                        tchName = ProfileCache.userProfile?.name ?: "",
                        tchAvatar = ProfileCache.userProfile?.avatar ?: "",
                        topFunctions = funList,
                        gridFunctions = HomeConfig.getTchGridFunctions(internalState.value.schoolVersion),
                    )
                }
            }
            // endregion

            // region 刷新老师数据
            is HomeIntent.RefreshTchData -> {
                // Runs the pending-marking count first, then starts the plugin sections. Those
                // sections start only after the count request has finished or failed.
                viewModelScope.launch {
                    /*** 待阅卷数量 ***/
                    try {
                        // Instead of propagating, every exception from markTaskCount is turned
                        // into a MarkTaskCountBean by building a JSONObject and parsing it with
                        // Gson. Code after this point therefore always has a bean and branches
                        // only on isSuccess().
                        val result = try {
                            ApiMarkManager.markTaskCount()
                        } catch (e: Exception) {
                            when (e) {
                                is HttpException -> {
                                    try {
                                        // Reads the raw error body as a string. This can only be
                                        // done once per response, so the same string feeds both
                                        // the log and the parse.
                                        val errorJson = e.response()?.errorBody()?.string()
                                        if (ClientUtil.isDebug) Log.e(
                                            "BeanError",
                                            "type -> HttpException"
                                        )
                                        if (ClientUtil.isDebug) Log.e(
                                            "BeanError",
                                            errorJson ?: "No json"
                                        )
                                        // An HTTP error with no body becomes a bean carrying the
                                        // HTTP status code and a fixed restart message with the
                                        // exception message appended.
                                        if (errorJson.isNullOrBlank()) {
                                            JSONObject().apply {
                                                put("code", e.code())
                                                put("msg", "服务器重启中，请稍后重试：${e.message()}")
                                            }.let {
                                                return@let Gson().fromJson(
                                                    it.toString(),
                                                    MarkTaskCountBean::class.java
                                                )
                                            }
                                        } else {
                                            // Removes the data field before Gson parses the error
                                            // body, so the error payload's data is never mapped
                                            // onto the bean.
                                            JSONObject(errorJson).apply {
                                                remove("data")
                                            }.let {
                                                return@let Gson().fromJson(
                                                    it.toString(),
                                                    MarkTaskCountBean::class.java
                                                )
                                            }.also {
                                                val msg = it.msg
                                                // Server messages are cleaned up before use. Blank
                                                // gives a generic server error. Text starting with
                                                // "503" gives the restart message. Text of 50
                                                // characters or fewer is kept as is. Anything
                                                // longer, say a 120-character stack dump, is
                                                // replaced by the generic error.
                                                it.msg = when {
                                                    msg.isNullOrBlank() -> "服务器内部错误"
                                                    msg.startsWith("503") -> "服务器重启中，请稍后重试"
                                                    msg.length <= 50 -> msg
                                                    else -> "服务器内部错误"
                                                }
                                            }
                                        }
                                    } catch (e2: Exception) {
                                        // Runs when the error body is not valid JSON or Gson
                                        // cannot map it. The bean still gets the HTTP code, with
                                        // the parsing exception appended to the message.
                                        JSONObject().apply {
                                            put("code", e.code())
                                            put("msg", "服务器重启中，请稍后重试：$e2")
                                        }.let {
                                            return@let Gson().fromJson(
                                                it.toString(),
                                                MarkTaskCountBean::class.java
                                            )
                                        }
                                    }
                                }

                                is SocketTimeoutException -> {
                                    // Timeouts, unknown hosts and refused connections each become
                                    // code -1 with their own fixed message, so none of them can
                                    // pass isSuccess().
                                    JSONObject().apply {
                                        put("code", -1)
                                        put("msg", "网络异常，请求发送失败或者请求超时")
                                    }.let {
                                        return@let Gson().fromJson(
                                            it.toString(),
                                            MarkTaskCountBean::class.java
                                        )
                                    }
                                }

                                is UnknownHostException -> {
                                    JSONObject().apply {
                                        put("code", -1)
                                        put("msg", "访问异常，请检查链接和网络开关")
                                    }.let {
                                        return@let Gson().fromJson(
                                            it.toString(),
                                            MarkTaskCountBean::class.java
                                        )
                                    }
                                }

                                is ConnectException -> {
                                    JSONObject().apply {
                                        put("code", -1)
                                        put("msg", "服务器正在重启中")
                                    }.let {
                                        return@let Gson().fromJson(
                                            it.toString(),
                                            MarkTaskCountBean::class.java
                                        )
                                    }
                                }

                                else -> {
                                    if (ClientUtil.isDebug) Log.i(
                                        "BeanError",
                                        e.stackTraceToString()
                                    )
                                    if (ClientUtil.isDebug) Log.i(
                                        "BeanError",
                                        e.localizedMessage ?: ""
                                    )
                                    if (ClientUtil.isDebug) Log.i(
                                        "BeanError",
                                        e.message ?: ""
                                    )
                                    // Prefers the localized message, then the plain message, then
                                    // the full stack trace, so errorMessage is never null.
                                    val errorMessage = e.localizedMessage ?: e.message
                                    ?: e.stackTraceToString()
                                    JSONObject().apply {
                                        put("code", -1)
                                        put(
                                            "msg",
                                            when {
                                                // The order of the checks matters. A 20-character
                                                // message starting with "Connection" hits the length
                                                // check first and is shown with the prefix. Only
                                                // messages of 30 or more characters reach the
                                                // "Connection" test, and anything else falls back to
                                                // the data-parsing message.
                                                errorMessage.isBlank() -> "数据解析异常"
                                                errorMessage.contains("503") -> "网络繁忙，请稍后再试"
                                                errorMessage.length < 30 -> "数据错误，请稍后重试：$errorMessage"
                                                errorMessage.startsWith("Connection") -> "服务器重启中"
                                                else -> "数据解析异常"
                                            }
                                        )
                                    }.let {
                                        return@let Gson().fromJson(
                                            it.toString(),
                                            MarkTaskCountBean::class.java
                                        )
                                    }
                                }
                            }
                        }
                        // The badge count is the sum of four counters, each null counted as 0. For
                        // example 3 + 1 + 0 + 2 gives 6. On failure the previous markCount stays.
                        if (result?.isSuccess() == true) {
                            tchFunctionState.value = tchFunctionState.value.copy(
                                markCount = (result.data?.markCount ?: 0) +
                                        (result.data?.threeMarkCount ?: 0) +
                                        (result.data?.arbitrationCount ?: 0) +
                                        (result.data?.chooseHandleCount ?: 0)
                            )
                        }
                    } catch (e: Exception) {
                        // Catches anything thrown while building the bean or updating state, so
                        // the plugin refreshes below still run.
                        e.printStackTrace()
                    }

                    val context = getApplication<Application>()
                    // When the mark-progress switch is off, the list is emptied so stale progress
                    // from an earlier refresh is not shown.
                    when (FunctionDatastore.getIsPluginMarkProgress(context)) {
                        true -> {
                            // Each plugin refresh runs in its own child coroutine, so they proceed
                            // concurrently. Each one guards itself with its own loadingState.
                            launch { refreshMarkProgress() }
                        }

                        else -> {
                            markProgressState.value = markProgressState.value.copy(
                                progressList = emptyList()
                            )
                        }
                    }
                    // With the comment switch off, nothing is cleared; existing comment lists stay
                    // as they are.
                    if (FunctionDatastore.getIsPluginComment(context)) {
                        launch { refreshComment() }
                    }
                    // 资源随基础版本隐藏
                    if (internalState.value.schoolVersion == SchoolVersion.BASIC) resourceState.value =
                        resourceState.value.copy(
                            resourceFunctions = emptyList()
                        )
                    else when (FunctionDatastore.getIsPluginResource(context)) {
                        true -> {
                            launch { refreshResource() }
                        }

                        else -> {
                            resourceState.value = resourceState.value.copy(
                                resourceFunctions = emptyList()
                            )
                        }
                    }
                    // 审题
                    if (internalState.value.schoolVersion == SchoolVersion.EXACT) {
                        // Audit data is fetched only for EXACT schools whose audit plugin switch
                        // is on; otherwise auditState is left untouched.
                        if (FunctionDatastore.getIsPluginAudit(context)) {
                            launch { refreshAudit() }
                        }
                    }
                    // 质量分析
                    if (FunctionDatastore.getIsPluginQuality(context)) {
                        launch { refreshQuality() }
                    }
                }
            }
            // endregion

            // region 刷新公告
            is HomeIntent.RefreshNotice -> {
                viewModelScope.launch {
                    // refreshNotice decides on its own whether the dialog opens, using the
                    // once-per-login flag.
                    refreshNotice()
                }
            }
            // endregion

            // region 公告弹窗
            is HomeIntent.ShowNoticeDialog -> {
                // Opens or closes the notice dialog without refetching its content.
                noticeState.value = noticeState.value.copy(
                    isShow = intent.isShow
                )
            }
            // endregion

            // region 刷新学生数据
            is HomeIntent.RefreshStuData -> {
                // The student refresh does three things in order: the expiry warning with top
                // functions, then recent homework, then the per-subject score-rate chart.
                viewModelScope.launch {
                    /*** 判断功能开启情况 ***/
                    val schoolProfile = getContext().readSchoolProfile()
                    // Same day-count rule as in RefreshFunction: a warning only when 1 to 30 whole
                    // days remain.
                    val expireTimeNumber = schoolProfile?.expireTime?.takeIf {
                        it.isNotBlank() && it != "9999-12-31"
                    }?.let {
                        FormatUtil.timeStampToMillis(it, "yyyy-MM-dd") - System.currentTimeMillis()
                    }?.toDuration(DurationUnit.MILLISECONDS)?.inWholeDays
                    internalState.value = internalState.value.copy(
                        isExpireWarn = expireTimeNumber != null && expireTimeNumber in 1..30
                    )

                    stuFunctionState.value = stuFunctionState.value.copy(
                        functionList = HomeConfig.getStuTopFunctions(internalState.value.schoolVersion)
                    )

                    /*** 最近作业 ***/
                    when (
                        ProfileCache.isHomework && ProfileCache.isShowHomeworkCmt
                    ) {
                        true -> {
                            // Requests the first page of completed homework with at most four
                            // records. It runs only when both homework flags in ProfileCache are
                            // on.
                            val result = ApiLibHomeworkImpl.stuHomeworkCmtPage(
                                isComplete = 1,
                                page = 1,
                                limit = 4,
                            )
                            // Replaces the list content. Null records are dropped, and an absent
                            // page yields an empty list.
                            recentHomeworkList.let {
                                it.clear()
                                it.addAll(result.data?.records?.filterNotNull()?.map {
                                    HomeRecentHomeworkEntity(
                                        homeworkID = it.hwId ?: -1,
                                        homeworkCode = if (!it.tutorialChapterNumber.isNullOrBlank()) {
                                            it.tutorialChapterNumber ?: ""
                                        } else {
                                            it.code ?: ""
                                        },
                                        groupID = it.groupId ?: -1,
                                        subject = EnumUtil.getSubjectOrNull(it.subjectId),
                                        subjectName = it.subjectName ?: "",
                                        grade = "${EnumUtil.getLevelOrNull(it.level)?.nano}${it.year}级",
                                        name = it.homeworkName ?: "",
                                        classNum = it.classNums ?: "",
                                        scanTime = FormatUtil.timeStampToStamp(
                                            sourceStamp = it.scanTime,
                                            pattern = "yyyy-MM-dd HH:mm"
                                        ),
                                        startTime = FormatUtil.timeStampToStamp(
                                            sourceStamp = it.beginTime,
                                            pattern = "yyyy-MM-dd"
                                        ),
                                        endTime = FormatUtil.timeStampToStamp(
                                            sourceStamp = it.endTime,
                                            pattern = "yyyy-MM-dd"
                                        ),
                                        it.beginTime ?: "",
                                        it.endTime ?: "",
                                        rateTitle = when (it.scoreMode) {
                                            // scoreMode 1 labels the rate as a score rate and any
                                            // other mode as an accuracy rate. The rate itself is
                                            // scoreRate times 100 passed through scaleNumber, or
                                            // "-" when missing.
                                            1 -> "得分率："
                                            else -> "正确率："
                                        },
                                        rate = it.scoreRate?.times(100.0)?.scaleNumber()?.let { "$it%" } ?: "-",
                                        vacation = when (it.type) {
                                            // Only type 1 homework carries a holiday kind;
                                            // holidayType 1 or 2 is kept, and every other
                                            // combination becomes 0.
                                            1 -> when (it.holidayType) {
                                                1 -> 1
                                                2 -> 2
                                                else -> 0
                                            }

                                            else -> 0
                                        },
                                        recognitionLabel = when {
                                            // Type 1 homework and homework with isAutoScore 0 get
                                            // no label. Otherwise the recognition status string
                                            // picks a fixed label, and a null status is treated
                                            // like "0". Any code not listed falls to the last
                                            // label.
                                            it.type == 1 -> ""
                                            it.isAutoScore == 0 -> ""
                                            else -> when (it.recognitionStatus) {
                                                null -> "无卡"
                                                "0" -> "无卡"
                                                "20" -> "缺页"
                                                "1" -> "批改完成"
                                                "2" -> "批改中断"
                                                "6" -> "无学号"
                                                "8", "9", "10", "66" -> "批改中"
                                                else -> "重复"
                                            }
                                        },
                                        tutorialName = it.tutorialName,
                                    )
                                } ?: emptyList())
                            }
                        }

                        else -> {}
                    }
                    /*** 各科目学习情况 ***/
                    when (stuScoreRateState.value.loadingState) {
                        // Returning here ends the whole coroutine while a score-rate request is
                        // already loading. The recent-homework step above has already run by then.
                        LoadingState.LOADING -> {
                            return@launch
                        }

                        else -> {

                        }
                    }
                    stuScoreRateState.value = stuScoreRateState.value.copy(
                        loadingState = LoadingState.LOADING
                    )
                    // A failed or empty response makes buildScoreRateChart return null, which
                    // clears the chart while the state goes back to IDLE.
                    val result = ApiExamManager.subjectScoreRate()
                    val chartOptions = buildScoreRateChart(result)
                    stuScoreRateState.value = stuScoreRateState.value.copy(
                        loadingState = LoadingState.IDLE,
                        examPointChart = chartOptions
                    )
                }
            }
            // endregion

            // region 刷新强制修改密码
            is HomeIntent.RefreshForcedPassword -> forcedPasswordState.value =
                forcedPasswordState.value.copy(isShow = LoginDef.isForcedPassword)
            // endregion

            // region 选择讲评Tab
            is HomeIntent.SelectCommentIndex -> {
                // Stores both the tab position and its FuncEntity. refreshComment later resets the
                // position if it falls outside the rebuilt titles.
                commentState.value = commentState.value.copy(
                    selectedIndex = intent.index,
                    selectedFunc = intent.func
                )
            }
            // endregion

            // region 消息MessageState
            is HomeIntent.CloseNotification -> {
                // Records that the user dismissed the banner by hand; the enabled check in
                // refreshMessage does not clear this.
                messageState.value = messageState.value.copy(
                    isNotificationManual = true
                )
            }
            // endregion

            // region 点击功能
            is HomeIntent.FunctionClick -> HomeTchClick.click(intent.context, intent.entity, this)
            // endregion

            // region 切换Token
            is HomeIntent.SwitchToken -> {
                // Only stores the token; no refresh is triggered here.
                internalState.value = internalState.value.copy(
                    lastToken = intent.token
                )
            }
            // endregion
        }
    }


    /** 我的 **/
    fun dispatchMine(intent: MineIntent) {
        // Each branch delegates to a private helper. All of them except ShowLogoutDialog start
        // their own coroutine.
        when (intent) {
            is MineIntent.RefreshUserInfo -> {
                refreshUserInfo()
            }

            is MineIntent.RefreshAppVersion -> {
                refreshAppVersion()
            }

            is MineIntent.RefreshMsgRead -> {
                refreshMessage()
            }

            is MineIntent.ShowLogoutDialog -> {
                mineFunctionState.value = mineFunctionState.value.copy(
                    isShowLogoutDialog = intent.isShow
                )
            }

            is MineIntent.ClickLogout -> {
                logout()
            }

            is MineIntent.BindWX -> {
                bindWX()
            }
        }
    }

    private fun refreshMessage() {
        // The notification-permission flag is updated synchronously, before the guard, so it
        // refreshes even when a message request is already in flight.
        messageState.value = messageState.value.copy(
            hasNotification = NotificationUtil.isEnabled(getApplication())
        )
        viewModelScope.launch {
            if (messageState.value.loadingState == LoadingState.LOADING) return@launch
            messageState.value = messageState.value.copy(
                loadingState = LoadingState.LOADING
            )
            // Only the first record of the returned page is used as the preview.
            val result = ApiQaManager.msgList(0, 1, 1)
            messageState.value = when (result.isSuccess()) {
                true -> {
                    // With no records the preview shows the fixed placeholder text, messageID -1
                    // and isRead false, because a missing record does not equal 1.
                    val firstMessage = result.data?.records?.firstOrNull()
                    messageState.value.copy(
                        loadingState = LoadingState.SUCCESS,
                        messageID = firstMessage?.messageId ?: -1,
                        isRead = firstMessage?.isRead == 1,
                        newMessage = firstMessage?.content ?: "暂无消息"
                    )
                }
                else -> {
                    // On failure the state is reset to a read placeholder with messageID -1, so no
                    // stale unread message remains.
                    messageState.value.copy(
                        loadingState = LoadingState.ERROR,
                        messageID = -1,
                        isRead = true,
                        newMessage = "暂无消息"
                    )
                }
            }
        }
    }

    private fun refreshAppVersion() {
        viewModelScope.launch {
            // The guard blocks overlapping checks. viewModelScope runs on the main dispatcher, so
            // the check and the set below cannot interleave with another launch.
            if (appVersionState.value.loadingState == LoadingState.LOADING) return@launch
            appVersionState.value = appVersionState.value.copy(
                loadingState = LoadingState.LOADING
            )
            val result = ApiQaManager.appVersion()
            // Compares the server version number with the installed version code. For example,
            // server 42 against installed 41 marks a new version. A missing version counts as 0
            // and never does.
            appVersionState.value = appVersionState.value.copy(
                loadingState = LoadingState.IDLE,
                isNewVersion = (result.data?.version ?: 0) > AppUtils.getAppVersionCode()
            )
        }
    }

    /**
     * Called from RefreshTchData in a child coroutine. It suspends on the request, and the early
     * return keeps a second call from overlapping the first.
     */
    internal suspend fun refreshMarkProgress() {
        // 阅卷老师
        if (markProgressState.value.loadingState == LoadingState.LOADING) {
            return
        }
        markProgressState.value = markProgressState.value.copy(
            loadingState = LoadingState.LOADING
        )
        val result = ApiExamManager.examProgress()
        // Keeps exams with status 1 that have at least one non-null subject rate, and takes only
        // the first two. A failed response gives an empty list.
        val markProgressList = if (result.isSuccess()) result.data?.filter {
            it?.status == 1
        }?.filter {
            !(it?.rateList?.filterNotNull().isNullOrEmpty())
        }?.take(2)?.map {
            HomeMarkProgressEntity.ExamEntity(
                examID = it?.examId ?: -1,
                name = it?.examName ?: "",
                grade = try {
                    // Appends the grade suffix only when it is missing, so a name that already
                    // ends with it is not doubled. A null name ends up as "-".
                    if (it?.gradeName?.endsWith("级") == true) it.gradeName else "${it?.gradeName}级"
                } catch (e: Exception) {
                    it?.gradeName
                } ?: "-",
                time = FormatUtil.timeStampToStamp(it?.examDate, "yyyy-MM-dd", "yyyy/MM/dd"),
                type = EnumUtil.getExamType(it?.type ?: -1)?.label ?: "",
                subjectList = it?.rateList?.map { rate ->
                    val progress = BigDecimal(rate?.rate?.toDouble() ?: 0.0).multiply(BigDecimal(100.0))
                        .setScale(2, RoundingMode.HALF_UP)
                    // Progress is the rate times 100, rounded half-up to two places. For example
                    // 0.4567 gives 45.67%. That value picks the red icon, 1.0 gives 100.00% and
                    // the blue icon, and 0 gives 0.00% and the orange icon; compareTo is used so
                    // scale does not affect the zero test.
                    HomeMarkProgressEntity.SubjectEntity(
                        rate?.subjectId ?: -1,
                        rate?.examPaperId ?: -1,
                        rate?.subjectName ?: "",
                        "$progress%",
                        when {
                            progress >= BigDecimal(100.0) -> R.drawable.ic_file_blue
                            progress.compareTo(BigDecimal.ZERO) == 0 -> R.drawable.ic_file_orange
                            else -> R.drawable.ic_file_red
                        },
                        rate?.normalAnwserSheet ?: 0,
                        rate?.examStudent ?: 0,
                        rate?.isClass == 1,
                        rate?.scoringMode ?: 0
                    )
                } ?: emptyList()
            )
        } else emptyList()
        if (ClientUtil.isDebug) Log.i("ProgressDetail", markProgressList?.size.toString())
        // Always ends in SUCCESS once the request returns, even when the filtered list is empty.
        markProgressState.value = markProgressState.value.copy(
            loadingState = LoadingState.SUCCESS, progressList = markProgressList ?: emptyList()
        )
    }

    /** 教学资源 **/
    internal fun refreshResource() {
        // Static content: the resource list comes straight from HomeConfig with no request.
        resourceState.value = resourceState.value.copy(
            resourceFunctions = HomeConfig.resourceFunctions
        )
    }

    /**
     * Same guard pattern. hasExam is true only when the server count is above zero. A failed
     * request returns to IDLE and keeps the previous hasExam.
     */
    internal suspend fun refreshAudit() {
        if (auditState.value.loadingState == LoadingState.LOADING) {
            return
        }
        auditState.value = auditState.value.copy(
            loadingState = LoadingState.LOADING
        )
        val result = ApiLibResourceImpl.auditHasExam()
        auditState.value = if (result.isSuccess()) auditState.value.copy(
            loadingState = LoadingState.IDLE, hasExam = (result.data ?: 0) > 0
        ) else auditState.value.copy(
            loadingState = LoadingState.IDLE
        )
    }

    /**
     * Builds the homework and exam comment lists into local lists first. It then publishes titles,
     * lists and the selected tab together at the end.
     */
    internal suspend fun refreshComment() {


        if (commentState.value.loadingState == LoadingState.LOADING) {
            return
        }

        commentState.value = commentState.value.copy(
            loadingState = LoadingState.LOADING
        )
        val hwResultList = mutableListOf<HomeCommentHwEntity>()
        val etResultList = mutableListOf<HomeCommentEntity>()

        /*** 作业讲评 ***/
        if (ProfileCache.isHomework) {
            // The homework snapshot list is cleared right away, before the request, and is
            // refilled only after the exam requests finish at the end.
            commentHomeworkList.let {
                it.clear()
                val result = ApiQaManager.homeworkCmtWorkshop()
                // At most three homework comment entries are kept, after dropping nulls. A missing
                // level falls back to an empty prefix before the year.
                hwResultList.addAll(result.data?.filterNotNull()?.take(3)?.map {
                    HomeCommentHwEntity(
                        mode = 1,
                        name = it.homeworkName ?: "",
                        homeworkID = it.hwId ?: -1,
                        subject = it.subjectName ?: "",
                        grade = "${Level.entries.firstOrNull { level -> level.id == it.level }?.nano ?: ""}${it.year}级",
                        scanTime = FormatUtil.timeStampToStamp(
                            sourceStamp = it.scanTime, pattern = "yyyy-MM-dd HH:mm"
                        ),
                        startTime = FormatUtil.timeStampToStamp(
                            sourceStamp = it.beginTime,
                            pattern = "yyyy-MM-dd",
                        ),
                        endTime = it.endTime ?: "",
                        isStat = false,
                        tutorialName = it.tutorialName,
                        verifyStatus = when (it.isAutoScore) {
                            // Only homework with isAutoScore 2 gets a verify status, which shifts
                            // the server value 0..2 up to 1..3. For example server 1 becomes 2,
                            // and everything else is 0.
                            2 -> when (it.verifyStatus) {
                                0 -> 1
                                1 -> 2
                                2 -> 3
                                else -> 0
                            }

                            else -> 0
                        },
                    )
                } ?: emptyList())
            }
        }

        /*** 考试讲评 ***/
        val commonResult = ApiReportManager.tempExamList()
        // Running exams come first. A failed response adds nothing and processing moves on to the
        // historical list.
        if (commonResult.isSuccess()) {
            // Subjects are split on commas and re-joined with the default separator. Campus names
            // are joined only when at least one is non-blank; otherwise campus is empty.
            etResultList.addAll(commonResult.data?.filterNotNull()?.map {
                HomeCommentEntity(
                    label = "进行中",
                    mode = ExamModeDef.createMode(
                        it.mode == 1,
                        it.examType == 1,
                        it.mode == 1
                    ),
                    examID = it.id ?: -1, //本轮考试ID
                    statID = -1,
                    name = it.name ?: "-",
                    subject = "科目：" + (it.subjectStr?.split(",")?.joinToString() ?: ""),
                    grade = EnumUtil.getGradeName(it.level, it.year), //level & year
                    time = it.examDate ?: "-",
                    type = if (it.examType == 1) "联考" else EnumUtil.getExamType(it.type)?.label ?: "",
                    isStat = false,
                    campus = it.campusInfoV0s?.filterNotNull()?.filter { !it.campusName.isNullOrBlank() }
                        ?.joinToString("、") { it.campusName ?: "" }?.takeIf { it.isNotBlank() }
                        ?.let { "校区：${it}" } ?: ""
                )
            } ?: emptyList())
        }

        /*** 历史考试 ***/
        etResultList.addAll(
            ApiReportManager.reportExamList(page = 1, limit = 3).let {
                // Requests the first page of three historical exams. Its records are used whenever
                // present, and null records are skipped.
                it.data?.records?.filterNotNull()?.map {
                    // A positive ruleId together with scoreType 1 marks the exam as statistically
                    // scored; a null ruleId counts as not positive.
                    val isStatistic =
                        (it.ruleId?.compareTo(0) ?: -1) > 0 && it.scoreType == 1
                    HomeCommentEntity(
                        label = "已统计",
                        mode = ExamModeDef.createMode(
                            (it.ruleId?.compareTo(0) ?: -1) > 0,
                            it.examType == 1,
                            isStatistic
                        ),
                        examID = it.examId ?: -1, //往期考试ID
                        statID = it.id ?: -1,
                        name = it.name ?: "-",
                        subject = "科目：" + (it.subjectStr?.split(",")?.joinToString() ?: "-"),
                        grade = EnumUtil.getGradeName(it.level ?: -1, it.year ?: 0), //level & year
                        time = FormatUtil.timeStampToStamp(
                            it.examDate, "yyyy-MM-dd", "yyyy/MM/dd"
                        ),
                        type = if (it.examType == 1) "联考" else EnumUtil.getExamType(it.examExamType ?: -1)?.label
                            ?: "",
                        isStat = true,
                        campus = it.campusInfoV0s?.filterNotNull()?.filter { !it.campusName.isNullOrBlank() }
                            ?.joinToString("、") { it.campusName ?: "" }?.takeIf { it.isNotBlank() }
                            ?.let { "校区：${it}" } ?: ""
                    )
                } ?: emptyList()
            }
        )

        // The exam list and titles are cleared only here, after all requests, so the UI does not
        // sit empty while data is loading.
        commentTitleList.clear()
        commentExamList.clear()
        // A title is added only for a section with entries, so the title count is zero, one or
        // two, in the order homework then exam.
        if (hwResultList.isNotEmpty()) commentTitleList.add(
            FuncEntity(
                id = 1, name = "作业讲评"
            )
        )
        commentHomeworkList.addAll(hwResultList)
        if (etResultList.isNotEmpty()) commentTitleList.add(
            FuncEntity(
                id = 501, name = "考试讲评"
            )
        )
        // Running exams were added first, so they take the three slots ahead of history. For
        // example, two running and three historical exams show the two running plus one
        // historical.
        commentExamList.addAll(etResultList.take(3))

        // 选中项超出标题范围时回到第一项
        val selectedIndex = if (commentState.value.selectedIndex <= commentTitleList.lastIndex) {
            commentState.value.selectedIndex
        } else {
            0
        }
        // With no titles, lastIndex is -1, so the index resets to 0 and selectedFunc becomes null.
        commentState.value = commentState.value.copy(
            loadingState = LoadingState.IDLE,
            selectedIndex = selectedIndex,
            selectedFunc = commentTitleList.getOrNull(selectedIndex)
        )
    }


    internal suspend fun refreshQuality() {
        // Shows at most the first two quality tasks and marks SUCCESS whenever the request
        // returns, with an empty list when data is null.
        if (qualityState.value.loadingState == LoadingState.LOADING) return
        qualityState.value = qualityState.value.copy(
            loadingState = LoadingState.LOADING
        )
        val result = ApiQaManager.qualityTaskList()
        qualityState.value = qualityState.value.copy(
            loadingState = LoadingState.SUCCESS, qualityList = result.data?.take(2)?.map {
                // Server progress is a percentage scaled to a fraction, for example 75 gives 0.75.
                // A missing value gives 0, and missing counts are shown as "-".
                QualityTaskEntity(
                    id = it?.id ?: -1,
                    name = it?.name ?: "-",
                    year = it?.year ?: 0,
                    grade = EnumUtil.getGradeName(it?.level ?: -1, it?.year ?: 0),
                    stuCount = "参与学生：${it?.total ?: "-"}人",
                    date = "考评日期：${it?.evaluationDate ?: "-"}",
                    progress = "${it?.studentsMark ?: "-"}/${it?.students ?: "-"}",
                    progressRate = (it?.progress?.toFloat()
                        ?: 0.00f).div(100),
                    status = it?.status ?: 0,
                )
            } ?: emptyList()
        )
    }


    /** 我的 **/
    private fun refreshUserInfo() {
        // Reads only ProfileCache. Without a cached profile nothing changes, and all three states
        // keep their previous values.
        viewModelScope.launch {
            val userProfile = ProfileCache.userProfile ?: return@launch

            // Joins the labels of every level id on the profile, for example two levels become
            // "A、B".
            val levelAndYear =
                EnumUtil.getLevelByIDs(userProfile.levelId).joinToString("、") { it.label }
            // Role ids come as a comma-separated string. Each TchRole whose id, as text, appears
            // in it is selected, so "1,3" picks the roles with ids 1 and 3. A null string selects
            // none.
            val roleIds = userProfile.teacherRoleType?.split(",")
            userInfoState.value = userInfoState.value.copy(
                avatar = userProfile.avatar.orEmpty(),
                name = userProfile.name.orEmpty(),
                role = userProfile.teacherRole.orEmpty(),
                gradeClass = userProfile.gradeClass.orEmpty(),
                school = when (levelAndYear.isBlank()) {
                    // The school line is just the school name when no level labels exist;
                    // otherwise the labels are appended after a dot. A null school name yields an
                    // empty string.
                    true -> userProfile.schoolName
                    else -> "${userProfile.schoolName}.${levelAndYear}"
                }.orEmpty(),
                phone = userProfile.phone,
                wxOpenID = userProfile.wxOpenId,
                tchRoles = TchRole.entries.filter {
                    roleIds != null && roleIds.contains(it.id.toString())
                }
            )
            tchFunctionState.value = tchFunctionState.value.copy(
                tchAvatar = userProfile.avatar ?: ""
            )
            // The mine list is picked by client role, and only the BIND_WX entry gets a
            // description telling whether a WeChat open id is stored.
            mineFunctionState.value = mineFunctionState.value.copy(
                functions = (if (ClientUtil.isTeacher) HomeConfig.tchMineFunctions else HomeConfig.stuMineFunctions).map {
                    if (it.id == FuncDef.BIND_WX) it.copy(
                        desc = when (userProfile.wxOpenId.isNullOrBlank()) {
                            true -> "未绑定"
                            else -> "已绑定"
                        }
                    ) else it
                }
            )
        }
    }

    private fun bindWX() {
        viewModelScope.launch {
            // The guard reads logoutLoading while the update below writes loadingState.
            if (mineFunctionState.value.logoutLoading == LoadingState.LOADING) {
                return@launch
            }
            mineFunctionState.value = mineFunctionState.value.copy(
                loadingState = LoadingState.LOADING
            )
            try {
                // Suspends until the WeChat login callback resumes with an auth code. An exception
                // delivered through the continuation lands in the catch below.
                val code = requestLoginWxSDK()
                // The code is sent with a role prefix, so teacher and student bindings go to
                // separate social keys.
                val result = ApiAuthManager.bindSocial(
                    if (ClientUtil.isTeacher) "WX-TCH#${code}" else "WX-STU#$code"
                )
                // On success the returned binding is saved to the profile datastore and
                // refreshUserInfo is relaunched so the BIND_WX description updates.
                if (result.isSuccess()) {
                    getContext().editUserWechat(result.data)
                    refreshUserInfo() // 刷新一遍
                    sendSuccess("微信绑定成功")
                } else {
                    sendError(result.msg)
                }
            } catch (e: Exception) {
                sendError(e)
            }
            // Reached on both success and failure, so loadingState always returns to IDLE after an
            // attempt.
            mineFunctionState.value = mineFunctionState.value.copy(
                loadingState = LoadingState.IDLE
            )
        }
    }

    /**
     * Bridges the callback-based WechatLogin into a suspend call. The callback object receives the
     * continuation, and the coroutine stays suspended until that continuation is resumed or
     * cancelled.
     */
    private suspend fun requestLoginWxSDK(): String = suspendCancellableCoroutine<String> { cont ->
        if (ClientUtil.isDebug) Log.i("BindWX", "开始执行")
        WechatLogin.initLogin(getApplication())
        // The callback is registered before executeLogin starts the flow, so any result the login
        // delivers finds it in place.
        WechatLogin.setLoginCallback(HomeVMWxLoginCallback(WechatLogin, this, cont))
        WechatLogin.executeLogin(getApplication())
    }

    private suspend fun refreshNotice() {
        // A failed request changes nothing, and the flag stays unset so a later refresh can still
        // show the notice.
        val result = ApiAuthManager.getNotification()
        if (result.isSuccess()) {
            noticeState.value = noticeState.value.copy(
                isShow = !(result.data.isNullOrBlank()) && !LoginDef.isLoginNotificationShowed,
                content = result.data ?: ""
            )
            // Set after any successful fetch, even one with empty content. For example, if the
            // first fetch after login returns blank text, later non-empty notices stay hidden
            // while the flag remains set.
            LoginDef.isLoginNotificationShowed = true
        }
    }

    private fun logout() {
        // Logout steps: guard against repeats, mark logoutLoading, unregister push, delete the
        // stored account, start cleanup concurrently, clear login data, then navigate on the main
        // thread.
        viewModelScope.launch {
            if (mineFunctionState.value.logoutLoading == LoadingState.LOADING) {
                return@launch
            }
            mineFunctionState.value = mineFunctionState.value.copy(
                logoutLoading = LoadingState.LOADING
            )
            XGPushManager.unregisterPush(getApplication())
            deleteCurrentAccount(getApplication())
            // Cleanup runs as a child coroutine, so the logout and navigation steps below do not
            // wait for it to finish.
            launch {
                logoutCleanup()
            }
            getContext().logout()
            // Navigation is launched on Dispatchers.Main after getContext().logout() returns, so
            // it starts only once the stored login data has been cleared.
            launch(Dispatchers.Main) {
                logoutNavigate()
            }
        }
    }

    /**
     * Creates a fresh action object and invokes it through its invoke operator, suspending until
     * it finishes.
     */
    private suspend fun logoutCleanup() = HomeVMLogoutLogAction()()

    /**
     * Same pattern without suspension: a new exit action is built and invoked each time.
     */
    private fun logoutNavigate() = HomeVMLogoutExitAction()()

    /**
     * Turns per-subject score rates into a column-chart AAOptions. It returns null when the
     * request failed or returned no subjects, which clears the chart in stuScoreRateState.
     */
    private fun buildScoreRateChart(result: ExamSubjectScoreRateBean): AAOptions? {
        return if (result.isSuccess()) {
            // This early return exits the whole function, so an empty successful result yields
            // null rather than an empty chart.
            if (result.data.isNullOrEmpty()) return null
            val names = result.data?.map {
                it.subjectName ?: "--"
            } ?: emptyList()
            val data = result.data ?: emptyList()

            // Each bar's value is the rate times 100, rounded half-up to two places. For example
            // 0.8 becomes 80.0, and a null rate becomes 0. Data labels print the value with a
            // percent sign.
            AASeriesElement().dataLabels(
                AADataLabels().enabled(true).format("<b>{point.y}</b>%")
                    .style(AAStyle().fontSize(8).color("#a7a0a0"))
            ).data(data.mapIndexed { index, data ->
                AADataElement().y(
                    BigDecimal((data.scoreRate ?: 0.0) * 100.0).setScale(
                        2, RoundingMode.HALF_UP
                    ).toDouble().toFloat()
                ).color(
                    when (index % 2) {
                        // Bar colours alternate by position, so the first, third and fifth
                        // subjects share one colour and the others use the second.
                        0 -> "#00C695"
                        else -> "#F48A62"
                    }
                )
            }.toTypedArray<Any>()).let {
                // Animation, legend, chart-level data labels and tooltips are turned off, and
                // category names line up with bars by index because both come from the same list
                // order.
                AAChartModel().animationDuration(0).chartType(AAChartType.Column)
                    .legendEnabled(false).dataLabelsEnabled(false).tooltipEnabled(false)
                    .yAxisTitle("").categories(names.toTypedArray())
                    .series(arrayOf(it)).aa_toAAOptions()
            }
        } else {
            null
        }
    }

    /**
     * Fetches a career-planning URL for the current school and username. callback receives it only
     * when it is non-blank; otherwise a toast is shown.
     */
    fun jumpCareer(callback: (url: String) -> Unit) {
        // The check runs before launching, so a second tap while a request is loading is dropped
        // synchronously.
        if (internalState.value.loading == LoadingState.LOADING) return
        viewModelScope.launch {
            internalState.value = internalState.value.copy(
                loading = LoadingState.LOADING
            )
            val schoolID = ProfileCache.schoolID
            val username = ProfileCache.userProfile?.username
            // A missing school id or a blank username ends the attempt silently, after resetting
            // loading to IDLE so later taps work.
            if (schoolID == null) {
                internalState.value = internalState.value.copy(
                    loading = LoadingState.IDLE
                )
                return@launch
            }
            if (username.isNullOrBlank()) {
                internalState.value = internalState.value.copy(
                    loading = LoadingState.IDLE
                )
                return@launch
            }
            ApiQaManager.careerJump(
                schoolID = schoolID,
                account = username
            ).also {
                // Success with a blank URL and failure both show a toast. Failure uses the server
                // message when present and otherwise the fixed no-plan text.
                if (it.isSuccess()) {
                    if (it.data?.url.isNullOrBlank()) {
                        ToastCompose.showShort(getApplication(), "无可用规划")
                    } else {
                        callback(it.data?.url ?: "")
                    }
                } else {
                    ToastCompose.showShort(getApplication(), it.msg ?: "无可用规划")
                }
            }
            // Reached after every completed request, so loading goes back to IDLE once the
            // response has been handled.
            internalState.value = internalState.value.copy(
                loading = LoadingState.IDLE
            )
        }
    }
}
