/*
 * Suspends on ApiAuthManager.logout, then logs the returned message under tag Logout only in debug
 * mode, writing null as empty.
 */
package com.selrito.jzjx.commonlib.vm.home

import android.util.Log
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.util.ClientUtil

internal class HomeVMLogoutLogAction {

    suspend operator fun invoke() {
        val r = ApiAuthManager.logout()
        if (ClientUtil.isDebug()) Log.i("Logout", r.msg ?: "")
    }
}
