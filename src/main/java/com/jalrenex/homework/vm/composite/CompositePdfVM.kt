/*
 * Holds the state for an essay grading report screen: it loads an exam or homework essay, fetches
 * a PDF report URL for preview or sharing, and runs an edit dialog where scores or levels and a
 * comment are changed and submitted. Every screen event enters through dispatch, which replaces a
 * slice in one of six MutableStateFlow holders by copy or mutates the snapshot lists, launching
 * coroutines in viewModelScope for network work. An init intent must fill internalState first,
 * because refreshParams, refreshInfo, the PDF requests and submitEdit all read their ids from it.
 * pdfParamLabels lists every report section for the subject, while pdfParams holds the sections
 * kept selected for download. After a successful submit, refreshInfo reloads the detail, rebuilds
 * the edit lists and requests a new PDF.
 */
package com.jalrenex.homework.vm.composite

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.homework.bean.CompositeDetailAnswerText
import com.jalrenex.homework.bean.CompositeDetailData
import com.jalrenex.homework.driver.composite.CompositePdfIntent
import com.jalrenex.homework.driver.composite.CompositePdfUiState
import com.jalrenex.homework.entity.composite.CompositeEditLevelEntity
import com.jalrenex.homework.entity.composite.CompositeEditScoreEntity
import com.jalrenex.homework.entity.composite.CompositeParams
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.enums.Subject
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.network.params.EditAnswerWholeCompositionAnswer
import com.jalrenex.lib.network.params.EditAnswerWholeItem
import com.jalrenex.lib.network.params.EditAnswerWholeParam
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 作文批改预览助理
 *
 */
class CompositePdfVM(app: Application) : ComposeViewModel(app) {
    //获取封装作文批改基本参数对象数据源实体类对象实例
    val internalState = MutableStateFlow(CompositePdfUiState.InternalState())

    //初始化页面上方拍摄信息数据
    val infoState = MutableStateFlow(CompositePdfUiState.InfoState())

    //初始化pdf预览数据
    val pdfState = MutableStateFlow(CompositePdfUiState.PdfState())

    //初始化编辑分数输入框打开时的数据
    val editState = MutableStateFlow(CompositePdfUiState.EditState())

    //初始化权重分数数据
    val weightState = MutableStateFlow(CompositePdfUiState.WeightState())

    //初始化下载报告数据
    val downloadState = MutableStateFlow(CompositePdfUiState.DownloadState())

    //初始化作文编辑总分数列表源数据
    val editScoreList = mutableStateListOf<CompositeEditScoreEntity>()

    //初始化作文编辑等级列表源数据
    val editLevelList = mutableStateListOf<CompositeEditLevelEntity>()

    //初始化原始的批阅等级列表数据源数据,修改等级时会用到
    val originLevelList = mutableStateListOf("A", "B", "C", "D", "E")

    //pdf参数
    val pdfParamLabels = mutableStateListOf<Pair<Int, String>>()

    //pdf参数
    val pdfParams = mutableStateListOf<Pair<Int, String>>()

