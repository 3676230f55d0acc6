/*
 * Draws the bottom action bar of the approval screen: it reads ApproveVM from a composition local,
 * collects its internal, info and filter state flows, and turns taps into events or scoring calls
 * sent back to that view model. Landscape shows a page counter, select-all, batch actions for the
 * selected students and two submit buttons, while portrait keeps only the counter, select-all and
 * the submit buttons. Edited and selected counts are derived from vm.studentList and handed to the
 * private action helpers, which check them or the list before dispatching or showing a toast. An
 * empty list whose load state is EMPTY draws only a white spacer.
 */
package com.jalrenex.homework.ui.approve.workshop

import android.content.res.Configuration
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.enums.ApproveScorePanelType
import com.jalrenex.homework.vm.approve.LocalApproveVM
import android.app.Activity
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.driver.ApproveScoring
import com.jalrenex.homework.vm.approve.ApproveVM
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.R
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine

@Composable
fun FunctionBar(
    modifier: Modifier = Modifier,
) {
    // Nullable; it is used only as the toast context in submitEditAction, where a null value makes
    // that helper return without showing anything.
    val activity = LocalActivity.current
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalApproveVM.current
    val internalState by vm.internalState.collectAsState()
    val infoState by vm.infoState.collectAsState()
    val filterState by vm.filterState.collectAsState()
    // Despite the name this holds a count, not a flag. The remember key rebuilds the derivation
    // when vm.studentList is replaced by another list instance, and derivedStateOf recomputes
    // within one list only when the values it reads are snapshot state.
    val hasEdited by remember(vm.studentList) {
        derivedStateOf { vm.studentList.count { it.isEdited } }
    }
    // Drives the select-all icon, the selected-count label, whether the landscape batch actions
    // appear, and the select-versus-clear choice in selectAllAction.
    val selectedCount by remember(vm.studentList) {
        derivedStateOf { vm.studentList.count { it.isSelected } }
    }
    // Both branches share the same empty check, select-all logic and submit actions; they differ
    // in which controls appear, padding, spacing, badge offsets and button shape.
    if (isLandscape) {
        // Both conditions must hold: an empty list in any other loading state still draws the full
        // bar, and the Spacer keeps the caller's modifier so the slot stays white.
        if (vm.studentList.isEmpty() && internalState.loadStudent == PagingState.EMPTY) {
            Spacer(modifier.background(Color.White))
        } else {
            Column(
                modifier = modifier.background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                Row(
                    modifier = Modifier.padding(start = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Shows e.g. "2/5页" from infoState.currentPage and infoState.totalCount, only
                    // once students exist.
                    if (vm.studentList.isNotEmpty()) {
                        Text(
                            text = "${infoState.currentPage}/${infoState.totalCount}页",
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                    Row(
                        modifier = Modifier.clickIntervalNoRipple {
                            // The count read at this composition is passed along so the helper can
                            // choose between selecting all and clearing.
                            selectAllAction(vm, selectedCount)
                        },
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The non-empty guard matters because with no students selectedCount 0
                        // equals size 0, which would otherwise show the checked icon.
                        val isAllSelected = vm.studentList.isNotEmpty() &&
                                selectedCount == vm.studentList.size
                        Icon(
                            painter = painterResource(
                                if (isAllSelected) R.drawable.ic_check_square_s else R.drawable.ic_check_square_n
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = if (selectedCount == vm.studentList.size) MaterialTheme.colorScheme.primary else MaterialTheme.typography.bodyMedium.color,
                        )
                        Text(
                            text = "全选",
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    // The batch actions exist only in landscape and only when at least one student
                    // is selected; rotateAction and swapOrderAction still re-check the list
                    // themselves.
                    if (selectedCount > 0) {
                        Text(
                            text = buildAnnotatedString {
                                // Only the number gets the primary colour, e.g. 3 selected renders
                                // "已选 3 项" with "3" highlighted.
                                append("已选 ")
                                withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                                    append("$selectedCount")
                                }
                                append(" 项")
                            },
                            style = MaterialTheme.typography.titleSmall
                        )
                        Text(
                            text = "旋转原卷",
                            modifier = Modifier.clickIntervalNoRipple {
                                rotateAction(vm)
                            },
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = "交换原卷顺序",
                            modifier = Modifier.clickIntervalNoRipple {
                                swapOrderAction(vm)
                            },
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // The label follows the current question's score panel type; a null
                        // question, a null type or any other type falls back to "指定得分".
                        val promptString = when (internalState.currentQuestion?.scorePanelType) {
                            ApproveScorePanelType.OPTION -> "指定选项"
                            ApproveScorePanelType.LEVEL -> "指定等级"
                            else -> "指定得分"
                        }
                        Text(
                            text = promptString,
                            modifier = Modifier.clickIntervalNoRipple {
                                questionPanelAction(vm)
                            },
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // Takes the leftover width of the row so the submit buttons sit at its far
                    // end.
                    Spacer(Modifier.weight(1.0f))
                    Row {
                        // The remaining-submit button appears only when the filter status id is 0;
                        // a null status hides it.
                        if (filterState.status?.id == 0) {
                            Text(
                                text = "提交剩余",
                                modifier = Modifier
                                    .background(Color(0xFFF5F7FF))
                                    .padding(horizontal = 12.dp, vertical = 8.dp)
                                    .clickIntervalNoRipple {
                                        remainingSubmitAction(vm)
                                    },
                                color = Color(0xFF3F87F4),
                                style = MaterialTheme.typography.titleMedium,
                            )
                        }
                        BadgedBox(
                            badge = {
                                if (hasEdited > 0) {
                                    // The badge shifts left 10dp per digit of the count, e.g. 7
                                    // edits gives -10dp and 12 edits gives -20dp, and up 2dp.
                                    Badge(
                                        modifier = Modifier
                                            .offset(
                                                x = -(hasEdited.toString().length * 10).dp,
                                                y = -2.dp
                                            ),
                                        containerColor = accent5
                                    ) {
                                        Text(
                                            text = hasEdited.toString(),
                                            color = Color.White,
                                            style = MaterialTheme.typography.bodyMedium
                                        )
                                    }
                                }
                            },
                        ) {
                            Text(
                                text = "提交修改",
                                modifier = Modifier
                                    .background(MaterialTheme.colorScheme.primary)
                                    .padding(horizontal = 12.dp, vertical = 8.dp)
                                    .clickIntervalNoRipple {
                                        // The count is passed so the helper can refuse to submit
                                        // when nothing was edited.
                                        submitEditAction(activity, vm, hasEdited)
                                    },
                                color = Color.White,
                                style = MaterialTheme.typography.titleMedium
                            )
                        }
                    }
                }
            }
        }
    } else {
        // Same empty rule as the landscape branch: empty list plus EMPTY load state draws only the
        // white spacer.
        if (vm.studentList.isEmpty() && internalState.loadStudent == PagingState.EMPTY) {
            Spacer(modifier.background(Color.White))
        } else {
            Column(
                modifier = modifier.background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                // Unlike landscape, this row fills the width and adds 20dp vertical padding, and
                // it has no batch actions.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (vm.studentList.isNotEmpty()) {
                        Text(
                            text = "${infoState.currentPage}/${infoState.totalCount}页",
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                    Row(
                        modifier = Modifier.clickIntervalNoRipple {
                            selectAllAction(vm, selectedCount)
                        },
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        val isAllSelected = vm.studentList.isNotEmpty() &&
                                selectedCount == vm.studentList.size
                        Icon(
                            painter = painterResource(
                                if (isAllSelected) R.drawable.ic_check_square_s else R.drawable.ic_check_square_n
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = if (selectedCount == vm.studentList.size) MaterialTheme.colorScheme.primary else MaterialTheme.typography.bodyMedium.color,
                        )
                        Text(
                            text = "全选",
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    Spacer(Modifier.weight(1.0f))
                    // Same status-id-0 rule as landscape, but the button gets a circle-shaped
                    // background.
                    if (filterState.status?.id == 0) {
                        Text(
                            text = "提交剩余",
                            modifier = Modifier
                                .background(Color(0xFFF5F7FF), CircleShape)
                                .padding(horizontal = 16.dp, vertical = 8.dp)
                                .clickIntervalNoRipple {
                                    remainingSubmitAction(vm)
                                },
                            color = Color(0xFF3F87F4),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    BadgedBox(
                        badge = {
                            if (hasEdited > 0) {
                                // Portrait shifts the badge only 4dp per digit and not vertically,
                                // e.g. 12 edits gives -8dp.
                                Badge(
                                    modifier = Modifier
                                        .offset(
                                            x = -(hasEdited.toString().length * 4).dp,
                                            y = 0.dp
                                        ),
                                    containerColor = accent5
                                ) {
                                    Text(
                                        text = hasEdited.toString(),
                                        color = Color.White,
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                }
                            }
                        },
                    ) {
                        Text(
                            text = "提交修改",
                            modifier = Modifier
                                .background(MaterialTheme.colorScheme.primary, CircleShape)
                                .padding(horizontal = 16.dp, vertical = 8.dp)
                                .clickIntervalNoRipple {
                                    submitEditAction(activity, vm, hasEdited)
                                },
                            color = Color.White,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                }
            }
        }
    }
}

// Selects every student unless all are already selected, then clears the selection instead.
internal fun selectAllAction(vm: ApproveVM, selectedCount: Int) {
    // Worked cases: 3 of 5 selected sends true, 5 of 5 sends false, and an empty list sends false
    // because 0 < 0 fails.
    vm.dispatch(ApproveEvent.SelectAllStudent(selectedCount < vm.studentList.size))
}

private fun rotateAction(vm: ApproveVM) {
    // Any selected student dispatches ShowRotateImage(true); with none selected only a short toast
    // is shown and nothing is dispatched.
    if (vm.studentList.any { it.isSelected }) vm.dispatch(ApproveEvent.ShowRotateImage(true))
    else ToastCompose.showShort("请选择需要处理的数据!")
}

private fun swapOrderAction(vm: ApproveVM) {
    // Same selection check as rotateAction, dispatching ShowExchange(true) instead.
    if (vm.studentList.any { it.isSelected }) vm.dispatch(ApproveEvent.ShowExchange(true))
    else ToastCompose.showShort("请选择需要处理的数据!")
}

// No student: the chosen score applies to every selected student.
private fun questionPanelAction(vm: ApproveVM) {
    // Goes through vm.scoring rather than vm.dispatch, unlike the other helpers.
    vm.scoring(ApproveScoring.ShowScorePanel(true, null))
}

private fun remainingSubmitAction(vm: ApproveVM) {
    // Dispatches without any check; the only gate is the status-id-0 condition on the button that
    // calls it.
    vm.dispatch(ApproveEvent.SubmitNormal)
}

private fun submitEditAction(activity: Activity?, vm: ApproveVM, editedCount: Int) {
    // With zero or fewer edits it shows a toast using the activity, and a null activity makes `?:
    // return` exit with neither toast nor dispatch; otherwise SubmitEdit is dispatched.
    if (editedCount <= 0) ToastCompose.showShort(activity ?: return, "请先修改后提交")
    else vm.dispatch(ApproveEvent.SubmitEdit)
}
