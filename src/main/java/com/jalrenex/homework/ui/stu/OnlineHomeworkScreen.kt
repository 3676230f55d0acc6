/*
 * Shows a student's online homework as a filter bar over a swipe-to-refresh paged list of cards.
 * Filter state and paged data both come from StuHomeworkVM, and user choices go back to it as
 * StuHomeworkIntent dispatches. A LaunchedEffect keyed on the chosen subject and the finished flag
 * refreshes the paging data whenever either changes. Each card's button picks a route from the
 * entity's action value: either the homework detail screen, started through an activity-result
 * launcher, or the report screen, built from the cached user profile.
 */
package com.jalrenex.homework.ui.stu

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.homework.driver.StuHomeworkIntent
import com.jalrenex.homework.entity.StuHomeworkOnlinePage
import com.jalrenex.homework.vm.StuHomeworkVM
import com.jalrenex.lib.customTabIndicatorOffset
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.SpinnerV2
import com.jalrenex.lib.ui.widget.TabIndicator
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import kotlinx.coroutines.Dispatchers

/**
 * Nav: OnlineHomeworkScreen
 */
@Composable
fun OnlineHomeworkScreen(
    navController: NavHostController,
    owner: ViewModelStoreOwner,
) {
    // Read from ProfileCache on each composition and may be null; the report route then falls back
    // to an empty class number and a student id of -1.
    val userProfile = ProfileCache.userProfile
    val ctx = LocalContext.current

    // Scoped to the passed owner rather than this composable, so every screen that uses the same
    // owner shares one filter state and one paging stream.
    val vm = viewModel<StuHomeworkVM>(owner)
    val filterState by vm.onlineFilterState.collectAsState()
    // Page data is collected on Dispatchers.IO; the returned items object is what both the refresh
    // effect and the list read from.
    val paging = vm.onlinePaging.collectAsLazyPagingItems(Dispatchers.IO)
    // Tab index 0 is "未完成" and 1 is "已完成"; this local index starts from filterState, and after that
    // the two stay in step only through the toggle dispatched on tab change.
    val tabSelected = remember { mutableIntStateOf(if (filterState.isFinished) 1 else 0) }

    // Handed to the detail route so that screen is started for a result through the Activity
    // Result API; the callback only reacts to RESULT_OK.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ){ result ->
        if(result.resultCode == Activity.RESULT_OK) {
            result.data
        }
    }

    // 监听筛选变化
    LaunchedEffect(filterState.subject, filterState.isFinished) {
        // Also runs once on first composition. Only subject and isFinished are keys, so a change
        // to another field such as subjectFilter does not reload the list.
        paging.refresh()
    }

    Column(Modifier.fillMaxSize()) {
        // 筛选栏
        Row(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f against the spacer's 2f gives the tabs one third of the width the spinner
            // leaves over.
            TabIndicator(
                modifier = Modifier.weight(1f),
                subModifier = Modifier,
                titles = listOf("未完成", "已完成"),
                selectedIndex = tabSelected.intValue,
                scrollable = false,
                onClick = {
                    if(tabSelected.intValue != it) {
                        // ToggleFinish carries no target, so it is sent only when the index really
                        // changes; tapping the tab that is already selected would otherwise flip
                        // isFinished. For example, with index 0 selected, tapping index 1 flips
                        // the finished flag, and the keyed effect then refreshes the list.
                        vm.dispatch(StuHomeworkIntent.ToggleFinish)
                    }
                    tabSelected.intValue = it
                },
                backgroundColor = Color.Unspecified,
                indicator = { tabs ->
                    TabRowDefaults.Indicator(
                        modifier = Modifier.customTabIndicatorOffset(tabs[tabSelected.intValue], 40.dp),
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            )
            Spacer(Modifier.weight(2f))
            // A chosen subject goes to the VM as OnlineSelectSubject; it comes back as
            // filterState.subject, which drives both this spinner's selection and the refresh
            // effect.
            SpinnerV2(
                filterEntity = filterState.subjectFilter,
                selectedEntity = filterState.subject,
                onSelected = {
                    vm.dispatch(StuHomeworkIntent.OnlineSelectSubject(it))
                }
            )
        }
        // 内容数据
        SwipeRefreshV2(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            pagingItems = paging,
            onRefresh = { paging.refresh() }
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Reading paging[it] by index is what lets the paging library load further pages
                // as the user scrolls; a null placeholder at that index renders nothing.
                items(paging.itemCount) {
                    paging[it]?.let { entity ->
                        StuHomeworkItem(entity = entity, onClick = {
                            when(it.action) {
                                // 作业详情
                                1 -> {
                                    // Action 1 opens the detail screen and passes needSolution
                                    // through. Any action value other than 1 or 2 makes the button
                                    // do nothing.
                                    HomeworkModuleRouter.legacyOnlineHomeworkDetail(ctx, it.homeworkID, it.needSolution, launcher)
                                }
                                // 查询报告
                                2 -> {
                                    // Action 2 opens the report. Class number and student id come
                                    // from the cached profile, while grade and school come from
                                    // the entity itself.
                                    HomeworkModuleRouter.legacyOnlineHomeworkReport(
                                        context = ctx,
                                        homeworkID = it.homeworkID,
                                        classNum = userProfile?.classNum ?: "",
                                        gradeID = it.gradeID,
                                        schoolID = it.schoolID,
                                        studentId = userProfile?.studentId ?: -1,
                                    )
                                }
                            }
                        })
                    }
                }
            }
        }
    }
}

