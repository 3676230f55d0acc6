/*
 * Fetches the question-answer settings and submits changed settings through the inherited
 * httpRepository, and publishes each outcome on a LiveData. Each request runs in viewModelScope.
 * Success and failure go to the same LiveData, so observers get one bean either way. On failure
 * the bean is built from a serialized default BaseData whose "msg" is overwritten by a message
 * chosen from the exception type, the HTTP error body, the status message or the status code. Both
 * methods repeat the same failure mapping, one ending in a QASettingsBean and the other in a
 * BaseData.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.Subject
import com.selrito.jzjx.commonlib.data.server.QASettingsBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

class QuSettingsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Receives both the fetched settings and the failure beans from requestQuSettingsInfo, so an
     * observer must tell them apart by the bean's code and msg fields.
     */
    val quSettingsData = MutableLiveData<QASettingsBean>()

    /**
     * Can be called repeatedly; each call starts its own coroutine, and each result is posted in
     * the order the calls finish.
     */
    fun requestQuSettingsInfo() {
        viewModelScope.launch {
            try {
                val response = httpRepository.service.quSettingsInfo()
                quSettingsData.postValue(response)
            } catch (e: Exception) {
                // Template for every failure bean: BaseData's defaults serialized to JSON, so
                // fields other than "msg" keep those defaults when Gson maps this into a
                // QASettingsBean.
                val jsonObject = JSONObject(Gson().toJson(BaseData()))
                val result = if (e is HttpException) {
                    Log.i("BeanError", "HttpException")
                    // Reading the error body consumes it. Null or blank means there is no server
                    // JSON to reuse, and the status message is used instead.
                    val msg = e.response()?.errorBody()?.string()
                    if (msg.isNullOrBlank()) {
                        when {
                            // The order matters: a message longer than 30 characters gets only the
                            // status code, even if it contains "503". A blank message puts
                            // nothing, so "msg" stays at its default and the apply block below
                            // fills it from the status code.
                            e.message().length > 30 -> {
                                jsonObject.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            }
                            e.message().contains("503") -> {
                                jsonObject.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            }
                            e.message().isNotBlank() -> {
                                jsonObject.put("msg", "服务器错误，请稍后重试：${e.message()}")
                            }
                        }
                        Gson().fromJson(
                            jsonObject.toString(),
                            QASettingsBean::class.java
                        )
                    } else {
                        // 解析错误响应体中的 msg
                        try {
                            // JSONObject throws if the body is not JSON, and getString throws if
                            // "msg" is missing or null; both cases fall to the catch, which
                            // returns the template bean.
                            val errorJsonObject = JSONObject(msg)
                            val oldMsg = errorJsonObject.getString("msg")
                            errorJsonObject.put("msg", when {
                                // Example: a body message "503 Service Unavailable" becomes the
                                // restart text, a 40-character message becomes the generic server
                                // text, and "token invalid" is kept as is.
                                oldMsg.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                errorJsonObject.getString("msg").length > 30 -> {
                                    "服务器错误，请稍后重试"
                                }
                                else -> {
                                    errorJsonObject.getString("msg")
                                }
                            })
                            Gson().fromJson(
                                errorJsonObject.toString(),
                                QASettingsBean::class.java
                            )
                        } catch (e: Exception) {
                            // This fallback has no "msg" set in this branch, so the following
                            // apply block always replaces it with a text chosen by status code.
                            Gson().fromJson(
                                jsonObject.toString(),
                                QASettingsBean::class.java
                            )
                        }
                    }.apply {
                        // This runs only when msg is still blank, for example after an unparseable
                        // body, an empty "msg" in the body or no body and a blank status message.
                        // It maps 426, 403 and 401 to fixed texts and anything else to a generic
                        // text with the bean's code.
                        if (this.msg.isNullOrBlank())
                            this.msg = when (e.code()) {
                                426 -> {
                                    "用户名或密码错误"
                                }
                                403 -> {
                                    "没有权限"
                                }
                                401 -> {
                                    "登录已过期，请重新登录"
                                }
                                else -> {
                                    "服务器错误，请稍后重试：${this.code}"
                                }
                            }
                    }
                } else {
                    // Non-HTTP failures are told apart only by exception class. Subclasses of
                    // these types match the same branch, and every branch writes a non-blank
                    // "msg".
                    if (e is SocketTimeoutException) {
                        Log.i("BeanError", "SocketTimeoutException")
                        jsonObject.put(
                            "msg",
                            "网络异常，请求发送失败或者请求超时"
                        )
                    } else if (e is UnknownHostException) {
                        Log.i("BeanError", "UnknownHostException")
                        jsonObject.put("msg", "网络异常，请检查网络")
                    } else if (e is ConnectException) {
                        Log.i("BeanError", "ConnectException")
                        jsonObject.put("msg", "服务器正在重启中")
                    } else {
                        Log.i("BeanError", "$e")
                        // Example: a blank localized message gives the parse-error text, "HTTP
                        // 503" gives the internal-error text, a 20-character message is appended
                        // to the data-error text, and a 45-character one gives the parse-error
                        // text.
                        jsonObject.put("msg", when {
                            e.localizedMessage.isNullOrBlank() -> {
                                "数据解析异常"
                            }
                            (e.localizedMessage
                                ?: "").contains("503") -> {
                                "服务器内部错误"
                            }
                            (e.localizedMessage?.length
                                ?: 0) < 30 -> {
                                "数据错误，请稍后重试：" + e.localizedMessage
                            }
                            else -> {
                                "数据解析异常"
                            }
                        })
                    }
                    // Gson copies the fields that share a name with QASettingsBean, so "msg" and
                    // the template's code reach the bean.
                    Gson().fromJson(
                        jsonObject.toString(),
                        QASettingsBean::class.java
                    )
                }.apply {
                    // Last guard, so the posted bean's msg is never blank. Its text uses the
                    // bean's code as it stands after parsing.
                    if (this.msg.isNullOrBlank()) {
                        this.msg = "数据错误：${this.code}"

                    }
                }
                // postValue hands the value to the main thread. If several values are posted
                // before it runs, only the last one reaches observers.
                quSettingsData.postValue(result)
            }

        }
    }

    /**
     * Receives the server's reply to commitQASettings, or a BaseData built by the same failure
     * mapping as requestQuSettingsInfo.
     */
    val commitQuSettingsData = MutableLiveData<BaseData>()
    /**
     * Sends the block flag as 1 or 0 and the ids as comma-separated strings.
     */
    fun commitQASettings(isBlock: Boolean, grades: List<Level>, subjects: List<Subject>) {
        // Example: levels with ids 2 and 5 give "2,5". An empty list gives an empty string, which
        // is sent as it is.
        val gradesString = grades.joinToString(",") { it.id.toString() }
        val subjectsString = subjects.joinToString(",") { it.id.toString() }
        viewModelScope.launch {
            try {
                // The strings are built before launch, so the coroutine only reads these values
                // and not the lists passed in.
                val response = httpRepository.commitQASettings(
                    isBlock = if (isBlock) 1 else 0,
                    gradeIds = gradesString, subjectIds = subjectsString
                )
                commitQuSettingsData.postValue(response)
            } catch (e: Exception) {
                // From here on the mapping matches the fetch path step for step, ending in
                // BaseData. A change to one copy has to be made in the other to keep the messages
                // the same.
                val jsonObject = JSONObject(Gson().toJson(BaseData()))
                val result = if (e is HttpException) {
                    Log.i("BeanError", "HttpException")
                    // When the body is blank, the "msg" comes from the status message, with the
                    // same 30-character and "503" checks as above.
                    val msg = e.response()?.errorBody()?.string()
                    if (msg.isNullOrBlank()) {
                        when {
                            e.message().length > 30 -> {
                                jsonObject.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            }
                            e.message().contains("503") -> {
                                jsonObject.put("msg", "服务器错误，请稍后重试：${e.code()}")
                            }
                            e.message().isNotBlank() -> {
                                jsonObject.put("msg", "服务器错误，请稍后重试：${e.message()}")
                            }
                        }
                        Gson().fromJson(
                            jsonObject.toString(),
                            BaseData::class.java
                        )
                    } else {
                        // 解析错误响应体中的 msg
                        try {
                            // A body such as {"code":1,"msg":"no permission"} keeps its own code
                            // and the unchanged short msg in the resulting BaseData.
                            val errorJsonObject = JSONObject(msg)
                            val oldMsg = errorJsonObject.getString("msg")
                            errorJsonObject.put("msg", when {
                                oldMsg.startsWith("503") -> {
                                    "服务器重启中，请稍后重试"
                                }
                                errorJsonObject.getString("msg").length > 30 -> {
                                    "服务器错误，请稍后重试"
                                }
                                else -> {
                                    errorJsonObject.getString("msg")
                                }
                            })
                            Gson().fromJson(
                                errorJsonObject.toString(),
                                BaseData::class.java
                            )
                        } catch (e: Exception) {
                            // A body that is not JSON or has no "msg" leads here, and the
                            // status-code texts below then supply the message.
                            Gson().fromJson(
                                jsonObject.toString(),
                                BaseData::class.java
                            )
                        }
                    }.apply {
                        if (this.msg.isNullOrBlank())
                            // The when is keyed on the HTTP status code, while the else text shows
                            // the bean's code field, which can be a different number.
                            this.msg = when (e.code()) {
                                426 -> {
                                    "用户名或密码错误"
                                }
                                403 -> {
                                    "没有权限"
                                }
                                401 -> {
                                    "登录已过期，请重新登录"
                                }
                                else -> {
                                    "服务器错误，请稍后重试：${this.code}"
                                }
                            }
                    }
                } else {
                    if (e is SocketTimeoutException) {
                        Log.i("BeanError", "SocketTimeoutException")
                        jsonObject.put(
                            "msg",
                            "网络异常，请求发送失败或者请求超时"
                        )
                    } else if (e is UnknownHostException) {
                        Log.i("BeanError", "UnknownHostException")
                        jsonObject.put("msg", "网络异常，请检查网络")
                    } else if (e is ConnectException) {
                        Log.i("BeanError", "ConnectException")
                        jsonObject.put("msg", "服务器正在重启中")
                    } else {
                        Log.i("BeanError", "$e")
                        // Same ordering as the fetch path: the blank check comes first, so "503"
                        // is matched only for non-blank messages.
                        jsonObject.put("msg", when {
                            e.localizedMessage.isNullOrBlank() -> {
                                "数据解析异常"
                            }
                            (e.localizedMessage
                                ?: "").contains("503") -> {
                                "服务器内部错误"
                            }
                            (e.localizedMessage?.length
                                ?: 0) < 30 -> {
                                "数据错误，请稍后重试：" + e.localizedMessage
                            }
                            else -> {
                                "数据解析异常"
                            }
                        })
                    }
                    Gson().fromJson(
                        jsonObject.toString(),
                        BaseData::class.java
                    )
                }.apply {
                    // Applies to both the HTTP and the non-HTTP results before posting.
                    if (this.msg.isNullOrBlank()) {
                        this.msg = "数据错误：${this.code}"

                    }
                }
                // Observers of commitQuSettingsData get exactly one value per call, whether it
                // succeeded or failed.
                commitQuSettingsData.postValue(result)
            }
        }
    }
}
