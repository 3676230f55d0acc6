/*
 * Shows a list of micro course entries from the view model supplied by
 * LocalStuHomeworkCmtDetailVM. Knowledge entries render as labelled text rows, and video entries
 * render as a cover thumbnail with a title. The screen takes its loading status from micClsState
 * but draws its rows from vm.micClsList, so the view model must keep the two consistent. Tapping a
 * video dispatches an OpenVideo intent carrying the video's id, and the url handed back through
 * that intent's callback starts VideoPlayerActivity.
 */
package com.jalrenex.homework.ui.stu.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrenex.homework.driver.StuHomeworkDetailIntent
import com.jalrenex.homework.vm.LocalStuHomeworkCmtDetailVM
import com.jalrenex.lib.R
import com.jalrenex.lib.entity.homework.MicroCourseEntity
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.wrapper.video.VideoPlayerActivity

@Composable
fun MicClsScreen(modifier: Modifier = Modifier) {
    // Read during composition because a CompositionLocal is only readable there; the click
    // callback later uses this captured value.
    val context = LocalContext.current
    val vm = LocalStuHomeworkCmtDetailVM.current
    // collectAsState recomposes the screen on each emission of micClsState, though only its
    // loading field is used below.
    val micClsState by vm.micClsState.collectAsState()

    Column(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        when {
            // When isErrorOrEmpty reports true, EmptyView receives the same loading state and
            // replaces the list; every other state falls through to the list.
            micClsState.loading.isErrorOrEmpty() -> {
                EmptyView(modifier = Modifier.fillMaxSize(), loadingState = micClsState.loading)
            }

            else -> {
                // Rows come from vm.micClsList rather than from micClsState, so the list shows
                // whatever that property holds at recomposition.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // contentType lets LazyColumn reuse item compositions only between entries of
                    // the same subtype. Both when expressions have no else branch, so a new
                    // MicroCourseEntity subtype must be handled here and in the item body.
                    items(
                        vm.micClsList,
                        contentType = {
                            when (it) {
                                is MicroCourseEntity.Knowledge -> "knowledge"
                                is MicroCourseEntity.Video -> "video"
                            }
                        }
                    ) { item ->
                        when (item) {
                            is MicroCourseEntity.Knowledge -> {
                                Text(
                                    "知识点：${item.name}",
                                    Modifier
                                        .fillMaxWidth()
                                        .background(MaterialTheme.colorScheme.surface)
                                        .padding(8.dp),
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }

                            is MicroCourseEntity.Video -> {
                                // Only the video's id goes into the intent; the url arrives
                                // through the callback and is passed with null as the second
                                // argument.
                                VideoItem(item) { video ->
                                    vm.dispatch(StuHomeworkDetailIntent.OpenVideo(video.id) { url ->
                                        VideoPlayerActivity.start(context, null, url)
                                    })
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun VideoItem(entity: MicroCourseEntity.Video, onClickVideo: (MicroCourseEntity.Video) -> Unit) {
    // IntrinsicSize.Min sizes the row to its children's minimum intrinsic height. The click
    // modifier covers the whole row, so tapping either the thumbnail or the title calls
    // onClickVideo.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clickIntervalNoRipple { onClickVideo(entity) },
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Children are stacked in order (cover, tint layer, icon), so each later child draws on
        // top of the earlier ones.
        Box(modifier = Modifier.size(width = 148.dp, height = 80.dp), contentAlignment = Alignment.TopStart) {
            // Crop fills the fixed box while keeping the aspect ratio, clipping whatever
            // overflows.
            AsyncImage(
                model = entity.coverImage,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // A full-size tint layer drawn above the cover and beneath the play icon.
            Spacer(Modifier.fillMaxSize().background(Color(0x1A25262D)))
            // Alignment.Center overrides the box's TopStart default for this child only.
            Icon(
                painter = painterResource(R.drawable.ic_play_circle),
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.align(Alignment.Center).size(22.dp)
            )
        }
        // Titles longer than two lines are cut off with an ellipsis.
        Text(
            entity.name,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}
