package com.jalrenex.lib.network

import android.util.Log
import com.google.gson.Gson
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.util.ClientUtil
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Every request helper turns failures into a B with code and msg set instead of throwing, so
 * callers must check isSuccess on the result. The cache is a plain HashMap with no locking, so
 * concurrent calls need outside synchronisation.
 */
abstract class ApiManager {
	/**
	 * 缓存
	 */
	protected val cache = hashMapOf<String, BaseData>()

	/**
	 * 清除缓存
	 */
	fun clearCache() {
		cache.clear()
	}

	/**
	 * 兼容返回String类型的数据
	 */
	protected inline fun requestStr(crossinline requestScope: () -> String): String {
		return try {
			requestScope()
		} catch (e: Exception) {
			e.toString()
		}
	}

	/**
	 * 请求数据的函数（带缓存）
	 */
	protected inline fun <reified B : BaseData> cacheRequest(
		key: String,
		isEnabled: Boolean = true,
		allowFailed: Boolean = false,
		crossinline requestScope: () -> B
	): B {
		return try {
			if (isEnabled) {
				// A cached success is returned without calling requestScope; a cached failure is
				// retried unless allowFailed is set.
				if (cache[key] != null && cache[key]?.isSuccess() == true) {
					// The cast is unchecked at runtime for the stored BaseData; reusing one key
					// for two different B types throws ClassCastException here, which lands in the
					// else branch below.
					cache[key] as B
				} else {
					// With allowFailed the previous failed result is reused and no new request is
					// made, so a key that failed once keeps failing until clearCache or isEnabled
					// = false.
					if (allowFailed && cache[key] != null) {
						//失败不再请求，使用上一次内容
						cache[key] as B
					} else {
						val data = requestScope()
						// Only values returned by requestScope are stored; results built in the
						// catch below are never cached, so after an exception the key keeps
						// whatever it held before.
						cache[key] = data
						data
					}
				}
			} else {
				// With caching disabled the request always runs, but its result still overwrites
				// the cache entry, so a later enabled call can reuse it.
				val data = requestScope()
				cache[key] = data
				data
			}
		} catch (e: Exception) {
			when (e) {
				is HttpException -> {
					try {
						// errorBody().string() consumes the body, so it is read once here and
						// reused for both the log and the parse below.
						val errorText = e.response()?.errorBody()?.string()
						if (ClientUtil.isDebug) {
							Log.e("BeanError", "type -> HttpException")
						}
						if (ClientUtil.isDebug) {
							Log.e("BeanError", errorText ?: "No json")
						}
						if (!errorText.isNullOrBlank()) {
							val jsonEx = JSONObject(errorText)
							// "data" is dropped so an error payload whose data field has a
							// different shape from B's cannot break deserialising code and msg
							// into B.
							jsonEx.remove("data")
							val errMsgSuccess = Gson().fromJson(
								jsonEx.toString(),
								B::class.java
							)
							// Blank server messages, messages starting with "503" and messages
							// longer than 50 characters are replaced with fixed text; only short,
							// non-503 messages reach the user as sent.
							errMsgSuccess.msg = if (errMsgSuccess.msg.isNullOrBlank()) {
								"服务器内部错误"
							} else {
								if (errMsgSuccess.msg?.startsWith("503") == true) {
									"服务器重启中，请稍后重试"
								} else if ((errMsgSuccess.msg?.length ?: 0) > 50) {
									"服务器内部错误"
								} else {
									errMsgSuccess.msg
								}
							}
							errMsgSuccess
						} else {
							val errMsgFail = JSONObject()
							// No error body, so code comes from the HTTP status and msg holds
							// retrofit's status message.
							errMsgFail.put("code", e.code())
							errMsgFail.put("msg", "服务器重启中，请稍后重试：${e.message()}")
							Gson().fromJson(
								errMsgFail.toString(),
								B::class.java
							)
						}
					} catch (e1: Exception) {
						val errMsgFail = JSONObject()
						errMsgFail.put("code", e.code())
						errMsgFail.put("msg", "服务器重启中，请稍后重试：$e1")
						Gson().fromJson(
							errMsgFail.toString(),
							B::class.java
						)
					}
				}

				is SocketTimeoutException -> {
					//例如：响应超时，服务器访问异常，请求发送失败或者请求超时
					val errMsgFail = JSONObject()
					// -1 marks a failure with no HTTP response, unlike the HttpException branches,
					// which carry the real status code.
					errMsgFail.put("code", -1)
					errMsgFail.put("msg", "网络异常，请求发送失败或者请求超时")
					Gson().fromJson(
						errMsgFail.toString(),
						B::class.java
					)
				}

				is UnknownHostException -> {
					//访问异常。其一可能是链接有问题，其二可能是手机网络断开连接
					val errMsgFail = JSONObject()
					errMsgFail.put("code", -1)
					errMsgFail.put("msg", "访问异常，请检查链接和网络开关")
					Gson().fromJson(
						errMsgFail.toString(),
						B::class.java
					)
				}

				is ConnectException -> {
					val errMsgFail = JSONObject()
					errMsgFail.put("code", -1)
					errMsgFail.put("msg", "服务器正在重启中")
					Gson().fromJson(
						errMsgFail.toString(),
						B::class.java
					)
				}

				else -> {
					if (ClientUtil.isDebug) {
						Log.i("BeanError", e.stackTraceToString())
					}
					if (ClientUtil.isDebug) {
						Log.i("BeanError", e.localizedMessage ?: "")
					}
					if (ClientUtil.isDebug) {
						Log.i("BeanError", e.message ?: "")
					}
					// Falls back from localizedMessage to message to the full stack trace, so msg
					// is never null, though it may still be blank.
					var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
					msg = if (msg.isBlank()) {
						"数据解析异常"
					} else {
						// Order matters: the "503" check wins over the length check, and a message
						// under 30 characters is shown with its text before the "Connection"
						// prefix is tested, so only messages of 30 or more characters can map to
						// the restart text.
						if (msg.contains("503")) {
							"网络繁忙，请稍后再试"
						} else if (msg.length < 30) {
							"数据错误，请稍后重试：$msg"
						} else if (msg.startsWith("Connection")) {
							"服务器重启中"
						} else {
							"数据解析异常"
						}
					}
					val errMsgFail = JSONObject()
					errMsgFail.put("code", -1)
					errMsgFail.put("msg", msg)
					Gson().fromJson(
						errMsgFail.toString(),
						B::class.java
					)
				}
			}
		}
	}

