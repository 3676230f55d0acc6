package com.selrito.jzjx.commonlib.ui.activity.account.bind

import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.saveToken
import com.jalrenex.lib.util.OfflineUtil

suspend fun BindPhoneActivity.skipIdentityAndSaveToken() {
    // Runs first, so the token is read from the cache only after the skip call returns.
    ApiAuthManager.identitySkip()
    val token = ProfileCache.token
    saveToken(token)
    // Leaves for the main screen only after the token is saved.
    OfflineUtil.exitToMain()
}
