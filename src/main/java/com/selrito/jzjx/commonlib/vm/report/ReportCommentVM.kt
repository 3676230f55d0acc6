/*
 * Drives a question-by-question commentary screen for a class score report. Intents sent to
 * dispatch update two state flows: uiState, which the UI observes, and the private uiData, which
 * holds request parameters and the raw per-question rows. Either init or initTemp must run first.
 * They build the coloured question-number strip from score rates, choose a starting question and
 * call refresh. Every later move (previous, next, a direct pick or a score-range filter) changes
 * uiData.quNumber and calls refresh again, while the answer-analysis and similar-question cards
 * load only when selectedInfo picks them. Each request helper caches responses in a HashMap and
 * turns exceptions into a bean carrying a user-facing msg.
 */
package com.selrito.jzjx.commonlib.vm.report

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.display
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.entity.QuEntity
import com.selrito.jzjx.commonlib.data.server.hwk.HwkQuDetailBean
import com.selrito.jzjx.commonlib.data.server.report.ReportCommentBean
import com.selrito.jzjx.commonlib.data.server.report.ReportSimilarQuBean
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateData
import com.selrito.jzjx.commonlib.data.server.report.ReportTempScoreRateBeanV2
import com.selrito.jzjx.commonlib.drive.report.ReportCommentIntent
import com.selrito.jzjx.commonlib.drive.report.ReportCommentQuNumberEntity
import com.selrito.jzjx.commonlib.drive.report.ReportCommentScoreRangeEntity
import com.selrito.jzjx.commonlib.drive.report.ReportCommentStatisticEntity
import com.selrito.jzjx.commonlib.drive.report.ReportCommentUiData
import com.selrito.jzjx.commonlib.drive.report.ReportCommentUiState
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager
import com.selrito.jzjx.commonlib.network.manager.ApiResourceManager
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.toPercent
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Extends ComposeViewModel, so its coroutines run in viewModelScope and are cancelled when the
 * ViewModel is cleared. All mutable state lives in the flows, caches and job field below.
 */
class ReportCommentVM(app: Application) : ComposeViewModel(app) {
    /**
     * Starts with five contiguous score-rate bands of width 0.2 covering [0, 1], with rangeID
     * equal to list position. init and initTemp place each question with a first-match search over
     * this list, so the bands must stay ordered and gap-free or that search throws
     * NoSuchElementException. selectedScoreRange toggles isSelected on these entries.
     */
    val uiState = MutableStateFlow(ReportCommentUiState(
        commentPageID = 4,
        scoreRangeList = listOf(
            ReportCommentScoreRangeEntity(
                rangeID = 0,
                min = 0.0,
                max = 0.2,
                color = Color(0xFFF75255)
            ),
            ReportCommentScoreRangeEntity(
                rangeID = 1,
                min = 0.2,
                max = 0.4,
                color = Color(0xFFF19C45)
            ),
            ReportCommentScoreRangeEntity(
                rangeID = 2,
                min = 0.4,
                max = 0.6,
                color = Color(0xFF846EF6)
            ),
            ReportCommentScoreRangeEntity(
                rangeID = 3,
                min = 0.6,
                max = 0.8,
                color = Color(0xFF3F87F4)
            ),
            ReportCommentScoreRangeEntity(
                rangeID = 4,
                min = 0.8,
                max = 1.0,
                color = Color(0xFF1BB66B)
            ),
        )
    )) //ui状态
    /**
     * Working data the UI never reads directly: the current question number, the IDs sent with
     * each request, originQuNumberList (the strip before any range filter) and sourceList (raw
     * rows that refresh and requestCommentDetail look up by questionOrder).
     */
    private val uiData = MutableStateFlow(ReportCommentUiData()) //数据
    /**
     * The key joins questionOrder and question type, e.g. "3_1". Any response returned by the API
     * is stored, but a stored entry is reused only while isSuccess is true, so a failed one is
     * requested again next time.
     */
    private val cacheDetail = hashMapOf<String, ReportCommentBean>() //缓存评语详情数据
    /**
     * Keyed by question number, not by quID, so an analysis loaded for a number is reused whenever
     * that number is current again.
     */
    private val cacheQuAnls = hashMapOf<String, HwkQuDetailBean>() //缓存答案分析数据
    /**
     * Keyed by question number alone; examPaperID is not part of the key.
     */
    private val cacheSimilar = hashMapOf<String, ReportSimilarQuBean>() //缓存同类题数据
    /**
     * Held so refresh can cancel a comment load that is still running before it starts a new one.
     * Without this, a slow older response could overwrite the state of a newer question.
     */
    private var refreshJob: Job? = null //当前评语加载任务

