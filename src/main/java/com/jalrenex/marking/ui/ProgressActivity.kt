/*
 * Hosts the marking-progress screens in one Compose activity driven by a shared ProgressVM. The
 * launch extras decide whether the view model starts with a detail load or the list. A navigation
 * host then shows the route the view model names as its start. One back handler serves the title
 * bar, the system back key and the dispatcher. It closes any open filter first, then pops the
 * navigation stack, and finishes the activity when nothing is left to pop.
 */
package com.jalrenex.marking.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.setContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.getFontContentColor
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.marking.R
import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.ui.progress.ProgressGroupScreen
import com.jalrenex.marking.ui.progress.ProgressListScreen
import com.jalrenex.marking.ui.progress.ProgressQuestionScreen
import com.jalrenex.marking.ui.progress.ProgressSchoolScreen
import com.jalrenex.marking.ui.progress.ProgressTeacherScreen
import com.jalrenex.marking.vm.ProgressVM
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProgressActivity : ComposeActivity() {

	companion object {
		/**
		 * Does nothing when context is null. The three ints travel as extras and are read back in
		 * onCreate, where examID and subjectID together choose between detail and list mode.
		 */
		fun start(context: Context?, examID: Int, subjectID: Int, scoringMode: Int) {
			val intent = Intent(context ?: return, ProgressActivity::class.java)
			val bundle = Bundle()
			bundle.putInt("examID", examID)
			bundle.putInt("subjectID", subjectID)
			bundle.putInt("scoringMode", scoringMode)
			intent.putExtras(bundle)
			context?.startActivity(intent)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContent {
			val provider = LocalOnBackPressedDispatcherOwner.current
			// The same owner is passed to every screen below, so each one is handed the store that
			// holds this vm.
			val owner = LocalViewModelStoreOwner.current ?: this
			val vm = viewModel<ProgressVM>(owner)
			val internalUi by vm.internalState.collectAsState()
			val questionUi by vm.questionState.collectAsState()
			val groupFilterUi by vm.groupFilterState.collectAsState()
			val schoolFilterUi by vm.schoolFilterState.collectAsState()
			val teacherFilterUi by vm.teacherFilterState.collectAsState()
			val controller = rememberNavController()
			val entry by controller.currentBackStackEntryAsState()
			// Missing extras fall back to -1, and a missing scoringMode falls back to 0. For
			// example, start(ctx, 12, 3, 1) dispatches InitDetail(12, 3, 1), while a launch
			// without subjectID dispatches InitList.
			LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
				val bundle = intent.extras
				val examID = bundle?.getIntOrNull("examID") ?: -1
				val subjectID = bundle?.getIntOrNull("subjectID") ?: -1
				val scoringMode = bundle?.getIntOrNull("scoringMode") ?: 0
				if (examID != -1 && subjectID != -1) {
					if (ClientUtil.isDebug()) Log.i("SubjectWTF", "进入详情 -> initDetail $scoringMode")
					vm.dispatch(ProgressIntent.InitDetail(examID, subjectID, scoringMode))
				} else {
					if (ClientUtil.isDebug()) Log.i("SubjectWTF", "进入列表 -> init $scoringMode")
					vm.dispatch(ProgressIntent.InitList)
				}
			}
			val scope = rememberCoroutineScope()
			// Built only once, but the delegated locals it reads (entry and the filter states) are
			// read through their State objects. Each press therefore sees the current route and
			// the current filter visibility.
			val onBack = remember {
				mutableStateOf(object : OnBackPressedCallback(true) {
					override fun handleOnBackPressed() {
						scope.launch {
							// The route is captured before popBackStack runs below. After the 400
							// ms wait, which matches the navigation tween, the hint is shown for
							// the screen that was current when back was pressed. This coroutine is
							// launched even when the press only closes a filter.
							val route = entry?.destination?.route
							delay(400L)
							if (route == "group") {
								vm.dispatch(ProgressIntent.ShowHintGroup(true))
							} else if (route == "school") {
								vm.dispatch(ProgressIntent.ShowHintSchool(true))
							}
						}
						// Only the first open filter is closed, checked in the order group,
						// school, teacher, and the press then ends without navigating.
						if (groupFilterUi.isShow) {
							vm.dispatch(ProgressIntent.ShowGroupFilter(false))
							return
						} else if (schoolFilterUi.isShow) {
							vm.dispatch(ProgressIntent.ShowSchoolFilter(false))
							return
						} else if (teacherFilterUi.isShow) {
							vm.dispatch(ProgressIntent.ShowTeacherFilter(false))
							return
						}
						// popBackStack returns false when there is no entry to pop, such as on the
						// start route, and the activity then finishes.
						if (!controller.popBackStack()) this@ProgressActivity.finish()
					}
				})
			}
			// Adds the callback to the activity's dispatcher when the content enters composition,
			// and removes it again on dispose so the activity does not keep a stale callback.
			DisposableEffect(Unit) {
				provider?.onBackPressedDispatcher?.addCallback(onBack.value)
				onDispose { onBack.value.remove() }
			}
			InitSystemBar()
			JZJXScaffold {
				Column(Modifier.fillMaxSize().navigationBarsPadding()) {
					val route = entry?.destination?.route
					// Only on the "question" route does the title become the question number. In
					// debug builds the route name is appended for inspection.
					val title = if (ClientUtil.isDebug()) {
						if (route == "question") questionUi.questionNum + route else "详细进度$route"
					} else {
						if (route == "question") questionUi.questionNum else "详细进度"
					}
					TitleBar(title = title, onBack = { onBack.value.handleOnBackPressed() }) {
						// On the group screen the filter toggle is always offered, and each tap
						// flips the group filter's visibility.
						if (entry?.destination?.route == "group") {
							Row(
								Modifier.align(Alignment.CenterEnd)
									.padding(end = 16.dp)
									.clickNoRipple { vm.dispatch(ProgressIntent.ShowGroupFilter(!groupFilterUi.isShow)) },
								horizontalArrangement = Arrangement.spacedBy(4.dp),
								verticalAlignment = Alignment.CenterVertically,
							) {
								Icon(
									painter = painterResource(R.drawable.ic_marking_filter),
									contentDescription = null,
									modifier = Modifier.size(16.dp)
								)
								Text(
									text = "筛选",
									color = getFontContentColor(),
									fontSize = 12.sp,
								)
							}
						}
						//联盟情况才显示的筛选功能的页面: school teacher
						if (entry?.destination?.route == "school" || entry?.destination?.route == "teacher") {
							// On the school and teacher screens the toggle appears only for union
							// exams. The click reads the route again, so it flips the filter that
							// belongs to the screen shown at tap time.
							if (ExamModeDef.isUnion(internalUi.mode)) {
								Row(
									Modifier.align(Alignment.CenterEnd)
										.padding(end = 16.dp)
										.clickNoRipple {
											val currentRoute = entry?.destination?.route
											if (currentRoute == "teacher") {
												vm.dispatch(ProgressIntent.ShowTeacherFilter(!teacherFilterUi.isShow))
											} else if (currentRoute == "school") {
												vm.dispatch(ProgressIntent.ShowSchoolFilter(!schoolFilterUi.isShow))
											}
										},
									horizontalArrangement = Arrangement.spacedBy(4.dp),
									verticalAlignment = Alignment.CenterVertically,
								) {
									Icon(
										painter = painterResource(R.drawable.ic_marking_filter),
										contentDescription = null,
										modifier = Modifier.size(16.dp)
									)
									Text(
										text = "筛选",
										color = getFontContentColor(),
										fontSize = 12.sp,
									)
								}
							}
						}
					}
					// The NavHost is created only after the view model supplies a start route.
					// Until then a loading indicator fills the space, and it has no refresh
					// action.
					if (internalUi.startRoute.isNotBlank()) {
						// Going forward, the new screen slides in from the right while the old one
						// leaves to the left. Popping mirrors this. All four transitions take 400
						// ms.
						NavHost(
							navController = controller,
							startDestination = internalUi.startRoute,
							enterTransition = {
								slideInHorizontally(animationSpec = tween(400)) { width -> width }
							},
							exitTransition = {
								slideOutHorizontally(animationSpec = tween(400)) { width -> -width }
							},
							popEnterTransition = {
								slideInHorizontally(animationSpec = tween(400)) { width -> -width }
							},
							popExitTransition = {
								slideOutHorizontally(animationSpec = tween(400)) { width -> width }
							},
						) {
							composable("list") {
								ProgressListScreen(navController = controller, owner = owner)
							}
							composable("group") {
								ProgressGroupScreen(navController = controller, owner = owner)
							}
							composable("school") {
								ProgressSchoolScreen(navController = controller, owner = owner)
							}
							composable("teacher") {
								ProgressTeacherScreen(navController = controller, owner = owner)
							}
							composable("question") {
								ProgressQuestionScreen(navController = controller, owner = owner)
							}
						}
					} else {
						SwipeRefreshV2(
							loading = LoadingState.LOADING,
							onRefresh = null,
						) {
						}
					}
				}
			}
			// Sends the back presses this handler intercepts through the same callback as the
			// title bar's back arrow.
			BackHandler { onBack.value.handleOnBackPressed() }
		}
	}
}
