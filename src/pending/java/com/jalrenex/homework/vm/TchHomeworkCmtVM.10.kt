package com.jalrenex.homework.vm

import com.jalrenex.homework.bean.StudentStatisticData
import com.jalrenex.homework.bean.StudentStatisticStudent
import com.jalrenex.homework.driver.TchHomeworkCmtState
import com.jalrenex.homework.entity.CmtStuTableRowData
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.R
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class TchHomeworkCmtVM : ComposeViewModel() {

    private val internalState = MutableStateFlow(TchHomeworkCmtState.InternalState())
    private val studentStatState = MutableStateFlow(TchHomeworkCmtState.StudentStatState())
    private val paperState = MutableStateFlow(TchHomeworkCmtState.PaperState())

    private fun parseJustComposition(studentData: StudentStatisticData) {
        // A blank search keeps every student. Otherwise the match is a case-sensitive substring,
        // and students with a null name are dropped.
        val students = studentData.students?.filterNotNull()?.filter {
            studentStatState.value.studentName.isBlank() || it.studentName?.contains(studentStatState.value.studentName) == true
        } ?: emptyList()
        // 仅在分数模式下按得分率排序
        val sortedStudents = when(internalState.value.scoreMode) {
            1 -> when(studentStatState.value.sort) {
                // Kotlin orders null scoreRate values first when sorting ascending and last when
                // sorting descending. The original order is kept among equal rates.
                Sort.ASC -> students.sortedBy { it.scoreRate }
                Sort.DESC -> students.sortedByDescending { it.scoreRate }
                else -> students
            }
            else -> students
        }
        // When filtering leaves nobody, the old table is cleared so the view can't keep showing
        // stale rows under the EMPTY state.
        if (sortedStudents.isEmpty()) {
            studentStatState.value = studentStatState.value.copy(loadingState = LoadingState.EMPTY, table = null)
            return
        }
        val cells = mutableListOf<RowCells>()
        // These are the width weights for the columns: index, name, student number and
        // composition.
        val configs = mutableListOf<Float>(0.8f, 1f, 1f, 2f)
        cells.add(RowCells.fastRow {
            setRowBackground(whiteF5)
            add("序号")
            add("姓名")
            add("学号")
            if (internalState.value.scoreMode == 1) {
                add("作文题得分")
                // The icon shows the current sort, and the "sort" tag marks this header cell as
                // the click target for changing it.
                add("得分率", imgDrawableID = when(studentStatState.value.sort){
                    Sort.ASC -> R.drawable.ic_sort_asc_tch
                    Sort.DESC -> R.drawable.ic_sort_desc_tch
                    else -> R.drawable.ic_sort_def
                }, clickTag = "sort")
            } else {
                add("作文题等级")
            }
        })
        sortedStudents.forEachIndexed { index, s ->
            cells.add(RowCells.fastRow {
                // Each row carries the student, record and sheet identifiers so that a row click
                // can open that student's paper.
                setRowData(
                    CmtStuTableRowData(
                        s.studentName ?: "", s.studentId, s.hwRecordId, s.studentSheetUrl
                    )
                )
                // Numbering follows the sorted and filtered order, not the order from the server.
                add((index + 1).toString())
                add(s.studentName)
                add(s.studentNo)
                val list = s.studentCompositionList?.filterNotNull() ?: emptyList()
                when(internalState.value.scoreMode) {
                    1 -> {
                        add(
                            StringBuilder().apply {
                                list.forEachIndexed { iindex, q ->
                                    append(q.questionNum)
                                    append("（")
                                    // A score that can't be parsed as a number shows as "-", for
                                    // example "12.50" becomes a scaled number and "abc" becomes
                                    // "-".
                                    append(q.score?.toDoubleOrNull()?.scaleNumber() ?: "-")
                                    append("分）")
                                    // The "；" separator is added only between entries, so nothing
                                    // trails the last one.
                                    if (iindex != list.lastIndex) { append("；") }
                                }
                            }.toString()
                        )
                        // The rate is shown as a percentage, and a null rate leaves the cell
                        // empty.
                        add(s.scoreRate?.scaleNumber()?.let { "$it%" })
                    }
                    else -> {
                        add(
                            StringBuilder().apply {
                                list.forEachIndexed { iindex, q ->
                                    append(q.questionNum)
                                    append("（")
                                    // In grade mode the raw score string is appended unparsed.
                                    append(q.score)
                                    append("）")
                                    if (iindex != list.lastIndex) { append("；") }
                                }
                            }.toString()
                        )
                    }
                }
            })
        }
        studentStatState.value = studentStatState.value.copy(table = TableEntityV2(cells, TableConfig(configs)))
    }

    /**
     * 获取老师试题批阅结果图片地址
     */
    private suspend fun requestMarkedPaper(studentID: Int, recordID: Long?, callback: (List<String>) -> Unit) {
        paperState.value = paperState.value.copy(loadingState = LoadingState.LOADING)
        val homeworkID = internalState.value.homeworkID
        val bean = ApiHomeworkManager.markedAnswerSheet(homeworkID, studentID, recordID, true)
        if (bean.isSuccess) {
            val url = bean.data
            // Image URLs are joined with a full-width comma "，". Null data gives an empty list.
            callback(url?.split("，") ?: emptyList())
        } else {
            // On failure the callback still runs with an empty list, so callers always get an
            // answer.
            callback(emptyList())
        }
        paperState.value = paperState.value.copy(loadingState = LoadingState.IDLE)
    }

}
