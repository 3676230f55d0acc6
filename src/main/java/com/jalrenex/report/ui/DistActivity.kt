/*
 * Shows a grouped list of students for one exam report. Each of the eleven companion launchers
 * writes a fixed distMode and its query values into intent extras. The activity reads those extras
 * back when its lifecycle reaches ON_CREATE and hands them to DistVM as one Init intent. The
 * screen then draws from three view-model state flows: infoState for the title, loading state and
 * search text, internalState for the report identifiers and applied keywords, and filterState for
 * the class filter. User actions go back only as DistIntent values, and taps on a student leave
 * through ReportModuleRouter.
 */
package com.jalrenex.report.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.SearchTextFieldV2
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.tablev2.TableRowV2
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.report.R
import com.jalrenex.report.driver.DistIntent
import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import com.jalrenex.report.vm.DistVM

/**
 * One activity serves every distribution mode; the integer distMode stored in the extras is what
 * tells the view model which report to build, and it also decides whether the title bar shows a
 * filter entry.
 */
class DistActivity : ComposeActivity() {

    /**
     * Each public launcher passes one distMode literal to start, from 1 through 11, each used
     * once; values a launcher does not take keep start's defaults, so the receiver sees -1 or an
     * absent key for them.
     */
    companion object {

        /**
         * This is the only launcher that sets distMode 9, passes isDisplayRank and rank, and takes
         * schoolID as a non-null Int, so schoolID is always written to the extras on this path.
         */
        fun unionHighScoreMass(
            context: Context?,
            examMode: Int,
            isDisplayRank: Boolean,
            statID: Int,
            schoolID: Int,
            categoryID: Int,
            examID: Int,
            rank: Int
        ) {
            start(
                context = context,
                examMode = examMode,
                distMode = 9,
                isDisplayRank = isDisplayRank,
                statID = statID,
                examID = examID,
                schoolID = schoolID,
                category = categoryID,
                rank = rank
            )
        }

        /**
         * schoolOnlineSitu leaves examID, category, source and rank at -1 and writes no classType
         * key.
         */
        fun schoolOnlineSitu(
            context: Context?,
            examMode: Int,
            statID: Int,
            schoolID: Int?,
            classNum: String,
            subjectID: Int
        ) {
            start(
                context = context,
                examMode = examMode,
                distMode = 1,
                statID = statID,
                schoolID = schoolID,
                classNum = classNum,
                subjectID = subjectID
            )
        }

        fun schoolStuLevelDist(
            context: Context?,
            examMode: Int,
            statID: Int,
            schoolID: Int?,
            classNum: String,
            subjectID: Int,
            source: Int,
            categoryID: Int
        ) {
            start(
                context = context,
                examMode = examMode,
                distMode = 2,
                statID = statID,
                schoolID = schoolID,
                classNum = classNum,
                subjectID = subjectID,
                category = categoryID,
                source = source
            )
        }

        /**
         * The research launchers (modes 3, 4 and 5) are the only ones that forward classType;
         * passing null leaves the key out rather than storing a sentinel.
         */
        fun researchOnlineSitu(
            context: Context?,
            examMode: Int,
            statID: Int,
            schoolID: Int?,
            classNum: String,
            subjectID: Int,
            classType: Int?
        ) {
            start(
                context = context,
                examMode = examMode,
                distMode = 3,
                statID = statID,
                schoolID = schoolID,
                classNum = classNum,
                subjectID = subjectID,
                classType = classType
            )
        }

        fun researchRatioSitu(
            context: Context?,
            examMode: Int,
            statID: Int,
            schoolID: Int?,
            classNum: String,
            subjectID: Int,
            source: Int,
            classType: Int?
        ) {
            start(
                context = context,
                examMode = examMode,
                distMode = 4,
                statID = statID,
                schoolID = schoolID,
                classNum = classNum,
                subjectID = subjectID,
                source = source,
                classType = classType
            )
        }

        fun researchTopStu(
            context: Context?,
            examMode: Int,
            statID: Int,
            schoolID: Int?,
            classNum: String,
            subjectID: Int,
            source: Int,
            classType: Int?
        ) {
            start(
                context = context,
                examMode = examMode,
                distMode = 5,
                statID = statID,
                schoolID = schoolID,
                classNum = classNum,
                subjectID = subjectID,
                source = source,
                classType = classType
            )
        }

        /**
         * For example, classRatioDist(ctx, 1, 50, null, "3", 2, category = 4, source = 6) produces
         * extras with distMode 8, examID -1, rank -1, isDisplayRank false and no schoolID or
         * classType key.
         */
        fun classRatioDist(
            context: Context?,
            examMode: Int,
            statID: Int,
            schoolID: Int?,
            classNum: String,
            subjectID: Int,
            category: Int,
            source: Int
        ) {
            start(
                context = context,
                examMode = examMode,
                distMode = 8,
                statID = statID,
                schoolID = schoolID,
                classNum = classNum,
                subjectID = subjectID,
                category = category,
                source = source
            )
        }

        /**
         * classStuLevelDist, classSchoolFrontDist, courseRatioDist and courseTopDist forward
         * examID; the other school and research launchers leave it at -1.
         */
        fun classStuLevelDist(
            context: Context?,
            examMode: Int,
            statID: Int,
            schoolID: Int?,
            examID: Int,
            classNum: String,
            subjectID: Int
        ) {
            start(
                context = context,
                examMode = examMode,
                distMode = 7,
                statID = statID,
                examID = examID,
                schoolID = schoolID,
                classNum = classNum,
                subjectID = subjectID
            )
        }

        fun classSchoolFrontDist(
            context: Context?,
            examMode: Int,
            statID: Int,
            schoolID: Int?,
            examID: Int,
            classNum: String,
            subjectID: Int,
            source: Int
        ) {
            start(
                context = context,
                examMode = examMode,
                distMode = 6,
                statID = statID,
                examID = examID,
                schoolID = schoolID,
                classNum = classNum,
                subjectID = subjectID,
                source = source
            )
        }

        fun courseRatioDist(
            context: Context?,
            examMode: Int,
            statID: Int,
            schoolID: Int?,
            examID: Int,
            classNum: String,
            subjectID: Int
        ) {
            start(
                context = context,
                examMode = examMode,
                distMode = 10,
                statID = statID,
                examID = examID,
                schoolID = schoolID,
                classNum = classNum,
                subjectID = subjectID
            )
        }

        fun courseTopDist(
            context: Context?,
            examMode: Int,
            statID: Int,
            schoolID: Int?,
            examID: Int,
            classNum: String,
            subjectID: Int,
            source: Int
        ) {
            start(
                context = context,
                examMode = examMode,
                distMode = 11,
                statID = statID,
                examID = examID,
                schoolID = schoolID,
                classNum = classNum,
                subjectID = subjectID,
                source = source
            )
        }

        /**
         * start packs every value into a Bundle under fixed string keys, and onCreate reads those
         * same keys back, so renaming a key on one side only makes that value fall back to its
         * default on the other.
         */
        private fun start(
            context: Context?,
            examMode: Int,
            distMode: Int,
            isDisplayRank: Boolean = false,
            statID: Int,
            examID: Int = -1,
            schoolID: Int? = null,
            classNum: String = "",
            subjectID: Int = -1,
            category: Int = -1,
            source: Int = -1,
            rank: Int = -1,
            classType: Int? = null
        ) {
            // A null context makes the whole call a no-op, with no error and no activity started.
            context?.let {
                val b = Bundle()
                b.putInt("examMode", examMode)
                // isDisplayRank, statID, examID, classNum, subjectID, category, source and rank
                // are always written, even when they hold their defaults, so the receiver never
                // sees them missing on this path.
                b.putBoolean("isDisplayRank", isDisplayRank)
                b.putInt("distMode", distMode)
                b.putInt("statID", statID)
                b.putInt("examID", examID)
                // The nullable schoolID is written only when present, so the receiver can tell "no
                // school" apart from a real id.
                schoolID?.let { id -> b.putInt("schoolID", id) }
                b.putString("classNum", classNum)
                b.putInt("subjectID", subjectID)
                b.putInt("category", category)
                b.putInt("source", source)
                b.putInt("rank", rank)
                // classType follows the same rule as schoolID: a null value means no key at all.
                classType?.let { type -> b.putInt("classType", type) }

                // The intent targets DistActivity explicitly and carries the Bundle as its extras.
                val intent = Intent(context, DistActivity::class.java)
                intent.putExtras(b)
                context.startActivity(intent)
            }
        }
    }