    //当前页面的ui状态传递
    fun dispatch(intent: CompositePdfIntent) {
        // Exam entry: scoreMode is forced to 1 so the score shows as a number, and no detail
        // request is made; the displayed score comes straight from the intent. refreshParams runs
        // before requestExamPdf because the exam request builds its section ids from
        // pdfParamLabels.
        if (intent is CompositePdfIntent.InitExam) {
            //初始化教研/摸底批改页数据
            viewModelScope.launch {
                //初始化数据源，主要是给对象实体类赋值
                internalState.value = internalState.value.copy(
                    scoreMode = 1,
                    subjectID = intent.subjectID,
                    classNum = intent.classNum,
                    studentID = intent.studentID,
                    studentName = intent.studentName,
                    examID = intent.examID,
                    subjectName = intent.subjectName,
                    isTechClass = intent.isTechClass
                )

                //刷新参数
                refreshParams()

                // Loading is set only after refreshParams returns, so the preview's loading state
                // covers the PDF request and not the region style lookup inside refreshParams.
                pdfState.value = pdfState.value.copy(loading = LoadingState.LOADING)

                //更新最新的总得分数字符串到面板内展示
                val score = intent.score?.scaleNumber() ?: ""

                //修改批改后的总得分数据展示
                infoState.value = infoState.value.copy(scoreLevel = score)

                //获取作文的pdf地址
                val url = requestExamPdf(false)

                // A null or blank URL moves the preview to EMPTY instead of IDLE, and pdfUrl is
                // stored as an empty string in that case.
                pdfState.value =
                    pdfState.value.copy(loading = if (url.isNullOrBlank()) LoadingState.EMPTY else LoadingState.IDLE,
                        pdfUrl = url ?: "")
            }
        }

        //初始化作业/考试布置批改作业的viewModel
        else if (intent is CompositePdfIntent.InitHomework) {
            // Homework entry: refreshParams must finish before refreshInfo, because refreshInfo
            // ends in refreshPdf, whose preview request joins the ids of pdfParamLabels.
            viewModelScope.launch {
                //初始化数据源，主要是给对象实体类赋值
                internalState.value = internalState.value.copy(
                    isWhole = intent.isWhole,
                    scoreMode = intent.scoreMode,
                    homeworkID = intent.homeworkID,
                    subjectID = intent.subjectID,
                    hwRecordID = intent.hwRecordID,
                    hwRecordStudentID = intent.hwRecordStudentID,
                    classNum = intent.classNum,
                    sheetDetailID = intent.sheetDetailID,
                    studentID = intent.studentID,
                    studentName = intent.studentName,
                    regionStyle = intent.regionStyle
                )

                //刷新参数列表数据
                refreshParams()

                //刷新作文信息
                refreshInfo()
            }
        }

        //刷新预览
        else if (intent is CompositePdfIntent.RefreshPdf) {
            // Ignored while a preview request is in flight, so repeated taps cannot start
            // overlapping requests that race to set pdfUrl.
            if (pdfState.value.loading.isNotLoading()) {
                viewModelScope.launch {
                    // refreshPdf picks the endpoint by examID, so the same intent serves both exam
                    // and homework screens.
                    refreshPdf()
                }
            }
        }

        //选择参数
        else if (intent is CompositePdfIntent.SelectOption) {
            // The option is a Pair of section id and label; Pair compares by value, so tapping a
            // selected section removes it and tapping it again re-adds it at the end of the list.
            val item = intent.option
            if (pdfParams.contains(item)) {
                pdfParams -= item
            } else {
                pdfParams += item
            }
        }

        //下载pdf
        else if (intent is CompositePdfIntent.Download) {
            // Both the preview and any earlier download must be idle; otherwise the tap is dropped
            // without feedback.
            if (pdfState.value.loading.isNotLoading() && downloadState.value.loading.isNotLoading()) {
                viewModelScope.launch {
                    // Checked before any state change, so an empty selection only shows a toast
                    // and leaves downloadState untouched.
                    if (pdfParams.isEmpty()) {
                        ToastCompose.showErrorShort(getApplication(), "请至少选择一个选项")
                        // return@launch leaves only this coroutine; the download panel's isShow is
                        // not changed, so the panel stays open.
                        return@launch
                    }

                    //先传递分享面板下载按钮我已失效标志
                    downloadState.value =
                        downloadState.value.copy(loading = LoadingState.LOADING)

                    //下载新的pdf
                    val url =
                        if (internalState.value.examID > 0) requestExamPdf(true) else requestPdf(
                            true
                        )

                    // The URL in this text comes from a request with isDownload true, so it covers
                    // only the sections in pdfParams; the exam endpoint is used whenever examID is
                    // positive, matching refreshPdf.
                    val shareText = "${internalState.value.studentName}的批改报告" + "\n" +
                            "点击链接下载：$url"

                    //分享
                    intent.onShare(shareText)

                    //分享整个流程走完，下载按钮启用
                    downloadState.value = downloadState.value.copy(loading = LoadingState.IDLE)
                }
            }
        }

        //pdf渲染结束
        else if (intent is CompositePdfIntent.PdfRenderState) {
            //修改pdf渲染加载状态
            this.pdfState.value = pdfState.value.copy(renderLoading = intent.loading)
        }

        //修改pdf下载loading状态
        else if (intent is CompositePdfIntent.PdfDownloadState) {
            // renderLoading and downloadLoading are set only from intents sent by the UI,
            // separately from loading, which tracks the URL request made in this class.
            pdfState.value = pdfState.value.copy(downloadLoading = intent.loading)
        }

        //修改权重值展示面板
        else if (intent is CompositePdfIntent.ShowWeight) {
            weightState.value = weightState.value.copy(isShow = intent.isShow)
        }

        //修改编辑面板
        else if (intent is CompositePdfIntent.ShowEdit) {
            // Only the visibility flag changes; the edit lists and inputs keep whatever parseEdit
            // and earlier input left in them, so reopening the dialog shows unsaved edits.
            this.editState.value = editState.value.copy(isShow = intent.isShow)
        }

        //修改下载面板
        else if (intent is CompositePdfIntent.ShowDownload) {
            this.downloadState.value = downloadState.value.copy(isShow = intent.isShow)
        }

        //输入评语
        else if (intent is CompositePdfIntent.InputComment) {
            //最新的评语
            val comment = intent.value

            // Stored as typed; submitEdit sends this text, and parseJson overwrites it with the
            // comment from the detail response on each refreshInfo.
            this.editState.value = editState.value.copy(inputComment = comment)
        }

        //输入总分数
        else if (intent is CompositePdfIntent.InputScore) {

            //只能输入小数数字
            val isAvailable = intent.value.isNumberAvailable() ||
                    intent.value.length <= editState.value.inputScore.length

            // Input passes when it is a valid score string, or when it is no longer than the
            // current total text, which lets deletions through even when the shortened text is not
            // a number; clearing the field gives "", which parses to 0.0 below.
            if (isAvailable) {
                //最新的总分数字符串
                val newScore = intent.value.toDoubleOrNull() ?: 0.0

                // A total above editState.totalScore, the sum of item maxima built in parseEdit,
                // is rejected whole: neither the items nor inputScore change, so the field keeps
                // its previous text.
                if (!(newScore > editState.value.totalScore)) {
                    //重置所有单个选项的得分
                    for (i in editScoreList.indices) {
                        // Every item is zeroed first, so the split below depends only on the typed
                        // total and the item maxima, not on earlier per-item values.
                        editScoreList[i] = editScoreList[i].copy(score = "0")
                    }

                    // A positive total is spread across items round-robin, one point per visit,
                    // until the surplus is used up.
                    if (newScore > 0.0) {
                        //分数循环递增，进行分数累加，记录剩余分数
                        var surplus = newScore

                        //总分大于分数项数量，需要循环分配
                        if (surplus > editScoreList.size) {
                            //分数递减，如果某一项分数已达目标分数，需要从下一个开始
                            var lastCount = 0.0

                            //列表的索引项
                            var index = 0

                            //去重计数
                            var diffCount = 0

                            // Worked example: 7.5 over three items with maximum 5 each visits
                            // items 0, 1, 2, 0, 1, 2, 0, adding one point each (surplus falls from
                            // 6.5 to 0.5), then item 1 receives the remaining 0.5, giving 3, 2.5
                            // and 2. The loop ends once surplus is no longer positive.
                            while (surplus > 0.0) {
                                // index wraps to 0 after the last item, so items are revisited
                                // until they reach their maxima.
                                val scoreEntity = editScoreList[index]
                                // A missing or "-" maximum parses to 0.0, so such an item equals
                                // its zero score and is treated as already full.
                                val titleScore = scoreEntity.totalScore.toDoubleOrNull() ?: 0.0
                                val score = scoreEntity.score.toDoubleOrNull() ?: 0.0

                                //如果当前单项分数已经等于目标分数，不需要赋值
                                if (titleScore != score) {
                                    //如果分数剩余大于1分，每个选项分数+1分；如果剩余不足1分，剩余几分赋值给选项
                                    val finalScore =
                                        if (surplus < 1) (score + surplus).scaleNumber()
                                        else (score + 1).scaleNumber()

                                    //更新当前索引项的分数
                                    editScoreList[index] =
                                        editScoreList[index].copy(score = finalScore)
                                    // Only items below their maximum consume surplus; full items
                                    // are skipped and leave surplus unchanged, which is what the
                                    // counter below detects.
                                    surplus -= 1
                                }

                                //调试数据
                                if (ClientUtil.isDebug()) {
                                    Log.i(
                                        "CycleScore",
                                        "剩余：${editScoreList[index].score} => $surplus"
                                    )
                                }

                                //索引项为最后一个，重置为第0个，否则+1
                                index = if (index == editScoreList.lastIndex) 0 else ++index

                                //去重统计
                                if (lastCount == surplus) {
                                    // diffCount rises when a visit left surplus unchanged and
                                    // falls when it changed, so a run of visits over full items
                                    // drives it upward.
                                    diffCount += 1
                                } else {
                                    diffCount -= 1
                                }
                                // lastCount holds the surplus after the previous visit; it starts
                                // at 0.0, so the first visit of a positive surplus counts as a
                                // change.
                                lastCount = surplus

                                //剩余分数多次循环都没有变化时，记录日志并结束分配
                                if (diffCount == 10) {
                                    // Reaching 10 means surplus stopped moving while items kept
                                    // being visited, for example when every item is full but part
                                    // of the typed total is left; the loop then ends with the
                                    // split made so far instead of spinning.
                                    val errorTag = "ScoreError"

                                    //通过循环每个ScoreEntity对象，将其转换为一个字符串，并将这些字符串连接在一个新的字符串中
                                    val errorContent =
                                        editScoreList.joinToString(transform = { score -> "${score.title}_${score.totalScore}_${score.score}_${surplus}" })

                                    //调试日志
                                    if (ClientUtil.isDebug()) {
                                        Log.i(errorTag, errorContent)
                                    }
                                    // Breaking keeps the items as assigned so far; inputScore
                                    // below is still set to the typed text.
                                    break
                                }
                            }
                        }

                        //总分不大于分数项数量，每项最多1分，需要处理小数
                        else {
                            // With a total no larger than the item count, each item gets at most
                            // one point in list order: 2.5 over four items gives 1, 1, 0.5 and 0.
                            // Any leftover below one point, such as the 0.3 of 2.3, is written as
                            // 0.5.
                            for (i in editScoreList.indices) {
                                //不同的分数计算逻辑
                                val finalScore = if (surplus > 0.0) {
                                    if (surplus < 1) "0.5" else "1"
                                } else "0"

                                //更新当前索引项的分数
                                editScoreList[i] = editScoreList[i].copy(score = finalScore)
                                surplus -= 1
                            }
                        }
                    }

                    //总分为0时
                    else {
                        //重置所有单个选项的得分
                        for (i in editScoreList.indices) {
                            // A zero or negative total, including a cleared field that parsed to
                            // 0.0, leaves every item at "0".
                            editScoreList[i] = editScoreList[i].copy(score = "0")
                        }
                    }
                    //更新总分
                    editState.value = editState.value.copy(inputScore = intent.value)
                }
            }
        }

        //输入选项得分
        else if (intent is CompositePdfIntent.InputTitleScore) {
            // Same filter as the total field: a valid score string, or any text no longer than the
            // current inputScore.
            val isAvailable = intent.value.isNumberAvailable() ||
                    intent.value.length <= editState.value.inputScore.length
            if (isAvailable) {
                //获取文字转数值的分数
                val score = intent.value.toDoubleOrNull() ?: 0.0

                val titleID = intent.titleID

                // forEachIndexed cannot break; return@forEachIndexed only skips to the next
                // element, and the index < 0 guard keeps the first item whose titleID matches.
                // When nothing matches, index stays -1 and the input is ignored.
                var index = -1

                editScoreList.forEachIndexed { i, item ->
                    if (index < 0 && item.titleID == titleID) {
                        index = i
                        return@forEachIndexed
                    }
                }

                if (index >= 0) {
                    //得到选项分数数字字符串
                    val largestScore = editScoreList[index].totalScore.toDoubleOrNull()

                    // Entries above the item's maximum are dropped; a blank entry parses to 0.0
                    // here, passes, and is stored as typed.
                    if ((largestScore ?: 0.0) >= score) {
                        //分数有效时再更新选项分数数据
                        editScoreList[index] = editScoreList[index].copy(score = intent.value)

                        //合计所有的作文得分，更新总得分展示
                        var total = 0.0
                        // The total is recounted from all items instead of being adjusted by a
                        // difference, so unparseable item text counts as zero; submitEdit later
                        // rejects such text with a format toast.
                        editScoreList.forEach { item ->
                            val subScore = item.score.toDoubleOrNull()
                            total += subScore ?: 0.0
                        }
                        // Writing the sum into inputScore keeps the total field in step with the
                        // items; items 3, 2.5 and 2 give 7.5.
                        editState.value = editState.value.copy(inputScore = total.scaleNumber())
                    }
                }
            }
        }

        //增加分数
        else if (intent is CompositePdfIntent.ScorePlus) {
            //找到当前选项
            val titleID = intent.titleID

            var index = -1

            editScoreList.forEachIndexed { i, item ->
                if (index < 0 && item.titleID == titleID) {
                    index = i
                    return@forEachIndexed
                }
            }

            // Steps by exactly one point and is accepted only within 0 and the item's maximum: an
            // item at 4.5 of 5 cannot step up because 5.5 exceeds it, and a missing maximum counts
            // as 0.0, blocking any increase.
            if (index >= 0) {
                //最大得分数字
                val largestScore = editScoreList[index].totalScore.toDoubleOrNull()

                //当前的得分数字
                val currentScore = editScoreList[index].score.toDoubleOrNull()

                //+1到当前分数上
                val finalScore = (currentScore ?: 0.0) + 1

                if ((largestScore ?: 0.0) >= finalScore && finalScore >= 0) {
                    //分数有效时再更新选项分数数据
                    editScoreList[index] =
                        editScoreList[index].copy(score = finalScore.scaleNumber())

                    //合计所有的作文得分，更新总得分展示
                    var total = 0.0
                    // Same full recount as for typed item scores, so the total reflects every item
                    // after the step.
                    editScoreList.forEach { item ->
                        val subScore = item.score.toDoubleOrNull()
                        total += subScore ?: 0.0
                    }
                    editState.value = editState.value.copy(inputScore = total.scaleNumber())
                }
            }
        }

        //扣减分数
        else if (intent is CompositePdfIntent.ScoreMinus) {
            //找到当前选项
            val titleID = intent.titleID

            var index = -1

            editScoreList.forEachIndexed { i, item ->
                if (index < 0 && item.titleID == titleID) {
                    index = i
                    return@forEachIndexed
                }
            }

            if (index >= 0) {
                //最大的得分数字
                val largestScore = editScoreList[index].totalScore.toDoubleOrNull()

                //当前的得分数字
                val currentScore = editScoreList[index].score.toDoubleOrNull()

                //-1到当前分数上
                val finalScore = (currentScore ?: 0.0) - 1

                // An item at 0.5 cannot step down, since 0.5 - 1 is negative and fails the lower
                // bound; such a half point can only be changed by typing.
                if ((largestScore ?: 0.0) >= finalScore && finalScore >= 0) {
                    //分数有效时再更新选项分数数据
                    editScoreList[index] =
                        editScoreList[index].copy(score = finalScore.scaleNumber())

                    //合计所有的作文得分，更新总得分展示
                    var total = 0.0
                    editScoreList.forEach { item ->
                        val subScore = item.score.toDoubleOrNull()
                        total += subScore ?: 0.0
                    }
                    editState.value = editState.value.copy(inputScore = total.scaleNumber())
                }
            }
        }

        //修改选项等级
        else if (intent is CompositePdfIntent.LevelChange) {
            //找到当前选项
            val titleID = intent.titleID

            // Same first-match search as the score intents; an unknown titleID leaves the list
            // unchanged, but the weighted total below is still recomputed.
            var index = -1

            editLevelList.forEachIndexed { i, item ->
                if (index < 0 && item.titleID == titleID) {
                    index = i
                    return@forEachIndexed
                }
            }

            //索引有效
            if (index >= 0) {
                // levelScore is refreshed from CompositeUtil.getLevelScore so the stored entity
                // matches the chosen level; the total below reads the level again through
                // getLevelScore rather than this field.
                editLevelList[index] = editLevelList[index].copy(
                    level = intent.level, levelScore = CompositeUtil.getLevelScore(intent.level)
                )
            }

            //计算出总权重值
            var totalWeight = BigDecimal.ZERO
            // Weights pass through their string form into BigDecimal, so a Double such as 0.1
            // becomes exactly 0.1 instead of its binary expansion.
            editLevelList.forEach {
                val badWeight = BigDecimal(it.weight.toString())
                totalWeight += badWeight
            }

            //计算旧权重占比的占比
            val oldRate = try {
                //1/总权重值
                BigDecimal.ONE.divide(totalWeight, MathContext.DECIMAL128)
            } catch (e: Exception) {
                // DECIMAL128 lets a quotient such as 1/3 round to 34 digits instead of throwing
                // for a non-terminating result; the catch covers a zero total weight, including an
                // empty list, and a zero rate then makes the whole total 0.
                if (ClientUtil.isDebug()) {
                    Log.i("ChangeLevel", "错误：$e")
                }
                BigDecimal.ZERO
            }

            //计算出新的历史平均值
            var newHistory = BigDecimal.ZERO
            // The result is the weighted mean of level scores, the sum of weight / totalWeight ×
            // levelScore: with weights 2 and 3 and level scores of 90 and 80, the rates are 0.4
            // and 0.6 and the total is 36 + 48 = 84.
            editLevelList.forEach {
                //当前等级的实际分数
                val levelScore = BigDecimal((CompositeUtil.getLevelScore(it.level)).toString())

                //当前项的权重值
                val weight = BigDecimal(it.weight.toString())

                //历史权重的实际占比
                val weightRate = oldRate.multiply(weight)

                //历史平均分时
                val singleScore = weightRate.multiply(levelScore)

                //总得分
                newHistory += singleScore
            }

            // Only totalLevelScore changes here; inputScore is untouched in level mode, and
            // submitEdit recomputes the same value instead of reading this field.
            if (ClientUtil.isDebug()) {
                val tag = "ChangeLevel"
                Log.i(tag, "原始：${newHistory.toDouble()}")
            }

            //总分等级分数
            this.editState.value =
                editState.value.copy(totalLevelScore = newHistory.toDouble())
        }

        //编辑弹窗确定提交
        else if (intent is CompositePdfIntent.Submit) {
            // A submission in progress blocks new ones; loading stays LOADING through the
            // refreshInfo that follows a success, so the dialog cannot submit again until that
            // reload ends.
            if (editState.value.loading != LoadingState.LOADING) {
                viewModelScope.launch {
                    // onFinish is passed through and runs only after a successful request.
                    submitEdit(intent.onFinish)
                }
            }
        }
    }

