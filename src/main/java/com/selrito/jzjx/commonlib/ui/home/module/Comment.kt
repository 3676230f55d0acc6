/*
 * Renders the home-screen review module, a tabbed card that shows either a homework list or an
 * exam list taken from HomeVM. Comment reads the view model and its collected commentState. A
 * title tap dispatches HomeIntent.SelectCommentIndex, and which list is drawn follows
 * uiState.selectedFunc. The two row composables only lay out an entity and pass taps back through
 * callbacks. Comment turns those callbacks into router navigation or a toast, using the current
 * context.
 */
package com.selrito.jzjx.commonlib.ui.home.module

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.R
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.drive.home.HomeCommentEntity
import com.selrito.jzjx.commonlib.drive.home.HomeCommentHwEntity
import com.selrito.jzjx.commonlib.drive.home.HomeIntent
import com.selrito.jzjx.commonlib.ui.home.PluginTitleIndicator
import com.selrito.jzjx.commonlib.vm.home.HomeVM

@Composable
fun Comment(
    owner: ViewModelStoreOwner,
) {
    val context = LocalContext.current
    // viewModel(owner) resolves the view model from the given owner's store, so any other
    // composable using the same owner gets the same HomeVM instance and shares its lists and
    // state.
    val vm: HomeVM = viewModel(owner)
    // collectAsState recomposes this function each time commentState emits, which is how tab
    // changes reach the when-branch below.
    val uiState by vm.commentState.collectAsState()


    // 两个列表都为空时隐藏该模块
    if (vm.commentExamList.isEmpty() && vm.commentHomeworkList.isEmpty()) return

    // The module stays visible when only one list is empty, so a selected tab can still show an
    // empty card.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Tapping a title forwards both the index and the func object to the view model. The
        // trailing block opens the full comment list when the indicator invokes it.
        PluginTitleIndicator(
            selectedIndex = uiState.selectedIndex,
            titles = vm.commentTitleList,
            desc = "更多",
            onClickTitle = { i, func ->
                vm.dispatchHome(HomeIntent.SelectCommentIndex(i, func))
            }) {
            // Reads the title at selectedIndex, so selectedIndex must be a valid index into
            // commentTitleList. A title id of 1 gives mark 1, and any other id, e.g. 501, gives
            // mark 0.
            val mark = if (vm.commentTitleList[uiState.selectedIndex].id == 1) {
                1
            } else {
                0
            }
            ReportModuleRouter.startCommentList(context, mark)
        }

        Column(
            Modifier
                .shadow(2.dp, shape = RoundedCornerShape(8.dp))
                .background(Color.White, shape = RoundedCornerShape(8.dp))
        ) {
            // Only ids 1 and 501 render rows. A null selectedFunc or any other id leaves the
            // shadowed card empty.
            when (uiState.selectedFunc?.id) {
                // 作业辅导
                1 -> {
                    // In onStart, role is the highest type among the non-null teacher roles, with
                    // a null type counted as 0. For types 2, null and 5 it is 5. It is null when
                    // there is no profile, no role list or no roles.
                    vm.commentHomeworkList.forEachIndexed { i, it ->
                        CommentHomeworkItem(
                            it,
                            onStart = { data ->
                                val role = ProfileCache.getUserProfile()?.teacherRoleList?.filterNotNull()?.maxOfOrNull { role -> role.type ?: 0 }
                                HomeworkModuleRouter.startTchHomeworkCmt(context, data.homeworkID, role = role)
                            },
                            onApprove = { data ->
                                HomeworkModuleRouter.startApprove(context, data.homeworkID)
                            },
                            onApproveCancel = {
                                ToastCompose.showShort(context, "未框选作答区/手阅标记，无法审阅")
                            },
                        )
                        // Dividers go only between rows. With three items, dividers follow indexes
                        // 0 and 1 but not the last.
                        if (i != vm.commentHomeworkList.lastIndex) {
                            HorizontalDivider(color = colorLineDark)
                        }
                    }
                }

                // 试卷讲评
                501 -> {
                    // onStart picks the route by isStat. Both routes receive mode, examID, name,
                    // grade and time, and only the stat route also receives statID.
                    vm.commentExamList.forEachIndexed { i, it ->
                        CommentExamItem(
                            it,
                            onStart = { data ->
                                if (data.isStat) {
                                    // 为学情分析的任务
                                    ReportModuleRouter.startCommentFilterStat(
                                        context,
                                        data.mode,
                                        data.statID,
                                        data.examID,
                                        data.name,
                                        data.grade,
                                        data.time
                                    )
                                } else {
                                    ReportModuleRouter.startCommentFilterTemp(
                                        context,
                                        data.mode,
                                        data.examID,
                                        data.name,
                                        data.grade,
                                        data.time
                                    )
                                }
                            }
                        )

                        if (i != vm.commentExamList.lastIndex) {
                            HorizontalDivider(color = colorLineDark)
                        }
                    }
                }
            }
        }
        // The column's 12dp spacedBy gap also applies before this spacer, so the card ends 32dp
        // above whatever follows the module.
        Spacer(Modifier.height(20.dp))
    }
}

