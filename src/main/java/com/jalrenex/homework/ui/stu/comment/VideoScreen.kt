/*
 * Lists the videos of the comment detail VM and plays them in VideoPlayerActivity through an
 * activity-result launcher. Each start passes the saved progress so playback resumes there. The
 * progress the player returns is dispatched as UpdateVideoProgress. The list itself is drawn from
 * vm.videoList, while videoState only feeds the empty view's loading status.
 */
package com.jalrenex.homework.ui.stu.comment

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.driver.StuHomeworkDetailIntent
import com.jalrenex.homework.vm.LocalStuHomeworkCmtDetailVM
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.activity.VideoPlayerActivity

/**
 * The holiday homework's videos with their length and watched progress. A tap plays one from where
 * it was left, and the progress the player hands back is saved.
 */
@Composable
fun VideoScreen(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val vm = LocalStuHomeworkCmtDetailVM.current
    val videoState = vm.videoState.collectAsState()
    // The launcher is registered before the early return, so it exists in every composition,
    // whether or not the list is currently empty.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val extras = it.data?.extras
        // A result counts only if it is RESULT_OK and carries videoID; a missing progress key
        // reads as 0.
        if (it.resultCode == Activity.RESULT_OK && extras != null && extras.containsKey("videoID")) {
            vm.dispatch(StuHomeworkDetailIntent.UpdateVideoProgress(extras.getInt("videoID"), extras.getFloat("progress")))
        }
    }
    // An empty video list shows the empty view whatever the loading state, and passes that state
    // along.
    if (vm.videoList.isEmpty()) {
        EmptyView(modifier = modifier, loadingState = videoState.value.loading)
        return
    }
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        items(vm.videoList) { video ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // A video not yet started begins at 0, and the launcher routes the
                        // player's result to the callback above.
                        VideoPlayerActivity.start(
                            context, video.videoID, video.name, video.url, video.duration,
                            (video.progress ?: 0.0).toFloat(), launcher
                        )
                    }
                    .padding(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(video.name, color = fontTitleColor, style = MaterialTheme.typography.bodyMedium)
                // The watched share is truncated, not rounded: 0.857 shows as 85%.
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The length is shown as the ready-made time string of the video.
                    Text(video.time, color = fontDescColor, style = MaterialTheme.typography.bodySmall)
                    // progress is a fraction of the video watched; null means not started.
                    Text(
                        "已观看${((video.progress ?: 0.0) * 100).toInt()}%",
                        color = fontDescColor,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
