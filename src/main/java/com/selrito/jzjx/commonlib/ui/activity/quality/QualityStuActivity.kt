/*
 * Shows a Compose screen that lists the students of one quality-evaluation task in one of two
 * modes, chosen by the "mode" intent extra: evaluation (0) or statistics (1). The activity reads
 * its intent inside lifecycle effects and sends each load request to QualityStuVM as a
 * QualityStuUiIntent. It then renders the four state flows the view model exposes: internal, role,
 * filter and UI state. Role tabs, search, pull-to-refresh, paging and the filter mask all report
 * back only through vm.dispatch. Tapping a student opens QualityActivity or QualityStatActivity
 * through one result launcher, and a returned stuID scrolls the list to that student. Mode 1 loads
 * on ON_CREATE, while mode 0 loads on every ON_RESUME.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.SearchTextField
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.SmartSwipeRefreshAlpha
import com.jalrenex.lib.ui.widget.TabIndicator
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.quality.QualityRoleEntity
import com.selrito.jzjx.commonlib.drive.quality.QualityStuEntity
import com.selrito.jzjx.commonlib.drive.quality.QualityStuUiIntent
import com.jalrenex.lib.ui.clickNoRipple
import com.selrito.jzjx.commonlib.utils.displaySchoolClass
import com.selrito.jzjx.commonlib.vm.quality.QualityStuVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hosts the student list. It builds the whole UI inside onCreate and keeps the two row composables
 * as members of the activity.
 */
class QualityStuActivity : ComposeActivity() {

