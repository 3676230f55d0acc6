package com.selrito.jzjx.commonlib.ui.mark

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.getThemeColor

// Badge content shown on the "my tasks" entry
internal val myTaskBadge: @Composable BoxScope.() -> Unit = {
    Text(
        text = "我的任务",
        modifier = Modifier
            .background(getThemeColor(), CircleShape)
            .padding(horizontal = 6.dp, vertical = 4.dp),
        color = Color.White,
        fontSize = 12.sp
    )
}
