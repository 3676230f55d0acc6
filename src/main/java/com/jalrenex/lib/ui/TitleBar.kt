/*
 * Lays out the title bar as a column: a box of fixed height that holds the back arrow, the centred
 * title and the caller's content, then an optional divider under it. The background is set on the
 * outer column, so it also covers the status-bar padding.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The screens' title bar: a back arrow at the start (when [onBack] is given), the title in the
 * middle and [content] (the actions, aligned by the caller) over the bar.
 */
@Composable
fun TitleBar(
    modifier: Modifier = Modifier,
    title: String = "",
    onBack: (() -> Unit)? = null,
    backgroundColor: Color = Color.White,
    statusBarPadding: Boolean = true,
    titleColor: Color = fontTitleColor,
    iconColor: Color = fontTitleColor,
    dividerColor: Color = colorLine,
    showDivider: Boolean = false,
    content: @Composable BoxScope.() -> Unit = {}
) {
    Column(modifier.fillMaxWidth().background(backgroundColor)) {
        // statusBarsPadding comes before height, so the box is as tall as the status-bar inset
        // plus 44dp; with statusBarPadding false it is just 44dp.
        Box(
            Modifier
                .fillMaxWidth()
                .then(if (statusBarPadding) Modifier.statusBarsPadding() else Modifier)
                .height(44.dp)
        ) {
            if (onBack != null) {
                // The arrow uses clickIntervalNoRipple with its 800 ms default, so a quick double
                // tap calls onBack only once.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "返回",
                    tint = iconColor,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 16.dp)
                        .size(20.dp)
                        .clickIntervalNoRipple(onClick = onBack)
                )
            }
            // The 56dp padding on each side keeps the centred title clear of the arrow (16dp inset
            // plus the 20dp icon); long titles end in an ellipsis.
            Text(
                text = title,
                color = titleColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.align(Alignment.Center).padding(horizontal = 56.dp)
            )
            // content is placed last, so it draws over the arrow and the title and can align
            // itself anywhere in the box.
            content()
        }
        // The divider is 0.5dp thick and lies below the 44dp box.
        if (showDivider) HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
    }
}
