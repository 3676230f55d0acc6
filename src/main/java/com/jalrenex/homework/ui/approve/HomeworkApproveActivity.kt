/*
 * Hosts the homework approval flow as a Compose screen: it creates an activity-scoped ApproveVM,
 * sends it the homework ID, the screen orientation and a grid size derived from the window, and
 * shows two navigation destinations, Question and Workshop, under one back stack. Orientation
 * drives the system bars: landscape hides the status bar and pads for safe-drawing insets, while
 * portrait shows it and pads for system bars. Effects keyed on dialog flags, the top of the back
 * stack and lifecycle start keep the bar visibility and the requested orientation in step with
 * what is on screen.
 */
package com.jalrenex.homework.ui.approve

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.nav.NavApprove
import com.jalrenex.homework.vm.approve.ApproveVM
import com.jalrenex.homework.vm.approve.LocalApproveVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import java.math.BigDecimal
import java.math.RoundingMode

class HomeworkApproveActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both bars use the light style with a white scrim, so their icons are drawn dark.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                Color.White.toArgb(), Color.Black.toArgb()
            ), navigationBarStyle = SystemBarStyle.light(
                Color.White.toArgb(), Color.Black.toArgb()
            )
        )
        setContent {
            val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
            val stack = rememberNavBackStack(NavApprove.Question)
            // Scoping to the activity lets the navigation entries share this one ApproveVM through
            // LocalApproveVM.
            val vm = viewModel<ApproveVM>(viewModelStoreOwner = this)
            val settingState by vm.settingState.collectAsState()
            val dialogState by vm.dialogState.collectAsState()
            val optionDialogState by vm.optionDialogState.collectAsState()
            val aiCommentDialogState by vm.aiCommentDialogState.collectAsState()
            val scorePanelDialogState by vm.scorePanelDialogState.collectAsState()
            LaunchedEffect(isLandscape) {
                vm.dispatch(ApproveEvent.ScreenOrientation(isLandscape))
            }
            val density = LocalDensity.current
            val info = LocalWindowInfo.current
            // With no keys, remember keeps the first container size, so the grid effect below runs
            // once for this composition rather than on every resize.
            val screenSizeDp by remember {
                mutableStateOf(with(density) { Size(info.containerSize.width.toDp().value, info.containerSize.height.toDp().value) })
            }
            LaunchedEffect(screenSizeDp) {
                // Row counts are the screen size in dp divided by the standard width
                val standardWidthDp = BigDecimal.valueOf(settingState.standardWithDp.toLong())
                // Example: a width of 411.43 dp and a standard width of 100 give 4.11, and toInt
                // truncates that to 4. standardWithDp must be nonzero, since BigDecimal.divide
                // throws ArithmeticException on a zero divisor; settingState is read as it stands
                // when the effect starts.
                val rowCountHandleX = BigDecimal(screenSizeDp.width.toString()).divide(standardWidthDp, 2, RoundingMode.HALF_DOWN).toInt()
                val rowCountHandleY = BigDecimal(screenSizeDp.height.toString()).divide(standardWidthDp, 2, RoundingMode.HALF_DOWN).toInt()
                vm.dispatch(ApproveEvent.SetRowCountHandle(rowCountHandleX, rowCountHandleY))
            }
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // If extras exist but lack homeworkID, 555 is sent; if there are no extras at all,
                // 666 is sent.
                vm.dispatch(ApproveEvent.Init(intent.extras?.getInt("homeworkID", 555) ?: 666))
            }
            val insetsController: WindowInsetsControllerCompat = WindowCompat.getInsetsController(window, window.decorView)
            // Keyed on isLandscape, this reapplies the bar setup on every start and on each
            // orientation change; hidden bars can still be shown briefly by a swipe. The empty
            // stop block means nothing is restored when the activity stops.
            LifecycleStartEffect(isLandscape) {
                insetsController.apply {
                    isAppearanceLightStatusBars = true
                    isAppearanceLightNavigationBars = true
                    systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    if (isLandscape) hide(WindowInsetsCompat.Type.statusBars())
                    else show(WindowInsetsCompat.Type.statusBars())
                }
                onStopOrDispose {}
            }
            // Runs whenever the top entry changes; only a Question on top locks the activity to
            // user portrait, and other destinations leave the requested orientation as it was.
            LaunchedEffect(stack.lastOrNull()) {
                with(stack.lastOrNull()) {
                    Log.i("navListen", this?.toString() ?: "")
                    if (this is NavApprove.Question) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                    }
                }
            }
            JZJXViewModelScaffold(LocalApproveVM.provides(vm)) {
                NavDisplay(stack,
                    modifier = Modifier
                        .fillMaxSize()
                        .then(if (isLandscape) Modifier.windowInsetsPadding(WindowInsets.safeDrawing) else Modifier.systemBarsPadding()),
                    transitionSpec = {
                        slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth }) togetherWith slideOutHorizontally(targetOffsetX = { fullWidth -> -fullWidth })
                    },
                    popTransitionSpec = {
                        slideInHorizontally(initialOffsetX = { fullWidth -> -fullWidth }) togetherWith slideOutHorizontally(targetOffsetX = { fullWidth -> fullWidth })
                    },
                    predictivePopTransitionSpec = {
                        slideInHorizontally(initialOffsetX = { fullWidth -> -fullWidth }) togetherWith slideOutHorizontally(targetOffsetX = { fullWidth -> fullWidth })
                    },
                    entryProvider = entryProvider {
                        entry<NavApprove.Question> { QuestionScreen(stack) }
                        entry<NavApprove.Workshop> { WorkshopScreen(stack) }
                    })
            }
            // Keyed on seven dialog flags, so it reruns each time any dialog opens or closes.
            LaunchedEffect(
                dialogState.isShowRotate, dialogState.isShowAnalysis, dialogState.isShowExchange, dialogState.isShowSetOption, optionDialogState.isShow, aiCommentDialogState.isShow, scorePanelDialogState.isShow
            ) {
                // Only when the screen is landscape and all seven dialogs are closed is the status
                // bar hidden again, which restores the full-screen landscape layout after the last
                // dialog goes away.
                if (isLandscape && !dialogState.isShowRotate && !dialogState.isShowAnalysis && !dialogState.isShowExchange && !dialogState.isShowSetOption && !optionDialogState.isShow && !aiCommentDialogState.isShow && !scorePanelDialogState.isShow) {
                    window?.let {
                        WindowCompat.getInsetsController(it, it.decorView).apply {
                            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                            hide(WindowInsetsCompat.Type.statusBars())
                        }
                    }
                }
            }
        }
    }
}
