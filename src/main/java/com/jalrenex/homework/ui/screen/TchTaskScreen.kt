/*
 * Builds the teacher's homework task list screen. It takes a TchHomeworkVM scoped to the supplied
 * ViewModelStoreOwner and reads two things from it: the tab indicator state and a paged homework
 * feed. The screen stacks a title bar, a banner that navigates to the assign route, a tab row with
 * a filter entry, and a swipe-to-refresh list of cards. Selecting a tab sends an intent to the VM
 * and then reloads the paging data. Tapping a card's button opens the detail route for that
 * homework's hwkID, and the private Homework composable draws each card.
 */
package com.jalrenex.homework.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.TchHomeworkIntent
import com.jalrenex.homework.entity.TchTaskEntity
import com.jalrenex.homework.nav.TchHomeworkRoute
import com.jalrenex.homework.vm.TchHomeworkVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.CustomTabPosition
import com.jalrenex.lib.ui.widget.CustomTabRowDefaults
import com.jalrenex.lib.ui.widget.TabIndicator
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import kotlinx.coroutines.Dispatchers

@Composable
internal fun TchTaskScreen(
    modifier: Modifier,
    navController: NavHostController,
    owner: ViewModelStoreOwner,
) {
    val ctx = LocalContext.current
    // The VM is resolved against the passed owner rather than the nearest composition owner, so
    // every screen given the same owner shares one instance. Creation extras come from the owner
    // when it provides a default factory; otherwise empty extras are used.
    val vm = viewModel<TchHomeworkVM>(
        viewModelStoreOwner = owner,
        extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    )
    // Collecting as State makes the tab titles, the selected index and the indicator position
    // recompose whenever the VM emits a new indicator state.
    val indicatorState = vm.indicatorState.collectAsState()
    // Dispatchers.IO is passed as the context that the paging flow is collected in; the resulting
    // items drive both the list and the refresh wrapper.
    val pagingItems = vm.homeworkPaging.collectAsLazyPagingItems(Dispatchers.IO)
    DisposableEffect(Unit) {
        onDispose { }
    }
    Column(
        modifier = modifier.background(Color.White),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Back only finishes the host when the context is a ComposeActivity; in any other context
        // the click does nothing.
        TitleBar(
            title = "掌上作业",
            onBack = {
                if (ctx is ComposeActivity) {
                    ctx.finish()
                }
            }
        )
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
                .padding(16.dp)
                .clickIntervalNoRipple {
                    // launchSingleTop stops a second ASSIGN destination from being pushed when
                    // that route is already on top, which repeated taps could otherwise do.
                    navController.navigate(TchHomeworkRoute.ASSIGN) { launchSingleTop = true }
                }
        ) {
            Image(painter = painterResource(R.drawable.img_homework), contentDescription = null, modifier = Modifier.size(60.dp))
            Spacer(Modifier.weight(1f))
            Text("点击布置作业任务", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.weight(1f))
            Icon(painter = painterResource(com.jalrenex.lib.R.drawable.ic_arrow_right), contentDescription = null, modifier = Modifier.size(24.dp), tint = Color.White)
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            // The intent is dispatched before refresh() so the list reloads after the VM has been
            // told about the new tab. The indicator indexes tabPositions with currentIndex, so
            // currentIndex must stay inside titleList or the lookup throws.
            TabIndicator(
                titles = indicatorState.value.titleList,
                selectedIndex = indicatorState.value.currentIndex,
                onClick = { index ->
                    vm.dispatch(TchHomeworkIntent.SelectedIndicator(index))
                    pagingItems.refresh()
                },
                indicatorColor = Color.Unspecified,
                indicator = { tabPositions: List<CustomTabPosition> ->
                    Box(
                        modifier = CustomTabRowDefaults.indicatorOffset(Modifier, tabPositions[indicatorState.value.currentIndex]),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Draws a 20×2 dp pill centred inside the selected tab's offset box,
                        // standing in for the default full-width underline, which indicatorColor
                        // Unspecified leaves out.
                        Spacer(modifier = Modifier.align(Alignment.Center).size(width = 20.dp, height = 2.dp).background(MaterialTheme.colorScheme.primary, CircleShape))
                    }
                },
                modifier = Modifier.weight(3f)
            )
            // The filter row is measured at its own width first. The space left over is then split
            // 3:2 between the tabs and this spacer, which pushes the filter entry towards the end.
            Spacer(Modifier.weight(2f))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start, modifier = Modifier.clickIntervalNoRipple {
                navController.navigate(TchHomeworkRoute.TASK_FILTER) { launchSingleTop = true }
            }) {
                Text("筛选", fontSize = 12.sp, color = fontDescColor)
                Icon(painter = painterResource(R.drawable.ic_filter), contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(16.dp))
            }
        }
        // The refresh lambda reloads the same pagingItems the list reads, so a pull gesture
        // re-runs the feed for the current tab and filters.
        SwipeRefreshV2(
            Modifier.fillMaxWidth().weight(1f),
            pagingItems,
            false,
            { pagingItems.refresh() }
        ) {
            LazyColumn(contentPadding = PaddingValues(16.dp), modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Reading pagingItems[it] is what triggers loading of later pages. A null slot,
                // such as a placeholder, renders nothing. The card callback ignores its Int
                // argument and builds the detail route from the captured item's hwkID, for example
                // a route ending in ?hwkID=42.
                items(pagingItems.itemCount) { pagingItems[it]?.let { item -> Homework(item) { navController.navigate("${TchHomeworkRoute.DETAIL}?hwkID=${item.hwkID}") { launchSingleTop = true } } } }
            }
        }
    }
}