/**
 * Draws one homework card from a StuHomeworkOnlinePage: a row with subject, label and overdue
 * text, then the title, the deadline, and the answer release time with an action button beside it.
 * The button hands the whole entity back to onClick, and the caller decides what to do from its
 * action value.
 */
@Composable
private fun StuHomeworkItem(entity: StuHomeworkOnlinePage, onClick: (StuHomeworkOnlinePage) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .shadow(elevation = 4.dp, shape = RoundedCornerShape(8.dp))
            .background(Color.White, RoundedCornerShape(8.dp))
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // 学科/类型/状态
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = entity.subjectName,
                modifier = Modifier
                    .background(accent1, RoundedCornerShape(4.dp))
                    .padding(horizontal = 4.dp, vertical = 2.dp)
                , color = Color.White, fontSize = 12.sp)
            Text(text = entity.label,
                modifier = Modifier
                    .border(1.dp, accent1, RoundedCornerShape(topStart = 8.dp, bottomEnd = 8.dp))
                    .padding(horizontal = 4.dp, vertical = 2.dp)
                , color = accent1, fontSize = 12.sp)
            // Shown as plain grey text, without the badge styling used for the subject and label.
            Text(text = entity.overdue, color = fontContentColor, fontSize = 12.sp)
        }
        // 标题
        Text(text = entity.name, color = fontContentColor, fontSize = 14.sp, overflow = TextOverflow.Ellipsis)
        // 截止时间
        Text(text = "截止时间：${entity.endTime}", color = fontContentColor, fontSize = 14.sp)
        // 答案公布时间
        Row(verticalAlignment = Alignment.Top) {
            Text(text = "答案公布：${entity.ansTime}", color = fontContentColor, fontSize = 14.sp)
            // Takes all spare width in the row so the action button sits at the right edge.
            Spacer(modifier = Modifier.weight(1f))
            // 操作按钮
            Text(text = entity.btnLabel,
                modifier = Modifier
                    .composed {
                        // The button's look follows btnStatus: 2 gives an accent outline, 1 a
                        // whiteF5 fill, and any other value a solid accent fill. Whatever the
                        // status, taps go through clickIntervalNoRipple with 800L and always call
                        // onClick.
                        when(entity.btnStatus) {
                            2 -> Modifier.border(1.dp, accent1, RoundedCornerShape(4.dp))
                            1 -> Modifier.background(whiteF5, RoundedCornerShape(4.dp))
                            else -> Modifier.background(accent1, RoundedCornerShape(4.dp))
                        }
                    }
                    .padding(horizontal = 8.dp, vertical = 4.dp)
                    .clickIntervalNoRipple(800L) { onClick(entity) },
                color = when(entity.btnStatus) {
                    // The text colour is paired with the background chosen above: accent text on
                    // the outline, title colour on the light fill, and white on the accent fill.
                    2 -> accent1
                    1 -> fontTitleColor
                    else -> Color.White
                },
                fontSize = 13.sp)
        }
    }
}
