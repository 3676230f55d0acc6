/*
 * Shows a pull-to-refresh, paged list of blank-question records for one exam and question number,
 * and lets each record be reassigned through MarkOptionalActivity. The start helper puts the exam
 * ID and question number into the intent extras. onCreate reads them back and, on every resume,
 * dispatches InitData to MarkOptionalBlankVM when both are valid, then refreshes the paging data.
 * A second refresh runs whenever the view model's own examID and quNumber become valid or change.
 * QuItem draws one card per loaded record.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalBlankItemV2
import com.selrito.jzjx.commonlib.drive.mark.MarkOptionalBlankUiBehavior
import com.selrito.jzjx.commonlib.vm.mark.MarkOptionalBlankVM
import kotlinx.coroutines.Dispatchers
import androidx.compose.runtime.LaunchedEffect

class MarkOptionalBlankActivity: ComposeActivity() {

    companion object {
        /**
         * A null context is tolerated; no intent is built and nothing is started.
         */
        fun start(context: Context?, examID:Int, quNumber:String){
            // The elvis return leaves the function before any Intent is built, so both extras are
            // only written for a non-null context.
            val intent = Intent(context ?: return, MarkOptionalBlankActivity::class.java)
            intent.putExtra("examID", examID)
            intent.putExtra("quNumber", quNumber)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // viewModel() scopes the view model to this activity, so the same instance and its
            // paging flow survive recomposition and configuration changes.
            val vm = viewModel<MarkOptionalBlankVM>()
            val state by vm.uiState.collectAsState()
            // The Dispatchers.IO context is used for collecting the paging flow, not for rendering
            // items.
            val pagingItems = vm.paging.collectAsLazyPagingItems(Dispatchers.IO)

            // A missing extra yields -1, which the resume check below treats as "no exam" and
            // skips InitData.
            val examID = intent.getIntExtra("examID", -1)
            val quNumber = intent.getStringExtra("quNumber")
            // The block runs on each ON_RESUME, including returning from MarkOptionalActivity, so
            // a reassignment made there is reloaded here.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                if (examID != -1 && !quNumber.isNullOrBlank()) {
                    vm.dispatch(MarkOptionalBlankUiBehavior.InitData(examID, quNumber))
                }
                // The refresh runs even when the extras are invalid, reloading with whatever
                // parameters the view model already holds.
                pagingItems.refresh()
            }
            // No effect is composed until the view model state holds a positive examID and a
            // non-blank quNumber. For example, when state moves from an examID of 0 to 12 after
            // InitData, the effect launches once and refreshes. It launches again only if either
            // key later changes.
            if (state.examID > 0 && state.quNumber.isNotBlank()) {
                LaunchedEffect(state.examID, state.quNumber) {
                    pagingItems.refresh()
                }
            }

            JZJXScaffold {
                Column(
                    Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    TitleBar(title = "空白题列表", onBack = { finish() })
                    SwipeRefreshV2(
                        Modifier
                            .fillMaxWidth()
                            .weight(1.0f),
                        pagingItems = pagingItems
                    ) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
                        ) {
                            // Items are addressed by index. Reading pagingItems[it] also tells the
                            // pager which position is in view, so later pages load while
                            // scrolling.
                            items(
                                pagingItems.itemCount,
                            ) {
                                // A null entry is a not-yet-loaded placeholder and renders
                                // nothing, not even the spacer.
                                pagingItems[it]?.let { v ->
                                    HorizontalDivider(thickness = 12.dp, color = Color.Transparent)
                                    // totalSize is the item count of the current paging snapshot,
                                    // so it can grow as further pages arrive.
                                    QuItem(it, v, pagingItems.itemCount)
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each card has a fixed height of 109dp. The time row and action row keep their natural
     * height, and the middle box absorbs the rest.
     */
    @Composable
    private fun QuItem(index: Int, v: MarkOptionalBlankItemV2, totalSize: Int) {
        val context = LocalContext.current
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(109.dp),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {

            Column(Modifier.fillMaxSize().padding(16.dp)){
                Text(
                    text = buildAnnotatedString {
                        append("处理时间 ")
                        withStyle(SpanStyle(color = fontTitleColor)) {
                            // The update time is appended as given, with no formatting, in the
                            // title color after the content-colored label.
                            append(v.updateTime)
                        }
                    },
                    color = fontContentColor,
                    fontSize = 16.sp,
                )
                // The weight makes this box fill the space between the two rows, so the 1dp dashed
                // line sits centered between them.
                Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    // Dashed separator line
                    Canvas(modifier = Modifier.fillMaxWidth().height(1.dp)) {
                        // The dash pattern is 10px on and 10px off with no phase offset, drawn
                        // along the top edge of the 1dp canvas across its full width.
                        drawLine(
                            color = Color.LightGray,
                            start = Offset(0f, 0f),
                            end = Offset(size.width, 0f),
                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f),
                        )
                    }
                }
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    Text(text = "可重新指定空白题", modifier = Modifier.align(Alignment.CenterStart), fontSize = 12.sp)
                    // Size comes before border and the click handler, so both the outline and the
                    // touch target are the 74x25dp pill. align places it at the right edge,
                    // opposite the label.
                    val modifier = Modifier.size(74.dp, 25.dp).border(1.dp, MaterialTheme.colorScheme.primary, shape = CircleShape)
                        .align(Alignment.CenterEnd).clickNoRipple {
                            // The card's own record ID and the current loaded count go along with
                            // the paper ID and question number.
                            MarkOptionalActivity.startBlank(context, v.examPaperId, v.questionNum, v.id, totalSize)
                        }
                    Box(modifier = modifier, contentAlignment = Alignment.Center) {
                        Text(text = "修改", fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
                    }
                }

            }
        }
    }
}