    /**
     *  意图
     *  有些意图会触发网络请求，有些网络不会
     *  观察{@link ReportCommentIntent}
     */
    fun dispatch(intent: ReportCommentIntent) {
        // An Init intent has to come first, because navigation and refresh read quNumberList and
        // sourceList, which only init and initTemp fill. The remaining intents either change
        // selection and trigger a load, or flip local UI flags without any request.
        when (intent) {
            is ReportCommentIntent.Init -> init(
                statID = intent.statID,
                examID = intent.examID,
                classNum = intent.classNum,
                subjectID = intent.subjectID,
                bean = intent.bean,
                defQuNum = intent.defQuNum
            )

            is ReportCommentIntent.InitTemp -> initTemp(
                examID = intent.examID,
                classNum = intent.classNum,
                subjectID = intent.subjectID,
                bean = intent.bean,
                defQuNum = intent.defQuNum
            )

            // Previous and Next do nothing at the ends of the current strip, which may already be
            // narrowed by the score-range filter.
            ReportCommentIntent.Previous -> previous()
            ReportCommentIntent.Next -> next()
            is ReportCommentIntent.SelectedQuNumber -> selectedQuNumber(intent.quNumber)
            is ReportCommentIntent.SelectedScoreRange -> selectedScoreRange(
                intent.rangeID
            )

            is ReportCommentIntent.SelectedInfo -> selectedInfo(intent.infoID)
            // Reloads the current question's comment. If a successful response is already cached
            // under that key, it is reused, so a network call happens only when no such entry
            // exists.
            ReportCommentIntent.Refresh -> refresh()
            // The three Expand intents only flip a flag. refresh sets all three back to false
            // whenever a new comment arrives, so each question opens collapsed.
            ReportCommentIntent.ExpandQu -> {
                uiState.value = uiState.value.copy(isExpandQu = !uiState.value.isExpandQu)
            }

            // Toggles the same-group (thread) section; this has no effect on loading.
            ReportCommentIntent.ExpandThread -> {
                uiState.value = uiState.value.copy(isExpandThread = !uiState.value.isExpandThread)
            }

            // Toggles the similar-question section; the intent name is used as declared.
            ReportCommentIntent.ExapndSimilar -> {
                uiState.value =
                    uiState.value.copy(isExpandSimilar = !uiState.value.isExpandSimilar)
            }

            is ReportCommentIntent.UpdateAnswerQuHeight -> {
                // A web view reports the rendered height of answer card number index. The index
                // must lie within answerList or the assignment throws IndexOutOfBoundsException.
                // The list is copied and reassigned so the flow receives a new value that differs
                // from the old one and emits it.
                val answerList = uiState.value.answerList.toMutableList()
                answerList[intent.index] =
                    answerList[intent.index].copy(webHeight = intent.height)
                uiState.value = uiState.value.copy(answerList = answerList)
            }

            is ReportCommentIntent.UpdateSimilarQuHeight -> {
                // Same height update as for answer cards, here for the similar-question cards; the
                // index must lie within similarQuList.
                val similarQuList = uiState.value.similarQuList.toMutableList()
                similarQuList[intent.index] =
                    similarQuList[intent.index].copy(webHeight = intent.height)
                uiState.value = uiState.value.copy(similarQuList = similarQuList)
            }
        }
    }

    /**
     *  初始化正式考试数据
     *  [statID]      统计id
     *  [examID]      考试id
     *  [classNum]    班号
     *  [subjectID]   科目id
     *  [bean]       题目得分率数据
     */
    private fun init(
        statID: Int,
        examID: Int,
        classNum: String,
        subjectID: Int,
        bean: ReportSubjectClsScoreRateBean,
        defQuNum: String?,
    ) {
        // Runs in a coroutine so the state writes happen in order before refresh is launched;
        // nothing in this block suspends.
        viewModelScope.launch {
            val scoreRangeList = uiState.value.scoreRangeList //范围
            //题号
            val quNumberList = bean.data?.filterNotNull()?.mapIndexed { index, data ->
                val entity = scoreRangeList.first {
                    // classScoreRate arrives as a percentage. For example, 45 becomes 0.45 and
                    // matches band 2, because 0.4 ≤ 0.45 < 0.6. A rate of 100 or more goes to the
                    // first band whose max reaches 1.0, which is band 4. A negative rate matches
                    // no band, and first throws.
                    val calRate = data.classScoreRate / 100
                    if (calRate >= 1) it.max >= 1.0 else (calRate >= it.min && calRate < it.max)
                }
                // With no defQuNum the first item is selected; otherwise every item whose
                // questionOrder equals defQuNum is selected. A defQuNum missing from the data
                // leaves nothing selected, while quNumber below still takes that value.
                ReportCommentQuNumberEntity(
                    quNumber = data.questionOrder,
                    color = entity.color,
                    rangeID = entity.rangeID,
                    isItemScore = data.type == 1,
                    isSelected = if (defQuNum.isNullOrBlank()) index == 0 else data.questionOrder == defQuNum
                )
            } ?: emptyList()
            //题号
            val quNumber =
                if (defQuNum.isNullOrBlank()) quNumberList.firstOrNull()?.quNumber.orEmpty() else defQuNum
            //passID
            val passID =
                bean.data?.firstOrNull { it?.questionOrder == defQuNum }?.examPaperId
                    ?: (bean.data?.firstOrNull()?.examPaperId ?: -1)
            //数据
            val data = bean.data?.filterNotNull() ?: emptyList()
            //是否有知识点
            val hasKnowledge = bean.data?.filterNotNull()?.firstOrNull()?.haveKnowledge == 1
            // examPaperID comes from the row matching defQuNum, else from the first row, else -1;
            // requestSimilarQu sends it later. hasKnowledge is read from the first non-null row
            // only.
            uiData.value = uiData.value.copy(
                statID = statID,
                examID = examID,
                examPaperID = passID,
                classNum = classNum,
                subjectID = subjectID,
                quNumber = quNumber,
                originQuNumberList = quNumberList,
                sourceList = data,
                hasKnowledge = hasKnowledge
            )
            // isStat = true makes requestCommentDetail call the statistics endpoint, which uses
            // statID and the class/school statistic IDs.
            uiState.value = uiState.value.copy(
                isStat = true,
                quNumberList = quNumberList,
                hasKnowledge = hasKnowledge
            )
            // refresh must come after the two writes above, because requestCommentDetail reads
            // quNumber and sourceList from uiData to build its request and cache key.
            refresh()
        }
    }

