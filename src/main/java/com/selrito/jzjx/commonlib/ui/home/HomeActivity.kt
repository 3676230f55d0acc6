/*
 * Hosts the signed-in home screen: its Compose content gets four view models from one store owner,
 * refreshes their data on each resume, and shows a NavHost of tab screens above a bottom tab bar,
 * with notice, password and version dialogs over it. Tab switching goes one way: a tapped tab
 * hands its route to HomeVM.navigate, and a LaunchedEffect keyed on navigationState.tabRoute then
 * drives the NavController to that route. Screens inside the NavHost get the owner captured
 * outside it, so they share view model instances with the activity-level code rather than getting
 * one set per destination.
 */
package com.selrito.jzjx.commonlib.ui.home

import com.jalrenex.lib.ui.clickNoRipple
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.paging.compose.collectAsLazyPagingItems
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.driver.AiIntent
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.dialog.ForcedPasswordDialog
import com.jalrenex.lib.ui.dialog.NoticeDialog
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.AiVM
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.exam.ExamPointFilterIntent
import com.selrito.jzjx.commonlib.drive.home.HomeIntent
import com.selrito.jzjx.commonlib.drive.home.MineIntent
import com.selrito.jzjx.commonlib.drive.home.StatisticIntent
import com.selrito.jzjx.commonlib.ui.dialog.AppVersionOnceDialog
import com.selrito.jzjx.commonlib.vm.exam.ExamPointFilterVM
import com.selrito.jzjx.commonlib.vm.home.HomeVM
import com.selrito.jzjx.commonlib.vm.home.StatisticVM

/**
 * Activity for the home screen; all of its UI is built in onCreate through setContent, and the
 * private composables below depend on it being the view model store owner.
 */
class HomeActivity : ComposeActivity() {

