/*
 * Handles the login choice of not editing the password: identity is skipped, the behavior
 * finishes, then the security dialog hides.
 */
package com.selrito.jzjx.commonlib.vm

import com.jalrenex.lib.network.manager.ApiAuthManager
import com.selrito.jzjx.commonlib.drive.LoginState
import com.selrito.jzjx.commonlib.drive.LoginUiBehavior

/**
 * Callers must pass a LoginUiBehavior.NotEditPwd; any other type throws ClassCastException after
 * identitySkip has already run.
 */
internal suspend fun LoginVM.notEditPwd(behavior: LoginUiBehavior) {
    ApiAuthManager.identitySkip()

    (behavior as LoginUiBehavior.NotEditPwd).onFinish()

    // copy keeps every other field of the security state and changes only showDialog.
    securityState.value = securityState.value.copy(showDialog = false)
}
