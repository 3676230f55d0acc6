package com.jalrenex.homework.ui.tch

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2

/**
 * The holiday homework's chapters: a chapter opens its statistics and videos, "上传视频" starts
 * the upload flow.
 */
@Composable
fun VacationContentScreen() {
    val vm = LocalVacationContentDetailVM.current
    val navController = LocalVacationContentDetailNavController.current
    val activity = LocalContext.current as? ComposeActivity
    val contentState by vm.contentState.collectAsState()
    Column(Modifier.fillMaxSize().background(whiteF5)) {
        TitleBar(title = contentState.title, onBack = { activity?.finish() }) {
            Text(
                text = "上传视频",
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 16.dp)
                    .clickIntervalNoRipple {
                        vm.dispatch(VacationContentDetailIntent.NavUpload)
                        navController.navigate("upload")
                    }
            )
        }
        Text(
            text = "${contentState.startTime} ~ ${contentState.endTime}",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            style = MaterialTheme.typography.bodyMedium
        )
        SwipeRefreshV2(
            modifier = Modifier.fillMaxWidth().weight(1f),
            loading = contentState.loading,
            onRefresh = { vm.dispatch(VacationContentDetailIntent.RefreshContent) }
        ) {
            if (contentState.loading.isErrorOrEmpty()) {
                EmptyView(loadingState = contentState.loading)
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    items(vm.contentList) { item ->
                        Text(
                            text = item.sheetName.orEmpty(),
                            style = MaterialTheme.typography.titleMedium,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.White, RoundedCornerShape(8.dp))
                                .clickIntervalNoRipple {
                                    vm.dispatch(
                                        VacationContentDetailIntent.NavDetail(item.hwId ?: -1, item.sheetName.orEmpty())
                                    )
                                    navController.navigate("detail")
                                }
                                .padding(16.dp)
                        )
                    }
                }
            }
        }
    }
}
