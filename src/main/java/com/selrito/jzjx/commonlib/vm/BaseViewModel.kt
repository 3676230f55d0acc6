/*
 * Base view model that gives subclasses the common HTTP manager and one property per API manager,
 * so they can reach each network area through inherited fields.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import com.selrito.jzjx.commonlib.network.CommonHttpManager
import com.selrito.jzjx.commonlib.network.manager.ApiCmsManager
import com.selrito.jzjx.commonlib.network.manager.ApiExamManager
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import com.selrito.jzjx.commonlib.network.manager.ApiQaManager
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager
import com.selrito.jzjx.commonlib.network.manager.ApiResourceManager

abstract class BaseViewModel(app: Application) : AbstractViewModel(app) {
    /**
     * These fields refer to shared objects rather than per-instance copies, so every subclass
     * instance reaches the same managers.
     */
    val httpRepository = CommonHttpManager

    val apiQaManager = ApiQaManager
    val apiReportManager = ApiReportManager
    val apiCmsManager = ApiCmsManager
    val apiExamManager = ApiExamManager
    val apiResourceManager = ApiResourceManager
    val apiMarkManager = ApiMarkManager

}
