/*
 * Builds the teacher's homework review screen in Compose: a header with the homework name, latest
 * scan time and a review entry, a row of three tabs, the page for the chosen tab, and a class
 * filter sheet. One activity-scoped TchHomeworkCmtVM drives all of it. The activity first sends
 * Init with values from the launching intent's extras, then forwards tab changes and class-filter
 * actions as intents. The header, tab pages and dialog read the view model's state flows. The same
 * instance is also provided through LocalTchHomeworkCmtVM, so nested screens such as
 * CommentMistakeContent reach it without a parameter. A tab switch replaces the single entry of a
 * Navigation 3 back stack rather than pushing a new one.
 */
package com.jalrenex.homework.ui.tch.comment

import android.os.Bundle
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.jalrenex.homework.driver.TchHomeworkCmtIntent
import com.jalrenex.homework.driver.TchCmtMistakeIntent
import com.jalrenex.homework.nav.TchHomeworkCmtRoute
import com.jalrenex.homework.ui.tch.QuestionStatScreen
import com.jalrenex.homework.vm.TchHomeworkCmtVM
import com.jalrenex.homework.vm.LocalTchHomeworkCmtVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.R
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.ui.ColorLine
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.widget.CustomTabRowDefaults
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.TabIndicator
import com.jalrenex.lib.util.extension.getIntOrNull

class TchHomeworkCmtActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // The stack starts at the question tab. Because tab clicks append the new route and
            // then drop the first entry, it holds one route at a time, so NavDisplay shows only
            // the chosen tab.
            val backStack = rememberNavBackStack(TchHomeworkCmtRoute.Question)
            // Saved across recreation like the back stack, so the highlighted tab and the
            // displayed route stay in step; 0, 1 and 2 correspond to the question, student and
            // mistake routes.
            val selectedTab = rememberSaveable { mutableIntStateOf(0) }

            // Scoped to the activity itself, so every composable here gets the same instance and
            // it outlives configuration changes.
            val vm: TchHomeworkCmtVM = viewModel(viewModelStoreOwner = this@TchHomeworkCmtActivity)
            val state by vm.internalState.collectAsState()
            val filterState by vm.filterState.collectAsState()

            // 页面执行 on_create 时传递参数
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // The ID falls back to -1 only when the intent carries no extras at all; if extras
                // exist but lack the key, Bundle.getInt yields 0. The class number may be null,
                // and role goes through getIntOrNull.
                val bundle = intent.extras
                vm.dispatch(
                    TchHomeworkCmtIntent.Init(
                        bundle?.getInt("homeworkID") ?: -1,
                        bundle?.getString("defClassNum"),
                        bundle?.getIntOrNull("role")
                    )
                )
            }

            InitSystemBar()

            JZJXViewModelScaffold(
                LocalTchHomeworkCmtVM provides vm,
            ) {
                // navigationBarsPadding keeps the whole column, including the tab pages, clear of
                // the system navigation bar.
                Column(
                    modifier = Modifier.navigationBarsPadding()
                ) {
                    // Finishing is enough here because the back stack never holds an earlier tab
                    // to return to.
                    TitleBar(title = "作业讲评", onBack = { finish() })

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White)
                            .padding(
                                start = 16.dp,
                                top = 14.dp,
                                end = 16.dp,
                                bottom = 16.dp
                            ),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(
                            text = state.name,
                            color = FontTitleColor,
                            fontSize = 18.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "最新扫描：${state.scanTime}",
                                style = MaterialTheme.typography.bodyMedium
                            )

                            Spacer(modifier = Modifier.weight(1f))

                            // A verifyStatus of 0 hides the review entry. On tap, 2 or higher
                            // opens the approval screen for this homework, while 1 only shows a
                            // toast saying no answer area or manual marking was set.
                            if (state.verifyStatus != 0) {
                                Row(
                                    modifier = Modifier
                                        .clickIntervalNoRipple(time = 800L) {
                                            if (state.verifyStatus >= 2) {
                                                HomeworkModuleRouter.startApprove(
                                                    this@TchHomeworkCmtActivity,
                                                    state.homeworkID
                                                )
                                            } else {
                                                ToastCompose.showShort(
                                                    this@TchHomeworkCmtActivity,
                                                    "未框选作答区/手阅标记，无法审阅"
                                                )
                                            }
                                        },
                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The check icon appears only for status 3; Color.Unspecified
                                    // keeps the drawable's own colors instead of tinting it.
                                    if (state.verifyStatus == 3) {
                                        Icon(
                                            painter = painterResource(R.drawable.ic_check_v2_s),
                                            contentDescription = null,
                                            modifier = Modifier.size(16.dp),
                                            tint = androidx.compose.ui.graphics.Color.Unspecified
                                        )
                                    }
                                    // Status 1, which cannot open approval, uses the labelMedium
                                    // text color; any other visible status uses the primary color.
                                    Text(
                                        text = "审阅",
                                        style = MaterialTheme.typography.bodyMedium,
                                        color = if (state.verifyStatus == 1) MaterialTheme.typography.labelMedium.color else MaterialTheme.colorScheme.primary
                                    )
                                }
                            }


                        }
                    }

                    Spacer(modifier = Modifier.height(4.dp))

                    TabIndicator(
                        titles = vm.tabIndicator,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(Color.White)
                            .padding(horizontal = 40.dp),
                        textStyle = LocalTextStyle.current.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                        selectedTextStyle = LocalTextStyle.current.copy(
                            color = FontTitleColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                        selectedIndex = selectedTab.intValue,
                        onClick = { index ->
                            if (selectedTab.intValue != index) {
                                // Index 1 maps to the student route, 2 to the mistake route, and
                                // anything else to the question route. The view model is told
                                // first, then the route is appended before the old one is removed,
                                // so the stack is never empty; for example, tapping tab 2 takes
                                // [Question] to [Question, Mistake] and then to [Mistake].
                                val selectedRoute = when (index) {
                                    1 -> TchHomeworkCmtRoute.Student
                                    2 -> TchHomeworkCmtRoute.Mistake
                                    else -> TchHomeworkCmtRoute.Question
                                }
                                vm.dispatch(TchHomeworkCmtIntent.Navigation(selectedRoute))
                                backStack.add(selectedRoute)
                                backStack.removeFirstOrNull()
                            }
                            selectedTab.intValue = index
                        },
                        indicator = { tabPositions ->
                            // 自定义指示器的样式
                            Box(
                                modifier = with(CustomTabRowDefaults) {
                                    // Places the bar under the tab at selectedTab, so that index
                                    // must stay valid for tabPositions, which follows the titles
                                    // in vm.tabIndicator.
                                    indicatorOffset(Modifier, tabPositions[selectedTab.intValue])
                                }
                            ) {
                                Spacer(
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .size(40.dp, 2.dp)
                                        .background(
                                            color = MaterialTheme.colorScheme.primary,
                                            shape = CircleShape
                                        )
                                )
                            }
                        },
                        backgroundColor = Color.White
                    )

                    HorizontalDivider(
                        thickness = 0.5.dp,
                        color = ColorLine
                    )
                    // Takes the remaining height and renders the route on the stack; only the
                    // question screen receives the activity, and the other two take no arguments.
                    NavDisplay(
                        backStack = backStack,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        entryProvider = entryProvider {
                            entry<TchHomeworkCmtRoute.Question> { QuestionStatScreen(this@TchHomeworkCmtActivity) }

                            entry<TchHomeworkCmtRoute.Student> { StudentStatScreen() }

                            entry<TchHomeworkCmtRoute.Mistake> { CommentMistakeContent() }
                        }
                    )
                }

                // Copied into locals so the null checks smart-cast. The dialog is composed only
                // once both the class filter and the current class exist, and isShowClass then
                // controls whether it is visible. Selecting, dismissing and confirming each return
                // to the view model as intents rather than changing local state.
                val classFilter = filterState.classFilter
                val cls = filterState.cls
                if (classFilter != null && cls != null) BottomFilterDialog(
                    isShow = filterState.isShowClass,
                    filter = classFilter,
                    selectedItem = cls,
                    onSelected = { item -> vm.dispatch(TchHomeworkCmtIntent.SelectClass(item)) },
                    onDismiss = { vm.dispatch(TchHomeworkCmtIntent.ShowClassFilter(false)) },
                    onConfirm = { vm.dispatch(TchHomeworkCmtIntent.ConfirmClassFilter) }
                )
            }

            // Back finishes the activity instead of returning to an earlier tab, matching the
            // one-entry back stack.
            BackHandler { finish() }
        }
    }
}

