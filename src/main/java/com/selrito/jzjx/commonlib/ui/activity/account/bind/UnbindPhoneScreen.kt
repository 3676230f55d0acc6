/*
 * Shows the screen for an account that has no bound phone number: a tip banner whose wording
 * depends on the view model's mode, a role-specific illustration, a short notice and a button that
 * navigates to the "new_phone" route. The BindPhoneVM is taken from the passed owner rather than
 * from the current navigation entry, so any screen passing the same owner reads and updates one
 * shared instance.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.bind

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.jalrenex.lib.ui.accent4
import com.jalrenex.lib.ui.accent4Secondary
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.vm.account.BindPhoneVM

@Composable
fun UnbindPhoneScreen(
    navController: NavHostController,
    owner: ViewModelStoreOwner,
) {
    // Creation extras come from the owner's defaults when it offers them, so a factory that reads
    // them (for example to build a SavedStateHandle) gets them; an owner without a default factory
    // gets empty extras.
    val vm = viewModel<BindPhoneVM>(
        viewModelStoreOwner = owner,
        extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    )
    // collectAsState recomposes this screen each time internalState emits, so the banner text
    // follows changes to state.mode.
    val state by vm.internalState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(accent4Secondary)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified leaves the drawable's own colours untouched instead of tinting it
            // with the content colour.
            Icon(
                painter = painterResource(R.drawable.ic_tips_bell),
                null,
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified
            )
            Spacer(Modifier.width(2.dp))
            // Mode 1 shows the short tip about changing the password after binding; every other
            // mode value shows the longer tip about logging in with a verification code.
            Text(
                text = if(state.mode == 1) "您还未绑定手机号，绑定后可以修改密码~" else "您还未绑定手机号，绑定后可在您忘记账号或密码的时候，直接使用验证码的方式进行登录。",
                color = accent4,
                fontSize = 12.sp
            )
        }
        Spacer(Modifier.height(50.dp))
        // ClientUtil.isTeacher() picks the teacher illustration when true and the student one
        // otherwise.
        Icon(
            painter = painterResource(
                if (ClientUtil.isTeacher()) R.drawable.ic_unbind_phone_tch
                else R.drawable.ic_unbind_phone_stu
            ),
            null,
            modifier = Modifier.size(90.dp),
            tint = Color.Unspecified
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = "您还未绑定手机号哦！",
            color = fontTitleColor,
            fontSize = 14.sp
        )
        Spacer(Modifier.height(40.dp))
        // The "new_phone" route must exist in the graph of the passed navController, or navigate
        // throws an IllegalArgumentException when the button is tapped.
        Button(
            onClick = {
                navController.navigate("new_phone")
            },
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .fillMaxWidth(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
            ),
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 10.dp)
        ) {
            Text("绑定手机")
        }
    }
}
