/*
 * Builds the "mine" tab of the home screen in Jetpack Compose. A role-specific background image
 * sits behind a scrolling column that holds a message button, the user's profile row, teacher-only
 * shortcut cards, a function list, account buttons and a service phone footer. Every composable
 * here that takes the owner asks viewModel(owner) for HomeVM, so they all share one instance and
 * read its StateFlows through collectAsState, recomposing whenever those emit. User actions go
 * back either as MineIntent values passed to dispatchMine or as direct Activity starts in the
 * private click helpers at the end. The logout dialog is driven entirely by mineFunctionState:
 * opening, closing and confirming are all dispatched intents, and its loading flag keeps the
 * dialog open while a logout runs.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.blankj.utilcode.util.AppUtils
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.LottieForever
import com.jalrenex.lib.ui.SwitchAccountActivity
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.home.MineIntent
import com.selrito.jzjx.commonlib.drive.home.MineUiState
import com.selrito.jzjx.commonlib.drive.other.AppVersionIntent
import com.selrito.jzjx.commonlib.ui.activity.FeedbackActivity
import com.selrito.jzjx.commonlib.ui.activity.account.bind.BindPhoneActivity
import com.selrito.jzjx.commonlib.ui.activity.account.edit.EditPasswordActivity
import com.selrito.jzjx.commonlib.ui.activity.account.unbind.UnbindWxActivity
import com.selrito.jzjx.commonlib.ui.activity.login.ServicePhone
import com.selrito.jzjx.commonlib.ui.activity.other.ContractsActivity
import com.selrito.jzjx.commonlib.ui.activity.other.NotifyRegisterActivity
import com.selrito.jzjx.commonlib.ui.activity.user.UserInfoActivity
import com.selrito.jzjx.commonlib.ui.message.MsgListActivity
import com.selrito.jzjx.commonlib.vm.home.HomeVM
import com.selrito.jzjx.commonlib.vm.other.AppVersionVM

@Composable
fun MineScreen(owner: ViewModelStoreOwner) {
    // viewModel(owner) returns the HomeVM stored in the given owner, so this screen and every
    // child composable that receives the same owner operate on a single instance rather than each
    // creating its own.
    val vm: HomeVM = viewModel(owner)
    val context = LocalContext.current
    // The scroll state is remembered so the scroll position survives recomposition; it belongs to
    // the Column below, not to the Box.
    val scrollState = rememberScrollState()
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.White),
        contentAlignment = Alignment.Center) {
        // Drawn first in the Box, so the scrolling Column is layered on top of it; it is pinned to
        // TopCenter despite the Box's centered content alignment. ClientUtil.isTeacher() picks the
        // teacher or student artwork, and FillWidth scales it to the screen width.
        Image(
            painter = painterResource(if (ClientUtil.isTeacher()) R.drawable.img_mine_tch_bg else R.drawable.img_mine_stu_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            contentScale = ContentScale.FillWidth
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(scrollState)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            // The column aligns children to Start, so this override pushes only the message button
            // to the right edge. The click handler wraps the whole badged button.
            MessageButton(modifier = Modifier
                .align(Alignment.End)
                .clickIntervalNoRipple(onClick = { messageClick(context = context) }), owner = owner)
            Spacer(modifier = Modifier.height(24.dp))
            UserInfo(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickIntervalNoRipple(onClick = { userInfoClick(context = context) }),
                owner = owner
            )
            // Teachers get the contacts and register shortcut cards above the function list;
            // students skip them entirely, and the 28dp spacer below still separates the profile
            // row from the list.
            if (ClientUtil.isTeacher()) MineGridFunctions(modifier = Modifier.padding(top = 28.dp))
            Spacer(modifier = Modifier.height(28.dp))
            MineFunctions(owner = owner)
            Spacer(modifier = Modifier.height(40.dp))

            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only non-teacher accounts see the switch-account button, so for a teacher this
                // row holds just the logout button, centered by the row's own alignment.
                if (!ClientUtil.isTeacher()) {
                    Text(
                        text = "切换账号",
                        color = fontTitleColor,
                        fontSize = 14.sp, textAlign = TextAlign.Center,
                        modifier = Modifier
                            .border(0.5.dp, fontDescColor, CircleShape)
                            .padding(horizontal = 32.dp, vertical = 8.dp)
                            .clickIntervalNoRipple(onClick = { switchAccountClick(context = context) })
                    )
                }
                // Logout does not happen here; this dispatches ShowLogoutDialog(true), and
                // LogoutDialog below reacts to isShowLogoutDialog in mineFunctionState.
                Text(
                    text = "退出登录",
                    color = fontTitleColor,
                    fontSize = 14.sp, textAlign = TextAlign.Center,
                    modifier = Modifier
                        .border(0.5.dp, fontDescColor, CircleShape)
                        .padding(horizontal = 32.dp, vertical = 8.dp)
                        .clickIntervalNoRipple(onClick = { vm.dispatchMine(MineIntent.ShowLogoutDialog(true)) })
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            Spacer(modifier = Modifier.weight(1f))
            ServicePhone(modifier = Modifier.align(Alignment.CenterHorizontally))
            Spacer(modifier = Modifier.height(20.dp))
        }
        // Always composed; LogoutDialog itself reads the state and emits nothing unless the dialog
        // flag is set.
        LogoutDialog(owner = owner)
    }
}

@Composable
private fun MessageButton(modifier: Modifier = Modifier, owner: ViewModelStoreOwner) {
    val vm: HomeVM = viewModel(owner)
    // isRead drives both the red dot and the icon choice, so a single messageState emission
    // updates both together.
    val state = vm.messageState.collectAsState()
    BadgedBox(
        modifier = modifier,
        badge = {
            if (!state.value.isRead) Badge(
                modifier = Modifier
                    .offset(x = (-2).dp, y = 4.dp)
                    .size(5.dp),
                containerColor = accent0
            )
        }
    ) {
        Row(
            modifier = Modifier
                .background(Color.White.copy(alpha = 0.4f), CircleShape)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Read state shows a static 16dp bell; unread state swaps in a looping 18dp Lottie
            // animation loaded from the asset path.
            if (state.value.isRead) Icon(
                painter = painterResource(R.drawable.ic_home_bell),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified
            ) else LottieForever(modifier = Modifier.size(18.dp), resName = "lottie/bell_btn.json")
            Text(text = "消息", color = fontTitleColor, fontSize = 12.sp)
        }
    }
}

@Composable
private fun UserInfo(modifier: Modifier = Modifier, owner: ViewModelStoreOwner) {
    val vm: HomeVM = viewModel(owner)
    val state = vm.userInfoState.collectAsState()
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Coil loads the avatar asynchronously; the default head drawable is shown while loading
        // and again if the load fails, and Crop plus the circle clip keep it a 55dp round image.
        AsyncImage(
            model = state.value.avatar,
            contentDescription = null,
            modifier = Modifier
                .size(55.dp)
                .clip(CircleShape),
            placeholder = painterResource(R.drawable.ic_def_head),
            error = painterResource(R.drawable.ic_def_head),
            contentScale = ContentScale.Crop
        )
        // weight(1f) lets the name and school column take all leftover width, which pushes the
        // arrow icon to the row's end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = state.value.name, color = fontTitleColor, fontSize = 18.sp)
                // Role and grade chips are omitted when blank, so an empty or whitespace-only role
                // such as "  " produces no empty pill. Both are single-line and ellipsize when too
                // long.
                if (state.value.role.isNotBlank()) {
                    Text(
                        text = state.value.role,
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .background(MaterialTheme.colorScheme.primaryContainer, CircleShape)
                            .padding(4.dp)
                    )
                }
                if (state.value.gradeClass.isNotBlank()) {
                    Text(
                        text = state.value.gradeClass,
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .background(MaterialTheme.colorScheme.primaryContainer, CircleShape)
                            .padding(4.dp)
                    )
                }
            }
            Text(
                text = state.value.school,
                color = fontDescColor,
                fontSize = 12.sp
            )
        }
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null, modifier = Modifier.size(16.dp),
            tint = fontContentColor
        )
    }
}

@Composable
private fun MineGridFunctions(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Two equally weighted cards split the row width evenly, with 12dp between them.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Opens the same contacts screen as function id 100 in functionClick.
        Box(
            modifier = Modifier
                .weight(1f)
                .background(Color(0xFFE9F2FF), RoundedCornerShape(8.dp))
                .clickIntervalNoRipple(onClick = { classContactsClick(context = context) })
        ) {
            // Decorative artwork anchored bottom-right at a fixed 58dp height; it is drawn before
            // the text column so the labels stay on top.
            Image(
                painter = painterResource(R.drawable.img_func_contract_bg),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .height(58.dp),
                contentScale = ContentScale.FillHeight
            )
            Column(
                modifier = Modifier.padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = "班级通讯录", color = fontTitleColor, fontSize = 14.sp)
                Text(text = "快速查找学生信息", color = fontContentColor, fontSize = 12.sp)
            }
        }
        Box(
            modifier = Modifier
                .weight(1f)
                .background(Color(0xFFFFF6E6), RoundedCornerShape(8.dp))
                .clickIntervalNoRipple(onClick = { studentRegisterClick(context = context) })
        ) {
            Image(
                painter = painterResource(R.drawable.img_func_register_bg),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .height(58.dp),
                contentScale = ContentScale.FillHeight
            )
            Column(
                modifier = Modifier.padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = "通知学生注册", color = fontTitleColor, fontSize = 14.sp)
                Text(text = "学生快速注册", color = fontContentColor, fontSize = 12.sp)
            }
        }
    }
}

@Composable
private fun MineFunctions(modifier: Modifier = Modifier, owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    val vm: HomeVM = viewModel(owner)
    val userInfo = vm.userInfoState.collectAsState()
    // Three separate StateFlows are collected: the function list, the user info used when a
    // function is clicked, and the version flag for the About row.
    val mineFunctions = vm.mineFunctionState.collectAsState()
    val appVersion = vm.appVersionState.collectAsState()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // One row per entry in functions, in list order. The click lambda reads userInfo.value
        // when tapped rather than at composition time, so functionClick sees the latest bind
        // state.
        mineFunctions.value.functions.forEach {
            MineFunctionItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickIntervalNoRipple(
                        onClick = {
                            functionClick(
                                func = it,
                                context = context,
                                vm = vm,
                                userInfo = userInfo.value
                            )
                        }
                    ),
                entity = it
            )
        }
        // The About row is built locally with id 23 and routed to aboutClick instead of
        // functionClick, so it always appears last regardless of what the function list contains.
        MineFunctionItem(
            modifier = Modifier
                .fillMaxWidth()
                .clickIntervalNoRipple(onClick = { aboutClick(context = context) }),
            entity = FuncEntity(
                name = "关于我们", id = 23, iconDef = R.drawable.ic_mine_about_us,
                desc = if (appVersion.value.isNewVersion) "发现新版本" else "当前版本V${AppUtils.getAppVersionName()}"
            ),
            isNewVersion = appVersion.value.isNewVersion
        )
    }
}

@Composable
private fun MineFunctionItem(
    modifier: Modifier = Modifier,
    entity: FuncEntity,
    isNewVersion: Boolean = false
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified keeps the drawable's own colors instead of tinting it.
        Icon(
            painter = painterResource(entity.iconDef),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color.Unspecified
        )
        Text(text = entity.name, color = fontTitleColor, fontSize = 14.sp)
        // This weighted spacer pushes the description, the optional badge and the arrow to the
        // right edge.
        Spacer(modifier = Modifier.weight(1f))
        Text(text = entity.desc, color = fontContentColor, fontSize = 12.sp)
        // Only the About row passes isNewVersion; list items rely on the false default and never
        // show the badge.
        if (isNewVersion) Text(
            text = "New", color = Color.White, fontSize = 9.sp,
            modifier = Modifier
                .background(accent0, CircleShape)
                .padding(horizontal = 4.dp)
        )
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = fontContentColor
        )
    }
}

@Composable
private fun LogoutDialog(owner: ViewModelStoreOwner) {
    val vm: HomeVM = viewModel(owner)
    val state = vm.mineFunctionState.collectAsState()
    // While logoutLoading is LOADING, canDismiss is false. Back press and outside taps then no
    // longer close the dialog, and the cancel and confirm buttons are replaced by the in-progress
    // text. In any other loading state the dialog behaves normally.
    val canDismiss = state.value.logoutLoading != LoadingState.LOADING
    // The Dialog exists only while isShowLogoutDialog is true. Dismissal dispatches
    // ShowLogoutDialog(false), which is the same intent the cancel button uses.
    if (state.value.isShowLogoutDialog) Dialog(
        onDismissRequest = { vm.dispatchMine(MineIntent.ShowLogoutDialog(false)) },
        properties = DialogProperties(
            dismissOnBackPress = canDismiss,
            dismissOnClickOutside = canDismiss
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(4.dp, RoundedCornerShape(16.dp))
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("退出登录", color = fontTitleColor, fontSize = 16.sp)
            Text("是否退出登录？", color = fontContentColor, fontSize = 14.sp)
            // With canDismiss true, the dialog shows two equally weighted buttons. Otherwise it
            // shows a single clickable "正在退出..." line that dispatches the same logout intent
            // again.
            if (canDismiss) Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "取消",
                    modifier = Modifier
                        .weight(1f)
                        .background(whiteF7, CircleShape)
                        .padding(vertical = 8.dp)
                        .clickIntervalNoRipple(onClick = { vm.dispatchMine(MineIntent.ShowLogoutDialog(false)) }),
                    textAlign = TextAlign.Center,
                    color = fontContentColor,
                    fontSize = 14.sp
                )
                Text(
                    text = "确定",
                    modifier = Modifier
                        .weight(1f)
                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                        .padding(vertical = 8.dp)
                        .clickIntervalNoRipple(onClick = { confirmLogoutClick(vm = vm) }),
                    textAlign = TextAlign.Center,
                    color = Color.White,
                    fontSize = 14.sp
                )
            } else Text(
                text = "正在退出...",
                color = fontContentColor, textAlign = TextAlign.Center,
                fontSize = 14.sp,
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .clickIntervalNoRipple(onClick = { logoutingClick(vm = vm) })
            )
        }
    }
}

/** 消息按钮：打开系统消息列表（首页读的也是系统消息的第一条） */
private fun messageClick(context: Context) = MsgListActivity.startSystem(context)

