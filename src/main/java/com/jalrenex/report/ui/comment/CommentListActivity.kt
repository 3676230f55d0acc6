/*
 * Shows a comment list that switches between an exam list and a homework list, both paged from one
 * activity-scoped CommentListVM. When the activity is created, the launch extras are read and sent
 * to the view model as an Init intent. After that, the view model's state flows decide the title,
 * whether the indicator and role switcher appear, and which list is shown. User actions go back to
 * the view model as intents through dispatch. Filter changes observed here restart the matching
 * paging source through refresh.
 */
package com.jalrenex.report.ui.comment

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.indicator.MonoLineIndicator
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.report.R
import com.jalrenex.report.driver.comment.CommentListIntent
import com.jalrenex.report.vm.CommentListVM
import kotlinx.coroutines.Dispatchers

class CommentListActivity : ComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val focusManager = LocalFocusManager.current
            val keyboardController = LocalSoftwareKeyboardController.current
            // Each list has its own remembered scroll state, so switching between exam and
            // homework keeps each list's position instead of sharing one.
            val examListState = rememberLazyListState()
            val homeworkListState = rememberLazyListState()
            // Passing the activity as owner ties the view model to the activity, so the list
            // screens below receive this same instance through vm.
            val viewModel = viewModel<CommentListVM>(this@CommentListActivity)
            val internalState by viewModel.internalState.collectAsState()
            val navigationState by viewModel.navigationState.collectAsState()
            val examFilterState by viewModel.examState.collectAsState()
            val homeworkFilterState by viewModel.homeworkState.collectAsState()
            val homeworkRoleState by viewModel.roleFilterState.collectAsState()
            // Both pagers are collected here, not inside the screens, so the effects below can
            // call refresh on them whichever screen is shown.
            val examItems = viewModel.examPaging.collectAsLazyPagingItems(Dispatchers.IO)
            val homeworkItems = viewModel.homeworkPaging.collectAsLazyPagingItems(Dispatchers.IO)
            run {
                val activity = this@CommentListActivity
                // The handler is remembered with activity and viewModel as keys, so recomposition
                // reuses the same lambda unless one of them changes.
                LifecycleEventEffect(
                    event = Lifecycle.Event.ON_CREATE,
                    onEvent = remember(activity, viewModel) {
                        {
                            val extras = activity.intent.extras
                            // A missing defNav key or missing extras both give 0; isVacation
                            // likewise falls back to false, and getBoolean also returns false for
                            // an absent key.
                            val defNav = extras?.getIntOrNull("defNav") ?: 0
                            val isVacation = extras?.getBoolean("isVacation") ?: false
                            viewModel.dispatch(CommentListIntent.Init(defNav, isVacation))
                        }
                    }
                )
            }
            // LaunchedEffect also runs on first composition, so the exam list refreshes once at
            // start and then again each time the keyword changes.
            LaunchedEffect(examFilterState.keyword) {
                examItems.refresh()
            }
            // A change to any of these keys cancels the running effect and starts it again, so
            // each homework filter edit or role confirmation causes one refresh.
            LaunchedEffect(
                homeworkFilterState.enabled,
                homeworkFilterState.sortType,
                homeworkFilterState.keyword,
                homeworkFilterState.level,
                homeworkFilterState.year,
                homeworkFilterState.subject,
                homeworkFilterState.classNums,
                homeworkFilterState.time,
                homeworkFilterState.verify,
                homeworkRoleState.confirmRole
            ) {
                homeworkItems.refresh()
            }
            InitSystemBar()
            JZJXScaffold {
                // The Unit key keeps one tap detector for the whole lifetime of the composition
                // instead of restarting it on recomposition.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                        .pointerInput(Unit) {
                            // Tapping outside an input clears focus and hides the keyboard
                            detectTapGestures(onTap = {
                                focusManager.clearFocus()
                                keyboardController?.hide()
                            })
                        }
                ) {
                    TitleBar(
                        title = navigationState.title,
                        onBack = this@CommentListActivity::finish,
                        content = {
                            if (navigationState.isHomework && !internalState.isVacation) {
                                MonoLineIndicator(
                                    modifier = Modifier.align(Alignment.Center),
                                    filter = navigationState.indicatorFilter,
                                    selectedItem = navigationState.indicator,
                                    onSelected = remember(viewModel) {
                                        { item: FilterItemEntityV2 ->
                                            if (item.id == 0) viewModel.dispatch(
                                                CommentListIntent.ShowHomeworkFilter(
                                                    false
                                                )
                                            )
                                            // Every selection, id 0 included, ends in a Navigate
                                            // intent; the view model then updates
                                            // navigationState.indicator, which decides the screen
                                            // below.
                                            viewModel.dispatch(CommentListIntent.Navigate(item))
                                        }
                                    }
                                )
                            }
                            if (navigationState.indicator?.id ?: 0 != 0 && homeworkRoleState.confirmRole != null) {
                                Row(
                                    modifier = Modifier
                                        .padding(end = 16.dp)
                                        .align(Alignment.CenterEnd)
                                        .clickNoRipple {
                                            // Tapping the role row only opens the role filter; the
                                            // chosen role later comes back through
                                            // roleFilterState.confirmRole and triggers the
                                            // homework refresh above.
                                            viewModel.dispatch(CommentListIntent.ShowRoleFilter(true))
                                        },
                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The condition above already requires confirmRole to be
                                    // non-null, so the empty-string fallback only applies if the
                                    // state changes between reads.
                                    Text(
                                        text = homeworkRoleState.confirmRole?.name ?: "",
                                        style = MaterialTheme.typography.bodyMedium,
                                    )
                                    Icon(
                                        painter = painterResource(R.drawable.ic_switch_role),
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp),
                                        tint = Color.Unspecified,
                                    )
                                }
                            }
                        }
                    )
                    // This uses the same null-to-0 rule as above. For example, indicator null
                    // gives 0 and shows the exam screen, while indicator id 2 shows the homework
                    // screen.
                    if (navigationState.indicator?.id ?: 0 == 0) {
                        // weight(1f) gives the list all the column height left below the title
                        // bar.
                        ExamCommentScreen(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            listState = examListState,
                            vm = viewModel
                        )
                    } else {
                        // The homework screen gets its own list state, so its scroll position is
                        // kept apart from the exam list.
                        HomeworkCommentScreen(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            listState = homeworkListState,
                            vm = viewModel
                        )
                    }
                }
            }
        }
    }
}
