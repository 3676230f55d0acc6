/*
 * Renders a searchable, pull-to-refresh list of exam cards, each with a button that opens a
 * comment-filter screen. ExamCommentScreen reads two things from CommentListVM: the exam filter
 * state, which supplies the keyword shown in the search box, and a paging stream, which supplies
 * the rows. Typing and confirming a search are sent back to the view model as CommentListIntent
 * values. Each row is drawn by ExamItem. Its button routes through ReportModuleRouter to a stat or
 * a temp screen, depending on the entity's isStat flag.
 */
package com.jalrenex.report.ui.comment

import com.jalrenex.lib.router.ReportModuleRouter
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.collectAsLazyPagingItems

import com.jalrenex.lib.ui.SearchTextFieldV3
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.report.driver.comment.CommentListIntent
import com.jalrenex.report.entity.comment.CommentListEntity
import com.jalrenex.report.vm.CommentListVM

import kotlinx.coroutines.Dispatchers

@Composable
fun ExamCommentScreen(modifier: Modifier = Modifier, listState: LazyListState, vm: CommentListVM) {
    // Recomposes whenever the view model emits a new filter state, so the text field always shows
    // the keyword the view model holds, not a local copy.
    val examFilterState by vm.examFilterState.collectAsState()
    // Passing Dispatchers.IO as the collection context means paging data is gathered off the main
    // thread before it reaches the UI.
    val items = vm.examPaging.collectAsLazyPagingItems(Dispatchers.IO)
    Column(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Each keystroke is sent as an InputExamKeyword intent. The lambda is remembered per
            // vm, so the text field gets the same instance on every recomposition unless the view
            // model itself changes.
            val onValueChange = remember(vm) { { it: String -> vm.dispatch(CommentListIntent.InputExamKeyword(it)) } }
            // The lambda only confirms the filter; the keyword itself is already pushed by
            // onValueChange.
            val onSearch: () -> Unit =
                remember(vm) { { vm.dispatch(CommentListIntent.ConfirmExamFilter) } }
            SearchTextFieldV3(
                modifier = Modifier.fillMaxWidth(),
                value = examFilterState.keyword,
                onValueChange = onValueChange,
                hint = "输入考试名称",
                onSearch = onSearch
            )
        }
        // Keyed on items, so the refresh lambda is rebuilt only when a different LazyPagingItems
        // instance arrives. refresh() reloads the paging source from its first page.
        val onRefresh = remember(items) { { items.refresh() } }
        // weight(1f) gives the list all the height left in the Column below the search box.
        SwipeRefreshV2(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            pagingItems = items,
            onRefresh = onRefresh
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The key is the row index itself. A row's identity is therefore its position in
                // the paged list, not anything taken from the entity.
                items(
                    count = items.itemCount,
                    key = { it },
                    contentType = { "exam" }) {
                    // Reading an index from LazyPagingItems also tells paging which position is
                    // being shown, which drives loading of further pages. It returns null for a
                    // row that is not loaded yet, and such a row draws nothing.
                    val entity = items[it]
                    if (entity != null) {
                        ExamItem(entity)
                    }
                }
            }
        }
    }
}

/**
 * Draws one exam card. A column of text sits in a Box, and the Box also layers the action button
 * over the card's bottom-right corner.
 */
@Composable
private fun ExamItem(entity: CommentListEntity) {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // isStat selects the label colour here. The same flag also selects the router call
                // when the button is clicked.
                val labelColor = if (entity.isStat) {
                    MaterialTheme.colorScheme.primary
                } else {
                    Color(0xFFF6892F)
                }
                Text(
                    text = entity.label,
                    modifier = Modifier
                        .background(labelColor, RoundedCornerShape(4.dp))
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    color = Color.White,
                    fontSize = 10.sp
                )
                Text(
                    text = entity.name,
                    color = fontTitleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Text(
                text = entity.subject,
                color = fontContentColor,
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Optional fields are shown only when non-blank. An empty campus, grade, time or type
            // adds no row or chip.
            if (entity.campus.isNotBlank()) {
                Text(text = entity.campus, color = fontContentColor, fontSize = 14.sp)
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (entity.grade.isNotBlank()) {
                    Text(
                        text = entity.grade,
                        modifier = Modifier
                            .background(whiteF5, RoundedCornerShape(4.dp))
                            .padding(4.dp),
                        color = fontDescColor,
                        fontSize = 12.sp
                    )
                }
                if (entity.time.isNotBlank()) {
                    Text(
                        text = entity.time,
                        modifier = Modifier
                            .background(whiteF5, RoundedCornerShape(4.dp))
                            .padding(horizontal = 4.dp, vertical = 6.dp),
                        color = fontDescColor,
                        fontSize = 12.sp
                    )
                }
                if (entity.type.isNotBlank()) {
                    Text(
                        text = entity.type,
                        modifier = Modifier
                            .background(whiteF5, RoundedCornerShape(4.dp))
                            .padding(4.dp),
                        color = fontDescColor,
                        fontSize = 12.sp
                    )
                }
            }
        }
        // The modifier order matters here. The first padding gives a 12 dp margin from the card
        // edge. The background then fills only the area inside that margin, and the second padding
        // sets the text inset inside the filled shape.
        Text(
            text = "开始讲评",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp)
                .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .composed {
                    // composed gives each button its own remembered click time and interaction
                    // source. Starting at 0 lets the first click through. For example, clicks at
                    // 1000, 1500 and 1800 ms: the first is accepted, the second is ignored because
                    // only 500 ms have passed, and the third is accepted because exactly 800 ms
                    // have passed.
                    val lastClickTime = remember { mutableLongStateOf(0L) }
                    val interactionSource = remember { MutableInteractionSource() }
                    this.clickable(
                        interactionSource = interactionSource, // 使用交互源
                        indication = null, // 避免点击涟漪效果
                        onClick = {
                            // clicks within 800 ms of the last accepted one are ignored
                            val now = System.currentTimeMillis()
                            if (now - lastClickTime.longValue >= 800L) {
                                // The time is stored only when a click is accepted. Ignored clicks
                                // therefore do not extend the waiting window.
                                lastClickTime.longValue = now
                                if (entity.isStat) {
                                    // The stat route is the only one that receives statID. Both
                                    // routes pass mode, examID, name, grade and time from the same
                                    // entity.
                                    ReportModuleRouter.startCommentFilterStat(context, entity.mode, entity.statID, entity.examID, entity.name, entity.grade, entity.time)
                                } else {
                                    ReportModuleRouter.startCommentFilterTemp(context, entity.mode, entity.examID, entity.name, entity.grade, entity.time)
                                }
                            }
                        }
                    )
                },
            color = Color.White,
            fontSize = 12.sp
        )
    }
}
