/*
 * Shows a paged ranking table for one exam in Compose, with a subject chip row, a class row, a
 * student-name search with a filter button, and a full-screen swipe guide overlay. Every
 * composable here fetches TempRankNCEEVM with the activity as owner, so they all share one
 * instance: its internalState, filterState, dialogState and tempRankPaging flow. Taps call view
 * model setters, and the state they change flows back into recomposition. While examID is
 * positive, any change to examID, subjectID, classNum, combination or stuName refreshes the paging
 * data and resets both table scroll positions. In landscape the table splits into a fixed left
 * column (StableTable) and a horizontally scrolling body (ScrollTable) that share one
 * LazyListState; portrait shows only ScrollTable.
 */
package com.jalrenex.report.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FilterChip
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.LifecycleEffect
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXTheme
import com.jalrenex.lib.ui.SearchTextFieldV2
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.themeColorSecondary
import com.jalrenex.lib.ui.widget.SwipeRefreshV2
import com.jalrenex.report.R
import com.jalrenex.report.vm.TempRankNCEEVM

/**
 * The whole UI is set in onCreate through setContent. The private composables below each resolve
 * the view model on their own, but with the same owner, so they read and write shared state.
 */
class TempRankNCEEActivity : ComposeActivity() {

    companion object {
        /**
         * Returns without doing anything when context is null. Otherwise it puts examID in the
         * intent under the key "examID" and launches the screen. Any Int is accepted, but the
         * table refresh in onCreate only runs while vmState.examID is above zero.
         */
        fun start(context: Context?, examID: Int) {
            context ?: return
            Intent(context, TempRankNCEEActivity::class.java).apply {
                putExtra("examID", examID)
                context?.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // LocalConfiguration changes on rotation, so isLandscape is recomputed and the layout
            // below switches between the portrait and landscape branches.
            val configuration = LocalConfiguration.current
            val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

            // Starts false, so a screen first composed in landscape has its system bars hidden by
            // the SideEffect below.
            var showSystemBar by remember { mutableStateOf(false) }

            // SideEffect runs after every successful recomposition. It reapplies the current flag
            // through the window insets controller, showing or hiding both status and navigation
            // bars together.
            SideEffect {
                window.run {
                    WindowCompat.getInsetsController(this, this.decorView).run {
                        if (showSystemBar) {
                            show(WindowInsetsCompat.Type.systemBars())
                        } else {
                            hide(WindowInsetsCompat.Type.systemBars())
                        }
                    }
                }
            }

            // Passes true in portrait or when the bars are shown, and false only in landscape with
            // the bars hidden.
            InitSystemBar(!isLandscape || showSystemBar)

            // In portrait this sets the flag to true. Nothing in this screen sets it back to
            // false, so after any portrait composition the bars stay shown in landscape too.
            // Starting in landscape leaves the flag false.
            LaunchedEffect(showSystemBar, isLandscape) {
                if (!isLandscape) {
                    showSystemBar = true
                }
            }

            // Both handles are used by the tap gesture on the content column, so tapping outside
            // the search field closes the keyboard and drops focus.
            val keyboardController = LocalSoftwareKeyboardController.current
            val focusManager = LocalFocusManager.current

            // The cast throws if the composition's context is not a ComposeActivity. Scoping to
            // the activity is what makes this the same instance that SearchFilter, SubjectSwiper
            // and the other composables obtain.
            val nceeVM = viewModel<TempRankNCEEVM>(LocalContext.current as ComposeActivity)
            val vmState by nceeVM.internalState.collectAsState()

            // This collection exists here so the refresh effect below can call refresh(). Each
            // table collects the same flow separately for its own rows.
            val tableData = nceeVM.tempRankPaging.collectAsLazyPagingItems()
            // Shared by StableTable and ScrollTable so the fixed name column and the scrolling
            // data rows stay at the same vertical position.
            val fixedListState = rememberLazyListState()
            val tableHorizontalState = rememberScrollState()

            // The lambda requests the filter configuration and calls isOutOfGrade with a yes
            // action that finishes this activity and the screen's title.
            LifecycleEffect({
                nceeVM.getFilterConfig()

                isOutOfGrade(true) {
                    yesAction = {
                        finish()
                    }
                    titleName = "分项排名"
                }
            })

            // While examID is zero or negative the effect is not in the composition at all. Once
            // it turns positive, the effect enters and runs once, then reruns whenever one of its
            // five keys changes.
            if (vmState.examID > 0) {
                // Steps run in order: refresh the pager, then scroll the shared list state to the
                // header, then scroll horizontally back to 0. Changing subject, class, combination
                // or name therefore always shows the new data from its top-left corner.
                LaunchedEffect(vmState.examID, vmState.subjectID, vmState.classNum, vmState.combination, vmState.stuName) {
                    tableData.refresh()
                    fixedListState.scrollToItem(0)
                    tableHorizontalState.scrollTo(0)
                }
            }

            // derivedStateOf makes readers recompose only when the first visible index changes,
            // not on every scrolled pixel. The exam header below is shown only while the index is
            // 0.
            val scrollIndex by remember { derivedStateOf { fixedListState.firstVisibleItemIndex } }
            // Set from the landscape ClassSwiper's root-relative bounds each time it is
            // positioned.
            var bounds by remember { mutableStateOf(Rect.Zero) }

            JZJXTheme {
                Scaffold(
                    defaultTopAppBar = { DefaultTopAppBarConfig(title = "分项排名") },
                    top = {
                        // 列表滚动后收起考试信息
                        if (scrollIndex == 0) {
                            // The three lines of the subheader are examName, combination and desc,
                            // joined by newlines.
                            DefaultSubTopAppBar(
                                "${vmState.examName}\n${vmState.combination}\n${vmState.desc}",
                                vmState.isSchoolExamMode,
                                onToggle = { vmState.isSchoolExamMode = it }
                            )
                        }
                    },
                    content = {
                        Column(
                            Modifier.pointerInput(Unit) {
                                // A tap anywhere in the content column that is not consumed by a
                                // child hides the software keyboard and clears focus.
                                detectTapGestures {
                                    keyboardController?.hide()
                                    focusManager.clearFocus()
                                }
                            }
                        ) {
                            // The subject chips sit above both layouts, on the theme background
                            // with 8dp below.
                            SubjectSwiper(
                                Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .background(MaterialTheme.colors.background)
                                    .padding(bottom = 8.dp)
                            )

                            Column(
                                Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                SearchFilter(
                                    Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight()
                                        .padding(horizontal = 16.dp)
                                )
                                // Portrait: the class row runs horizontally above a full-width
                                // ScrollTable that takes all remaining height.
                                if (!isLandscape) {
                                    ClassSwiper(
                                        Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                    )
                                    ScrollTable(
                                        Modifier
                                            .fillMaxWidth()
                                            .weight(1f),
                                        fixedListState,
                                        tableHorizontalState
                                    )
                                } else {
                                    // Landscape: a 44dp column holds the class row on the left,
                                    // and the rest of the width holds the two-part table.
                                    Row(Modifier.weight(1f)) {
                                        Column(Modifier.width(44.dp)) {
                                            ClassSwiper(
                                                Modifier
                                                    .fillMaxHeight()
                                                    .wrapContentWidth()
                                                    .onGloballyPositioned { bounds = it.boundsInRoot() }
                                            )
                                        }
                                        Row(
                                            Modifier
                                                .fillMaxWidth()
                                                .weight(1f)
                                        ) {
                                            // StableTable disables user scrolling and follows
                                            // fixedListState, which ScrollTable drives, so names
                                            // and data rows line up.
                                            StableTable(state = fixedListState)
                                            ScrollTable(
                                                Modifier
                                                    .fillMaxWidth()
                                                    .weight(1f),
                                                fixedListState,
                                                tableHorizontalState
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    },
                    bottom = {
                        DefaultBottomAppBar("任教分项  ${vmState.teachClass}  ${vmState.teachSubject}")
                    }
                )

                // Placed after Scaffold inside the theme so the guide overlay draws on top of the
                // whole screen.
                SwipeGuide()
            }
        }
    }

    /**
     * 考生筛选
     */
    @Composable
    private fun SearchFilter(modifier: Modifier = Modifier) {
        // Same activity-scoped instance as in onCreate, so writes here are seen by the refresh
        // effect and the tables.
        val nceeVM = viewModel<TempRankNCEEVM>(LocalContext.current as ComposeActivity)
        val nceeFilterConfig by nceeVM.filterState.collectAsState()

        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The field shows filterState.stuName. The query runs only when onSearch calls
            // initFilter, not on each keystroke.
            SearchTextFieldV2(
                Modifier.weight(1f),
                nceeFilterConfig.stuName,
                onValueChange = {
                    if (nceeVM.dialogState.value.isShowFilter.not()) {
                        // Edits are written straight into the current filter value, and only while
                        // the filter dialog is not showing.
                        nceeVM.filterState.value.stuName = it
                    }
                },
                placeholder = "搜索考生名称",
                onSearch = {
                    nceeVM.initFilter()
                }
            )

            // The pill-shaped button opens the full filter dialog through a view model event
            // instead of local state.
            Row(
                modifier = Modifier
                    .background(themeColorSecondary, shape = CircleShape)
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .clickNoRipple {
                        // Sends the ShowFilter dialog event to the view model.
                        nceeVM.sendDialogEvent(NCEEDialogEvent.ShowFilter)
                    },
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label and filter icon share themeColor so they read as one control.
                Text("全部筛选", color = themeColor, fontSize = 14.sp)
                Icon(
                    painterResource(id = R.drawable.ic_filter),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = themeColor
                )
            }
        }
    }

    /**
     * 科目筛选
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun SubjectSwiper(modifier: Modifier = Modifier) {
        // Shares state with the rest of the screen; subjectID drives both the chip selection and
        // the scroll position.
        val nceeVM = viewModel<TempRankNCEEVM>(LocalContext.current as ComposeActivity)
        val vmState by nceeVM.internalState.collectAsState()
        val swiper = rememberLazyListState()

        // Keyed on subjectID, so it runs on first composition and on every subject change. A
        // subjectID of 0 leaves the row where it is.
        LaunchedEffect(vmState.subjectID) {
            if (vmState.subjectID != 0) {
                // The index is looked up in subjectOptions by id; for example, if subjectID
                // matches the third option, the row scrolls to index 2.
                val filterIndex = vmState.subjectOptions.indexOfFirst { it.id == vmState.subjectID }
                swiper.scrollToItem(filterIndex)
            }
        }

        LazyRow(
            modifier = modifier,
            state = swiper,
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Keys are built from the position, so two entries at the same index share a key
            // across list changes even if their ids differ.
            itemsIndexed(
                vmState.subjectOptions,
                key = { index, _ -> "sub_$index" }
            ) { _, item ->
                val subjectID = item.id
                // Exactly one chip is selected when one option's id equals vmState.subjectID; when
                // subjectID is 0 and no option has id 0, none are.
                FilterChip(
                    selected = vmState.subjectID == subjectID,
                    onClick = {
                        nceeVM.run {
                            // The order matters: the subject is set and classNum is reset before
                            // searchTempRank runs, so the search uses the new subject with
                            // classNum 0. classNum is also a key of the refresh effect in
                            // onCreate.
                            setSubjectID(subjectID)

                            // 变更科目需要重新获取班级数据，还原班级选项
                            classNum = 0
                            searchTempRank()
                        }
                    }
                ) {
                    // A null typeName shows as an empty chip label.
                    Text(item.typeName.orEmpty())
                }
            }
        }
    }

    /**
     * 班级筛选
     */
    @Composable
    private fun ClassSwiper(modifier: Modifier = Modifier) {
        // The class row reads classID from internalState but chooses its option list from
        // filterState.
        val nceeVM = viewModel<TempRankNCEEVM>(LocalContext.current as ComposeActivity)

        val vmState by nceeVM.internalState.collectAsState()
        // 订阅筛选配置，配置变化时重组
        nceeVM.filterState.collectAsState()

        val swiper = rememberLazyListState()

        // Runs on each classID change. A classID of 0 leaves the row where it is; otherwise it
        // scrolls to the matching class in whichever list is on display.
        LaunchedEffect(vmState.classID) {
            if (vmState.classID != 0) {
                val nceeFilterConfig = nceeVM.filterState.value
                if (nceeFilterConfig.isClassEntity) {
                    // When clsOptions is null the index falls back to 0, so the row scrolls to its
                    // first item.
                    val filterIndex = nceeFilterConfig.classInfoEntity.clsOptions?.indexOfFirst { it.classID == vmState.classID } ?: 0
                    swiper.scrollToItem(filterIndex)
                } else {
                    // With classID 12 matching the option at position 4, for example, this scrolls
                    // the row to index 4.
                    val filterIndex = vmState.classOptions.indexOfFirst { it.classID == vmState.classID }
                    swiper.scrollToItem(filterIndex)
                }
            }
        }

        LazyRow(
            modifier = modifier,
            state = swiper,
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Read through value inside the LazyRow builder. The collectAsState call above is what
            // schedules recomposition when the configuration changes.
            val nceeFilterConfig = nceeVM.filterState.value
            // The flag decides the source: classInfoEntity.clsOptions when true,
            // vmState.classOptions otherwise. A null clsOptions renders no class items.
            if (nceeFilterConfig.isClassEntity) {
                nceeFilterConfig.classInfoEntity.clsOptions?.let { clsOptions ->
                    itemsIndexed(
                        clsOptions,
                        key = { index, _ -> "class_$index" }
                    ) { _, item ->
                        val classID = item.classID
                        // A null name shows as empty text.
                        val className = item.name

                        Column(
                            Modifier
                                .clickNoRipple {
                                    nceeVM.run {
                                        // In this branch the class is set with required = true.
                                        // Setting subject 0 with refreshList afterward reverses
                                        // any subject chosen in SubjectSwiper.
                                        setClassID(
                                            classID,
                                            required = true
                                        ) // 更新班级ID，刷新view

                                        // 变更班级ID还原科目ID
                                        setSubjectID(0, refreshList = true)
                                    }
                                },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The selected class uses Color.Unspecified, so it falls back to the
                            // default text color and is bold; others are GrayDCDEE3 at normal
                            // weight.
                            Text(
                                text = className.orEmpty(),
                                color = if (vmState.classID == classID) Color.Unspecified else GrayDCDEE3,
                                fontWeight = if (vmState.classID == classID) FontWeight.Bold else FontWeight.Normal
                            )
                            // The 4dp dot is drawn for every item but is transparent unless
                            // selected, so selecting a class does not shift the row's height.
                            Box(
                                modifier = Modifier
                                    .padding(top = 2.dp)
                                    .background(
                                        if (vmState.classID == classID) themeColor else Color.Transparent,
                                        shape = CircleShape
                                    )
                                    .size(4.dp)
                            )
                        }
                    }
                }
            } else {
                // This path uses the classOptions from the view model state and calls setClassID
                // without the required flag.
                itemsIndexed(
                    vmState.classOptions,
                    key = { index, _ -> "class_$index" }
                ) { _, item ->
                    val classID = item.classID
                    // Blank names become null, so null and empty are treated the same below.
                    val className = item.className.takeIf { it.isNullOrEmpty().not() }

                    Column(
                        Modifier
                            .clickNoRipple {
                                nceeVM.run {
                                    // Sets the new class, then resets the subject to 0 and
                                    // refreshes the list, the same order as the other branch.
                                    setClassID(classID)

                                    // 变更班级ID还原科目ID
                                    setSubjectID(0, refreshList = true)
                                }
                            },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // With a null name, the return leaves the item's content early. Such a
                        // class shows neither text nor dot, and only an empty clickable column
                        // remains.
                        Text(
                            text = className ?: return@itemsIndexed,
                            color = if (vmState.classID == classID) Color.Unspecified else GrayDCDEE3,
                            fontWeight = if (vmState.classID == classID) FontWeight.Bold else FontWeight.Normal
                        )
                        // Same transparent-dot trick as the other branch, keeping every item the
                        // same height.
                        Box(
                            modifier = Modifier
                                .padding(top = 2.dp)
                                .background(
                                    if (vmState.classID == classID) themeColor else Color.Transparent,
                                    shape = CircleShape
                                )
                                .size(4.dp)
                        )
                    }
                }
            }
        }
    }

    /**
     * 滚动表格
     */
    @Composable
    private fun ScrollTable(modifier: Modifier = Modifier, state: LazyListState, horizontalState: ScrollState) {
        // Collects its own paging items from the shared flow; refresh() here and in onCreate act
        // on the same pager data.
        val nceeVM = viewModel<TempRankNCEEVM>(LocalContext.current as ComposeActivity)
        val tableData = nceeVM.tempRankPaging.collectAsLazyPagingItems()
        // Screen width in dp, read from the configuration so it follows rotation.
        val screenWidth = LocalConfiguration.current.screenWidthDp.dp

        // Pull-to-refresh calls refresh on the paging items; the loading state follows the paging
        // items passed in.
        SwipeRefreshV2(
            lazyPagingItems = tableData,
            onRefresh = { tableData.refresh() }
        ) {
            // horizontalScroll on the LazyColumn makes the whole list, header included, slide
            // sideways together under one ScrollState. The vertical position comes from the shared
            // state passed in.
            LazyColumn(
                modifier
                    .fillMaxHeight()
                    .horizontalScroll(horizontalState),
                state = state,
                verticalArrangement = Arrangement.spacedBy(0.dp)
            ) {
                // The header is list item 0, and data row n sits at list index n + 1. StableTable
                // keeps the same header, rows and tail layout, so the shared state points at
                // matching rows in both tables.
                item {
                    TableRow(
                        signalWidth = 110.dp,
                        homologousWidth = 60.dp,
                        equivalenceWidth = 60.dp,
                        borderStyle = BorderDashed,
                        isHeader = true,
                        content = listOf("360", "360差", "425", "425差", "实考班", "改善", "达成率", "学生数", "均分", "均难")
                    )
                }

                // Only items already loaded into the snapshot are listed; more arrive as the pager
                // appends. Keys are by position.
                itemsIndexed(
                    tableData.itemSnapshotList.items,
                    key = { index, _ -> "table_$index" }
                ) { _, item ->
                    TableRow(
                        signalWidth = 110.dp,
                        homologousWidth = 60.dp,
                        equivalenceWidth = 60.dp,
                        minWidth = screenWidth.minus(25.dp),
                        borderStyle = BorderDashed,
                        content = listOf(
                            item.thSeg.toString(),
                            item.thSegDiff.toString(),
                            item.fiSeg.toString(),
                            item.fiSegDiff.toString(),
                            item.thSegPart.toString(),
                            item.improveThisSeg.toString(),
                            item.improveThis.toString(),
                            item.stuCount.toString(),
                            item.avgScore.toString(),
                            item.avgDifficulty.toString()
                        )
                    )
                }

                // The tail reflects only the append state, so it reports whether the next page is
                // loading.
                item {
                    TableTail(Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 52.dp), loadState = tableData.loadState.append)
                }
            }
        }
    }

    /**
     * 固定表格
     */
    @Composable
    private fun StableTable(modifier: Modifier = Modifier, state: LazyListState) {
        // Reads the same paging flow as ScrollTable, so both tables list the same loaded items in
        // the same order.
        val nceeVM = viewModel<TempRankNCEEVM>(LocalContext.current as ComposeActivity)
        val tableData = nceeVM.tempRankPaging.collectAsLazyPagingItems()
        val screenWidth = LocalConfiguration.current.screenWidthDp.dp

        SwipeRefreshV2(
            lazyPagingItems = tableData,
            onRefresh = { tableData.refresh() }
        ) {
            // Fixed at 122dp, with user scrolling disabled; it moves only when ScrollTable scrolls
            // the shared LazyListState.
            LazyColumn(
                modifier
                    .width(122.dp)
                    .fillMaxHeight(),
                state = state,
                userScrollEnabled = false
            ) {
                // The header keeps index 0 aligned with ScrollTable's header.
                item {
                    TableRow(
                        borderStyle = BorderDashed,
                        isHeader = true,
                        content = listOf("班级", "学号", "姓名")
                    )
                }

                // Each row shows class name, student ID and student name, with null names shown as
                // empty strings.
                itemsIndexed(
                    tableData.itemSnapshotList.items,
                    key = { index, _ -> "table_$index" }
                ) { _, item ->
                    TableRow(
                        modifier = Modifier.width(screenWidth.minus(92.dp)),
                        borderStyle = BorderDashed,
                        content = listOf(item.className.orEmpty(), item.studentID.toString(), item.studentName.orEmpty())
                    )
                }

                // Same tail as ScrollTable, so both lists have the same number of items and stay
                // aligned at the bottom.
                item {
                    TableTail(Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 52.dp), loadState = tableData.loadState.append)
                }
            }
        }
    }

    /**
     * 加载更多
     *
     * @param loadState 加载状态
     */
    @Composable
    private fun TableTail(modifier: Modifier = Modifier, loadState: LoadState) {
        // Only a Loading append state shows the load-more text. NotLoading and Error both show the
        // no-more-data text.
        if (loadState is LoadState.Loading) {
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The row centers its text with 4dp spacing.
                Text("加载更多", color = fontDescColor, fontSize = 12.sp)
            }
        } else {
            // The end text fills the given modifier's width and is centered.
            Text("没有更多啦~", modifier = modifier, color = fontDescColor, fontSize = 12.sp, textAlign = TextAlign.Center)
        }
    }

    /**
     * 滑动引导
     */
    @Composable
    private fun SwipeGuide() {
        // The guide's visibility comes entirely from dialogState.isShowGuide held in the view
        // model.
        val nceeVM = viewModel<TempRankNCEEVM>(LocalContext.current as ComposeActivity)
        val dialogState by nceeVM.dialogState.collectAsState()
        // The tap detector sits on the AnimatedVisibility modifier, so a tap anywhere on the
        // full-screen overlay calls dismissGuide.
        AnimatedVisibility(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) { detectTapGestures { nceeVM.dismissGuide() } },
            visible = dialogState.isShowGuide,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // An 80% opaque black scrim covers the screen behind the guide text.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = .8f))
            ) {
                // The icon and two lines are centered, lifted by 52dp of bottom padding.
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(bottom = 52.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    Icon(
                        painterResource(id = R.drawable.ic_fingger),
                        contentDescription = null,
                        modifier = Modifier.width(100.dp),
                        tint = Color.White
                    )
                    Text("左右、上下滑动解锁更多数据", color = Color.White, fontSize = 14.sp)
                    Text("点击任意位置关闭", color = Color.White, fontSize = 14.sp)
                }
            }
        }

        // While the guide is visible, back dismisses it instead of leaving the screen; when it is
        // hidden the handler is disabled and back works as usual.
        BackHandler(enabled = dialogState.isShowGuide, onBack = { nceeVM.dismissGuide() })
    }
}