    /**
     * These are the only entry points shown that set the "mode" extra. The two lifecycle effects
     * in onCreate branch on that extra, so an intent started any other way loads nothing.
     */
    companion object {

        /**
         * 考评模式
         */
        fun start(context: Context?, taskID: Int, taskName: String) {
            // A null context makes the function return before building the intent, so no activity
            // is started.
            val intent = Intent(context ?: return, QualityStuActivity::class.java)
            // Mode 0 is picked up by the ON_RESUME effect. No year extra is sent, because the mode
            // 0 path never reads one.
            intent.putExtra("mode", 0)
            intent.putExtra("taskID", taskID)
            intent.putExtra("taskName", taskName)
            context?.startActivity(intent)
        }

        /**
         * 统计分析模式
         */
        fun startStat(context: Context?, taskID: Int, taskName: String, year: Int) {
            // Same null-context early return as start.
            val intent = Intent(context ?: return, QualityStuActivity::class.java)
            // Mode 1 is picked up by the ON_CREATE effect, which also reads the year extra put
            // below.
            intent.putExtra("mode", 1)
            intent.putExtra("taskID", taskID)
            intent.putExtra("taskName", taskName)
            intent.putExtra("year", year)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {

            InitSystemBar()

            val context = LocalContext.current
            // viewModel() called inside an activity's setContent uses the activity as its store
            // owner. The same QualityStuVM instance therefore serves every composable and callback
            // in this content.
            val vm: QualityStuVM = viewModel()
            // The callbacks below read these State objects through .value when they run. They see
            // the state at click or result time, not the value from when the lambda was composed.
            val internalState = vm.internalState.collectAsState()
            val roleState = vm.roleState.collectAsState()
            val filterState = vm.filterState.collectAsState()
            val uiState = vm.uiState.collectAsState()

            // Mode 1 loads once per activity instance here, rather than on each resume like mode
            // 0.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // A missing extra gives -1, which matches neither mode check. The activity then
                // dispatches no load request.
                val mode = this.intent.getIntExtra("mode", -1)
                if (ClientUtil.isDebug()) {
                    Log.i("ModeWTF", "create -> $mode")
                }
                if (mode == 1) {
                    // The -1 defaults for task ID and year are passed to InitStat as they are.
                    val taskID = this.intent.getIntExtra("taskID", -1)
                    val taskName = this.intent.getStringExtra("taskName") ?: ""
                    val year = this.intent.getIntExtra("year", -1)
                    vm.dispatch(QualityStuUiIntent.InitStat(taskID, taskName, year))
                }
            }

            // Evaluation mode reloads on every resume, so returning from QualityActivity refreshes
            // the list and the role counts.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                val mode = this.intent.getIntExtra("mode", -1)
                if (ClientUtil.isDebug()) {
                    Log.i("ModeWTF", "resume -> $mode")
                }
                if (mode == 0) {
                    val taskID = this.intent.getIntExtra("taskID", -1)
                    val taskName = this.intent.getStringExtra("taskName") ?: ""
                    // A negative role is taken to mean roles are not set up yet, so the first
                    // resume sends Init. Later resumes send UpdateRole and then reload from the
                    // first page, using the same true flag that pull-to-refresh uses.
                    if (roleState.value.role < 0) {
                        vm.dispatch(QualityStuUiIntent.Init(taskID, taskName))
                    } else {
                        vm.dispatch(QualityStuUiIntent.UpdateRole)
                        vm.dispatch(QualityStuUiIntent.RequestStuList(true))
                    }
                }
            }

            // The list state is created here, not inside the list, so the activity-result callback
            // can scroll it.
            val listState = rememberLazyListState()
            val keyboard = LocalSoftwareKeyboardController.current
            val focusManager = LocalFocusManager.current
            // This scope bridges the non-suspending result callback to the suspending scrollToItem
            // call. It is cancelled when this composition leaves.
            val coroutineScope = rememberCoroutineScope()
            // One launcher is shared by every student tap, so results from both QualityActivity
            // and QualityStatActivity come back to this callback.
            val launcherForActivity =
                rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
                    // A cancelled result, or one without data, is ignored and the list keeps its
                    // position.
                    if (it.resultCode == RESULT_OK && it.data != null) {
                        if (ClientUtil.isDebug()) {
                            Log.i("JumpToWTF", "result -> jump!!")
                        }
                        val intent = it.data!!
                        // Without a stuID extra this is -1. In that case indexOfFirst finds
                        // nothing, unless a student's id is -1.
                        val stuID = intent.getIntExtra("stuID", -1)
                        // Only evaluation mode scrolls. A result in statistics mode is received
                        // but not acted on.
                        if (internalState.value.mode == 0) {
                            // 滚动列表，让返回的学生出现在可见位置
                            val target = uiState.value.stuList.indexOfFirst { item -> item.id ==stuID } - 3
                            // The target sits three rows above the student. A student at index 10
                            // scrolls to 7. An unknown student (-1 - 3 = -4), or one in the first
                            // three rows (index 2 gives -1), fails this check and the list does
                            // not move.
                            if (target >= 0) {
                                // scrollToItem changes Compose state, so it runs on the main
                                // dispatcher.
                                coroutineScope.launch(Dispatchers.Main) {
                                    listState.scrollToItem(target)
                                }
                            }
                        }
                    }
                }

            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .pointerInput(Unit) {
                            detectTapGestures {
                                keyboard?.hide()
                                focusManager.clearFocus()
                            }
                        }
                ) {
                    // The title follows the mode held in the view model's internal state, not the
                    // intent extra.
                    TitleBar(
                        title = if (internalState.value.mode == 0) "素质考评" else "统计分析",
                        onBack = { finish() }
                    ) {
                        Row(
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .align(Alignment.CenterEnd)
                                .clickNoRipple {
                                    // This acts as a toggle: it sends the opposite of the current
                                    // isShow, so the same button opens and closes the mask.
                                    vm.dispatch(QualityStuUiIntent.ShowFilter(!filterState.value.isShow))
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_rpt_filter),
                                contentDescription = null,
                                tint = Color.Unspecified,
                                modifier = Modifier.size(12.dp)
                            )
                            Text(text = "筛选", fontSize = 12.sp)
                        }
                    }
                    // The weight gives this box all height below the title bar. FilterMask is
                    // declared after the Column in the same box, so it draws over the list.
                    Box(
                        modifier = Modifier.weight(1f)
                    ) {
                        Column {
                            // Role tabs appear only in evaluation mode. Statistics mode goes
                            // straight to search and list.
                            if (internalState.value.mode == 0) {
                                RoleIndicator(
                                    selectedIndex = roleState.value.index,
                                    roleList = vm.roleListV2,
                                    onClick = { role, num, total, subject, index ->
                                        vm.dispatch(
                                            QualityStuUiIntent.ChangeRole(
                                                role,
                                                num,
                                                total,
                                                subject,
                                                index
                                            )
                                        )
                                    }
                                )
                            }
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color.White)
                                    .padding(horizontal = 16.dp, vertical = 8.dp)
                            ) {
                                // A null keywords value shows as empty text. Each keystroke only
                                // records the text through InputKeywords; the list reloads only
                                // when search is submitted.
                                SearchTextField(
                                    value = internalState.value.keywords ?: "",
                                    onValueChange = {
                                        vm.dispatch(QualityStuUiIntent.InputKeywords(it))
                                    },
                                    placeholder = "搜索学生姓名可定位到学生",
                                    onSearch = {
                                        vm.dispatch(QualityStuUiIntent.RequestStuList(true))
                                    }
                                )
                            }
                            // On refresh, an ERROR paging state means loading failed, so the
                            // screen is set up again. In mode 1 it resends InitStat with the
                            // stored task ID, name and year. In any other mode it resends Init.
                            // Without an error it just reloads the first page.
                            SmartSwipeRefreshAlpha(
                                pagingState = uiState.value.pagingState,
                                contentPadding = PaddingValues(vertical = 8.dp),
                                listState = listState,
                                onRefresh = {
                                    if (uiState.value.pagingState == PagingState.ERROR && internalState.value.mode == 1) {
                                        vm.dispatch(QualityStuUiIntent.InitStat(internalState.value.taskID, internalState.value.taskName, internalState.value.year))
                                    } else if (uiState.value.pagingState == PagingState.ERROR) {
                                        vm.dispatch(
                                            QualityStuUiIntent.Init(
                                                internalState.value.taskID,
                                                internalState.value.taskName
                                            )
                                        )
                                    } else {
                                        vm.dispatch(QualityStuUiIntent.RequestStuList(true))
                                    }
                                },
                                onLoadMore = {
                                    vm.dispatch(QualityStuUiIntent.RequestStuList(false))
                                }
                            ) {
                                // Rows have no key, so Compose tracks them by position in stuList.
                                itemsIndexed(uiState.value.stuList) { _, item ->
                                    StudentItem(entity = item) { id, isStat ->
                                        if (internalState.value.mode == 0) {
                                            // In mode 0 every tap opens QualityActivity. The count
                                            // passed is that of the roleListV2 entry whose role
                                            // matches the current role, or 0 if none matches. In
                                            // mode 1, isStat decides between the statistics page
                                            // and the same QualityActivity call.
                                            QualityActivity.start(
                                                context,
                                                internalState.value.taskID,
                                                internalState.value.taskName,
                                                vm.roleListV2.firstOrNull { it.role == roleState.value.role }?.count ?: 0,
                                                roleState.value.role,
                                                id,
                                                internalState.value.subjectID,
                                                launcherForActivity
                                            )
                                        } else if (isStat) {
                                            // Statistics rows open the per-student statistics page
                                            // for the year stored in internal state.
                                            QualityStatActivity.start(
                                                context,
                                                id,
                                                internalState.value.year,
                                                launcherForActivity
                                            )
                                        } else {
                                            // Launched for a result so that, when evaluation
                                            // returns a stuID, the list can scroll to that
                                            // student.
                                            QualityActivity.start(
                                                context,
                                                internalState.value.taskID,
                                                internalState.value.taskName,
                                                vm.roleListV2.firstOrNull { it.role == roleState.value.role }?.count ?: 0,
                                                roleState.value.role,
                                                id,
                                                internalState.value.subjectID,
                                                launcherForActivity
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // filterList keeps only the filters that are not null. selectedItems
                        // always passes class number, status and sort, in that order. Picking an
                        // option, dismissing and confirming each go to the view model as separate
                        // intents, so a selection waits for ConfirmFilter.
                        FilterMask(
                            isShow = filterState.value.isShow,
                            filterList = listOfNotNull(
                                filterState.value.classFilter,
                                filterState.value.statusFilter,
                                filterState.value.sortFilter
                            ),
                            selectedItems = *arrayOf(
                                filterState.value.classNum,
                                filterState.value.status,
                                filterState.value.sort
                            ),
                            onSelect = {
                                vm.dispatch(QualityStuUiIntent.SelectedFilter(it))
                            },
                            onDismiss = {
                                vm.dispatch(QualityStuUiIntent.ShowFilter(false))
                            },
                            onConfirm = {
                                vm.dispatch(QualityStuUiIntent.ConfirmFilter)
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * 角色指示器
     */
    @Composable
    private fun RoleIndicator(
        selectedIndex: Int,
        roleList: List<QualityRoleEntity>,
        onClick: (role: Int, num: Int, total: Int, subjectID: Int?, index: Int) -> Unit,
    ) {
        // Nothing is drawn until the view model reports a selected index of 0 or more and a
        // non-empty role list. This hides the tabs while roles are still loading.
        if (selectedIndex >= 0 && roleList.isNotEmpty()) {
            // Each title is name, then subject (empty when null), then count/total in full-width
            // brackets. For example, name A, no subject, count 3 and total 10 gives "A（3/10）".
            TabIndicator(
                modifier = Modifier.fillMaxWidth(),
                selectedIndex = selectedIndex,
                titles = roleList.map {
                    "${it.name}${it.subject ?: ""}（${it.count}/${it.total}）"
                },
                backgroundColor = Color.White,
                onClick = {
                    val selectedRole = roleList[it]
                    onClick(
                        selectedRole.role,
                        selectedRole.count,
                        selectedRole.total,
                        selectedRole.subjectID,
                        it
                    )
                }
            )
        }
    }

    /**
     * 学生 Item
     */
    @Composable
    fun StudentItem(
        entity: QualityStuEntity,
        onClick: (id: Int, isStat: Boolean) -> Unit
    ) {
        // One row per student: avatar, name and class on the left, then a score or an evaluation
        // badge pushed to the right.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .clickable {
                    // Both values come from the entity, so the caller decides where to go from the
                    // row's own isStat flag.
                    onClick(entity.id, entity.isStat)
                }
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The default head drawable shows while the avatar loads and stays if loading fails.
            AsyncImage(
                model = entity.head,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                placeholder = painterResource(id = R.drawable.ic_def_head),
                error = painterResource(id = R.drawable.ic_def_head),
                modifier = Modifier.size(55.dp)
            )
            Text(text = entity.name, color = fontTitleColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            // The class number is shown through the project's displaySchoolClass formatter, not as
            // a raw value.
            Text(text = entity.clsNumber.displaySchoolClass(), color = fontContentColor, fontSize = 14.sp)
            // The weighted spacer takes the free width, so the score or badge sits at the row's
            // right end.
            Spacer(modifier = Modifier.weight(1f))
            // Statistics rows show a score and evaluation rows show a completion badge. The choice
            // is made per entity, not per screen mode.
            if (entity.isStat) {
                Text(buildAnnotatedString {
                    withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary, fontSize = 20.sp, fontWeight = FontWeight.Medium)) {
                        // A null score shows "--". Otherwise the score is formatted by
                        // scaleNumber(1) and drawn large in the theme's primary color, followed by
                        // the smaller unit text.
                        append(entity.score?.scaleNumber(1) ?: "--")
                    }
                    withStyle(SpanStyle(color = fontTitleColor, fontSize = 14.sp)) {
                        append("分")
                    }
                })
            } else {
                // Finished students get a badge on the theme's primary color, and unfinished ones
                // a badge on colorLine. Both use white 12sp text.
                Text(
                    text = if (entity.isFinish) "已考评" else "未考评",
                    modifier = Modifier
                        .background(
                            color = if (entity.isFinish) MaterialTheme.colorScheme.primary else colorLine,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
        }
    }
}