/**
 * The profile row's click opens the user info screen; this helper and the three below only start
 * an Activity from the composable's context.
 */
private fun userInfoClick(context: Context) = UserInfoActivity.start(context)

/**
 * Reached only from the switch-account button, which students see and teachers do not.
 */
private fun switchAccountClick(context: Context) = SwitchAccountActivity.start(context)

private fun classContactsClick(context: Context) = ContractsActivity.start(context)

/**
 * Opened from the second teacher-only card in MineGridFunctions.
 */
private fun studentRegisterClick(context: Context) = NotifyRegisterActivity.start(context)

/**
 * 功能列表点击，按 HomeConfig 的功能 id 分发：100 通讯录、19 修改密码、20 绑定手机号、
 * 21 绑定微信号（未绑定时去绑定，已绑定时去解绑）、22 问题反馈。
 */
private fun functionClick(func: FuncEntity, context: Context, vm: HomeVM, userInfo: MineUiState.UserInfoState) {
    // The when has no else branch, so any other id, such as an entry not listed in the doc
    // comment, silently does nothing on click.
    when (func.id) {
        100 -> ContractsActivity.start(context)
        19 -> EditPasswordActivity.start(context)
        20 -> BindPhoneActivity.start(context)
        // A null, empty or whitespace-only wxOpenID counts as unbound. Binding goes through a
        // BindWX intent on the view model rather than an Activity, while unbinding opens a screen.
        21 -> if (userInfo.wxOpenID.isNullOrBlank()) vm.dispatchMine(MineIntent.BindWX) else UnbindWxActivity.start(context)
        22 -> FeedbackActivity.start(context)
    }
}

/** 关于我们：手动检查新版本，弹窗由页面的 AppVersionOnceDialog（同一个 AppVersionVM）显示 */
private fun aboutClick(context: Context) {
    (context as? ViewModelStoreOwner)?.let {
        // This needs LocalContext to be a ViewModelStoreOwner; if the cast fails, the let block is
        // skipped and the tap has no effect. ViewModelProvider returns the existing AppVersionVM
        // from that store or creates one, and the instance is scoped to the context, not to the
        // owner passed into MineScreen.
        ViewModelProvider(it)[AppVersionVM::class.java].dispatch(AppVersionIntent.CheckAppVersionManual)
    }
}

/**
 * This is the same intent that logoutingClick sends. Only the dialog's loading state separates a
 * first tap from a repeat one.
 */
private fun confirmLogoutClick(vm: HomeVM) = vm.dispatchMine(MineIntent.ClickLogout)

/** 退出中再次点击：HomeVM.logout 在 LOADING 时直接返回，所以不会重复退出 */
private fun logoutingClick(vm: HomeVM) = vm.dispatchMine(MineIntent.ClickLogout)
