/*
 * Shows a fixed label in the top-start corner of a box while the marking view model's state has
 * binding on, and recomposes as that state changes.
 */
package com.jalrenex.marking.ui.marking.kernel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jalrenex.marking.vm.MarkingVM

@Composable
public fun QuestionPanel(modifier: Modifier = Modifier, owner: ViewModelStoreOwner) {
    // Scoping to owner means every panel given the same owner shares one MarkingVM instance.
    val markingVM = viewModel<MarkingVM>(owner)
    val state by markingVM.internalState.collectAsState()

    // The box is laid out even when binding is off, so the caller's modifier still applies.
    Box(modifier=modifier,contentAlignment = Alignment.TopStart){
        // 绑定批阅面板
        if (state.isBindMarking){

            // The 50dp width makes longer text wrap within that width.
            Text(
                text = "绑定批阅面板",
                modifier = Modifier.width(50.dp),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
        }
    }

}
