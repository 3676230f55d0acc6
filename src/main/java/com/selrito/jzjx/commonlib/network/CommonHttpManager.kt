/*
 * Builds JSON request bodies for CommonService and passes a few account and upload calls on to the
 * shared lib managers. Each wrapper fills an org.json JSONObject inside bodyObj, which yields the
 * RequestBody that the matching CommonService method posts. The five exam analysis wrappers share
 * putExamFilter, so they all send the same filter keys. Nullable filters are added through ?.let,
 * so a null leaves its key out of the body instead of sending null.
 */
package com.selrito.jzjx.commonlib.network

import com.jalrenex.lib.network.ApiManager
import com.jalrenex.lib.network.RetrofitClient
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.network.manager.ApiQaManager
import java.io.File
import org.json.JSONObject
import okhttp3.ResponseBody

/**
 * Extends ApiManager, which supplies bodyObj; every method here is suspend and must be called from
 * a coroutine.
 */
object CommonHttpManager : ApiManager() {
    /**
     * Created once, when the object is first touched; public so callers can reach CommonService
     * endpoints that have no wrapper here, such as the geo and message calls.
     */
    val service: CommonService = RetrofitClient.getInstance().getServer(CommonService::class.java)

    suspend fun download(url: String): ResponseBody = service.download(url)

    // The older view models upload and change the avatar through this object; the lib managers do it.
    suspend fun uploadFile(file: File) = ApiQaManager.uploadFile(file)

    suspend fun editUserAvatar(avatar: String) = ApiAuthManager.editUserAvatar(avatar)

    suspend fun editPhoneNumber(phoneNumber: String, code: String) = ApiAuthManager.editPhoneNumber(phoneNumber, code)

    suspend fun submitRegisterStudent(confirmPassword: String, password: String, examNumber: String, phone: String, name: String, studentId: Int) =
        ApiQaManager.submitRegisterStudent(confirmPassword, password, examNumber, phone, name, studentId)

    /**
     * One page of the school's textbooks; a null filter is left out of the body.
     */
    suspend fun getBookCatalogue(editionId: Int?, levelId: Int?, subjectId: Int?, keyword: String?, page: Int, limit: Int) =
        service.getBookCatalogue(bodyObj {
            editionId?.let { put("editionId", it) }
            // The level id is sent under the key "level", not "levelId".
            levelId?.let { put("level", it) }
            subjectId?.let { put("subjectId", it) }
            keyword?.let { put("keyword", it) }
            // Paging goes in the body here; for example page 2 with limit 20 sends current 2 and
            // size 20.
            put("current", page)
            put("size", limit)
            put("pageType", 1)
        })

    /**
     * 投诉建议: status is the page's mode (1 complaint, 2 research), image the uploaded picture's URL.
     */
    suspend fun submitSuggestion(status: Int, type: Int, content: String, imgUrl: String?) =
        service.submitSuggestion(bodyObj {
            put("status", status)
            put("type", type)
            put("content", content)
            // This uses put directly instead of ?.let; org.json removes a key when its value is
            // null, so a null imgUrl still leaves out the image field.
            put("image", imgUrl)
        })

    /**
     * The exam analysis filters shared by the requests below; a null filter is left out of the body.
     */
    private fun JSONObject.putExamFilter(level: Int, gradeId: Int, subjectId: Int, timeRange: Int, classNum: String?, studentId: String?, examPaperIds: String?) {
        put("level", level)
        put("gradeId", gradeId)
        put("subjectId", subjectId)
        put("timeRange", timeRange)
        classNum?.let { put("classNum", it) }
        studentId?.let { put("studentId", it) }
        // These keys are what the server reads, so they must stay as they are even if the
        // parameters are renamed.
        examPaperIds?.let { put("examPaperIds", it) }
    }

    suspend fun getAnalystatGradeknowledge(
        level: Int, gradeId: Int, subjectId: Int, timeRange: Int, classNum: String?, studentId: String?, examPaperIds: String?,
        sortType: Int, sortOrder: Int, knowledgeLevel: Int, scoreRateMin: Double, scoreRateMax: Double, page: Int, limit: Int
    ) = service.getAnalystatGradeknowledge(bodyObj {
        // Unlike the question page below, this call sends page and limit as the current and size
        // query parameters, not in the body.
        putExamFilter(level, gradeId, subjectId, timeRange, classNum, studentId, examPaperIds)
        put("sortType", sortType)
        put("sortOrder", sortOrder)
        put("knowledgeLevel", knowledgeLevel)
        // org.json rejects NaN and infinite doubles with a JSONException, so the score-rate bounds
        // must be finite numbers.
        put("scoreRateMin", scoreRateMin)
        put("scoreRateMax", scoreRateMax)
    }, page, limit)

    suspend fun getAnalystatGradeQuestionInfo(
        level: Int, gradeId: Int, subjectId: Int, timeRange: Int, classNum: String?, studentId: String?, examPaperIds: String?, knowledgeId: String?
    ) = service.getAnalystatGradeQuestionInfo(bodyObj {
        putExamFilter(level, gradeId, subjectId, timeRange, classNum, studentId, examPaperIds)
        knowledgeId?.let { put("knowledgeId", it) }
    })

    suspend fun getAnalystatGradeQuestionPage(
        level: Int, gradeId: Int, subjectId: Int, timeRange: Int, classNum: String?, studentId: String?, examPaperIds: String?, knowledgeId: String?,
        sortType: Int, sortOrder: Int, questionType: String?, scoreRateMin: Double, scoreRateMax: Double, page: Int, limit: Int
    ) = service.getAnalystatGradeQuestionPage(bodyObj {
        putExamFilter(level, gradeId, subjectId, timeRange, classNum, studentId, examPaperIds)
        knowledgeId?.let { put("knowledgeId", it) }
        put("sortType", sortType)
        put("sortOrder", sortOrder)
        // questionType is sent under "quesType", and only when it is not null.
        questionType?.let { put("quesType", it) }
        put("scoreRateMin", scoreRateMin)
        put("scoreRateMax", scoreRateMax)
        put("current", page)
        put("size", limit)
    })

    suspend fun getAnalyMasterInfo(
        level: Int, gradeId: Int, subjectId: Int, timeRange: Int, classNum: String?, studentId: String?, examPaperIds: String?, knowledgeId: String?
    ) = service.getAnalyMasterInfo(bodyObj {
        putExamFilter(level, gradeId, subjectId, timeRange, classNum, studentId, examPaperIds)
        knowledgeId?.let { put("knowledgeId", it) }
    })

    /**
     * Passes null for examPaperIds, so this body never carries that key.
     */
    suspend fun getexampaperplanList(level: Int, gradeId: Int, subjectId: Int, timeRange: Int, classNum: String?, studentId: String?) =
        service.getexampaperplanList(bodyObj { putExamFilter(level, gradeId, subjectId, timeRange, classNum, studentId, null) })
}
