/*
 * Renders an audit detail screen: a tab row above a pull-to-refresh, vertically scrolling list of
 * cards for audit items. State is read from the view model supplied by LocalAuditVM. User actions
 * go back to it as AuditIntent dispatches: tab clicks, refresh pulls and card clicks. A card click
 * also navigates to the "audit" route after its intent is dispatched.
 */
package com.jalrenex.audit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.jalrenex.audit.driver.AuditIntent
import com.jalrenex.audit.entity.AuditDetailEntity
import com.jalrenex.audit.vm.LocalAuditVM
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.question.QuestionViewItem
import com.jalrenex.lib.ui.widget.CustomTabRowDefaults
import com.jalrenex.lib.ui.widget.TabIndicator
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2

@Composable
fun AuditDetailScreen(navController: NavHostController) {
    val mViewModel = LocalAuditVM.current
    // collectAsState makes the screen recompose whenever detailState emits a new value, so tabs,
    // selection and loading state follow the view model.
    val mState by mViewModel.detailState.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Tab titles come from tabList names, and tabIndex must be a valid index into that list,
        // because the indicator below indexes tabPositions with it directly.
        val tabs = mState.tabList.map { it.name }
        TabIndicator(modifier = Modifier.fillMaxWidth(), titles = tabs, selectedIndex = mState.tabIndex, onClick = {
            mViewModel.dispatch(AuditIntent.ClickTab(it))
        }, backgroundColor = Color.White, indicator = { tabPositions ->
            Box(
                modifier = CustomTabRowDefaults.indicatorOffset(currentTabPosition = tabPositions[mState.tabIndex]),
                contentAlignment = Alignment.TopStart,
            ) {
                // A fixed 40x2dp rounded bar centred inside the selected tab's offset box, so the
                // indicator keeps the same width whatever the tab's width.
                Spacer(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(40.dp, 2.dp)
                        .background(MaterialTheme.colorScheme.primary, CircleShape),
                )
            }
        })
        // weight(1f) gives the refresh area all height left under the tab row; pulling dispatches
        // RefreshDetail, and loadingState controls the refresh indicator.
        SwipeRefreshV2(
            loading = mState.loadingState,
            onRefresh = { mViewModel.dispatch(AuditIntent.RefreshDetail) },
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // With spacedBy(12.dp), this zero-height spacer and the one after the list add a
                // 12dp gap before the first card and after the last. For example, three cards make
                // five children and four 12dp gaps.
                Spacer(modifier = Modifier.fillMaxWidth())
                // The cards come from the view model's detailList, not from mState, so this loop
                // reruns when this scope recomposes.
                mViewModel.detailList.forEach { item ->
                    DetailItem(item) {
                        // The clicked item is dispatched before navigating, so the view model
                        // receives the selection before the audit destination opens.
                        mViewModel.dispatch(AuditIntent.ClickDetail(item))
                        navController.navigate("audit") {
                            // launchSingleTop stops a second "audit" entry being pushed when that
                            // route is already on top of the back stack.
                            launchSingleTop = true
                        }
                    }
                }
                Spacer(modifier = Modifier.fillMaxWidth())
            }
        }
    }
}

@Composable
private fun DetailItem(entity: AuditDetailEntity, onClick: () -> Unit) {
    // The white rounded background is drawn first, then the clip keeps the card's children inside
    // the same 8dp corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, shape = RoundedCornerShape(8.dp))
            .clip(shape = RoundedCornerShape(8.dp))
            .clickIntervalNoRipple(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = entity.number.toString(),
                color = fontTitleColor,
                fontSize = 18.sp,
            )
            // This weighted spacer takes all free width, pushing the status dot and the count to
            // the right edge of the row.
            Spacer(modifier = Modifier.weight(1f))
            Spacer(
                modifier = Modifier
                    .size(6.dp)
                    .background(
                        color = if (entity.isFinish) fontContentColor else accent1,
                        shape = CircleShape
                    )
            )
            // The label shows readCount over workload; for example, 3 of 10 reads as 3/10.
            Text(
                text = "过审数：${entity.readCount}/${entity.workload}",
                color = if (entity.isFinish) fontContentColor else accent1,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        HorizontalDivider(thickness = 0.5.dp)
        // The question area has its own click modifier with the same callback, so taps on the
        // question content open the item too.
        QuestionViewItem(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth()
                .clickIntervalNoRipple(onClick = onClick),
            entity.id, entity.questionDiv
        )
    }
}
