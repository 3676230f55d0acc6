/*
 * Renders the teacher's per-student statistics tab. It shows a name search field, a class
 * selector, a summary line, a table with a locked column, and dialogs for unrecorded and late
 * students. All data comes from the view model in LocalTchHomeworkCmtVM, whose flows are collected
 * as Compose State. Every user action goes back as an intent through dispatch, dispatchStudent or
 * dispatchQuestion, so the screen holds no state of its own beyond scroll positions. The internal
 * state's isWhole flag picks between the two summary layouts and the title of the unrecorded
 * dialog.
 */
package com.jalrenex.homework.ui.tch.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import android.content.Context
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.TchCmtQuestionIntent
import com.jalrenex.homework.driver.TchCmtStudentIntent
import com.jalrenex.homework.driver.TchHomeworkCmtIntent
import com.jalrenex.homework.driver.TchHomeworkCmtState
import com.jalrenex.homework.ui.tch.exception.ExceptionPaperActivity
import com.jalrenex.homework.vm.TchHomeworkCmtVM
import com.jalrenex.homework.entity.CmtStuTableRowData
import com.jalrenex.homework.vm.LocalTchHomeworkCmtVM
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.fontColor2
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.photoview.PhotoActivity
import com.jalrenex.lib.ui.web.WebActivity
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.ui.wrapper.DropdownSelector
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.lib.util.ShareUtil
import com.jalrenex.lib.util.extension.classNum

/**
 * Collects six view-model flows at the top, so any emission recomposes the screen. paperState and
 * unrecordedState are read only to feed the loading mask at the end.
 */
