/*
 * Shows a small loading row, an animation beside a short text, while anything is loading. The list
 * and vararg overloads reduce their input to one flag and pass it to the isShow overload, which
 * draws the row.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.widget.LottieForever

@Composable
fun MarkLoading(modifier: Modifier = Modifier, states: List<LoadingState>) {
    // Shown if at least one state is LOADING; an empty list yields false.
    MarkLoading(modifier, states.any { it == LoadingState.LOADING })
}

@Composable
fun MarkLoading(modifier: Modifier = Modifier, vararg isLoading: Boolean) {
    // An empty vararg yields false, so nothing is drawn.
    MarkLoading(modifier, isLoading.any { it })
}

@Composable
fun MarkLoading(modifier: Modifier = Modifier, isShow: Boolean) {
    // Returning early emits nothing, so the row takes up no space when hidden.
    if (!isShow) return
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // A 12dp animation loaded from the asset path, spaced 4dp from the text.
        LottieForever(
            modifier = Modifier.size(12.dp),
            resName = "lottie/loading.json"
        )
        Text(
            text = "请稍候...",
            color = fontDescColor,
            fontSize = 10.sp
        )
    }
}
