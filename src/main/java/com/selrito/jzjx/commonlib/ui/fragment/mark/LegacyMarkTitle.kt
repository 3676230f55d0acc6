/*
 * Renders the marking screen's top title bar from an activity-scoped MarkVM. LegacyMarkTitle
 * collects the title and internal state flows, builds a styled title string and picks the
 * landscape or portrait layout. Each layout gets the same MarkVM again to work out whether tag and
 * recall are enabled. It then lays out back, tag, recall and settings controls that forward taps
 * to the caller's callbacks. No state is kept here; everything comes from the view model flows and
 * the callbacks.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import android.content.res.Configuration
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * 阅卷顶部标题栏，按屏幕方向切换横屏与竖屏布局。
 */
@Composable
fun LegacyMarkTitle(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    onSettings: () -> Unit,
    onRecall: () -> Unit,
    onTag: () -> Unit
) {
    // The cast requires the composition to be hosted directly in a ComponentActivity, or it throws
    // ClassCastException. Scoping the view model to that activity makes this call and both layout
    // composables share one MarkVM instance.
    val context = LocalContext.current as ComponentActivity
    val isLand = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val markVM: MarkVM = viewModel(viewModelStoreOwner = context, extras = context.defaultViewModelCreationExtras)
    val internalState by markVM.internalState.collectAsState()
    val titleInfo by markVM.titleState.collectAsState()

    // The title is the question number, then the progress only when it is non-blank, then the
    // score only when it is non-blank. For example, questionNum "Q3", blank progress and score "8"
    // give "Q3", then a larger accent-coloured "8" moved down by the negative baseline shift, then
    // the literal suffix.
    val displayTitle = buildAnnotatedString {
        append(titleInfo.questionNum)
        if (titleInfo.progress.isNotBlank()) append(titleInfo.progress)
        if (titleInfo.score.isNotBlank()) {
            withStyle(style = SpanStyle(color = accent0, fontSize = 22.sp, baselineShift = BaselineShift(-0.2f))) {
                append(titleInfo.score)
            }
            append(" 分")
        }
    }

    // Landscape puts a fixed 34 dp height and the dark background on the caller's modifier.
    // Portrait only fills the width, because its dark strip is drawn inside TitlePortrait.
    if (isLand) {
        TitleLandscape(modifier.fillMaxWidth().height(34.dp).background(Color(0xFF18263E)), displayTitle, internalState.isRecallMode, onBack, onSettings, onRecall, onTag)
    } else {
        TitlePortrait(modifier.fillMaxWidth(), displayTitle, internalState.isRecallMode, onBack, onSettings, onRecall, onTag)
    }
}