    //刷新参数
    private suspend fun refreshParams() {
        //初始化语文作文的模式
        var regionStyle = 1
        // regionStyle stays 1 for every non-Chinese subject. For Chinese homework it comes from
        // the intent; for Chinese exams it is fetched per exam, with 1 when the response has no
        // entry.
        if (internalState.value.subjectID == Subject.CHINESE.id) {
            regionStyle = if (internalState.value.examID <= 0) internalState.value.regionStyle
            else {
                //获取版本信息
                ApiHomeworkManager.examCompositeRegionStyle(internalState.value.examID)
                    .data?.firstOrNull()?.regionalStyle ?: 1
            }
        }

        // Labels are rebuilt from scratch on each call, so a second init does not append
        // duplicates.
        pdfParamLabels.clear()

        // English gets eight sections, Chinese style 3 gets seven with id 7 for the original
        // image, and other Chinese styles get six; the numeric ids are what the PDF requests send.
        if (internalState.value.subjectID == Subject.ENGLISH.id) {
            pdfParamLabels += listOf(
                1 to "作文要求", 2 to "作答原图", 3 to "作文得分", 4 to "批改结果",
                5 to "更多表达", 6 to "逻辑衔接提升", 7 to "个性化范文", 8 to "典型范文"
            )
        } else {
            if (regionStyle == 3) {
                pdfParamLabels += listOf(
                    1 to "作文题目要求", 2 to "原文结构分析",
                    3 to "原文精准批注赏析", 4 to "作文评分与维度分析", 5 to "原文润色升格",
                    6 to "同主题典型范文", 7 to "作答原图"
                )
            } else {
                pdfParamLabels += listOf(
                    1 to "作文要求", 2 to "原文结构分析", 3 to "学生原文",
                    4 to "作文得分", 5 to "原文升格", 6 to "典型范文"
                )
            }
        }

        // Every section starts selected except, for style 3, the original-image section with id 7,
        // which must be ticked to appear in a download.
        pdfParams.clear()

        //修订版时需要剔除作答原图
        if (regionStyle == 3) {
            // A copy is filtered, so pdfParamLabels keeps id 7 and the preview request, which uses
            // the full label list, still includes it.
            val labels = pdfParamLabels.toMutableList()
            labels.removeIf { it.first == 7 }
            pdfParams += labels
        }
        //老版
        else {
            pdfParams += pdfParamLabels
        }
    }