@Composable
fun StudentStatScreen() {
    val context = LocalContext.current
    val vm = LocalTchHomeworkCmtVM.current
    val filterState = vm.filterState.collectAsState()
    val detailState = vm.internalState.collectAsState()
    val studentStatState = vm.studentStatState.collectAsState()
    val paperState = vm.paperState.collectAsState()
    val questionState = vm.questionStatState.collectAsState()
    val unrecordedState = vm.unrecordedState.collectAsState()

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Any press inside the column hides the soft keyboard and clears focus, which ends editing of
    // the name field when the teacher touches the summary or the table.
    Column(
        modifier = Modifier
            .background(Color.White)
            .pointerInput(Unit) {
                detectTapGestures(
                    onPress = {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    }
                )
            }
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .background(Color.White)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Every keystroke dispatches InputStudentName, while the keyboard action dispatches
            // only ConfirmStudentName. The field shows filterState.keyword, so its text changes
            // only once the view model stores the new value.
            CustomTextFieldV2(
                modifier = Modifier.fillMaxHeight()
                    .weight(2f)
                    .border(0.5.dp, colorLine, RoundedCornerShape(4.dp))
                    .padding(horizontal = 16.dp),
                value = filterState.value.keyword,
                onValueChange = { vm.dispatchStudent(TchCmtStudentIntent.InputStudentName(it)) },
                leadingIcon = inputNameLabel,
                placeholderText = "输入学生姓名",
                keyboardActions = KeyboardActions {
                    vm.dispatchStudent(TchCmtStudentIntent.ConfirmStudentName)
                }
            )
            // The selector only displays the current class. Tapping it asks the view model to show
            // the class filter; it does not change the class itself.
            DropdownSelector(
                modifier = Modifier.weight(1f),
                selectedItem = filterState.value.cls,
                onClick = {
                    vm.dispatch(TchHomeworkCmtIntent.ShowClassFilter(true))
                })
        }


        ReportDashDivider()
        // weight(1f) gives the scrolling area all the height left under the filter row and the
        // divider.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // An empty Spacer still counts in spacedBy, so it yields a 16.dp gap above the
            // summary.
            Spacer(Modifier)
            //统计信息
            if (detailState.value.isWhole) {
                // Whole homework gets the V2 summary with handed-in, late and exception counts;
                // otherwise the recorded/unrecorded line is shown.
                StudentStatInfoV2()
            } else {
                StudentStatInfo()
            }

            //表格
            TableLockColumn(
                modifier = Modifier.fillMaxWidth(),
                paddings = PaddingValues(horizontal = 16.dp),
                entity = studentStatState.value.table,
                onRowClick = { row, _, _ ->
                    when {
                        // Row clicks act only on CmtStuTableRowData; any other row type falls into
                        // the empty else branch.
                        row is CmtStuTableRowData -> {
                            // With a student ID, the view model handles ClickStudent and calls
                            // back with a picture list. If that list is empty, the row's url is
                            // split on the full-width comma instead, so "a.jpg，b.jpg" gives two
                            // images. Photos open only when the result is non-null and non-empty.
                            if (row.studentID != null) {
                                vm.dispatch(TchHomeworkCmtIntent.ClickStudent(row.studentID, row.recordID) { pList ->
                                    val urls = pList.ifEmpty { row.url?.split("，") }
                                    if (!urls.isNullOrEmpty()) {
                                        PhotoActivity.start(context, urls, title = row.studentName)
                                    }
                                })
                            } else {
                                // Without a student ID, no intent is sent and only the row's own
                                // url is used, with the same split and empty check.
                                val urls = row.url?.split("，")
                                if (!urls.isNullOrEmpty()) {
                                    PhotoActivity.start(context, urls, title = row.studentName)
                                }
                            }
                        }

                        else -> {}
                    }
                },
                onCellClick = { _, _, _, entity ->
                    val cell = (entity as? CellEntity)?.cellData
                    when {
                        // The cell whose data is the string "sort" toggles the sort order through
                        // the view model and returns false.
                        cell == "sort" -> {
                            vm.dispatchStudent(TchCmtStudentIntent.ToggleSort)
                            false
                        }

                        // A cell holding row data sends MistakeReason only when recordID is
                        // non-null, and the callback's value is opened in WebActivity under the
                        // report title. The branch returns false whether or not an ID was present.
                        cell is CmtStuTableRowData -> {
                            cell.recordID?.let {
                                vm.dispatchStudent(TchCmtStudentIntent.MistakeReason(it) {
                                    WebActivity.start(
                                        context,
                                        it,
                                        "学生错因报告"
                                    )
                                })
                            }
                            false
                        }

                        else -> {
                            // Every other cell returns true.
                            true
                        }
                    }
                },
            )

            // EmptyView appears below the table when the student-stat loading state is error or
            // empty, and receives that same state.
            if (studentStatState.value.loading.isErrorOrEmpty()) {
                EmptyView(modifier = Modifier.fillMaxWidth().weight(1f), loadingState = studentStatState.value.loading)
            }

            Spacer(Modifier.height(16.dp))
        }
    }

    //未录入
    UnrecordedDialog(studentStatState.value.isShowUnrecorded,
        if (detailState.value.isWhole) "未交学生名单" else "未录入学生名单",
        vm.studentUnrecordedList,
        onDismiss = {
        vm.dispatchStudent(TchCmtStudentIntent.ShowUnrecorded(false))
    }, onShare = {
        val name =
            "作业名称：${detailState.value.name}" +
                    "\n" +
                    "班级：${detailState.value.yearGrade}${detailState.value.cls?.name?.classNum() ?: "-"}" +
                    "\n" +
                    "未录入（${vm.studentUnrecordedList.size}人）：" + vm.studentUnrecordedList.joinToString("，")
        ShareUtil.share(context, name)
    })

    //迟交
    UnrecordedDialog(
        questionState.value.isShowLateRecorded,
        "迟交学生名单",
        vm.questionLateRecordedList,
        onDismiss = {
            vm.dispatchQuestion(TchCmtQuestionIntent.ShowLateRecorded(false))
        }, onShare = {
            val name =
                "作业名称：${detailState.value.name}" +
                        "\n" +
                        "班级：${detailState.value.yearGrade}${detailState.value.cls?.name?.classNum() ?: "-"}" +
                        "\n" +
                        "迟交（${vm.questionLateRecordedList.size}人）：" + vm.questionLateRecordedList.joinToString("，")
            ShareUtil.share(context, name)
        })

    // The four loading states (detail, student stats, paper and unrecorded) are passed together,
    // so they share one mask.
    LoadingMask(
        loadingStates = listOf(
            detailState.value.loading,
            studentStatState.value.loading,
            paperState.value.loading,
            unrecordedState.value.loadingState
        )
    )
}

/**
 * Summary for non-whole homework. It scrolls sideways when it overflows, shows the rate or the
 * scores by scoreMode, then the recorded and unrecorded counts.
 */
@Composable
private fun StudentStatInfo() {
    val vm = LocalTchHomeworkCmtVM.current
    val detailState = vm.internalState.collectAsState()
    val studentStatState = vm.studentStatState.collectAsState()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only 0 is rate mode; every other value, unknown ones included, takes the total and
        // average score branch.
        when (detailState.value.scoreMode) {
            //正确率
            0 -> {
                val studentRate = studentStatState.value.rate
                // A blank rate hides the rate text entirely rather than showing an empty label.
                if (studentRate.isNotBlank()) {
                    Text("平均正确率:" + studentStatState.value.rate, color = fontTitleColor, fontSize = 14.sp)
                }
            }

            else -> {
                Text("总分:" + studentStatState.value.totalScore, color = fontTitleColor, fontSize = 14.sp)
                Text("平均分:" + studentStatState.value.avgScore, color = fontTitleColor, fontSize = 14.sp)
            }
        }

        Text("已录入:" + studentStatState.value.recordedCount + "人", color = fontTitleColor, fontSize = 14.sp)
        // The unrecorded count becomes an underlined link in the primary colour only above zero.
        // At zero, plain text with the same wording is shown and has no click handler.
        if (studentStatState.value.unrecordedCount > 0) {
            Text("未录入:" + studentStatState.value.unrecordedCount + "人", modifier = Modifier.clickNoRipple {
                unrecordedClickInfo(vm)
            }, color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, textDecoration = TextDecoration.Underline)
        } else {
            Text("未录入:" + studentStatState.value.unrecordedCount + "人", color = fontTitleColor, fontSize = 14.sp)
        }

    }

}

