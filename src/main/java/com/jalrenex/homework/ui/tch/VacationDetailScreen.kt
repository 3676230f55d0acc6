package com.jalrenex.homework.ui.tch

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.driver.vacation.VacationContentDetailIntent
import com.jalrenex.homework.nav.LocalVacationContentDetailNavController
import com.jalrenex.homework.vm.vacation.LocalVacationContentDetailVM
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.ui.dialog.CommonBottomDialog
import com.jalrenex.lib.ui.dialog2.HintDialog
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.TableFormV2
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2

/**
 * One chapter: the class statistics table (the record-rate and correct-rate headers sort it) and
 * the chapter's videos, each with rename, bind and delete under "更多".
 */
@Composable
fun VacationDetailScreen() {
    val vm = LocalVacationContentDetailVM.current
    val navController = LocalVacationContentDetailNavController.current
    val contentState by vm.contentState.collectAsState()
    val detailState by vm.detailState.collectAsState()
    val videoState by vm.videoState.collectAsState()
    Column(Modifier.fillMaxSize().background(whiteF5)) {
        TitleBar(title = contentState.chapterTitle, onBack = { navController.popBackStack() })
        SwipeRefreshV2(
            modifier = Modifier.fillMaxWidth().weight(1f),
            loading = videoState.loading,
            onRefresh = { vm.dispatch(VacationContentDetailIntent.RefreshVideo) }
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item {
                    if (detailState.loading.isErrorOrEmpty()) {
                        EmptyView(modifier = Modifier.fillMaxWidth(), loadingState = detailState.loading)
                    } else {
                        TableFormV2(
                            modifier = Modifier.fillMaxWidth().background(Color.White),
                            entity = detailState.table,
                            onCellClick = { _, _, _, cell ->
                                when ((cell as? CellEntity)?.cellData) {
                                    "record" -> vm.dispatch(VacationContentDetailIntent.ToggleRecordSort)
                                    "correct" -> vm.dispatch(VacationContentDetailIntent.ToggleCorrectSort)
                                }
                                false
                            }
                        )
                    }
                }
                item {
                    Text(text = "视频", style = MaterialTheme.typography.titleMedium)
                }
                items(vm.videoList) { video ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White, RoundedCornerShape(8.dp))
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(text = video.name.orEmpty(), style = MaterialTheme.typography.titleSmall)
                            Text(
                                text = "${video.createTime.orEmpty()}  观看率 ${
                                    video.studentWatchRate?.let { "${(it * 100).toInt()}%" } ?: "-"
                                }",
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        Text(
                            text = "更多",
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.clickIntervalNoRipple {
                                vm.dispatch(VacationContentDetailIntent.ShowMore(true, video.id))
                            }
                        )
                    }
                }
            }
        }
    }
    BottomDialog(
        isShow = videoState.isShowMore,
        onDismiss = { vm.dispatch(VacationContentDetailIntent.ShowMore(false)) }
    ) {
        Column(Modifier.fillMaxWidth().background(Color.White).padding(vertical = 8.dp)) {
            listOf("重命名", "关联章节", "删除").forEach { action ->
                Text(
                    text = action,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickIntervalNoRipple {
                            val videoID = videoState.videoID
                            vm.dispatch(VacationContentDetailIntent.ShowMore(false))
                            when (action) {
                                "重命名" -> vm.dispatch(VacationContentDetailIntent.ShowRename(true, videoID))
                                "删除" -> vm.dispatch(VacationContentDetailIntent.ShowDelete(true, videoID))
                                else -> {
                                    vm.dispatch(VacationContentDetailIntent.NavBind(videoID))
                                    navController.navigate("bind")
                                }
                            }
                        }
                        .padding(16.dp)
                )
            }
        }
    }
    CommonBottomDialog(
        isShow = videoState.isShowRename,
        title = "重命名",
        onCancel = { vm.dispatch(VacationContentDetailIntent.ShowRename(false)) },
        onConfirm = { vm.dispatch(VacationContentDetailIntent.ConfirmRename) },
        onDismiss = { vm.dispatch(VacationContentDetailIntent.ShowRename(false)) }
    ) {
        OutlinedTextField(
            value = videoState.inputRename,
            onValueChange = { vm.dispatch(VacationContentDetailIntent.InputRename(it)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(16.dp)
        )
    }
    HintDialog(
        isShow = videoState.isShowDelete,
        title = "删除视频",
        message = "确定删除该视频吗？",
        onDismiss = { vm.dispatch(VacationContentDetailIntent.ShowDelete(false)) },
        onCancel = { vm.dispatch(VacationContentDetailIntent.ShowDelete(false)) },
        onConfirm = { vm.dispatch(VacationContentDetailIntent.ConfirmDelete) }
    )
}
