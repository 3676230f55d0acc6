package com.selrito.jzjx.commonlib.network.manager

import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.network.api.ApiStandalone

object ApiStandaloneManager : ApiManager() {

    /**
     * Built once when the object is first used; every caller shares this service instance.
     */
    val api: ApiStandalone = RetrofitClient.getInstance().getServer(ApiStandalone::class.java)

    /**
     * Wraps info with the inherited bodyFromString helper before sending it.
     */
    suspend fun exception(info: String): String {
        return api.exception(bodyFromString(info))
    }

}