@Composable
private fun Homework(entity: TchTaskEntity, onClick: ((Int) -> Unit)) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth().border(0.5.dp, colorLine, RoundedCornerShape(4.dp))) {
        // IntrinsicSize.Min gives the row a definite height equal to its tallest child. Without
        // it, the 1 dp fillMaxHeight bar below would have no height to fill.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(top = 8.dp, end = 8.dp),
        ) {
            Spacer(Modifier.fillMaxHeight().width(1.dp).background(fontDescColor, CircleShape))
            // The type tag, with its primary-colour border, appears only when homeworkType is set;
            // cards without a type show just the bar and the more icon.
            if (entity.homeworkType != null) {
                entity.homeworkType?.let {
                    Text(
                        it.label,
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 12.sp,
                        modifier = Modifier
                            .border(
                                0.5.dp,
                                MaterialTheme.colorScheme.primary,
                                RoundedCornerShape(topStart = 8.dp, bottomEnd = 8.dp)
                            )
                            .padding(horizontal = 4.dp, vertical = 2.dp)
                    )
                }
            }
            Spacer(Modifier.weight(1f))
            Icon(painter = painterResource(R.drawable.ic_more), contentDescription = null, modifier = Modifier.size(20.dp))
        }
        Text(entity.name, color = fontTitleColor, fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(horizontal = 8.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start, modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 4.dp)) {
            // All three parts go into one string. For example, stuCount 30, submitCount 12 and a
            // publishTime yield "共30位学生 已提交 12/30 <time>发布".
            Text(buildAnnotatedString {
                append("共${entity.stuCount}位学生 ")
                append("已提交 ${entity.submitCount}/${entity.stuCount} ")
                append("${entity.publishTime}发布")
            }, color = fontDescColor, fontSize = 12.sp)
            Spacer(Modifier.weight(1f))
            // The action button appears when the task is a draft, still has items left to correct,
            // or when studentCount differs from submitCount. For example, a non-draft task with
            // leftCorrectCount 0 and studentCount 30 equal to submitCount 30 shows no button.
            // Drafts label it "继续" and all other tasks "查看". Either way, a click passes hwkID to
            // onClick.
            if (entity.isDraft || entity.leftCorrectCount > 0 || entity.studentCount != entity.submitCount) {
                val text = if (entity.isDraft) "继续" else "查看"
                Text(text, color = Color.White, fontSize = 12.sp, modifier = Modifier.background(MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp)).padding(horizontal = 8.dp, vertical = 4.dp).clickIntervalNoRipple { onClick(entity.hwkID) })
            }
        }
    }
}