    companion object {

        /**
         * Does nothing when context is null; otherwise starts a new HomeActivity from the given
         * context.
         */
        fun start(context: Context?) {
            context?.startActivity(
                Intent(context, HomeActivity::class.java)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val context = LocalContext.current
            // Falls back to the activity itself if no owner is provided, so the view models below
            // are scoped to the activity in either case.
            val viewModelStoreOwner = LocalViewModelStoreOwner.current ?: this
            val coroutineScope = rememberCoroutineScope()
            val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

            val viewModel = viewModel<HomeVM>(viewModelStoreOwner)
            val aiVM = viewModel<AiVM>(viewModelStoreOwner)
            val statisticVM = viewModel<StatisticVM>(viewModelStoreOwner)
            val examPointFilterVM = viewModel<ExamPointFilterVM>(viewModelStoreOwner)

            val uiState by viewModel.internalState.collectAsState()
            val noticeState by viewModel.noticeState.collectAsState()
            val forcedPasswordState by viewModel.forcedPasswordState.collectAsState()
            val aiHintState by aiVM.hintState.collectAsState()
            val statisticPaging = statisticVM.statisticPaging?.collectAsLazyPagingItems()

            val navController = rememberNavController()
            val navigationState by viewModel.navigationState.collectAsState()

            val isAiTab by remember { derivedStateOf { navigationState.tabRoute == "ai" } }

            // Starts the AI hint setup once, when the lifecycle reports ON_CREATE to this effect,
            // rather than on every resume.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                aiVM.dispatch(AiIntent.InitAiHint)
            }

            // Runs on every resume, including the first one and any return from another screen, so
            // changes made elsewhere, such as a login, are picked up here.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                // Full re-initialisation only happens when the cached token differs from the one
                // the home state last recorded; SwitchToken at the end records the current token,
                // so later resumes with the same token skip this block.
                if (uiState.lastToken != ProfileCache.getToken()) {
                    viewModel.dispatchHome(HomeIntent.Init)
                    viewModel.dispatchHome(HomeIntent.RefreshNotice)
                    viewModel.dispatchMine(MineIntent.RefreshAppVersion)
                    statisticVM.dispatch(StatisticIntent.Init)
                    // The exam point filter is initialised only for non-teacher clients.
                    if (!ClientUtil.isTeacher()) {
                        examPointFilterVM.dispatch(ExamPointFilterIntent.Init(0))
                    }
                    viewModel.dispatchHome(HomeIntent.SwitchToken(ProfileCache.getToken() ?: ""))
                }
                // Role-specific refreshes run on every resume, whether or not the token changed;
                // teachers also get the function list and the forced-password check.
                if (ClientUtil.isTeacher()) {
                    viewModel.dispatchHome(HomeIntent.RefreshTchData)
                    viewModel.dispatchHome(HomeIntent.RefreshFunction)
                    viewModel.dispatchHome(HomeIntent.RefreshForcedPassword)
                } else {
                    viewModel.dispatchHome(HomeIntent.RefreshStuData)
                }
                // User info and message-read status are refreshed on every resume for both roles.
                viewModel.dispatchMine(MineIntent.RefreshUserInfo)
                viewModel.dispatchMine(MineIntent.RefreshMsgRead)
            }

            val uiNotification = viewModel.uiNotification
            // Keyed on the uiNotification instance, so collection restarts only if the view model
            // exposes a different object, and it is cancelled when this content leaves
            // composition.
            LaunchedEffect(uiNotification) {
                collectUiNotifications(viewModel, context)
            }

            InitSystemBar()
            JZJXScaffold {
                // The content takes all height left by weight(1f), the tab bar sits under it, and
                // a white spacer as tall as the system navigation bar inset keeps the tabs above
                // that bar.
                Column(Modifier.fillMaxSize()) {
                    HomeContent(
                        Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        drawerState,
                        navController
                    )
                    HomeNavigation(navController)
                    Spacer(Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .navigationBarsPadding())
                }
                // Gets the activity itself, not the composition context.
                AppVersionOnceDialog(this@HomeActivity)

                // Visibility comes only from noticeState; dismissing sends ShowNoticeDialog(false)
                // so that the view model, not the dialog, closes it.
                NoticeDialog(
                    isShow = noticeState.isShow,
                    content = noticeState.content,
                    onDismiss = { viewModel.dispatchHome(HomeIntent.ShowNoticeDialog(false)) }
                )

                // Has no dismiss callback here, so only forcedPasswordState can hide it.
                ForcedPasswordDialog(isShow = forcedPasswordState.isShow)
            }
        }
    }

    /**
     * Declares the tab destinations by route string and owns the double-press-to-exit back
     * handling; the routes must match those in navigationState.tabList for tab taps to resolve.
     */
    @Composable
    private fun HomeContent(
        modifier: Modifier = Modifier,
        drawerState: DrawerState,
        navController: NavHostController = rememberNavController(),
    ) {
        // Captured outside NavHost on purpose: inside a destination, LocalViewModelStoreOwner
        // would be that destination's back stack entry, giving screens separate view model
        // instances.
        val viewModelStoreOwner = LocalViewModelStoreOwner.current ?: this

        NavHost(
            navController = navController,
            startDestination = "home",
            modifier = modifier
        ) {
            composable(route = "home") {
                // The role is checked when the destination composes, so teachers and students
                // share the "home" route but see different screens.
                if (ClientUtil.isTeacher()) {
                    HomeTchScreen(viewModelStoreOwner)
                } else {
                    HomeStuScreen(viewModelStoreOwner)
                }
            }
            composable(route = "statistics") {
                StatisticScreen(viewModelStoreOwner)
            }
            composable(route = "exact") {
                ExactScreen(viewModelStoreOwner)
            }
            composable(route = "ai") {
                AiWebScreen(viewModelStoreOwner)
            }
            composable(route = "mine") {
                MineScreen(viewModelStoreOwner)
            }
            composable(route = "exam_point") {
                ExamPointScreen(viewModelStoreOwner)
            }
        }

        // Remembered so the time of the last press survives recomposition; it starts at 0, so the
        // first press always shows the toast.
        var backPressTime by remember { mutableLongStateOf(0L) }
        // A second back press within 2 seconds closes the activity
        BackHandler {
            // Example: a press at t=10000 gives 10000-0 > 2000, so the toast shows and 10000 is
            // stored; a press at t=11500 gives 1500, so finish() runs; a press at t=13000 instead
            // would show the toast again.
            if (System.currentTimeMillis() - backPressTime > 2000) {
                backPressTime = System.currentTimeMillis()
                ToastCompose.showShort(this, getString(R.string.back_exit))
            } else {
                finish()
            }
        }
    }

    /**
     * Draws one item per entry in navigationState.tabList and keeps the NavController in step with
     * the selected route.
     */
    @Composable
    private fun HomeNavigation(navController: NavHostController = rememberNavController()) {
        // Passing the activity as owner returns the same HomeVM and AiVM instances that onCreate
        // created.
        val viewModel = viewModel<HomeVM>(this)
        val aiVM = viewModel<AiVM>(this)
        val navigationState by viewModel.navigationState.collectAsState()

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            navigationState.tabList.forEach {
                val selected = it.route == navigationState.tabRoute
                // This state is remembered by its position in the loop, so it belongs to whichever
                // tab sits at that index.
                var itemSelected by remember { mutableStateOf(selected) }
                // The effect runs on first composition and again each time selected flips, so
                // itemSelected becomes true from the first frame on; direction is chosen by speed
                // below.
                LaunchedEffect(selected) {
                    itemSelected = true
                }
                NavigationBarItem(
                    modifier = Modifier
                        .onGloballyPositioned { layoutCoordinates ->
                            if (it.route == "ai") {
                                aiVM.dispatch(
                                    AiIntent.UpdateAiOffset(layoutCoordinates.localToWindow(Offset.Zero)),
                                )
                            }
                        }
                        .onSizeChanged { intSize ->
                            if (it.route == "ai") {
                                // Converts the measured pixel IntSize to a float Size before
                                // passing it to AiVM.
                                aiVM.dispatch(
                                    AiIntent.UpdateSize(
                                        Size(
                                            intSize.width.toFloat(),
                                            intSize.height.toFloat()
                                        )
                                    ),
                                )
                            }
                        },
                    selected = selected,
                    onClick = {
                        viewModel.navigate(it.route)
                    },
                    icon = {
                        if (it.lottieAssetPath.isNotBlank()) {
                            // The animation is loaded from the app's assets at the tab's path;
                            // tabs with a blank path use the drawable icons below.
                            val composition by rememberLottieComposition(LottieCompositionSpec.Asset(it.lottieAssetPath))
                            // One pass: speed 1.4 plays forward at 1.4x when the tab becomes
                            // selected, and -2 plays backward at double speed when it is
                            // deselected, so the icon animates out the way it came in.
                            val progress by animateLottieCompositionAsState(
                                composition = composition,
                                isPlaying = itemSelected,
                                restartOnPlay = false,
                                speed = (if (selected) 1.4f else -2f),
                                iterations = 1
                            )
                            LottieAnimation(
                                composition = composition,
                                progress = { progress },
                                modifier = Modifier.size(22.dp)
                            )
                        } else {
                            // The static icon switches drawable on selection; Color.Unspecified
                            // keeps the drawable's own colours instead of applying a tint.
                            Icon(
                                painterResource(id = (if (selected) it.iconSel else it.iconDef)),
                                contentDescription = null,
                                modifier = Modifier.size(22.dp),
                                tint = Color.Unspecified
                            )
                        }
                    },
                    label = {
                        Text(
                            text = it.name,
                            color = if (selected) MaterialTheme.colorScheme.primary else it.colorDef,
                            fontSize = 10.sp,
                        )
                    },
                    colors = NavigationBarItemDefaults.colors(
                        indicatorColor = Color.Transparent
                    )
                )
            }
        }
        // Runs when tabRoute changes and on first composition; launchSingleTop keeps a route
        // already on top of the stack, such as the start route "home", from being pushed a second
        // time.
        LaunchedEffect(navigationState.tabRoute) {
            navController.navigate(navigationState.tabRoute) {
                launchSingleTop = true
            }
        }
    }

    /**
     * Shows a title row with a close icon that calls onClose, and an EmptyView filling the rest of
     * the height.
     */
    @Composable
    private fun AiHistory(onClose: () -> Unit) {
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Row {
                Text(
                    text = "历史对话",
                    color = FontTitleColor,
                    style = MaterialTheme.typography.titleMedium
                )
                // The weighted spacer pushes the close icon to the far end of the row.
                Spacer(Modifier.weight(1f))
                Icon(
                    painter = painterResource(com.jalrenex.lib.R.drawable.ic_ai_history),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp)
                        .clickNoRipple(onClick = onClose),
                    tint = Color.Unspecified,
                )
            }
            EmptyView(Modifier.weight(1f).fillMaxWidth())
        }
    }

    /**
     * Draws a full-screen dim layer with a rounded hole over the given window rectangle, plus a
     * hint image with a close button; nothing is drawn when isShow is false.
     */
    @Composable
    private fun AiHint(
        isShow: Boolean,
        size: androidx.compose.ui.geometry.Size,
        offset: Offset,
        onDismiss: () -> Unit
    ) {
        val density = LocalDensity.current
        // The 8dp corner radius is converted to pixels with the density seen on first composition
        // and then reused.
        val radius = remember { derivedStateOf { with(density) { 8.dp.toPx() } } }
        if (isShow) {
            Box(Modifier.fillMaxSize()) {
                // Dim the whole screen except a rounded cut-out around the highlighted area
                androidx.compose.foundation.Canvas(Modifier.fillMaxSize()) {
                    // The hole starts at offset and spans size, both in pixels; e.g. offset (300,
                    // 1800) and size (180, 120) cut out (300, 1800) to (480, 1920).
                    val rect = Rect(offset, size)
                    val roundRect = RoundRect(rect, CornerRadius(radius.value))
                    val bottomBar = Path().apply { addRoundRect(roundRect) }
                    val background = Path().apply {
                        addRect(this@Canvas.size.toRect())
                        // Subtracting the rounded rect from the full canvas rect leaves a
                        // transparent hole, so the target stays visible under the 60% black layer.
                        op(this, bottomBar, PathOperation.Difference)
                    }
                    drawPath(background, Color.Black.copy(0.6f))
                }
                // The hint card is 260dp wide and sits 160dp above the bottom edge; its close icon
                // is pinned to the top-end corner over the image and calls onDismiss.
                Box(Modifier
                    .align(Alignment.BottomCenter)
                    .width(260.dp)
                    .wrapContentHeight()
                    .padding(bottom = 160.dp)
                ) {
                    Image(
                        painter = painterResource(R.drawable.img_ai_hint),
                        contentDescription = null,
                        modifier = Modifier.width(260.dp),
                        contentScale = ContentScale.FillWidth,
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_close_circle),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(24.dp)
                            .clickNoRipple(onClick = onDismiss),
                        tint = Color.White,
                    )
                }
            }
        }
    }

}
