package com.selrito.jzjx.commonlib.ui.home.module

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.ui.home.PluginTitle
import com.selrito.jzjx.commonlib.ui.res.PaperLibFilterActivity
import com.selrito.jzjx.commonlib.vm.home.HomeVM

/**
 * 首页教学资源：HomeConfig.resourceFunctions（201 试卷库、202 试题库、203 校本试卷库、204 校本试题库），
 * 点击进入 PaperLibFilterActivity 选学段学科，mode 即功能 id。列表为空时不显示。
 */
@Composable
fun SchoolResource(owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    val resourceState = viewModel<HomeVM>(owner).resourceState.collectAsState()
    if (resourceState.value.resourceFunctions.isNotEmpty()) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(16.dp),
            Arrangement.spacedBy(12.dp)
        ) {
            PluginTitle(title = "教学资源", desc = "")
            FlowRow(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                maxItemsInEachRow = 2
            ) {
                resourceState.value.resourceFunctions.forEach {
                    Row(
                        Modifier
                            .weight(1f)
                            .background(it.colorDef, RoundedCornerShape(8.dp))
                            .clickIntervalNoRipple { PaperLibFilterActivity.start(context, it.id) }
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f), Arrangement.spacedBy(4.dp)) {
                            Text(it.name, color = fontTitleColor, fontSize = 14.sp)
                            Text(it.desc, color = fontContentColor, fontSize = 11.sp, maxLines = 1)
                        }
                        Icon(
                            painterResource(it.iconDef),
                            contentDescription = null,
                            modifier = Modifier.size(32.dp),
                            tint = Color.Unspecified
                        )
                    }
                }
            }
        }
    }
}
