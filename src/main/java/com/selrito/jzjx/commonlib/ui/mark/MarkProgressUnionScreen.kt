package com.selrito.jzjx.commonlib.ui.mark

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.widget.SwipeRefreshV2
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressDetailEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressIntent
import com.selrito.jzjx.commonlib.utils.toPercent
import com.selrito.jzjx.commonlib.vm.mark.MarkProgressVM

/**
 * 联考中一所学校的阅卷进度（从详细进度里点学校进入），可按阅卷状态筛选
 */
@Composable
fun MarkProgressUnionScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    onBack: () -> Unit
) {
    val vm: MarkProgressVM = viewModel(LocalContext.current as ComponentActivity)
    val filterState = vm.unionFilterState.collectAsState()
    val unionState = vm.unionDetailState.collectAsState()
    val infoState = vm.infoState.collectAsState()
    Column(modifier, Arrangement.Top, Alignment.Start) {
        TitleBar(title = "学校进度", onBack = { onBack.invoke() }) {
            Row(
                modifier = Modifier
                    .padding(end = 16.dp)
                    .align(Alignment.CenterEnd)
                    .clickIntervalNoRipple { vm.dispatch(MarkProgressIntent.ShowUnionFilter(true)) },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_rpt_filter),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color.Unspecified
                )
                Text(text = "筛选", fontSize = 12.sp)
            }
        }
        Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.TopStart) {
            Column(Modifier.fillMaxSize(), Arrangement.Top, Alignment.Start) {
                Divider(color = colorLineDark, thickness = 0.5.dp)
                Column(
                    modifier = Modifier.fillMaxWidth().background(Color.White).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(text = infoState.value.title, color = fontTitleColor, fontSize = 16.sp)
                    Text(text = infoState.value.subjectName, color = fontContentColor, fontSize = 12.sp)
                    Text(
                        text = buildAnnotatedString {
                            append("学校阅卷进度:")
                            withStyle(SpanStyle(color = themeColor)) {
                                append(infoState.value.schoolProgress?.toPercent(2) ?: "-")
                            }
                        },
                        color = fontContentColor,
                        fontSize = 12.sp
                    )
                }
                SwipeRefreshV2(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    loadingState = unionState.value.loadingState,
                    onRefresh = { vm.dispatch(MarkProgressIntent.RefreshUnion) }
                ) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        items(vm.unionDetailList) { entity ->
                            if (entity is MarkProgressDetailEntity.QuEntity) {
                                val itemModifier = Modifier.fillMaxWidth()
                                    .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                                if (entity.isHandelOpt) {
                                    OptionalQuItem(modifier = itemModifier, entity = entity)
                                } else {
                                    QuestionItem(modifier = itemModifier, entity = entity)
                                }
                            }
                        }
                    }
                }
            }
            FilterMask(
                isShow = filterState.value.isShow,
                filterList = listOfNotNull(filterState.value.statusFilter),
                selectedItems = *arrayOf(filterState.value.status),
                onSelect = { vm.dispatch(MarkProgressIntent.SelectUnionFilter(it)) },
                onDismiss = { vm.dispatch(MarkProgressIntent.ShowUnionFilter(false)) },
                onConfirm = { vm.dispatch(MarkProgressIntent.ConfirmUnionFilter) }
            )
        }
    }
}