    //刷新信息
    private suspend fun refreshInfo() {
        // Called on homework init and after each successful submit; it relies on the ids in
        // internalState and on the labels built by refreshParams.
        infoState.value = infoState.value.copy(loading = LoadingState.LOADING)

        //获取作文信息
        val detailResult = ApiHomeworkManager.compositionDetail(
            internalState.value.homeworkID, internalState.value.sheetDetailID,
            internalState.value.studentID, internalState.value.hwRecordID
        )

        // Score mode shows the student score rounded to two decimals; other modes show the first
        // element of the pair CompositeUtil.getLevel returns for that score.
        if (internalState.value.scoreMode == 1) {
            //得到四舍五入到小数点后2位的批改后的总分数字符串
            val totalScoreString = detailResult.data?.studentScore?.scaleNumber(2) ?: ""

            infoState.value = infoState.value.copy(scoreLevel = totalScoreString)
        } else {
            infoState.value =
                infoState.value.copy(scoreLevel = CompositeUtil.getLevel(detailResult.data?.studentScore).first)
        }

        //解析answerText,获取作文评语
        parseJson(detailResult.data?.answerText)

        //解析编辑数据源
        parseEdit(detailResult.data)

        //获取要展示的左侧图片地址
        val imageUrl = detailResult.data?.scoringCriteria?.firstOrNull()?.homeworkSheetUrl ?: ""

        //结束加载并更新图片地址
        infoState.value =
            infoState.value.copy(loading = LoadingState.IDLE, homeworkUrl = imageUrl)

        // The PDF is refreshed only when the detail request succeeded; on failure the info loading
        // still ends and the previous preview stays.
        if (detailResult.isSuccess) {
            refreshPdf()
        }
    }

