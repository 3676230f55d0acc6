/*
 * Central source for server hosts, web page URLs and request-wide values shared with
 * CustomInterceptor. The jzjx.server system property is read on each access and overrides every
 * host, so setting it later affects new calls but not a Retrofit instance already built. Otherwise
 * the API host follows the app's debuggable flag, and web pages pick teacher or student variants
 * from ClientUtil.isTeacher().
 */
package com.jalrenex.lib.network

import com.blankj.utilcode.util.AppUtils
import com.jalrenex.lib.storage.UserPreferences
import com.jalrenex.lib.util.ClientUtil

object HttpConstants {

    private const val BASE_URL_RELEASE = "https://www.school-app.example"
    private const val BASE_URL_DEBUG = "https://release.school-app.example"
    private const val WEB_URL_RELEASE = "https://phone.school-app.example"

    /** The system property "jzjx.server", when set, replaces the hosts above (e.g. a local stand-in). */
    val server: String? get() = System.getProperty("jzjx.server")

    const val STU_DEFAULT_TOKEN = "c3R1ZGVudDpzdHVkZW50"
    const val TCH_DEFAULT_TOKEN = "dGVhY2hlcjp0ZWFjaGVy"
    /**
     * Evaluated once when the object initialises, so the teacher or student choice is fixed from
     * the first access onward.
     */
    val DEFAULT_TOKEN = if (ClientUtil.isTeacher()) TCH_DEFAULT_TOKEN else STU_DEFAULT_TOKEN

    /**
     * Sent as the version header on every request through CustomInterceptor.
     */
    var version: String = ""
    var deviceID: String? = null
    var schoolID: Int? = null
    val token: String get() = UserPreferences.instance().token.orEmpty()

    /**
     * The JvmName keeps this getter from clashing on the JVM with the explicit getBaseUrl function
     * below.
     */
    @get:JvmName("baseUrl")
    val baseUrl: String get() = getBaseUrl()

    @get:JvmName("urlUserAgreement")
    val urlUserAgreement: String get() = getUrlUserAgreement()

    @get:JvmName("urlPrivacyPolicy")
    val urlPrivacyPolicy: String get() = getUrlPrivacyPolicy()

    fun getBaseUrl(): String {
        server?.let { return it }
        // Uses the installed app's debuggable flag, a separate check from the ClientUtil.isDebug
        // used by the interceptor.
        return if (AppUtils.isAppDebug()) BASE_URL_DEBUG else BASE_URL_RELEASE
    }

    fun getWebHost(): String {
        return server ?: WEB_URL_RELEASE
    }

    fun getUrlUserAgreement(): String {
        return if (ClientUtil.isTeacher()) {
            "${getWebHost()}/#/userAgreement?type=teacher"
        } else {
            "${getWebHost()}/#/userAgreement?type=student"
        }
    }

    fun getUrlPrivacyPolicy(): String {
        return if (ClientUtil.isTeacher()) {
            "${getWebHost()}/#/privacyPolicy?type=teacher"
        } else {
            "${getWebHost()}/#/privacyPolicy?type=student"
        }
    }

    fun getBookImg(bookId: Int, index: Int): String {
        // Falls back to a dedicated static host, not getWebHost; bookId 12 and index 3 give
        // .../res/book/12/img/3.png.
        return "${server ?: "https://static.school-app.example"}/res/book/$bookId/img/$index.png"
    }

    fun getQuItemUrl(id: Int): String {
        return "${getWebHost()}/#/questionItem?questionId=$id"
    }

    fun getQuAnsDetailUrl(
        token: String,
        hwkID: Int,
        quOrder: Int,
        schoolID: Int,
        stuID: Int
    ): String {
        // hwkID is sent as the questionId parameter, and only the teacher variant includes stuID;
        // the token travels in the URL fragment.
        return if (ClientUtil.isTeacher()) {
            "${getWebHost()}/#/referenceAnswer?questionId=$hwkID&questionOrder=$quOrder&showQuestionType=answer&token=$token&schoolID=$schoolID&studentID=$stuID"
        } else {
            "${getWebHost()}/#/referenceAnswer?questionId=$hwkID&questionOrder=$quOrder&showQuestionType=answer&token=$token&schoolID=$schoolID"
        }
    }

}