	/**
	 * 请求数据的函数（带缓存）
	 */
	protected inline fun <reified B : BaseData> cacheRequest(
		key: String,
		cachePool: HashMap<String, BaseData>,
		isEnabled: Boolean = true,
		allowFailed: Boolean = false,
		crossinline requestScope: () -> B
	): B {
		return try {
			if (isEnabled) {
				if (cachePool[key] != null && cachePool[key]?.isSuccess() == true) {
					cachePool[key] as B
				} else {
					if (allowFailed && cachePool[key] != null) {
						//失败不再请求，使用上一次内容
						cachePool[key] as B
					} else {
						val data = requestScope()
						cachePool[key] = data
						data
					}
				}
			} else {
				val data = requestScope()
				cachePool[key] = data
				data
			}
		} catch (e: Exception) {
			when (e) {
				is HttpException -> {
					try {
						val errorText = e.response()?.errorBody()?.string()
						if (ClientUtil.isDebug) {
							Log.e("BeanError", "type -> HttpException")
						}
						if (ClientUtil.isDebug) {
							Log.e("BeanError", errorText ?: "No json")
						}
						if (!errorText.isNullOrBlank()) {
							val jsonEx = JSONObject(errorText)
							jsonEx.remove("data")
							val errMsgSuccess = Gson().fromJson(
								jsonEx.toString(),
								B::class.java
							)
							errMsgSuccess.msg = if (errMsgSuccess.msg.isNullOrBlank()) {
								"服务器内部错误"
							} else {
								if (errMsgSuccess.msg?.startsWith("503") == true) {
									"服务器重启中，请稍后重试"
								} else if ((errMsgSuccess.msg?.length ?: 0) > 50) {
									"服务器内部错误"
								} else {
									errMsgSuccess.msg
								}
							}
							errMsgSuccess
						} else {
							val errMsgFail = JSONObject()
							errMsgFail.put("code", e.code())
							errMsgFail.put("msg", "服务器重启中，请稍后重试：${e.message()}")
							Gson().fromJson(
								errMsgFail.toString(),
								B::class.java
							)
						}
					} catch (e1: Exception) {
						val errMsgFail = JSONObject()
						errMsgFail.put("code", e.code())
						errMsgFail.put("msg", "服务器重启中，请稍后重试：$e1")
						Gson().fromJson(
							errMsgFail.toString(),
							B::class.java
						)
					}
				}

				is SocketTimeoutException -> {
					//例如：响应超时，服务器访问异常，请求发送失败或者请求超时
					val errMsgFail = JSONObject()
					errMsgFail.put("code", -1)
					errMsgFail.put("msg", "网络异常，请求发送失败或者请求超时")
					Gson().fromJson(
						errMsgFail.toString(),
						B::class.java
					)
				}

				is UnknownHostException -> {
					//访问异常。其一可能是链接有问题，其二可能是手机网络断开连接
					val errMsgFail = JSONObject()
					errMsgFail.put("code", -1)
					errMsgFail.put("msg", "访问异常，请检查链接和网络开关")
					Gson().fromJson(
						errMsgFail.toString(),
						B::class.java
					)
				}

				is ConnectException -> {
					val errMsgFail = JSONObject()
					errMsgFail.put("code", -1)
					errMsgFail.put("msg", "服务器正在重启中")
					Gson().fromJson(
						errMsgFail.toString(),
						B::class.java
					)
				}

				else -> {
					if (ClientUtil.isDebug) {
						Log.i("BeanError", e.stackTraceToString())
					}
					if (ClientUtil.isDebug) {
						Log.i("BeanError", e.localizedMessage ?: "")
					}
					if (ClientUtil.isDebug) {
						Log.i("BeanError", e.message ?: "")
					}
					var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
					msg = if (msg.isBlank()) {
						"数据解析异常"
					} else {
						if (msg.contains("503")) {
							"网络繁忙，请稍后再试"
						} else if (msg.length < 30) {
							"数据错误，请稍后重试：$msg"
						} else if (msg.startsWith("Connection")) {
							"服务器重启中"
						} else {
							"数据解析异常"
						}
					}
					val errMsgFail = JSONObject()
					errMsgFail.put("code", -1)
					errMsgFail.put("msg", msg)
					Gson().fromJson(
						errMsgFail.toString(),
						B::class.java
					)
				}
			}
		}
	}