/**
 * The mistake-reason reports of the homework: by class (tab 0) or by question (tab 1), each a page
 * whose address the server returns.
 */
@Composable
private fun CommentMistakeContent() {
    val vm = LocalTchHomeworkCmtVM.current
    // The mistake page reads its own state flow and sends its own intent type through
    // dispatchMistake, separate from internalState and dispatch.
    val state by vm.mistakeReasonState.collectAsState()
    Column(Modifier.fillMaxWidth()) {
        // The selection comes from state.index in the view model, so a tap changes the highlighted
        // tab only after ChangeTab has updated that state.
        TabIndicator(
            titles = listOf("班级错因", "题目错因"),
            selectedIndex = state.index,
            onClick = { vm.dispatchMistake(TchCmtMistakeIntent.ChangeTab(it)) },
            backgroundColor = Color.White
        )
        // Index 0 shows the class report address; any other index shows the question report
        // address.
        val url = if (state.index == 0) state.classReasonUrl else state.questionReasonUrl
        // A blank address means there is no report page to show yet, and EmptyView uses
        // state.loading to choose between a loading and an empty look.
        if (url.isBlank()) {
            EmptyView(modifier = Modifier.fillMaxWidth().weight(1f), loadingState = state.loading)
        } else {
            // The WebView is created once with JavaScript enabled. update runs on each
            // recomposition but calls loadUrl only when the address differs from the view's
            // current url, so switching between the two sub-tabs loads the other page in the same
            // WebView, while unrelated recompositions do not reload it.
            AndroidView(
                factory = { WebView(it).apply { settings.javaScriptEnabled = true } },
                update = { if (it.url != url) it.loadUrl(url) },
                modifier = Modifier.fillMaxWidth().weight(1f)
            )
        }
    }
}
