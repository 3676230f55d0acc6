/*
 * Draws per-question marking progress as a grid. ProgressQuestionScreen reads questionState from
 * ProgressVM for the hint and loading flags, and it lays out vm.questionProgressList so that
 * question and type entries take a whole row and detail entries share rows. Each cell goes through
 * progressDetailItem, which passes the entry's index to ProgressGridItemContent. QuestionTitle,
 * QuestionType and QuestionItem draw a Question, a Type and a Detail entry. DetailClickHandler
 * uses the screen's current type to decide where a tapped detail leads. Every composable here that
 * fetches ProgressVM uses the same owner, so they all share one view model instance.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.jalrenex.lib.R
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.ui.accent4
import com.jalrenex.lib.ui.accent4Secondary
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.ui.marking.kernel.bgBtn
import com.jalrenex.marking.vm.ProgressVM

/**
 * ProgressVM is scoped to the owner that is passed in, not to the nearest one, so QuestionTitle,
 * given the same owner, reads the same instance.
 */
@Composable
fun ProgressQuestionScreen(navController: NavHostController, owner: ViewModelStoreOwner) {
    val vm: ProgressVM = viewModel(viewModelStoreOwner = owner)
    val state by vm.questionState.collectAsState()
    // The column count is remembered state fixed at 3. The grid's column setting and the full-row
    // spans both read it, so the two always agree.
    val columnCount = remember { mutableIntStateOf(3) }

    Column(modifier = Modifier.fillMaxSize()) {
        // 可关闭的查看详情提示
        if (state.type != 0 && state.isShowHint) {
            // The hint shows only when the type is nonzero and the hint flag is set. Type 1 refers
            // to school names and type 2 to group names. Any other nonzero type gets an empty text
            // beside the close icon.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .background(accent4Secondary)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = when (state.type) {
                        1 -> "点击学校名称，可查看单校阅卷详情"
                        2 -> "点击分组名称，可查看各组阅卷详情"
                        else -> ""
                    },
                    color = accent4,
                    fontSize = 14.sp
                )
                // The weighted spacer pushes the close icon to the right edge, however long the
                // hint is.
                Spacer(modifier = Modifier.weight(1f))
                // Closing is handled by ShowHintQuestionClick, built on the same view model. This
                // row only reads isShowHint back from questionState.
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                        .clickNoRipple(onClick = ShowHintQuestionClick(vm)),
                    tint = accent4
                )
            }
        }

        // Only the loading flag comes from state. weight(1f) gives the grid all the height left
        // below the optional hint.
        SwipeRefreshV2(
            modifier = Modifier.fillMaxWidth().weight(1f),
            loading = state.loadingState,
            onRefresh = {}
        ) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnCount.intValue),
                modifier = Modifier.padding(16.dp).background(Color.White, RoundedCornerShape(8.dp)),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Entries come from vm.questionProgressList, not from questionState. The same list
                // is handed to every cell so that each cell can find its own position.
                val questionProgressList = vm.questionProgressList
                // Question and Type entries span every column, so each one sits on a row of its
                // own. Detail entries take one column each. With 3 columns, a Question, a Type and
                // five Details lay out as a title row, a type row, then detail rows of 3 and 2.
                items(
                    items = questionProgressList,
                    span = { item ->
                        when (item) {
                            // 占满一行
                            is ProgressDetailEntity.Question -> {
                                GridItemSpan(columnCount.intValue)
                            }

                            is ProgressDetailEntity.Type -> {
                                GridItemSpan(columnCount.intValue)
                            }
                            // 每行分columnCount列
                            is ProgressDetailEntity.Detail -> {
                                GridItemSpan(1)
                            }
                        }
                    }
                ) {
                    progressDetailItem(it, questionProgressList, owner, navController, vm)
                }
            }
        }
    }
}

/**
 * Reads the mode from internalState to choose the label. In union mode the count shows as
 * read/workload; otherwise only the read count appears. The count stays red until isFinish is
 * true, so an unfinished entry with 40 read of 120 shows a red 40/120.
 */