	/**
	 * 请求数据的函数（不带缓存）
	 */
	protected inline fun <reified B : BaseData> request(crossinline requestScope: () -> B): B {
		return try {
			requestScope()
		} catch (e: Exception) {
			if (ClientUtil.isDebug) {
				Log.e("RequestError", e.toString())
			}
			when (e) {
				is HttpException -> {
					try {
						val errorText = e.response()?.errorBody()?.string()
						if (ClientUtil.isDebug) {
							Log.e("BeanError", "type -> HttpException")
						}
						if (ClientUtil.isDebug) {
							Log.e("BeanError", errorText ?: "No json")
						}
						if (!errorText.isNullOrBlank()) {
							val jsonEx = JSONObject(errorText)
							jsonEx.remove("data")
							val errMsgSuccess = Gson().fromJson(
								jsonEx.toString(),
								B::class.java
							)
							errMsgSuccess.msg = if (errMsgSuccess.msg.isNullOrBlank()) {
								"服务器内部错误"
							} else {
								if (errMsgSuccess.msg?.startsWith("503") == true) {
									"服务器重启中，请稍后重试"
								} else if ((errMsgSuccess.msg?.length ?: 0) > 50) {
									"服务器内部错误"
								} else {
									errMsgSuccess.msg
								}
							}
							errMsgSuccess
						} else {
							val errMsgFail = JSONObject()
							errMsgFail.put("code", e.code())
							errMsgFail.put("msg", "服务器重启中，请稍后重试：${e.message()}")
							Gson().fromJson(
								errMsgFail.toString(),
								B::class.java
							)
						}
					} catch (e1: Exception) {
						val errMsgFail = JSONObject()
						errMsgFail.put("code", e.code())
						errMsgFail.put("msg", "服务器重启中，请稍后重试：$e1")
						Gson().fromJson(
							errMsgFail.toString(),
							B::class.java
						)
					}
				}

				is SocketTimeoutException -> {
					//例如：响应超时，服务器访问异常，请求发送失败或者请求超时
					val errMsgFail = JSONObject()
					errMsgFail.put("code", -1)
					errMsgFail.put("msg", "网络异常，请求发送失败或者请求超时")
					Gson().fromJson(
						errMsgFail.toString(),
						B::class.java
					)
				}

				is UnknownHostException -> {
					//访问异常。其一可能是链接有问题，其二可能是手机网络断开连接
					val errMsgFail = JSONObject()
					errMsgFail.put("code", -1)
					errMsgFail.put("msg", "访问异常，请检查链接和网络开关")
					Gson().fromJson(
						errMsgFail.toString(),
						B::class.java
					)
				}

				is ConnectException -> {
					val errMsgFail = JSONObject()
					errMsgFail.put("code", -1)
					errMsgFail.put("msg", "服务器正在重启中")
					Gson().fromJson(
						errMsgFail.toString(),
						B::class.java
					)
				}

				else -> {
					if (ClientUtil.isDebug) {
						Log.i("BeanError", e.stackTraceToString())
					}
					if (ClientUtil.isDebug) {
						Log.i("BeanError", e.localizedMessage ?: "")
					}
					if (ClientUtil.isDebug) {
						Log.i("BeanError", e.message ?: "")
					}
					var msg = e.localizedMessage ?: e.message ?: e.stackTraceToString()
					msg = if (msg.isBlank()) {
						"数据解析异常"
					} else {
						if (msg.contains("503")) {
							"网络繁忙，请稍后再试"
						} else if (msg.length < 30) {
							"数据错误，请稍后重试：$msg"
						} else if (msg.startsWith("Connection")) {
							"服务器重启中"
						} else {
							"数据解析异常"
						}
					}
					val errMsgFail = JSONObject()
					errMsgFail.put("code", -1)
					errMsgFail.put("msg", msg)
					Gson().fromJson(
						errMsgFail.toString(),
						B::class.java
					)
				}
			}
		}
	}

