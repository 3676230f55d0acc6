package com.jalrenex.homework.vm

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.jalrenex.homework.bean.QuestionStatisticChild
import com.jalrenex.homework.bean.QuestionStatisticErrorStudent
import com.jalrenex.homework.bean.QuestionStatisticParent
import com.jalrenex.homework.driver.TchHomeworkCmtState
import com.jalrenex.lib.bean.homework.CompositionTchCmtData
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.enums.homeworkLabel
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.fontTitleColor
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

    val questionStatState = MutableStateFlow(TchHomeworkCmtState.QuestionStatState())

    //generate table for composition
    private fun genCompositeTable(compositionData: CompositionTchCmtData) {
        val rows = mutableListOf<RowCells>()
        val weights = mutableListOf<Float>()
        var table: TableEntityV2? = null
        // The per-item score table is used only when scoreMode is 1 and the list has entries;
        // otherwise it falls back to the composition map, even in score mode.
        if (compositionData.scoreDetailList?.isNotEmpty() == true && internalState.value.scoreMode == 1) {
            // one row per score detail entry
            weights.add(1f)
            weights.add(1f)
            weights.add(1f)
            weights.add(1f)
            // The header row comes first and fills the same four weighted columns as each score
            // row.
            rows.add(RowCells.fastRow(::fillCompositeHeader))
            compositionData.scoreDetailList?.filterNotNull()?.forEach {
                rows.add(RowCells.fastRow { fillCompositeScoreRow(it, this) })
            }
            table = TableEntityV2(rows, TableConfig(weights))
        } else if (compositionData.studentCompositionMap != null) {
            val compositionMap = compositionData.studentCompositionMap
            if (compositionMap != null && !compositionMap.isJsonNull) {
                // one row per map key, listing the counts of its nested entries
                try {
                    // asJsonObject and getAsJsonObject throw if the map or any nested value is not
                    // a JSON object; the catch then drops the whole table, not just the bad key.
                    val mapJsonObj = compositionData.studentCompositionMap!!.asJsonObject
                    // Two columns weighted 1 to 5, so the label column takes a sixth of the width
                    // and the counts take the rest.
                    weights.add(1f)
                    weights.add(5f)
                    rows.add(RowCells.fastRow(::fillCompositeMapHeader))
                    mapJsonObj.keySet().forEach { key ->
                        if (mapJsonObj.has(key)) {
                            val valueJsonObj = mapJsonObj.getAsJsonObject(key)
                            val b = StringBuilder()
                            val labels = valueJsonObj.keySet().asSequence().toList()
                            labels.forEachIndexed { index, label ->
                                if (valueJsonObj.has(label)) {
                                    // asString throws on a nested object or array value, which
                                    // also abandons the table.
                                    val value = valueJsonObj.get(label).asString
                                    b.append(label).append(":").append(value).append("人")
                                    // The separator is decided by the position in the full label
                                    // list, so when the last label is skipped a trailing separator
                                    // is left behind.
                                    if (index != labels.lastIndex) {
                                        b.append("   ")
                                    }
                                }
                            }
                            rows.add(RowCells.fastRow { fillCompositeMapRow(key, b, this) })
                        }
                    }
                    table = TableEntityV2(rows, TableConfig(weights))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Runs on every path, so a table built earlier is replaced with null when neither branch
        // yields one, including when JSON parsing throws.
        questionStatState.value = questionStatState.value.copy(table = table)
    }

    companion object {

        private fun fillCompositeHeader(row: RowBuilder) {
            row.setRowBackground(whiteF5)
            row.add("题号")
            row.add("分值")
            row.add("班级平均分")
            row.add("年级平均分")
        }

        private fun fillQuestionRow(
            child: QuestionStatisticChild,
            list: List<QuestionStatisticParent>,
            vm: TchHomeworkCmtVM,
            row: RowBuilder
        ) {
            row.setRowStringData(child.questionNum)
            row.setRowIntData(child.sheetDetailId)
            // The parent is the first group that contains a question with the same number; if none
            // does, the type cell is null.
            val parent = list.find { p ->
                p.questions?.filterNotNull()?.find { it.questionNum == child.questionNum } != null
            }
            val students = child.studentList?.filterNotNull() ?: emptyList()

            row.add(child.questionNum, overflow = TextOverflow.Ellipsis)
            row.add(parent?.type)
            row.add(child.correctAnswer)
            row.add(buildAnnotatedString {
                students.forEachIndexed { index, item ->
                    val title = if (vm.internalState.value.scoreMode == 1 && item.item == "得分不全") {
                        item.errorStudentList?.filterNotNull()
                            ?.sortedByDescending { it.studentScore }
                            ?.joinToString("；", transform = ::studentLabelWithScore)
                    } else if (vm.internalState.value.scoreMode == 0 && item.item == "部分正确") {
                        item.errorStudentList?.filterNotNull()
                            ?.joinToString("；", transform = ::studentLabelWithStatusAndRate)
                    } else {
                        item.errorStudentList?.filterNotNull()
                            ?.joinToString("；", transform = ::studentLabelWithStatus)
                    }
                    withStyle(
                        SpanStyle(
                            color = if (item.item?.contains("错") == true || item.item?.contains("未选") == true || item.item?.contains(
                                    "零分"
                                ) == true
                            ) accent0 else fontTitleColor
                        )
                    ) {
                        append("${item.item}（${item.errorCount}人）：")
                        // A null title from an empty error list is appended as the text "null".
                        append(title)
                        // A newline goes between entries but not after the last one, so the cell
                        // has no trailing blank line.
                        if (index != students.lastIndex) {
                            append("\n")
                        }
                    }
                }
            }, textAlign = TextAlign.Start, style = TextStyle(fontSize = 12.sp, lineHeight = 30.sp))
            // Rates are shown as given, with only "%" added; classScoreRate is not multiplied by
            // 100 here.
            row.add(child.classScoreRate?.scaleNumber()?.let { "$it%" })
            row.add(child.gradeScoreRate?.scaleNumber()?.let { "$it%" })
        }

        private fun studentLabelWithScore(item: QuestionStatisticErrorStudent): CharSequence {
            val status =
                RecognitionStatus.entries.find { it.id == item.recognitionStatus } ?: RecognitionStatus.NORMAL
            return "${item.studentName}(${item.studentScore?.scaleNumber()}分)"
        }

        private fun studentLabelWithStatusAndRate(item: QuestionStatisticErrorStudent): CharSequence {
            val status =
                RecognitionStatus.entries.find { it.id == item.recognitionStatus } ?: RecognitionStatus.NORMAL
            // studentScore is treated as a fraction here: 0.5 becomes 50 before scaling, then
            // "50%".
            return "${item.studentName}${status.homeworkLabel()}(${item.studentScore?.let { (it * 100).scaleNumber() }?.let { "$it%" }})"
        }

        private fun studentLabelWithStatus(item: QuestionStatisticErrorStudent): CharSequence {
            val status =
                RecognitionStatus.entries.find { it.id == item.recognitionStatus } ?: RecognitionStatus.NORMAL
            return "${item.studentName}${status.homeworkLabel()}"
        }
    }
}
