/*
 * Shows the detailed marking progress for one subject: a title bar with a filter button, a header
 * with exam figures, and a pull-to-refresh list of per-question progress items. Both composables
 * get the same MarkProgressVM, scoped to the host activity. They read its StateFlows through
 * collectAsState. Every user action, whether opening, changing or confirming the filter,
 * refreshing or tapping a question, is sent back as a MarkProgressIntent through vm.dispatch, so
 * this file only renders state and forwards events.
 */
package com.selrito.jzjx.commonlib.ui.mark

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.colorWarnRed
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.widget.SwipeRefreshV2
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressDetailEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressIntent
import com.selrito.jzjx.commonlib.utils.toPercent
import com.selrito.jzjx.commonlib.vm.mark.MarkProgressVM

/**
 * Stacks the title bar over a Box that holds Body and the filter overlay. The overlay is the Box's
 * later child, so it is drawn on top of the list.
 */
@Composable
fun MarkProgressDetailScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    onBack: () -> Unit
) {
    // The ViewModel is keyed to the activity rather than the nav destination, so Body and other
    // screens in the same activity get this same instance. The host context must be a
    // ComponentActivity or the cast throws.
    val vm: MarkProgressVM = viewModel(LocalContext.current as ComponentActivity)
    val loadingState = vm.internalState.collectAsState()
    // Holds the filter overlay state: whether it is shown, the status and school option lists, and
    // the current selections.
    val filterState = vm.detailFilterState.collectAsState()
    Column(modifier, Arrangement.Top, Alignment.Start) {
        TitleBar(
            title = "详细进度",
            onBack = { onBack.invoke() },
            content = {
                val modifier = Modifier
                    .padding(end = 16.dp)
                    .align(Alignment.CenterEnd)
                    .clickIntervalNoRipple {
                        // Only asks the ViewModel to show the overlay. The overlay then appears
                        // when filterState changes.
                        vm.dispatch(MarkProgressIntent.ShowDetailFilter(true))
                    }
                Row(modifier, Arrangement.Start, Alignment.CenterVertically) {
                    Icon(
                        painter = painterResource(R.drawable.ic_rpt_filter),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Color.Unspecified
                    )
                    Text(text = "筛选", fontSize = 12.sp)
                }
            }
        )
        // weight(1f) gives the Box all the height left under the title bar, so the list scrolls
        // inside that area and not under the bar.
        Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.TopStart) {
            Body(navController)
            // Status first, then school (absent for a non-union exam); each selection finds its
            // option list by parentID.
            FilterMask(
                isShow = filterState.value.isShow,
                filterList = listOfNotNull(
                    filterState.value.statusFilter,
                    filterState.value.schoolFilter
                ),
                selectedItems = *arrayOf(filterState.value.status, filterState.value.school),
                onSelect = { vm.dispatch(MarkProgressIntent.SelectDetailFilter(it)) },
                onDismiss = { vm.dispatch(MarkProgressIntent.ShowDetailFilter(false)) },
                onConfirm = { vm.dispatch(MarkProgressIntent.ConfirmDetailFilter) }
            )
        }
    }
}

/**
 * 主体View
 */
@Composable
private fun Body(controller: NavHostController) {
    // Uses the same activity owner as the parent screen, so this is the same ViewModel instance
    // and not a new one.
    val vm: MarkProgressVM = viewModel(LocalContext.current as ComponentActivity)
    // Read only inside onRefresh, to get the exam and subject IDs in effect at the moment of
    // refresh.
    val loadingState = vm.internalState.collectAsState()
    val progressState = vm.progressState.collectAsState()
    // The loading state of the detail request. It is passed to the refresh container together with
    // the progress request's state.
    val loadingStateUI = vm.detailState.collectAsState()
    val infoState = vm.infoState.collectAsState()
    Column(Modifier, Arrangement.Top, Alignment.Start) {
        Divider(color = colorLineDark, thickness = 0.5.dp)
        Column(
            modifier = Modifier.fillMaxWidth().background(Color.White).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = infoState.value.title, color = fontTitleColor, fontSize = 16.sp)
            Row(
                modifier = Modifier.fillMaxWidth(),
                Arrangement.spacedBy(12.dp),
                Alignment.Top
            ) {
                Text(
                    text = infoState.value.subjectName,
                    color = fontContentColor,
                    fontSize = 12.sp
                )
                Text(
                    text = buildAnnotatedString {
                        append("正常卡人数/考生人数:")
                        // The count turns red when answer sheets and students differ. For example,
                        // 48 and 50 shows "48" in warning red followed by "/50", while 50 and 50
                        // shows "50/50" in the plain content colour.
                        if (infoState.value.sheetCount == infoState.value.stuCount) {
                            append(infoState.value.sheetCount.toString())
                        } else {
                            withStyle(SpanStyle(color = colorWarnRed)) {
                                append(infoState.value.sheetCount.toString())
                            }
                        }
                        append("/${infoState.value.stuCount}")
                    },
                    color = fontContentColor,
                    fontSize = 12.sp
                )
            }
            Text(
                text = buildAnnotatedString {
                    append("阅卷进度:")
                    withStyle(SpanStyle(color = themeColor)) {
                        // Progress is formatted by toPercent with argument 2 and drawn in the
                        // theme colour.
                        append(infoState.value.progress.toPercent(2))
                    }
                },
                color = fontContentColor,
                fontSize = 12.sp
            )
        }
        // The refresh container gets both loading states at once. onRefresh resends InitDetail
        // with false and the exam and subject IDs as they are when the user pulls, not as they
        // were at first composition.
        SwipeRefreshV2(
            states = *arrayOf(progressState.value.loadingState,loadingStateUI.value.loadingState),
            onRefresh = {
                vm.dispatch(
                    MarkProgressIntent.InitDetail(
                        false,
                        loadingState.value.examID,
                        loadingState.value.subjectID
                    )
                )
            }
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The list comes straight from vm.detailList rather than from a collected state.
                val entityList = vm.detailList
                // Only QuEntity entries produce a row. Entries of any other
                // MarkProgressDetailEntity type render nothing.
                items(entityList) { entity ->
                    if (entity is MarkProgressDetailEntity.QuEntity) {
                        // isHandelOpt selects the optional-question layout, which is given no
                        // click handler. Only regular questions can open the union detail.
                        if (entity.isHandelOpt) {
                            OptionalQuItem(
                                modifier = Modifier.fillMaxWidth()
                                    .background(
                                        color = Color.White,
                                        shape = RoundedCornerShape(8.dp)
                                    ),
                                entity = entity
                            )
                        } else {
                            // The click handler dispatches InitUnion with the item's teacherID,
                            // then UpdateSchoolRate with its schoolRate, and only then navigates.
                            // The shared ViewModel has received both intents before "union_detail"
                            // opens. launchSingleTop keeps repeated taps from stacking a second
                            // copy of that destination on top of itself.
                            QuestionItem(
                                modifier = Modifier.fillMaxWidth()
                                    .background(
                                        color = Color.White,
                                        shape = RoundedCornerShape(8.dp)
                                    ),
                                entity = entity,
                                click = {
                                    vm.dispatch(MarkProgressIntent.InitUnion(it.teacherID))
                                    vm.dispatch(MarkProgressIntent.UpdateSchoolRate(it.schoolRate))
                                    controller.navigate("union_detail") { launchSingleTop = true }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
