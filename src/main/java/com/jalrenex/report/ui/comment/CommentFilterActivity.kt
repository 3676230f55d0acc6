/*
 * Lets the user choose the filters for a comment review and start it. On ON_CREATE it reads the
 * exam extras and dispatches either InitStat or InitTemp to CommentFilterVM. From then on it
 * renders three flows: infoState for the header, filterState for the selectable filters and the
 * loading dialog, and internalState. Each filter that has options becomes a titled
 * LineButtonSelector whose taps go back to the view model. The start button hands the collected
 * states to its click modifier.
 */
package com.jalrenex.report.ui.comment

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.report.driver.comment.CommentFilterIntent
import com.jalrenex.report.ui.LineButtonSelector
import com.jalrenex.report.vm.CommentFilterVM

/**
 * 评语筛选：选择学校、学科、班级类型和班级后进入讲评统计（TempReportActivity）。
 * Started by ReportModuleRouter.startCommentFilterStat / startCommentFilterTemp; "statID" is only
 * present for a statistic, so its absence selects the temporary-exam path.
 */
class CommentFilterActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val context = LocalContext.current
            // Scoped to the activity. The flows are kept as State holders rather than delegated
            // values because the start button receives the holders themselves.
            val vm: CommentFilterVM = viewModel(viewModelStoreOwner = this@CommentFilterActivity)
            val internalState = vm.internalState.collectAsState()
            val infoState = vm.infoState.collectAsState()
            val filterState = vm.filterState.collectAsState()

            // Defaults for missing extras are mode 1, examID -1, and a dash for examName, grade
            // and time. statID has no default; whether it is present alone decides InitStat versus
            // InitTemp.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val extras = intent.extras
                val mode = extras?.getIntOrNull("mode") ?: 1
                val statID = extras?.getIntOrNull("statID")
                val examID = extras?.getIntOrNull("examID") ?: -1
                val examName = extras?.getString("examName") ?: "-"
                val grade = extras?.getString("grade") ?: "-"
                val time = extras?.getString("time") ?: "-"
                vm.dispatch(
                    if (statID != null) {
                        CommentFilterIntent.InitStat(mode, statID, examID, examName, grade, time)
                    } else {
                        CommentFilterIntent.InitTemp(mode, examID, examName, grade, time)
                    }
                )
            }

            Column(Modifier.fillMaxSize().background(whiteF5)) {
                TitleBar(title = "讲评", onBack = { finish() })
                Column(
                    Modifier.fillMaxWidth().background(Color.White).padding(vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        text = infoState.value.examName,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        text = "${infoState.value.grade}  ${infoState.value.time}",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = fontContentColor,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // When no class type is selected, classType is null and the comparison fails,
                    // so the regular class filter is used.
                    val state = filterState.value
                    // The class list shown follows the class type: id 2 is the teaching classes.
                    val clsFilter = if (state.classType?.id == FilterItemEntityV2.CLASS_TYPE_TECH) state.techClassFilter else state.classFilter
                    // Each filter is paired with its current selection in a fixed order: school,
                    // subject, class type, class. A filter that is null or has no children is
                    // dropped, so neither its title nor its selector is drawn.
                    listOf(
                        state.schoolFilter to state.school,
                        state.subjectFilter to state.subject,
                        state.classTypeFilter to state.classType,
                        clsFilter to state.cls
                    ).filter { it.first?.children.isNullOrEmpty().not() }.forEach { (filter, selected) ->
                        Text(
                            text = filter?.name ?: "",
                            modifier = Modifier.padding(horizontal = 16.dp),
                            style = MaterialTheme.typography.titleSmall
                        )
                        // Each tap is sent to the view model as SelectFilterItem. The row redraws
                        // from filterState once the view model has updated it.
                        LineButtonSelector(filter = filter, selectedItem = selected) {
                            vm.dispatch(CommentFilterIntent.SelectFilterItem(it))
                        }
                    }
                }
                // The button gives its click modifier an 800 ms interval, the context and the
                // three State holders collected above.
                Text(
                    text = "开始讲评",
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .background(themeColor, RoundedCornerShape(4.dp))
                        .clickIntervalNoRipple(
                            time = 800L,
                            ctx = context,
                            filterState = filterState,
                            internalState = internalState,
                            infoState = infoState
                        )
                        .padding(vertical = 12.dp),
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
            }
            // Visibility follows the loadingState inside filterState.
            LoadingDialog(filterState.value.loadingState)
        }
    }
}
