/*
 * Holds UI state as a sealed class with two data-class variants, one for the function list and
 * loading flags, one for profile data.
 */
package com.selrito.jzjx.commonlib.drive.home

import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.state.LoadingState

sealed class MineUiState {

    /**
     * Every field has a default, so MineFunctionState() is an empty, idle state; page loading and
     * logout loading are tracked apart.
     */
    data class MineFunctionState(
        val functions: List<FuncEntity> = emptyList(),
        val isShowLogoutDialog: Boolean = false,
        /**
         * 页面加载状态
         */
        val loadingState: LoadingState = LoadingState.IDLE,
        /**
         * 登出加载状态
         */
        val logoutLoading: LoadingState = LoadingState.IDLE
    ) : MineUiState()

    /**
     * phone and wxOpenID default to null while the other strings default to empty.
     */
    data class UserInfoState(
        val avatar: String = "",
        val name: String = "",
        val role: String = "",
        val gradeClass: String = "",
        val school: String = "",
        val phone: String? = null,
        val wxOpenID: String? = null,
        val tchRoles: List<TchRole> = emptyList()
    ) : MineUiState()
}
