package com.selrito.jzjx.teacher.network

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jalrenex.lib.network.RetrofitClient
import com.selrito.jzjx.commonlib.data.local.hwk.HwkAssignParams
import com.selrito.jzjx.commonlib.data.server.HwkAssignBean
import com.selrito.jzjx.commonlib.data.server.UploadData
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object TeacherHttpManager {
    val service = RetrofitClient.getInstance().getServer(TeacherService::class.java)

    private fun genBody(json: JSONObject) = genBody(json.toString())
    /**
     * Every JSON body is logged before sending, so request contents appear in the log output.
     */
    private fun genBody(params: String): RequestBody {
        LogUtils.i("HttpParams", params)
        return params.toRequestBody("application/json; charset=utf-8".toMediaType())
    }

    /**
     * Images larger than 512 KB are compressed before upload.
     */
    suspend fun uploadFile(file: File): UploadData {
        // Only images over 512 * 1024 bytes are re-encoded; non-images and smaller images are sent
        // as the original file bytes.
        val body =
            if (ImageUtils.isImage(file) && file.length() > 512 * 1024) {
                // The compressed bytes go under the original file name, so the server sees the
                // same name whatever the bytes are.
                MultipartBody.Part.createFormData(
                    "file",
                    file.name,
                    ImageUtils.compressByQuality(ImageUtils.getBitmap(file), 512 * 1024, true)
                        .toRequestBody("multipart/form-data".toMediaType())
                )
            } else {
                MultipartBody.Part.createFormData(
                    "file",
                    file.name,
                    file.asRequestBody("multipart/form-data".toMediaType())
                )
            }
        // Both branches use the same part name "file", which must match what the upload endpoint
        // expects.
        return service.uploadFile(body)
    }

    suspend fun getKnowledgePoint(gradeID: Int, subjectID: Int, inputContent: String?) =
        JSONObject().run {
            put("level", gradeID)
            put("subjectId", subjectID)
            // Omitting "input" when null keeps the key out of the JSON entirely rather than
            // sending a null value.
            inputContent?.let {
                put("input", inputContent)
            }
            service.getKnowledgePoint(genBody(this))
        }

    suspend fun hwkAssign(params: HwkAssignParams): HwkAssignBean {
        // A null id means a new assignment is posted; any id turns the call into a PUT edit of
        // that assignment.
        return if (params.id == null) service.hwkAssign(genBody(Gson().toJson(params))) else service.hwkAssignEdit(
            genBody(Gson().toJson(params))
        )
    }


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
        // Each filter is added only when non-null, so leaving a parameter at its default drops it
        // from the query instead of filtering by it.
        levelID?.let { put("level", levelID) }
        subjectID?.let { put("subjectId", subjectID) }
        type?.let { put("type", type) }
        put("current", page)
        put("size", limit)
        service.getPaperSystemList(genBody(this))
    }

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
}
