/*
 * Builds a student statistics view from one shared TchHomeworkCmtVM. It has a name search and a
 * class picker at the top, a summary row, and a scrollable table whose cells open an image viewer.
 * An empty view appears when there is nothing to show. Every widget reads the view model's filter,
 * internal and student-stat flows. User actions go back as intents: student actions through
 * dispatchStudent and class filtering through dispatch. The unrecorded dialog and the loading mask
 * sit beside the main column and are driven by the same state.
 */
package com.jalrenex.homework.ui.tch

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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.homework.driver.TchCmtStudentIntent
import com.jalrenex.homework.driver.TchHomeworkCmtIntent
import com.jalrenex.homework.vm.TchHomeworkCmtVM
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.photoview.PhotoActivity
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.ui.wrapper.DashDivider
import com.jalrenex.lib.ui.wrapper.DropdownSelector

/**
 * Takes a ViewModelStoreOwner rather than a view model, so this screen and StudentStatInfo both
 * resolve the same TchHomeworkCmtVM instance scoped to that owner.
 */
@Composable
fun StudentStatScreen(owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    val vm: TchHomeworkCmtVM = viewModel(viewModelStoreOwner = owner)
    // Each collectAsState read makes this composable recompose whenever that flow emits a new
    // value.
    val filterState by vm.filterState.collectAsState()
    val internalState by vm.internalState.collectAsState()
    val studentStatState by vm.studentStatState.collectAsState()

    val focusManager = LocalFocusManager.current
    val controller = LocalSoftwareKeyboardController.current

    Column(
        Modifier
            .background(Color.White)
            // Pressing anywhere hides the keyboard and drops focus
            .pointerInput(Unit) {
                detectTapGestures(onPress = {
                    controller?.hide()
                    focusManager.clearFocus()
                })
            }) {
        // IntrinsicSize.Min gives the row the height of its tallest child, so the text field's
        // fillMaxHeight matches the dropdown's height. Weights 2 and 1 split the width left after
        // the 12dp gap into two thirds and one third.
        Row(
            Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .background(Color.White)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Every keystroke is sent as InputStudentName, and any keyboard action sends
            // ConfirmStudentName. The text shown always comes back from filterState.keyword, never
            // from local state.
            CustomTextFieldV2(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(2f)
                    .border(0.5.dp, colorLine, RoundedCornerShape(4.dp))
                    .padding(horizontal = 16.dp),
                text = filterState.keyword,
                onTextChanged = { vm.dispatchStudent(TchCmtStudentIntent.InputStudentName(it)) },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                hint = "输入学生姓名",
                keyboardActions = KeyboardActions(onAny = {
                    vm.dispatchStudent(TchCmtStudentIntent.ConfirmStudentName)
                }),
            )

            // Tapping the selector only asks the view model to show the class filter. The chosen
            // class is read back through filterState.cls.
            DropdownSelector(
                modifier = Modifier.weight(1f),
                value = filterState.cls,
                onClick = { vm.dispatch(TchHomeworkCmtIntent.ShowClassFilter(true)) },
            )
        }
        DashDivider()
        // The summary, table, empty view and bottom spacer scroll together and take the height
        // left under the filters and the divider.
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            StudentStatInfo(owner)
            // The click receives the row index, the column title and the raw cell text. A null
            // cell opens nothing. For example, a cell "a，b" opens the photo viewer with two
            // images, titled with the row index, or with no title when the index is null.
            TableLockColumn(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp),
                tableState = studentStatState.table,
                onClick = { rowIndex, title, cell ->
                    // A cell lists its images separated by full-width commas
                    cell?.split("，")?.let { images ->
                        if (images.isNotEmpty()) {
                            PhotoActivity.Companion.start(
                                context,
                                images,
                                title = rowIndex?.toString()
                            )
                        }
                    }
                }
            )

            // The empty view is drawn under the table only when isErrorOrEmpty accepts the table's
            // loading state. It is also given that state to choose what it displays.
            if (LoadingState.IDLE.isErrorOrEmpty(studentStatState.loadingState)) {
                EmptyView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    state = studentStatState.loadingState
                )
            }
            Spacer(Modifier.height(16.dp))
        }
    }
    // The dialog's visibility comes only from isShowUnrecorded, so dismissing it sends
    // ShowUnrecorded(false). It closes once the view model updates that flag.
    UnrecordedDialog(
        studentStatState.isShowUnrecorded,
        vm.studentUnrecordedList,
        { vm.dispatchStudent(TchCmtStudentIntent.ShowUnrecorded(false)) }
    )
    // The mask is given both the internal and the table loading states, so either one can cover
    // the screen.
    LoadingMask(listOf(internalState.loadingState, studentStatState.loadingState))
}

/**
 * Shows the summary line above the table from the same owner-scoped view model. The row scrolls
 * sideways so that several long values can still be reached on a narrow screen.
 */
@Composable
private fun StudentStatInfo(owner: ViewModelStoreOwner) {
    val vm: TchHomeworkCmtVM = viewModel(viewModelStoreOwner = owner)
    val internalState by vm.internalState.collectAsState()
    val studentStatState by vm.studentStatState.collectAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A scoreMode of 0 shows only the rate. Any other value shows the total and average score
        // instead.
        if (internalState.scoreMode == 0) {
            Text(
                text = "平均正确率:${studentStatState.rate}",
                color = fontTitleColor,
                fontSize = 14.sp
            )
        } else {
            Text(
                text = "总分:${studentStatState.totalScore}",
                color = fontTitleColor,
                fontSize = 14.sp
            )
            Text(
                text = "平均分:${studentStatState.avgScore}",
                color = fontTitleColor,
                fontSize = 14.sp
            )
        }
        // The recorded count is always shown, whatever the score mode.
        Text(
            text = "已录入:${studentStatState.recordedCount}人",
            color = fontTitleColor,
            fontSize = 14.sp
        )
        // When at least one student is unrecorded, the count is tinted with the primary color,
        // underlined, and tappable to send ShowUnrecorded(true). At zero it is plain text with no
        // action, so an empty dialog cannot be opened from here.
        if (studentStatState.unrecordedCount > 0) {
            Text(
                text = "未录入:${studentStatState.unrecordedCount}人",
                modifier = Modifier.clickNoRipple { vm.dispatchStudent(TchCmtStudentIntent.ShowUnrecorded(true)) },
                color = MaterialTheme.colorScheme.primary,
                fontSize = 14.sp,
                textDecoration = TextDecoration.Underline
            )
        } else {
            Text(
                text = "未录入:${studentStatState.unrecordedCount}人",
                color = fontTitleColor,
                fontSize = 14.sp
            )
        }
    }
}
