package com.selrito.jzjx.commonlib.drive.account

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache

/**
 * 解绑微信页面 UI 状态。
 *
 * @property avatar 当前账号头像地址。
 * @property nickname 当前账号昵称。
 * @property password 输入的登录密码。
 * @property isShowPassword 是否明文显示密码。
 * @property loadingState 当前页面加载状态。
 */
data class UnbindWxUiState(
    val avatar: String? = ProfileCache.userProfile?.avatar,
    val nickname: String? = ProfileCache.userProfile?.nickname,
    val password: String = "",
    val isShowPassword: Boolean = true,
    val loadingState: LoadingState = LoadingState.IDLE,
)
