/*
 * Central place for the server hosts, the auth token state and the web page URLs used by the
 * networking layer. baseUrl feeds RetrofitClient, while defaultToken, baseToken and version are
 * mutable fields that CustomInterceptor reads on every request, so they must be assigned before
 * calls go out. Web page URLs are hash routes built on webHostUrl, and several of them branch on
 * ClientUtil.isTeacher().
 */
package com.selrito.jzjx.commonlib.network

import com.selrito.jzjx.commonlib.utils.ClientUtil

object HttpConstants {
    private const val BASE_URL_RELEASE = "https://www.school-app.example"
    private const val BASE_URL_DEBUG = "https://test-user.school-app.example"

    private const val WEB_URL_RELEASE = "https://phone.school-app.example"
    private const val WEB_URL_DEBUG = "https://test-phone.school-app.example"

    private val webHostUrl: String
        get() = WEB_URL_RELEASE
    /**
     * Read once, when the RetrofitClient singleton is built, so changing what this returns later
     * won't affect a client that already exists.
     */
    val baseUrl: String
        get() = BASE_URL_RELEASE

    const val TCH_DEFAULT_TOKEN: String = "dGVhY2hlcjp0ZWFjaGVy"
    const val STU_DEFAULT_TOKEN: String = "c3R1ZGVudDpzdHVkZW50"
    /**
     * Shared mutable state: defaultToken goes into the login Authorization header as Basic, and
     * baseToken goes into every other request as Bearer.
     */
    var defaultToken: String = ""
    var baseToken: String = ""
    const val URL_BAIDU: String = "https://www.baidu.com"
    var version: String = ""
    /**
     * CustomInterceptor matches this by substring, so a login URL gets Basic auth only if its path
     * and query contain this exact text in this order.
     */
    const val API_LOGIN: String = "/auth/oauth/token?grant_type=password"

    val URL_STUDY_GRADE = "$webHostUrl/#/gradeLearning"
    val URL_STUDY_CLASS = "$webHostUrl/#/classLearing"
    val URL_STUDY_STU = "$webHostUrl/#/studentLearning"
    val URL_TEST_PAPER: String = "$webHostUrl/#/TestPaper"
    val URL_DOWNLOAD_STU: String = "$webHostUrl/#/downApp?type=student"
    val URL_STUDY_STU_STUCLIENT = "$webHostUrl/#/studentLearning?isStudent=true"
    val URL_INCREASE = "$webHostUrl/#/studentLearning?isStudent=true"
    val URL_WRONG_QU_BOOK = "$webHostUrl/#/wrongQuestionBook"
    val URL_SCORE_QUERY = "${webHostUrl}/#/scoreInquiry"

    fun getInvestigationUrl(url: String) ="$webHostUrl/$url"

    fun getBookImg(bookId: Int, index: Int): String {
        return "https://static.school-app.example/res/book/$bookId/img/$index.png"
    }

    private fun getHwkStuAnswerUrl(questionID: Int, questionOrder: Int): String {
        return "$webHostUrl/#/editQuestionDetail?questionId=${questionID}&questionOrder=${questionOrder}&showQuestionType=answer"
    }

    private fun getHwkStuQuAnalysis(questionID: Int, questionOrder: Int): String {
        return "$webHostUrl/#/editQuestionDetail?questionId=${questionID}&questionOrder=${questionOrder}&showQuestionType=analysis"
    }

    fun getQuItemUrl(id: Int): String {
        return "$webHostUrl/#/questionItem?questionId=${id}"
    }

    /**
     * Evaluated on each access, so the type parameter follows whatever ClientUtil.isTeacher()
     * returns at that moment.
     */
    val urlUserAgreement: String
        get() =
            if (ClientUtil.isTeacher())
                "$webHostUrl/#/userAgreement?type=teacher"
            else
                "$webHostUrl/#/userAgreement?type=student"

    val urlPrivacyPolicy: String
        get() =
            if (ClientUtil.isTeacher())
                "$webHostUrl/#/privacyPolicy?type=teacher"
            else
                "$webHostUrl/#/privacyPolicy?type=student"

    fun getExamAnalysisDetailUrl(id: Int): String {
        return "$webHostUrl/#/learningQuestionDetail?questionId=${id}"
    }

    /**
     * Teacher clients also get studentID=stuID. hwkID is sent as questionId, and token is placed
     * in the query string without encoding.
     */
    fun getQuAnsDetailUrl(
        token: String,
        hwkID: Int,
        quOrder: Int,
        schoolID: Int,
        stuID: Int
    ): String {
        return if (ClientUtil.isTeacher())
            "$webHostUrl/#/referenceAnswer?questionId=${hwkID}&questionOrder=${quOrder}&showQuestionType=answer&token=${token}&schoolID=${schoolID}&studentID=${stuID}"
        else
            "$webHostUrl/#/referenceAnswer?questionId=${hwkID}&questionOrder=${quOrder}&showQuestionType=answer&token=${token}&schoolID=${schoolID}"
    }
}
