/*
 * Draws the home screen's grid of function tiles and sends a tile tap to the matching screen.
 * MainFunctions gets HomeVM scoped to the given owner and collects two state flows from it. The
 * function list and mark count come from tchFunctionState, and the exam flag comes from
 * auditState. It lays the tiles out in a FlowRow and fills any short last row with weighted
 * spacers so every tile keeps the same width. Each tile has its own click throttle, and
 * MainFuncItem draws the tile's icon, texts and optional badge.
 */
package com.selrito.jzjx.commonlib.ui.home.module

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.router.AuditModuleRouter
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.util.DeviceConfig
import com.selrito.jzjx.commonlib.drive.home.HomeUiState
import com.selrito.jzjx.commonlib.ui.activity.mark.MarkTaskActivity
import com.selrito.jzjx.commonlib.vm.home.HomeVM

@Composable
fun MainFunctions(
    owner: ViewModelStoreOwner
) {
    val context = LocalContext.current
    // Uses the owner's default creation extras when it offers them, so the HomeVM factory sees the
    // same extras as other lookups on that owner; otherwise it passes empty extras.
    val createExtras =
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    val vm = viewModel<HomeVM>(owner, extras = createExtras)
    val sTchFunctionState = vm.tchFunctionState.collectAsState()
    val sAuditState = vm.auditState.collectAsState()
    // Tiles per row: 4 on tablets, 2 otherwise. It is computed once per composition by remember
    // and drives both maxItemsInEachRow and the spacer padding below.
    val scrollableTabs by remember { mutableIntStateOf(if (DeviceConfig.isTablet()) 4 else 2) }
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        maxItemsInEachRow = scrollableTabs
    ) {
        // The list is read from the current state value, so a new gridFunctions emission
        // recomposes the whole grid.
        sTchFunctionState.value.gridFunctions.forEachIndexed { index, it ->
            val isShowBadge: Boolean =
                it.id == 400 && sTchFunctionState.value.markCount > 0 ||// 待批阅作业任务
                        it.id == 13 && sAuditState.value.hasExam// 待审核考试任务
            // `&&` binds tighter than `||`, so the flag above is true for id 400 with pending
            // marks or for id 13 with a pending exam. A count is only produced for id 400, so id
            // 13 gets a plain dot.
            val badgeNum: Int =
                if (it.id == 400 && sTchFunctionState.value.markCount > 0) sTchFunctionState.value.markCount else 0

            // `composed` gives each tile its own remembered click timestamp and interaction
            // source, so one tile's throttle never blocks another.
            val clickMod: Modifier = Modifier.composed {
                val lastClickTs = remember { mutableLongStateOf(0L) }
                val mutableInteractionSource = remember { MutableInteractionSource() }
                // No ripple is shown (indication is null). A tap is accepted only when at least
                // 800 ms have passed since the last accepted tap. For example, with the last tap
                // at 1000 ms, a tap at 1500 is dropped and one at 1800 runs. The initial timestamp
                // is 0, so the first tap always passes.
                clickable(
                    indication = null,
                    interactionSource = mutableInteractionSource,
                    enabled = true,
                    onClick = {// 防止重复点击
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - 800L >= lastClickTs.longValue) {
                            // Ids not listed here do nothing, but the tap still counts toward the
                            // throttle.
                            when (it.id) {
                                400 -> {
                                    MarkTaskActivity.start(context)
                                }

                                27 -> {
                                    ReportModuleRouter.startTempRankList(context)
                                }

                                1 -> {
                                    HomeworkModuleRouter.startTchHomeworkOld(context)
                                }

                                26 -> {
                                    // Only this id goes through the view model instead of starting
                                    // a screen from the context.
                                    vm.navigate("exact")
                                }

                                501 -> {
                                    ReportModuleRouter.startCommentList(context)
                                }

                                301 -> {
                                    ReportModuleRouter.startVacationCommentList(context)
                                }

                                13 -> {
                                    AuditModuleRouter.startTask(context)
                                }
                            }
                            // Set only after an accepted tap, so dropped taps do not extend the
                            // wait.
                            lastClickTs.longValue = currentTime
                        }
                    }
                )
            }

            // Earlier tiles get a higher z-order. With 5 tiles, the first is drawn at 5 and the
            // last at 1. The equal weights split each row evenly.
            Box(
                Modifier
                    .zIndex((sTchFunctionState.value.gridFunctions.size - index).toFloat())
                    .weight(1f)
                    .height(64.dp)
                    .background(it.colorDef, RoundedCornerShape(8.dp))
                    .then(clickMod),
                contentAlignment = Alignment.TopStart
            ) {
                MainFuncItem(entity = it, isShowBadge = isShowBadge, badgeNum = badgeNum)
            }
        }
        // Pads the last row with empty weighted slots. With 4 per row and 6 tiles, 6 rem 4 = 2, so
        // 2 spacers are added. When the tile count equals the row size, no padding is added.
        if (sTchFunctionState.value.gridFunctions.size != scrollableTabs) {
            val fillCount =
                scrollableTabs - sTchFunctionState.value.gridFunctions.size.rem(scrollableTabs)
            repeat(fillCount) {
                Spacer(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Draws one tile's content inside the colored box made by MainFunctions.
 */
@Composable
private fun MainFuncItem(
    entity: FuncEntity,
    isShowBadge: Boolean,// 是否显示小点
    badgeNum: Int// 数字徽章
) {
    BadgedBox(
        modifier = Modifier,
        badge = {
            if (isShowBadge && badgeNum > 0) {
                Badge(
                    modifier = Modifier.offset(x = -4.dp, y = -6.dp),
                    containerColor = accent0
                ) {
                    Text(
                        modifier = Modifier,
                        text = badgeNum.toString(),
                        color = Color.White,
                        fontSize = 9.sp
                    )
                }
            } else if (isShowBadge) {
                Badge(
                    modifier = Modifier
                        .size(10.dp)
                        .offset(y = (-6).dp),
                    containerColor = accent0
                )
            }
        }
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The icon is pinned to the bottom-right corner. Color.Unspecified keeps the
            // drawable's own colors instead of tinting it.
            Icon(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(70.dp, 64.dp),
                painter = painterResource(entity.iconDef),
                contentDescription = null,
                tint = Color.Unspecified
            )
            // Declared after the icon, so the name and description are drawn on top of it. They
            // sit vertically centered at the left edge.
            Column(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = entity.name, color = Color.White, fontSize = 14.sp)
                Text(text = entity.desc, color = Color.White, fontSize = 12.sp)
            }
        }
    }
}
