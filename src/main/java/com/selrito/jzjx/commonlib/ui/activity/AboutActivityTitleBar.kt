/*
 * Shows a label at the center-end of the enclosing Box when ClientUtil.isDebug() is true, and
 * composes nothing otherwise.
 */
package com.selrito.jzjx.commonlib.ui.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.jalrenex.lib.util.ClientUtil

@Composable
fun BoxScope.AboutTestButton(
) {
    if (ClientUtil.isDebug()) {
        Text(
            "测试按钮",
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .clickable {
                },
        )
    }
}