@Composable
internal fun QuestionTitle(owner: ViewModelStoreOwner, question: ProgressDetailEntity.Question) {
    val vm: ProgressVM = viewModel(viewModelStoreOwner = owner)
    val state by vm.internalState.collectAsState()
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        buildAnnotatedString {
            if (ExamModeDef.isUnion(state.mode)) {
                append("题目整体进度:")
                withStyle(SpanStyle(color = if (question.isFinish) fontTitleColor else Color.Red)) {
                    append(question.readCount.toString() + "/" + question.workload)
                }
            } else {
                append("已阅人数:")
                withStyle(SpanStyle(color = if (question.isFinish) fontTitleColor else Color.Red)) {
                    append(question.readCount.toString())
                }
            }
        }.let { Text(it, color = fontTitleColor, fontSize = 14.sp) }

        HorizontalDivider(color = colorLine)
    }
}

@Composable
internal fun QuestionType(type: ProgressDetailEntity.Type) {
    Row(
        modifier = Modifier.background(type.colorSecondary, RoundedCornerShape(4.dp)).padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tint is Unspecified, so the drawable keeps its own colors.
        Icon(painter = painterResource(type.icon), contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.Unspecified)

        buildAnnotatedString {
            append(type.name)
            // The name runs straight into the read count with no separator.
            append(type.readCount.toString())
            // A negative workload drops the /workload part, so a read count of 5 with workload -1
            // shows just the name followed by 5.
            if (type.workload >= 0) {
                append("/" + type.workload)
            }
        }.let { Text(it, color = type.color, fontSize = 12.sp) }
    }
}

/**
 * Draws one detail cell and leaves the click action to onSchoolClick. DetailClickHandler fits that
 * parameter because it is a function of the same type.
 */
@Composable
internal fun QuestionItem(
    modifier: Modifier = Modifier,
    entity: ProgressDetailEntity.Detail,
    onSchoolClick: (ProgressDetailEntity.Detail) -> Unit
) {
    // The click modifier comes after the padding, so only the area inside the 4dp inset responds
    // to taps, while the background fills the whole cell.
    Column(
        modifier = modifier.background(bgBtn, RoundedCornerShape(4.dp))
            .padding(4.dp)
            .clickIntervalNoRipple(onClick = {
                onSchoolClick(entity)
            }),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Showing a single line with an ellipsis keeps long names from widening or heightening the
        // cell. The name is red while the entry is unfinished.
        Text(entity.name, color = if (entity.isFinish) fontContentColor else Color.Red, fontSize = 12.sp, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
        // A negative readCount hides the whole count line. A negative workload hides only the
        // /workload half, so 3 and -1 show just 3.
        if (entity.readCount >= 0) {
            buildAnnotatedString {
                append(entity.readCount.toString())
                if (entity.workload >= 0) {
                    append("/" + entity.workload)
                }
            }.let { Text(it, color = if (entity.isFinish) fontContentColor else Color.Red, fontSize = 10.sp) }
        }
    }
}

/**
 * One grid cell of the question's flattened progress list, drawn by [ProgressGridItemContent].
 */
@Composable
private fun LazyGridItemScope.progressDetailItem(
    item: ProgressDetailEntity,
    items: List<ProgressDetailEntity>,
    owner: ViewModelStoreOwner,
    navController: NavHostController,
    vm: ProgressVM
) {
    // indexOf scans the list and returns the first equal entry. The ProgressGridItemContent result
    // is called with this grid item scope as its receiver, plus that index.
    ProgressGridItemContent(items, owner, navController, vm).invoke(this, items.indexOf(item))
}

/**
 * A school opens its teachers; a group goes on as on the group page.
 */
internal class DetailClickHandler(
    private val navController: NavHostController,
    private val vm: ProgressVM
) : (ProgressDetailEntity.Detail) -> Unit {
    /**
     * The type is read from questionState when the click happens, not at composition. For type 1
     * it navigates to the teacher route with launchSingleTop, which reuses that route if it is
     * already on top instead of stacking a copy, and then dispatches ClickSchool with the tapped
     * entry. Type 2 passes the entry to a new ProgressGroupClickHandler. Any other type does
     * nothing.
     */
    override fun invoke(detail: ProgressDetailEntity.Detail) {
        when (vm.questionState.value.type) {
            1 -> {
                navController.navigate("teacher") { launchSingleTop = true }
                vm.dispatch(ProgressIntent.ClickSchool(detail))
            }

            2 -> ProgressGroupClickHandler(navController, vm).invoke(detail)
        }
    }
}
