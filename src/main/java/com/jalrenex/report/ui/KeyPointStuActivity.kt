/*
 * Shows a screen titled 重点关注学生 for one exam, in modes chosen by tabs, each drawn as a list of
 * cards holding tables built by TableLockColumn. The companion's start helpers pack exam, school,
 * class and subject values plus a fixed keyPointMode into intent extras. onCreate reads those
 * extras back and dispatches KeyPointIntent.Init to KeyPointVM. Every composable here fetches the
 * same activity-scoped KeyPointVM and collects its state flows directly instead of taking them as
 * parameters. Tabs and the hint's close icon send intents back to the VM, and tapping a table row
 * opens a student's report through ReportModuleRouter.
 */
package com.jalrenex.report.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.R
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.accent3Secondary
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.TabIndicator
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.widget.tablev2.isNullOrEmpty
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.report.driver.KeyPointEntity
import com.jalrenex.report.driver.KeyPointIntent
import com.jalrenex.report.driver.KeyPointUiState
import com.jalrenex.report.vm.KeyPointVM

/**
 * Activity whose whole UI is Compose content set in onCreate; because the composable helpers are
 * members, viewModel(this) in each of them uses the activity as ViewModelStoreOwner and so returns
 * one shared KeyPointVM.
 */
class KeyPointStuActivity : ComposeActivity() {
    /**
     * Builds the content: collects five VM state flows, sends Init from the extras, then lays out
     * the title bar, optional tabs, a mode-dependent hint and the card list, with a loading mask
     * over everything.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val vm: KeyPointVM = viewModel(this)
            // Each collectAsState recomposes this content when its flow emits; the three list
            // states each carry their own loadingState.
            val internalState by vm.internalState.collectAsState()
            val indicatorState by vm.indicatorState.collectAsState()
            val rankAnalysisState by vm.rankAnalysisState.collectAsState()
            val criticalStuState by vm.criticalStuState.collectAsState()
            val weakSubjectState by vm.weakSubjectState.collectAsState()

            // Runs when the lifecycle observer reaches ON_CREATE, which happens on first
            // composition because an observer added after creation is brought up to the current
            // state.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val extras: Bundle? = intent.extras
                val examMode: Int? = extras?.getIntOrNull("examMode")
                val keyPointMode: Int? = extras?.getIntOrNull("keyPointMode")
                // When absent, statID and examID fall back to -1, subjectID to 0 and the two
                // strings to empty, while schoolID, level and classType stay null and are passed
                // on as null.
                val statID: Int = extras?.getIntOrNull("statID") ?: -1
                val examID: Int = extras?.getIntOrNull("examID") ?: -1
                val schoolID: Int? = extras?.getIntOrNull("schoolID")
                val level: Int? = extras?.getIntOrNull("level")
                val classNum: String = extras?.getString("classNum") ?: ""
                val classType: Int? = extras?.getIntOrNull("classType")
                val subjectID: Int = extras?.getIntOrNull("subjectID") ?: 0
                val subjectName: String = extras?.getString("subjectName") ?: ""
                // getBoolean yields false for a missing key.
                val isDisplayRank: Boolean = extras?.getBoolean("isDisplayRank") ?: false
                // Only examMode and keyPointMode are required; without either the screen shows an
                // error toast and closes before the VM is initialised.
                if (examMode == null || keyPointMode == null) {
                    ToastCompose.showErrorShort(this, "参数错误")
                    finish()
                    return@LifecycleEventEffect
                }
                vm.dispatch(
                    KeyPointIntent.Init(
                        examMode,
                        keyPointMode,
                        statID,
                        examID,
                        schoolID,
                        level,
                        classNum,
                        classType,
                        subjectID,
                        subjectName,
                        isDisplayRank,
                    )
                )
            }

            // Sets the system bar to half-transparent white.
            InitSystemBar(color = Color.White.copy(alpha = 0.5F))

            JZJXScaffold {
                Column(Modifier.fillMaxSize()) {
                    TitleBar(title = "重点关注学生", onBack = { finish() })
                    // Tabs are hidden when ExamModeDef.isAssign is true for the examMode the VM
                    // stores after Init.
                    if (!ExamModeDef.isAssign(internalState.examMode))
                        Tabs(Modifier.fillMaxWidth().background(Color.White))
                    // 1：排名分析，2：临界生，其余：优生劣科
                    when (indicatorState.currentMode) {
                        // Mode 1 shows its hint only while isShowHint is set; the close icon in
                        // CancelableHint clears it, and the hint does not return unless that flag
                        // is set again.
                        1 -> {
                            if (indicatorState.isShowHint)
                                CancelableHint(
                                    Modifier.fillMaxWidth()
                                        .background(accent3Secondary)
                                        .padding(horizontal = 16.dp, vertical = 8.dp),
                                    "点击行可查看学生成绩报告"
                                )
                        }

                        2 -> {
                            Hint(
                                Modifier.fillMaxWidth()
                                    .background(accent3Secondary)
                                    .padding(vertical = 8.dp),
                                "临界生：各批次低于有效分5分以内的学生"
                            )
                        }
                        else -> {
                            // Any mode other than 1 or 2, including 3, falls into this branch.
                            Hint(
                                Modifier.fillMaxWidth()
                                    .background(accent3Secondary)
                                    .padding(vertical = 8.dp),
                                "优生劣科：各分各批次单科没进入该批次的学生"
                            )
                        }
                    }
                    // weight(1F) gives this box the height left under the title, tabs and hint;
                    // EmptyView is placed first, so the list is drawn on top of it.
                    Box(Modifier.fillMaxWidth().weight(1F), Alignment.TopStart) {
                        // Same mode-to-state mapping as the effect in DataItem: 2 and 3 pick their
                        // own lists, and any other value, including 1, uses the rank-analysis
                        // state.
                        EmptyView(
                            Modifier.fillMaxSize(),
                            when (indicatorState.currentMode) {
                                2 -> criticalStuState.loadingState
                                3 -> weakSubjectState.loadingState
                                else -> rankAnalysisState.loadingState
                            }
                        )
                        // Cards come from vm.keyPointList, a plain property read here rather than
                        // a collected flow.
                        DataList(Modifier.fillMaxSize(), vm.keyPointList)
                    }
                }
                // The mask gets all three loading states, not only the current mode's, so a load
                // in any mode is passed to it.
                LoadingMask(
                    listOf(
                        rankAnalysisState.loadingState,
                        criticalStuState.loadingState,
                        weakSubjectState.loadingState,
                    )
                )
            }
        }
    }

    /**
     * Lays out one card per entity, 12dp apart with 12dp of padding above and below, and ends with
     * a spacer item.
     */
    @Composable
    private fun DataList(
        modifier: Modifier = Modifier,
        entities: List<KeyPointEntity>,
    ) {
        LazyColumn(
            modifier,
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // items is given no key, so cards are tracked by their position in the list.
            items(entities) { entity ->
                DataItem(entity = entity)
            }
            //补充底部空间
            item {
                // The trailing spacer is 84dp when ClientUtil.isFullScreen() is true and 54dp
                // otherwise.
                if (ClientUtil.isFullScreen())
                    Spacer(Modifier.height(84.dp))
                else
                    Spacer(Modifier.height(54.dp))
            }
        }
    }

