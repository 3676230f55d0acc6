/*
 * Shows the personal-info screen in Compose: a round avatar with a role-dependent camera badge, a
 * "使用默认头像" button, a list of title/content rows and, for teachers, a subject row. The screen reads
 * everything from UserInfoVM's uiState flow and sends user actions back to it as
 * UserInfoUiBehavior values through dispatch, so the dialogs open and close only when that state
 * changes. Each resume asks the view model to refresh, and avatar picks go straight to
 * vm.uploadAvatar while the state's headLoading flag drives the loading dialog.
 */
package com.selrito.jzjx.commonlib.ui.activity.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog.ImagePickDialog
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.UserInfoUiBehavior
import com.selrito.jzjx.commonlib.vm.UserInfoVM

/**
 * Description: 个人信息页
 */
class UserInfoActivity : ComposeActivity() {

    companion object {
        /**
         * A null context is skipped silently through the safe call, so nothing is launched.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // viewModel() here is scoped to this activity, so the same UserInfoVM instance
            // survives recomposition and configuration changes.
            val vm: UserInfoVM = viewModel()
            // Every new uiState emission recomposes the screen, including the avatar, the subject
            // row and both dialogs.
            val uiState by vm.uiState.collectAsState()

            // This runs on every ON_RESUME, not just the first, so coming back from
            // UserAvatarActivity or another screen re-fetches user info and shows any avatar
            // change.
            LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
                if (ClientUtil.isDebug) Log.i("UserInfoWTF", "Resume")
                vm.dispatch(UserInfoUiBehavior.RefreshUserInfo)
            }

            JZJXScaffold {

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title bar's back action just finishes this activity.
                    TitleBar(title = "个人信息") { finish() }
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(Modifier.height(16.dp))
                        // Tapping the avatar does not open the picker itself; it sets the dialog
                        // flag in the view model, and the dialog below reacts to
                        // uiState.isShowImageDialog.
                        Box(
                            modifier = Modifier.clickNoRipple {
                                vm.dispatch(UserInfoUiBehavior.ShowImageDialog(true))
                            }
                        ) {
                            // The same holder drawable is used as placeholder and error image, so
                            // a loading, missing or failed avatar URL all show the default head.
                            AsyncImage(
                                model = uiState.avatar,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(58.dp)
                                    .clip(CircleShape),
                                placeholder = painterResource(R.drawable.ic_head_holder),
                                error = painterResource(R.drawable.ic_head_holder),
                                contentScale = ContentScale.Crop,
                            )
                            // The badge sits in the avatar's bottom-end corner; Color.Unspecified
                            // keeps the drawable's own colours instead of tinting it, and the
                            // teacher or student variant follows ClientUtil.isTeacher.
                            Icon(
                                painter = painterResource(
                                    if (ClientUtil.isTeacher) {
                                        R.drawable.ic_camera_circle_tch
                                    } else {
                                        R.drawable.ic_camera_circle_stu
                                    }
                                ),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(16.dp)
                                    .align(Alignment.BottomEnd),
                                tint = Color.Unspecified
                            )
                        }

                        Spacer(Modifier.height(16.dp))
                        Text(
                            text = "使用默认头像",
                            modifier = Modifier
                                .border(
                                    1.dp,
                                    fontContentColor,
                                    CircleShape
                                )
                                .padding(
                                    horizontal = 8.dp,
                                    vertical = 4.dp
                                )
                                .clickNoRipple {
                                    // Opens UserAvatarActivity; any change made there shows up
                                    // here through the ON_RESUME refresh.
                                    UserAvatarActivity.start(this@UserInfoActivity)
                                },
                            color = fontContentColor,
                            fontSize = 12.sp
                        )
                        Spacer(Modifier.height(16.dp))
                    }
                    Spacer(Modifier.height(12.dp))
                    // A divider is drawn only between rows, never after the last one, so three
                    // rows give two dividers and an empty list draws nothing.
                    vm.infoList.forEachIndexed { index, it ->
                        InfoItem(it.first, it.second)
                        if (index != vm.infoList.lastIndex) HorizontalDivider(
                            thickness = 0.5.dp,
                            color = colorLine
                        )
                    }

                    // The subject row appears only for teachers and only when the subject has
                    // non-whitespace text, so blank values never leave an empty row.
                    if (ClientUtil.isTeacher && uiState.subject.isNotBlank()) {
                        Spacer(Modifier.height(12.dp))
                        InfoItem("科目", uiState.subject)
                    }
                }

                // Only the first picked item is uploaded, and an empty pick result is ignored;
                // dismissing sends ShowImageDialog(false) so the state flag and the visible dialog
                // stay in step.
                ImagePickDialog(
                    isShow = uiState.isShowImageDialog,
                    onPick = { data ->
                        if (data.isNotEmpty()) vm.uploadAvatar(data.first())
                    },
                    onDismiss = { vm.dispatch(UserInfoUiBehavior.ShowImageDialog(false)) }
                )

                // Stays visible while uiState.headLoading is true, which covers the avatar upload.
                LoadingDialog(isShow = uiState.headLoading)
            }
        }
    }

    /**
     * Draws one fixed-height white row with 16dp side padding; the title's weight(1f) takes up the
     * free width, which pushes the content text to the right edge.
     */
    @Composable
    private fun InfoItem(title: String, content: String) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .background(Color.White)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = fontTitleColor,
                fontSize = 14.sp
            )
            Text(text = content, fontSize = 12.sp)
        }
    }
}
