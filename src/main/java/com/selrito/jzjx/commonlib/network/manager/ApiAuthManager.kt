/*
 * Holds one ApiAuth service, built from the shared RetrofitClient instance when this singleton is
 * first used.
 */
package com.selrito.jzjx.commonlib.network.manager

import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.network.api.ApiAuth

object ApiAuthManager : ApiManager() {

    val api: ApiAuth = RetrofitClient.getInstance().getServer(ApiAuth::class.java)
}