    /**
     * Draws one entity as a ReportCard whose body is either the entity's message or its table; it
     * reads the VM itself to learn the current mode's loading state and to fill the report jump
     * from internalState.
     */
    @Composable
    fun DataItem(modifier: Modifier = Modifier, entity: KeyPointEntity) {
        val context = LocalContext.current
        val vm: KeyPointVM = viewModel(this)
        val internalState by vm.internalState.collectAsState()
        val indicatorState by vm.indicatorState.collectAsState()
        val rankAnalysisState by vm.rankAnalysisState.collectAsState()
        val criticalStuState by vm.criticalStuState.collectAsState()
        val weakSubjectState by vm.weakSubjectState.collectAsState()

        // Held per card and starting at IDLE until the effect below overwrites it with the current
        // mode's state.
        var loadingState: LoadingState by remember { mutableStateOf(LoadingState.IDLE) }

        // Keyed on currentMode and the three list loading states: the loading state is captured
        // when the tab switches, and again whenever one of the three list states changes.
        LaunchedEffect(
            indicatorState.currentMode,
            rankAnalysisState.loadingState,
            criticalStuState.loadingState,
            weakSubjectState.loadingState,
        ) {
            // For example, with currentMode 3 and weakSubjectState loading, a card with an empty
            // table keeps the table area instead of showing its message.
            loadingState = when (indicatorState.currentMode) {
                2 -> criticalStuState.loadingState
                3 -> weakSubjectState.loadingState
                else -> rankAnalysisState.loadingState
            }
        }

        ReportCard(
            modifier,
            title = entity.title,
            icon = entity.icon,
            descContent = {
                Text(entity.desc, color = fontDescColor, fontSize = 12.sp)
            },
        ) {
            // A card shows its message only when its table is empty and the mode's list is not
            // loading, so a first load shows the table area instead of flashing "no data".
            // loadingState is refreshed on each mode change and on each load update.
            if ((entity.table.isNullOrEmpty()) && loadingState != LoadingState.LOADING)
                // The message is centered with 50dp of padding above and below.
                Box(Modifier.fillMaxWidth(), Alignment.TopStart) {
                    Text(
                        entity.message,
                        Modifier.align(Alignment.Center).padding(vertical = 50.dp),
                        color = fontContentColor, fontSize = 14.sp
                    )
                }
            else
                TableLockColumn(
                    Modifier.fillMaxWidth(),
                    PaddingValues(
                        start = 16.dp,
                        end = 16.dp,
                        bottom = 16.dp
                    ),
                    entity = entity.table,
                    onRowClick = { _, jumpArg, _ ->
                        if (ClientUtil.isDebug())
                            Log.i("KeyPointJump", "参数：$jumpArg")
                        jumpArg?.let {
                            // A null jumpArg does nothing; otherwise it becomes stuID, and every
                            // other argument comes from internalState, so level, subjectName and
                            // isDisplayRank are not forwarded. In debug builds the argument is
                            // also logged before the jump.
                            ReportModuleRouter.startStuReportForTch(
                                context,
                                examMode = internalState.examMode,
                                statID = internalState.statID,
                                examID = internalState.examID,
                                schoolID = internalState.schoolID,
                                classNum = internalState.classNum,
                                classType = internalState.classType,
                                subjectID = internalState.subjectID,
                                stuID = it,
                            )
                        }
                    }
                )
        }
    }

