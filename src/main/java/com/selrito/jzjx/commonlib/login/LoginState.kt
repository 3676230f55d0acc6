/*
 * Binds a LoginMethod to a composable's lifetime. It installs the callback on entry and calls
 * destroyLogin when the composable leaves.
 */
package com.selrito.jzjx.commonlib.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberThirdLoginState(method: LoginMethod, params: LoginParams? = null, callback: ILoginCallback? = null): ThirdLoginState {
    val context = LocalContext.current
    // remember has no keys, so method or params passed in later keep the first state.
    val state = remember {
        ThirdLoginState(method, params)
    }
    method.initLogin(context, params)
    DisposableEffect(Unit) {
        method.setLoginCallback(callback)
        onDispose {
            method.destroyLogin(context, params)
        }
    }
    return state
}