	/**
	 * 字符串->RequestBody
	 */
	protected fun bodyFromString(
		params: String,
		mediaType: String = "application/json; charset=utf-8"
	): RequestBody {
		val mediaType = mediaType.toMediaType()
		return params.toRequestBody(mediaType)
	}

	/**
	 * JSONObject->RequestBody
	 */
	protected fun body(json: JSONObject): RequestBody = bodyFromString(json.toString())

	/**
	 * 构建JSON请求体
	 *
	 * @param scope JSON构建函数
	 * @return RequestBody
	 */
	protected fun bodyObj(
		mediaType: String = "application/json; charset=utf-8",
		scope: JSONObject.() -> Unit
	): RequestBody {
		val jsonObject = JSONObject()
		// The scope fills the object before it is serialised; an empty scope sends "{}".
		scope(jsonObject)
		val mediaType = mediaType.toMediaType()
		return jsonObject.toString().toRequestBody(mediaType)
	}

	/**
	 * 构建JSON请求体
	 *
	 * @param scope JSON构建函数
	 * @return RequestBody
	 */
	protected fun bodyArray(
		mediaType: String = "application/json; charset=utf-8",
		scope: JSONArray.() -> Unit
	): RequestBody {
		val jsonObject = JSONArray()
		// An empty scope sends "[]".
		scope(jsonObject)
		val mediaType = mediaType.toMediaType()
		return jsonObject.toString().toRequestBody(mediaType)
	}

	/**
	 * 上传文件
	 *
	 * @param file      文件
	 * @param paramName 参数名，默认file
	 * @return MultipartBody.Part
	 */
	protected fun filePart(
		file: File,
		paramName: String = "file",
		mediaType: String = "multipart/form-data",
	): MultipartBody.Part {
		// The form-data filename is always the local file's name, and the file is read when the
		// body is written, not here.
		return MultipartBody.Part.createFormData(
			paramName,
			file.name,
			file.asRequestBody(mediaType.toMediaType())
		)
	}
}