    /**
     * Shows one tab per vm.tabList entry and marks the one whose id equals currentMode; tapping a
     * tab dispatches SwitchTab with that tab's id, so tab ids are the same numbers the mode
     * branches in onCreate test.
     */
    @Composable
    private fun Tabs(modifier: Modifier = Modifier) {
        val vm: KeyPointVM = viewModel(this)
        val indicatorState by vm.indicatorState.collectAsState()
        // indexOfFirst gives -1 when no tab id matches currentMode, and that -1 is passed to
        // TabIndicator as it is.
        val selectIndex: Int = vm.tabList.indexOfFirst { it.id == indicatorState.currentMode }

        // With an empty tab list nothing is drawn; the index above is computed before this check
        // and is -1 in that case.
        if (vm.tabList.isEmpty()) return
        TabIndicator(
            modifier,
            titles = vm.tabList.map { it.name },
            selectedIndex = selectIndex,
            onClick = { vm.dispatch(KeyPointIntent.SwitchTab(vm.tabList[it].id)) },
            backgroundColor = Color.White
        )
    }

    /**
     * Centered hint text used for modes other than 1; it has no close control.
     */
    @Composable
    private fun Hint(modifier: Modifier = Modifier, message: String) {
        Text(
            message,
            modifier,
            color = accent3,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Hint row where the text takes the remaining width and a 16dp close icon sits at the end;
     * tapping the icon dispatches ShowHint(false), which the mode-1 branch reads back through
     * isShowHint to stop drawing this row.
     */
    @Composable
    private fun CancelableHint(modifier: Modifier = Modifier, message: String) {
        val vm: KeyPointVM = viewModel(this)
        Row(modifier, verticalAlignment = Alignment.CenterVertically) {
            Text(
                message,
                Modifier.weight(1F),
                color = accent3,
                fontSize = 12.sp,
            )
            // The icon has no content description, and its click shows no ripple.
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .clickNoRipple { vm.dispatch(KeyPointIntent.ShowHint(false)) },
                tint = accent3,
            )
        }
    }

    /**
     * Entry points for opening this screen: each public helper fixes keyPointMode (startClass 4,
     * startCourse 5, startSchool 2, startResearch 3) and forwards to start, which builds the
     * extras onCreate reads.
     */
    companion object {
        fun startClass(
            context: Context?,
            examMode: Int,
            statID: Int,
            examID: Int,
            schoolID: Int?,
            level: Int?,
            classNum: String,
            classType: Int?,
            subjectID: Int,
            subjectName: String,
            isDisplayRank: Boolean,
        ) = start(
            context,
            examMode,
            4,
            statID,
            examID,
            schoolID,
            level,
            classNum,
            classType,
            subjectID,
            subjectName,
            isDisplayRank
        )

        fun startCourse(
            context: Context?,
            examMode: Int,
            statID: Int,
            examID: Int,
            schoolID: Int?,
            level: Int?,
            classNum: String,
            classType: Int?,
            subjectID: Int,
            subjectName: String,
            isDisplayRank: Boolean,
        ) = start(
            context,
            examMode,
            5,
            statID,
            examID,
            schoolID,
            level,
            classNum,
            classType,
            subjectID,
            subjectName,
            isDisplayRank
        )

        /**
         * Passes null classNum, classType and subjectID with the fixed subjectName 总分; on arrival
         * classNum reads as empty, subjectID as 0 and classType as null.
         */
        fun startSchool(
            context: Context?,
            examMode: Int,
            statID: Int,
            examID: Int,
            schoolID: Int?,
            level: Int?,
            isDisplayRank: Boolean,
        ) = start(
            context,
            examMode,
            2,
            statID,
            examID,
            schoolID,
            level,
            null,
            null,
            null,
            "总分",
            isDisplayRank
        )

        /**
         * Keeps the subject values but passes null classNum and classType, so the class fields
         * arrive as an empty string and null.
         */
        fun startResearch(
            context: Context?,
            examMode: Int,
            statID: Int,
            examID: Int,
            schoolID: Int?,
            level: Int?,
            subjectID: Int,
            subjectName: String,
            isDisplayRank: Boolean,
        ) = start(
            context,
            examMode,
            3,
            statID,
            examID,
            schoolID,
            level,
            null,
            null,
            subjectID,
            subjectName,
            isDisplayRank
        )

        /**
         * Writes every value under the key onCreate reads for it and starts the activity with them
         * as extras.
         */
        private fun start(
            context: Context?,
            examMode: Int,
            keyPointMode: Int,
            statID: Int,
            examID: Int,
            schoolID: Int?,
            level: Int?,
            classNum: String?,
            classType: Int?,
            subjectID: Int?,
            subjectName: String?,
            isDisplayRank: Boolean,
        ) {
            val args = Bundle().apply {
                // examMode and keyPointMode are always written here, so launches through these
                // helpers pass the required-parameter check in onCreate.
                putInt("examMode", examMode)
                putInt("keyPointMode", keyPointMode)
                putInt("statID", statID)
                putInt("examID", examID)
                // Nullable values are put only when non-null, so the receiver sees a missing key
                // rather than a default value.
                schoolID?.let { putInt("schoolID", it) }
                level?.let { putInt("level", it) }
                classNum?.let { putString("classNum", it) }
                classType?.let { putInt("classType", it) }
                subjectID?.let { putInt("subjectID", it) }
                subjectName?.let { putString("subjectName", it) }
                putBoolean("isDisplayRank", isDisplayRank)
            }
            // context may be null; then no intent is built and nothing is started.
            val intent = Intent(context ?: return, KeyPointStuActivity::class.java)
            intent.putExtras(args)
            context?.startActivity(intent)
        }
    }
}
