/*
 * Drives a composition grading screen: dispatch turns UI intents into updates of four state flows
 * and several snapshot-state lists. Loading a homework fetches the composition detail, then builds
 * the progress bar, weight list, feedback sentences, level table, an English-only grammar chart
 * and the editable rows, in that order. Edits change editScoreList or editLevelList and keep the
 * totals in editState in step. Submit validates them, sends the per-item values and, on success,
 * reloads everything. internalState.scoreMode picks the branch everywhere: 1 means per-item point
 * scores, any other value means per-item letter levels.
 */
package com.jalrenex.homework.vm

import androidx.compose.runtime.compositionLocalOf
import android.app.Application
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.google.gson.Gson
import com.jalrenex.homework.bean.CompositeDetailAnswerText
import com.jalrenex.homework.bean.CompositeDetailData
import com.jalrenex.homework.driver.CompositionIntent
import com.jalrenex.homework.driver.CompositionState
import com.jalrenex.homework.entity.composite.CompositeEditLevelEntity
import com.jalrenex.homework.entity.composite.CompositeEditScoreEntity
import com.jalrenex.homework.entity.composite.CompositeParams
import com.jalrenex.homework.entity.composite.SentenceCommentEntity
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.enums.Subject
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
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
 * Lets composables read this screen's view model; reading it where no value was provided fails
 * through error().
 */
val LocalCompositionDetailVM = compositionLocalOf<CompositionDetailVM> {
    error("No CompositionDetailVM")
}

class CompositionDetailVM(app: Application) : ComposeViewModel(app) {

    /**
     * Holds the identifiers and scoreMode set by InitExam or InitHomework; every request and every
     * mode branch reads them, so an Init intent has to come first.
     */
    val internalState = MutableStateFlow(CompositionState.InternalState())
    /**
     * Display data for the panel: loading flag, sheet url, score, level colour, progress,
     * comments, level table and chart.
     */
    val panelState = MutableStateFlow(CompositionState.PanelState())
    /**
     * Editor state: visibility, typed comment and total, the cap totalScore, the weighted
     * totalLevelScore and the submit loading flag.
     */
    val editState = MutableStateFlow(CompositionState.EditState())
    /**
     * Visibility of the weight list and the title-to-percent pairs built from the scoring
     * criteria.
     */
    val weightState = MutableStateFlow(CompositionState.WeightState())

    /**
     * Filled only by parseJson from the answer text; each entry pairs a sentence with its prefixed
     * comment.
     */
    val goodSentenceList = mutableStateListOf<SentenceCommentEntity>()
    val badSentenceList = mutableStateListOf<SentenceCommentEntity>()
    /**
     * Per-item rows in point mode: score is the editable text, totalScore the item's cap, and
     * titleID the key the item intents search by.
     */
    val editScoreList = mutableStateListOf<CompositeEditScoreEntity>()
    /**
     * Per-item rows in level mode, each with the chosen level and the item's weight used for the
     * weighted total.
     */
    val editLevelList = mutableStateListOf<CompositeEditLevelEntity>()
    /**
     * Fixed list of the five level labels A to E, held as observable state.
     */
    val originLevelList = mutableStateListOf("A", "B", "C", "D", "E")

