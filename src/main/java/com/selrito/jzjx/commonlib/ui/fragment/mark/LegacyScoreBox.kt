/*
 * Shows a popup panel of marking scores anchored to a screen region held by the activity-scoped
 * MarkVM. ScoreBox reads the VM's scoreBoxState to decide whether the popup is visible and where
 * its anchor is. It measures the card, and a LaunchedEffect then moves the popup so it stays on
 * screen. A top row holds the full-score and zero-score intent entries, and rows beneath lay out
 * the VM's score list in a grid of four or eight columns. ScoreItem draws each entry as an icon or
 * a label, and taps go back through the caller's callbacks.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import android.content.res.Configuration
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity
import com.selrito.jzjx.commonlib.utils.toGridList
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
fun ScoreBox(
    onFullClick: () -> Unit,
    onZeroClick: () -> Unit,
    onScoreClick: (MarkingPanelEntity.ScoreEntity) -> Unit
) {
    // Screen size is converted from dp to pixels so it can be compared with the pixel region in
    // scoreBoxState and the pixel size from onSizeChanged.
    val screenWidth = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.toPx() }
    val screenHeight = with(LocalDensity.current) { LocalConfiguration.current.screenHeightDp.dp.toPx() }
    val orientation = LocalConfiguration.current.orientation
    // Remembered with no key, so it keeps the orientation seen on first composition, and
    // columnCount is derived from it only once.
    var isLandscape by remember { mutableStateOf(orientation == Configuration.ORIENTATION_LANDSCAPE) }
    // The VM comes from the activity's store, so this popup shares state with other composables of
    // that activity; the cast throws if the context is not a ComponentActivity.
    val vm = viewModel<MarkVM>(viewModelStoreOwner = LocalContext.current as ComponentActivity)
    val internalState by vm.internalState.collectAsState()
    val scoreBoxState by vm.scoreBoxState.collectAsState()
    var columnCount by remember { mutableStateOf(if (isLandscape) 8 else 4) }
    // popSize stays Zero until the card is first measured, so on first show the popup appears at
    // the previous offset before the effect below can place it.
    var popSize by remember { mutableStateOf(IntSize.Zero) }
    var popOffset by remember { mutableStateOf(IntOffset.Zero) }
    // Reruns whenever the measured size, anchor region or visibility changes, and does nothing
    // until all three are usable.
    LaunchedEffect(popSize, scoreBoxState.scoreBoxRegion, scoreBoxState.isShow) {
        if (scoreBoxState.isShow && scoreBoxState.scoreBoxRegion != Rect.Zero &&
            popSize != IntSize.Zero) {
            if (ClientUtil.isDebug()) Log.i("AreaWTF", "screen -> $screenWidth,$screenHeight")
            if (ClientUtil.isDebug()) Log.i("AreaWTF", "popSize -> ${popSize.width},${popSize.height}")
            (scoreBoxState.scoreBoxRegion).let { area ->
                if (ClientUtil.isDebug()) Log.i("AreaWTF", "position -> ${area.left} | ${area.top}")
                // Start at the region's left edge, or shift left so the popup's right edge meets
                // the screen edge. For a 1080 px screen, left 900 and a 400 px wide popup, 180 is
                // not more than 400, so x = 680; a negative left clamps to 0.
                val x = if (area.left < 0f) 0 else {
                    (if (screenWidth - area.left > popSize.width) area.left else {
                        screenWidth - popSize.width
                    }).toInt()
                }
                // Place the popup below the region if it fits, else above it if the top leaves
                // room, else flush with the screen bottom. With height 1920, bottom 1800, top 1700
                // and a 500 px popup, 120 is too little below but 1700 > 500, so y = 1700 - 500 =
                // 1200.
                val y = (if (screenHeight - area.bottom > popSize.height.toFloat()) area.bottom else {
                    (if (area.top > popSize.height) area.top else screenHeight) - popSize.height
                }).toInt()
                if (ClientUtil.isDebug()) Log.i("AreaWTF", "result -> $x,$y")
                popOffset = IntOffset(x, y)
            }
        }
    }
    if (scoreBoxState.isShow) {
        // clippingEnabled false lets the computed offset place the popup anywhere on screen;
        // dismissal sends ShowScoreBox with an empty region and false to the VM.
        Popup(properties = PopupProperties(focusable = true, dismissOnBackPress = true, dismissOnClickOutside = true,
            excludeFromSystemGesture = true, clippingEnabled = false),
            onDismissRequest = {
                vm.dispatchMark(MarkIntent.ShowScoreBox(Rect.Zero, false))
            },
            offset = popOffset
        ) {
            // onSizeChanged feeds popSize, which restarts the LaunchedEffect to recompute the
            // offset.
            Card(
                modifier = Modifier.onSizeChanged { popSize = it },
                elevation = CardDefaults.cardElevation(8.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White)
            ) {
                Column(modifier = Modifier.padding(8.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // Entries whose intent is neither 3 nor 4 are still drawn, but tapping
                        // them does nothing.
                        vm.scorePanelIntentList.forEach { intent ->
                            ScoreItem(modifier = Modifier.width(52.dp).background(whiteF9, RoundedCornerShape(4.dp)).clickable {
                                // 3: full score, 4: zero score
                                when (intent.intent) {
                                    3 -> onFullClick()
                                    4 -> onZeroClick()
                                    else -> {}
                                }
                            }.padding(vertical = 4.dp), entity = intent)
                        }
                    }
                    // Score entries are split into rows of columnCount items by toGridList.
                    vm.scorePanelList.toGridList(columnCount).forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            // Entries that are not ScoreEntity stay clickable, but the safe cast
                            // turns the tap into a no-op.
                            row.forEach { score ->
                                ScoreItem(modifier = Modifier.width(52.dp).background(whiteF9, RoundedCornerShape(4.dp)).clickable {
                                    (score as? MarkingPanelEntity.ScoreEntity)?.let(onScoreClick)
                                }.padding(vertical = 4.dp), entity = score)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * An IntentEntity becomes a centred 16 dp icon, a ScoreEntity becomes its label text, and any
 * other subtype draws nothing.
 */
@Composable
private fun ScoreItem(
    modifier: Modifier = Modifier,
    entity: MarkingPanelEntity
) {
    when (entity) {
        is MarkingPanelEntity.IntentEntity -> {
            Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
                // Unknown intents fall back to the correct icon and to Color.Unspecified, which
                // leaves the drawable's own colours untinted.
                Icon(painter = painterResource(id = when (entity.intent) {
                    3 -> R.drawable.ic_tool_correct
                    4 -> R.drawable.ic_tool_wrong
                    else -> R.drawable.ic_tool_correct
                }), modifier = Modifier.align(Alignment.Center).size(16.dp), contentDescription = null, tint = when (entity.intent) {
                    3 -> accent2
                    4 -> accent0
                    else -> Color.Unspecified
                })
            }
        }
        is MarkingPanelEntity.ScoreEntity -> {
            // The caller's modifier goes straight on the Text, so the 52 dp width and background
            // set in ScoreBox frame the centred label.
            Text(text = entity.label, modifier = modifier, color = fontTitleColor, fontSize = 14.sp, textAlign = TextAlign.Center)
        }
        else -> {}
    }
}