@Composable
private fun TitleLandscape(modifier: Modifier, title: AnnotatedString, isRecall: Boolean, onBack: () -> Unit, onSettings: () -> Unit, onRecall: () -> Unit, onTag: () -> Unit) {
    val context = LocalContext.current as ComponentActivity
    val markVM: MarkVM = viewModel(viewModelStoreOwner = context, extras = context.defaultViewModelCreationExtras)
    
    val internalState by markVM.internalState.collectAsState()
    val currentQ = markVM.currentQuestion

    var canTag: Boolean; var canRecall: Boolean
    // Branch order sets priority. A remark question (isRemark == 1) wins over everything, so
    // recall stays enabled even during test marking or mode 1. Otherwise test marking disables
    // both, mode 1 disables only recall, and any other case enables both. For example, isTestMark
    // true with mode 1 matches the second branch, so both flags are false.
    when {
        currentQ != null && currentQ?.isRemark == 1 -> { canTag = false; canRecall = true }
        internalState.isTestMark -> { canTag = false; canRecall = false }
        internalState.mode == 1 -> { canTag = true; canRecall = false }
        else -> { canTag = true; canRecall = true }
    }

    Box(modifier = modifier) {
        Icon(
            painter = painterResource(R.drawable.ic_nav_back), contentDescription = null,
            modifier = Modifier.padding(start = 16.dp).align(Alignment.CenterStart).size(18.dp).clickIntervalNoRipple(time = 800L) { onBack() },
            tint = Color.White
        )
        Text(text = title, modifier = Modifier.align(Alignment.Center), color = Color.White, fontSize = 14.sp)
        Row(modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // A disabled tag label stays visible and tappable, but the tap does nothing; only the
            // grey colour shows the state.
            Text("标记", modifier = Modifier.clickNoRipple { if (canTag) onTag() }, color = if (canTag) Color.White else Color(0xFF7F8794), fontSize = 13.sp)
            // The recall label is left out entirely in modes 3 and 4.
            if (internalState.mode != 4 && internalState.mode != 3) {
                // The alternate text appears only when recall is both allowed and active. If
                // canRecall is false, the plain label is shown in grey even when isRecall is true.
                Text(if (canRecall && isRecall) "取消回评" else "回评", modifier = Modifier.clickNoRipple { if (canRecall) onRecall() }, 
                    color = if (canRecall) (if (isRecall) accent0 else Color.White) else Color(0xFF7F8794), fontSize = 13.sp)
            }
            // Back and settings use the interval click modifier with 800, while the text labels
            // use the plain no-ripple click.
            Icon(painterResource(R.drawable.ic_mark_settings_w), null, modifier = Modifier.size(18.dp).clickIntervalNoRipple(time = 800L) { onSettings() }, tint = Color.White)
        }
    }
}

@Composable
private fun TitlePortrait(modifier: Modifier, title: AnnotatedString, isRecall: Boolean, onBack: () -> Unit, onSettings: () -> Unit, onRecall: () -> Unit, onTag: () -> Unit) {
    val context = LocalContext.current as ComponentActivity
    val markVM: MarkVM = viewModel(viewModelStoreOwner = context, extras = context.defaultViewModelCreationExtras)
    
    val internalState by markVM.internalState.collectAsState()
    val currentQ = markVM.currentQuestion

    var canTag: Boolean; var canRecall: Boolean
    // These are the same priority rules as in the landscape layout; keep the two blocks matching
    // when changing either.
    when {
        currentQ != null && currentQ?.isRemark == 1 -> { canTag = false; canRecall = true }
        internalState.isTestMark -> { canTag = false; canRecall = false }
        internalState.mode == 1 -> { canTag = true; canRecall = false }
        else -> { canTag = true; canRecall = true }
    }

    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The bar's own title is fixed text; the dynamic question title appears in the strip below
        // instead.
        TitleBar(onBack = { onBack() }, title = "阅卷") {
            // Unlike landscape, this recall label is always shown; its tap is ignored when
            // canRecall is false, and the colour reflects the flag.
            Row(modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("标记", modifier = Modifier.clickNoRipple { if (canTag) onTag() }, color = if (canTag) fontTitleColor else Color.LightGray, fontSize = 12.sp)
                // Unlike landscape, this text never changes with isRecall; only the accent colour
                // marks an active recall mode.
                Text(text = "回评", modifier = Modifier.clickNoRipple { if (canRecall) onRecall() }, color = if (canRecall) (if (isRecall) accent0 else fontTitleColor) else Color.LightGray, fontSize = 12.sp)
                // Unspecified tint draws the _b icon variant in its own colours, whereas landscape
                // tints the _w variant white.
                Icon(painterResource(R.drawable.ic_mark_settings_b), null, modifier = Modifier.size(22.dp).clickIntervalNoRipple(time = 800L) { onSettings() }, tint = Color.Unspecified)
            }
        }
        // A 32 dp dark strip under the title bar shows, in white, the title built by
        // LegacyMarkTitle.
        Box(modifier = Modifier.fillMaxWidth().background(Color(0xFF18263E)).height(32.dp)) {
            Text(text = title, modifier = Modifier.align(Alignment.Center), color = Color.White, fontSize = 14.sp)
        }
    }
}
