/*
 * Shows a paged exam ranking table with a student-name search, horizontal subject and class
 * pickers, a filter dialog, a hint dialog, a dimmed guide overlay and a button that toggles screen
 * orientation. The launch extras are read once and sent to TempRankVM as an Init intent. After
 * that, every user action is dispatched as a TempRankIntent. The UI reads back several StateFlows
 * (internalState, filterState, immFilterState, dialogState) and the tempRankPaging flow. Every
 * composable in the class asks for the view model with the activity as owner, so they all share
 * one instance. The table reloads whenever the selection fields of internalState change, but only
 * after Init has set a positive examID.
 */
package com.jalrenex.report.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.SearchTextFieldV2
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.ui.widget.tablev2.TableLockHeaderColumn
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.colorLineLight
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.DeviceConfig
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.report.R
import com.jalrenex.report.dialog.TempRankFilter
import com.jalrenex.report.dialog.TempRankHintDialog
import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankVM
import kotlinx.coroutines.Dispatchers

/**
 * Each private composable below fetches its own state from the shared view model instead of taking
 * it as parameters, so they can only be used inside this activity.
 */
class TempRankActivity : ComposeActivity() {

    companion object {
        /**
         * 常规跳转请使用此方法跳转
         */
        fun start(
            context: Context?,
            mode: Int,
            examID: Int,
            subjectID: Int? = null,
            isSingleSubject: Boolean = false,
        ) {
            // Keys written here must match the names read in the ON_CREATE effect. When subjectID
            // is null the key is left out, and the reader then falls back to 0.
            val value = Bundle().apply {
                putInt("mode", mode)
                putInt("examID", examID)
                if (subjectID != null) putInt("subjectID", subjectID)
                putBoolean("isSingleSubject", isSingleSubject)
            }
            // The Intent is built even when context is null. In that case the safe call below
            // starts nothing.
            val intent = Intent(context, TempRankActivity::class.java).apply { putExtras(value) }
            context?.startActivity(intent)
        }

        /**
         * 新高考跳转请使用此方法跳转
         */
        fun startNewNCEE(
            context: Context?,
            mode: Int,
            examID: Int,
        ) {
            // Only mode and examID are written. On arrival subjectID therefore reads as 0 and
            // isSingleSubject as true, because of the reader's default. This differs from start(),
            // where leaving isSingleSubject at its default sends false.
            val value = Bundle().apply {
                putInt("mode", mode)
                putInt("examID", examID)
            }
            val intent = Intent(context, TempRankActivity::class.java).apply { putExtras(value) }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val config = LocalConfiguration.current
            // Any orientation other than landscape, including undefined, counts as portrait. This
            // flag controls the system bars, whether the title bar gets a back action, and which
            // orientation the rotate button requests.
            val isPort = config.orientation != Configuration.ORIENTATION_LANDSCAPE

            InitSystemBar(isPort)

            // 触摸页面时收起键盘 ↓
            val keyboard = LocalSoftwareKeyboardController.current
            val focusManager = LocalFocusManager.current

            // 此页面所有请求信号的源头
            val vm = viewModel<TempRankVM>(this@TempRankActivity)
            // 页面数据
            val state by vm.internalState.collectAsState()
            // 页面列表
            val paging = vm.tempRankPaging.collectAsLazyPagingItems(Dispatchers.Default)
            // 协程
            rememberCoroutineScope()
            // 列表状态记录
            val listState = rememberLazyListState()
            // This scroll state and listState are handed together to TableLockHeaderColumn.
            // listState's first visible index is also read below to hide the search row.
            val lockListState = rememberScrollState()

            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // If mode or examID comes back null, the page shows an error toast and finishes,
                // and returns before dispatching, so the view model never receives Init.
                val mode = intent.extras?.getIntOrNull("mode")
                val examID = intent.extras?.getIntOrNull("examID")
                val subjectID = intent.extras?.getIntOrNull("subjectID") ?: 0
                // A missing key yields true here and also when extras are null. Only start() ever
                // writes this key.
                val isSingleSubject = intent.extras?.getBoolean("isSingleSubject", true) ?: true
                if (mode == null || examID == null) {
                    ToastCompose.showErrorShort(this@TempRankActivity, "参数错误")
                    finish()
                    return@LifecycleEventEffect
                }
                // Init carries subjectID 0 when the caller gave no subject.
                vm.dispatch(TempRankIntent.Init(mode, examID, subjectID, isSingleSubject))
            }

            // The refresh effect only enters composition once Init has made examID positive, so no
            // reload is requested for an uninitialised state. Changing any listed key restarts it.
            // For example, tapping a new subject changes state.subject, and paging.refresh()
            // reloads page one with the new selection.
            if (state.examID > 0) {
                LaunchedEffect(
                    state.examID,
                    state.school,
                    state.subject,
                    state.classType,
                    state.cls,
                    state.combination,
                    state.stuName,
                ) { paging.refresh() }
            }

            // Wrapping the index in derivedStateOf means recomposition happens only when the index
            // itself changes, not on every pixel of scroll.
            val firstVisibleIndex by remember { derivedStateOf { listState.firstVisibleItemIndex } }
            var fabOffset by remember { mutableStateOf(Rect.Zero) }
            JZJXScaffold {
                Box(
                    Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            // pointerInput(Unit) installs the detector once. A tap anywhere on the
                            // page hides the soft keyboard and drops focus from the search field.
                            detectTapGestures {
                                keyboard?.hide()
                                focusManager.clearFocus()
                            }
                        }
                        .navigationBarsPadding(),
                ) {
                    Column(Modifier.fillMaxSize()) {
                        // In landscape onBack is null, so the title bar gets no back action there.
                        TitleBar(title = "临时榜", onBack = if (isPort) ({ finish() }) else null) {
                            // 问号
                            Icon(
                                painter = painterResource(com.jalrenex.lib.R.drawable.ic_info_outline),
                                contentDescription = null,
                                modifier = Modifier
                                    .onGloballyPositioned { fabOffset = it.boundsInWindow() }
                                    .padding(end = 16.dp)
                                    .align(Alignment.CenterEnd)
                                    .size(20.dp)
                                    .clickNoRipple { vm.dispatch(TempRankIntent.ShowHint(true)) },
                                tint = fontContentColor,
                            )
                        }
                        // Half-dp separator between the title bar and the content.
                        HorizontalDivider(thickness = .5.dp, color = colorLineLight)

                        // On tablets the search row always shows. On phones it shows only while
                        // the table's first visible item is index 0, so scrolling down frees
                        // vertical space for the table.
                        AnimatedVisibility(
                            visible = DeviceConfig.isTablet() || firstVisibleIndex == 0,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.White),
                        ) {
                            // 搜索框
                            SearchFilter(
                                Modifier
                                    .fillMaxWidth()
                                    .background(Color.White)
                                    .padding(horizontal = 16.dp, vertical = 12.dp)
                            )
                        }

                        // 学科
                        SubjectSwiper(
                            Modifier
                                .padding(top = 8.dp)
                                .fillMaxWidth()
                                .background(Color.White)
                                .padding(top = 16.dp),
                        ) {
                            // Subject taps are ignored while a refresh load is in progress, so the
                            // selection cannot change mid-load.
                            if (paging.loadState.refresh !is LoadState.Loading) {
                                vm.dispatch(TempRankIntent.SelectSubjectImm(it))
                            }
                        }

                        // 班级
                        ClassSwiper(
                            Modifier
                                .fillMaxWidth()
                                .background(Color.White)
                                .padding(vertical = 16.dp),
                        ) {
                            // Class taps are guarded by the same loading check as subject taps.
                            if (paging.loadState.refresh !is LoadState.Loading) {
                                vm.dispatch(TempRankIntent.SelectClassImm(it))
                            }
                        }

                        // weight(1f) gives the table all height left over after the title, search
                        // row and pickers.
                        SwipeRefreshV2(
                            Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            paging,
                            onRefresh = { paging.refresh() },
                        ) {
                            TableLockHeaderColumn(
                                Modifier.fillMaxWidth().background(Color.White),
                                PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                                paging,
                                lockListState,
                                listState,
                            )
                        }
                    }

                    // The button flips the requested orientation: from portrait it asks for sensor
                    // landscape, from landscape it asks for fixed portrait. The new configuration
                    // then recomputes isPort.
                    FloatingActionButton(
                        { requestedOrientation = if (isPort) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT },
                        Modifier
                            .align(Alignment.BottomEnd)
                            .padding(16.dp)
                            .size(40.dp),
                        CircleShape,
                        Color.White,
                    ) {
                        // Rotation icon with no content description.
                        Icon(painterResource(R.drawable.ic_screen_rotation), contentDescription = null)
                    }
                }
                // These three are declared after the main Box inside the scaffold, so they draw
                // above the page content. Each reads its own visibility from the shared view
                // model.
                SwipeGuide()
                TempRankFilter(this@TempRankActivity)
                TempRankHintDialog(this@TempRankActivity)
            }
        }
    }

    @Composable
    private fun SearchFilter(
        modifier: Modifier = Modifier,
    ) {
        // The search text comes from filterState, not internalState. Typing dispatches
        // InputKeywords, and the keyboard search action dispatches ConfirmFilter. The refresh
        // effect in onCreate keys on internalState.stuName, so typing alone does not restart it.
        val vm = viewModel<TempRankVM>(this)
        val state by vm.filterState.collectAsState()
        Row(
            modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SearchTextFieldV2(
                Modifier.weight(1f),
                state.stuName,
                { vm.dispatch(TempRankIntent.InputKeywords(it)) },
                placeholder = "搜索考生名称",
                onSearch = { vm.dispatch(TempRankIntent.ConfirmFilter) },
            )

            // 全部筛选
            Row(
                Modifier
                    .background(MaterialTheme.colorScheme.primaryContainer, CircleShape)
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .clickNoRipple { vm.dispatch(TempRankIntent.ShowFilter(true)) },
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tapping anywhere on this pill, label or icon, dispatches ShowFilter(true) to
                // open the filter dialog.
                Text("全部筛选", color = MaterialTheme.colorScheme.primary, fontSize = 14.sp)
                Icon(
                    painter = painterResource(R.drawable.ic_filter),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }

    @Composable
    private fun SubjectSwiper(
        modifier: Modifier = Modifier,
        onClickSubject: (FilterItemEntityV2) -> Unit,
    ) {
        val vm = viewModel<TempRankVM>(this)
        // The highlighted subject comes from internalState, but the list of subjects comes from
        // immFilterState.
        val state by vm.internalState.collectAsState()
        val filterState by vm.immFilterState.collectAsState()
        val listState = rememberLazyListState()

        // 选中学科变化时滚动到对应位置
        LaunchedEffect(state.subject?.id) {
            // indexOfFirst gives -1 when the subject is absent, and the elvis gives -1 when the
            // list is null. Either way no scroll happens. The effect keys only on the subject id,
            // so a list that arrives later does not trigger a scroll.
            val index = filterState.subjectFilter?.children
                ?.indexOfFirst { it.id == state.subject?.id } ?: -1
            if (index >= 0) listState.animateScrollToItem(index)
        }

        LazyRow(
            modifier,
            listState,
            PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null filter shows an empty row rather than failing.
            val data = filterState.subjectFilter?.children ?: emptyList()
            items(data) { item ->
                Text(
                    item.name.orEmpty(),
                    modifier = Modifier.clickNoRipple { onClickSubject(item) },
                    color = if (state.subject?.id == item.id) MaterialTheme.colorScheme.primary else fontContentColor,
                    fontSize = 14.sp,
                )
            }
        }
    }

    @Composable
    private fun ClassSwiper(
        modifier: Modifier = Modifier,
        onClickClass: (FilterItemEntityV2) -> Unit,
    ) {
        val vm = viewModel<TempRankVM>(this)
        val state by vm.internalState.collectAsState()
        // Class lists come from immFilterState, while the highlighted class and the class type
        // come from internalState.
        val filterState by vm.filterState.collectAsState()
        val immFilterState by vm.immFilterState.collectAsState()
        val listState = rememberLazyListState()

        // 选中班级变化时滚动到对应位置
        if (state.mode == 1) {
            // In mode 1 the class type picks the list: CLASS_TYPE_TECH uses the tech classes, and
            // any other type, including null, uses the admin classes. The effect keys on both ids
            // because switching type changes which list the index refers to.
            LaunchedEffect(state.cls?.id, state.classType?.id) {
                val children = if (state.classType?.id == FilterItemEntityV2.CLASS_TYPE_TECH) immFilterState.techClassFilter?.children
                else immFilterState.adminClassFilter?.children
                val index = children?.indexOfFirst { it.id == state.cls?.id } ?: -1
                if (index >= 0) listState.animateScrollToItem(index)
            }
        } else {
            // Outside mode 1 the effect keys only on the class id. Because the if/else changes the
            // call site, switching into or out of mode 1 restarts the effect.
            LaunchedEffect(state.cls?.id) {
                // For example, in mode 5, or in another mode where the subject's keyInt counts as
                // a main subject, the admin list is used. Otherwise the tech list is used.
                val children = if (state.mode == 5 || EnumUtil.isMainSubject(state.subject?.keyInt())) {
                    immFilterState.adminClassFilter?.children
                } else {
                    immFilterState.techClassFilter?.children
                }
                val index = children?.indexOfFirst { it.id == state.cls?.id } ?: -1
                if (index >= 0) listState.animateScrollToItem(index)
            }
        }

        LazyRow(
            modifier,
            listState,
            PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This selection must stay the same as the choice made in the scroll effects above. If
            // they differ, the scroll index would point into a different list than the one
            // displayed.
            val data = when (state.mode) {
                // 模式 1
                1 -> if (state.classType?.id == FilterItemEntityV2.CLASS_TYPE_TECH) immFilterState.techClassFilter?.children ?: emptyList()
                else immFilterState.adminClassFilter?.children ?: emptyList()
                // 模式 5
                5 -> immFilterState.adminClassFilter?.children ?: emptyList()
                // 其他模式
                else -> if (EnumUtil.isMainSubject(state.subject?.keyInt())) immFilterState.adminClassFilter?.children ?: emptyList()
                else immFilterState.techClassFilter?.children ?: emptyList()
            }
            // The class whose id equals state.cls?.id is tinted primary. All others use the
            // content colour.
            items(data) { item ->
                Text(
                    item.name.orEmpty(),
                    modifier = Modifier.clickNoRipple { onClickClass(item) },
                    color = if (state.cls?.id == item.id) MaterialTheme.colorScheme.primary else fontContentColor,
                    fontSize = 14.sp,
                )
            }
        }
    }

    /**
     * 新手引导
     */
    @Composable
    private fun SwipeGuide() {
        // The guide's visibility lives in dialogState.isShowGuide. Only ShowGuide(false) from this
        // composable hides it.
        val vm = viewModel<TempRankVM>(this)
        val dialogState by vm.dialogState.collectAsState()
        AnimatedVisibility(
            visible = dialogState.isShowGuide,
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // A tap anywhere on the overlay dismisses the guide.
                    detectTapGestures { vm.dispatch(TempRankIntent.ShowGuide(false)) }
                },
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // Half-transparent black scrim over the whole page while the guide shows.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
            )
        }
        // Back is intercepted only while the guide is showing, where it dismisses the guide.
        // Otherwise back follows the activity's normal handling.
        BackHandler(dialogState.isShowGuide) {
            vm.dispatch(TempRankIntent.ShowGuide(false))
        }
    }
}
