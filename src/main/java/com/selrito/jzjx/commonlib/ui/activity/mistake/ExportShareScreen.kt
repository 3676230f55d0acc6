/*
 * Shows the progress and result of a mistake-record export and lets the user share the finished
 * link. It reads the export view model from a composition local and collects its internal, filter
 * and export flows, so the screen recomposes whenever any of them emits. The export loading state
 * drives three things: the label inside two concentric rings, and the enabled state of the share
 * button. The title line is built from the student and subject names in the internal state.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ShareUtil
import com.selrito.jzjx.commonlib.vm.mistake.LocalMistakeExportViewModel

/**
 * The caller's provider of LocalMistakeExportViewModel decides which export this screen shows;
 * navController is accepted but not read by this body.
 */
@Composable
fun ExportShareScreen(
    navController: NavHostController,
) {
    // The context is captured during composition so the click lambda below can hand it to
    // ShareUtil without reading a composition local outside composition.
    val context = LocalContext.current

    val vm = LocalMistakeExportViewModel.current
    // Each collectAsState call subscribes for as long as this composable stays in composition, and
    // reading the value through the delegate makes the screen recompose on every new emission.
    val internalState by vm.internalState.collectAsState()
    val filterState by vm.filterState.collectAsState()
    val exportState by vm.exportState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .navigationBarsPadding()//适配Edge-To-Edge布局
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The outer ring is 170dp with a faint 0.2-alpha primary border, and the inner box is
        // inset 8dp with a stronger 0.5-alpha border, giving two concentric circles.
        Box(
            modifier = Modifier
                .padding(top = 20.dp)
                .size(170.dp)
                .border(
                    width = 0.5.dp,
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f),
                    shape = CircleShape,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp)
                    .border(
                        width = 0.5.dp,
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f),
                        shape = CircleShape,
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                Crossfade(
                    targetState = exportState.loadingState,
                    label = "export",
                    content = { loadingState ->
                        when (loadingState) {
                            LoadingState.LOADING -> {

                            }

                            LoadingState.SUCCESS -> {

                            }

                            else -> {
                            }
                        }
                    }
                )
                // The status label is centred in the inner ring. Any loading state other than
                // LOADING or SUCCESS falls to the else branch and shows the failure text,
                // including whatever state the export starts in.
                Text(
                    text = when (exportState.loadingState) {
                        LoadingState.LOADING -> "生成中..."
                        LoadingState.SUCCESS -> "完成"
                        else -> "失败"
                    },
                    modifier = Modifier.align(Alignment.Center),
                    color = fontTitleColor,
                    fontSize = 20.sp
                )
            }
        }

        run {
            // Each non-blank name is followed by an underscore before the fixed suffix. For
            // example, stuName "A" and subjectName "B" give "A_B_" plus the suffix, while a blank
            // or whitespace-only name is skipped entirely; with both blank, only the suffix
            // remains.
            val linkString = buildAnnotatedString {
                if (internalState.stuName.isNotBlank()) {
                    append(internalState.stuName + "_")
                }
                if (internalState.subjectName.isNotBlank()) {
                    append(internalState.subjectName + "_")
                }
                append("错题记录")
            }

            Text(
                text = linkString,
                color = fontTitleColor,
                fontSize = 14.sp
            )
        }

        run {
            Text(
                text = "该资源为打包资源，请下载后使用",
                color = fontDescColor,
                fontSize = 12.sp
            )
        }

        // The button is enabled only while the loading state is SUCCESS, so the link is shared
        // only once the export has finished. The click reads exportState.link from the latest
        // composition, and a disabled button keeps the primary colour at 0.6 alpha.
        TextButton(
            onClick = {
                ShareUtil.share(context, exportState.link)
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = if (exportState.loadingState == LoadingState.SUCCESS) true else false,
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                disabledContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f),
            ),
        ) {
            // The bold label is fixed text and does not change with the loading state.
            Text("外部播放器", fontWeight = FontWeight.Bold)
        }
    }
}
