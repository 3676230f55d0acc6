package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.radius1_5x
import com.selrito.jzjx.commonlib.R

/**
 * Holds the page buttons for the report comment screen; the callbacks passed to PagerButtons do
 * the actual paging.
 */
class ReportCommentActivity : RemasterActivity() {

    /**
     * Draws a pair of 34 by 64 pt tab-shaped page buttons; only the corners facing the content are
     * rounded, so each tab looks attached to its screen edge. Both icons have a null
     * contentDescription, so accessibility services get no label for either button.
     */
    @Composable
    private fun PagerButtons(
        modifier: Modifier = Modifier,
        onBtnPrevious: () -> Unit,
        onBtnNext: () -> Unit
    ) {
        // The outer Box only positions the two buttons: previous is pinned to the vertical centre
        // of the start edge and next to the centre of the end edge, so the modifier passed in
        // decides how far apart they sit. The Box's own TopStart alignment is overridden by each
        // child's align.
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // region 上一页
            Box(
                modifier = Modifier
                    .align(alignment = Alignment.CenterStart)
                    .size(width = 34.pt, height = 64.pt)
                    .background(
                        color = Color(0x6625262D),
                        shape = RoundedCornerShape(
                            topEnd = radius1_5x,
                            bottomEnd = radius1_5x
                        )
                    )
                    .clip(shape = RoundedCornerShape(
                            topEnd = radius1_5x,
                            bottomEnd = radius1_5x
                    ))
                    .clickable { onBtnPrevious() },
                contentAlignment = Alignment.TopStart
            ) {
                // region Icon
                Icon(
                    painter = painterResource(id = R.drawable.ic_previous_n),
                    contentDescription = null,
                    modifier = Modifier
                        .align(alignment = Alignment.Center)
                        .size(16.pt),
                    tint = Color.White
                )
                // endregion
            }
            // endregion

            // region 下一页
            Box(
                modifier = Modifier
                    .align(alignment = Alignment.CenterEnd)
                    .size(width = 34.pt, height = 64.pt)
                    .background(
                        color = Color(0x6625262D),
                        shape = RoundedCornerShape(
                            topStart = radius1_5x,
                            bottomStart = radius1_5x
                        )
                    )
                    .clip(shape = RoundedCornerShape(
                        topStart = radius1_5x,
                        bottomStart = radius1_5x
                    ))
                    .clickable { onBtnNext() },
                contentAlignment = Alignment.TopStart
            ) {
                // region Icon
                Icon(
                    painter = painterResource(id = R.drawable.ic_next_n),
                    contentDescription = null,
                    modifier = Modifier
                        .align(alignment = Alignment.Center)
                        .size(16.pt),
                    tint = Color.White
                )
                // endregion
            }
            // endregion
        }
    }
}
