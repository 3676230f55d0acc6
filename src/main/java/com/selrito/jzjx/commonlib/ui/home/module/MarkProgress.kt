/*
 * Shows the home screen's marking-progress card. It reads progress state from a HomeVM scoped to
 * the given owner and, only when that state's progressList has entries, draws a titled card
 * listing each exam with its descriptive chips and a grid of subject tiles. The "更多" title action
 * and each subject tile both go through MarkingModuleRouter.startMarkingProgress; the tile call
 * also passes the exam ID, subject ID and scoring mode. No state is kept here, and each new state
 * value re-runs the layout.
 */
package com.selrito.jzjx.commonlib.ui.home.module

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jalrenex.lib.router.MarkingModuleRouter
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF9
import com.selrito.jzjx.commonlib.drive.home.HomeMarkProgressEntity
import com.selrito.jzjx.commonlib.ui.home.PluginTitle
import com.selrito.jzjx.commonlib.vm.home.HomeVM

/**
 * The owner decides which ViewModelStore supplies HomeVM, so code that passes the same owner gets
 * the same HomeVM instance and shares its state.
 */
@Composable
fun MarkProgress(owner: ViewModelStoreOwner) {

    // The context is read here because the router calls run inside click lambdas, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    val model = viewModel<HomeVM>(viewModelStoreOwner = owner)

    // Delegating with by makes each new value from markProgressState recompose this function with
    // that value.
    val state by model.markProgressState.collectAsState()

    // When the list is empty nothing is emitted, not even the trailing spacer, so the module takes
    // up no space.
    if (state.progressList.isNotEmpty()) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {

            PluginTitle(
                modifier = Modifier.fillMaxWidth(),
                title = "阅卷进度监控",
                desc = "更多",
                onClick = {
                    MarkingModuleRouter.startMarkingProgress(context)
                }
            )

            // The shadow is applied before the background, and a non-zero elevation clips by
            // default, so the white fill and every row are clipped to the same 8 dp rounded shape.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(2.dp, shape = RoundedCornerShape(8.dp))
                    .background(Color.White, RoundedCornerShape(8.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Only ExamEntity items are drawn, and any other subtype in progressList is
                // dropped here.
                val examList = state.progressList.filterIsInstance<HomeMarkProgressEntity.ExamEntity>()

                examList.forEachIndexed { index, examInfo ->

                    Column(
                        modifier = Modifier
                            .padding(12.dp)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start
                    ) {

                        Text(
                            text = examInfo.name,
                            color = fontTitleColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )

                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            // Blank fields are filtered out before drawing, so no empty chip
                            // appears. For example, grade "A", time "" and type "B" give two
                            // chips, A and B.
                            listOf(
                                examInfo.grade,
                                examInfo.time,
                                examInfo.type
                            ).filter { it.isNotBlank() }.forEach { string ->

                                Text(
                                    text = string,
                                    color = fontDescColor,
                                    fontSize = 12.sp,
                                    modifier = Modifier
                                        .background(whiteF9, RoundedCornerShape(4.dp))
                                        .padding(4.dp),
                                )
                            }
                        }

                        // Tiles wrap onto a new line when the row is full. Each tile is 60 dp wide
                        // with 12 dp gaps, so a 300 dp row holds four tiles (4×60 + 3×12 = 276),
                        // and a fifth would need 348.
                        FlowRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {

                            examInfo.subjectList.forEach { subject ->

                                Box(
                                    modifier = Modifier
                                        .size(60.dp, 56.dp)
                                        .clickIntervalNoRipple(time = 800L) {
                                            // Tapping a tile opens the progress view for this exam
                                            // and subject and also passes the scoring mode. The
                                            // handler is attached with time = 800L and no ripple.
                                            MarkingModuleRouter.startMarkingProgress(
                                                context,
                                                examInfo.examID,
                                                subject.subjectID,
                                                subject.scoringMode
                                            )
                                        },
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // The icon is drawn first so both texts sit on top of it.
                                    // Color.Unspecified turns off Icon's default tint so the
                                    // drawable keeps its own colors, and the null description
                                    // marks it as decorative.
                                    Icon(
                                        painterResource(subject.icon),
                                        null,
                                        Modifier.fillMaxSize(),
                                        tint = Color.Unspecified
                                    )

                                    // Padding before the background insets the white pill 4 dp
                                    // from the tile edges. The 2 dp vertical padding after it
                                    // gives the one-line, centered name room inside the pill.
                                    Text(
                                        text = subject.subject,
                                        fontSize = 9.sp,
                                        color = fontDescColor,
                                        modifier = Modifier
                                            .align(Alignment.BottomCenter)
                                            .fillMaxWidth()
                                            .padding(4.dp)
                                            .background(Color.White, shape = CircleShape)
                                            .padding(vertical = 2.dp),
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                        textAlign = TextAlign.Center
                                    )

                                    // The progress string is shown as given, with no formatting,
                                    // 10 dp below the tile's top center.
                                    Text(
                                        text = subject.progress,
                                        fontSize = 13.sp,
                                        color = fontTitleColor,
                                        fontWeight = FontWeight.Bold,
                                        modifier = Modifier
                                            .align(Alignment.TopCenter)
                                            .padding(top = 10.dp)
                                    )
                                }
                            }
                        }

                    }

                    // A divider separates exams. When index equals progressList's last index, the
                    // footnote explaining the percentages is drawn in its place.
                    if (index != state.progressList.lastIndex) HorizontalDivider(color = colorLine)
                    else {
                        Text(
                            text = "*上方百分比为当前学科阅卷总进度",
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.padding(start = 12.dp, end = 0.dp, bottom = 12.dp, top = 0.dp)
                        )
                    }


                }


            }

            // Together with the column's 12 dp spacing, this leaves 32 dp below the card.
            Spacer(modifier = Modifier.height(20.dp))

        }
    }

}
