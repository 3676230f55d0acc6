/*
 * Draws a small info icon pinned to the end of the title bar box. Its window bounds are passed on
 * into a shared rect state each time it is laid out, and tapping it dispatches a request to show
 * the hint.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankNCEEVM
import androidx.compose.foundation.layout.BoxScope

@Composable
fun BoxScope.TitleBarInfoIcon(
    infoRegion: MutableState<Rect?>,
    viewModel: TempRankNCEEVM
) {
    // Because onGloballyPositioned comes first in the chain, the reported bounds include the 16 dp
    // end padding (36 dp wide by 20 dp high), while the click target is only the inner 20 dp
    // square. A null content description leaves the icon unlabelled for accessibility services.
    Icon(
        painter = painterResource(id = R.drawable.ic_info_outline),
        contentDescription = null,
        modifier = Modifier
            .onGloballyPositioned { coordinates ->
                updateInfoRegion(infoRegion, coordinates.boundsInWindow())
            }
            .padding(end = 16.dp)
            .align(Alignment.CenterEnd)
            .size(20.dp)
            .clickNoRipple { viewModel.dispatch(TempRankIntent.ShowHint(true)) },
        tint = fontContentColor
    )
}
