/*
 * Builds the electronic textbook entry screen in Compose: a title bar with a filter toggle, a
 * pull-to-refresh three-column grid of paged book covers, and a filter mask laid over the list.
 * All user actions go to EBookVM as EBookUiIntent values through dispatch. The screen redraws from
 * the VM's internalState and filterState flows. The paged list is reloaded whenever the committed
 * level, subject or edition in internalState changes, or when the user pulls to refresh. Tapping a
 * cover opens EBookDetailActivity with that book's id.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import com.jalrenex.lib.ui.clickNoRipple
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.ebook.EBookCoverEntity
import com.selrito.jzjx.commonlib.drive.ebook.EBookUiIntent
import com.selrito.jzjx.commonlib.vm.ebook.EBookVM
import kotlinx.coroutines.Dispatchers

/**
 * @Class:        EBookActivity.
 * @Description:  电子课本入口页.
 */
class EBookActivity : ComposeActivity() {
    companion object {
        fun start(context: Context?) {
            // A null context returns here before any Intent is built, so nothing is launched and
            // no exception is thrown.
            val intent = Intent(context ?: return, EBookActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // viewModel() keys the VM to this activity, so filter and paging state survive
            // recomposition and configuration changes.
            val vm: EBookVM = viewModel()
            val state = vm.internalState.collectAsState()
            val filterSt = vm.filterState.collectAsState()
            // The paging flow is collected in a coroutine context with Dispatchers.IO; pagingItems
            // is the single handle used by the grid, SwipeRefreshV2 and every refresh call below.
            val pagingItems = vm.ebookPagingFlow.collectAsLazyPagingItems(Dispatchers.IO)
            LifecycleEventEffect(event = Lifecycle.Event.ON_CREATE) {
                // Runs when the observer receives the ON_CREATE event, letting the VM load its
                // initial filter data; isLoadingFilter drives the dialog at the bottom of the
                // screen meanwhile.
                vm.initState()
            }
            // Reload the list whenever the selected level, subject or edition changes
            LaunchedEffect(*arrayOf(state.value.level, state.value.subject, state.value.edition)) {
                // The effect also runs on first composition, so the list is asked to refresh once
                // at startup. The keys read internalState, not the pending selections in
                // filterState, so picking an option in the mask does not reload the list until the
                // VM commits it.
                pagingItems.refresh()
            }
            // Read here because the composition local cannot be read inside the non-composable
            // click lambda that opens the detail page.
            val ctx = LocalContext.current
            JZJXScaffold(Color.White) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top
                ) {
                    TitleBar(
                        title = "电子课本",
                        onBack = { finish() }
                    ) {
                        Row(
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .align(Alignment.CenterEnd)
                                .clickNoRipple {
                                    // Sends the negation of the mask's current visibility; the VM
                                    // decides the new state, and the mask appears only when
                                    // filterState reflects it.
                                    vm.dispatch(EBookUiIntent.ShowFilter(!filterSt.value.isShow))
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_rpt_filter),
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = Color.Unspecified
                            )
                            Text(text = "筛选", fontSize = 12.sp)
                        }
                    }
                    // weight(1f) gives this Box all the height left under the title bar. The
                    // filter mask is declared after the list, so it draws on top of the grid while
                    // shown.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) {
                        SwipeRefreshV2(
                            modifier = Modifier.fillMaxSize(),
                            pagingItems = pagingItems,
                            onRefresh = {
                                pagingItems.refresh()
                            }
                        ) {
                            LazyVerticalGrid(
                                modifier = Modifier.fillMaxSize(),
                                columns = GridCells.Fixed(3),
                                contentPadding = PaddingValues(16.dp),
                                verticalArrangement = Arrangement.spacedBy(16.dp),
                                horizontalArrangement = Arrangement.spacedBy(18.dp)
                            ) {
                                // Reading pagingItems[it] lets Paging know which index is visible
                                // and load more pages. A null placeholder renders nothing in its
                                // cell.
                                items(count = pagingItems.itemCount) {
                                    pagingItems[it]?.run {
                                        EBookItem(this) { bookId ->
                                            EBookDetailActivity.start(ctx, bookId)
                                        }
                                    }
                                }
                            }
                        }

                        // 筛选蒙层
                        FilterMask(
                            isShow = filterSt.value.isShow,
                            filterList = listOfNotNull(
                                filterSt.value.levelFilter,
                                filterSt.value.subjectFilter,
                                filterSt.value.editionFilter
                            ),
                            selectedItems = *arrayOf(filterSt.value.level, filterSt.value.subject, filterSt.value.edition),
                            onSelect = { vm.dispatch(EBookUiIntent.SelectFilter(it)) },
                            onDismiss = { vm.dispatch(EBookUiIntent.ShowFilter(false)) },
                            onConfirm = {
                                vm.dispatch(EBookUiIntent.ConfirmFilter)
                                pagingItems.refresh()
                            }
                        )
                    }
                }
            }
            // Placed outside the scaffold so the loading dialog covers the whole screen while the
            // filter data is loading.
            LoadingDialog(state.value.isLoadingFilter)
        }
    }

    /**
     * Draws one grid cell: the cover image fills the space above a single-line book name, and a
     * tap reports the book's id to the caller.
     */
    @Composable
    private fun EBookItem(item: EBookCoverEntity, onClick: (bookId: Int) -> Unit) {
        // Inside the lazy grid the vertical limit is unbounded, so only the width fill takes
        // effect and every cell is 148dp tall whatever the cover's size.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .height(148.dp)
                .clickNoRipple { onClick(item.id) },
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives the image whatever height the one-line title leaves.
            // FilterQuality.None scales the bitmap without smoothing.
            AsyncImage(
                model = item.cover,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                filterQuality = FilterQuality.None
            )
            // One line with an ellipsis keeps every title the same height, so the covers line up
            // across each row.
            Text(
                text = item.name,
                color = fontTitleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                fontSize = 14.sp
            )
        }
    }
}
