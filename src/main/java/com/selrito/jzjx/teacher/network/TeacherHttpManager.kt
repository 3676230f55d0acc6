/*
 * Builds request bodies for the teacher app's HTTP calls and forwards them to the TeacherService
 * proxy that RetrofitClient creates once for this singleton. Most methods fill an org.json
 * JSONObject inside run or apply, then turn it into a UTF-8 JSON RequestBody through genBody,
 * which also logs the JSON. Each then returns whatever the matching suspend service method
 * returns. Optional arguments are written only when non-null, so the server sees absent keys
 * rather than nulls. Homework assignments are serialized with Gson before going through genBody,
 * while uploads and live-class creation bypass genBody entirely.
 */
package com.selrito.jzjx.teacher.network

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.local.CreateClsParams
import com.selrito.jzjx.commonlib.data.local.LiveClsCreateParams
import com.selrito.jzjx.commonlib.data.local.LocalAnswerData
import com.selrito.jzjx.commonlib.data.local.hwk.HwkAssignParams
import com.selrito.jzjx.commonlib.data.server.HwkAssignBean
import com.selrito.jzjx.commonlib.data.server.UploadData
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object TeacherHttpManager {
    /**
     * Created when the object is first used. Every method here goes through this one proxy, and
     * because it is public, callers can also use it directly for endpoints that need no body
     * building.
     */
    val service = RetrofitClient.getInstance().getServer(TeacherService::class.java)

    /**
     * Overload for JSONObject bodies: toString gives the compact JSON text, which is then logged
     * and wrapped like any other string.
     */
    private fun genBody(json: JSONObject) = genBody(json.toString())
    private fun genBody(params: String): RequestBody {
        // Every JSON body built here is logged in full at info level under the HttpParams tag,
        // including scores and answer text.
        LogUtils.i("HttpParams", params)
        // The charset in the media type makes OkHttp encode the string as UTF-8, so Chinese titles
        // and answers are sent as UTF-8 bytes.
        return params.toRequestBody("application/json; charset=utf-8".toMediaType())
    }

    /**
     * Images larger than 512 KB are compressed before upload.
     */
    suspend fun uploadFile(file: File): UploadData {
        // Only images above 512 * 1024 = 524288 bytes are re-encoded. An 800 KB photo is decoded
        // to a bitmap, compressed by quality toward that byte limit and sent from memory, and the
        // true flag recycles the decoded bitmap. A 300 KB photo or a large non-image file is sent
        // from disk unchanged.
        val body =
            if (ImageUtils.isImage(file) && file.length() > 512 * 1024) {
                // Both branches keep the form field name file and the original file name, so the
                // part has the same shape whether or not the bytes were compressed.
                MultipartBody.Part.createFormData(
                    "file",
                    file.name,
                    ImageUtils.compressByQuality(ImageUtils.getBitmap(file), 512 * 1024, true)
                        .toRequestBody("multipart/form-data".toMediaType())
                )
            } else {
                // asRequestBody reads the file only when OkHttp writes the request, so the file
                // has to still exist while the upload runs.
                MultipartBody.Part.createFormData(
                    "file",
                    file.name,
                    file.asRequestBody("multipart/form-data".toMediaType())
                )
            }
        return service.uploadFile(body)
    }

    /**
     * Example: gradeID 2, subjectID 5 and inputContent null send {"level":2,"subjectId":5}; when
     * text is given, the input key is added.
     */
    suspend fun getKnowledgePoint(gradeID: Int, subjectID: Int, inputContent: String?) =
        JSONObject().run {
            put("level", gradeID)
            put("subjectId", subjectID)
            inputContent?.let {
                put("input", inputContent)
            }
            service.getKnowledgePoint(genBody(this))
        }

    suspend fun hwkAssign(params: HwkAssignParams): HwkAssignBean {
        // A null id means a new assignment and goes to the add endpoint by POST; any id routes the
        // same Gson JSON to the edit endpoint by PUT. Gson leaves null fields out by default, so
        // unset optional fields do not appear in the body.
        return if (params.id == null) service.hwkAssign(genBody(Gson().toJson(params))) else service.hwkAssignEdit(
            genBody(Gson().toJson(params))
        )
    }


    /**
     * Sends the score under studentScore for record correctID. It posts to the same correctover
     * path as correctover below, but without studentId or answer.
     */
    suspend fun hwkCommitCorrect(correctID: Int, score: Double) = JSONObject().run {
        put("id", correctID)
        put("studentScore", score)
        service.hwkCommitCorrect(genBody(this))
    }

    suspend fun getPaperSystemList(
        levelID: Int? = null,
        subjectID: Int? = null,
        type: Int? = null,
        page: Int,
        limit: Int
    ) = JSONObject().run {
        // Null filters are left out of the body, while current and size are always sent. Example:
        // subjectID 3, page 1, limit 20 gives {"subjectId":3,"current":1,"size":20}.
        levelID?.let { put("level", levelID) }
        subjectID?.let { put("subjectId", subjectID) }
        type?.let { put("type", type) }
        put("current", page)
        put("size", limit)
        service.getPaperSystemList(genBody(this))
    }

    /**
     * Builds exactly the same body as getPaperSystemList; only the endpoint differs (school rather
     * than system papers).
     */
    suspend fun getPaperSchoolList(
        levelID: Int? = null,
        subjectID: Int? = null,
        type: Int? = null,
        page: Int,
        limit: Int
    ) = JSONObject().run {
        levelID?.let { put("level", levelID) }
        subjectID?.let { put("subjectId", subjectID) }
        type?.let { put("type", type) }
        put("current", page)
        put("size", limit)
        service.getPaperSchoolList(genBody(this))
    }

    /**
     * The service under its Java accessor name, as the older view models call it.
     */
    @JvmName("serviceOf")
    fun getService() = service

    /**
     * Both calls hit updatestatus with the status in the path: 1 here, 0 in offline.
     */
    suspend fun online() = service.lineStatus(1)

    suspend fun offline() = service.lineStatus(0)

    /**
     * The question id and status are sent as given; no range check is made on status here.
     */
    suspend fun handleOnlineStudent(id: Int, status: Int) = JSONObject().run {
        put("id", id)
        put("status", status)
        service.handleOnlineStudent(genBody(this))
    }

    /**
     * Builds the shared practice body with type included, which is what separates a new practice's
     * body from an edit's.
     */
    suspend fun addhwcontent(
        type: Int, title: String, level: Int, gradeId: Int, subjectId: Int, totalScore: String,
        questionText: String?, questionPictures: String, answerText: String?, answerPictures: String,
        needAnswer: Boolean
    ) = service.addhwcontent(
        genBody(practiceContent(type, title, level, gradeId, subjectId, totalScore, questionText,
            questionPictures, answerText, answerPictures, needAnswer))
    )

    /**
     * The edit screen hands the practice's id in the first place (the view model's type), so the
     * body names it id.
     */
    suspend fun edithwcontent(
        id: Int, title: String, level: Int, gradeId: Int, subjectId: Int, totalScore: String,
        questionText: String?, questionPictures: String, answerText: String?, answerPictures: String,
        needAnswer: Boolean
    ) = service.edithwcontent(
        genBody(practiceContent(null, title, level, gradeId, subjectId, totalScore, questionText,
            questionPictures, answerText, answerPictures, needAnswer).put("id", id))
    )

    /**
     * Keys as PracticeListDataRecord, the practice the server hands back, names them.
     */
    private fun practiceContent(
        type: Int?, title: String, level: Int, gradeId: Int, subjectId: Int, totalScore: String,
        questionText: String?, questionPictures: String, answerText: String?, answerPictures: String,
        needAnswer: Boolean
    ) = JSONObject().apply {
        // type is null only on the edit path, where the key is dropped altogether.
        type?.let { put("type", it) }
        put("title", title)
        put("level", level)
        put("gradeId", gradeId)
        put("subjectId", subjectId)
        // totalScore is sent as the string it was given, not parsed to a number.
        put("totalScore", totalScore)
        questionText?.let { put("questionText", it) }
        // The two picture strings are always written because they are non-null; only the question
        // and answer texts are optional.
        put("questionPicture", questionPictures)
        answerText?.let { put("answerText", it) }
        put("answerPicture", answerPictures)
        // The server gets needAnswer as 1 or 0 rather than as a JSON boolean.
        put("needAnswer", if (needAnswer) 1 else 0)
    }

    suspend fun publishPractice(
        id: Int, beginTime: String?, endTime: String?, classNums: String?, studentIds: String?,
        allowOverdue: Int
    ) = JSONObject().run {
        // Only id and allowOverdue are required. Any time, class or student value left null is
        // omitted, so a call may name classes, students, both or neither.
        put("id", id)
        beginTime?.let { put("beginTime", it) }
        endTime?.let { put("endTime", it) }
        classNums?.let { put("classNums", it) }
        studentIds?.let { put("studentIds", it) }
        put("allowOverdue", allowOverdue)
        service.publishPractice(genBody(this))
    }

    suspend fun correctover(hwId: Int, studentId: Int, score: Double, answer: String) =
        JSONObject().run {
            // The homework id goes under id, alongside the student, the score as a double and the
            // answer text.
            put("id", hwId)
            put("studentId", studentId)
            put("studentScore", score)
            put("answer", answer)
            service.correctover(genBody(this))
        }

    /**
     * Answers of the offline Q&A as a JSON array of {type, content, imageWidth, imageHeight,
     * duration}; the optional fields are left out when null.
     */
    fun genAnswerJsonArray(answerList: List<LocalAnswerData>) = JSONArray().apply {
        // Entries keep the list's order, and an empty list yields []. Example: an image answer
        // with width 640, height 480 and no duration becomes {type, content, imageWidth:640,
        // imageHeight:480}.
        answerList.forEach { answer ->
            put(JSONObject().apply {
                put("type", answer.type)
                put("content", answer.content)
                answer.imageWidth?.let { put("imageWidth", it) }
                answer.imageHeight?.let { put("imageHeight", it) }
                answer.duration?.let { put("duration", it) }
            })
        }
    }

    /**
     * Keys as QADetailData names them: the mind guide is its thought, the one-to-three its variant;
     * the explanation is a reply record's content (QAAnswer). Each answer list goes as the JSON
     * text that DataUtil.contentToLocalAnswerData reads back.
     */
    suspend fun commitFirstOfflineAnswer(
        quID: Int, knowledgeIds: String, knowledgeNames: String, mindAnswer: JSONArray,
        explainAnswer: JSONArray, oneToThreeAnswer: JSONArray
    ) = JSONObject().run {
        put("id", quID)
        put("knowledgeIds", knowledgeIds)
        put("knowledgeNames", knowledgeNames)
        // Each array is put as its string form, so the server gets string fields holding JSON text
        // rather than nested arrays; an empty array goes as the string [].
        put("thought", mindAnswer.toString())
        put("content", explainAnswer.toString())
        put("variant", oneToThreeAnswer.toString())
        service.commitFirstOfflineAnswer(genBody(this))
    }

    /**
     * A follow-up is one more reply record (QAAnswer: offlineId, content) of the question.
     */
    suspend fun followUpAnswer(quID: Int, answer: JSONArray) = JSONObject().run {
        // As with the first answer, the reply array goes as a JSON string under content, tied to
        // the question by offlineId.
        put("offlineId", quID)
        put("content", answer.toString())
        service.followUpAnswer(genBody(this))
    }

    /**
     * Keys as QASettingsData names them: blockMySchool, and the comma-joined level and subject ids.
     */
    suspend fun commitQASettings(isBlock: Int, gradeIds: String, subjectIds: String) =
        JSONObject().run {
            // Both id lists are written as plain strings, not JSON arrays, and isBlock goes as the
            // integer given.
            put("blockMySchool", isBlock)
            put("level", gradeIds)
            put("subjectId", subjectIds)
            service.commitQASettings(genBody(this))
        }

    /**
     * Both live-class calls hand their parameter object to Retrofit, whose converter serializes
     * it. Because they skip genBody, nothing is logged under HttpParams, and both post to the same
     * /qa/livecourse path with different parameter types.
     */
    suspend fun createLiveCls(params: LiveClsCreateParams) = service.createLiveCls(params)

    suspend fun createLiveClass(params: CreateClsParams) = service.createLiveClass(params)
}
