/*
 * Draws two styles of chat message with Jetpack Compose. MyMessage shows the caller's text inside
 * a rounded bubble. BotMessage takes no input and lays out a fixed reply block: a header row with
 * an avatar, a status label and an arrow icon, then an indented text column marked by a vertical
 * rule. The two composables share only the theme colours and typography.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.R
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor

/**
 * The caller's modifier is applied first, so its size or alignment constraints wrap the bubble's
 * background and padding.
 */
@Composable
fun MyMessage(modifier: Modifier = Modifier,message:String) {
    Text(
        text = message,
        modifier = modifier
            .background(
                color = MaterialTheme.colorScheme.primaryContainer,
                shape = CircleShape
            )
            .padding(horizontal = 8.dp, vertical = 6.dp),
        color = fontTitleColor,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
fun BotMessage() {
    // animateContentSize makes any later change in the column's measured height animate instead of
    // jumping.
    Column(modifier = Modifier
        .fillMaxWidth()
        .animateContentSize()) {
        Row(
            modifier = Modifier.padding(vertical = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The shadow is applied first with the same CircleShape, so it follows the round
            // outline. The border and gradient fill are then drawn on that same circle.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .shadow(
                        elevation = 2.dp,
                        shape = CircleShape
                    )
                    .border(1.dp, Color.White, CircleShape)
                    .background(
                        brush = Brush.linearGradient(
                            listOf(
                                Color(0xFFC8D8FF),
                                Color(0xFFFFD0E4)
                            )
                        ),
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Center
            ){
                // FillWidth scales the image to 26dp wide, which leaves a small ring of gradient
                // visible inside the 32dp circle.
                Image(
                    painter = painterResource(R.drawable.img_ai_bot),
                    contentDescription = null,
                    modifier = Modifier.width(26.dp),
                    contentScale = ContentScale.FillWidth
                )
            }
            // The status label is a fixed string with no parameter to change it.
            Text(
                text = "思考中...",
                color = fontContentColor,
                style = MaterialTheme.typography.bodyMedium
            )
            Icon(
                painter = painterResource(R.drawable.ic_arrow_up),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = fontContentColor
            )
        }
        // IntrinsicSize.Min sets the row to the height its children need, so the VerticalDivider
        // stretches to match the text's wrapped height rather than collapsing.
        Row(
            modifier = Modifier.height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The 34dp spacer indents the divider slightly past the 32dp avatar in the header row.
            Spacer(Modifier.width(34.dp))
            VerticalDivider()
            // The reply body is a fixed string, so this composable shows the same content on every
            // call.
            Text(
                text = "好的，用户让我帮他布置一份高中数学作业。之前他已经让我布置过一次，现在又重复了这个请求，可能需要更具体的内容或者调整之前的作业。我需要先回顾之前的对话，看看他之前的要求是什么，然后判断是否需要调整",
                color = fontContentColor,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
