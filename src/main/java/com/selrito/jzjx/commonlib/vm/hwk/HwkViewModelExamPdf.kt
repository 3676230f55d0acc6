/*
 * Requests the homework PDF and posts the result to hwkPdfData. On any exception it instead builds
 * an ExamPdfData with a code and a user-facing Chinese message and posts that, so each call posts
 * exactly one value. HTTP errors try to reuse the server's error body. Timeouts, unknown hosts and
 * refused connections get fixed messages. Any other exception is classified by its message text.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import android.util.Log

import com.google.gson.Gson
import com.jalrenex.lib.bean.resources.ExamPdfData
import com.jalrenex.lib.bean.resources.LocalExamPdfParams
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.util.ClientUtil

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import retrofit2.HttpException

internal suspend fun HwkViewModel.runExamPdf(params: LocalExamPdfParams) {
    try {
        // 请求生成作业的pdf
        val result = ApiLibResourceImpl.hwkPDF(params)
        if (ClientUtil.isDebug) Log.i("PDFPreview", "examPdf result=${Gson().toJson(result)}")
        hwkPdfData.postValue(result)
    } catch (error: Exception) {
        val bean = if (error is HttpException) {
            try {
                val errorMsg = error.response()?.errorBody()?.string()
                if (ClientUtil.isDebug) Log.e("BeanError", "type -> HttpException")
                if (ClientUtil.isDebug) Log.e("BeanError", errorMsg ?: "No json")
                if (!errorMsg.isNullOrBlank()) {
                    val jsonObject = JSONObject(errorMsg)
                    // Dropping data leaves only the rest of the error body to be mapped onto
                    // ExamPdfData, so the shape of the data field has no effect on parsing.
                    jsonObject.remove("data")
                    val bean = Gson().fromJson(jsonObject.toString(), ExamPdfData::class.java)
                    var errorString =
                        if (bean?.msg.isNullOrBlank()) "服务器内部错误" else bean!!.msg!!
                    // A message starting with 503 becomes a restart notice, and one over 50
                    // characters becomes a generic server error; e.g. a 60-character message is
                    // replaced by 服务器内部错误.
                    errorString = if (errorString.startsWith("503")) {
                        "服务器重启中，请稍后重试"
                    } else if (errorString.length > 50) {
                        "服务器内部错误"
                    } else {
                        errorString
                    }
                    bean.msg = errorString
                    bean
                } else {
                    // A blank error body falls back to the HTTP status code, with the status
                    // message appended to a restart notice.
                    val jsonBean = JSONObject()
                    jsonBean.put("code", error.code())
                    jsonBean.put("msg", "服务器重启中，请稍后重试：${error.message()}")
                    Gson().fromJson(jsonBean.toString(), ExamPdfData::class.java)
                }
            } catch (e: Exception) {
                // Malformed JSON or any failure while reading the body ends up here, keeping the
                // HTTP code and appending the exception text.
                val jsonBean = JSONObject()
                jsonBean.put("code", error.code())
                jsonBean.put("msg", "服务器重启中，请稍后重试：$e")
                Gson().fromJson(jsonBean.toString(), ExamPdfData::class.java)
            }
        } else if (error is SocketTimeoutException) {
            // Each of these network cases uses code -1 with a fixed message.
            val jsonBean = JSONObject()
            jsonBean.put("code", -1)
            jsonBean.put("msg", "网络异常，请求发送失败或者请求超时")
            Gson().fromJson(jsonBean.toString(), ExamPdfData::class.java)
        } else if (error is UnknownHostException) {
            val jsonBean = JSONObject()
            jsonBean.put("code", -1)
            jsonBean.put("msg", "访问异常，请检查链接和网络开关")
            Gson().fromJson(jsonBean.toString(), ExamPdfData::class.java)
        } else if (error is ConnectException) {
            val jsonBean = JSONObject()
            jsonBean.put("code", -1)
            jsonBean.put("msg", "服务器正在重启中")
            Gson().fromJson(jsonBean.toString(), ExamPdfData::class.java)
        } else {
            if (ClientUtil.isDebug) Log.i("BeanError", error.stackTraceToString())
            if (ClientUtil.isDebug) Log.i("BeanError", error.localizedMessage ?: "")
            if (ClientUtil.isDebug) Log.i("BeanError", error.message ?: "")
            // The text falls back from the localized message to the plain message to the full
            // stack trace.
            val searchString = error.localizedMessage ?: error.message ?: error.stackTraceToString()
            val msg = if (searchString.isBlank()) {
                "数据解析异常"
            } else {
                // Checks run in order, so a 503 anywhere wins first. Text under 30 characters is
                // then shown verbatim after a prefix. For example, a 40-character message starting
                // with Connection maps to 服务器重启中, and anything else maps to a parse error.
                if (searchString.contains("503")) {
                    "网络繁忙，请稍后再试"
                } else if (searchString.length < 30) {
                    "数据错误，请稍后重试：$searchString"
                } else if (searchString.startsWith("Connection")) {
                    "服务器重启中"
                } else {
                    "数据解析异常"
                }
            }
            val jsonBean = JSONObject()
            jsonBean.put("code", -1)
            jsonBean.put("msg", msg)
            Gson().fromJson(jsonBean.toString(), ExamPdfData::class.java)
        }
        // Failures reach observers through the same LiveData as successes, so callers inspect code
        // and msg rather than catching exceptions.
        hwkPdfData.postValue(bean)
    }
}

// HwkViewModel calls it in this form.
internal suspend fun fetchExamPdf(params: LocalExamPdfParams, vm: HwkViewModel) = vm.runExamPdf(params)
