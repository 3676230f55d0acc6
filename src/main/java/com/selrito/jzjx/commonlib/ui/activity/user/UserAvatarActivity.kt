/*
 * Shows the default avatars from the view model's state in a four-column grid and lets the user
 * pick one. Tapping an image stores its resource id in local Compose state and then launches a
 * runtime permission request. The request's result callback reads that stored id and dispatches
 * SelectDefHead to UserInfoVM, so the id has to be set before the launch. While
 * uiState.headLoading is true, a loading dialog is drawn inside the scaffold.
 */
package com.selrito.jzjx.commonlib.ui.activity.user

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.selrito.jzjx.commonlib.drive.UserInfoUiBehavior
import com.selrito.jzjx.commonlib.vm.UserInfoVM
import com.blankj.utilcode.util.ToastUtils

class UserAvatarActivity : ComposeActivity() {
    companion object {
        /**
         * A null context makes this a no-op because of the safe call.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, UserAvatarActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val vm = viewModel<UserInfoVM>()
            // Each new state emitted by the view model recomposes the grid and the loading dialog.
            val uiState by vm.uiState.collectAsState()

            // A value of -1 means nothing is chosen yet, and the permission callback skips the
            // dispatch in that case. Because this uses remember rather than rememberSaveable, the
            // choice survives recomposition but not recreation of the activity.
            var selected by remember { mutableStateOf(-1) }

            val launcher = rememberLauncherForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { resultMap ->
                if (resultMap.isNotEmpty()) {
                    // If any requested permission is refused, the callback shows a toast and
                    // stops. An empty result map skips this check and falls through to the
                    // dispatch.
                    val isDenied = resultMap.values.any { !it }
                    if (isDenied) {
                        ToastUtils.showShort("未获取权限，无法上传头像")
                        return@rememberLauncherForActivityResult
                    }
                }
                if (selected != -1) {
                    vm.dispatch(UserInfoUiBehavior.SelectDefHead(selected))
                }
            }
            // On API 33 and above only READ_MEDIA_IMAGES is requested. On older versions both
            // storage permissions are requested, and the callback needs every one of them granted.
            val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
            JZJXScaffold {
                Column(modifier = Modifier.fillMaxSize().navigationBarsPadding()) {
                    // Back closes this activity directly and sends nothing to the view model.
                    TitleBar(title = "默认头像", onBack = { this@UserAvatarActivity.finish() })
                    Spacer(modifier = Modifier.height(25.dp))
                    // The 16dp side padding and four fixed columns give each cell (width − 32dp) /
                    // 4. Each image then takes 8dp padding and is kept square by aspectRatio(1f).
                    LazyVerticalGrid(
                        modifier = Modifier.fillMaxWidth(),
                        columns = GridCells.Fixed(4),
                        contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 0.dp),
                    ) {
                        // Each entry's `first` is the drawable resource id, shown here and passed
                        // to SelectDefHead; `second` marks the selected one.
                        items(
                            uiState.defHeadList,
                            span = { GridItemSpan(1) }
                        ) { item ->
                            // Remember the chosen avatar, then ask for storage access; the result callback applies it
                            Image(
                                painter = painterResource(item.first),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(8.dp)
                                    .aspectRatio(1f)
                                    .clickable {
                                        // The id is written before the launch, so the callback
                                        // reads this value and not an earlier pick.
                                        selected = item.first
                                        launcher.launch(permissions)
                                    }
                            )
                        }
                    }
                }
                // The dialog is driven only by headLoading, so the view model decides when it
                // appears and when it is dismissed.
                LoadingDialog(uiState.headLoading)
            }
        }
    }
}
