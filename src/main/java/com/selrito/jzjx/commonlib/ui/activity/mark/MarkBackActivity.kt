/*
 * Lists the papers returned for one question and opens marking for the one tapped. start packs the
 * ids and display texts into extras. onCreate reads them, primes MarkBackVM, then composes two
 * parts: a header fed by infoState and a paged, swipe-to-refresh list fed by backPaging.
 * internalState holds the ids that the reload effects and the row click both read. A tap hands
 * that paper's sheetDetailID, its index and the rowNums of the loaded rows to MarkDef.startBack.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.vm.mark.MarkBackVM

/**
 * 返还批改：列出某题被返还的试卷，点一份进入阅卷（MarkDef.startBack）。
 */
class MarkBackActivity : ComposeActivity() {

    companion object {
        /**
         * A null context launches nothing. The extra keys differ from the parameter names: paperId
         * goes under "examID", quTitle under "quNumber" and type under "role". onCreate reads the
         * same keys, so both sides must change together.
         */
        fun start(context: Context?, paperId: Int, examName: String, quTitle: String, subjectName: String, score: Double, type: Int, isShowPersonalProgress: Boolean) {
            val intent = Intent(context ?: return, MarkBackActivity::class.java)
            intent.putExtra("examID", paperId)
            intent.putExtra("examName", examName)
            intent.putExtra("quNumber", quTitle)
            intent.putExtra("subjectName", subjectName)
            intent.putExtra("score", score)
            intent.putExtra("role", type)
            intent.putExtra("isShowProgress", isShowPersonalProgress)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to -1 when the extra is missing. The refresh guards below then never load the
        // list.
        val examID = intent.getIntExtra("examID", -1)
        // A missing question number becomes an empty string rather than null.
        val quNumber = intent.getStringExtra("quNumber") ?: ""
        val role = intent.getIntExtra("role", -1)
        // Defaults to true when the caller did not pass the flag.
        val isShowProgress = intent.getBooleanExtra("isShowProgress", true)
        // Set before the list is first collected: the paging source reads the ids when it is made,
        // and a refresh asked before the first page arrives is dropped.
        val vm: MarkBackVM by viewModels()
        vm.init(examID, quNumber, role, isShowProgress)
        setContent {
            InitSystemBar()
            val context = LocalContext.current
            // The effects and the row click read ids from this state, not from the local vals
            // above, so they follow whatever the VM holds.
            val internal by vm.internalState.collectAsState()
            val info by vm.infoState.collectAsState()
            val pagingItems = vm.backPaging.collectAsLazyPagingItems()
            LaunchedEffect(Unit) {
                // Keyed on Unit, so the header info is requested once per composition. A missing
                // score extra is sent as 0.0.
                vm.refreshInfo(
                    intent.getStringExtra("examName") ?: "",
                    intent.getStringExtra("subjectName") ?: "",
                    quNumber,
                    intent.getDoubleExtra("score", 0.0)
                )
            }
            // The list reloads when the ids change and on every resume (after marking returned papers).
            LaunchedEffect(internal.examPaperID, internal.questionNum, internal.role) {
                // The -1 guard skips loading when no exam id arrived.
                if (internal.examPaperID != -1) pagingItems.refresh()
            }
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                // ON_RESUME also fires on the first resume, so on first display this and the keyed
                // effect above can each request a refresh.
                if (internal.examPaperID != -1) pagingItems.refresh()
            }
            JZJXScaffold {
                Column(Modifier.fillMaxSize().navigationBarsPadding()) {
                    TitleBar(title = "返还批改", onBack = { finish() })
                    // The header texts come from infoState, not directly from the extras, so they
                    // show whatever refreshInfo stored.
                    Text(
                        text = "${info.examName} ${info.subjectName}  第${info.questionNum}题（${info.totalScore.scaleNumber()}分）",
                        color = fontContentColor,
                        fontSize = 14.sp,
                        modifier = Modifier.fillMaxWidth().background(Color.White).padding(16.dp, 12.dp)
                    )
                    // The weight gives the refreshable list all the height left below the header.
                    SwipeRefreshV2(Modifier.fillMaxWidth().weight(1.0f), pagingItems = pagingItems) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(vertical = 8.dp)
                        ) {
                            // itemCount counts every position. Indexing pagingItems returns null
                            // for a row that is not loaded yet, and such a row draws nothing,
                            // divider included.
                            items(pagingItems.itemCount) { index ->
                                pagingItems[index]?.let { v ->
                                    Row(
                                        Modifier
                                            .fillMaxWidth()
                                            .background(Color.White)
                                            .clickNoRipple {
                                                // Built at tap time from the items loaded so far.
                                                // With rows numbered 1, 2 and 3 loaded, this is [1,
                                                // 2, 3], and pages that load later are not in it.
                                                val rowNums = pagingItems.itemSnapshotList.items.map { it.rowNum }
                                                // Passes this row's position in the list and its own
                                                // totalCount along with the ids from internal state.
                                                MarkDef.startBack(
                                                    context, internal.examPaperID, internal.questionNum, internal.role,
                                                    v.sheetDetailID, index, v.totalCount, rowNums, internal.isShowProgress
                                                )
                                            }
                                            .padding(16.dp, 12.dp)
                                    ) {
                                        Column(Modifier.weight(1f)) {
                                            Text(text = "第${v.rowNum}份", color = fontTitleColor, fontSize = 15.sp)
                                            Text(text = "批阅时间 ${v.checkTime}", color = fontContentColor, fontSize = 12.sp)
                                            // The re-mark time line appears only when resetTime is
                                            // non-null.
                                            v.resetTime?.let {
                                                Text(text = "重批时间 $it", color = fontContentColor, fontSize = 12.sp)
                                            }
                                        }
                                        Column {
                                            // The student's score is drawn in the theme primary
                                            // colour.
                                            Text(text = "${v.stuScore.scaleNumber()}分", color = MaterialTheme.colorScheme.primary, fontSize = 15.sp)
                                            // Shown only for rows that have a re-mark score.
                                            v.resetScore?.let {
                                                Text(text = "重批 ${it.scaleNumber()}分", color = fontContentColor, fontSize = 12.sp)
                                            }
                                        }
                                    }
                                    // Drawn after each loaded row, so every visible row ends with
                                    // a light divider.
                                    HorizontalDivider(thickness = 1.dp, color = Color(0xFFF0F0F0))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
