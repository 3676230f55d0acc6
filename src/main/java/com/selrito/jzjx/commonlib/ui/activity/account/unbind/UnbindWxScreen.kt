/*
 * Renders the screen that confirms unbinding a WeChat account: it reads avatar and nickname from
 * an UnbindWxVM scoped to the given owner, shows them over a WeChat badge, and on the button press
 * navigates to the "unbind_wx_pwd" route. The composable keeps no state of its own; it recomposes
 * each time the view model's uiState flow emits a new value.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.unbind

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.vm.account.UnbindWxVM

@Composable
fun UnbindWxScreen(navController: NavHostController, owner: ViewModelStoreOwner) {
    // Scoping to the passed owner, not the nearest default owner, means any other composable that
    // asks with the same owner gets this same view model instance.
    val vm: UnbindWxVM = viewModel(
        viewModelStoreOwner = owner
    )
    // Collecting as state makes every new uiState emission recompose the screen with the latest
    // avatar and nickname.
    val uiStatus by vm.uiState.collectAsState()
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Together with the 3f spacer at the bottom, this splits leftover vertical space 1:3 when
        // the parent bounds the height, so the content sits about a quarter of the way down.
        Spacer(modifier = Modifier.weight(1f))
        // Both children are 50dp and stacked in one spot, so the avatar covers the green WeChat
        // icon once it loads. The transparent placeholder and error painters let the icon show
        // while loading, on failure, or when avatar is null.
        Box(contentAlignment = Alignment.TopStart) {
            Icon(
                painter = painterResource(id = R.drawable.ic_wechat_white),
                contentDescription = null,
                modifier = Modifier
                    .size(50.dp)
                    .background(color = Color(0xFF28C445), shape = CircleShape)
                    .padding(8.dp),
                tint = Color.Unspecified
            )
            AsyncImage(
                model = uiStatus.avatar,
                contentDescription = null,
                modifier = Modifier
                    .size(50.dp)
                    .clip(CircleShape),
                placeholder = ColorPainter(Color.Transparent),
                error = ColorPainter(Color.Transparent)
            )
        }
        Spacer(modifier = Modifier.height(32.dp))
        // Null, empty or whitespace-only nicknames skip the Text, but the spacers around it still
        // apply.
        if (!uiStatus.nickname.isNullOrBlank()) {
            Text(
                text = uiStatus.nickname ?: "-",
                color = fontTitleColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium
            )
        }
        Spacer(modifier = Modifier.height(90.dp))
        // The button only moves to the password route; no unbind call is made from this screen.
        TextButton(
            onClick = {
                navController.navigate("unbind_wx_pwd")
            },
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .fillMaxWidth(),
            shape = CircleShape,
            colors = ButtonDefaults.textButtonColors(
                MaterialTheme.colorScheme.primary
            ),
            contentPadding = PaddingValues(
                horizontal = 0.dp, vertical = 8.dp
            ),
            content = {
                Text(text = "解除绑定", color = Color.White)
            }
        )
        // The teacher or student app label is picked by ClientUtil.isTeacher() each time this Text
        // recomposes.
        Text(
            text = "解除微信账号的绑定，解绑后将无法继续使用此微信快速登录文通云-${if(ClientUtil.isTeacher()) "教师端" else "学生端"}APP。",
            modifier = Modifier
                .padding(
                    horizontal = 60.dp,
                    vertical = 12.dp
                ),
            color = fontContentColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.weight(3f))
    }
}