    /**
     *  初始化 临时版 数据
     *  [examID]      考试id
     *  [classNum]    班号
     *  [subjectID]   科目id
     *  [bean]       题目得分率数据
     */
    private fun initTemp(
        examID: Int,
        classNum: String,
        subjectID: Int,
        bean: ReportTempScoreRateBeanV2,
        defQuNum: String?,
    ) {
        // Same flow as init, for the temporary report, whose rows have nullable fields. Those
        // fields get defaults here and are turned into ReportSubjectClsScoreRateData, so every
        // later step treats both report kinds alike.
        viewModelScope.launch {
            val scoreRangeList = uiState.value.scoreRangeList //范围
            //题号
            val quNumberList = bean.data?.mapIndexed { index, data ->
                val calRate = (data?.classScoreRate ?: 0.0) / 100
                // A null row counts as rate 0, so it lands in band 0 and shows as "-". Unlike in
                // init, null rows stay in the strip, but filterNotNull drops them from sourceList
                // further down.
                val entity = scoreRangeList.first {
                    if (calRate >= 1) it.max >= 1.0 else (calRate >= it.min && calRate < it.max)
                }
                ReportCommentQuNumberEntity(
                    quNumber = data?.questionOrder ?: "-",
                    color = entity.color,
                    rangeID = entity.rangeID,
                    isItemScore = data?.type == 1,
                    isSelected = if (defQuNum.isNullOrBlank()) index == 0 else data?.questionOrder == defQuNum
                )
            } ?: emptyList()
            // Debug log of how many question numbers were built for the strip.
            LogUtil.i("CommentWTF", "qu -> ${quNumberList.size}")
            //题号
            val quNumber =
                if (defQuNum.isNullOrBlank()) quNumberList.firstOrNull()?.quNumber.orEmpty() else defQuNum
            //passID
            val passID =
                bean.data?.filterNotNull()?.firstOrNull { it.questionOrder == defQuNum }?.examPaperId
                    ?: (bean.data?.firstOrNull()?.examPaperId ?: -1)
            //数据
            val data = bean.data?.filterNotNull()?.map {
                // Missing fields get neutral defaults: 0.0 for rates and scores, -1 for IDs, "-"
                // for the order and an empty chapter list. On this path requestCommentDetail reads
                // sheetDetailId and markInfoPointId rather than the statistic class/school IDs.
                ReportSubjectClsScoreRateData(
                    avgScore = it.avgScore ?: 0.0,
                    bookChapters = emptyList(),
                    classScoreRate = it.classScoreRate ?: 0.0,
                    examPaperId = it.examPaperId ?: -1,
                    examQuestionIds = it.examQuestionOrderIds ?: "",
                    isObjective = it.isObjective ?: 0,
                    materialGroup = it.materialGroup,
                    markInfoPointId = it.markInfoPointId,
                    questionOrder = it.questionOrder ?: "-",
                    schoolScoreRate = it.schoolScoreRate ?: 0.0,
                    score = it.score ?: 0.0,
                    scoreRateContrast = it.scoreRateContrast ?: 0.0,
                    statClassId = it.statClassId ?: -1,
                    statSchoolId = it.statSchoolId ?: -1,
                    sheetDetailId = it.sheetDetailId ?: -1,
                    haveKnowledge = it.haveKnowledge ?: 0,
                    total = it.total ?: 0,
                    type = it.type
                )
            } ?: emptyList()
            //是否有知识点
            val hasKnowledge = bean.data?.firstOrNull()?.haveKnowledge == 1
            // Unlike init, this copy leaves statID at its previous value in uiData.
            uiData.value = uiData.value.copy(
                examID = examID,
                examPaperID = passID,
                classNum = classNum,
                subjectID = subjectID,
                quNumber = quNumber,
                originQuNumberList = quNumberList,
                sourceList = data,
                hasKnowledge = hasKnowledge
            )
            // isStat = false routes requestCommentDetail to tempQuAnalysisV2, which takes examID
            // instead of statID.
            uiState.value = uiState.value.copy(
                isStat = false,
                quNumberList = quNumberList,
                hasKnowledge = hasKnowledge
            )
            // As in init, the uiData write must come before refresh, which reads the chosen
            // quNumber and the rebuilt sourceList.
            refresh()
        }
    }

    /**
     *  上一个
     */
    private fun previous() {
        // Finds the current question by uiData.quNumber in the visible strip. An index of 0, or -1
        // when the number is not found, means there is no earlier question, so nothing changes.
        // Example: with strip [1, 2, 3] and current 2, the index is 1, item 1 becomes selected and
        // is loaded.
        viewModelScope.launch {
            val quNumberList = uiState.value.quNumberList
            val index = quNumberList.indexOfFirst { it.quNumber == uiData.value.quNumber }
            if (index > 0) {
                val tmpQuNumberList = uiState.value.quNumberList.toMutableList()
                // Only the two neighbours are touched. This keeps exactly one item selected,
                // provided only the current one was selected before.
                tmpQuNumberList[index] = tmpQuNumberList[index].copy(isSelected = false)
                tmpQuNumberList[index - 1] = tmpQuNumberList[index - 1].copy(isSelected = true)
                val quNumber = uiState.value.quNumberList[index - 1].quNumber
                uiState.value = uiState.value.copy(quNumberList = tmpQuNumberList)
                // quNumber must be set before refresh, which reads it to find the row, build the
                // request and form the cache key.
                uiData.value = uiData.value.copy(quNumber = quNumber)
                refresh()
            }
        }
    }

