/*
 * Builds the teacher home screen: a pull-to-refresh container holding a header image, a scrolling
 * column of shortcut items and module sections, and a top bar pinned above them. HomeTchScreen,
 * TopFunctions and IDBar each call viewModel<HomeVM> with the same owner, so they share one view
 * model and read its state flows. A pull dispatches RefreshTchData, and the spinner stays visible
 * while any of five section states is loading. The scroll position becomes a 0 to 1 fraction that
 * fades in the top bar's white background. The measured position of a card edge sets the header
 * image height.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.LottieForever
import com.jalrenex.lib.util.DeviceConfig
import com.jalrenex.lib.util.launchWebActivity
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.home.HomeIntent
import com.selrito.jzjx.commonlib.ui.home.module.Comment
import com.selrito.jzjx.commonlib.ui.home.module.MainFunctions
import com.selrito.jzjx.commonlib.ui.home.module.MarkProgress
import com.selrito.jzjx.commonlib.ui.home.module.NewMessage
import com.selrito.jzjx.commonlib.ui.home.module.Quality
import com.selrito.jzjx.commonlib.ui.home.module.SchoolResource
import com.selrito.jzjx.commonlib.vm.home.HomeVM

/**
 * Children of the refresh box are stacked in order, so the header image is at the bottom, the
 * scrolling column is over it, and IDBar is drawn last so it stays on top while content scrolls
 * under it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeTchScreen(owner: ViewModelStoreOwner) {
    val vm = viewModel<HomeVM>(owner)
    val messageState = vm.messageState.collectAsState()
    val markProgressState = vm.markProgressState.collectAsState()
    val commentState = vm.commentState.collectAsState()
    val auditState = vm.auditState.collectAsState()
    val qualityState = vm.qualityState.collectAsState()
    // The scroll state is held by the view model rather than remembered here, so the scroll
    // position lasts as long as the view model does, not just this composition.
    val scrollState = vm.homeScrollState
    val density = LocalDensity.current
    // This is the top status bar inset in dp. It is read on every composition, and the three
    // remembered values below are keyed on it so they are rebuilt when it changes.
    val statusPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val topFunctionsPadding = remember(statusPadding) {
        derivedStateOf {
            statusPadding + 24.dp
        }
    }
    val idBarHeight = remember(statusPadding) {
        derivedStateOf {
            statusPadding + 46.dp
        }
    }
    // This is the scroll distance over which the top bar fades in. For example, a 24dp status bar
    // at density 3 gives (24 + 140) * 3 = 492px.
    val headHeightPx = remember(statusPadding) {
        derivedStateOf {
            with(density) {
                (statusPadding + 140.dp).toPx()
            }
        }
    }
    // This is the fraction of the header height scrolled so far, capped at 1. With a 492px header,
    // a scroll of 246px gives 0.5, and a scroll of 600px gives 1. Scroll values are never
    // negative, so the result stays in 0..1, which is the range the Canvas alpha expects.
    val scrollDelta = remember(headHeightPx.value, scrollState) {
        derivedStateOf {
            val delta = scrollState.value / headHeightPx.value
            if (delta >= 1f) 1f else delta
        }
    }
    // This holds the bottom edge in px of the card-top spacer. It is written by
    // onGloballyPositioned and read as the header image height. It stays 0 until the first layout.
    val headBottomPx = remember {
        mutableIntStateOf(0)
    }
    // The refresh indicator shows while at least one of the five section states is LOADING, and it
    // hides only when all five have left that state.
    val isLoading = messageState.value.loadingState == LoadingState.LOADING
            || markProgressState.value.loadingState == LoadingState.LOADING
            || commentState.value.loadingState == LoadingState.LOADING
            || auditState.value.loadingState == LoadingState.LOADING
            || qualityState.value.loadingState == LoadingState.LOADING
    val pullToRefreshState = rememberPullToRefreshState()
    PullToRefreshBox(
        isRefreshing = isLoading,
        onRefresh = { vm.dispatchHome(HomeIntent.RefreshTchData) },
        modifier = Modifier.fillMaxSize(),
        state = pullToRefreshState,
        indicator = {
            PullToRefreshDefaults.Indicator(
                state = pullToRefreshState,
                isRefreshing = isLoading,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = MaterialTheme.colorScheme.surface,
                color = MaterialTheme.colorScheme.primary
            )
        }
    ) {
        // The px height is converted to dp with the current density, so the image ends at the
        // card edge; it starts at 0 until the first layout pass reports a position, then
        // recomposes.
        Image(
            painterResource(R.drawable.img_home_head), contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(with(density) { headBottomPx.intValue.toDp() }),
            contentScale = ContentScale.Crop
        )
        // The status bar padding sits on the scrolling column and not on the image, so the header
        // image also fills the area behind the status bar while the content starts below it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(scrollState)
        ) {
            // The top padding is the status inset plus 24dp. Because the column is already padded
            // by statusBarsPadding, the shortcuts begin that much further down.
            TopFunctions(
                modifier = Modifier
                    .padding(top = topFunctionsPadding.value, bottom = 22.dp)
                    .fillMaxWidth(),
                owner
            )
            val cardShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            // This thin strip draws the rounded, shadowed top edge of the white card area. It also
            // reports where it sits, so the header image can end exactly at the card edge.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(16.dp)
                    .shadow(2.dp, cardShape)
                    .background(Color.White, cardShape)
                    .onGloballyPositioned {
                        // The bottom is the spacer's top offset in its parent plus its own height.
                        // For example, y = 300px and height = 48px give a header image 348px tall.
                        headBottomPx.intValue = it.positionInParent().y.toInt() + it.size.height
                    }
            )
            // A white to light grey vertical gradient runs behind all of the module sections,
            // which are laid out top to bottom in the order called.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                Color.White,
                                Color(0xFFF7F7F7)
                            )
                        )
                    )
            ) {
                MainFunctions(owner)
                NewMessage(owner)
                MarkProgress(owner)
                Comment(owner)
                SchoolResource(owner)
                Quality(owner)
            }
            // This adds a 16dp gap after the last module so it does not touch the bottom edge when
            // fully scrolled.
            Spacer(Modifier.height(16.dp))
        }
        // The bar height is the status inset plus 46dp. scrollDelta is passed as a lambda, so its
        // value is first read inside the Canvas draw block, and scrolling then redraws the
        // background without recomposing this screen.
        IDBar(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(idBarHeight.value),
            owner,
        ) { scrollDelta.value }
    }
}

/**
 * Lays out the teacher shortcut entries from tchFunctionState in a FlowRow. Every entry gets
 * weight 1, so each row's items share the width equally.
 */
