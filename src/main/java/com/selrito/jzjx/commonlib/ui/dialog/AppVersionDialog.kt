/*
 * Shows an app-update dialog and drives the upgrade flow from it. AppVersionOnceDialog gets
 * AppVersionVM from the given owner, dispatches a version check, collects dialogState and passes
 * each field to the stateless AppVersionDialog. User actions go back to the view model as intents:
 * ShowDialog(false) to hide, and StartUpgrade to begin. On the official channel, StartUpgrade is
 * sent only after a chain of two steps succeeds: first the storage permission request, then the
 * install-unknown-apps check. Other channels open the app store instead.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.AppStoreUtil
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.drive.other.AppVersionIntent
import com.selrito.jzjx.commonlib.vm.other.AppVersionVM

/**
 * Binds the view model state to the dialog, so the shown dialog always reflects the latest
 * dialogState value.
 */
@Composable
fun AppVersionOnceDialog(owner: ViewModelStoreOwner) {
    // The view model is scoped to the passed owner rather than to this call site, so any other
    // screen using the same owner shares this dialog state.
    val vm = viewModel<AppVersionVM>(viewModelStoreOwner = owner)
    val state = vm.dialogState.collectAsState()
    // Runs when the lifecycle owner reaches ON_CREATE. An observer added after creation still
    // receives that catch-up event, so the check is dispatched once per lifecycle observer.
    LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
        vm.dispatch(AppVersionIntent.CheckAppVersionOnce)
    }
    AppVersionDialog(
        isShow = state.value.isShow,
        isForced = state.value.isForced,
        loadingState = state.value.loadingState,
        versionName = state.value.versionName,
        desc = state.value.desc,
        progress = state.value.progress,
        isWifi = state.value.isWifi,
        onDismiss = {
            vm.dispatch(AppVersionIntent.ShowDialog(false))
        },
        onUpgrade = {
            vm.dispatch(AppVersionIntent.StartUpgrade)
        },
    )
}

/**
 * Holds no state of its own. Visibility, loading state and progress all come from the caller, and
 * the only outputs are the onDismiss and onUpgrade callbacks.
 */