    /**
     * The whole UI is built inside setContent, and initialisation runs from a lifecycle effect
     * inside that composition rather than directly in onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The view model is scoped to this activity, so DistBody below gets the same DistVM
            // instance when it asks with the same owner.
            val vm: DistVM = viewModel(viewModelStoreOwner = this)
            val internalState by vm.internalState.collectAsState()
            val infoState by vm.infoState.collectAsState()
            val filterState by vm.filterState.collectAsState()

            // This block runs when this activity instance reaches ON_CREATE; a recreated activity
            // runs it again and dispatches Init again to the view model it keeps.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val b = intent.extras
                // examMode has no default: if getIntOrNull yields null, the screen treats the
                // launch as invalid.
                val examMode = b?.getIntOrNull("examMode")
                // distMode is turned into -1 when unreadable so that the validity check below has
                // one sentinel to test.
                val distMode = b?.getIntOrNull("distMode") ?: -1

                // The screen continues only with extras present, a distMode other than -1 and a
                // non-null examMode; otherwise it cannot tell which report to load.
                if (b != null
                    && distMode != -1
                    && examMode != null
                ) {
                    val isDisplayRank = b.getBoolean("isDisplayRank", false)
                    val statID = b.getIntOrNull("statID") ?: -1
                    val examID = b.getIntOrNull("examID") ?: -1
                    // schoolID and classType stay nullable here, matching start, which omits them
                    // rather than storing a sentinel.
                    val schoolID = b.getIntOrNull("schoolID")
                    val classNum = b.getString("classNum") ?: ""
                    val subjectID = b.getIntOrNull("subjectID") ?: -1
                    val source = b.getIntOrNull("source") ?: -1
                    val category = b.getIntOrNull("category") ?: -1
                    // combination falls back to -1 whenever the extras carry no such key.
                    val combination = b.getIntOrNull("combination") ?: -1
                    val rank = b.getIntOrNull("rank") ?: -1
                    val classType = b.getIntOrNull("classType")

                    // Every value read above goes to the view model in one Init intent, which
                    // starts the screen's state.
                    vm.dispatch(
                        DistIntent.Init(
                            examMode = examMode,
                            isDisplayRank = isDisplayRank,
                            distMode = distMode,
                            statID = statID,
                            examID = examID,
                            schoolID = schoolID,
                            classNum = classNum,
                            subjectID = subjectID,
                            source = source,
                            categoryID = category,
                            combination = combination,
                            rank = rank,
                            classType = classType,
                        )
                    )
                } else {
                    // On invalid extras the user sees a short toast that includes the distMode
                    // read (for example -1 when the key is missing), and the activity closes
                    // itself right away.
                    ToastCompose.showShort(
                        this@DistActivity,
                        "参数错误！$distMode"
                    )
                    finish()
                }
            }

            InitSystemBar()
            JZJXScaffold(
                content = {
                    Column(modifier = Modifier.fillMaxSize()) {
                        // The title comes from infoState; both the back arrow and the
                        // invalid-launch path end the activity through finish.
                        TitleBar(title = infoState.title, onBack = { finish() }) {
                            // Only distMode 9 gets a filter button in the title bar; tapping it
                            // sends ShowFilter(true), and the view model then flips
                            // filterState.isShow to open the mask.
                            if (internalState.distMode == 9) {
                                Row(
                                    modifier = Modifier
                                        .padding(end = 16.dp)
                                        .align(Alignment.CenterEnd)
                                        .clickNoRipple { vm.dispatch(DistIntent.ShowFilter(true)) },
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
                        }
                        // The Box stacks its children in call order, so EmptyView draws over the
                        // list and FilterMask draws over both; the Box takes whatever height the
                        // title bar leaves.
                        Box(modifier = Modifier.weight(1f)) {
                            DistBody()
                            // EmptyView fills the list area and is driven only by
                            // infoState.loadingState.
                            EmptyView(
                                modifier = Modifier.fillMaxSize(),
                                loadingState = infoState.loadingState
                            )
                            // A null classFilter gives an empty filter list, and the one current
                            // selection filterState.cls is spread in as the selected item;
                            // selecting, dismissing and confirming each map to their own intent.
                            FilterMask(
                                isShow = filterState.isShow,
                                filterList = listOfNotNull(filterState.classFilter),
                                selectedItems = *arrayOf(filterState.cls),
                                onSelect = { vm.dispatch(DistIntent.SelectFilter(it)) },
                                onDismiss = { vm.dispatch(DistIntent.ShowFilter(false)) },
                                onConfirm = { vm.dispatch(DistIntent.ConfirmFilter) }
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * DistBody holds the search box and the report list, and reruns its scroll effect whenever the
     * applied keywords change.
     */
    @Composable
    private fun DistBody() {
        // The keyboard controller may be null, so hiding it after a search is skipped in that
        // case.
        val controller = LocalSoftwareKeyboardController.current
        val vm: DistVM = viewModel(viewModelStoreOwner = this)
        val internalState by vm.internalState.collectAsState()
        val infoState by vm.infoState.collectAsState()

        // The list state and the measured header height are both handed to distBodyEffect, which
        // gets the list state it needs to move the list.
        val listState = rememberLazyListState()
        // contentWidth holds a pixel height taken from the sticky header's onSizeChanged, not a
        // width; it starts at 0 until the first header is measured.
        val contentWidth = remember { mutableIntStateOf(0) }
        // The key is internalState.keywords, not the text field value, so typing alone does not
        // restart the effect; a new key cancels the running effect and starts a new one.
        LaunchedEffect(key1 = internalState.keywords) {
            distBodyEffect(vm, listState, internalState, contentWidth)
        }

        Column(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // The field shows infoState.keywords and sends each edit as InputKeywords; the
                // search action sends ConfirmSearch and then hides the keyboard.
                SearchTextFieldV2(
                    modifier = Modifier.fillMaxWidth(),
                    value = infoState.keywords,
                    onValueChange = { vm.dispatch(DistIntent.InputKeywords(it)) },
                    placeholder = "搜索学生姓名可定位到学生",
                    onSearch = {
                        vm.dispatch(DistIntent.ConfirmSearch)
                        controller?.hide()
                    }
                )
            }
            // The list takes the height left below the search box and shares listState with the
            // search effect.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                state = listState
            ) {
                // Each entity maps to one list slot keyed by its uid; LazyColumn rejects duplicate
                // keys, so every uid in distList must be unique across all four entity kinds.
                vm.distList.forEach { entity ->
                    when (entity) {
                        is DistEntity.ParentEntity -> stickyHeader(
                            key = entity.uid,
                            contentType = "parent"
                        ) {
                            // the header's measured height is kept for the search scroll
                            Column(modifier = Modifier.onSizeChanged { contentWidth.intValue = it.height }) {
                                // The 16 dp whiteF9 strip sits inside the header, so it stays
                                // pinned too and is counted in the height stored in contentWidth.
                                Spacer(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(16.dp)
                                        .background(whiteF9)
                                )
                                ParentItem(entity = entity)
                            }
                        }
                        is DistEntity.ChildEntity -> item(
                            key = entity.uid,
                            contentType = "child"
                        ) {
                            // Each child slot draws its own divider above the row, so consecutive
                            // children are separated without any extra entity.
                            HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                            // The child row gets its identifiers and keywords from internalState,
                            // so its highlight and click always follow the applied search and the
                            // loaded report.
                            ChildItem(
                                examMode = internalState.examMode,
                                statID = internalState.statID,
                                examID = internalState.examID,
                                schoolID = internalState.schoolID,
                                classNum = internalState.classNum,
                                classType = internalState.classType,
                                keywords = internalState.keywords,
                                entity = entity
                            )
                        }
                        is DistEntity.RowEntity -> item(
                            key = entity.uid,
                            contentType = "tableRow"
                        ) {
                            // Table rows draw their own dividers from isStart and isEnd: a row
                            // with isStart gets a line above, every row gets a line below, and a
                            // row with isEnd gets a 16 dp gap after it.
                            Column(modifier = Modifier.background(color = Color.White)) {
                                // For a run of three rows the first draws a top and bottom line,
                                // the middle only a bottom line and the last a bottom line plus
                                // the gap, so there is never a doubled line between rows.
                                if (entity.isStart) {
                                    HorizontalDivider(
                                        modifier = Modifier.padding(horizontal = 16.dp),
                                        thickness = 0.5.dp,
                                        color = colorLine
                                    )
                                }
                                // isSpanMode is set for every table row; the row content and its
                                // layout config both come from the entity.
                                TableRowV2(
                                    modifier = Modifier
                                        .background(color = Color.White)
                                        .padding(horizontal = 16.dp),
                                    isSpanMode = true,
                                    row = entity.row,
                                    config = entity.config,
                                    onRowClick = { _, id, _ ->
                                        id?.let {
                                            // Unlike childClick, this call passes null where
                                            // childClick passes classNum and classType, and gives
                                            // the clicked id as the last argument.
                                            ReportModuleRouter.startStuReportForTch(
                                                this@DistActivity,
                                                internalState.examMode,
                                                internalState.statID,
                                                internalState.examID,
                                                internalState.schoolID,
                                                null,
                                                null,
                                                null,
                                                id
                                            )
                                        }
                                    }
                                )
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                    thickness = 0.5.dp,
                                    color = colorLine
                                )
                                // The trailing spacer closes a group of table rows so the next
                                // sticky header does not touch it.
                                if (entity.isEnd) { Spacer(modifier = Modifier.height(16.dp)) }
                            }
                        }
                        is DistEntity.EmptyEntity -> item(
                            key = entity.uid,
                            contentType = "empty"
                        ) {
                            // An empty entity shows a divider and a fixed message row in place of
                            // student rows for that group.
                            HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                            EmptyItem()
                        }
                    }
                }
                // A keyless 16 dp spacer always ends the list, even when distList is empty.
                item { Spacer(modifier = Modifier.height(16.dp)) }
            }
        }
    }

    /**
     * ParentItem lays out a header row: the title in a primary-coloured pill, the label taking all
     * spare width and desc pushed to the end.
     */
    @Composable
    private fun ParentItem(entity: DistEntity.ParentEntity) {
        Row(
            modifier = Modifier
                .background(Color.White)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier
                    .background(color = MaterialTheme.colorScheme.primary, shape = CircleShape)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                text = entity.title,
                color = Color.White,
                fontSize = 14.sp
            )
            Text(
                modifier = Modifier.weight(1f),
                text = entity.label,
                color = fontContentColor,
                fontSize = 14.sp
            )
            Text(
                text = entity.desc,
                color = fontContentColor,
                fontSize = 14.sp
            )
        }
    }

    /**
     * ChildItem draws one student line and highlights it when the applied keywords occur in its
     * title; only the trailing desc-and-arrow part is clickable.
     */
    @Composable
    private fun ChildItem(
        examMode: Int,
        statID: Int,
        examID: Int,
        schoolID: Int?,
        classNum: String,
        classType: Int?,
        keywords: String,
        entity: DistEntity.ChildEntity
    ) {
        val ctx = LocalContext.current
        // contains("") is true for every string, so the isNotBlank check keeps an empty search
        // from highlighting every row; with keywords "bc", a title "abcd" is highlighted and
        // "ABCD" is not, because the match is case-sensitive.
        val isHighLight = entity.title.contains(keywords) && keywords.isNotBlank()
        Row(
            modifier = Modifier
                .background(if (isHighLight) whiteF9 else Color.White)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title and label split the row in a 1.2 to 2 width ratio, and the clickable desc
            // group takes only its own width.
            Text(
                modifier = Modifier.weight(1.2f),
                text = entity.title,
                color = if (isHighLight) MaterialTheme.colorScheme.primary else fontTitleColor,
                fontSize = 14.sp
            )
            Text(
                modifier = Modifier.weight(2f),
                text = entity.label,
                color = fontContentColor,
                fontSize = 14.sp
            )
            // Only this inner row carries the click, built by childClick from the same identifiers
            // the table rows use, so taps on the title or label do nothing.
            Row(
                modifier = Modifier.childClick(
                    ctx = ctx,
                    entity = entity,
                    examMode = examMode,
                    statID = statID,
                    examID = examID,
                    schoolID = schoolID,
                    classNum = classNum,
                    classType = classType,
                ),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = entity.desc,
                    color = fontContentColor,
                    fontSize = 14.sp
                )
                Icon(
                    painter = painterResource(id = R.drawable.ic_nav_next),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = fontContentColor
                )
            }
        }
    }

    /**
     * EmptyItem fills the row width on a white background so it matches the child rows around it.
     */
    @Composable
    private fun EmptyItem() {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White)
                .padding(16.dp),
            text = "该等级未找到学生",
            color = fontContentColor,
            fontSize = 14.sp
        )
    }
}

/**
 * A child's detail link: opens that student's report for the class shown on this screen.
 */
private fun Modifier.childClick(
    ctx: Context,
    entity: DistEntity.ChildEntity,
    examMode: Int,
    statID: Int,
    examID: Int,
    schoolID: Int?,
    classNum: String,
    classType: Int?,
): Modifier = clickNoRipple {
    // stuID is read from the entity at tap time, and classNum and classType are passed on, so the
    // student report opens in the context of the class shown here.
    ReportModuleRouter.startStuReportForTch(ctx, examMode, statID, examID, schoolID, classNum, classType, null, entity.stuID)
}
