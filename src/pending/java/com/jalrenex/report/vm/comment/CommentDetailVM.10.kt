package com.jalrenex.report.vm.comment

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.driver.comment.CommentDetailUiState
import com.jalrenex.report.entity.comment.CriteriaDetailEntity
import com.jalrenex.report.entity.comment.CriteriaStudentEntity
import kotlinx.coroutines.flow.MutableStateFlow

class CommentDetailVM : ComposeViewModel() {
    private val internalState = MutableStateFlow(CommentDetailUiState.InternalState())
    private val questionState = MutableStateFlow(CommentDetailUiState.QuestionState())
    private val mistakeReasonState = MutableStateFlow(CommentDetailUiState.MistakeReasonState())
    private val criteriaState = MutableStateFlow(CommentDetailUiState.CriteriaState())

    /** 刷新错因点评 */
    private suspend fun refreshMistakeReason() {
        val res = ApiCommentManager.mistakeReasonComment(
            examPaperID = internalState.value.homeworkID,
            classNum = internalState.value.classNum.orEmpty(),
            sheetDetailID = questionState.value.currentQuestionNum?.sheetDetailID ?: -1L,
        )
        val rows = mutableListOf<RowCells>()

        // 表头
        rows.add(RowCells.fastRow {
            setRowBackground(whiteF5)
            add("姓名")
            add("学号")
            // The header label follows scoreMode. Mode 1 shows score rate, and any other value
            // shows accuracy. The column contents are the same either way.
            add(if (internalState.value.scoreMode == 1) "得分率" else "正确率", sort = "sort")
            add("错因")
        })

        // 数据行
        res.data?.studentList?.filterNotNull()?.forEach { student ->
            rows.add(RowCells.fastRow {
                add(student.studentName)
                add(student.studentNo)
                add(student.scoreRate?.percent())
                add(student.errorAnalysis)
            })
        }

        mistakeReasonState.value = mistakeReasonState.value.copy(
            reportUrl = res.data?.reportUrl.orEmpty(),
            classScoreRate = res.data?.classScoreRate?.percent().orEmpty(),
            classNum = res.data?.classNum.orEmpty(),
            errorOverview = res.data?.errorOverview.orEmpty(),
            tableEntity = TableEntityV2(
                cells = rows,
                config = TableConfig(
                    weights = listOf(1f, 1f, 1f, 3f),
                )
            )
        )
    }

    /** 评分细则 */
    private suspend fun showCriteria(
        isShow: Boolean,
        title: String?,
    ) {
        // Hiding clears the title but keeps the previous data and loading state, and it makes no
        // request.
        if (!isShow) {
            criteriaState.value = criteriaState.value.copy(
                isShow = false,
                title = ""
            )
            return
        }
        // The loading state is set before the request so the panel can show progress. isShow only
        // turns true after the data has been built.
        criteriaState.value = criteriaState.value.copy(
            state = LoadingState.LOADING
        )
        val criteriaList = mutableListOf<CriteriaDetailEntity>()
        // Mode 3 loads the ready-made grouped criteria by title from the homework endpoint. Every
        // other mode fetches the exam composite and buckets the students locally into five fixed
        // score-rate bands.
        if (internalState.value.commentMode != 3) {
            val res = ApiCommentManager.examComposite(
                examPaperID = internalState.value.examPaperID,
                sheetDetailID = internalState.value.sheetDetailID,
                classNum = internalState.value.classNum.orEmpty(),
                isPad = internalState.value.classType == 2
            )
            // Only the first criterion whose title equals the requested title is used. With no
            // match, the list is empty and all five bands report a count of 0.
            val criteriaDetail = res.data?.scoringCriteria?.filterNotNull()
                ?.firstOrNull { it.title == title }
                ?.studentOptionList
                ?.filterNotNull() ?: listOf()

            // The tips strings and the index used in the when below must stay in the same order.
            // Reordering one without the other puts students under the wrong label.
            listOf(
                "得分率  80%-100%",
                "得分率  60%-80%",
                "得分率  40%-60%",
                "得分率  20%-40%",
                "得分率  0%-20%"
            ).forEachIndexed { index, item ->
                val criteriaStudents = criteriaDetail.filter {
                    // A missing actualScore counts as 0.0, so that student falls into the lowest
                    // band instead of being dropped.
                    val score = it.actualScore ?: 0.0
                    // Band edges are half-open (lower, upper], so a boundary value such as 0.8
                    // lands in the lower band "60%-80%". Only the last band includes 0. A score
                    // above 1.0 or below 0 matches no band and is left out of every count.
                    when (index) {
                        0 -> score > 0.8 && score <= 1.0
                        1 -> score > 0.6 && score <= 0.8
                        2 -> score > 0.4 && score <= 0.6
                        3 -> score > 0.2 && score <= 0.4
                        4 -> score >= 0 && score <= 0.2
                        else -> false
                    }
                }.map {
                    CriteriaStudentEntity(
                        studentId = it.studentId ?: -1,
                        name = it.name.orEmpty(),
                        score = it.actualScore?.let { a -> (a * 100).percent() } ?: "-"
                    )
                }
                criteriaList.add(
                    CriteriaDetailEntity(
                        tips = item,
                        count = criteriaStudents.count(),
                        list = criteriaStudents
                    )
                )
            }
        } else {
            val res = ApiCommentManager.homeworkCompositeCriteriaDetail(
                examPaperID = internalState.value.homeworkID,
                sheetDetailID = questionState.value.sheetDetailID,
                classNum = internalState.value.classNum.orEmpty(),
                title = title.orEmpty()
            )
            res.data?.filterNotNull()?.forEach {
                val students = it.performanceList?.filterNotNull()?.map {
                    CriteriaStudentEntity(
                        studentId = it.studentId ?: -1,
                        name = it.studentName.orEmpty(),
                        score = it.scoreRate?.let { r -> (r * 100).percent() } ?: "-"
                    )
                } ?: listOf()
                criteriaList.add(
                    CriteriaDetailEntity(
                        tips = it.item ?: "-",
                        count = students.count(),
                        list = students
                    )
                )
            }
        }
        criteriaState.value = criteriaState.value.copy(
            state = LoadingState.IDLE,
            isShow = true,
            title = title.orEmpty(),
            data = criteriaList
        )
    }

    /** 关闭滑动提示 */
    fun dismissSwipeHint() {
        internalState.value = internalState.value.copy(showSwipeHintText = false)
    }
}
