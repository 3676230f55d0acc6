package com.jalrenex.homework.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.unit.Dp
import com.jalrenex.homework.bean.QuestionStatisticChild
import com.jalrenex.homework.bean.QuestionStatisticData
import com.jalrenex.homework.driver.TchHomeworkCmtState
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class TchHomeworkCmtVM : ComposeViewModel() {

    /** 批改内部控制状态 */
    private val internalState = MutableStateFlow(TchHomeworkCmtState.InternalState())

    /** 题目批改统计表格状态 */
    private val questionStatState = MutableStateFlow(TchHomeworkCmtState.QuestionStatState())

    /** 未录学生状态 */
    private val unrecordedState = MutableStateFlow(TchHomeworkCmtState.UnrecordedStudentState())

    /** 未录-用于题目统计学生名单 */
    @Suppress("MemberVisibilityCanBePrivate")
    val questionUnrecordedList = mutableStateListOf<String>()

    /** 迟录-用于题目统计学生名单 */
    @Suppress("MemberVisibilityCanBePrivate")
    val questionLateRecordedList = mutableStateListOf<String>()

    /** 未录-用于学生批改集合状态 */
    @Suppress("MemberVisibilityCanBePrivate")
    val studentUnrecordedList = mutableStateListOf<String>()

    /** 迟录-用于学生批改状态 */
    @Suppress("MemberVisibilityCanBePrivate")
    val studentLateRecordedList = mutableStateListOf<String>()

    /**
     * 获取未录学生列表
     */
    private suspend fun refreshUnrecordedStudent() {
        // A refresh that is already loading makes any new call return at once, so overlapping
        // calls never clear and refill the lists twice.
        if (unrecordedState.value.loadingState == LoadingState.LOADING) return

        unrecordedState.value = unrecordedState.value.copy(loadingState = LoadingState.LOADING)
        val homeworkID = internalState.value.homeworkID
        val classKey = internalState.value.cls?.keyString() ?: ""

        // The non-whole path fills only the unrecorded lists and leaves the late lists as they
        // were. The whole path clears all four lists before refilling them.
        if (!internalState.value.isWhole) { // v1

            val data = ApiHomeworkManager.unrecordedStudent(homeworkID, classKey)
            // Null entries are dropped, and a student without a name still takes a slot as an
            // empty string, so the list count matches the number of returned students.
            val studentList = data.data?.filterNotNull()?.map { it.name ?: "" }
                ?: emptyList()
            questionUnrecordedList.apply {
                clear()
                studentUnrecordedList.clear()
                addAll(studentList)
                studentUnrecordedList.addAll(studentList)
            }
        } else { // v2

            val data = ApiHomeworkManager.unrecordedStudentV2(homeworkID, classKey)
            questionUnrecordedList.clear()
            studentUnrecordedList.clear()
            questionLateRecordedList.clear()
            studentLateRecordedList.clear()
            val noScanStudentList = data.data?.noScanStudentList?.filterNotNull()?.map { it.name ?: "" }
                ?: emptyList()
            val lateStudentList = data.data?.lateStudentList?.filterNotNull()?.map { it.name ?: "" }
                ?: emptyList()
            questionUnrecordedList.addAll(noScanStudentList)
            studentUnrecordedList.addAll(noScanStudentList)
            questionLateRecordedList.addAll(lateStudentList)
            studentLateRecordedList.addAll(lateStudentList)
        }

        // The state only goes back to IDLE if both requests return normally. If a call throws, the
        // state stays LOADING and later refreshes return early at the guard.
        unrecordedState.value = unrecordedState.value.copy(loadingState = LoadingState.IDLE)
    }

    /**
     * 通过 Compose 转为表格的实体对象
     */
    private fun genQuestionTable(questionData: QuestionStatisticData) {
        questionStatState.value = questionStatState.value.copy(loadingState = LoadingState.LOADING)

        val answer = questionData.questions?.filterNotNull() ?: listOf()
        val tableData = mutableListOf<QuestionStatisticChild>().apply {
            answer.forEach { type ->
                addAll(type.questions?.filterNotNull() ?: listOf())
            }
        }.run {
            // An unknown sort keeps the flattened order, which is question-group order followed by
            // order within each group.
            when (questionStatState.value.sort) {
                Sort.ASC -> sortedBy { it.correctRate }
                Sort.DESC -> sortedByDescending { it.correctRate }
                else -> this
            }
        }

        // With no questions, the table is set to null and the loading state stays LOADING.
        if (tableData.isEmpty()) {
            questionStatState.value = questionStatState.value.copy(table = null)
            return
        }

        val headerData = RowCells.fastRow {
            setRowBackground(WhiteF5)
            add("题号")
            add("题型")
            add("正确答案")
            add("有错误学生名单")
            // A scoreMode of 0 labels both rate columns as correctness, and any other value labels
            // them as score rate. The cell values themselves are the same either way.
            add(if (internalState.value.scoreMode == 0) "班级正确率" else "班级得分率")
            add(if (internalState.value.scoreMode == 0) "年级正确率" else "年级得分率")
        }

        val statusWidthDp = Dp(80f)
        val textWidthDp = Dp(60f)
        // Column 3 width is 80 per error of the student with the most errors, capped at 300 and
        // raised to at least 160. For example, 1 error gives 80, raised to 160; 3 errors give 240;
        // 5 errors give 400, capped to 300.
        val studentWidthDp = Dp(
            (tableData.flatMap { child -> child.studentList?.filterNotNull() ?: listOf() }
                .maxOfOrNull { student -> student.errorCount ?: 0 } ?: 1)
                .coerceAtLeast(1)
                .run { this * 80 }   // 总长度
                .coerceAtMost(300) // 最大宽度
                .coerceAtLeast(80 * 2) // 不足两个则按两个展示。
                .toFloat()
        )
        val questionRateWidthDp = Dp(90f)
        val lastWidthPercent = 1.0f

        val weightList: List<Float>
        val widthList: List<Dp>
        // Builds one pixel width per header cell and, alongside it, a weight of 1.0 for every
        // column, so both lists always match the header's cell count.
        mutableListOf<Float>().also { list ->
            widthList = headerData.cells.mapIndexed { index, _ ->
                when (index) {
                    0 -> statusWidthDp
                    1, 2 -> textWidthDp
                    3 -> studentWidthDp
                    5 -> questionRateWidthDp
                    else -> questionRateWidthDp
                }.also { _ ->
                    list.add(lastWidthPercent)
                }
            }
            weightList = list
        }

        val content = mutableListOf<RowCells>().also { list ->
            list.add(headerData)   // 添加数据头

            tableData.forEach { data ->
                list.add(RowCells.fastRow {
                    add(data.questionNum.toString())
                    add(data.questionType ?: "未定义")
                    add(data.answers ?: "")
                    add(
                        data.studentList?.filterNotNull()?.map { it.name ?: "" }?.joinToString("、")
                            ?: "未知"
                    )
                    data.correctRate.also {
                        // A trailing asterisk marks a rate for a question that some students left
                        // unanswered.
                        add(if (data.hasUnanswered) "$it%*" else "$it%")
                    }
                    // A missing grade rate is shown as 0%.
                    add("${data.correctNationRate ?: 0}%")
                })
            }
        }

        questionStatState.value = questionStatState.value.copy(
            table = TableEntityV2(content, TableConfig(weightList, widthList))
        )
    }
}
