/*
 * Shows a refreshable list of task cards, each giving grade, name, student count, date and
 * progress, with a status-dependent action button. The view model is asked to load data with
 * QualityTaskUiIntent.Request, both on each resume and on swipe-to-refresh. The loading flag comes
 * from the view model's collected state, while the rows come from its taskList. Each card passes
 * its id, name and, for the statistics branch, year to one of two QualityStuActivity entry points,
 * picked by the task's status.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF4
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.drive.quality.QualityTaskEntity
import com.selrito.jzjx.commonlib.drive.quality.QualityTaskUiIntent
import com.selrito.jzjx.commonlib.vm.quality.QualityTaskVM

/**
 * Hosts the Compose screen and is launched through its companion start method.
 */
class QualityTaskActivity : ComposeActivity() {

    /**
     * Builds the whole UI in setContent; the view model obtained here is scoped to this activity,
     * so it outlives recompositions and configuration-driven re-runs of the content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val context = LocalContext.current
            val vm: QualityTaskVM = viewModel()
            // Only loadingState is read from this state below; the list itself is taken from
            // vm.taskList, not from the collected state.
            val state by vm.internalState.collectAsState()
            // Sends a Request on every ON_RESUME, including the first one after creation. Data is
            // therefore fetched on first display and fetched again when the user returns from a
            // QualityStuActivity screen.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                vm.dispatch(QualityTaskUiIntent.Request)
            }
            JZJXScaffold {
                Column(modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()) {
                    TitleBar(
                        title = "素质考评",
                        onBack = ::finish
                    )
                    // Weight 1f lets the refresh area take all height left under the title bar,
                    // and the Column's navigationBarsPadding keeps the list above the system
                    // navigation bar.
                    SwipeRefreshV2(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(weight = 1f),
                        loading = state.loadingState,
                        onRefresh = { vm.dispatch(QualityTaskUiIntent.Request) }) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            items(vm.taskList) {
                                // Navigation is left to the caller through the two lambdas, so the
                                // card itself holds no Context and only reports which branch was
                                // tapped.
                                QualityItem(entity = it, onClickDef = { id, name ->
                                    QualityStuActivity.start(context, id, name)
                                }, onClickStat = { id, name, year ->
                                    QualityStuActivity.startStat(context, id, name, year)
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Renders one task as a white rounded card in three rows: grade badge and name, then count and
     * date split by a thin divider, then progress with an action button. Taps on the button go to
     * onClickDef or onClickStat depending on entity.status.
     */
    @Composable
    fun QualityItem(
        entity: QualityTaskEntity,
        onClickDef: (Int, String) -> Unit,
        onClickStat: (Int, String, Int) -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, shape = RoundedCornerShape(8.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = entity.grade,
                    modifier = Modifier
                        .background(
                            MaterialTheme.colorScheme.primaryContainer,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(4.dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
                // The name is capped at one line with an ellipsis, so long names never push the
                // card taller.
                Text(
                    text = entity.name,
                    color = fontTitleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // IntrinsicSize.Min gives the row the height of its tallest text. Without it, the
            // divider's fillMaxHeight would have no bounded height to fill inside the lazy list's
            // unbounded vertical constraints.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = entity.stuCount, color = fontContentColor, fontSize = 12.sp)
                Spacer(
                    Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .background(colorLine)
                )
                Text(text = entity.date, color = fontContentColor, fontSize = 12.sp)
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = entity.progress, color = fontContentColor, fontSize = 12.sp)
                // progressRate is fed straight to the indicator, which draws it as a fraction of
                // the 104dp track, so a value of 0.5 fills half of it.
                LinearProgressIndicator(
                    progress = { entity.progressRate },
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .size(width = 104.dp, height = 6.dp),
                    color = MaterialTheme.colorScheme.primary,
                    trackColor = whiteF4,
                    drawStopIndicator = {}
                )
                // The same fraction is turned into the percent label: 0.45 times 100 gives 45.0,
                // which then goes through scaleNumber before "%" is appended.
                Text(text = entity.progressRate.times(other = 100f).scaleNumber().plus(other = "%"), color = fontContentColor, fontSize = 12.sp)
                // The weighted spacer pushes the status button to the right edge of the card
                // whatever width the progress texts take.
                Spacer(Modifier.weight(weight = 1f))
                // The status is read once here and drives both the label and the background below,
                // so the text and colour always match.
                val status = entity.status
                Text(
                    text = when (status) {
                        // Statuses 1 and 2 share one label and one colour. Every value other than
                        // 1, 2 or 3 falls through to the third label.
                        1,2 -> "开始考评"
                        3 -> "统计分析"
                        else -> "未开启"
                    },
                    modifier = Modifier
                        .background(
                            when (status) {
                                // accent2 marks the 1/2 branch, accent1 marks status 3, and
                                // whiteF4 the rest; the text stays white in every case.
                                1,2 -> {
                                    accent2
                                }

                                3 -> {
                                    accent1
                                }

                                else -> {
                                    whiteF4
                                }
                            },
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                        .clickNoRipple {
                            // The branching here mirrors the label's cases. For 1 and 2 it opens
                            // the default flow with id and name, and for 3 it opens the statistics
                            // flow with the year added.
                            when(entity.status){
                                1,2 ->{
                                    onClickDef(entity.id,entity.name)
                                }
                                3 -> {
                                    onClickStat(entity.id,entity.name,entity.year)
                                }
                                else ->{
                                    
                                }
                            }
                        },
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
        }
    }

    companion object {
        /**
         * Launches this screen; a null context skips the startActivity call through the safe call,
         * so nothing is started.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, QualityTaskActivity::class.java))
        }
    }
}
