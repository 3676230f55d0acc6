/*
 * Shows a filter screen for a report. It reads exam details from the launching Intent and hands
 * them to ReportCommentFilterVM as an InitStat or InitTemp intent, then renders the resulting
 * state. The two companion starters pack the same extras keys that InitCompose later reads back,
 * and isStat picks which path runs. The header shows the exam name, a status badge, grade and time
 * from the VM's filterState, while the filter grid reads vm.filterList directly and writes
 * selections back through vm.clickFilter. The confirm button pulls the selected items out of
 * filterList and forwards them, with the header data, to ReportTempActivity.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.state.LifecycleEffect
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.dialog.FilterLayout
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.radius0_5x
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.space3x
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.whiteF7
import com.selrito.jzjx.commonlib.drive.report.PaperCommentFilterIntent
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.report.ReportCommentFilterVM

/**
 * Is meant to be opened through the two companion starters; any extra missing from the Intent
 * falls back to the defaults read in InitCompose.
 */
class ReportCommentFilterActivity : RemasterActivity() {

    companion object {

        /**
         * Starts the screen in stat mode; every extra key written here must match the keys read in
         * InitCompose, or the value falls back to its default there.
         */
        fun startStat(
            context: Context?,
            statID: Int,
            examID: Int,
            examName: String,
            grade: String,
            time: String
        ) {
            val intent = Intent(context, ReportCommentFilterActivity::class.java)
            intent.putExtra("isStat", true)
            intent.putExtra("statID", statID)
            intent.putExtra("examID", examID)
            intent.putExtra("examName", examName)
            intent.putExtra("grade", grade)
            intent.putExtra("time", time)
            context?.startActivity(intent)
        }


        /**
         * Temp mode leaves statID out, so InitCompose reads it as its default -1 and dispatches
         * InitTemp, which takes no statID. Example: startTemp(ctx, 12, ...) gives isStat=false,
         * examID=12, statID=-1.
         */
        fun startTemp(
            context: Context?,
            examID: Int,
            examName: String,
            grade: String,
            time: String
        ) {
            val intent = Intent(context, ReportCommentFilterActivity::class.java)
            intent.putExtra("isStat", false)
            intent.putExtra("examID", examID)
            intent.putExtra("examName", examName)
            intent.putExtra("grade", grade)
            intent.putExtra("time", time)
            context?.startActivity(intent)
        }
    }

    @Composable
    override fun InitCompose() {
        InitSystemBar()

        val context = LocalContext.current
        // Scopes the ViewModel to the activity by casting LocalContext, so the same instance
        // survives recomposition; the cast needs the composable's context to be a
        // ComponentActivity.
        val vm = viewModel<ReportCommentFilterVM>(
            viewModelStoreOwner = LocalContext.current as ComponentActivity
        )
        // Each emission of filterState recomposes the header and badge, and gives the confirm
        // button's click handler current values.
        val uiState by vm.filterState.collectAsState()

        val scrollState = rememberScrollState()

        // Reads the launch extras and dispatches a single init intent. Missing strings become
        // empty, missing IDs become -1, and a missing isStat counts as stat mode because its
        // default is true.
        LifecycleEffect({
            val isStat = intent.getBooleanExtra("isStat", true)
            val statID = intent.getIntExtra("statID", -1)
            val examID = intent.getIntExtra("examID", -1)
            val examName = intent.getStringExtra("examName") ?: ""
            val grade = intent.getStringExtra("grade") ?: ""
            val time = intent.getStringExtra("time") ?: ""

            // Only the stat path sends statID; the temp path sends the same fields without it.
            if (isStat) {
                vm.dispatch(
                    intent = PaperCommentFilterIntent.InitStat(
                        statID = statID,
                        examID = examID,
                        examName = examName,
                        grade = grade,
                        time = time
                    )
                )
            } else {
                vm.dispatch(
                    intent = PaperCommentFilterIntent.InitTemp(
                        examID = examID,
                        examName = examName,
                        grade = grade,
                        time = time
                    )
                )
            }
        })

        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.White
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
            ) {
                // Back in the title bar only finishes this activity and returns no result.
                TitleBar(title = "筛选", onBack = {
                    finish()
                })
                // One line only; a long exam name is cut with an ellipsis, not wrapped.
                Text(
                    modifier = Modifier.padding(space2x, space1_5x),
                    text = uiState.examName,
                    color = fontTitleColor,
                    fontSize = 16.spt,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = space2x, end = space2x, bottom = space2x),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(space1_5x)
                ) {
                    // The badge colour and label both follow isStat: the theme colour in stat mode
                    // and a fixed colour in temp mode.
                    Text(
                        modifier = Modifier
                            .background(
                                color = if (uiState.isStat) themeColor else Color(0xFFF6892F),
                                shape = RoundedCornerShape(radius0_5x)
                            )
                            .padding(horizontal = space0_5x, vertical = 2.dp),
                        text = if (uiState.isStat) "已统计" else "进行中",
                        color = Color.White,
                        fontSize = 10.sp
                    )

                    Text(
                        text = uiState.grade,
                        color = fontContentColor,
                        fontSize = 12.spt
                    )
                    Text(
                        text = uiState.time,
                        color = fontContentColor,
                        fontSize = 12.spt
                    )
                }

