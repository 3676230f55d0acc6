/*
 * Hosts the exam point analysis screen in Compose. A static launcher checks that the parameter
 * needed by the chosen mode is present and passes it as a Serializable intent extra; the activity
 * reads it back and dispatches it as an Init intent to an activity-scoped ExamPointAnalVM. Every
 * user action here (selecting a tab, opening, closing, selecting or confirming a filter) is sent
 * to the view model as an ExamPointAnalIntent. The screen redraws from the internalState,
 * kngFilterState and quFilterState flows. The selected tab index decides both the content under
 * the tabs and which filter set the title-bar button and the overlay act on.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.customTabIndicatorOffset
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.widget.CustomTabRowDefaults
import com.jalrenex.lib.ui.widget.TabIndicator
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.param.ExamPointAnalParam
import com.selrito.jzjx.commonlib.drive.exam.ExamPointAnalIntent
import com.selrito.jzjx.commonlib.vm.exam.ExamPointAnalVM
import java.io.Serializable

class ExamPointAnalActivity : ComposeActivity() {

    companion object {

        /**
         * Checks only the field that the mode needs: mode 0 needs studentID, mode 1 a non-blank
         * clsNum, and mode 2 a year. If that field is missing, it shows an error toast and returns
         * without launching. Any other mode value launches with no check. When context is null, a
         * failed check returns before any toast is shown.
         */
        fun start(context: Context?, param: ExamPointAnalParam) {
            when (param.mode) {
                0 -> {
                    // 学生知识点
                    param.studentID ?: run {
                        ToastCompose.showErrorShort(context ?: return, "缺少学生信息")
                        return
                    }
                }

                1 -> {
                    // 班级知识点
                    if (param.clsNum.isNullOrBlank()) {
                        ToastCompose.showErrorShort(context ?: return, "缺少班级")
                        return
                    }
                }

                2 -> {
                    // 年级知识点
                    param.year ?: run {
                        ToastCompose.showErrorShort(context ?: return, "缺少入学年份")
                        return
                    }
                }
            }

            val intent = Intent(context, ExamPointAnalActivity::class.java).apply {
                // The cast selects the Serializable overload of putExtra. The key "param" must
                // match the one read back with getSerializableExtra in onCreate, or the screen is
                // never initialised.
                putExtra("param", param as Serializable)
            }
            context?.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // Scoping to the activity's ViewModelStore gives one view model per activity. The
            // activity itself is passed to both tab screens below.
            val vm = viewModel<ExamPointAnalVM>(viewModelStoreOwner = this@ExamPointAnalActivity)
            // Each of these three flows triggers a recomposition when it emits. internalState
            // drives the title, tabs and tab index, and the two filter states drive their
            // overlays.
            val state by vm.internalState.collectAsState()
            val kngFilter by vm.kngFilterState.collectAsState()
            val quFilter by vm.quFilterState.collectAsState()
            
            // Init is the first intent sent to the view model. Until it arrives, the title, tab
            // list and filters show whatever initial state the view model holds.
            LifecycleEventEffect(event = Lifecycle.Event.ON_CREATE) {
                // The class-typed getSerializableExtra overload exists only from API 33. Older
                // versions use the untyped call, whose result is narrowed by the type check below.
                val param = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("param", ExamPointAnalParam::class.java)
                } else {
                    intent.getSerializableExtra("param")
                }
                // If the extra is missing or has another type, nothing is dispatched and the
                // screen stays in the view model's initial state.
                if (param is ExamPointAnalParam) {
                    vm.dispatch(ExamPointAnalIntent.Init(param))
                    // The parameter dump is written to the log only in debug builds, tagged
                    // "ParamWTF".
                    if (ClientUtil.isDebug()) {
                        val log = """
                            Params
                            levelID -> ${param.levelID}
                            year -> ${param.year}
                            gradeID -> ${param.gradeID}
                            clsNum -> ${param.clsNum}
                            subjectID -> ${param.subjectID}
                            subjectName -> ${param.subjectName}
                            student -> ${param.studentID}_${param.studentName}
                            range -> ${param.rangeID}
                        """.trimIndent()
                        Log.i("ParamWTF", log)
                    }
                }
            }
            
            // Shows the view model's notifications to the user
            LaunchedEffect("notification") {
                // The constant key keeps this collector from restarting on recomposition. collect
                // suspends until the effect leaves composition, and each emitted message appears
                // as a short error-style toast.
                vm.notification.collect {
                    ToastCompose.showErrorShort(this@ExamPointAnalActivity, it)
                }
            }
            
            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // zIndex 1 draws the title bar above its sibling content box, which fills the
                    // rest of the height through weight(1f).
                    TitleBar(
                        modifier = Modifier.zIndex(1f),
                        title = state.title,
                        onBack = {
                            finish()
                        }
                    ) {
                        // The filter button follows the same rule as the overlay below. It opens
                        // the knowledge filter when tabIndex is 0 and the question filter for any
                        // other index, so the button and the overlay always refer to the same
                        // filter set.
                        Row(
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .align(Alignment.CenterEnd)
                                .clickNoRipple {
                                    if (state.tabIndex == 0) vm.dispatch(ExamPointAnalIntent.ShowKngFilter(true))
                                    else vm.dispatch(ExamPointAnalIntent.ShowQuFilter(true))
                                },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_rpt_filter),
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = Color.Unspecified
                            )
                            Text(text = "筛选", fontSize = 12.sp)
                        }
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                    ) {
                        Column {
                            // The tab row is shown only once the view model has supplied tab
                            // titles. The indicator reads tabs[state.tabIndex], so tabIndex must
                            // stay within tabList's range while tabs are shown.
                            if (state.tabList.isNotEmpty()) {
                                TabIndicator(
                                    titles = state.tabList,
                                    selectedIndex = state.tabIndex,
                                    modifier = Modifier
                                        .zIndex(2f)
                                        .fillMaxWidth()
                                        .height(50.dp),
                                    backgroundColor = Color.White,
                                    indicator = { tabs ->
                                        CustomTabRowDefaults.Indicator(
                                            modifier = Modifier.customTabIndicatorOffset(
                                                tabs[state.tabIndex],
                                                40.dp
                                            ),
                                            color = MaterialTheme.colorScheme.primary
                                        )
                                    },
                                    onClick = {
                                        vm.dispatch(ExamPointAnalIntent.SelectTab(it))
                                    }
                                )
                            }
                            // weight(1f) gives the tab content whatever height is left under the
                            // 50dp tab row. When there are no tabs, it takes the whole box.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                            ) {
                                // Index 0 shows the knowledge screen and index 1 the question
                                // screen. Any other index leaves this box empty, while the filter
                                // overlay still treats it as the question tab.
                                if (state.tabIndex == 0) {
                                    ExamPointKnowledgeScreen(this@ExamPointAnalActivity)
                                } else if (state.tabIndex == 1) {
                                    ExamPointQuestionScreen(this@ExamPointAnalActivity)
                                }
                            }
                        }
                        // Because Box stacks children in declaration order, the FilterMask drawn
                        // after the Column sits on top of the tabs and content. Its isShow flag
                        // comes from the view model, which the Show…Filter(true/false) intents
                        // toggle. Selections are only dispatched, and the Confirm intent is what
                        // the view model receives to apply them.
                        if (state.tabIndex == 0) {
                            // Filters shown in this order: menu, freq, sort, rate; each selected
                            // item is matched to its filter by parent id.
                            FilterMask(
                                isShow = kngFilter.isShow,
                                filterList = listOfNotNull(kngFilter.menuFilter, kngFilter.freqFilter, kngFilter.sortFilter, kngFilter.rateFilter),
                                selectedItems = *arrayOf(kngFilter.menu, kngFilter.freq, kngFilter.sort, kngFilter.rate),
                                onSelect = {
                                    vm.dispatch(ExamPointAnalIntent.SelectKngFilter(it))
                                },
                                onDismiss = {
                                    vm.dispatch(ExamPointAnalIntent.ShowKngFilter(false))
                                },
                                onConfirm = {
                                    vm.dispatch(ExamPointAnalIntent.ConfirmKngFilter)
                                }
                            )
                        } else {
                            // The question tab's filters: sort, type, rate. This branch is taken
                            // for every tabIndex other than 0.
                            FilterMask(
                                isShow = quFilter.isShow,
                                filterList = listOfNotNull(quFilter.sortFilter, quFilter.typeFilter, quFilter.rateFilter),
                                selectedItems = *arrayOf(quFilter.sort, quFilter.type, quFilter.rate),
                                onSelect = {
                                    vm.dispatch(ExamPointAnalIntent.SelectQuFilter(it))
                                },
                                onDismiss = {
                                    vm.dispatch(ExamPointAnalIntent.ShowQuFilter(false))
                                },
                                onConfirm = {
                                    vm.dispatch(ExamPointAnalIntent.ConfirmQuFilter)
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
