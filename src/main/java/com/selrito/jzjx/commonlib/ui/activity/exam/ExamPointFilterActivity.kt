/*
 * An Android screen for choosing exam-point filters, started in one of three modes that are passed
 * as an Int extra: grade 2, class 1 or student 0. When the lifecycle reaches ON_CREATE, it reads
 * the mode and dispatches an Init intent to ExamPointFilterVM. That view model exposes
 * internalState and filterState as flows, which both composables collect. Filter draws one
 * FilterGroup for each filter list that filterState holds, and each pick goes back to the view
 * model as a SelectFilter intent. The confirm text hands both states to clickNoRipple, a loading
 * dialog watches four loading flags, and a separate collector handles UI notifications.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import com.jalrenex.lib.ui.clickNoRipple
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.filter.FilterGroup
import com.selrito.jzjx.commonlib.drive.exam.ExamPointFilterIntent
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.vm.exam.ExamPointFilterVM

class ExamPointFilterActivity : ComposeActivity() {
    companion object {
        /**
         * Mode 2 is also the value onCreate falls back to when the intent has no mode extra.
         */
        fun startGrade(context: Context?){
            start(context,2)
        }

        fun startClass(context: Context?){
            start(context,1)
        }

        fun startStudent(context: Context?){
            start(context,0)
        }

        /**
         * Every launch goes through here so the "mode" extra is always set; a null context makes
         * this a no-op because it returns before the Intent is built.
         */
        private fun start(context: Context?,mode:Int){
            val intent = Intent(context ?: return,ExamPointFilterActivity::class.java)
            intent.putExtra("mode",mode)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val context = LocalContext.current
            // Passing the activity as the ViewModelStoreOwner scopes the view model to this
            // activity, so the view model survives configuration changes and Filter gets this same
            // instance.
            val vm: ExamPointFilterVM = viewModel(this)
            val internalState by vm.internalState.collectAsState()
            val filterState by vm.filterState.collectAsState()
            InitSystemBar()
            // The observer is added while the activity is being created, so it catches up to the
            // current state and the ON_CREATE event still reaches it. After a recreation, Init is
            // sent again to the retained view model.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // A missing extra gives 2, the same mode that startGrade sends.
                val mode = intent.getIntExtra("mode",2)
                vm.dispatch(ExamPointFilterIntent.Init(mode))
            }
            // This runs on every resume, including the first display and each return from another
            // screen, so HwkCache is emptied each time.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                HwkCache.clearCache()
            }
            // The constant key starts the notification collection once per composition and keeps it
            // running; a changing key would cancel and restart the collection.
            LaunchedEffect("notification") {
                ExamPointFilterUiNotificationCollector(vm).collectUiNotifications()
            }
            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .navigationBarsPadding(),
                ) {
                    TitleBar(
                        title = "筛选",
                        onBack = {
                            finish()
                        },
                    ) {
                        // The confirm action is built from the context and the current filterState
                        // and internalState; these are read again whenever either flow emits, so
                        // the modifier always sees the latest values.
                        Text(
                            text = "确定",
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 16.dp)
                                .clickNoRipple(context, filterState, internalState),
                            fontSize = 14.sp
                        )
                    }
                    // weight(1f) gives the box only the height that is left below the title bar,
                    // so the scrolling column inside has a fixed viewport and its content can
                    // scroll.
                    Box(modifier = Modifier.fillMaxWidth().weight(1f)){
                        Filter()
                    }
                }
                // Only the year, class, subject and student loading flags go to the dialog. The
                // level, class type, time and range filters have no entry here.
                LoadingDialog(
                    listOf(
                        filterState.yearLoadingState,
                        filterState.classLoadingState,
                        filterState.subjectLoadingState,
                        filterState.stuLoadingState
                    )
                )
            }
        }
    }

    @Composable
    private fun Filter(){
        val scrollState = rememberScrollState()
        // Because this uses the same activity-scoped view model, the intents sent here change the
        // same states that onCreate reads.
        val vm: ExamPointFilterVM = viewModel(this)
        val internalState by vm.internalState.collectAsState()
        val filterState by vm.filterState.collectAsState()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Each group appears only when its filter is non-null, and groups always keep this
            // top-to-bottom order. Every group sends the same SelectFilter intent carrying only
            // the chosen item, so the item alone must identify its group.
            filterState.levelFilter?.let {
                FilterGroup(
                    filter = it,
                    selectedItem = filterState.level,
                    onSelected = { item ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(item))
                    }
                )
            }
            filterState.yearFilter?.let {
                FilterGroup(
                    filter = it,
                    selectedItem = filterState.year,
                    onSelected = { item ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(item))
                    }
                )
            }
            
            filterState.subjectFilter?.let {
                FilterGroup(
                    filter = it,
                    selectedItem = filterState.subject,
                    onSelected = { item ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(item))
                    }
                )
            }
            // Unlike the other groups, which are checked only for null, this one uses
            // isNullOrEmpty, so an empty class-type filter is hidden as well.
            if (!filterState.classTypeFilter.isNullOrEmpty()) {
                FilterGroup(
                    filter = filterState.classTypeFilter,
                    selectedItem = filterState.classType,
                    onSelected = { item ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(item))
                    }
                )
            }
            
            filterState.classFilter?.let {
                FilterGroup(
                    filter = it,
                    selectedItem = filterState.cls,
                    onSelected = { item ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(item))
                    }
                )
            }
            
            filterState.timeFilter?.let {
                FilterGroup(
                    filter = it,
                    selectedItem = filterState.time,
                    onSelected = { item ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(item))
                    }
                )
            }
            
            filterState.rangeFilter?.let {
                FilterGroup(
                    filter = it,
                    selectedItem = filterState.range,
                    onSelected = { item ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(item))
                    }
                )
            }
            
            // The student group comes last. It is shown whenever the view model provides a
            // studentFilter, whichever mode the screen was started in.
            filterState.studentFilter?.let {
                FilterGroup(
                    filter = it,
                    selectedItem = filterState.student,
                    onSelected = { item ->
                        vm.dispatch(ExamPointFilterIntent.SelectFilter(item))
                    }
                )
            }
        }
    }
}
