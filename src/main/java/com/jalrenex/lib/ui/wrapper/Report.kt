/*
 * Builds Compose pieces for report screens. ReportCard stacks an optional icon-and-title header,
 * then one body chosen from the LoadingState, then any tail content, all in a top-aligned column.
 * The divider and text helpers draw the dashed separators, grey label strips and primary-coloured
 * tags used inside such cards. None of them holds state; each draws only from its arguments and
 * the shared theme colours.
 */
package com.jalrenex.lib.ui.wrapper

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.extension.dashedBorder

/**
 * The modifier is applied only to the outer column, so callers use it to size and place the whole
 * card. The default IDLE state shows content at once.
 */
@Composable
fun ReportCard(
    modifier: Modifier = Modifier,
    title: String,
    @DrawableRes icon: Int,
    isShowTitle: Boolean = true,
    titlePaddings: PaddingValues = PaddingValues(16.dp),
    loadingState: LoadingState = LoadingState.IDLE,
    descContent: @Composable (() -> Unit)? = null,
    tailContent: @Composable (ColumnScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isShowTitle) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(titlePaddings),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Unspecified tint keeps the drawable's own colours. The null description marks
                // the icon as decorative, since the title text next to it carries the meaning.
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Unspecified
                )
                Text(
                    text = title,
                    color = fontTitleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                // The weighted spacer takes all leftover width, pushing descContent to the right
                // end of the header row.
                Spacer(
                    modifier = Modifier.weight(1f)
                )
                descContent?.invoke()
            }
        }
        when {
            // The branches are checked in order, so LOADING replaces the body entirely with the
            // spinner row.
            loadingState == LoadingState.LOADING -> {
                // CenterHorizontally is available here because this runs in the column's scope. It
                // centres only this row, while the other children stay start-aligned.
                Row(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(30.dp),
                        color = MaterialTheme.colorScheme.primary,
                        strokeCap = StrokeCap.Round
                    )
                    Text(
                        text = "加载中，请稍候...",
                        color = fontContentColor,
                        fontSize = 14.sp
                    )
                }
            }

            // Any state other than LOADING, EMPTY or ERROR, such as IDLE, shows the caller's
            // content. EMPTY and ERROR fall through to the else branch.
            loadingState != LoadingState.EMPTY && loadingState != LoadingState.ERROR -> {
                content()
            }

            else -> {
                // EmptyView is given the state that chose this branch, which is always EMPTY or
                // ERROR.
                EmptyView(loadingState = loadingState)
            }
        }
        // The tail is composed after the body in every state, including loading and empty, with
        // the column scope as receiver.
        tailContent?.invoke(this)
    }
} // 报告公用部分

@Composable
fun ReportDashDivider(modifier: Modifier = Modifier) {
    // The spacer draws nothing itself, so the dashed border from dashedBorder, 0.5 dp wide with 2
    // dp gaps, is the only visible mark.
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .dashedBorder(
                color = colorLine,
                shape = RectangleShape,
                gapLength = 2.dp,
                corner = 1.dp,
                width = 0.5.dp
            )
    )
} // 虚线分割

@Composable
fun LabelText(modifier: Modifier = Modifier, text: String, textAlign: TextAlign? = null) {
    // The background comes before the padding, so the whiteF5 fill also covers the 8 dp inset
    // around the text.
    Text(
        text = text, modifier = modifier
            .fillMaxWidth()
            .background(whiteF5)
            .padding(8.dp), color = fontContentColor, fontSize = 12.sp,
        textAlign = textAlign
    )
}

@Composable
fun BlockText(modifier: Modifier = Modifier, text: String) {
    // The rounded primary background is laid down before the 4 dp padding, making a chip around
    // the text. Without fillMaxWidth, the chip only wraps its text.
    Text(
        text = text, modifier = modifier.background(
            MaterialTheme.colorScheme.primary,
            RoundedCornerShape(4.dp)
        ).padding(4.dp),
        color = Color.White,
        fontSize = 12.sp
    )
}

/**
 * This overload is styled like the String one but takes no textAlign. Span styles inside the
 * AnnotatedString override the base colour and size for their ranges.
 */
@Composable
fun LabelText(modifier: Modifier = Modifier, text: AnnotatedString) {
    Text(
        text = text, modifier = modifier
            .fillMaxWidth()
            .background(whiteF5)
            .padding(8.dp), color = fontContentColor, fontSize = 12.sp
    )
}