@Composable
private fun TopFunctions(modifier: Modifier = Modifier, owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    val vm = viewModel<HomeVM>(owner)
    val tchFunctionState = vm.tchFunctionState.collectAsState()
    // This is the column count per row: 5 on tablets and 4 otherwise. The remember has no key, so
    // the value is computed once for this composition.
    val maxSpan = remember {
        derivedStateOf {
            if (DeviceConfig.isTablet) 5 else 4
        }
    }
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        maxItemsInEachRow = maxSpan.value
    ) {
        // For each entity, an icon and a label are stacked in a column. Tint is Unspecified, so
        // the drawable keeps its own colours.
        tchFunctionState.value.topFunctions.forEach { entity ->
            Column(
                modifier = Modifier
                    .weight(1f)
                    .let(HomeTchClick(true, null, null, 800L, entity, context, vm)),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Icon(
                    painterResource(entity.iconDef),
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = Color.Unspecified,
                )
                Text(text = entity.name, color = fontTitleColor, fontSize = 12.sp)
            }
        }
        // This is the number of items in an unfilled last row. For example, 6 items with 4 per row
        // leave 2, and 8 items leave 0. An empty list also gives 0.
        val notCompleted = tchFunctionState.value.topFunctions.size % maxSpan.value
        // Subtracting and comparing against the size is true exactly when notCompleted is not 0,
        // so a full last row or an empty list adds no fillers.
        val needCompletion = tchFunctionState.value.topFunctions.size - notCompleted != tchFunctionState.value.topFunctions.size
        if (needCompletion) {
            // Fill the rest of the last row so its items keep the same width
            repeat(maxSpan.value - notCompleted) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Draws the top bar: a chip with the teacher avatar and name, an optional school version badge,
 * and a message bell. The white background fades in with the scrollDelta value supplied by the
 * caller.
 */
@Composable
private fun IDBar(
    modifier: Modifier = Modifier,
    owner: ViewModelStoreOwner,
    scrollDelta: () -> Float
) {
    val context = LocalContext.current
    val vm = viewModel<HomeVM>(owner)
    val internalState = vm.internalState.collectAsState()
    val tchFunctionState = vm.tchFunctionState.collectAsState()
    val messageState = vm.messageState.collectAsState()
    Box(modifier = modifier) {
        // The alpha follows scrollDelta, so the bar is transparent with the page at the top and
        // fully white once the header height has been scrolled.
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawRect(color = Color.White, size = drawContext.size, alpha = scrollDelta())
        }
        // The row is aligned to the bottom of a bar that includes the status inset, so the
        // controls sit just below the status bar.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The outer padding comes before the white background, which leaves a margin around
            // the pill. The inner padding keeps the avatar off the pill's edge.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .background(Color.White, shape = CircleShape)
                    .padding(start = 2.dp, top = 2.dp, end = 8.dp, bottom = 2.dp)
                    .clip(CircleShape)
                    .clickIntervalNoRipple { },
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The default head drawable is shown while the avatar loads and also when it fails
                // to load.
                AsyncImage(
                    tchFunctionState.value.tchAvatar,
                    contentDescription = null,
                    modifier = Modifier
                        .size(26.dp)
                        .clip(CircleShape),
                    placeholder = painterResource(R.drawable.ic_def_head),
                    error = painterResource(R.drawable.ic_def_head),
                    contentScale = ContentScale.Crop
                )
                Text(
                    tchFunctionState.value.tchName,
                    color = fontTitleColor,
                    fontSize = 12.sp
                )
            }
            // This weighted spacer takes the remaining width, which pushes the version badge and
            // the bell to the end of the row.
            Spacer(Modifier.weight(1f))
            // The version badge is hidden for DEF. For an enum value, the identity check here
            // gives the same result as !=.
            if (internalState.value.schoolVersion !== SchoolVersion.DEF) {
                BadgedBox(
                    badge = {
                        if (internalState.value.isExpireWarn)
                            Badge(modifier = Modifier.size(6.dp), containerColor = accent0)
                    },
                    content = {
                        Image(
                            painterResource(
                                when (internalState.value.schoolVersion) {
                                    // BASIC and NORMAL have their own images. Every other non-DEF
                                    // version falls through to the exact image.
                                    SchoolVersion.BASIC -> R.drawable.img_version_basic
                                    SchoolVersion.NORMAL -> R.drawable.img_version_normal
                                    else -> R.drawable.img_version_exact
                                }
                            ), contentDescription = null,
                            modifier = Modifier.height(24.dp),
                            contentScale = ContentScale.FillHeight
                        )
                    },
                    modifier = Modifier.clickIntervalNoRipple {
                        // Tapping the badge opens the schoolVersion page under WEB_HOST in the web
                        // activity without a transparent bar.
                        context.launchWebActivity(
                            DeviceConfig.WEB_HOST + "schoolVersion", isTransparentBar = false
                        )
                    }
                )
            }
            // When messages are unread, the bell is an endlessly looping animation with a 5dp
            // accent dot offset toward the top end. When they are read, it is a static icon with
            // no dot. Tapping it opens the messageNew page.
            BadgedBox(
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 8.dp, start = 0.dp, end = 16.dp)
                    .size(30.dp)
                    .background(Color.White, shape = CircleShape)
                    .clickIntervalNoRipple {
                        context.launchWebActivity(
                            DeviceConfig.WEB_HOST + "messageNew", isTransparentBar = false
                        )
                    },
                content = {
                    if (messageState.value.isRead) Icon(
                        painterResource(R.drawable.ic_home_bell),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(20.dp),
                        tint = Color.Unspecified
                    )
                    else LottieForever(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(22.dp),
                        resName = "lottie/bell_btn.json"
                    )
                },
                badge = {
                    if (!messageState.value.isRead)
                        Badge(
                            modifier = Modifier
                                .size(5.dp)
                                .offset(5.dp, (-5).dp),
                            containerColor = accent0
                        )
                },
            )
        }
    }
}
