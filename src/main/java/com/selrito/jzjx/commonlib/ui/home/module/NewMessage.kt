package com.selrito.jzjx.commonlib.ui.home.module

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.ui.message.MsgDetailActivity
import com.selrito.jzjx.commonlib.ui.message.MsgListActivity
import com.selrito.jzjx.commonlib.vm.home.HomeVM

/**
 * 首页最新消息条：显示系统消息的第一条（HomeVM.messageState），点击打开该消息，没有消息时打开系统消息列表
 */
@Composable
fun NewMessage(owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    val messageState = viewModel<HomeVM>(owner).messageState.collectAsState()
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp))
            .clickIntervalNoRipple {
                if (messageState.value.messageID == -1) MsgListActivity.startSystem(context)
                else MsgDetailActivity.start(context, 0, messageState.value.messageID)
            }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painterResource(R.drawable.ic_home_bell),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified
        )
        Text(
            text = messageState.value.newMessage,
            color = fontContentColor,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )
        Icon(
            painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = fontContentColor
        )
    }
}
