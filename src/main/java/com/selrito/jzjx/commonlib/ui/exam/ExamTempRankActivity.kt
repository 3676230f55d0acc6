/*
 * Shows a temporary exam score ranking: launch extras are sent as an Init intent to
 * ExamTempRankVM, then a hint banner, a search field and a paged, swipe-refreshable table are
 * drawn, with a filter dialog layered over them. Every composable here takes the view model scoped
 * to the activity, so they share its infoState and tablePaging. The table reloads when examID,
 * subjectID or classNum change while examID is not -1, and when a search is submitted. Filter
 * clicks, confirm, reset and dismiss all go to the view model as intents.
 */
package com.selrito.jzjx.commonlib.ui.exam

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontTitleColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.state.LifecycleEffect
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.SearchTextField
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.accent3Secondary
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.dialog.FilterDialog
import com.jalrenex.lib.ui.widget.SwipeRefreshV2
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.exam.ExamTempRankIntent
import com.selrito.jzjx.commonlib.vm.exam.ExamTempRankVM

/**
 * 成绩临时榜单
 */
class ExamTempRankActivity : RemasterActivity() {
    @Composable
    override fun InitCompose() {
        InitSystemBar()

        val keyboardController = LocalSoftwareKeyboardController.current
        val focusManager = LocalFocusManager.current
        // Passing the activity as the owner makes Search and Table below receive this same view
        // model instance, not a new one each.
        val vm: ExamTempRankVM = viewModel(LocalContext.current as ComponentActivity)
        val state = vm.infoState.collectAsState()
        val table = vm.tablePaging.collectAsLazyPagingItems()

        // The effect exists only while examID is not -1, the value a missing extra reads as. It
        // runs once on entering composition and runs again, refreshing the table, whenever any of
        // its three keys changes.
        if (state.value.examID != -1) {
            LaunchedEffect(state.value.examID, state.value.subjectID, state.value.classNum) {
                table.refresh()
            }
        }

        // A subjectIDs extra of "3, x,5" splits and trims to [3, 5], because entries that are not
        // integers are dropped by mapNotNull.
        LifecycleEffect({
            // Missing extras read as -1. A subjectID of -1 becomes null, meaning no single subject
            // was passed; missing subjectIDs become null too.
            vm.dispatch(
                ExamTempRankIntent.Init(
                    intent.getIntExtra("examID", -1),
                    intent.getIntExtra("subjectID", -1).takeIf { it != -1 },
                    intent.getBooleanExtra("isSingleSubject", false),
                    intent.getStringExtra("subjectIDs")?.split(",")?.mapNotNull { it.trim().toIntOrNull() },
                )
            )
        })

        Surface(
            Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // A tap outside the search field closes the keyboard and drops its focus.
                    detectTapGestures {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    }
                },
            color = Color.White
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
            ) {
                // zIndex 1f draws the title bar above its siblings. The filter icon at its end
                // only dispatches ShowFilter(true); the dialog appears once that comes back as
                // isShowFilter.
                TitleBar(
                    Modifier.zIndex(1f),
                    "临时榜",
                    onBack = { finish() },
                    content = {
                        Icon(
                            painterResource(R.drawable.ic_filter),
                            null,
                            Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = space2x)
                                .size(20.dp)
                                .clickNoRipple { vm.dispatch(ExamTempRankIntent.ShowFilter(true)) },
                            fontTitleColor
                        )
                    }
                )

