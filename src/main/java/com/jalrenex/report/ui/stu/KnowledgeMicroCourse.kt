/*
 * Renders a collapsible student-report section that lists knowledge-point headings and video rows
 * from the view model's micro-course state. It reads two state flows from the StuReportVM supplied
 * through LocalStuReportViewModel. Every user action goes back through vm.dispatch as a
 * StuReportIntent instead of changing local state: expanding, collapsing and opening a video.
 * Opening a video sends the video id with a callback that starts VideoPlayerActivity with the URL
 * handed back. The loading mask is drawn whether or not the section itself is shown.
 */
package com.jalrenex.report.ui.stu

import androidx.compose.animation.animateContentSize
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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.wrapper.video.VideoPlayerActivity
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.R
import com.jalrenex.report.driver.StuReportIntent
import com.jalrenex.report.entity.MicClsEntity
import com.jalrenex.report.ui.ReportExpandFoot
import com.jalrenex.report.ui.ReportExpandHead
import com.jalrenex.report.vm.LocalStuReportViewModel
import com.jalrenex.report.vm.StuReportVM

@Composable
fun KnowledgeMicroCourse(modifier: Modifier = Modifier) {
    // Captured during composition because the OpenVideo callback runs later, outside composable
    // scope, and still needs a context to start the player activity.
    val context = LocalContext.current

    val vm: StuReportVM = LocalStuReportViewModel.current

    // collectAsState recomposes this function whenever either flow emits; internalState is only
    // consulted for the subject check below.
    val internalState by vm.internalState.collectAsState()
    val micClsState by vm.micClsState.collectAsState()

    // Shown to students only, when there are videos and the chosen subject is not the one with id 0
    val showMicCls = !ClientUtil.isTeacher() &&
            micClsState.videoList.isNotEmpty() &&
            !(internalState.subject != null && internalState.subject?.id == 0)

    if (showMicCls) {
        // animateContentSize animates the height change when the body appears or disappears on an
        // expand toggle.
        Column(modifier = modifier.animateContentSize()) {
            // The header shows the expand state held in micClsState and reports each toggle back
            // as ExpandMicCls, so the header and the body below always follow the same value.
            ReportExpandHead(
                modifier = Modifier.fillMaxWidth(),
                title = "薄弱知识点微课",
                icon = R.drawable.ic_rpt_mic_cls,
                isExpand = micClsState.isExpand,
                onExpand = {
                    vm.dispatch(StuReportIntent.ExpandMicCls(it))
                }
            )
            if (micClsState.isExpand) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Headings and video rows are drawn exactly in list order, so a video appears
                    // under a knowledge point only if the view model places it after that entry.
                    micClsState.videoList.forEach {
                        when (it) {
                            is MicClsEntity.Knowledge -> {
                                Text(
                                    text = "知识点：${it.name}",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(MaterialTheme.colorScheme.surface)
                                        .padding(8.dp),
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }

                            is MicClsEntity.Video -> {
                                // The player starts only if the view model invokes the callback
                                // passed with OpenVideo and gives it a URL; this composable only
                                // forwards the clicked video's id.
                                VideoItem(it) { video ->
                                    vm.dispatch(
                                        StuReportIntent.OpenVideo(video.videoID) { url ->
                                            VideoPlayerActivity.start(context, url = url)
                                        }
                                    )
                                }
                            }
                        }
                    }
                    // Collapses the section with the same ExpandMicCls intent the header uses,
                    // always passing false.
                    ReportExpandFoot(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White)
                            .padding(16.dp)
                            .clickNoRipple {
                                vm.dispatch(
                                    StuReportIntent.ExpandMicCls(
                                        isExpand = false
                                    )
                                )
                            }
                    )
                }
            }
        }
    }

    // Placed outside the showMicCls check, so the mask still appears while loading even when the
    // section is hidden, for example before any videos have arrived.
    LoadingMask(micClsState.loading)
}

@Composable
private fun VideoItem(entity: MicClsEntity.Video, onClickVideo: (MicClsEntity.Video) -> Unit) {
    // IntrinsicSize.Min sizes the row to its children's minimum intrinsic height, so the cover box
    // and title share one row height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clickIntervalNoRipple {
                onClickVideo(entity)
            },
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The fixed 148 by 80 dp box frames the cover, and ContentScale.Crop fills it without
        // stretching by trimming the image's overflowing edges.
        Box(modifier = Modifier.size(width = 148.dp, height = 80.dp)) {
            AsyncImage(
                model = entity.coverUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Children of a Box are drawn in declaration order, so this overlay sits above the
            // cover image and below the play icon.
            Spacer(Modifier.fillMaxSize().background(Color(0x1A25262D)))
            Icon(
                painter = painterResource(id = com.jalrenex.lib.R.drawable.ic_play_circle),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(22.dp),
                tint = Color.White
            )
        }
        // The title is capped at two lines with an ellipsis so that a long video name cannot push
        // the row taller.
        Text(
            text = entity.name,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}