    //解析作文评语
    private fun parseJson(json: String?) {
        // Blank text keeps whatever comment editState already holds.
        if (json.isNullOrBlank()) return

        // Malformed JSON is swallowed and leaves the current comment; a missing feedback_summary
        // or general_comment yields an empty comment.
        try {
            val answerText = Gson().fromJson(json, CompositeDetailAnswerText::class.java)
            val comment = answerText.feedback_summary?.general_comment ?: ""

            //修改作文评语
            editState.value = editState.value.copy(inputComment = comment)
        } catch (_: Exception) {
        }
    }

    //格式化编辑作文选项实体类数据源
    private fun parseEdit(data: CompositeDetailData?) {
        // A null detail returns before clearing, so the previous lists and totals survive a failed
        // request.
        if (data == null) return

        // Both lists are cleared but only one is refilled, so the other mode's list is empty after
        // a reload. In level mode each entity's level is derived from studentScoreRate, and that
        // raw rate is stored as levelScore until a LevelChange replaces it with getLevelScore.
        editScoreList.clear()
        editLevelList.clear()

        //分数模式时
        if (internalState.value.scoreMode == 1) {
            //作文总分数
            var newTotalScore = 0.0
            // totalScore is the sum of item maxima, the upper bound that both the total field and
            // submitEdit check; items with no maximum add 0.
            data.scoringCriteria?.filterNotNull()?.forEach {
                newTotalScore += it.score ?: 0.0
            }

            //作文选项分数
            val newScoreList = mutableListOf<CompositeEditScoreEntity>()

            // Missing values get fallbacks: titleID -1, empty title, score "0" and maximum "-";
            // the "-" fails to parse in the edit intents and counts as 0.0 there.
            data.scoringCriteria?.filterNotNull()?.forEach {
                //选项的得分数字
                val score = it.studentTitleScore?.scaleNumber() ?: "0"

                //选项ID
                val titleID = it.titleId ?: -1

                //选项标题
                val title = it.title ?: ""

                //选项满分
                val maxScore = it.score?.scaleNumber() ?: "-"

                //生成弹窗对应的总得分数据
                newScoreList += CompositeEditScoreEntity(titleID, title, score, maxScore)
            }

            //初始化构建总得分数字
            val totalScore = data.studentScore?.scaleNumber() ?: ""

            //输入总分展示
            editState.value = editState.value.copy(inputScore = totalScore, totalScore = newTotalScore)

            //编辑总分选项数据生成
            editScoreList += newScoreList
        } else {
            //作文选项等级列表
            val newLevelList = mutableListOf<CompositeEditLevelEntity>()

            //作文选项等级
            data.scoringCriteria?.filterNotNull()?.forEach {
                //选项标题
                val title = it.title ?: ""

                //选项ID
                val titleID = it.titleId ?: -1

                //分数等级
                val level = CompositeUtil.getLevel(it.studentScoreRate ?: 0.0).first

                //等级对应的分数
                val levelScore = it.studentScoreRate ?: 0.0

                //等级对应权重值
                val weight = it.weight ?: 0.0

                //填充数据
                newLevelList += CompositeEditLevelEntity(
                    titleID, title, level, levelScore, weight
                )
            }

            //编辑总得分选项数据生成
            editLevelList += newLevelList
        }
    }