                // A full-width grey band that separates the fixed header from the scrolling filter
                // area.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(space1_5x)
                        .background(whiteF7)
                )

                // Only the filter grid and the confirm button scroll; the title bar and header
                // above them stay in place.
                Column(
                    modifier = Modifier.verticalScroll(scrollState)
                ) {
                    // Lays the groups out three per row. The two indices that FilterLayout reports
                    // are passed to vm.clickFilter unchanged, and the grid reads vm.filterList
                    // rather than uiState.
                    FilterLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = space2x, vertical = space1_5x),
                        filterList = vm.filterList,
                        spanCount = 3,
                        clickFilter = { i, j ->
                            vm.clickFilter(i, j)
                        }
                    )

                    // The 70.pt top padding places the confirm button well below the grid, inside
                    // the same scrolling column.
                    Text(
                        modifier = Modifier
                            .padding(
                                start = space3x,
                                top = 70.pt,
                                end = space3x,
                                bottom = space2x
                            )
                            .fillMaxWidth()
                            .background(
                                color = themeColor,
                                shape = CircleShape
                            )
                            .padding(vertical = space1x)
                            .clickIntervalNoRipple(time = 800L) {
                                // The filter group whose id is 1 supplies classID as the id of its
                                // first selected item. The result is null if that group is absent
                                // or nothing in it is selected.
                                val classID = vm.filterList.find {
                                    it.id == 1
                                }?.filterItemList?.find {
                                    it.isSelected
                                }?.id
                                // Both selections are checked before anything is launched; when
                                // either is missing, a toast is shown and no screen opens.
                                if (classID != null) {
                                    // Group id 5 supplies the subject as the selected item's name,
                                    // not its id; it is only looked up once classID is known.
                                    val subject = vm.filterList.find {
                                        it.id == 5
                                    }?.filterItemList?.find {
                                        it.isSelected
                                    }?.name
                                    if(subject == null) {
                                        ToastCompose.showShort("请选择班级")
                                    } else {
                                        // Stat mode forwards statID, logging it first; temp mode
                                        // omits it to match ReportTempActivity.startTemp. Example:
                                        // a screen opened with startTemp has statID -1 in its
                                        // Intent, but that value is never sent on.
                                        if(uiState.isStat) {
                                            LogUtil.i("StatID", uiState.statID.toString())
                                            ReportTempActivity.startStat(
                                                context = context,
                                                statId = uiState.statID,
                                                examID = uiState.examID,
                                                examName = uiState.examName,
                                                time = uiState.time,
                                                grade = uiState.grade,
                                                subject = subject,
                                                classID = classID
                                            )
                                        } else {
                                            ReportTempActivity.startTemp(
                                                context = context,
                                                examID = uiState.examID,
                                                examName = uiState.examName,
                                                time = uiState.time,
                                                grade = uiState.grade,
                                                subject = subject,
                                                classID = classID
                                            )
                                        }
                                    }
                                } else {
                                    ToastCompose.showShort("请选择科目")
                                }

                            },
                        text = "确定",
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        fontSize = 16.spt
                    )
                }
            }

            // Placed after the Column inside the Surface so it is drawn over the content; whether
            // it shows depends on uiState.loadingState.
            LoadingDialog(uiState.loadingState)
        }
    }
}
