/*
 * Shows a bottom sheet for dealing with an exception paper, driven entirely by the view model:
 * `vm.handleState` decides whether it is shown and what it displays, and every user action goes
 * back as an `ExceptionPaperIntent` through `vm.dispatch` instead of changing local state. From
 * the sheet the user can delete the paper, type a student name or number and run a query, or pick
 * one of the students in `vm.handleStudentList`. Picking a student stores that student's details,
 * opens the claim dialog and closes this sheet. `StudentItem` only draws one student row and
 * reports a claim tap through its callback.
 */
package com.jalrenex.homework.ui.tch.exception

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.jalrenex.homework.driver.ExceptionPaperIntent
import com.jalrenex.homework.entity.exception.ClaimStudentEntity
import com.jalrenex.homework.vm.ExceptionPaperVM
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.accent5Secondary
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2

/**
 * 处理异常作业对话框
 */
@Composable
fun HandleExcDialog(
    vm: ExceptionPaperVM
) {
    // === 声明与初始化 ===
    val focusManager = LocalFocusManager.current
    // This may be null, so it is only used through a safe call when the keyboard's Done action
    // fires.
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    // Collecting the flow as state recomposes the sheet whenever `handleState` emits. Visibility,
    // input text and message come from this snapshot, but the student list is read directly from
    // `vm.handleStudentList`.
    val handleDialogState by vm.handleState.collectAsState()

    // 如果显示
    BottomDialog(
        isShow = handleDialogState.isShow,
        onDismiss = {
            vm.dispatch(ExceptionPaperIntent.ShowHandle(false))
        }
    ) {
        // Only the top corners are rounded. The 20dp spacing is added between every pair of
        // children, including the conditional message and the spacer further down.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp
                    )
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start
        ) {
            /**
             * 标题和关闭按钮
             */
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The child's own `align(Center)` overrides the Box's `TopStart` default, so the
                // title stays centred while the icon sits at the end.
                Text(
                    text = "处理异常答卷",
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.titleMedium
                )
                // The close icon has no content description, so accessibility services get no
                // label for it.
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(22.dp)
                        .composed {
                            // `composed` with `remember` keeps one interaction source per modifier
                            // across recompositions. Passing a null indication makes the tap show
                            // no ripple.
                            val interactionSource = remember {
                                MutableInteractionSource()
                            }
                            clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                // This sends the same intent as `onDismiss`, so closing with the
                                // icon and dismissing the sheet are handled the same way.
                                vm.dispatch(ExceptionPaperIntent.ShowHandle(false))
                            }
                        }
                )
            }
            /**
             * 如果是空作业，可以直接删除
             */
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = accent5Secondary,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight of 1 lets the notice wrap across the space that is left, while the
                // delete button keeps its natural width.
                Text(
                    text = "如果这是一份完全无效的作业图片，您可以直接删除。",
                    modifier = Modifier.weight(1f),
                    color = accent5,
                    style = MaterialTheme.typography.bodyMedium
                )
                // This button does not delete anything itself. It only asks the view model to show
                // the delete confirmation.
                Text(
                    text = "删除",
                    modifier = Modifier
                        .background(
                            color = accent5,
                            shape = CircleShape
                        )
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .composed {
                            val interactionSource = remember {
                                MutableInteractionSource()
                            }
                            clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                // The delete dialog is requested first and this sheet is hidden
                                // second, so control passes to the confirmation step.
                                vm.dispatch(ExceptionPaperIntent.ShowDelete(true))
                                vm.dispatch(ExceptionPaperIntent.ShowHandle(false))
                            }
                        },
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            /**
             * 如果不是空作业，认领这是哪个学生写的作业
             */
            Text(
                text = "如果您认为这是有效作业，应该是哪个学生的？" +
                        "请输入学生正确的姓名或者学号进行搜索认领：",
                style = MaterialTheme.typography.titleSmall
            )
            /**
             * 输入学生姓名或学号进行查询
             */
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The field is controlled: it shows `inputValue` from state, and each edit is
                // dispatched. The visible text changes only after the view model updates
                // `inputValue`.
                CustomTextFieldV2(
                    value = handleDialogState.inputValue,
                    onValueChange = {
                        vm.dispatch(ExceptionPaperIntent.InputNameNumber(it))
                    },
                    modifier = Modifier
                        .weight(1f)
                        .border(
                            width = 0.5.dp,
                            color = colorLine,
                            shape = CircleShape
                        )
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    placeholderText = "输入学生姓名或者学号",
                    keyboardActions = KeyboardActions {
                        // The Done key only clears focus and hides the keyboard. It does not start
                        // a query, which runs only from the query button.
                        focusManager.clearFocus()
                        softwareKeyboardController?.hide()
                    },
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Done
                    )
                )
                // The query button is styled like the input field, with the same thin
                // line-coloured pill border.
                Text(
                    text = "查询",
                    modifier = Modifier
                        .border(
                            width = 0.5.dp,
                            color = colorLine,
                            shape = CircleShape
                        )
                        .padding(horizontal = 20.dp, vertical = 8.dp)
                        .composed {
                            val interactionSource = remember {
                                MutableInteractionSource()
                            }
                            clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                // `ConfirmQuery` carries no text of its own, so the search relies
                                // on the input the view model already received through
                                // `InputNameNumber`.
                                vm.dispatch(ExceptionPaperIntent.ConfirmQuery)
                            }
                        },
                    style = MaterialTheme.typography.titleSmall
                )
            }
            // A blank or whitespace-only message is not shown at all, so an empty string clears
            // the notice.
            if (handleDialogState.message.isNotBlank()) {
                Text(
                    text = handleDialogState.message,
                    color = accent5,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            /**
             * 展示学生列表
             */
            if (vm.handleStudentList.isEmpty()) {
                // With no results, this 100dp spacer keeps the sheet from collapsing. Together
                // with the Column spacing, the gap below the message area becomes 100dp plus 20dp
                // on each side.
                Spacer(modifier = Modifier.height(100.dp))
            }
            // The list is capped at 300dp high, and longer result lists scroll inside it. When the
            // list is empty, it adds no height.
            LazyColumn(
                modifier = Modifier
                    .heightIn(max = 300.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // No key is given, so rows are tracked by position. Replacing the list with new
                // query results reuses slots by index.
                items(vm.handleStudentList) { student ->
                    StudentItem(student) {
                        // Four fields of the tapped student (id, name, number, class) are copied
                        // into the claim info before the claim dialog opens.
                        vm.dispatch(
                            ExceptionPaperIntent.SetClaimInfo(
                                id = it.id,
                                name = it.name,
                                number = it.number,
                                classNum = it.classNum
                            )
                        )
                        // The order is: store the claim info, show the claim dialog, then hide
                        // this sheet. This means the claim dialog is requested only after its data
                        // has been set.
                        vm.dispatch(ExceptionPaperIntent.ShowClaim(true))
                        vm.dispatch(ExceptionPaperIntent.ShowHandle(false))
                    }
                }
            }
        }
    }
}

/**
 * 展示学生姓名、学号和班级
 */
@Composable
private fun StudentItem(
    entity: ClaimStudentEntity,
    onClaim: (ClaimStudentEntity) -> Unit
) {
    // One result row, drawn on the theme surface colour. The whole row is not clickable; only the
    // claim text is.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 12.dp, vertical = 8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The name is shown exactly as stored, with no trimming or fallback for an empty
            // value.
            Text(
                text = entity.name,
                style = MaterialTheme.typography.titleMedium
            )
            // This weighted spacer takes up all the free width, pushing the claim link to the
            // right edge whatever the name's length.
            Spacer(Modifier.weight(1f))
            Text(
                text = "认领给TA",
                modifier = Modifier.composed {
                    // This is the same no-ripple click pattern as elsewhere in the sheet. The
                    // interaction source is remembered per row.
                    val interactionSource = remember {
                        MutableInteractionSource()
                    }
                    clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        // The row passes back its whole entity, and the caller picks the fields it
                        // needs.
                        onClaim(entity)
                    }
                },
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // The number and class are interpolated as they are, separated by three spaces. A null
        // field would print as the text "null".
        Text(
            text = "学号：${entity.number}" + "   班级：${entity.classNum}",
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
