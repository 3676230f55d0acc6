package com.selrito.jzjx.teacher.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.local.LocalImageUriData
import com.selrito.jzjx.commonlib.data.server.PracticeEditeResultData
import com.selrito.jzjx.commonlib.utils.LogUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PracticeCenterViewModel(app: Application) : BaseViewModel(app) {

    fun edithwcontent(
        questionPictures: List<LocalImageUriData>,
        answerPictures: List<LocalImageUriData>,
        type: Int,
        title: String,
        level: Int,
        gradeId: Int,
        subjectId: Int,
        totalScore: String,
        questionText: String,
        answerText: String,
        needAnswer: Boolean
    ) {
        viewModelScope.launch {
            try {
                // Each path list is built as ",a,b": every entry is prefixed with a comma and the
                // first one is stripped below, e.g. two uploads give ",u1,u2" then "u1,u2".
                var questionPicturesPath = ""
                var answerPicturesPath = ""
                questionPictures.forEach {
                    // An item with both a local file and an http URL contributes two entries, the
                    // uploaded URL first and then the existing one.
                    it.file?.let { imgFile ->
                        httpRepository.uploadFile(imgFile).let { rs ->
                            if (rs.code == 0) {
                                // A failed upload is logged and skipped, so that picture is
                                // silently left out of the saved list rather than aborting the
                                // edit.
                                questionPicturesPath = "$questionPicturesPath," + rs.data.url
                            } else {
                                LogUtil.e("addhwcontent", "UploadImg:" + rs.msg)
                            }
                        }
                        // Uploads run one after another in list order, with a 50 ms pause after
                        // each, so the order of the resulting paths matches the input order.
                        delay(50)
                    }
                    it.imageHttpUrl?.let { url ->
                        questionPicturesPath = "$questionPicturesPath,$url"
                    }
                }
                answerPictures.forEach {
                    it.file?.let { imgFile ->
                        httpRepository.uploadFile(imgFile).let { rs ->
                            if (rs.code == 0) {
                                answerPicturesPath = "$answerPicturesPath," + rs.data.url
                            } else {
                                LogUtil.e("addhwcontent", "UploadImg:" + rs.msg)
                            }
                        }
                        delay(50)
                    }
                    it.imageHttpUrl?.let { url ->
                        answerPicturesPath = "$answerPicturesPath,$url"
                    }
                }
                // drop the leading comma
                if (questionPicturesPath.length > 1) {
                    questionPicturesPath = questionPicturesPath.substring(1)
                }
                if (answerPicturesPath.length > 1) {
                    answerPicturesPath = answerPicturesPath.substring(1)
                }
                httpRepository.edithwcontent(
                    type,
                    title,
                    level,
                    gradeId,
                    subjectId,
                    totalScore,
                    questionText,
                    questionPicturesPath,
                    answerText,
                    answerPicturesPath,
                    needAnswer
                ).apply {
                    // Observers get either this server result or, on any thrown exception, a
                    // PracticeEditeResultData built by handleException.
                    editeData.postValue(this)
                    LogUtil.i(
                        "==gradeId=" + gradeId +
                                "====addhwcontent====" + Gson().toJson(this)
                    )

                }
            } catch (e: Exception) {
                editeData.postValue(handleException(e, PracticeEditeResultData::class.java))
            }
        }
    }
}
