/*
 * Exposes OfflineUtil.exitToLogin as a no-argument callable action through invoke.
 */
package com.selrito.jzjx.commonlib.vm.home

import com.jalrenex.lib.util.OfflineUtil

internal class HomeVMLogoutExitAction{
    
    operator fun invoke() = OfflineUtil.exitToLogin()
}
