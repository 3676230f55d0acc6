/*
 * Describes the registration screen's state as one immutable snapshot under a sealed parent, so
 * the screen reads every field from a single value. Debug builds prefill the name and exam number
 * so the form can be tried without typing.
 */
package com.selrito.jzjx.commonlib.drive.account

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.ClientUtil

sealed class RegisterUiState {
    /**
     * The default expressions run each time an instance is built without those arguments, so the
     * debug check happens per construction. stuID starts at -1 and userID at null until they are
     * set.
     */
    data class InternalState(
        val name: String = if (ClientUtil.isDebug()) {
            "张三"
        } else {
            ""
        },
        val examNumber: String = if (ClientUtil.isDebug()) {
            "1234567890"
        } else {
            ""
        },
        val isForgetMode: Boolean = false,
        val schoolName: String = "",
        val stuID: Int = -1,
        val userID: Int? = null,
        val phoneNumber: String = "",
        val password: String = "",
        val account: String = "",
        val sheetUrl: String = "",
        val verifyCode: String = "",
        val verifySecond: Int = 0,
        val isShowSheet: Boolean = false,
        val sheetList: List<RegisterSheetEntity> = listOf(),
        val isShowNoInfoDialog: Boolean = false,
        val isShowSuccessDialog: Boolean = false,
        val hint: String? = null,
        val isShowHintDialog: Boolean = false,
        val loadingSheet: LoadingState = LoadingState.IDLE,
        val loadingLogin: LoadingState = LoadingState.IDLE,
        val isLoadingSchoolList: Boolean = false,
        val isLoadingVerifyCode: Boolean = false
    ) : RegisterUiState()
}
