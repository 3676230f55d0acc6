package com.jalrenex.homework.ui.tch

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.driver.vacation.VacationContentDetailIntent
import com.jalrenex.homework.nav.LocalVacationContentDetailNavController
import com.jalrenex.homework.vm.vacation.LocalVacationContentDetailVM
import com.jalrenex.lib.storage.pictureselector.CoilEngine
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.whiteF5
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig

/**
 * Picks videos from the gallery and uploads them in chunks (progress per file); "关联章节" picks
 * the chapters all of them are bound to, "完成" binds them and goes back.
 */
@Composable
fun VacationUploadScreen() {
    val vm = LocalVacationContentDetailVM.current
    val navController = LocalVacationContentDetailNavController.current
    val videoState by vm.videoState.collectAsState()
    val bindState by vm.bindState.collectAsState()
    Column(Modifier.fillMaxSize().background(whiteF5)) {
        TitleBar(title = "上传视频", onBack = { navController.popBackStack() })
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(vm.localVideoList, key = { it.md5 }) { video ->
                // (uploaded chunks, all chunks); no entry means the upload failed or has not begun.
                val progress = vm.uploadProgressMap[video.md5]
                Column(
                    Modifier
                        .aspectRatio(1f)
                        .background(Color.White, RoundedCornerShape(8.dp))
                        .padding(8.dp)
                ) {
                    Text(
                        text = video.fileName,
                        maxLines = 2,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.weight(1f)
                    )
                    LinearProgressIndicator(
                        progress = {
                            if (progress == null || progress.second <= 0) 0f
                            else progress.first / progress.second.toFloat()
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                    Text(
                        text = "删除",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier
                            .align(Alignment.End)
                            .padding(top = 4.dp)
                            .clickIntervalNoRipple {
                                vm.dispatch(VacationContentDetailIntent.DeleteUploadVideo(video.md5))
                            }
                    )
                }
            }
            item(content = `ComposableSingletons$VacationUploadScreenKt`.uploadItem)
        }
        Text(
            text = "关联章节：" + vm.confirmBindList.joinToString("、") { it.second },
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .clickIntervalNoRipple {
                    vm.dispatch(VacationContentDetailIntent.NavBind(null))
                    navController.navigate("bind")
                }
                .padding(16.dp)
        )
        Row(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(
                text = "完成",
                color = Color.White,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(20.dp))
                    .clickIntervalNoRipple {
                        vm.dispatch(VacationContentDetailIntent.Finish { navController.popBackStack() })
                    }
                    .padding(12.dp)
            )
        }
    }
    LoadingDialog(listOf(videoState.uploadLoading, bindState.loading))
}

/**
 * The grid's last cell: opens the gallery for videos.
 */
@Composable
fun UploadItem() {
    val vm = LocalVacationContentDetailVM.current
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            vm.dispatch(VacationContentDetailIntent.UploadVideos(PictureSelector.obtainSelectorList(result.data)))
        }
    }
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .background(Color.White, RoundedCornerShape(8.dp))
            .clickIntervalNoRipple {
                PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofVideo())
                    .isDisplayCamera(false)
                    .setSelectionMode(SelectModeConfig.MULTIPLE)
                    .setImageEngine(CoilEngine())
                    .forResult(launcher)
            },
        contentAlignment = Alignment.Center
    ) {
        Text(text = "+ 添加视频", color = MaterialTheme.colorScheme.primary)
    }
}
