package com.selrito.jzjx.teacher.vm

import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.UriUtils
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.selrito.jzjx.commonlib.data.local.LiveClsCreateParams
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

class LiveClsViewModel : BaseViewModel() {
    // 新建直播课程的结果
    val createResultData = MutableLiveData<BaseData<*>>()

    /**
     * 创建直播课程，有封面时先上传封面
     */
    fun createLiveCls(params: LiveClsCreateParams) {
        viewModelScope.launch {
            try {
                if (!params.imgCover.isNullOrBlank()) {
                    val uri = Uri.parse(params.imgCover)
                    val file = UriUtils.uri2File(uri)
                    // The non-null assertion throws when the Uri cannot be turned into a file;
                    // that lands in the generic branch and is reported like any other exception.
                    val result = httpRepository.uploadFile(file!!)
                    if (!result.isSuccess) {
                        // The cover is cleared before throwing, so a failed upload leaves no local
                        // Uri string in params and the course is not created.
                        params.imgCover = null
                        throw RuntimeException(result.msg)
                    }
                    params.imgCover = result.data.url
                }
                createResultData.postValue(httpRepository.createLiveCls(params))
            } catch (e: Exception) {

                // Every error branch starts from a default BaseData serialized to JSON, so the
                // message can be set with put and read back through Gson into the same shape a
                // successful call returns.
                val jsonObject = JSONObject(Gson().toJson(BaseData<Any>()))
                val orgBd: BaseData<*>
                when (e) {
                    is HttpException -> {
                        Log.i("BeanError", "HttpException")
                        // 先解析出错误响应体,如果解析不出来就用e.message()
                        val errorBody = e.response()?.errorBody()?.string()
                        if (errorBody.isNullOrBlank()) {
                            var msg = ""
                            // 如果msg的值超过30个字符，不显示原始错误信息，因为可能是无法判别的乱码
                            if (e.message().length > 30) {
                                msg = "服务器错误，请稍后重试：" + e.code()
                            } else if (e.message().contains("503")) {
                                msg = "服务器错误，请稍后重试：" + e.code()
                            } else {
                                msg = "服务器错误，请稍后重试：" + e.message()
                            }
                            jsonObject.put("msg", msg)
                            orgBd = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                        } else {
                            orgBd = try {
                                // The error body must be JSON with a string "msg" field; if it is
                                // not, getString throws and the catch falls back to the empty
                                // default object.
                                val orgJsonObject = JSONObject(errorBody).apply {
                                    val msg = getString("msg")
                                    when {
                                        // A message starting with "503" gets a restart notice; a
                                        // message over 30 characters is hidden behind a generic
                                        // text; any other message is kept unchanged.
                                        msg.startsWith("503") -> {
                                            put("msg", "服务器重启中，请稍后重试")
                                        }
                                        getString("msg").length > 30 -> {
                                            put("msg", "服务器错误，请稍后重试")
                                        }
                                        else -> {
                                            put("msg", getString("msg"))
                                        }
                                    }
                                }
                                Gson().fromJson(orgJsonObject.toString(), BaseData::class.java)
                            } catch (parseError: Exception) {
                                Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                            }
                        }
                        // 响应中没有提示信息时按状态码给出提示
                        if (orgBd.msg.isNullOrBlank()) {
                            orgBd.msg = when (e.code()) {
                                401 -> "登录已过期，请重新登录"
                                403 -> "没有权限"
                                426 -> "用户名或密码错误"
                                else -> "服务器错误，请稍后重试：" + orgBd.code
                            }
                        }
                    }
                    is SocketTimeoutException -> {// 请求超时
                        Log.i("BeanError", "SocketTimeoutException")
                        jsonObject.put("msg", "网络异常，请求发送失败或者请求超时")
                        orgBd = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                    is UnknownHostException -> {// 服务器连接不上，未使用到网络权限,未连接wifi或移动数据
                        Log.i("BeanError", "UnknownHostException")
                        jsonObject.put("msg", "网络异常，请检查网络") //未打开网络或dns地址有误
                        orgBd = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                    is ConnectException -> {// 连接异常
                        Log.i("BeanError", "ConnectException")
                        jsonObject.put("msg", "服务器正在重启中")
                        orgBd = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                    else -> {
                        Log.i("BeanError", e.toString())
                        jsonObject.put(
                            "msg",
                            if (!e.localizedMessage.isNullOrBlank()) {
                                when {
                                    // A "503" check comes before the length check, so a short
                                    // message that contains 503 still gets the generic server
                                    // text.
                                    e.localizedMessage.orEmpty().contains("503") -> {
                                        "服务器内部错误"
                                    }
                                    (e.localizedMessage?.length ?: 0) < 30 -> {
                                        "数据错误，请稍后重试：" + e.localizedMessage
                                    }
                                    else -> {
                                        "数据解析异常"
                                    }
                                }
                            } else {
                                "数据解析异常"
                            }
                        )
                        orgBd = Gson().fromJson(jsonObject.toString(), BaseData::class.java)
                    }
                }
                // This is the last fallback for every branch: if no message survived, the code is
                // shown instead, so the observer never gets a blank message.
                if (orgBd.msg.isNullOrBlank()) {
                    orgBd.msg = "数据错误：" + orgBd.code
                }
                // Failures are posted to the same LiveData as successes, so an observer tells them
                // apart by the BaseData contents, not by a separate error channel.
                createResultData.postValue(orgBd)
            }
        }
    }
}