                // weight(1f) gives this box all height left under the title bar. The dialog is its
                // last child, so it is drawn over the hint, search and table column.
                Box(
                    Modifier.fillMaxWidth().weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(Modifier.fillMaxSize()) {
                        Hint(
                            Modifier
                                .fillMaxWidth()
                                .background(accent3Secondary)
                                .padding(horizontal = space1x, vertical = space2x)
                        )

                        Search(
                            Modifier
                                .fillMaxWidth()
                                .background(Color.White)
                                .padding(horizontal = space2x, vertical = space1_5x)
                        )

                        // A thin grey strip separates the search area from the table.
                        Spacer(Modifier.fillMaxWidth().height(space0_5x).background(whiteF7))

                        Table()
                    }

                    // Item clicks pass the group id and item id as ClickFilter. Selections are
                    // kept by the view model until ConfirmFilter, and dismissing dispatches
                    // ShowFilter(false) to hide the dialog.
                    FilterDialog(
                        isShow = state.value.isShowFilter,
                        filterList = vm.filterList,
                        onSelected = { parentID, itemID -> vm.dispatch(ExamTempRankIntent.ClickFilter(parentID, itemID)) },
                        onConfirm = { vm.dispatch(ExamTempRankIntent.ConfirmFilter) },
                        // Reset selects each group's first item again.
                        onReset = {
                            vm.filterList.toList().forEach { filter ->
                                filter.filterItemList.firstOrNull()?.let { vm.dispatch(ExamTempRankIntent.ClickFilter(filter.id, it.id)) }
                            }
                        },
                        onDismiss = { vm.dispatch(ExamTempRankIntent.ShowFilter(false)) }
                    )
                }
            }
        }
    }

    /**
     * A fixed banner with a bell icon, in accent colours. It says subject scores are raw paper
     * scores, update in real time, are not final and are for reference only.
     */
    @Composable
    private fun Hint(modifier: Modifier = Modifier) {
        Row(
            modifier,
            Arrangement.spacedBy(space0_5x),
            Alignment.CenterVertically
        ) {
            Icon(
                painterResource(R.drawable.ic_bell),
                null,
                Modifier.size(12.pt),
                accent3
            )

            Text(
                "注：临时成绩榜中各学科成绩均为卷面原始成绩！临时成绩实时更新，不作为学生最终成绩，仅供参考！",
                color = accent3,
                fontSize = 12.spt
            )
        }
    }

    /**
     * The field shows state.keywords, with null shown as an empty string, and edits go to
     * ExamTempRankSearchInput(vm). Submitting dispatches no intent; it only refreshes the paged
     * table.
     */
    @Composable
    private fun Search(modifier: Modifier = Modifier) {
        val vm: ExamTempRankVM = viewModel(LocalContext.current as ComponentActivity)
        val state = vm.infoState.collectAsState()
        val table = vm.tablePaging.collectAsLazyPagingItems()

        Box(modifier, contentAlignment = Alignment.TopStart) {
            SearchTextField(
                Modifier.fillMaxWidth(),
                state.value.keywords ?: "",
                onValueChange = ExamTempRankSearchInput(vm),
                placeholder = "请输入考生姓名或考号进行搜索",
                onSearch = { table.refresh() }
            )
        }
    }

    /**
     * The table reads its rows from the view model's tablePaging. SwipeRefreshV2 gets the same
     * paging items, so a pull can reload them.
     */
    @Composable
    private fun Table(modifier: Modifier = Modifier) {
        val vm: ExamTempRankVM = viewModel(LocalContext.current as ComponentActivity)
        val table = vm.tablePaging.collectAsLazyPagingItems()

        SwipeRefreshV2(modifier, table) {
            ExamTempRankTableContent(table)()
        }
    }

    companion object {
        /**
         * A null context starts nothing. A null subjectID stores no usable int, so it is read back
         * as -1 and then becomes null in the Init intent.
         */
        fun start(context: Context?, examID: Int, subjectID: Int? = null, isSingleSubject: Boolean = false) {
            context?.startActivity(
                Intent(context, ExamTempRankActivity::class.java).apply {
                    putExtra("examID", examID)
                    putExtra("subjectID", subjectID)
                    putExtra("isSingleSubject", isSingleSubject)
                }
            )
        }

        /**
         * This overload only puts examID and subjectIDs (comma-separated), which narrow the subject
         * filter to those subjects. isSingleSubject is absent, so it is read as false, and subjectID
         * is read as -1, which becomes null.
         */
        fun start(context: Context?, examID: Int, subjectIDs: String) {
            // As above, a null context means no activity is started.
            context?.startActivity(
                Intent(context, ExamTempRankActivity::class.java).apply {
                    putExtra("examID", examID)
                    putExtra("subjectIDs", subjectIDs)
                }
            )
        }
    }
}