    fun dispatch(intent: CompositionIntent) {
        when (intent) {
            is CompositionIntent.InitExam -> {
                // Exam mode always forces point scoring (scoreMode 1), whatever value was held
                // before.
                internalState.value = internalState.value.copy(
                    scoreMode = 1,
                    studentID = intent.studentID,
                    studentName = intent.studentName,
                    examID = intent.examID,
                    subjectID = intent.subjectID,
                    subjectName = intent.subjectName,
                    classNum = intent.classNum,
                    isTechClass = intent.isTechClass,
                )
                viewModelScope.launch {
                    refreshExamDetail()
                }
            }

            is CompositionIntent.InitHomework -> {
                // Homework mode keeps the caller's scoreMode, which decides how
                // refreshHomeworkDetail, parseLevelTable and parseEdit read the response.
                internalState.value = internalState.value.copy(
                    scoreMode = intent.scoreMode,
                    studentID = intent.studentID,
                    studentName = intent.studentName,
                    homeworkID = intent.homeworkID,
                    sheetDetailID = intent.sheetDetailID,
                    hwRecordID = intent.hwRecordID,
                )
                viewModelScope.launch {
                    refreshHomeworkDetail()
                }
            }

            is CompositionIntent.ShowWeight -> {
                weightState.value = weightState.value.copy(isShow = intent.isShow)
            }

            is CompositionIntent.ShowEdit -> {
                editState.value = editState.value.copy(isShow = intent.isShow)
            }

            is CompositionIntent.InputComment -> {
                editState.value = editState.value.copy(inputComment = intent.value)
            }

            is CompositionIntent.InputScore -> {
                // A keystroke is accepted if the new text is a valid score or is not longer than
                // the current text. Deletions therefore always go through: deleting "5" down to ""
                // is kept and then counts as 0.
                val available = isNumberAvailable(intent.value) || intent.value.length <= editState.value.inputScore.length
                if (!available) {
                    return
                }
                // 重新计算算法
                val inputScore = intent.value.toDoubleOrNull() ?: 0.0
                val totalScore = editState.value.totalScore
                // totalScore is the sum of item caps from parseEdit, so any value up to it can be
                // spread over the items.
                if (inputScore > totalScore) {
                    // 输入分数超过了总分，不允许输入
                    return
                }
                // Every item is reset before the new total is shared out, so the split depends
                // only on the new total and not on earlier edits to single items.
                for (i in editScoreList.indices) {
                    editScoreList[i] = editScoreList[i].copy(score = "0")
                }
                if (inputScore > 0) {
                    var remaining = inputScore
                    // More points than items: each pass gives at most one point to each item, in
                    // round-robin order, and skips items that are full. For example, three items
                    // capped at 10 with 7.5 points: passes give 1,1,1 and then 2,2,2 with 1.5
                    // left; the next pass gives 3 and then 2.5, so the items end at 3, 2.5 and 2.
                    if (inputScore > editScoreList.size) {
                        // 填满每一个分数来消耗掉剩余分数
                        var prevRemaining = 0.0
                        var count = 0
                        var times = 0
                        while (remaining > 0) {
                            val item = editScoreList[count]
                            val total = item.totalScore.toDoubleOrNull() ?: 0.0
                            val score = item.score.toDoubleOrNull() ?: 0.0
                            if (total != score) {
                                // 未达到最大分数，累加1分
                                val step = minOf(if (remaining < 1) remaining else 1.0, total - score)
                                // The step is limited by a half-point remainder and by the room
                                // left under the cap, so no item goes above its totalScore.
                                val plus = score + step
                                editScoreList[count] = editScoreList[count].copy(
                                    score = plus.scaleNumber()
                                )
                                // Only the points actually added are taken off, so remaining
                                // reaches 0 and the loop ends.
                                remaining -= step
                            }
                            if (ClientUtil.isDebug()) {
                                Log.i("CycleScore", "剩余：${editScoreList[count].score} => $remaining")
                            }
                            // Wraps back to the first item, so passes repeat until remaining
                            // reaches 0.
                            if (count == editScoreList.lastIndex) {
                                count = 0
                            } else {
                                count++
                            }
                            // 防错误死循环
                            if (prevRemaining == remaining) {
                                times++
                            } else {
                                times--
                            }
                            prevRemaining = remaining
                            // times goes up on each step that used no points, for example on a
                            // full item, and goes down otherwise. Ten net idle steps end the loop
                            // even if some points could not be placed.
                            if (times == 10) {
                                val error = editScoreList.joinToString { "${it.title}_${it.totalScore}_${it.score}_${remaining}" }
                                if (ClientUtil.isDebug()) {
                                    Log.i("ScoreError", error)
                                }
                                break
                            }
                        }
                    } else {
                        // 设置0.5 or 1
                        for (i in editScoreList.indices) {
                            // At most one point goes to each item. The first whole points become
                            // "1", a half-point remainder gives the next item "0.5", and the rest
                            // stay "0". For example, four items and 2.5 points give 1, 1, 0.5 and
                            // 0.
                            editScoreList[i] = editScoreList[i].copy(
                                score = if (remaining > 0) {
                                    if (remaining < 1) "0.5" else "1"
                                } else "0"
                            )
                            remaining -= 1
                        }
                    }
                } else {
                    // 清空分数
                    for (i in editScoreList.indices) {
                        editScoreList[i] = editScoreList[i].copy(score = "0")
                    }
                }
                // The raw text is stored instead of a formatted number, so the field shows exactly
                // what was typed.
                editState.value = editState.value.copy(inputScore = intent.value)
            }

            is CompositionIntent.InputTitleScore -> {
                // Uses the same acceptance rule as InputScore. An accepted value must also lie
                // between 0 and this item's cap; otherwise the edit is dropped without notice.
                if (isNumberAvailable(intent.value) || intent.value.length <= editState.value.inputScore.length) {
                    val targetScore = intent.value.toDoubleOrNull() ?: 0.0
                    val index = editScoreList.indexOfFirst { it.titleID == intent.titleID }
                    if (index >= 0) {
                        val totalScore = editScoreList[index].totalScore.toDoubleOrNull() ?: 0.0
                        if (totalScore >= targetScore && targetScore >= 0) {
                            editScoreList[index] = editScoreList[index].copy(
                                score = intent.value
                            )

                            // After any item change, the overall total is rebuilt as the sum of
                            // item scores, with text that does not parse counting as 0, so
                            // inputScore follows the items.
                            val sumScore = editScoreList.sumOf { it.score.toDoubleOrNull() ?: 0.0 }
                            editState.value = editState.value.copy(
                                inputScore = sumScore.scaleNumber()
                            )
                        }
                    }
                }
            }

            is CompositionIntent.ScorePlus -> {
                // A titleID that is not found gives -1, and the intent then does nothing.
                val index = editScoreList.indexOfFirst { it.titleID == intent.titleID }
                if (index >= 0) {
                    val totalScore = editScoreList[index].totalScore.toDoubleOrNull()
                    val scoreNew = (editScoreList[index].score.toDoubleOrNull() ?: 0.0) + 1
                    // A cap that is missing or does not parse counts as 0, so plus is refused for
                    // such items. For example, score 9 with cap 10 becomes 10, and a further plus
                    // is ignored.
                    if ((totalScore ?: 0.0) >= scoreNew && scoreNew >= 0) {
                        editScoreList[index] = editScoreList[index].copy(score = scoreNew.scaleNumber())
                        val sumScore = editScoreList.sumOf { it.score.toDoubleOrNull() ?: 0.0 }
                        editState.value = editState.value.copy(
                            inputScore = sumScore.scaleNumber()
                        )
                    }
                }
            }

            is CompositionIntent.ScoreMinus -> {
                val index = editScoreList.indexOfFirst { it.titleID == intent.titleID }
                if (index >= 0) {
                    val totalScore = editScoreList[index].totalScore.toDoubleOrNull()
                    val scoreNew = (editScoreList[index].score.toDoubleOrNull() ?: 0.0) - 1
                    // Going below 0 is refused, so an item at 0.5 stays at 0.5 instead of becoming
                    // -0.5.
                    if ((totalScore ?: 0.0) >= scoreNew && scoreNew >= 0) {
                        editScoreList[index] = editScoreList[index].copy(score = scoreNew.scaleNumber())
                        val sumScore = editScoreList.sumOf { it.score.toDoubleOrNull() ?: 0.0 }
                        editState.value = editState.value.copy(
                            inputScore = sumScore.scaleNumber()
                        )
                    }
                }
            }

            is CompositionIntent.LevelChange -> {
                // Sets the chosen level and its levelScore. If the titleID is not found this step
                // is skipped, but the total below is still recomputed.
                val index = editLevelList.indexOfFirst { it.titleID == intent.titleID }
                if (index >= 0) {
                    var data = editLevelList[index]
                    editLevelList[index] = data.copy(
                        level = intent.level,
                        levelScore = CompositeUtil.getLevelScore(intent.level)
                    )
                }

                // 计算总分
                var sumWeightDecimal = BigDecimal.ZERO
                // Each weight is turned into a BigDecimal from its decimal text, so 0.1 plus 0.2
                // sums to exactly 0.3 rather than a binary approximation.
                editLevelList.forEach {
                    sumWeightDecimal = sumWeightDecimal.add(BigDecimal(it.weight.toString()))
                }
                val weight = try {
                    // This normalises the weights to add up to 1. A weight sum of zero throws
                    // ArithmeticException and falls back to 0, which makes the total 0.
                    BigDecimal.ONE.divide(sumWeightDecimal, MathContext.DECIMAL128)
                } catch (e: Exception) {
                    if (ClientUtil.isDebug()) {
                        Log.i("ChangeLevel", "错误：$e")
                    }
                    BigDecimal.ZERO
                }
                // total = sum of (weight_i / sum of weights × level score_i). For example, weights
                // 0.2 and 0.6 sum to 0.8 and give factors 0.25 and 0.75, so the total is a quarter
                // of the first level's score plus three quarters of the second's.
                var sumPrice = BigDecimal.ZERO
                // 取得所有级别的明确分数
                editLevelList.forEach {
                    val levelPrice = BigDecimal(CompositeUtil.getLevelScore(it.level).toString());
                    val originRate = BigDecimal(it.weight.toString())
                    val calcRate = weight.multiply(originRate)
                    val scoreNew = calcRate.multiply(levelPrice)
                    sumPrice = sumPrice.add(scoreNew)
                }
                if (ClientUtil.isDebug()) {
                    Log.i("ChangeLevel", "原始：${sumPrice.toDouble()}")
                }
                // Only the shown weighted total changes here; submitEdit sends this value as the
                // overall level score.
                editState.value = editState.value.copy(
                    totalLevelScore = sumPrice.toDouble()
                )
            }

            is CompositionIntent.Submit -> {
                // A submit that arrives while loading is LOADING is ignored.
                if (editState.value.loading != LoadingState.LOADING) {
                    viewModelScope.launch {
                        submitEdit()
                    }
                }
            }
        }
    }

