/*
 * Shows the currently bound phone number with a role-specific icon and a button that moves on to
 * verifying the old number. State comes from a BindPhoneVM resolved through the passed owner, so
 * this screen reads the same uiState as any other screen given that owner. The button navigates
 * first and asks for a code only when no countdown is running.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.bind

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.account.BindPhoneIntent
import com.selrito.jzjx.commonlib.vm.account.BindPhoneVM

@Composable
fun OldPhoneScreen(navController: NavHostController, owner: ViewModelStoreOwner) {
    // Scoping the view model to the given owner, not the local back-stack entry, lets screens that
    // share the owner also share one instance, including the countdown in verifySecond.
    val vm: BindPhoneVM = viewModel(owner)
    // Collecting as state means the number text and the click handler both see the latest
    // oldPhoneNumber and verifySecond after each emission.
    val uiState by vm.uiState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(40.dp))
        Icon(
            painter = painterResource(
                when {
                    // Teacher clients get the teacher variant of the icon, and every other client
                    // falls back to the student one.
                    ClientUtil.isTeacher() -> R.drawable.ic_bind_success_tch
                    else -> R.drawable.ic_bind_success_stu
                }
            ),
            contentDescription = null,
            modifier = Modifier.size(100.dp),
            tint = Color.Unspecified
        )
        Spacer(Modifier.height(16.dp))
        Text(
            "您的手机号" + uiState.oldPhoneNumber,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            color = fontTitleColor
        )
        Spacer(Modifier.height(16.dp))
        Text("当前可更换绑定手机号！", fontSize = 14.sp)
        Spacer(Modifier.height(170.dp))
        // A non-zero verifySecond means an earlier send is still counting down, so only navigation
        // happens. At 45 the user just lands on the verify-old page, while at 0 a new
        // RequestSendOldVerifyCode is dispatched as well.
        Button(
            onClick = {
                navController.navigate(BindPhoneRoute.NAV_VERIFY_OLD)
                if (uiState.verifySecond == 0)
                    vm.dispatch(BindPhoneIntent.RequestSendOldVerifyCode)
            },
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .fillMaxWidth(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
            contentPadding = PaddingValues(vertical = 10.dp)
        ) { Text("更换手机号", fontSize = 16.sp, color = Color.White) }
    }
}