/**
 * Draws one exam row: a label chip, a one-line name, the subject, an optional campus, then grade,
 * time and type chips. A start button is overlaid at the bottom-end corner and hands the whole
 * entity to onStart.
 */
@Composable
private fun CommentExamItem(
    item: HomeCommentEntity,
    onStart: (HomeCommentEntity) -> Unit,
) {
    // The Box lets the start button align to the bottom-end over the text column instead of taking
    // a row of its own.
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Stat items get the theme's primary color for their label chip, and all other items
            // get one fixed ARGB color.
            val label = if (item.isStat) {
                MaterialTheme.colorScheme.primary
            } else {
                Color(0xFFF6892F)
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(item.label,
                    modifier = Modifier
                        .background(label, shape = RoundedCornerShape(4.dp))
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    color = Color.White,
                    fontSize = 10.sp
                )
                // The name and the subject below are cut to one line with an ellipsis, which keeps
                // each row's height steady.
                Text(item.name,
                    color = fontTitleColor,
                    fontSize = 14.sp, fontWeight = FontWeight.Medium, overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            Text(item.subject, color = com.jalrenex.lib.ui.fontContentColor, fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // Campus takes up no space at all when it is blank.
            if (item.campus.isNotBlank()) {
                Text(item.campus, color = com.jalrenex.lib.ui.fontContentColor, fontSize = 12.sp)
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The chips always appear in the order grade, time, type. A blank value still
                // draws an empty 4dp-padded chip.
                listOf(item.grade, item.time, item.type).forEach {
                    Text(it,
                        modifier = Modifier
                            .background(whiteF9, RoundedCornerShape(4.dp))
                            .padding(4.dp),
                        color = fontDescColor,
                        fontSize = 12.sp)
                }
            }
        }
        // The first padding insets the button 12dp from the card edge. The second padding sits
        // inside the colored background and sizes the button around its text.
        Text("开始讲评",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp)
                .background(MaterialTheme.colorScheme.primary, shape = RoundedCornerShape(4.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp).clickIntervalNoRipple {
                    onStart(item)
                },
            color = Color.White,
            fontSize = 12.sp,
            )
    }
}

/**
 * Draws one homework row: subject and grade chips, the name, an optional tutorial name, then a
 * bottom row with the scan time, an optional review button and a start button.
 */
@Composable
fun CommentHomeworkItem(
    entity: HomeCommentHwEntity,
    onStart: (HomeCommentHwEntity) -> Unit,
    onApprove: (HomeCommentHwEntity) -> Unit,
    onApproveCancel: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = entity.subject,
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                color = Color.White,
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                text = entity.grade,
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(4.dp))
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                style = MaterialTheme.typography.bodySmall
            )
        }
        Text(
            text = entity.name,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.titleSmall
        )
        // tutorialName is nullable, and the text appears only when it is non-null and non-blank.
        entity.tutorialName?.let {
            if (it.isNotBlank()) {
                Text(text = it, style = MaterialTheme.typography.bodyMedium)
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A blank scan time is skipped. The weighted spacer still pushes the buttons to the
            // row's end either way.
            if (entity.scanTime.isNotBlank()) {
                Text(text = entity.scanTime, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.weight(1f))
            // A verifyStatus of 0 hides the review button. A status of 1 draws it grey and only
            // calls onApproveCancel. Any other value, such as 2 or 3, draws it in the primary
            // color and calls onApprove with the entity.
            if (entity.verifyStatus != 0) {
                // 状态为1时不可审阅，点击只给出提示
                val approveModifier = if (entity.verifyStatus == 1) {
                    Modifier.background(
                        Color(0xFFDFDFDF),
                        shape = RoundedCornerShape(4.dp)
                    ).clickIntervalNoRipple {
                        onApproveCancel.invoke()
                    }
                } else {
                    Modifier
                        .background(
                            MaterialTheme.colorScheme.primary,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .clickIntervalNoRipple {
                            onApprove(entity)
                        }
                }
                // The padding is appended after the background and click modifiers, so the 4dp
                // space lies inside the colored area.
                Row(
                    approveModifier.padding(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only status 3 adds the check icon before the label, and every other visible
                    // status shows the text alone.
                    if (entity.verifyStatus == 3) {
                        Icon(
                            painter = painterResource(R.drawable.ic_check_circle_s),
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = Color.White
                        )

                    }
                    Text(
                        text = "审阅",
                        color = Color.White,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // The start button is drawn for every verifyStatus and always calls onStart with this
            // entity.
            Text(
                text = "开始讲评",
                modifier = Modifier
                    .background(
                        MaterialTheme.colorScheme.primary,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(4.dp)
                    .clickIntervalNoRipple {
                        onStart(entity)
                    },
                color = Color.White,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