    //刷新pdf
    private suspend fun refreshPdf() {
        //开启加载
        pdfState.value = pdfState.value.copy(loading = LoadingState.LOADING)

        // Preview requests always send the full label list; the exam endpoint is chosen by a
        // positive examID.
        val url = if (internalState.value.examID > 0) requestExamPdf(false) else requestPdf(false)

        //pdf刷新为自定义组件
        pdfState.value = pdfState.value.copy(
            loading = if (url.isNullOrBlank()) LoadingState.EMPTY
            else LoadingState.IDLE, pdfUrl = url ?: ""
        )
    }

    //请求新的pdf数据
    private suspend fun requestPdf(isDownload: Boolean): String? {
        val homeworkID = internalState.value.homeworkID
        val classNum = internalState.value.classNum
        // Preview (isDownload false) sends every label id, such as "1,2,3,4,5,6"; a download sends
        // only the ticked ids in pdfParams, in the order they were selected.
        val ids = (if (isDownload) pdfParams else pdfParamLabels).joinToString(",") {
            it.first.toString()
        }
        val studentID = internalState.value.studentID
        val hwRecordID = internalState.value.hwRecordID
        val pdfResult = ApiHomeworkManager.compositePdf(
            homeworkID, classNum, ids, studentID, hwRecordID
        )

        // The current time is appended as a query string, giving a fresh URL string per fetch, so
        // the preview state changes even when the server returns the same address. Null data or
        // pdfUrl returns null, which callers turn into an empty URL.
        return pdfResult.data?.pdfUrl?.let { "$it?${System.currentTimeMillis()}" }
    }

