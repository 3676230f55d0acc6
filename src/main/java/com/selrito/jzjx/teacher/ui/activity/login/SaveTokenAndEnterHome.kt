/*
 * Saves the cached profile token, then opens HomeActivity and finishes this login screen.
 */
package com.selrito.jzjx.teacher.ui.activity.login

import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.saveToken
import com.selrito.jzjx.commonlib.ui.home.HomeActivity

suspend fun LoginActivity.saveTokenAndEnterHome() {
    val token = ProfileCache.token
    saveToken(this, token)
    HomeActivity.start(this)
    finish()
}
