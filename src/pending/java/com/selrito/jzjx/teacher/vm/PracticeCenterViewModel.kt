package com.selrito.jzjx.teacher.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.server.PracticeAddResultData
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.teacher.network.TeacherHttpManager
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 练习中心页面
 */
class PracticeCenterViewModel : BaseViewModel() {
    val httpRepository = TeacherHttpManager.get()
    val addhwcontentData = MutableLiveData<PracticeAddResultData>()

    fun addhwcontent(questionPictures: List<File?>, answerPictures: List<File?>,
                     type: Int, title: String, level: Int, gradeId: Int,
                     subjectId: Int, totalScore: String, questionText: String,
                     answerText: String, needAnswer: Boolean) {
        viewModelScope.launch {
            try {
                var questionPicturesPath = ""
                var answerPicturesPath = ""
                //先上传图片
                for (imgFile in questionPictures) {
                    if (imgFile != null) {
                        val uploadImgResult = httpRepository.uploadFile(imgFile)
                        if (uploadImgResult.code == 0) {
                            questionPicturesPath += "," + uploadImgResult.data.url
                        } else {
                            // A failed upload is only logged, so the content is still submitted
                            // with the remaining URLs.
                            LogUtil.e("addhwcontent", "UploadImg:${uploadImgResult.msg}")
                        }
                        // Pauses 50 ms after each attempted upload, whether it succeeded or
                        // failed.
                        delay(50)
                    }
                }

                for (imgFile in answerPictures) {
                    if (imgFile != null) {
                        val uploadImgResult = httpRepository.uploadFile(imgFile)
                        if (uploadImgResult.code == 0) {
                            answerPicturesPath += "," + uploadImgResult.data.url
                        } else {
                            LogUtil.e("addhwcontent", "UploadImg:${uploadImgResult.msg}")
                        }
                        delay(50)
                    }
                }

                // Each URL was appended with a leading comma, so dropping the first character
                // turns ",a.jpg,b.jpg" into "a.jpg,b.jpg"; an empty path stays empty.
                if (questionPicturesPath.length > 1) {
                    questionPicturesPath = questionPicturesPath.substring(1)
                }
                if (answerPicturesPath.length > 1) {
                    answerPicturesPath = answerPicturesPath.substring(1)
                }
                // Runs only after every upload has finished, because it needs both joined paths.
                val addhwcontentResult =
                    httpRepository.addhwcontent(type, title, level, gradeId, subjectId, totalScore,
                        questionText, questionPicturesPath,
                        answerText, answerPicturesPath,
                        needAnswer)
                addhwcontentData.postValue(addhwcontentResult)
                LogUtil.i("==gradeId=" + gradeId + "====addhwcontent====" + Gson().toJson(addhwcontentResult))
            } catch (e: Exception) {
                addhwcontentData.postValue(handleException(e, PracticeAddResultData::class.java))
            }
        }
    }
}