    /**
     *  下一个
     */
    private fun next() {
        // Mirrors previous, moving forward unless the current question is missing or last.
        // Example: with strip [1, 2, 3] and current 3, the index is 2, which equals lastIndex, so
        // nothing happens.
        viewModelScope.launch {
            val quNumberList = uiState.value.quNumberList
            val index = quNumberList.indexOfFirst { it.quNumber == uiData.value.quNumber }
            if (index >= 0 && index != uiState.value.quNumberList.lastIndex) {
                val tmpQuNumberList = uiState.value.quNumberList.toMutableList()
                tmpQuNumberList[index] = tmpQuNumberList[index].copy(isSelected = false)
                tmpQuNumberList[index + 1] = tmpQuNumberList[index + 1].copy(isSelected = true)
                val quNumber = uiState.value.quNumberList[index + 1].quNumber
                uiState.value = uiState.value.copy(quNumberList = tmpQuNumberList)
                uiData.value = uiData.value.copy(quNumber = quNumber)
                refresh()
            }
        }
    }

    /**
     *  选择指定题号
     *  [quNumber]  题号
     */
    private fun selectedQuNumber(quNumber: String) {
        // Selection is decided by equality in both the main strip and the same-group strip, so
        // both highlight the picked number. Unlike previous and next, this does not check that the
        // number exists. If sourceList has no row for it, requestCommentDetail catches the failed
        // lookup and returns an error bean.
        viewModelScope.launch {
            val tmpQuNumberList =
                uiState.value.quNumberList.map { it.copy(isSelected = quNumber == it.quNumber) }
            val tmpThreadQuNumberList =
                uiState.value.threadQuNumberList.map { it.copy(isSelected = quNumber == it.quNumber) }
            uiState.value = uiState.value.copy(
                quNumberList = tmpQuNumberList,
                threadQuNumberList = tmpThreadQuNumberList
            )
            uiData.value = uiData.value.copy(quNumber = quNumber)
            refresh()
        }
    }

    /**
     *  选择卡片
     *  [infoID]  类型ID
     *  2:答案分析   3:同类题
     */
    private fun selectedInfo(infoID: Int) {
        // The page ID is stored for any value, but only 2 (answer analysis) and 3 (similar
        // questions) start a load. Coming back to the same question hits their caches.
        uiState.value = uiState.value.copy(commentPageID = infoID)
        when (infoID) {
            2 -> refreshAnswerAnls()
            3 -> refreshSimilarQu()
        }
    }

