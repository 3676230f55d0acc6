/*
 * Renders a fixed, centered text label in a 50 dp-wide slot inside a Box. The caller's modifier
 * applies to the Box, so the panel's size and placement come from the caller.
 */
package com.jalrenex.marking.ui.marking.kernel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner

@Composable
fun ClassPanel(
    modifier: Modifier = Modifier,
    owner: ViewModelStoreOwner
) {
    Box(modifier = modifier) {
        Text(
            text = "班级批阅面板",
            modifier = Modifier.width(50.dp),
            textAlign = TextAlign.Center
        )
    }
}