    /**
     * 刷新考试页面数据
     */
    private suspend fun refreshExamDetail() {
        // Exam mode makes no request: it turns loading on and straight back off, and clears the
        // sheet url.
        panelState.value = panelState.value.copy(
            loading = LoadingState.LOADING
        )
        panelState.value = panelState.value.copy(
            loading = LoadingState.IDLE,
            url = "",
        )
    }

    /**
     * 刷新作业页面数据
     */
    private suspend fun refreshHomeworkDetail() {
        panelState.value = panelState.value.copy(
            loading = LoadingState.LOADING
        )

        // Fields of the response are read with null-safe calls, so missing data gives empty text
        // or zero, or leaves the values from an earlier load.
        val bean = ApiHomeworkManager.compositionDetail(
            homeworkID = internalState.value.homeworkID,
            sheetDetailID = internalState.value.sheetDetailID,
            studentID = internalState.value.studentID,
            hwRecordID = internalState.value.hwRecordID,
        )

        // 总进度
        val progress = when (internalState.value.scoreMode) {
            // Point mode divides the sum of student item scores by the sum of item caps, rounded
            // half-up to two places; for example, 18 of 25 gives 0.72. When the caps add up to
            // zero, divide throws and the result is 0.
            1 -> {
                var studentScore = BigDecimal.ZERO
                var totalScore = BigDecimal.ZERO
                bean.data?.scoringCriteria?.filterNotNull()?.forEach {
                    studentScore = studentScore.add(BigDecimal((it.studentTitleScore ?: 0.0).toString()))
                    totalScore = totalScore.add(BigDecimal((it.score ?: 0.0).toString()))
                }
                try {
                    studentScore.divide(totalScore, 2, RoundingMode.HALF_UP).toFloat()
                } catch (e: Exception) {
                    0f
                }
            }
            else -> {
                // 等级分
                val rate = try {
                    // Level mode divides studentScore by 0.8 to two places and then keeps the
                    // result between 0.02 and 1. For example, 0.6 gives 0.75, 0.9 gives 1.125
                    // which becomes 1, and 0.05 gives 0.06 which becomes 0.02. A failed division
                    // also gives 0.02.
                    val ori = bean.data?.studentScore ?: 0.0
                    val scoreBig = BigDecimal(ori.toString())
                    scoreBig.divide(
                        BigDecimal(0.8.toString()),
                        2,
                        RoundingMode.HALF_UP
                    ).toFloat()
                } catch (e: Exception) {
                    0.02f
                }
                if (rate > 1f) 1f else if (rate < 0.1f) 0.02f else rate
            }
        }
        // A final clamp into 0..1 for the progress indicator, which also limits a point-mode ratio
        // above 1.
        val progressTag = if (progress > 1) 1f else if (progress < 0) 0f else progress

        // 等级分显示
        val levelToColor = CompositeUtil.getLevel(bean.data?.studentScore)
        // The first criterion's sheet url stands for the whole panel. studentScore sets the level
        // colour (the second element of getLevel's pair) and the score text, and right after this
        // it also seeds totalLevelScore.
        panelState.value = panelState.value.copy(
            url = bean.data?.scoringCriteria?.firstOrNull()?.homeworkSheetUrl ?: "",
            levelScore = bean.data?.studentScore,
            levelColor = levelToColor.second,
            score = bean.data?.studentScore?.scaleNumber(2),
            progress = progressTag,
        )

        // 等级总分
        editState.value = editState.value.copy(
            totalLevelScore = bean.data?.studentScore ?: 0.0
        )

        // 计算权重显示
        val weightData = bean.data?.scoringCriteria?.filterNotNull()?.map {
            // Each criterion becomes a pair of title and weight percent for the weight list; for
            // example, weight 0.25 becomes 25 before formatting. Missing parts show "-".
            val key = it.title ?: "-"
            val value = it.weight?.times(100)?.scaleNumber() ?: "-"
            key to value
        } ?: listOf()
        weightState.value = weightState.value.copy(weightList = weightData)

        // JSON内容解析
        parseJson(bean.data?.answerText)

        // 等级表
        parseLevelTable(bean.data)

        // 语法错误饼图
        if (HomeworkModuleRouter.compositeSubject == Subject.ENGLISH)
            // The grammar chart is built only when the routed subject is English; otherwise
            // analysisPlot keeps its earlier value.
            parsePlot(bean.data)

        // 编辑状态
        parseEdit(bean.data)

        // Loading is cleared only after every parse step has run, so the panel, table, chart and
        // editor are all filled before it goes IDLE.
        panelState.value = panelState.value.copy(
            loading = LoadingState.IDLE,
        )
    }

