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
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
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
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.whiteF5

/**
 * Picks the chapters a video is bound to: for one video ("更多" → "关联章节") the choice is saved
 * at once; for new uploads it is kept until "完成" on the upload screen.
 */
@Composable
fun VacationBindScreen() {
    val vm = LocalVacationContentDetailVM.current
    val navController = LocalVacationContentDetailNavController.current
    val bindState by vm.bindState.collectAsState()
    Column(Modifier.fillMaxSize().background(whiteF5)) {
        TitleBar(title = "关联章节", onBack = { navController.popBackStack() }) {
            Text(
                text = "确定",
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 16.dp)
                    .clickIntervalNoRipple {
                        vm.dispatch(VacationContentDetailIntent.ConfirmBind { navController.popBackStack() })
                        // For new uploads the selection is only kept, and no callback follows.
                        if (bindState.videoID == null) navController.popBackStack()
                    }
            )
        }
        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(vm.contentList) { item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(8.dp))
                        .clickIntervalNoRipple {
                            item.id?.let { vm.dispatch(VacationContentDetailIntent.SelectChapter(it)) }
                        }
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Checkbox(
                        checked = vm.bindHomeworkList.any { it.first == item.hwId },
                        onCheckedChange = null
                    )
                    Text(text = item.sheetName.orEmpty(), style = MaterialTheme.typography.bodyLarge)
                }
            }
        }
    }
    LoadingDialog(bindState.loading)
}
