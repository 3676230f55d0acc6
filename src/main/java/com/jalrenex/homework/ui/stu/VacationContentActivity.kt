/*
 * Lists the sheets of one holiday homework for the student. The extras are read once and passed to
 * the VM with Init. From then on the title, date range and ids come back from the VM's
 * internalState, and the list comes from vm.contentList. Pulling down asks for a refresh, and
 * tapping a sheet opens its comment detail with the ids kept in that state.
 */
package com.jalrenex.homework.ui.stu

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.homework.driver.vacation.VacationContentIntent
import com.jalrenex.homework.vm.vacation.VacationContentVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.extension.scaleNumber

/**
 * Student side of a holiday homework (extras "homeworkID", "groupID", "name", "startTime",
 * "endTime" from HomeworkModuleRouter.startVacationContentStu): its sheets with the student's
 * score rate; a sheet opens its comment detail.
 */
class VacationContentActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // Missing numbers become -1 and missing strings become empty, also when there are no
        // extras at all.
        val homeworkID = extras?.getInt("homeworkID", -1) ?: -1
        val groupID = extras?.getInt("groupID", -1) ?: -1
        val name = extras?.getString("name").orEmpty()
        val startTime = extras?.getString("startTime").orEmpty()
        val endTime = extras?.getString("endTime").orEmpty()
        setContent {
            val vm = viewModel<VacationContentVM>()
            // This one state drives the title, the dates, the loading status and the ids used when
            // a sheet is opened.
            val internalState by vm.internalState.collectAsState()
            // Captured here because the click lambda below runs outside composition and can't read
            // LocalContext there.
            val context = LocalContext.current
            // Sent once when the content enters composition; recompositions don't repeat it and
            // nothing is cleaned up on dispose.
            DisposableEffect(Unit) {
                vm.dispatch(VacationContentIntent.Init(homeworkID, groupID, name, startTime, endTime))
                onDispose { }
            }
            Column(Modifier.fillMaxSize().background(whiteF5)) {
                // The title and the date range below come from the VM, not straight from the
                // extras, so they show what Init stored.
                TitleBar(title = internalState.name, onBack = { finish() })
                // Shown as "start ~ end"; with both strings empty it reads just " ~ ".
                Text(
                    text = "${internalState.startTime} ~ ${internalState.endTime}",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
                // The refresh wrapper shows internalState.loading and sends RefreshContent when
                // pulled.
                SwipeRefreshV2(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    loading = internalState.loading,
                    onRefresh = { vm.dispatch(VacationContentIntent.RefreshContent) }
                ) {
                    // A failed or empty load replaces the list with the empty view, which stays
                    // inside the refresh wrapper.
                    if (internalState.loading.isErrorOrEmpty()) {
                        EmptyView(loadingState = internalState.loading)
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Items come from the VM's contentList, read directly rather than
                            // collected from a flow.
                            items(vm.contentList) { item ->
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(Color.White, RoundedCornerShape(8.dp))
                                        .clickIntervalNoRipple {
                                            // A sheet without hwId is opened with -1, and
                                            // hasStudentRecord counts as true only when it equals
                                            // 1.
                                            StuHomeworkCmtDetailActivity.start(
                                                context,
                                                internalState.homeworkID,
                                                item.hwId ?: -1,
                                                internalState.groupID,
                                                item.hasStudentRecord == 1
                                            )
                                        }
                                        .padding(16.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The sheet name takes the remaining width; a null name shows
                                    // as empty.
                                    Text(
                                        text = item.sheetName.orEmpty(),
                                        modifier = Modifier.weight(1f),
                                        style = MaterialTheme.typography.titleMedium
                                    )
                                    // scoreRate is a fraction: 0.85 shows as 85%; none yet shows "-".
                                    Text(
                                        text = item.scoreRate?.let { "${(it * 100).scaleNumber()}%" } ?: "-",
                                        color = MaterialTheme.colorScheme.primary,
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
