/*
 * Renders the review screen as a scrolling list of class cards. QuestionScreen reads the approve
 * view model from LocalApproveVM. It dispatches RefreshExpandClass when it enters composition and
 * passes vm.classList, with scoreMode from internalState, down into one ClassItem per class.
 * ClassItem holds no state of its own. It draws from the ClassEntity it is given and sends clicks
 * back up through two callbacks. One pushes the Workshop entry and then dispatches
 * RefreshQuestion; the other dispatches ExpandClass. Expansion, load state and table contents all
 * come back through the entity on the next recomposition.
 */
package com.jalrenex.homework.ui.approve

import androidx.activity.compose.LocalActivity
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.entity.approve.ClassEntity
import com.jalrenex.homework.entity.approve.ClassQuestionEntity
import com.jalrenex.homework.nav.NavApprove
import com.jalrenex.homework.vm.approve.ApproveVM
import com.jalrenex.homework.vm.approve.LocalApproveVM
import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.tablev2.TableFormV2
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2

@Composable
fun QuestionScreen(navBackStack: NavBackStack<NavKey>) {
    val vm = LocalApproveVM.current
    // LocalActivity can be null, so the back action does nothing then; otherwise it finishes the
    // whole activity instead of popping navBackStack.
    val activity = LocalActivity.current
    // Collecting the state flow recomposes the screen whenever loadBaseInfo or scoreMode changes.
    val internalState by vm.internalState.collectAsState()

    // Keyed on Unit, the dispatch runs once each time this screen enters composition, not on every
    // recomposition. onDispose is empty because nothing was registered that needs releasing.
    DisposableEffect(Unit) {
        vm.dispatch(ApproveEvent.RefreshExpandClass)
        onDispose { }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TitleBar(title = "审阅", onBack = { activity?.finish() })
        // No refresh callback is given, so the wrapper's loading indicator follows only
        // loadBaseInfo from the view model.
        SwipeRefreshV2(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            loading = internalState.loadBaseInfo,
            onRefresh = null
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Items are added without keys, so each card's remembered state is tied to its
                // position in classList, not to the class.
                val list = vm.classList
                items(list) { item ->
                    ClassItem(
                        internalState.scoreMode,
                        item,
                        remember(navBackStack, vm) {
                            { entity, question ->
                                navBackStack.add(NavApprove.Workshop)
                                // The Workshop entry is pushed before the dispatch. A null
                                // question, as passed from the card header, starts review at class
                                // level; a table row passes a specific question.
                                vm.dispatch(ApproveEvent.RefreshQuestion(entity, question))
                            }
                        },
                        remember(vm) {
                            {
                                // The card does not track expansion itself. Whatever isExpand the
                                // view model sets on the entity decides the arrow icon and whether
                                // the question table is shown.
                                vm.dispatch(ApproveEvent.ExpandClass(it))
                            }

                        }
                    )
                }
            }
        }

    }
}

/**
 * Stateless card for one class; every value shown is read from entity, and clicks are reported
 * only through the two callbacks.
 */
@Composable
private fun ClassItem(
    scoreMode: Int,
    entity: ClassEntity,
    onStartApprove: (entity: ClassEntity, question: ClassQuestionEntity?) -> Unit,
    onExpand: (entity: ClassEntity) -> Unit
) {
    // With currentNum of 0 (shown as 已交：0/30, for example), both the review button and the expand
    // row ignore taps, and their icon and text switch to the muted colors.
    val canApprove = entity.currentNum > 0
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Class label width is held between 28 and 170 dp, with long names cut to one
            // ellipsized line.
            Text(
                text = entity.classNum,
                modifier = Modifier
                    .widthIn(28.dp, 170.dp)
                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
                    .padding(4.dp),
                color = Color.White,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier.clickIntervalNoRipple(time = 800L) {
                    // The modifier stays attached when review is not allowed and the handler
                    // returns early, so the row's layout is the same in both states.
                    if (!canApprove) return@clickIntervalNoRipple
                    onStartApprove(entity, null)
                },
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When disabled, the text falls back to the bodyMedium style color instead of the
                // primary color.
                Text(
                    text = "去审阅",
                    color = if (canApprove)
                        MaterialTheme.colorScheme.primary else MaterialTheme.typography.bodyMedium.color,
                    style = MaterialTheme.typography.bodyMedium
                )
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = if (canApprove)
                        MaterialTheme.colorScheme.primary else MaterialTheme.typography.bodyMedium.color
                )
            }

        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "已交：${entity.currentNum}/${entity.totalNum}",
                color = MaterialTheme.typography.titleSmall.color,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = buildAnnotatedString {
                    // scoreMode 0 labels the figure as correctness rate; any other value labels it
                    // as score rate. scoreRate is a string appended as is, with no formatting
                    // here.
                    append(if (scoreMode == 0) "正确率：" else "得分率：")
                    withStyle(style = SpanStyle(color = Color(0xFFFE7052))) {
                        append(entity.scoreRate)
                    }
                },
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(whiteF5, RoundedCornerShape(8.dp))
                .padding(12.dp)
                .clickIntervalNoRipple(time = 200L) {
                    if (!canApprove) return@clickIntervalNoRipple
                    onExpand(entity)
                },
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "已审阅：${entity.verifyRate}",
                style = MaterialTheme.typography.bodyMedium
            )
            // The AI confidence figure appears only when aiRate holds non-whitespace text.
            if (entity.aiRate.isNotBlank()) {
                Text(
                    text = "AI批阅置信度：${entity.aiRate}",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            // The arrow is hidden when there is nothing to review, matching the click handler that
            // ignores taps in that case.
            if (canApprove) {
                Icon(
                    painter = painterResource(id = if (entity.isExpand) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .border(0.5.dp, MaterialTheme.typography.labelMedium.color, CircleShape)
                        .padding(2.dp),
                    tint = MaterialTheme.typography.labelMedium.color
                )
            }
        }
        if (entity.isExpand) {
            // Crossfade animates changes of entity.load while the card is expanded; collapsing
            // removes the whole block without animation.
            Crossfade(targetState = entity.load, modifier = Modifier.fillMaxWidth()) {
                when (it) {
                    LoadingState.LOADING -> {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(24.dp)
                                .align(Alignment.CenterHorizontally)
                        )
                    }

                    LoadingState.EMPTY -> {
                        EmptyView(msg = "暂无数据")
                    }

                    else -> {
                        // Any LoadingState other than LOADING or EMPTY reaches this branch and
                        // shows the table built from entity.tableEntity.
                        Column(
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            Text(
                                text = "注：点击行可审阅对应小题",
                                style = MaterialTheme.typography.labelMedium
                            )
                            TableFormV2(
                                modifier = Modifier.fillMaxWidth(),
                                entity = entity.tableEntity,
                                onRowClick = { item, _, _ ->
                                    if (item is ClassQuestionEntity) {
                                        // Rows whose item is not a ClassQuestionEntity do nothing.
                                        // Matching rows go through the same push-then-dispatch
                                        // path as the header button but have no click throttle.
                                        onStartApprove(entity, item)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
