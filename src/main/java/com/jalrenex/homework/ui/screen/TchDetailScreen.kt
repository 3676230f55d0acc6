/*
 * Renders a teacher's homework detail page from a view model's state. The page has a title bar
 * that pops the back stack and a header with the homework name, deadline and unsubmitted/submitted
 * counts. Below that is a scrollable list of per-question review rows, and a loading mask is drawn
 * last over the whole page. TchDetailScreen gets a TchDetailVM scoped to the passed owner and
 * collects its detailState, so the header and mask recompose when the state changes. It also
 * dispatches an Init intent with the homework ID, and HwkCheck draws each list row from one
 * HwkCheckEntity.
 */
package com.jalrenex.homework.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.TchDetailIntent
import com.jalrenex.homework.entity.HwkCheckEntity
import com.jalrenex.homework.vm.TchDetailVM
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.dialog.LoadingMask

@Composable
fun TchDetailScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    owner: ViewModelStoreOwner,
    hwkID: Int?
) {
    // Passing owner instead of using the default local owner ties the view model's lifetime to
    // that owner, so any other screen given the same owner shares this instance.
    val vm = viewModel<TchDetailVM>(viewModelStoreOwner = owner)
    val state = vm.detailState.collectAsState()
    // Keyed on Unit, the effect runs when the screen enters composition, not on recomposition, so
    // Init is sent once per entry and a later change of hwkID would not reload. With a null hwkID
    // no intent is sent, and the page shows whatever state the view model already holds. onDispose
    // does nothing on leave.
    DisposableEffect(Unit) {
        hwkID?.let { vm.dispatch(TchDetailIntent.Init(it)) }
        onDispose { }
    }
    Column(
        modifier = modifier.background(Color.White)
    ) {
        //标题
        TitleBar(title = "作业详情", onBack = { navController.popBackStack() })
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = "名称：${state.value.name}",
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                color = fontTitleColor
            )
            HorizontalDivider(thickness = 0.5.dp, color = colorLine)
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = "作业截止时间", fontSize = 14.sp, color = fontTitleColor)
                // The weighted spacer takes all leftover width, pushing the deadline text to the
                // right edge.
                Spacer(modifier = Modifier.weight(1f))
                Text(text = state.value.time, fontSize = 14.sp, color = fontContentColor)
            }
            HorizontalDivider(thickness = 0.5.dp, color = colorLine)
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = "作业完成情况",
                    fontSize = 14.sp,
                    color = fontTitleColor
                )
                // The spacer absorbs the free width so the counts and arrow sit at the right edge,
                // still 8dp apart from the row's spacedBy arrangement.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = "未提交${state.value.unFinishCount} 已提交${state.value.finishCount}",
                    fontSize = 14.sp,
                    color = fontContentColor
                )
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp)
                )
            }
            HorizontalDivider(thickness = 0.5.dp, color = colorLine)
            Text(text = "主观题修改", fontSize = 14.sp, color = fontTitleColor)
        }
        //审核信息列表
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(16.dp)
        ) {
            // The list is read straight from the view model rather than from detailState;
            // items(list.size) and list[it] both index this one reference, so the count and the
            // lookups agree within a pass.
            val list = vm.questionList
            items(list.size) {
                val entity = list[it]
                // A divider is drawn above every row except the first, so n rows get n-1
                // separators; for example, 3 rows give 2 dividers.
                if (it != 0) HorizontalDivider(
                    thickness = 0.5.dp,
                    color = colorLine,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                HwkCheck(modifier = Modifier.fillMaxWidth(), entity = entity)
            }
        }
    }
    //数据加载
    LoadingMask(state.value.loadingState)
}

/**
 * Lays out one question row: its order number, the reader's own read/assigned counts, optional
 * totals across all readers, and a start-marking badge when the entity allows it.
 */
@Composable
fun HwkCheck(modifier: Modifier = Modifier, entity: HwkCheckEntity) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "${entity.order}.",
            fontSize = 14.sp,
            color = fontTitleColor
        )
        // weight(1f) gives the counts column all width left after the order number and badge,
        // keeping the badge at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "我的已阅任务量/我的任务量：${entity.readCount}/${entity.workload}",
                fontSize = 14.sp,
                color = fontDescColor
            )
            // Overall totals are shown only when mode is non-zero; with mode 0 the row shows just
            // the reader's own counts.
            if (entity.mode != 0) Text(
                text = "全部已阅任务量/全部任务量：${entity.readCountAll}/${entity.workloadAll}",
                fontSize = 14.sp,
                color = fontDescColor
            )
        }
        //开始批阅
        if (entity.isMarkable) Text(
            text = "开始批阅",
            fontSize = 14.sp,
            color = Color.White,
            modifier = Modifier
                .background(
                    MaterialTheme.colorScheme.primary,
                    RoundedCornerShape(4.dp)
                )
                .padding(4.dp, 2.dp)
        )
    }
}
