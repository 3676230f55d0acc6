package com.jalrenex.report.vm.comment

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.jalrenex.lib.bean.homework.CompositeAnswerStatisticData
import com.jalrenex.lib.entity.QuestionDivEntity
import com.jalrenex.lib.network.manager.ApiLibHomeworkImpl
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.driver.comment.CommentDetailUiState
import com.jalrenex.report.ui.MultiProgressSegment
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow

class CommentDetailVM : ComposeViewModel() {
    private val internalState = MutableStateFlow(CommentDetailUiState.InternalState())
    private val questionState = MutableStateFlow(CommentDetailUiState.QuestionState())


    private val answerAnalysisState = MutableStateFlow(CommentDetailUiState.AnswerAnalysisState())
    private val similarQuestionState = MutableStateFlow(CommentDetailUiState.SimilarQuestionState())

    // 多色进度条数据
    private val levelProgressMap = mutableStateMapOf<String, List<MultiProgressSegment>>()

    //相似题
    val similarQuestionList = mutableStateListOf<QuestionDivEntity>()


    /**
     * Null data gives null options and builds no chart. An empty or missing criteria list gives
     * two empty series.
     */
    private fun parseRadarPlot(data: CompositeAnswerStatisticData?): AAOptions? {
        if (data == null) return null
        val gradeDataList = arrayListOf<Any>()
        val classDataList = arrayListOf<Any>()
        val gradeDataList1 = arrayListOf<Any>()
        val classDataList1 = arrayListOf<String>()
        val list = data.scoringCriteria?.filterNotNull()
        list?.forEach {
            // Rates are fractions scaled to percent with two decimals, so 0.8567 becomes 85.67.
            // Going through toString and BigDecimal keeps binary float noise out of the rounding.
            val gradeScoreRateValue = it.classScoreRate?.let { rate ->
                BigDecimal(rate.toString())
                    .multiply(BigDecimal(100))
                    .setScale(2, RoundingMode.HALF_UP)
                    .toDouble()
            }
            val classScoreRateValue = it.gradeScoreRate?.let { rate ->
                BigDecimal(rate.toString())
                    .multiply(BigDecimal(100))
                    .setScale(2, RoundingMode.HALF_UP)
                    .toDouble()
            }

            // Every criterion adds exactly one point to each series and one category at the same
            // index, so the axes stay aligned. A null rate still takes its slot as a null point,
            // and connectNulls below joins the line across it.
            gradeDataList.add(AADataElement().y(gradeScoreRateValue))
            classDataList.add(AADataElement().y(classScoreRateValue))

            classDataList1.add(it.title ?: "-")
        }
        gradeDataList1.add(
            AASeriesElement()
                .name("班级均分")
                .color("#5B8FF9")
                .data(gradeDataList.toTypedArray())
        )
        gradeDataList1.add(
            AASeriesElement()
                .name("年级均分")
                .color("#FF4646")
                .data(classDataList.toTypedArray())
        )



        // yAxisMax(100) matches the percent scale above. The chart keeps its top at 100 whatever
        // the data holds.
        val aaChartModel = AAChartModel()
            .chartType(AAChartType.Area)    // 设置为面积图
            .markerSymbolStyle(AAChartSymbolStyleType.InnerBlank)// 折线连接点样式为内部空白
            .markerRadius(3f)   // 设置连接点大小
            .markerSymbol(AAChartSymbolType.Circle)
            .xAxisGridLineWidth(1f)
            .polar(true) // 雷达图化
            .yAxisTitle("")
            .yAxisMax(100)

            .categories(classDataList1.toTypedArray()) //坐标轴标签内容
            .series(gradeDataList1.toTypedArray())
            .tooltipValueSuffix("%")
        // parse to options
        val aaChartAAOptions = aaChartModel.aa_toAAOptions()
        //y轴网格线改为多边形
        aaChartAAOptions.yAxis?.gridLineInterpolation("polygon")?.tickInterval(10)

        //去除坐标内边框 隐藏线
        aaChartAAOptions.xAxis?.lineWidth(0f)

        //设置线链接null值不断开
        aaChartAAOptions.plotOptions?.series?.connectNulls(true)
        aaChartAAOptions.xAxis?.tickmarkPlacement("on")
        //去除省略号展示
        aaChartAAOptions.xAxis?.labels(
            AALabels().style(
                AAStyle().
                fontSize(8).
                textOverflow("none") .
                whiteSpace("normal") .
                textOutline("none")
            )
        )


        return aaChartAAOptions
    }