    /**
     * JSON内容
     */
    private fun parseJson(jsonStr: String?) {
        // Empty answer text returns before anything is changed, so sentence lists from an earlier
        // load stay as they were.
        if (jsonStr.isNullOrEmpty()) return
        try {
            // The lists are cleared only after parsing succeeds. Malformed JSON is caught below
            // and leaves the earlier lists and comments as they were.
            val bean = Gson().fromJson(jsonStr, CompositeDetailAnswerText::class.java)
            goodSentenceList.clear();
            goodSentenceList.addAll(bean.feedback_summary?.good_sentences?.filterNotNull()?.map {
                SentenceCommentEntity(
                    it.sentence ?: "",
                    "点评：${it.comment ?: ""}"
                )
            } ?: listOf())
            badSentenceList.clear();
            badSentenceList.addAll(bean.feedback_summary?.problem_sentences?.filterNotNull()?.map {
                SentenceCommentEntity(
                    it.sentence ?: "",
                    "点评：${it.issue ?: ""}\n建议：${it.suggestion ?: ""}"
                )
            } ?: listOf())
            // The general comment is shown on the panel and also seeds the editable comment, so
            // submitting without changes sends it back as it is.
            panelState.value = panelState.value.copy(
                generalComment = bean.feedback_summary?.general_comment,
                advantages = bean.feedback_summary?.advantages,
                disadvantages = bean.feedback_summary?.disadvantages,
            )

            editState.value = editState.value.copy(
                inputComment = bean.feedback_summary?.general_comment ?: ""
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 等级表
     */
    private fun parseLevelTable(data: CompositeDetailData?) {
        // 空等级表不显示
        if (data?.scoringCriteria.isNullOrEmpty()) return
        val rows = mutableListOf<RowCells>()
        // 等级表列宽权重
        val tableWeights = listOf(1f, 1f)
        // Two equal-width columns under a header row with the whiteF5 background. Point mode shows
        // each criterion with a score bar; any other mode shows it with a coloured level.
        if (internalState.value.scoreMode == 1) {
            rows.add(
                RowCells.fastRow {
                    setRowBackground(whiteF5)
                    add("评分标准")
                    add("得分")
                }
            )
            data?.scoringCriteria?.filterNotNull()?.forEach {
                rows.add(
                    RowCells.fastRow {
                        add(it.title)
                        addCompose {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(2.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The bar fills to the student score divided by the cap, with a
                                // null cap counted as 1.0 and a null student score as 0; for
                                // example, 6 of 8 fills 0.75.
                                LinearProgressIndicator(
                                    progress = {
                                        try {
                                            (((it.studentTitleScore ?: 0.0) / (it.score
                                                ?: 1.00)))
                                                .toFloat()
                                        } catch (e: Exception) {
                                            0f
                                        }
                                    },
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(8.dp),
                                    trackColor = whiteF5,
                                    strokeCap = StrokeCap.Round,
                                    drawStopIndicator = {},
                                )
                                Text(
                                    text = "${it.studentTitleScore?.scaleNumber() ?: "-"}/${it.score?.scaleNumber() ?: "-"}分",
                                    color = fontTitleColor,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    }
                )
            }
        } else {
            rows.add(
                RowCells.fastRow {
                    setRowBackground(whiteF5)
                    add("评分标准")
                    add("等级")
                }
            )
            data?.scoringCriteria?.filterNotNull()?.forEach {
                // The level label (first) and colour (second) come from each criterion's own score
                // rate, not from the overall score.
                val level = CompositeUtil.getLevel(it.studentScoreRate ?: 0.0)
                rows.add(
                    RowCells.fastRow {
                        add(it.title)
                        add(buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = level.second
                                )
                            ) {
                                append(level.first)
                            }
                        })
                    }
                )
            }
        }
        // Replaces any earlier table. With no criteria, the early return at the top keeps the
        // earlier table.
        panelState.value = panelState.value.copy(
            levelTable = TableEntityV2(
                rows = rows,
                config = TableConfig(
                    spans = tableWeights
                )
            )
        )
    }

    /**
     * 语法错误饼图
     */
    private fun parsePlot(data: CompositeDetailData?) {
        val jsonStr = data?.answerText
        if (jsonStr.isNullOrEmpty()) return
        // Slice colours cycle by index, so a sixth category uses the first colour again.
        val colors = listOf("#FF926E", "#70AAFF", "#63CA63", "#3CCAD5", "#F7BF61")
        try {
            // The answer text is parsed here on its own, apart from parseJson. Each non-null error
            // category becomes one slice sized by its error_count and labelled with its name.
            val bean = Gson().fromJson(jsonStr, CompositeDetailAnswerText::class.java)
            val plotDatas = mutableListOf<Any>()
            val cateList = mutableListOf<String>()
            bean.detailed_analysis?.grammar_and_vocabulary?.error_categories?.filterNotNull()
                ?.forEachIndexed { index, it ->
                    val cate = it.error_category ?: "-"
                    cateList.add(cate)
                    plotDatas.add(
                        AADataElement()
                            .y(it.error_count)
                            .name(cate)
                            .color(colors[index % colors.size])
                            // 避免重叠 折为两行
                            .dataLabels(
                                AADataLabels()
                                    .enabled(true)
                                    .distance(20)
                                    .style(
                                        AAStyle()
                                            .fontSize(10)
                                            .width(100)
                                            .textOverflow("none")
                                            .whiteSpace("normal")
                                            .textOutline("none")
                                    )
                            )
                    )
                }
            // With no categories the chart is set to null instead of an empty pie.
            if (plotDatas.isEmpty()) {
                panelState.value = panelState.value.copy(
                    analysisPlot = null
                )
            } else {
                val plotSeries = mutableListOf<AASeriesElement>()
                // One series whose innerSize of 75% inside a 90% pie draws it as a ring.
                plotSeries.add(
                    AASeriesElement()
                        .name("语法错误分析")
                        .data(plotDatas.toTypedArray())
                        .innerSize("75%")
                        .size("90%")
                )
                val model = AAChartModel()
                    .chartType(AAChartType.Pie)
                    .series(plotSeries.toTypedArray())
                    .yAxisTitle("")
                    .legendEnabled(false)
                    .categories(cateList.toTypedArray())
                if (ClientUtil.isDebug()) {
                    Log.i("plotDatas", "${plotDatas.isEmpty()} | ${plotSeries.isEmpty()}")
                }
                // The model is converted to AAOptions, which is the form the panel stores.
                panelState.value = panelState.value.copy(
                    analysisPlot = model.aa_toAAOptions()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 数据编辑
     */
    private fun parseEdit(data: CompositeDetailData?) {
        // A null response returns before anything is cleared, so the earlier edit rows stay.
        if (data == null) return
        editScoreList.clear()
        editLevelList.clear()
        // 分数模式
        if (internalState.value.scoreMode == 1) {
            // 编辑界面提交模式 批阅
            var sum = 0.0
            // A missing id becomes -1, a missing student score "0" and a missing cap "-". sum adds
            // every cap and becomes the limit that InputScore and submitEdit check against.
            data.scoringCriteria?.filterNotNull()?.forEach {
                sum += it.score ?: 0.0
                editScoreList.add(
                    CompositeEditScoreEntity(
                        it.titleId ?: -1,
                        it.title ?: "",
                        it.studentTitleScore?.scaleNumber() ?: "0",
                        it.score?.scaleNumber() ?: "-",
                    )
                )
            }
            // inputScore starts from the overall studentScore, or stays empty when that score is
            // missing.
            editState.value = editState.value.copy(
                inputScore = data.studentScore?.scaleNumber() ?: "",
                totalScore = sum
            )
        } else {
            // 等级模式
            data.scoringCriteria?.filterNotNull()?.forEach {
                // The starting level comes from each item's score rate through getLevel, the same
                // way the level table gets its level.
                editLevelList.add(
                    CompositeEditLevelEntity(
                        it.titleId ?: -1,
                        it.title ?: "",
                        CompositeUtil.getLevel(it.studentScoreRate ?: 0.0).first,
                        it.studentScoreRate ?: 0.0,
                        it.weight ?: 0.0,
                    )
                )
            }
        }
    }

    /**
     * 提交顺序
     * 点评 => 是否存在分项
     * 是 => totalScore OR levelScore
     * 否
     */
    private suspend fun submitEdit() {
        // Every early return below sets loading back to IDLE; otherwise dispatch would keep
        // ignoring Submit.
        editState.value = editState.value.copy(loading = LoadingState.LOADING)
        var totalScore: Number = 0.00
        val params = mutableListOf<CompositeParams>()
        // Point mode checks three things in order: the total parses, it is not above the sum of
        // caps, and every item parses. The first failed check shows a toast and stops.
        if (internalState.value.scoreMode == 1) {
            // 编辑界面提交模式 批阅
            // 输入为空
            if (editState.value.inputScore.toDoubleOrNull() == null) {
                ToastCompose.showShort(getApplication(), "总分不正确")
                editState.value = editState.value.copy(loading = LoadingState.IDLE)
                return
            }
            // 分数超出总分
            if ((editState.value.inputScore.toDoubleOrNull() ?: 0.0) > editState.value.totalScore) {
                ToastCompose.showShort(getApplication(), "总分超出范围")
                editState.value = editState.value.copy(loading = LoadingState.IDLE)
                return
            }
            // 子项分数输入有问题
            if (editScoreList.any { it.score.toDoubleOrNull() == null }) {
                ToastCompose.showShort(getApplication(), "分数格式不正确")
                editState.value = editState.value.copy(loading = LoadingState.IDLE)
                return
            }
            // 总分由子项目累加
            totalScore = editScoreList.sumOf { it.score.toDoubleOrNull() ?: 0.0 }
            // The total sent is the sum of the item scores, not the typed total; for example,
            // items 3, 2.5 and 2 send 7.5 whatever inputScore shows.
            params.addAll(
                editScoreList.map {
                    CompositeParams(it.score.toDouble(), it.title, it.titleID)
                }
            )
        } else {
            // 编辑界面提交模式 等级
            // 验证等级不为空
            if (editLevelList.any { it.level.isBlank() }) {
                // A blank level on any item stops the submit here.
                ToastCompose.showShort(getApplication(), "需要有选项")
                editState.value = editState.value.copy(loading = LoadingState.IDLE)
                return
            }
            // 计算总分
            var sumWeightDecimal = BigDecimal.ZERO
            editLevelList.forEach {
                sumWeightDecimal = sumWeightDecimal.add(BigDecimal(it.weight.toString()))
            }
            val weight = try {
                BigDecimal.ONE.divide(sumWeightDecimal, MathContext.DECIMAL128)
            } catch (e: Exception) {
                if (ClientUtil.isDebug()) {
                    Log.i("ChangeLevel", "错误：$e")
                }
                BigDecimal.ZERO
            }
            var sumPrice = BigDecimal.ZERO
            // 取得所有级别的明确分数
            editLevelList.forEach {
                val levelPrice = BigDecimal(CompositeUtil.getLevelScore(it.level).toString());
                val originRate = BigDecimal(it.weight.toString())
                val calcRate = weight.multiply(originRate)
                val scoreNew = calcRate.multiply(levelPrice)
                sumPrice = sumPrice.add(scoreNew)
            }
            // The total sent is totalLevelScore, as last set by LevelChange or loaded from the
            // server.
            totalScore = editState.value.totalLevelScore
            params.addAll(
                editLevelList.map {
                    // Each item sends the numeric score of its level, not the letter.
                    CompositeParams(CompositeUtil.getLevelScore(it.level), it.title, it.titleID)
                }
            )
        }
        // The general comment is sent in both modes, taken from the editor as it stands.
        val result = ApiHomeworkManager.compositionEdit(
            homeworkID = internalState.value.homeworkID,
            sheetDetailID = internalState.value.sheetDetailID,
            studentID = internalState.value.studentID,
            answerOrScore = totalScore,
            generalComment = editState.value.inputComment,
            hwRecordID = internalState.value.hwRecordID,
            answerList = params
        )

        // On failure the server message is shown in a toast, and the editor stays open with its
        // values.
        if (!result.isSuccess()) {
            ToastCompose.showShort(getApplication(), result.msg)
        } else {
            // On success the editor closes and the whole detail is reloaded, which rebuilds the
            // edit rows from the saved data. The submit loading flag stays on until that reload
            // ends.
            editState.value = editState.value.copy(isShow = false)
            // 刷新作文页面
            refreshHomeworkDetail()
        }
        editState.value = editState.value.copy(loading = LoadingState.IDLE)
    }

    /**
     * 是否为一个正确的数字
     *
     * 小数部分只允许 .5，0.3 这种视为不合法
     */
    private fun isNumberAvailable(value: String): Boolean {
        // 输入的数字是否合法
        val numberAvailable = value.toDoubleOrNull() != null
        // Worked cases: "3.5" passes, "3.2" and "3.55" fail, ".5" fails, and any text that does
        // not parse fails.
        if (!numberAvailable) return false
        // 第一个为 . 是不允许输入的
        if (value.startsWith(".")) return false
        // .小数点不可以有两个 (保证这里的数据一定可以转Double)
        val startIndex = value.count { it == '.' }
        if (startIndex > 1) return false
        // 只有一个.的情况
        if (startIndex == 1) {
            val split = value.split(".")
            // A trailing dot leaves an empty fraction part, which skips these checks, so "3." is
            // accepted while typing.
            if (split.size == 2 && split[1].isNotEmpty()) {
                // 小数点后面只允许1位
                if (split[1].length > 1) {
                    return false
                }
                // 只允许0.5 不允许其他小数位数
                if (split[1].first() != '5') {
                    return false
                }
            }
        }
        return true
    }
}
