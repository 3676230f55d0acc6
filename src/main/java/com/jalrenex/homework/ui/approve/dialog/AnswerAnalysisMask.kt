/*
 * Shows a full-screen dimmed overlay with an answer block and an optional analysis block, laid out
 * as a right-hand side panel in landscape and a bottom sheet in portrait. The caller owns the
 * visibility state: isShow drives the enter/exit animation and the back handler. Every close path
 * only calls onDismiss, and the caller must set isShow to false. The close paths are a tap on the
 * empty gap, the close icon and the system back press. AnalysisContent is shared by both layouts
 * and only changes its title alignment with the orientation flag.
 */
package com.jalrenex.homework.ui.approve.dialog

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickInterval
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.question.Question

/**
 * 答案解析浮层（支持横竖屏）
 */
@Composable
fun AnswerAnalysisMask(
    isShow: Boolean,
    answerDiv: String,
    analysisDiv: String,
    onDismiss: () -> Unit
) {
    // Read from the composition's configuration, so a rotation recomposes with the new value and
    // switches the layout below.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // The click modifier sits on the animated container itself, so its empty handler swallows taps
    // anywhere in the overlay. Only the gap spacers and the close icon act on taps.
    // systemBarsPadding keeps the overlay out of the status and navigation bar areas.
    AnimatedVisibility(
        visible = isShow,
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            // 拦截点击，避免穿透到遮罩下方
            .clickNoRipple { },
        label = "AnswerAnalysisAnim",
    ) {
        // Children are drawn in order, so the dimming Spacer comes first and the layout drawn by
        // the Crossfade lies on top of it.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // 半透明遮罩背景
            Spacer(
                Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(0.6f))
            )
            // When the orientation changes while the overlay is open, this fades between the two
            // layouts instead of swapping them at once.
            Crossfade(isLandscape) { landscape ->
                // 横竖屏枢纽
                if (landscape) {
                    // 横屏
                    Row(Modifier.fillMaxSize(), Arrangement.Start, Alignment.Top) {
                        // 点击空隙关闭
                        Spacer(
                            Modifier
                                .fillMaxHeight()
                                .weight(1f)
                                .clickIntervalNoRipple(
                                    enabled = true,
                                    onClickLabel = null,
                                    role = null,
                                    time = 800L
                                ) { onDismiss() }
                        )
                        // The panel has a fixed width of 400dp, and the weighted gap Spacer before
                        // it takes whatever width is left. For example, an 900dp-wide window
                        // leaves a 500dp tappable gap on the left. Only the left corners are
                        // rounded because the panel touches the right edge.
                        AnalysisContent(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(400.dp)
                                .background(
                                    color = Color.White,
                                    shape = RoundedCornerShape(
                                        topStart = 16.dp,
                                        topEnd = 0.dp,
                                        bottomStart = 16.dp,
                                        bottomEnd = 0.dp
                                    )
                                )
                                .padding(16.dp),
                            isLandscape = isLandscape,
                            answerDiv = answerDiv,
                            analysisDiv = analysisDiv,
                            onDismiss = { onDismiss() }
                        )
                    }
                } else {
                    // 竖屏
                    Column(Modifier.fillMaxSize(), Arrangement.Top, Alignment.Start) {
                        // 点击空隙关闭
                        Spacer(
                            Modifier
                                .fillMaxHeight()
                                .weight(1f)
                                .clickIntervalNoRipple(
                                    enabled = true,
                                    onClickLabel = null,
                                    role = null,
                                    time = 800L
                                ) { onDismiss() }
                        )
                        // The sheet has a fixed height of 500dp at the bottom, and the weighted
                        // Spacer above it fills the remaining height as the tap-to-close gap. Only
                        // the top corners are rounded.
                        AnalysisContent(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(500.dp)
                                .background(
                                    Color.White,
                                    RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)
                                )
                                .padding(16.dp),
                            isLandscape = isLandscape,
                            answerDiv = answerDiv,
                            analysisDiv = analysisDiv,
                            onDismiss = { onDismiss() }
                        )
                    }
                }
            }
        }
    }
    // Enabled only while shown, so a back press closes the overlay instead of leaving the screen.
    // When the overlay is hidden, back presses fall through to other handlers.
    BackHandler(enabled = isShow, onBack = { onDismiss() })
}

/**
 * Scrolling is chained after the caller's size, background and padding. The content therefore
 * scrolls inside the padded, fixed-size panel when the answer and analysis are taller than it.
 */
@Composable
private fun AnalysisContent(
    modifier: Modifier = Modifier,
    isLandscape: Boolean,
    answerDiv: String,
    analysisDiv: String,
    onDismiss: () -> Unit
) {
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 标题
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // The title is start-aligned in landscape and centered in portrait, while the close
            // icon stays at the end in both.
            Text(
                text = "答案解析",
                modifier = Modifier
                    .align(if (isLandscape) Alignment.CenterStart else Alignment.Center),
                style = MaterialTheme.typography.titleSmall
            )
            // Uses the same 800L time value as the gap spacers. The tint is taken from the
            // titleSmall text style so the icon matches the title color.
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(22.dp)
                    .clickInterval(time = 800L) { onDismiss() },
                tint = MaterialTheme.typography.titleSmall.color
            )
        }

        // 答案内容
        Text(
            text = "【答案】",
            style = MaterialTheme.typography.titleSmall
        )
        // The answer block is always rendered, even when answerDiv is empty.
        Question(
            questionDiv = answerDiv
        )

        // 解析内容
        if (analysisDiv.isNotBlank()) {
            // The analysis section is added only when analysisDiv has non-whitespace content. A
            // blank or whitespace-only string drops the heading, the spacing and the Question
            // block together.
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = "【解析】",
                style = MaterialTheme.typography.titleSmall
            )
            Question(
                questionDiv = analysisDiv
            )
        }
    }
}
