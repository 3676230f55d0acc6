package com.selrito.jzjx.commonlib.ui.activity.report

import android.os.Build
import androidx.compose.animation.core.animateSizeAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.themeColor
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.ui.widget.QuView
import com.selrito.jzjx.commonlib.ui.widget.QuViewStatic

class ReportCommentActivity : RemasterActivity() {

    // Expandable comment block: a blurred preview, an animated height and an expand/collapse row.
    @Composable
    private fun ExpandQu(qu: String, expand: Boolean, onExpandClick: (Boolean) -> Unit) {
        // Starts at 0 until QuViewStatic reports the measured content height, so the first frame
        // animates from zero.
        val height = remember { mutableStateOf(0) }
        // Width is unused (always 0); only the height animates, in dp units taken from the Size
        // height.
        val animatedSize = animateSizeAsState(
            targetValue = Size(
                0f,
                when (true) {
                    // Content of 102 or less has no toggle row, so the box is the content height
                    // plus space1x of padding room.
                    height.value < 102.dp.value -> height.value.toFloat() + space1x.value
                    // Expanded means the full content height plus 38 for the toggle row, e.g.
                    // content 200 gives a target of 238.
                    expand -> height.value.toFloat() + 38.dp.value
                    else -> 140.dp.value
                }
            ),
            label = "animHeight"
        )
        Column {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(animatedSize.value.height.dp)
                    .padding(horizontal = space1x),
                contentAlignment = Alignment.TopStart
            ) {
                // The blurred copy is drawn only while collapsed, behind the clipped static view,
                // so the hidden part shows as a faint blur.
                if (expand.not()) {
                    QuView(
                        Modifier
                            .fillMaxWidth()
                            .height(height.value.dp)
                            .graphicsLayer(
                                alpha = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) 0.5f else 0.1f,
                                renderEffect = BlurEffect(10f, 10f)
                            ),
                        qu,
                    )
                }
                Column {
                    // The 102 threshold matches the collapsed clip height; only taller content
                    // gets clipped and gets the toggle row.
                    val expandModifier = if (height.value > 102.dp.value) {
                        if (expand) {
                            Modifier
                                .fillMaxWidth()
                                .height(height.value.dp)
                        } else {
                            Modifier
                                .fillMaxWidth()
                                .height(102.dp)
                        }
                    } else {
                        Modifier
                            .fillMaxWidth()
                            .height(height.value.dp)
                    }
                    // Stores the measured content height reported by the static view
                    QuViewStatic(expandModifier, qu) { _, contentHeight, _ ->
                        height.value = contentHeight
                    }
                    // Same threshold as the collapse check, so the row appears exactly when the
                    // content can be clipped.
                    if (height.value > 102.dp.value) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .height(38.dp)
                                .padding(space1x)
                                .clickNoRipple {
                                    // Passes the current state, not the new one; the caller
                                    // decides what to flip to.
                                    onExpandClick(expand)
                                },
                            horizontalArrangement = Arrangement.spacedBy(
                                space0_5x,
                                Alignment.CenterHorizontally
                            ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = if (expand) "收起" else "展开",
                                color = themeColor,
                                fontSize = 14.spt,
                            )
                            // Color.Unspecified keeps the drawable's own colours instead of
                            // tinting it.
                            Icon(
                                painter = painterResource(
                                    id = if (expand) R.drawable.ic_collapse else R.drawable.ic_expand
                                ),
                                contentDescription = null,
                                modifier = Modifier.size(16.pt),
                                tint = Color.Unspecified
                            )
                        }
                    }
                }
            }
        }
    }
}
