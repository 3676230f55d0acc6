package com.selrito.jzjx.commonlib.vm

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.toExceptionBean

import org.json.JSONObject

/**
 * Base for view models that need the Application context.
 */
abstract class AbstractViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * A failed request as a [cls] bean carrying the error code and message, by the same rules as
     * [toExceptionBean].
     */
    fun <T : BaseData> handleException(e: Exception, cls: Class<T>): T = e.handleException(cls)

    @JvmName("handleExceptionOf")
    fun <T : BaseData> Exception.handleException(cls: Class<T>): T {
        val error = toExceptionBean<BaseData>()
        return Gson().fromJson(JSONObject().put("code", error.code).put("msg", error.msg).toString(), cls)
    }
}
