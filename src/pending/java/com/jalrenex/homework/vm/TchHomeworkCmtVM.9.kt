package com.jalrenex.homework.vm

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.jalrenex.homework.bean.StudentStatisticStudent
import com.jalrenex.homework.driver.TchHomeworkCmtState
import com.jalrenex.homework.entity.CmtStuTableRowData
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.enums.homeworkLabel
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.widget.tablev2.RowBuilder
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds scoreMode and isOnlyComposition, which decide which score column is shown and whether the
 * "查看" cell links anywhere for each row.
 */
class TchHomeworkCmtVM : ComposeViewModel() {
    private val internalState = MutableStateFlow(TchHomeworkCmtState.InternalState())

    // 表格行数据
    @Suppress("SameParameterValue")
    private fun fillStudentRow(
        student: StudentStatisticStudent,
        averageScore: Double,
        index: Int,
        hasWrong: Boolean,
        hasInadequate: Boolean,
        hasOmitted: Boolean,
        container: RowBuilder
    ) {
        container.setRowData(
            CmtStuTableRowData(
                studentName = student.studentName ?: "",
                studentId = student.studentId,
                hwRecordId = student.hwRecordId,
                studentSheetUrl = student.studentSheetUrl
            )
        )

        // 行内数据
        val wrongList = student.studentObjectiveErrorList.orEmpty().filterNotNull()
        val inadequateList = student.studentSubjectiveErrorList.orEmpty().filterNotNull()
        val omittedList = student.studentCompositionList.orEmpty().filterNotNull()

        // An unknown or non-numeric recognitionStatus falls back to NORMAL, which adds no warning
        // colour to the name.
        val recognitionStatusNonNull =
            RecognitionStatus.entries.firstOrNull { student.recognitionStatus?.toIntOrNull() == it.id }
                ?: RecognitionStatus.NORMAL
        val recognitionStatusHasApply = recognitionStatusNonNull != RecognitionStatus.NORMAL
        // A missing studentId counts as -1, so null, zero and negative ids all mark the student
        // number in accent5.
        val studentInvalid = (student.studentId ?: -1) <= 0
        // In score mode 1 a student is below threshold when their score is under the class
        // average; otherwise any rate under 100.0 counts, so only a perfect rate is not below. A
        // null score or rate is taken as 0 and so is always below.
        val isLessThanThreshold = if (internalState.value.scoreMode == 1) {
            (student.score ?: 0.0) < averageScore
        } else {
            (student.scoreRate ?: 0.0) < 100.0
        }

        // 序号
        container.add((index + 1).toString())

        // 姓名
        val studentName = student.studentName + recognitionStatusNonNull.homeworkLabel()
        container.add(
            text = studentName,
            style = TextStyle(
                color = if (recognitionStatusHasApply) accent5 else fontTitleColor,
                fontSize = 12.sp
            )
        )

        // 学号
        container.add(
            text = student.studentNo,
            style = TextStyle(
                color = if (studentInvalid) accent5 else fontTitleColor,
                fontSize = 12.sp
            )
        )

        // 查看
        container.add(
            text = "查看",
            data = if (isLessThanThreshold && !internalState.value.isOnlyComposition) {
                // The link payload carries hwRecordId but nulls studentId and studentSheetUrl, so
                // the handler gets less than the row data set at the top of this method.
                CmtStuTableRowData(
                    studentName = student.studentName ?: "",
                    studentId = null,
                    hwRecordId = student.hwRecordId,
                    studentSheetUrl = null
                )
            } else {
                // No payload means the "查看" cell is not actionable; its colour below follows the
                // same condition so a grey cell never carries data.
                null
            },
            style = TextStyle(
                color = if (isLessThanThreshold && !internalState.value.isOnlyComposition) {
                    themeColor
                } else {
                    fontDescColor
                },
                fontSize = 12.sp
            )
        )

        // 得分
        if (internalState.value.scoreMode == 1) {
            // 显示得分
            container.add(student.score?.scaleNumber())
        } else {
            // 显示正确率
            container.add(student.scoreRate?.scaleNumber()?.plus("%"))
        }

        // 错误选项
        if (!hasWrong) {
            // The column is added only when hasWrong is false, so callers must pass the flag that
            // matches whether this column exists in the table header, or cells shift columns.
            container.add(
                text = buildAnnotatedString {
                    wrongList.forEachIndexed { index, data ->
                        val questionAndAnswer = data.errorQuestionList
                            ?.filterNotNull()
                            ?.joinToString(separator = "；") { it.questionNum + ":" + (it.answer ?: "") }

                        val color = when (data.item) {
                            "漏选" -> fontTitleColor
                            else -> accent0
                        }
                        // "漏选" entries keep the title colour; every other objective error kind is
                        // highlighted in accent0.
                        withStyle(SpanStyle(color = color)) {
                            append("${data.item}")
                            append("（${data.errorQuestionCount}题）：")
                            append(questionAndAnswer)
                            // A line break goes between entries only, so the last entry adds no
                            // empty line to the cell height.
                            if (index != wrongList.lastIndex) {
                                appendLine()
                            }
                        }
                    }
                },
                align = TextAlign.Start,
                style = TextStyle(fontSize = 12.sp, lineHeight = 30.sp)
            )
        }

        // 主观题错误
        if (!hasInadequate) {
            // Same column rule as above: the cell exists only when hasInadequate is false.
            container.add(
                text = buildAnnotatedString {
                    inadequateList.forEachIndexed { index, data ->
                        val questionAndMark = if (internalState.value.scoreMode == 1
                            && data.item == "得分不全"
                        ) {
                            // 题号（得分分数）
                            data.errorQuestionList
                                ?.filterNotNull()
                                ?.sortedByDescending { it.score }
                                ?.joinToString(separator = "；") {
                                    "${it.questionNum}(${it.studentScore?.scaleNumber()}分)"
                                }
                        } else if (internalState.value.scoreMode == 0
                            && data.item == "部分正确"
                        ) {
                            // 题号（正确率）
                            data.errorQuestionList
                                ?.filterNotNull()
                                ?.joinToString(separator = "；") {
                                    // studentScore is treated here as a fraction, so 0.75 becomes
                                    // 75 and shows as "75%" after scaling.
                                    val score = it.studentScore?.times(100)
                                    "${it.questionNum}(${score?.scaleNumber()?.plus("%")})"
                                }
                        } else {
                            // 只有题号
                            data.errorQuestionList
                                ?.filterNotNull()
                                ?.joinToString(separator = "；") { it.questionNum.orEmpty() }
                        }

                        // Only "错误" and "零分" are highlighted; partial results keep the title
                        // colour.
                        val color = when (data.item) {
                            "错误",
                            "零分" -> accent0

                            else -> fontTitleColor
                        }
                        withStyle(SpanStyle(color = color)) {
                            append("${data.item}")
                            append("（${data.errorQuestionCount}题）：")
                            append(questionAndMark)
                            if (index != inadequateList.lastIndex) {
                                appendLine()
                            }
                        }
                    }
                },
                align = TextAlign.Start,
                style = TextStyle(fontSize = 12.sp, lineHeight = 30.sp)
            )
        }

        // 作文得分
        if (hasOmitted) {
            // 计分模式为得分时，需要显示得分
            val text = if (internalState.value.scoreMode == 1) {
                val scoreText = buildString {
                    omittedList.forEachIndexed { index, bean ->
                        val score = bean.score?.toDoubleOrNull()?.scaleNumber() ?: "-"
                        append("${bean.questionNum}（${score}分）")
                        if (index != omittedList.lastIndex) {
                            append("；")
                        }
                    }
                }
                scoreText
            } else {
                val scoreRateText = buildString {
                    omittedList.forEachIndexed { index, bean ->
                        append("${bean.questionNum}（${bean.score}）")
                        if (index != omittedList.lastIndex) {
                            append("；")
                        }
                    }
                }
                scoreRateText
            }
            container.add(text = text)
        }

        // 正确率
        if (internalState.value.scoreMode == 1) {
            // In score mode 1 the rate gets its own trailing column, because the score column
            // above already shows the score; in rate mode this column is not added.
            container.add(student.scoreRate?.scaleNumber()?.plus("%"))
        }
    }
}