/**
 * Summary for whole homework in two rows. The first holds the handed-in count plus the rate or
 * scores by the same scoreMode rule; the second holds the not-handed-in, late and exception
 * counts.
 */
@Composable
private fun StudentStatInfoV2() {
    val context = LocalContext.current
    val vm = LocalTchHomeworkCmtVM.current
    val detailState = vm.internalState.collectAsState()
    val studentStatState = vm.studentStatState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("已交:" + studentStatState.value.recordedCount + "人", color = fontTitleColor, fontSize = 14.sp)
            when (detailState.value.scoreMode) {
                //正确率
                0 -> {
                    val studentRate = studentStatState.value.rate
                    if (studentRate.isNotBlank()) {
                        Text("平均正确率:" + studentStatState.value.rate, color = fontTitleColor, fontSize = 14.sp)
                    }
                }

                else -> {
                    Text("总分:" + studentStatState.value.totalScore, color = fontTitleColor, fontSize = 14.sp)
                    Text("平均分:" + studentStatState.value.avgScore, color = fontTitleColor, fontSize = 14.sp)
                }
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both texts are always clickable but styled as links only when their count is above
            // zero. The helpers repeat the count check, so tapping a zero does nothing.
            Text("未交:" + studentStatState.value.unrecordedCount + "人", modifier = Modifier.clickNoRipple {
                unrecordedClickV2(vm, studentStatState)
            }, color = if (studentStatState.value.unrecordedCount > 0) MaterialTheme.colorScheme.primary else Color.Unspecified, textDecoration = if (studentStatState.value.unrecordedCount > 0) TextDecoration.Underline else null, style = MaterialTheme.typography.bodyMedium)
            Text("迟交：" + studentStatState.value.lateCount + "人", modifier = Modifier.clickNoRipple {
                lateClickV2(vm, studentStatState)
            }, color = if (studentStatState.value.lateCount > 0) MaterialTheme.colorScheme.primary else Color.Unspecified, textDecoration = if (studentStatState.value.lateCount > 0) TextDecoration.Underline else null, style = MaterialTheme.typography.bodyMedium)
            // The exception entry is rendered only when its count is above zero and opens the
            // exception paper screen for this homework.
            if (studentStatState.value.exceptionCount > 0) {
                Text("异常：" + studentStatState.value.exceptionCount + "人", modifier = Modifier.clickNoRipple {
                    exceptionClickV2(context, detailState)

                }, color = accent5, fontSize = 14.sp, textDecoration = TextDecoration.Underline)
            }
        }
    }
}

/**
 * Leading content for the name field: a search icon and a label, filling the field's height so
 * both stay vertically centred. The icon has no content description.
 */
private val inputNameLabel: @Composable () -> Unit = {
    Row(
        modifier = Modifier.fillMaxHeight(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_app_search),
            tint = fontColor2,
            contentDescription = null
        )
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = "学生姓名",
            fontSize = 14.sp,
        )
    }
}

/** The unrecorded students' list opens from the count. */
private fun unrecordedClickInfo(vm: TchHomeworkCmtVM) {
    // Unlike the V2 helpers this one checks no count; its only caller attaches it when the
    // unrecorded count is above zero.
    vm.dispatchStudent(TchCmtStudentIntent.ShowUnrecorded(true))
}

/** The list of students who have not handed in opens only when there are some. */
private fun unrecordedClickV2(vm: TchHomeworkCmtVM, state: State<TchHomeworkCmtState.StudentStatState>) {
    // State is read at click time, so the check uses the latest count rather than the one from the
    // last composition.
    if (state.value.unrecordedCount > 0) vm.dispatchStudent(TchCmtStudentIntent.ShowUnrecorded(true))
}

/** The list of late students opens only when there are some. */
private fun lateClickV2(vm: TchHomeworkCmtVM, state: State<TchHomeworkCmtState.StudentStatState>) {
    // Late students belong to the question state, so the intent goes through dispatchQuestion and
    // the dialog's visibility is read from questionState in StudentStatScreen.
    if (state.value.lateCount > 0) vm.dispatchQuestion(TchCmtQuestionIntent.ShowLateRecorded(true))
}

/** The exception papers of the homework and class open for handling. */
private fun exceptionClickV2(context: Context, state: State<TchHomeworkCmtState.InternalState>) {
    // A missing class falls back to an empty key and a missing role to 0 before the activity is
    // started.
    ExceptionPaperActivity.start(context, state.value.homeworkID, state.value.cls?.keyString() ?: "", state.value.role ?: 0)
}