    //请求新的教研的pdf数据
    private suspend fun requestExamPdf(isDownload: Boolean): String? {
        val examID = internalState.value.examID
        val studentID = internalState.value.studentID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        val subjectName = internalState.value.subjectName
        val isTechClass = internalState.value.isTechClass
        // Same id selection rule as requestPdf: all labels for preview, only ticked sections for
        // download.
        val ids = (if (isDownload) pdfParams else pdfParamLabels).joinToString(",") {
            it.first.toString()
        }

        val pdfResult = ApiHomeworkManager.examCompositePdf(
            examID, studentID, classNum, subjectID, subjectName, isTechClass, ids
        )

        return pdfResult.data?.pdfUrl?.let { "$it?${System.currentTimeMillis()}" }
    }

    /**
     * 编辑批改弹窗的确认提交事件
     */
    private suspend fun submitEdit(onFinish: () -> Unit) {
        // Loading is set first, so the Submit intent is blocked while validation and the request
        // run; every early return below resets it to IDLE.
        editState.value = editState.value.copy(loading = LoadingState.LOADING)

        //最终学生得分数组
        val answerList = mutableListOf<CompositeParams>()

        //得分分数
        var finalScore = 0.0

        //如果是分数模式
        if (internalState.value.scoreMode == 1) {
            //把当前输入总分字符串,转为实际分数
            val newScore = editState.value.inputScore.toDoubleOrNull()

            // The total text must parse and must not exceed totalScore, the sum of item maxima
            // from parseEdit.
            if (newScore == null) {
                ToastCompose.showShort(getApplication(), "总分不正确")
                editState.value = editState.value.copy(loading = LoadingState.IDLE)
                return
            }

            //当前输入分数
            val currentTotalScore = editState.value.inputScore.toDoubleOrNull() ?: 0.0

            //判断如果输入总分超出实际范围，做提醒
            if (currentTotalScore > editState.value.totalScore) {
                ToastCompose.showShort(getApplication(), "总分超出范围")
                editState.value = editState.value.copy(loading = LoadingState.IDLE)
                return
            }

            //循环计算所有选项的输入是否符合要求
            for (i in editScoreList.indices) {
                val score = editScoreList[i].score.toDoubleOrNull()
                if (score == null) {
                    ToastCompose.showShort(getApplication(), "分数格式不正确")
                    editState.value = editState.value.copy(loading = LoadingState.IDLE)
                    return
                }
            }

            //循环求和
            editScoreList.forEach {
                // The submitted score is the sum of the item scores rather than the typed total
                // text.
                val score = it.score.toDoubleOrNull()
                finalScore += score ?: 0.0
            }

            //把选项的数据转化成请求实体类型
            editScoreList.forEach {
                val param = CompositeParams(
                    it.score.toDouble(), it.title, it.titleID
                )
                answerList += param
            }
        }

        //等级模式
        else {
            // Every item must have a level; a blank one stops the submission with a toast.
            for (i in editLevelList.indices) {
                if (editLevelList[i].level.isBlank()) {
                    ToastCompose.showShort(getApplication(), "需要有选项")
                    editState.value = editState.value.copy(loading = LoadingState.IDLE)
                    return
                }
            }
            //得分分数
            var sumValue = BigDecimal.ZERO
            // Same weighted mean as LevelChange, with the same zero fallback when the weights sum
            // to zero.
            editLevelList.forEach {
                val badWeight = BigDecimal(it.weight.toString())
                sumValue += badWeight
            }

            //计算旧权重占比的占比
            val oldRate = try {
                //1/总权重值
                BigDecimal.ONE.divide(sumValue, MathContext.DECIMAL128)
            } catch (e: Exception) {
                if (ClientUtil.isDebug()) {
                    Log.i("ChangeLevel", "错误：$e")
                }
                BigDecimal.ZERO
            }

            //计算出新的历史平均值
            var newHistory = BigDecimal.ZERO
            // The level total submitted is worked out here from the current levels.
            editLevelList.forEach {
                //当前等级的实际分数
                val levelScore = BigDecimal((CompositeUtil.getLevelScore(it.level)).toString())

                //当前项的权重值
                val weight = BigDecimal(it.weight.toString())

                //历史权重的实际占比
                val weightRate = oldRate.multiply(weight)

                //历史平均分时
                val singleScore = weightRate.multiply(levelScore)

                //总得分
                newHistory += singleScore
            }

            //提交的总分取当前等级计算好的总分
            finalScore = newHistory.toDouble()

            //把选项的数据转化成请求实体类型
            editLevelList.forEach {
                // In level mode each item sends its level's score from
                // CompositeUtil.getLevelScore, not the stored levelScore.
                val param = CompositeParams(
                    CompositeUtil.getLevelScore(it.level), it.title, it.titleID
                )
                answerList += param
            }
        }

        // isWhole picks the endpoint: a per-cell edit taking the comment and item list directly,
        // or a whole-answer edit that wraps the same total, comment and items into one
        // EditAnswerWholeParam.
        val baseData = if (!internalState.value.isWhole) {
            //请求单个编辑单元格的数据
            ApiHomeworkManager.compositionEdit(
                internalState.value.homeworkID,
                internalState.value.sheetDetailID,
                internalState.value.studentID,
                finalScore,
                editState.value.inputComment,
                internalState.value.hwRecordID,
                answerList
            )
        } else {
            //请求整体批改的数据
            //组装的总分字符串
            val gradeText = finalScore.toString()

            //组装的作文选项分数数据源
            val compositionScores = mutableListOf<EditAnswerWholeItem>()
            // Items are reduced to score and titleId pairs; titles are not sent on this path.
            answerList.forEach {
                val score = EditAnswerWholeItem(it.answerOrScore.toDouble(), it.titleId)
                compositionScores += score
            }

            //组装的编辑后的作文选项数据
            val compositionAnswer =
                EditAnswerWholeCompositionAnswer(finalScore, editState.value.inputComment,
                    compositionScores)

            //组装参数
            val params = listOf(
                EditAnswerWholeParam(
                    gradeText, compositionAnswer, internalState.value.homeworkID,
                    internalState.value.hwRecordStudentID, 6, internalState.value.sheetDetailID
                )
            )

            //上传数据
            ApiLibHomeworkImpl.editAnswerWhole(params)
        }

        //判断修改是否有效,失败有弹窗报错
        if (!baseData.isSuccess) {
            // A failed response shows the server message and keeps the dialog open with the
            // current edits.
            ToastCompose.showShort(getApplication(), baseData.msg)
        }

        //成功再刷新整个作文报表网页数据
        else {
            // onFinish runs before the dialog is hidden and refreshInfo reloads; the reload
            // replaces the edit lists, score and comment with what the detail request returns.
            onFinish()
            //修改弹窗隐藏
            editState.value = editState.value.copy(isShow = false)
            //手动刷新
            refreshInfo()
        }

        //修改loading状态
        editState.value = editState.value.copy(loading = LoadingState.IDLE)
    }

    //校验输入的文本为数字或小数点
    private fun String.isNumberAvailable(): Boolean {
        //如果字符串不可转化为数字，非法
        if (toDoubleOrNull() == null) {
            // Examples: "12" and "12.5" pass, "12.3" and "12.55" fail the decimal rule, ".5" fails
            // on the leading dot, and "12." passes because an empty fraction is allowed while
            // typing.
            return false
        }

        //如果起始字符是.，非法
        if (this.startsWith(".")) {
            return false
        }

        //小数点只能有一个，其余情况非法
        var dotCount = 0
        this.forEach {
            if (it == '.') {
                dotCount += 1
            }
        }
        if (dotCount > 1) {
            return false
        }

        //小数点最多一位小数，只能是数字5，允许输入
        if (dotCount == 1) {
            // Splitting on the single dot gives two parts; the part after it may be empty or the
            // single digit 5, so only whole and half points can be typed.
            val signs = this.split(".")
            if (signs.size == 2) {
                val endSign = signs[1]
                if (endSign.isNotEmpty()) {
                    if (endSign.length > 1) {
                        return false
                    }

                    if (endSign.first() != '5') {
                        return false
                    }
                }
            }
        }

        return true
    }
}
