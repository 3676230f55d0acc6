/*
 * Shows a fixed label only while the view model's state has isBindMarking set, and recomposes each
 * time that state flow emits.
 */
package com.jalrenex.marking.ui.kernel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.marking.vm.MarkingVM

@Composable
fun QuestionPanel(modifier: Modifier = Modifier) {
    // The cast throws if the hosting context is not a ComposeActivity.
    val now = LocalContext.current as ComposeActivity
    // Passing the activity as owner lets composables in that activity share one MarkingVM.
    val vm: MarkingVM = viewModel(now)
    // This holds the whole state object, not just the flag.
    val isBindMarking by vm.internalState.collectAsState()

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // When false, the box stays empty but keeps whatever size its modifier gives it.
        if (isBindMarking.isBindMarking) {
            Text(
                text = "绑定批阅面板",
                modifier = Modifier.width(50.dp),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
