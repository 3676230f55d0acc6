package com.jalrenex.homework.vm

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.bean.StudentStatisticData
import com.jalrenex.homework.driver.TchHomeworkCmtState
import com.jalrenex.lib.R
import com.jalrenex.lib.bean.homework.CompositionScoreCmtData
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowBuilder
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class TchHomeworkCmtVM : ComposeViewModel() {
    private val internalState = MutableStateFlow(TchHomeworkCmtState.InternalState())
    private val studentStatState = MutableStateFlow(TchHomeworkCmtState.StudentStatState())
    companion object {
        private const val STUDENT_TABLE_COL_WIDTH = 90
        private const val STUDENT_TABLE_COL_NO_WIDTH = 40
        private const val STUDENT_TABLE_COL_SCORE = 65
        private const val STUDENT_TABLE_COL_OBJECTIVE_WIDTH = 60
        private const val STUDENT_TABLE_COL_SUBJECTIVE_WIDTH = 40
        private const val STUDENT_TABLE_COL_COMPOSITE_SCORE = 140

        // 作文题得分表格数据行
        private fun compositeScoreRow(
            data: CompositionScoreCmtData,
            row: RowBuilder
        ) {
            // Row data holds the question number and sheet detail id, so a click can identify the
            // question.
            row.setRowStringData(data.questionNum)
            row.setRowIntData(data.sheetDetailId)

            row.add(data.questionNum)
            row.add(data.fullScore?.scaleNumber())
            row.add(data.classAverageScore?.scaleNumber())
            row.add(data.gradeAverageScore?.scaleNumber())
        }
        private fun compositeHeaderRow(row: RowBuilder) {
            row.setRowBackground(whiteF5)
            row.add("题号")
            row.add("学生等级分布")
        }
        private fun compositeDetailRow(
            questionNum: String,
            levelStr: StringBuilder,
            row: RowBuilder
        ) {
            row.setRowStringData(questionNum)
            row.add(questionNum)
            row.add(levelStr)
        }

    }
    private fun genStudentTable(studentData: StudentStatisticData, totalScore: Double) {
        val filterNameStudents =
            (studentData.students?.filterNotNull() ?: emptyList()).let { students ->
                // 过滤内容不为空时，只保留姓名包含过滤内容的学生
                val validFilterName = studentStatState.value.studentName.takeIf { it.isNotBlank() }
                // A blank filter keeps every student. Otherwise students with a null name are
                // dropped.
                validFilterName?.let { filter ->
                    students.filter { student ->
                        student.studentName?.contains(filter) == true
                    }
                } ?: students
            }

        // 应用排序策略
        val sortedStudents = when(studentStatState.value.sort) {
            Sort.ASC -> filterNameStudents.sortedBy { it.score }
            Sort.DESC -> filterNameStudents.sortedByDescending { it.score }
            else -> filterNameStudents
        }

        // Nothing left after filtering: the table is cleared and marked EMPTY instead of showing a
        // header-only table.
        if (sortedStudents.isEmpty()) {
            studentStatState.value = studentStatState.value.copy(
                loadingState = LoadingState.EMPTY,
                tableData = null
            )
            return
        }

        // 统计数据可用性
        val allObjectiveErrorsEmpty = sortedStudents.all {
            it.studentObjectiveErrorList.isNullOrEmpty()
        }
        val allSubjectiveErrorsEmpty = sortedStudents.all {
            it.studentSubjectiveErrorList.isNullOrEmpty()
        }
        val hasCompositionData = sortedStudents.any {
            it.studentCompositionList.isNullOrEmpty() == false
        }

        // 构建表头
        val headerRow = RowCells.fastRow {
            setRowBackground(whiteF5) // 设置表头背景色

            // 固定字段
            add("序号")
            add("姓名")
            add("学号")
            add("错因")

            // 动态字段（按模式添加）
            if(internalState.value.scoreMode == 1){
                // 得分列
                add("得分")
            } else {
                // 可排序的正确率列
                add("正确率", resourceId = when (studentStatState.value.sort) {
                    Sort.ASC -> R.drawable.ic_sort_asc_tch
                    Sort.DESC -> R.drawable.ic_sort_desc_tch
                    else -> R.drawable.ic_sort_def
                }, onclick = "sort")
            }

            if(!allObjectiveErrorsEmpty) {
                // 客观题错误题号及错误答案列
                add("客观题错误题号及错误答案")
            }
            if(!allSubjectiveErrorsEmpty) {
                // 主观题错题号列
                add("主观题错误题号")
            }
            if (hasCompositionData) {
                if(internalState.value.scoreMode == 1){
                    // 作文题得分列
                    add("作文题得分")
                } else {
                    // 作文题等级列
                    add("作文题等级")
                }
            }
            // In score mode 1 the sortable "正确率" column goes last, after the score column. In any
            // other mode it takes the fifth position instead.
            if(internalState.value.scoreMode == 1){
                // 可排序的正确率列
                add("正确率", resourceId = when (studentStatState.value.sort) {
                    Sort.ASC -> R.drawable.ic_sort_asc_tch
                    Sort.DESC -> R.drawable.ic_sort_desc_tch
                    else -> R.drawable.ic_sort_def
                }, onclick = "sort")
            }
        }
        val rows = mutableListOf(headerRow)

        // 构建列宽配置
        val objectiveColWidth = (sortedStudents.flatMap {
            it.studentObjectiveErrorList?.filterNotNull() ?: emptyList()
        }.maxOfOrNull { error ->
            error.errorQuestionCount ?: 0
        } ?: 0).coerceAtLeast(1).let {
            (it * STUDENT_TABLE_COL_OBJECTIVE_WIDTH).coerceAtLeast(160).coerceAtMost(300)
        }

        // Width is the count times 40, capped at 300, and raised to 120 when below the cap, so it
        // stays between 120 and 300. For example, 2 errors gives 80, raised to 120; 5 gives 200.
        val subjectiveColWidth = (sortedStudents.flatMap {
            it.studentSubjectiveErrorList?.filterNotNull() ?: emptyList()
        }.maxOfOrNull { error ->
            error.errorQuestionCount ?: 0
        } ?: 0).coerceAtLeast(1).let {
            (it * STUDENT_TABLE_COL_SUBJECTIVE_WIDTH).coerceAtMost(300).let { l ->
                if (l < 300) {
                    l.coerceAtLeast(120)
                } else {
                    l
                }
            }
        }

        // 生成列宽列表
        val columnWidths = mutableListOf<Dp>().apply {
            // Adds exactly one width per header cell, so each width lines up with its column by
            // index. Headers without a matching title get the default 90.
            headerRow.cells.forEach { cell ->
                add(
                    when (cell.cellContent) {
                        "序号" -> STUDENT_TABLE_COL_NO_WIDTH.dp
                        "姓名" -> (STUDENT_TABLE_COL_NO_WIDTH * 3).dp
                        "正确率" -> STUDENT_TABLE_COL_SCORE.dp
                        "客观题错误题号及错误答案" -> objectiveColWidth.dp
                        "主观题错误题号" -> subjectiveColWidth.dp
                        "作文题得分" -> STUDENT_TABLE_COL_COMPOSITE_SCORE.dp
                        else -> STUDENT_TABLE_COL_WIDTH.dp
                    }
                )
            }
        }

        // 生成数据行
        sortedStudents.forEachIndexed { index, student ->
            val dataRow = RowCells.fastRow {
                genStudentTableRow(
                    student,
                    this@TchHomeworkCmtVM,
                    totalScore,
                    index,
                    allObjectiveErrorsEmpty,
                    allSubjectiveErrorsEmpty,
                    hasCompositionData,
                    this
                )
            }
            rows += dataRow
        }

        // 生成最终配置
        val tableConfig = TableConfig(mutableListOf(), columnWidths)
        studentStatState.value = studentStatState.value.copy(
            tableData = TableEntityV2(rows, tableConfig)
        )
    }

}