    /**
     * 构建多色进度条数据（按题型，百分比）
     */
    private fun parseMultiProgress(data: CompositeAnswerStatisticData?) {
        if (data == null) return
        
        // 清空之前的数据
        levelProgressMap.clear()
        
        // The map is cleared before this point. Null data returns before the clear and keeps the
        // old segments, but a missing criteria list leaves the map empty.
        val oldList = data.scoringCriteria?.filterNotNull() ?: return
        oldList.forEach { criteria ->
            if (criteria.studentCompositionMap != null && criteria.studentCompositionMap?.isJsonNull == false) {
                try {
                    val mapJson = criteria.studentCompositionMap!!.asJsonObject
                    val progressSegments = mutableListOf<MultiProgressSegment>()
                    
                    // 计算总数
                    var totalCount = 0
                    // The total counts every key. A value that cannot be read as an Int counts as
                    // 0 rather than failing the whole criterion.
                    mapJson.keySet().forEach { key ->
                        if (mapJson.has(key)) {
                            val value = try {
                                mapJson.get(key).asInt
                            } catch (e: Exception) {
                                0
                            }
                            totalCount += value
                        }
                    }
                    
                    // 创建进度段（按题型展示，百分比进度条）
                    if (totalCount > 0) {
                        // 每种题型一段进度
                        mapJson.keySet().forEach { category ->
                            if (mapJson.has(category)) {
                                val categoryValue = try {
                                    mapJson.get(category).asInt
                                } catch (e: Exception) {
                                    0
                                }
                                
                                // Zero or negative counts get no segment, yet they were still
                                // added to the total. Because of that, the ratios can add up to
                                // less than 1 when negative values are present.
                                if (categoryValue > 0) {
                                    // For counts {A:3, B:1}, the total is 4 and the ratios are
                                    // 0.75 and 0.25.
                                    val ratio = categoryValue.toFloat() / totalCount
                                    val color = CompositeUtil.getProgressColor(category)
                                    
                                    progressSegments.add(
                                        MultiProgressSegment(
                                            ratio = ratio,
                                            color = color,
                                            labelText = category  // 题型名称
                                        )
                                    )
                                }
                            }
                        }
                    }
                    
                    // The map is keyed by title. A null title becomes the empty key, and a later
                    // criterion with the same title replaces the earlier one's segments.
                    val criteriaTitle = criteria.title ?: ""
                    levelProgressMap[criteriaTitle] = progressSegments

                } catch (e: Exception) {
                    // A malformed entry, for example a map that is not a JSON object, is skipped.
                    // The remaining criteria are still processed.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 刷新题干和答案解析，按照题目id进行查询
     */
    private suspend fun refreshAnswerAnalysis() {
        answerAnalysisState.value =
            answerAnalysisState.value.copy(loadingState = LoadingState.LOADING)
        // Mode 3 reads the answer by sheet detail id and sheet UUID. Every other mode queries by
        // question id and also fills question, explanation and ability.
        if (internalState.value.commentMode != 3) {
            val questionID = questionState.value.questionID
            val questionDetailComment = ApiCommentManager.questionDetailComment(questionID)
            // On a failed call nothing else is written, and loadingState keeps the LOADING value
            // set above.
            if (!questionDetailComment.isSuccess){
                return
            }
            answerAnalysisState.value = answerAnalysisState.value.copy(
                loadingState = LoadingState.IDLE,
                showAnswerAnalysisFlag = questionDetailComment.data?.id != questionState.value.questionID,
                question = questionDetailComment.data?.question ?: "",
                answer = questionDetailComment.data?.answer ?: "",
                analysis = questionDetailComment.data?.analysis ?: "",
                explanation = questionDetailComment.data?.analyse ?: "",
                capacityCultivation = questionDetailComment.data?.ability ?: ""
            )

        } else {
            // 作业讲评
            val sheetDetailId = questionState.value.sheetDetailID
            // For mode 3 only the answer and analysis come from the response. The other text
            // fields are reset to empty so no earlier question's content remains.
            val sheetUUID = questionState.value.sheetUUID
            val homeworkQuestionDetailComment =
                ApiLibHomeworkImpl.homeworkQuestionDetailComment(sheetDetailId, sheetUUID)
            answerAnalysisState.value = answerAnalysisState.value.copy(
                loadingState = LoadingState.IDLE,
                showAnswerAnalysisFlag = false,
                question = "",
                answer = homeworkQuestionDetailComment.data?.answer ?: "",
                analysis = homeworkQuestionDetailComment.data?.analysis ?: "",
                explanation = "",
                capacityCultivation = ""
            )
        }

    }
    private suspend fun refreshSimilarQuestion() {
        similarQuestionState.value =
            similarQuestionState.value.copy(loadingState = LoadingState.LOADING)
        // The list is cleared before the request, so while loading the UI shows no items instead
        // of the previous question's similar questions.
        similarQuestionList.clear()

        val similarQuestion = ApiLibResourceImpl.similarQuestion(
            questionId = questionState.value.questionID,
            examPaperId = if (internalState.value.commentMode == 3) internalState.value.homeworkID else internalState.value.examPaperID,
            now = 1,
            multiQuestionId =  if (internalState.value.commentMode == 3) 1 else 0,
            includeQuestionHtml = true
        )
        // Null entries and entries with empty question text are dropped before indexing. Titles
        // and indexes therefore run 1..n with no gaps, and a null response yields an empty list.
        val similarQuestionFiltered = similarQuestion.data?.filterNotNull()
            ?.filter { !it.question.isNullOrEmpty() }
            ?.mapIndexed { index, data ->
                QuestionDivEntity(
                    title = "同类题${index + 1}",
                    index = index,  // 直接使用 mapIndexed 提供的索引
                    questionID = data.questionId ?: data.id,
                    question = data.question,
                    answer = data.answer,
                    analysis = data.analysis,
                    explanation = data.analyse,
                    capacityCultivation = data.ability
                )
            } ?: emptyList()

        // The list is filled and the state set to IDLE only after the request returns.
        similarQuestionList.addAll(similarQuestionFiltered)
        similarQuestionState.value =
            similarQuestionState.value.copy(loadingState = LoadingState.IDLE)
    }
}
