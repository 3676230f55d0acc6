package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.vm.home.HomeVM

/**
 * 学生版首页：HomeVM.stuFunctionState 的功能入口，点击由 HomeStuClick 分发（有 route 的切换底部 tab）
 */
@Composable
fun HomeStuScreen(owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    val vm = viewModel<HomeVM>(owner)
    val stuFunctionState = vm.stuFunctionState.collectAsState()
    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        FlowRow(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            maxItemsInEachRow = 4
        ) {
            stuFunctionState.value.functionList.forEach { entity ->
                Column(
                    Modifier
                        .weight(1f)
                        .let(HomeStuClick(true, null, null, 500L, entity, context, vm)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Icon(
                        painterResource(entity.iconDef),
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                        tint = Color.Unspecified,
                    )
                    Text(text = entity.name, color = fontTitleColor, fontSize = 12.sp)
                }
            }
            // 补齐最后一行，保持每项等宽
            repeat((4 - stuFunctionState.value.functionList.size % 4) % 4) {
                Spacer(Modifier.weight(1f))
            }
        }
    }
}