    /**
     *  选择指定得分率区间
     *  [rangID]
     *  rangID=0 [0-20%)
     *  rangID=1 [20-40%)
     *  rangID=2 [40-60%)
     *  rangID=3 [60-80%)
     *  rangID=4 [80-100%]
     */
    private fun selectedScoreRange(rangID: Int) {
        // Toggles one band, then rebuilds the strip from originQuNumberList, keeping only
        // questions whose band is selected. Deselecting every band therefore empties the strip and
        // leads to the empty branch below.
        viewModelScope.launch {
            //标识选中得分率区间
            val scoreRangeList =
                uiState.value.scoreRangeList.toMutableList()
            // An unknown rangID leaves the bands unchanged, but the strip is still rebuilt from
            // the bands' current selection.
            val scoreRangeIndex = scoreRangeList.indexOfFirst { it.rangeID == rangID }
            if (scoreRangeIndex >= 0) {
                scoreRangeList[scoreRangeIndex] =
                    scoreRangeList[scoreRangeIndex].copy(isSelected = !scoreRangeList[scoreRangeIndex].isSelected)
            }
            // 过滤出选中的大小题
            val curQuNumber = uiState.value.quNumberList.firstOrNull { it.isSelected }?.quNumber
            // Both branches keep the questions whose rangeID belongs to a selected band, and they
            // agree because every rangeID was taken from this band list. removeIf needs API 24
            // (Build.VERSION_CODES.N), so older devices use filter. Example: with bands 0 and 4
            // selected, questions in bands 1 to 3 are dropped.
            val quNumberList: MutableList<ReportCommentQuNumberEntity> =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val tmpQuNumbers = uiData.value.originQuNumberList.map {
                        it.copy(isSelected = false)
                    }.toMutableList()
                    for (s in scoreRangeList) {
                        tmpQuNumbers.removeIf { !s.isSelected && it.rangeID == s.rangeID }
                    }
                    tmpQuNumbers.toMutableList()
                } else {
                    val tmpQuNumbers = uiData.value.originQuNumberList.map {
                        it.copy(isSelected = false)
                    }
                    tmpQuNumbers.filter { q ->
                        scoreRangeList.any { s -> s.isSelected && s.rangeID == q.rangeID }
                    }.toMutableList()
                }
            if (quNumberList.isNotEmpty()) {
                // Keeps the previously selected question if it survived the filter; otherwise the
                // first remaining question is selected. Only that second case needs a reload.
                val findQuNumberIndex = quNumberList.indexOfFirst { it.quNumber == curQuNumber }
                if (findQuNumberIndex >= 0) {
                    quNumberList[findQuNumberIndex] = quNumberList[findQuNumberIndex].copy(
                        isSelected = true
                    )
                } else {
                    quNumberList[0] = quNumberList[0].copy(
                        isSelected = true
                    )
                }
                // Exactly one item is selected at this point, so first always finds it.
                val selectedQuNumber = quNumberList.first { it.isSelected }.quNumber
                // first throws NoSuchElementException if no row in sourceList has this
                // questionOrder. One such case is a "-" placeholder from initTemp's null rows.
                val selectQu = uiData.value.sourceList.first {
                    it.questionOrder == selectedQuNumber
                }
                // Same-group strip: the visible questions that appear in the selected question's
                // materialGroup. A null materialGroup gives an empty strip.
                val threadQuList = quNumberList.filter { q ->
                    selectQu.materialGroup?.any {
                        it.questionOrder == q.quNumber
                    } == true
                }
                uiData.value = uiData.value.copy(
                    quNumber = selectedQuNumber
                )
                uiState.value = uiState.value.copy(
                    quNumberList = quNumberList,
                    scoreRangeList = scoreRangeList,
                    threadQuNumberList = threadQuList
                )
                // Reloads only when the selection moved to another question; if the current one
                // survived, the shown comment is still the right one.
                if (findQuNumberIndex < 0) refresh()
            } else {
                // With nothing left to show, the question number is cleared and the page shows the
                // empty state without sending a request.
                uiData.value = uiData.value.copy(quNumber = "")
                uiState.value = uiState.value.copy(
                    loadingState = LoadingState.Empty(),
                    quNumberList = quNumberList,
                    scoreRangeList = scoreRangeList,
                    threadQuNumberList = emptyList()
                )
            }
        }
    }

    /**
     *  刷新
     */
    private fun refresh() {
        // Cancelling first means the latest call wins. requestCommentDetail catches every
        // Exception, including the CancellationException thrown when a cancelled call is
        // interrupted, and returns an error bean. ensureActive then stops this cancelled job
        // before it writes that bean into the state.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            uiState.value = uiState.value.copy(loadingState = LoadingState.Loading())
            val bean = requestCommentDetail()
            ensureActive()
            // isSuccess decides between building the comment page and showing bean.msg as an
            // error. The error helpers below fill msg for that case.
            if (bean.isSuccess) {
                // A successful response without data shows the empty state, not an error.
                if (bean.data == null) {
                    uiState.value = uiState.value.copy(
                        loadingState = LoadingState.Empty()
                    )
                    return@launch
                }
                // The same lookup already ran inside requestCommentDetail, and it supplies
                // isObjective, materialGroup and bookChapters for the page below.
                val quData = uiData.value.sourceList.first {
                    it.questionOrder == uiData.value.quNumber
                }
                // display(2) and toPercent(need = false) format the class average and rate; the
                // school line below is built the same way.
                val classAvgTotal =
                    "班级均分/得分率：${bean.data?.classAvgScore?.display(2)}/${
                        bean.data?.classScoreRate?.toPercent(need = false)
                    }"
                val schoolAvgTotal = "年级均分/得分率：${bean.data?.schoolAvgScore?.display(2)}/${
                    bean.data?.schoolScoreRate?.toPercent(need = false)
                }"
                // 知识点
                val knowledgeList =
                    (bean.data?.knowledgeNames?.split("#")?.filterNot { it.isBlank() }
                        ?: emptyList())
                // 答题情况
                val answerList = mutableListOf<ReportCommentStatisticEntity>()
                // Builds one row per answer option. With item X and total 12, the title is "X：12人"
                // and desc is the formatted proportion. progress divides proportion by 100, so 35
                // becomes 0.35f, and the value is capped at 100f. An option is marked correct only
                // on objective questions, and only when its item equals rightAnswer.
                bean.data?.questionAnswerVOS?.forEach {
                    val total = "${it?.item ?: "-"}：${it?.total ?: "-"}人"
                    val percent = "${it?.proportion?.toPercent(need = false) ?: "--"}"
                    answerList.add(
                        ReportCommentStatisticEntity(
                            total = it?.total ?: 0,
                            vosItem = it?.item ?: "--",
                            title = total,
                            desc = percent,
                            progress = (((it?.proportion ?: 0.0) / 100.0).toFloat()).run {
                                if (this > 100.0f) 100.0f else this
                            },
                            isRightAnswer = it?.item == bean.data?.rightAnswer && quData.isObjective == 1
                        )
                    )
                }
                // 过滤同组大题
                val tmpThreadQuNumberList =
                    uiState.value.quNumberList.filter { q ->
                        uiState.value.scoreRangeList.any { s ->
                            quData.materialGroup?.any { it.questionOrder == q.quNumber } == true && s.rangeID == q.rangeID && s.isSelected
                        }
                    }.toMutableList()
                // The same-group strip keeps visible questions listed in materialGroup whose band
                // is selected. If that comes out empty, it falls back to the selected question
                // alone, so the strip is not empty while some question is selected.
                if (tmpThreadQuNumberList.isEmpty()) {
                    uiState.value.quNumberList.firstOrNull { it.isSelected }
                        ?.let { tmpThreadQuNumberList.add(it) }
                }
                // questionIds is comma-separated, and its first entry becomes quID for the
                // answer-analysis request. A non-numeric first entry is caught and gives -1; a
                // null questionIds gives null, which also becomes -1 below.
                val questionID = try {
                    bean.data?.questionIds?.split(",")?.first()?.toInt()
                } catch (e: Exception) {
                    -1
                }
                uiData.value = uiData.value.copy(quID = questionID ?: -1)
                //题目内容
                val content =
                    if (!bean.data?.content.isNullOrBlank() && !bean.data?.question.isNullOrBlank()) "${bean.data?.content}<br />${bean.data?.question}" else bean.data?.question
                // Logs the last 50 characters of the question HTML to show what was loaded.
                LogUtil.i("QuDivWTF", "request -> ${content?.takeLast(50)}")
                // When content and question are both non-blank, they are joined with <br /> into
                // quDiv; otherwise quDiv is question alone, or "" if that is null. commentPageID
                // returns to 4 and all expand flags close. The book name joins each chapter's
                // sections with "/", showing "无" for null chapters and "" for the empty list
                // initTemp sets.
                uiState.value = uiState.value.copy(
                    loadingState = LoadingState.Success(),
                    commentPageID = 4,
                    quDiv = content ?: "",
                    threadDiv = bean.data?.content ?: "",
                    isObjective = quData.isObjective == 1,
                    quTypeName = if (quData.isObjective == 1) "客观题" else "主观题",
                    isExpandQu = false,
                    isExpandThread = false,
                    isExpandSimilar = false,
                    bookName = quData.bookChapters?.joinToString(
                        separator = "/",
                        transform = { it.sections.joinToString("/") }) ?: "无",
                    rightAnswer = bean.data?.rightAnswer ?: "-",
                    classAvgRate = classAvgTotal,
                    gradeAvgRate = schoolAvgTotal,
                    knowledgeList = knowledgeList,
                    threadQuNumberList = tmpThreadQuNumberList,
                    statisticList = answerList,
                    detailBean = bean
                )
            } else {
                // Shows the message that requestCommentDetail placed in the failed bean.
                uiState.value = uiState.value.copy(
                    loadingState = LoadingState.Error(bean.msg)
                )
            }
        }
    }

    /**
     *  刷新答案分析
     */
    private fun refreshAnswerAnls() {
        // Loads the answer analysis for the quID set by the last successful refresh; requestQuAnls
        // caches the result by question number.
        viewModelScope.launch {
            uiState.value = uiState.value.copy(loadingState = LoadingState.Loading())
            val bean = requestQuAnls()
            if (bean.isSuccess) {
                // hasSimilar is true when the returned record's id differs from quID. In that case
                // the returned question text is shown first under 【同类题】.
                val hasSimilar = uiData.value.quID != bean.data.id
                val analistList = mutableListOf<QuEntity>()
                bean.data.let {
                    if (hasSimilar) {
                        // Sections are added in a fixed order, and blank fields are skipped, so
                        // the card lists only the parts the server filled.
                        if (!it.question.isNullOrBlank()) analistList.add(
                            QuEntity(
                                title = "【同类题】",
                                div = it.question ?: ""
                            )
                        )
                    }
                    if (!it.answer.isNullOrBlank()) analistList.add(
                        QuEntity(
                            title = "【答案】",
                            div = it.answer ?: ""
                        )
                    )
                    if (!it.analysis.isNullOrBlank()) analistList.add(
                        QuEntity(
                            title = "【解答】",
                            div = it.analysis ?: ""
                        )
                    )
                    if (!it.analyse.isNullOrBlank()) analistList.add(
                        QuEntity(
                            title = "【分析】",
                            div = it.analyse ?: ""
                        )
                    )
                    if (!it.ability.isNullOrBlank()) analistList.add(
                        QuEntity(
                            title = "【点评】",
                            div = it.ability ?: ""
                        )
                    )
                }
                uiState.value = uiState.value.copy(
                    loadingState = LoadingState.Success(),
                    isAnswerSimilar = hasSimilar,
                    answerList = analistList
                )
            } else {
                // A failed analysis load goes back to Idle rather than Error, so no error message
                // appears; refreshSimilarQu shows Error in the same case.
                uiState.value = uiState.value.copy(
                    loadingState = LoadingState.Idle()
                )
            }
        }
    }

    /**
     *  刷新同类题
     */
    private fun refreshSimilarQu() {
        // Uses only the first entry of the similar-question list. An empty list gives an empty
        // card, with the state still Success.
        viewModelScope.launch {
            uiState.value = uiState.value.copy(loadingState = LoadingState.Loading())
            val bean = requestSimilarQu()
            if (bean.isSuccess) {
                val similarList = mutableListOf<QuEntity>()
                bean.data.takeIf { it.isNotEmpty() }?.first()?.let {
                    // Same fixed section order as the analysis card, skipping blank fields.
                    if (!it.question.isNullOrBlank()) similarList.add(
                        QuEntity(
                            title = "【同类题】",
                            div = it.question
                        )
                    )
                    if (!it.answer.isNullOrBlank()) similarList.add(
                        QuEntity(
                            title = "【答案】",
                            div = it.answer
                        )
                    )
                    if (!it.analysis.isNullOrBlank()) similarList.add(
                        QuEntity(
                            title = "【解答】",
                            div = it.analysis
                        )
                    )
                    if (!it.analyse.isNullOrBlank()) similarList.add(
                        QuEntity(
                            title = "【分析】",
                            div = it.analyse
                        )
                    )
                    if (!it.ability.isNullOrBlank()) similarList.add(
                        QuEntity(
                            title = "【点评】",
                            div = it.ability
                        )
                    )
                }
                uiState.value = uiState.value.copy(
                    loadingState = LoadingState.Success(),
                    similarQuList = similarList
                )
            } else {
                // Shows the msg that requestSimilarQu filled in on failure.
                uiState.value = uiState.value.copy(loadingState = LoadingState.Error(bean.msg))
            }
        }
    }

    /**
     *  评语
     */
    private suspend fun requestCommentDetail(): ReportCommentBean {
        // The row lookup sits inside try, so a missing number raises NoSuchElementException. The
        // catch turns it into a RuntimeException with a server-data message.
        val quNumber = uiData.value.quNumber
        try {
            val quData = uiData.value.sourceList.first {
                it.questionOrder == uiData.value.quNumber
            }
            // Example key: number "5" with type 1 gives "5_1"; a null type gives "5_null".
            val key = "${quNumber}_${quData.type}"
            val cache = cacheDetail[key]
            if (cache != null && cache.isSuccess) return cacheDetail[key]!!
            // The formal report sends statistic IDs, with isObjective as quIndex. The temporary
            // report sends examID, the question number, sheetDetailId and markInfoPointId, using
            // -1 when those are missing. Both send type, or 0 when it is null.
            val bean = if (uiState.value.isStat) ApiReportManager.api.reportCommentDetail(
                statID = uiData.value.statID,
                classNum = uiData.value.classNum,
                subjectID = uiData.value.subjectID,
                quIndex = quData.isObjective,
                statClassID = quData.statClassId,
                statSchoolID = quData.statSchoolId,
                quType = quData.type ?: 0
            ) else ApiReportManager.tempQuAnalysisV2(
                examID = uiData.value.examID,
                classNum = uiData.value.classNum,
                quID = uiData.value.quNumber,
                subjectID = uiData.value.subjectID,
                quIndex = quData.sheetDetailId ?: -1,
                markID = quData.markInfoPointId ?: -1,
                quType = quData.type ?: 0
            )
            // Stored whatever isSuccess is; the hit check above returns it only when isSuccess is
            // true.
            cacheDetail[key] = bean
            return bean
        } catch (t: Exception) {
            //解析异常
            val throwable =
                if (t is NoSuchElementException) RuntimeException("服务器数据异常") else t
            var json = JSONObject(Gson().toJson(BaseData()))
            var bean: ReportCommentBean
            when (throwable) {
                is HttpException -> {  //Http状态码异常
                    Log.i("BeanError", "HttpException")
                    val errorString: String? = throwable.response()?.errorBody()?.string()
                    // Without an error body, a status message over 30 characters or one containing
                    // 503 becomes a generic text with the status code; otherwise the status
                    // message is used as is.
                    if (errorString.isNullOrBlank()) {
                        json.put(
                            "msg", when {
                                throwable.message().length > 30 -> "服务器错误，请稍后重试：" + throwable.code()
                                throwable.message().contains("503") -> "服务器错误，请稍后重试：" + throwable.code()
                                else -> throwable.message()
                            }
                        )
                        bean = Gson().fromJson(json.toString(), ReportCommentBean::class.java)
                    } else {
                        // With an error body, its msg is tidied the same way and the whole body is
                        // parsed into the bean. A non-JSON body, or one with no msg, throws inside
                        // and falls back to the default JSON.
                        try {
                            val resultJson = JSONObject(errorString)
                            resultJson.put(
                                "msg", when {
                                    resultJson.getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                    resultJson.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                    else -> resultJson.getString("msg")
                                }
                            )
                            bean = Gson().fromJson(resultJson.toString(), ReportCommentBean::class.java)
                        } catch (e: Exception) {
                            bean = Gson().fromJson(json.toString(), ReportCommentBean::class.java)
                        }
                    }
                    // If msg is still blank, status codes 401, 403 and 426 map to fixed texts; any
                    // other code shows the bean's code field.
                    if (bean.msg.isNullOrBlank()) bean.msg = when (throwable.code()) {
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试：" + bean.code
                    }
                }

                is SocketTimeoutException -> { //网络异常
                    // Timeouts, unknown hosts and refused connections each get a fixed network
                    // message.
                    Log.i("BeanError", "SocketTimeoutException")
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    bean = Gson().fromJson(json.toString(), ReportCommentBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    json.put("msg", "网络异常，请检查网络")
                    bean = Gson().fromJson(json.toString(), ReportCommentBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    json.put("msg", "服务器正在重启中")
                    bean = Gson().fromJson(json.toString(), ReportCommentBean::class.java)
                }

                else -> { //解析数据异常
                    // Any other exception, including the remapped missing-row error, gets one of
                    // three texts. A message under 30 characters is appended after a prefix, so
                    // the remapped one reads "数据错误，请稍后重试：服务器数据异常". A blank message, or one of 30
                    // or more characters, becomes a generic parse error, and one containing 503
                    // becomes a server error.
                    Log.i("BeanError", throwable.toString())
                    json.put(
                        "msg", when {
                            throwable.localizedMessage.isNullOrBlank() -> "数据解析异常"
                            throwable.localizedMessage?.contains("503") == true -> "服务器内部错误"
                            throwable.localizedMessage?.length!! < 30 -> "数据错误，请稍后重试：" + throwable.localizedMessage
                            else -> "数据解析异常"
                        }
                    )
                    bean = Gson().fromJson(json.toString(), ReportCommentBean::class.java)
                }
            }
            // Last fallback: no bean leaves this method with a blank msg, so the UI always has
            // text to show on error.
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            return bean
        }
    }

    /**
     *  答案分析
     */
    private suspend fun requestQuAnls(): HwkQuDetailBean {
        // The cache check runs before try, so a cached success returns without any request. The
        // cache key is the question number, while the request uses quID, which is -1 when refresh
        // could not parse questionIds.
        val quNumber = uiData.value.quNumber
        val quID = uiData.value.quID
        val cache = cacheQuAnls[quNumber]
        if (cache != null && cache.isSuccess) return cacheQuAnls[quNumber]!!
        try {
            val bean = ApiResourceManager.api.hwkQuDetailComment(quID)
            cacheQuAnls[quNumber] = bean
            return bean
        } catch (t: Exception) {
            //解析异常
            var json = JSONObject(Gson().toJson(BaseData()))
            var bean: HwkQuDetailBean
            when (t) {
                is HttpException -> {  //Http状态码异常
                    Log.i("BeanError", "HttpException")
                    val errorString: String? = t.response()?.errorBody()?.string()
                    if (errorString.isNullOrBlank()) {
                        json.put(
                            "msg", when {
                                t.message().length > 30 -> "服务器错误，请稍后重试：" + t.code()
                                t.message().contains("503") -> "服务器错误，请稍后重试：" + t.code()
                                else -> t.message()
                            }
                        )
                        bean = Gson().fromJson(json.toString(), HwkQuDetailBean::class.java)
                    } else {
                        try {
                            val resultJson = JSONObject(errorString)
                            resultJson.put(
                                "msg", when {
                                    resultJson.getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                    resultJson.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                    else -> resultJson.getString("msg")
                                }
                            )
                            bean = Gson().fromJson(resultJson.toString(), HwkQuDetailBean::class.java)
                        } catch (e: Exception) {
                            bean = Gson().fromJson(json.toString(), HwkQuDetailBean::class.java)
                        }
                    }
                    if (bean.msg.isNullOrBlank()) bean.msg = when (t.code()) {
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试：" + bean.code
                    }
                }

                is SocketTimeoutException -> { //网络异常
                    Log.i("BeanError", "SocketTimeoutException")
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    bean = Gson().fromJson(json.toString(), HwkQuDetailBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    json.put("msg", "网络异常，请检查网络")
                    bean = Gson().fromJson(json.toString(), HwkQuDetailBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    json.put("msg", "服务器正在重启中")
                    bean = Gson().fromJson(json.toString(), HwkQuDetailBean::class.java)
                }

                else -> { //解析数据异常
                    Log.i("BeanError", t.toString())
                    json.put(
                        "msg", when {
                            t.localizedMessage.isNullOrBlank() -> "数据解析异常"
                            t.localizedMessage?.contains("503") == true -> "服务器内部错误"
                            t.localizedMessage?.length!! < 30 -> "数据错误，请稍后重试：" + t.localizedMessage
                            else -> "数据解析异常"
                        }
                    )
                    bean = Gson().fromJson(json.toString(), HwkQuDetailBean::class.java)
                }
            }
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            return bean
        }
    }

    /**
     *  同类题
     */
    private suspend fun requestSimilarQu(): ReportSimilarQuBean {
        // Requests by the exam paper ID chosen in init or initTemp together with the current
        // question number. A cached success for that number returns without a request.
        val quNumber = uiData.value.quNumber
        val cache = cacheSimilar[quNumber]
        if (cache != null && cache.isSuccess) return cacheSimilar[quNumber]!!
        try {
            val bean =
                ApiResourceManager.api.similarQu(uiData.value.examPaperID, quNumber)
            cacheSimilar[quNumber] = bean
            return bean
        } catch (t: Exception) {
            //解析异常
            var json = JSONObject(Gson().toJson(BaseData()))
            var bean: ReportSimilarQuBean
            when (t) {
                is HttpException -> {  //Http状态码异常
                    Log.i("BeanError", "HttpException")
                    val errorString: String? = t.response()?.errorBody()?.string()
                    if (errorString.isNullOrBlank()) {
                        json.put(
                            "msg", when {
                                t.message().length > 30 -> "服务器错误，请稍后重试：" + t.code()
                                t.message().contains("503") -> "服务器错误，请稍后重试：" + t.code()
                                else -> t.message()
                            }
                        )
                        bean = Gson().fromJson(json.toString(), ReportSimilarQuBean::class.java)
                    } else {
                        try {
                            val resultJson = JSONObject(errorString)
                            resultJson.put(
                                "msg", when {
                                    resultJson.getString("msg").startsWith("503") -> "服务器重启中，请稍后重试"
                                    resultJson.getString("msg").length > 30 -> "服务器错误，请稍后重试"
                                    else -> resultJson.getString("msg")
                                }
                            )
                            bean = Gson().fromJson(resultJson.toString(), ReportSimilarQuBean::class.java)
                        } catch (e: Exception) {
                            bean = Gson().fromJson(json.toString(), ReportSimilarQuBean::class.java)
                        }
                    }
                    if (bean.msg.isNullOrBlank()) bean.msg = when (t.code()) {
                        401 -> "登录已过期，请重新登录"
                        403 -> "没有权限"
                        426 -> "用户名或密码错误"
                        else -> "服务器错误，请稍后重试：" + bean.code
                    }
                }

                is SocketTimeoutException -> { //网络异常
                    Log.i("BeanError", "SocketTimeoutException")
                    json.put("msg", "网络异常，请求发送失败或者请求超时")
                    bean = Gson().fromJson(json.toString(), ReportSimilarQuBean::class.java)
                }

                is UnknownHostException -> {
                    Log.i("BeanError", "UnknownHostException")
                    json.put("msg", "网络异常，请检查网络")
                    bean = Gson().fromJson(json.toString(), ReportSimilarQuBean::class.java)
                }

                is ConnectException -> {
                    Log.i("BeanError", "ConnectException")
                    json.put("msg", "服务器正在重启中")
                    bean = Gson().fromJson(json.toString(), ReportSimilarQuBean::class.java)
                }

                else -> { //解析数据异常
                    Log.i("BeanError", t.toString())
                    json.put(
                        "msg", when {
                            t.localizedMessage.isNullOrBlank() -> "数据解析异常"
                            t.localizedMessage?.contains("503") == true -> "服务器内部错误"
                            t.localizedMessage?.length!! < 30 -> "数据错误，请稍后重试：" + t.localizedMessage
                            else -> "数据解析异常"
                        }
                    )
                    bean = Gson().fromJson(json.toString(), ReportSimilarQuBean::class.java)
                }
            }
            if (bean.msg.isNullOrBlank()) {
                bean.msg = "数据错误：" + bean.code
            }
            return bean
        }
    }

}