@Composable
fun AppVersionDialog(
    isShow: Boolean,
    isForced: Boolean,
    loadingState: LoadingState,
    versionName: String,
    desc: String,
    progress: Float,
    isWifi: Boolean,
    onDismiss: () -> Unit,
    onUpgrade: () -> Unit,
) {
    val ctx = LocalContext.current
    // API 33 and up requests the three media read permissions. Older versions request the legacy
    // external storage pair.
    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    } else {
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    // Handles the return from the unknown-sources settings screen. On API 29 and up it re-checks
    // the install permission and either upgrades or shows a toast. Below API 29 it upgrades
    // regardless of what the user chose.
    val installStoragePermRequestLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ctx.packageManager.canRequestPackageInstalls()) {
                onUpgrade.invoke()
            } else {
                // The toast wording depends on ClientUtil.isTeacher(). Both toasts ask the user to
                // allow installing unknown apps.
                if (ClientUtil.isTeacher().not()) {
                    ToastCompose.showLong(ctx, "权限未开启，请允许学习宝学生端安装未知应用")
                } else {
                    ToastCompose.showShort(ctx, "权限未开启，请允许学习宝教师端安装未知应用")
                }
            }
        } else {
            onUpgrade.invoke()
        }
    }
    // This is the first step of the official-channel upgrade. Storage permissions are requested,
    // then install permission is checked, and the settings screen is opened if needed before
    // onUpgrade runs.
    val permissionRequestLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // Any denied permission stops the flow. An empty result map passes this check and
        // continues to the install-permission step.
        if (it.isNotEmpty() && it.values.any { v -> !v }) {
            ToastCompose.showShort(ctx, "请开启储存权限")
            return@rememberLauncherForActivityResult
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ctx.packageManager.canRequestPackageInstalls()) {
                onUpgrade.invoke()
            } else {
                if (!ClientUtil.isTeacher()) {
                    ToastCompose.showLong(ctx, "请允许学习宝学生端安装未知应用")
                } else {
                    ToastCompose.showLong(ctx, "请允许学习宝教师端安装未知应用")
                }
                // The package URI opens the unknown-sources page for this app specifically. The
                // result is routed to installStoragePermRequestLauncher for the re-check.
                val intent = Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:${ctx.packageName}")
                )
                installStoragePermRequestLauncher.launch(intent)
            }
        } else {
            // Below API 26 there is no per-app install permission, so the upgrade starts directly
            // once storage is granted.
            onUpgrade.invoke()
        }
    }
    // Both launchers are remembered before this return, so they exist in every composition
    // whatever the value of isShow is.
    if (isShow.not()) return
    // Back press and outside taps are disabled. The dialog therefore closes only through the
    // dismiss button, or when the caller sets isShow to false.
    Dialog(
        onDismissRequest = { onDismiss.invoke() },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Column(modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(8.dp)), horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(if (ClientUtil.isTeacher()) R.drawable.img_rocket_tch else R.drawable.img_rocket_stu),
                contentDescription = null,
                modifier = Modifier.padding(top = 12.dp).height(75.dp)
            )
            Text(text = "发现新版本", modifier = Modifier.padding(top = 12.dp), color = fontTitleColor, fontSize = 16.sp)
            Text(
                text = versionName,
                modifier = Modifier.padding(top = 8.dp).background(color = MaterialTheme.colorScheme.primary, shape = RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = Color.White,
                fontSize = 11.sp
            )
            // A long description scrolls inside a box capped at 80dp, so the buttons stay in view.
            Text(
                text = desc, modifier = Modifier.padding(top = 12.dp).align(Alignment.Start).padding(horizontal = 20.dp)
                    .sizeIn(maxHeight = 80.dp).verticalScroll(rememberScrollState()), color = fontTitleColor, fontSize = 14.sp
            )
            // While loading, the buttons are replaced by progress, so nothing can be tapped again
            // during the download.
            if (loadingState == LoadingState.LOADING) {
                Column(
                    modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The progress value is read as a fraction. For example, 0.35f fills about a
                    // third of the track.
                    LinearProgressIndicator(
                        progress = { progress },
                        drawStopIndicator = { },
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.primary,
                        trackColor = whiteF7
                    )
                    // The hint text is chosen by isWifi, which comes from the view model state.
                    Text(text = if (isWifi) "您已连接Wi-Fi，可放心下载" else "您当前使用流量，请注意流量消耗", color = fontDescColor, fontSize = 12.sp)
                }
            } else {
                Column(
                    modifier = Modifier.padding(top = 20.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    HorizontalDivider(thickness = 0.5.dp, color = colorLineDark)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // In a forced update there is no dismiss button, so the user cannot close
                        // the dialog from here.
                        if (!isForced) {
                            Text(
                                text = "暂时忽略",
                                modifier = Modifier.weight(1f).padding(vertical = 12.dp).clickIntervalNoRipple { onDismiss.invoke() },
                                color = fontContentColor,
                                fontSize = 16.sp,
                                textAlign = TextAlign.Center
                            )
                            // This is a thin vertical divider between the two buttons. It appears
                            // only when the dismiss button does.
                            Spacer(modifier = Modifier.width(0.5.dp).height(IntrinsicSize.Max).background(colorLineDark))
                        }
                        // Each button has weight 1f. The buttons split the row in half, or the
                        // single action button fills it when the update is forced.
                        Text(
                            text = if (ClientUtil.isOfficialChannel()) "立即更新" else "前往商店",
                            modifier = Modifier.weight(1f).padding(vertical = 12.dp)
                                .clickIntervalNoRipple {
                                    // The official channel starts the permission chain. Any other
                                    // channel goes to the app store through AppStoreUtil, and
                                    // onUpgrade is never called on that path.
                                    if (ClientUtil.isOfficialChannel()) {
                                        permissionRequestLauncher.launch(permissions)
                                    } else {
                                        AppStoreUtil.gotoAppStore(ctx)
                                    }
                                },
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
