/*
 * Shows a pull-to-refresh list of exam cards backed by TempRankListVM, and opens
 * TempRankFrontListActivity for the card whose button is tapped. onCreate gets the view model
 * scoped to this activity. It calls init on the ON_CREATE lifecycle event and again on each pull,
 * and reads loadingState from the collected internalState to drive the refresh indicator. Rows
 * come from vm.examList. Each row is drawn by ExamItem, which only renders data and reports taps
 * back through its callback.
 */
package com.jalrenex.report.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.ui.clickInterval
import com.jalrenex.report.entity.TempRankExamEntity
import com.jalrenex.report.vm.TempRankListVM

class TempRankListActivity: ComposeActivity() {
    companion object {
        /**
         * The context is nullable; with null the safe call skips startActivity, so nothing is
         * launched and no error is raised.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, TempRankListActivity::class.java))
        }
    }

    /**
     * Draws one card: a title row with an optional badge, then a row of tag chips next to a
     * details button. The card keeps no state of its own and passes its whole entity to onClick.
     */
    @Composable
    fun ExamItem(entity: TempRankExamEntity, onClick: (TempRankExamEntity) -> Unit) {
        Column(
            Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 4.dp,
                    shape = RoundedCornerShape(8.dp),
                )
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // 标题
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge appears only when ExamModeDef.isNew accepts the entity's mode;
                // otherwise the title starts the row.
                if (ExamModeDef.isNew(entity.mode)) {
                    Text(
                        "新高考",
                        Modifier
                            .background(Color(0xFFFF930F), RoundedCornerShape(4.dp))
                            .padding(4.dp),
                        Color.White,
                        fontSize = 12.sp
                    )
                }
                // The title is cut to one line with an ellipsis, so a long name cannot make the
                // card taller.
                Text(
                    entity.name,
                    color = fontTitleColor,
                    fontSize = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

            // 内容
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 标签
                Row(
                    Modifier
                        .weight(1F),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Chips are built from grade, time and type in that order, and blank or
                    // whitespace-only values are dropped. For example, a blank time gives two
                    // chips. If all three are blank, the weighted row stays empty but still takes
                    // the spare width, so the button remains at the right edge.
                    listOf(entity.grade, entity.time, entity.type)
                        .filter { it.isNotBlank() }
                        .forEach {
                            // heightIn keeps each chip at least 24dp tall even for short text,
                            // while padding is added only at the sides.
                            Box(
                                Modifier
                                    .background(whiteF9, RoundedCornerShape(4.dp))
                                    .heightIn(min = 24.dp)
                                    .padding(horizontal = 4.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    it,
                                    fontSize = 12.sp,
                                    color = fontDescColor
                                )
                            }
                        }
                }

                Text(
                    "查看详情",
                    Modifier
                        .background(
                            MaterialTheme.colorScheme.primary,
                            RoundedCornerShape(4.dp)
                        )
                        .padding(4.dp)
                        .clickInterval {
                            // The tap goes through clickInterval, and the callback receives the
                            // same entity this card was drawn from.
                            onClick(entity)
                        },
                    Color.White,
                    fontSize = 12.sp
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val context = LocalContext.current
            // Passing this activity as the owner ties the view model to the activity, so
            // recomposition and configuration changes reuse one instance.
            val vm = viewModel<TempRankListVM>(this)
            val state = vm.internalState.collectAsState()
            // init is started from a lifecycle effect rather than from the composable body, so
            // recomposing the screen does not run the load again.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                vm.init()
            }
            InitSystemBar()
            JZJXScaffold {
                Column(Modifier.fillMaxSize()) {
                    // The back action only finishes the activity; no result is returned.
                    TitleBar(title = "临时榜", onBack = {
                        finish()
                    })

                    // weight(1F) gives the list all the height left under the title bar. The
                    // spinner follows loadingState from the collected state, and a pull calls the
                    // same init as the first load.
                    SwipeRefreshV2(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1F),
                        loading = state.value.loadingState,
                        onRefresh = {
                            vm.init()
                        }
                    ) {
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .navigationBarsPadding(),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                        ) {
                            // Rows are read from vm.examList rather than from the collected state.
                            // Tapping a card's button opens TempRankFrontListActivity with the
                            // composition's context and that card's entity.
                            items(vm.examList) {
                                ExamItem(it) { item ->
                                    TempRankFrontListActivity.start(context, item)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
