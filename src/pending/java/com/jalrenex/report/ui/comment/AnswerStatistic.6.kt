package com.jalrenex.report.ui.comment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.vm.comment.LocalCommentDetailVM

@Composable
private fun SignProgress(progress: () -> Float, signProgress: () -> Float) {
    // Holds the measured bar width in pixels. It stays 0 until the first layout pass, so the
    // marker starts at the left edge.
    val signProgressStep = remember { mutableIntStateOf(0) }
    // Marker position in pixels: the sign fraction scaled by the measured bar width.
    val signProgressValue = remember {
        // Recomputes when either the width or the state read by signProgress changes. For example,
        // 0.5 of a 300 px bar gives 150.
        derivedStateOf {
            val step = signProgressStep.intValue
            signProgress() * step
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(12.dp)
            .onGloballyPositioned { signProgressStep.intValue = it.size.width }
    ) {
        // Values outside 0..1 draw an empty bar rather than a clamped one, so 1.2 shows as 0, not
        // full.
        LinearProgressIndicator(
            progress = {
                progress().takeIf { it in 0f..1f } ?: 0f
            },
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .height(8.dp)
                .clip(shape = CircleShape),
            color = MaterialTheme.colorScheme.primary,
            trackColor = whiteF5,
            strokeCap = StrokeCap.Round,
            drawStopIndicator = {},
        )
        // The offset lambda reads the derived value during placement, so marker moves skip
        // recomposition.
        VerticalDivider(
            modifier = Modifier
                .offset { IntOffset(signProgressValue.value.toInt(), 0) }
                .clip(CircleShape),
            thickness = 2.dp,
            color = accent0,
        )
    }
}

@Composable
private fun PerformanceDialog() {
    val context = LocalContext.current
    val vm = LocalCommentDetailVM.current

    val internalState = vm.internalState.collectAsState()
    val questionState = vm.questionState.collectAsState()
    val criteriaState = vm.criteriaState.collectAsState()

    // Visibility comes only from criteriaState. Dismissing asks the VM to hide the dialog rather
    // than hiding it locally.
    BottomDialog(
        visibility = criteriaState.value.isShow(),
        onDismiss = { vm.dispatch(CommentDetailIntent.ShowCriteria(false)) }) {
        performanceDialogContent(
            vm = vm,
            criteriaState = criteriaState,
            internalState = internalState,
        )
    }
}
