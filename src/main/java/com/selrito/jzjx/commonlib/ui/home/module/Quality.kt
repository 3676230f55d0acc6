/*
 * Renders a home-screen section of quality evaluation tasks, read from the qualityState flow of a
 * HomeVM scoped to the ViewModelStoreOwner the caller passes in. Each entry in qualityList becomes
 * a white, shadowed card. The card shows grade, name, student count, date, a progress bar with its
 * percentage, and a status button. The whole section is left out while the list is empty. Tapping
 * the title link or a card's button starts one of two activities, and the entry's status code
 * picks which one and what it receives.
 */
package com.selrito.jzjx.commonlib.ui.home.module

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF4
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.ui.activity.quality.QualityStuActivity
import com.selrito.jzjx.commonlib.ui.activity.quality.QualityTaskActivity
import com.selrito.jzjx.commonlib.ui.home.PluginTitle
import com.selrito.jzjx.commonlib.vm.home.HomeVM

/**
 * Stateless apart from the collected view-model state; the caller decides the view-model scope by
 * choosing the owner, so screens passing the same owner share one HomeVM instance.
 */
@Composable
fun Quality(owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    // The owner's default creation extras are forwarded only when it provides a default factory;
    // otherwise CreationExtras.Empty is used, so creation goes through whatever factory viewModel
    // resolves for that owner.
    val qualityState = viewModel<HomeVM>(
        viewModelStoreOwner = owner,
        extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    ).qualityState.collectAsState()
    // collectAsState triggers recomposition on each new state emission. An empty list hides the
    // title and the bottom spacer as well, not just the cards.
    if (qualityState.value.qualityList.isNotEmpty()) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            Arrangement.spacedBy(12.dp)
        ) {
            // The title's link opens the full task list rather than any single entry.
            PluginTitle(title = "素质考评", desc = "更多", onClick = {
                QualityTaskActivity.start(context)
            })
            Column(Modifier, Arrangement.spacedBy(12.dp)) {
                // Items are emitted without keys, so composition identity follows list position.
                qualityState.value.qualityList.forEach {
                    Column(Modifier
                        .fillMaxWidth()
                        .shadow(2.dp, RoundedCornerShape(8.dp))
                        .background(Color.White, RoundedCornerShape(8.dp))
                        .padding(8.dp, 12.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(it.grade,
                                Modifier
                                    .background(
                                        MaterialTheme.colorScheme.primaryContainer,
                                        RoundedCornerShape(4.dp)
                                    )
                                    .padding(4.dp),
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.Medium,
                                fontSize = 12.sp,)
                            Text(it.name, color = fontTitleColor, fontSize = 16.sp, fontWeight = FontWeight.Medium,
                                overflow = TextOverflow.Ellipsis, maxLines = 1)
                        }
                        // IntrinsicSize.Min bounds the row to its tallest text, which lets the 1dp
                        // divider below fill exactly that height instead of expanding without
                        // limit.
                        Row(Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(it.stuCount, color = fontContentColor, fontSize = 12.sp)
                            Spacer(Modifier
                                .width(1.dp)
                                .fillMaxHeight()
                                .background(colorLine))
                            Text(it.date, color = fontContentColor, fontSize = 12.sp)
                        }
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(it.progress, color = fontContentColor, fontSize = 12.sp)
                            // Progress is passed as a lambda so it is read at draw time. The track
                            // uses whiteF4. The empty trailing lambda is taken as the
                            // stop-indicator drawer, so no end marker is painted.
                            LinearProgressIndicator(
                                { it.progressRate },
                                Modifier
                                    .weight(1f)
                                    .height(6.dp),
                                MaterialTheme.colorScheme.primary,
                                whiteF4) {}
                            // progressRate is treated as a 0–1 fraction: for example 0.375 becomes
                            // 37.5 before scaleNumber formats it and the percent sign is appended.
                            Text("${(it.progressRate * 100).scaleNumber()}%", color = fontContentColor, fontSize = 12.sp)
                            // The same status switch is repeated for label, background colour and
                            // click action. Statuses 1 and 2 share one branch, 3 has its own, and
                            // any other value falls to the neutral label and colour. Change all
                            // three together.
                            Text( when(it.status) {
                                1, 2 -> "开始考评"
                                3 -> "统计分析"
                                else -> "未开启"
                            },
                                Modifier
                                    .background(
                                        when (it.status) {
                                            1, 2 -> accent2
                                            3 -> accent1
                                            else -> whiteF4
                                        }, RoundedCornerShape(4.dp))
                                    .padding(12.dp, 4.dp)
                                    .clickNoRipple {
                                        // Statuses other than 1, 2 or 3 still take the click but
                                        // do nothing.
                                        when (it.status) {
                                            1, 2 -> {
                                                // The evaluation screen receives only the task id
                                                // and name.
                                                QualityStuActivity.start(context, it.id, it.name)
                                            }
                                            3 -> {
                                                // The statistics entry point also needs the entry's
                                                // year, which the evaluation path does not pass.
                                                QualityStuActivity.startStat(context, it.id, it.name, it.year)
                                            }
                                            else -> {

                                            }
                                        }
                                    },
                                color = Color.White, fontSize = 12.sp)
                        }
                    }
                }
            }
            // Adds 20dp below the last card, on top of the 12dp gap the outer column's spacing
            // already inserts.
            Spacer(Modifier.height(20.dp))
        }
    }
}
