/*
 * Holds the screen state for a teacher's practice assignments: listing and searching them,
 * creating and editing them, publishing them to classes or students, marking student answers and
 * showing analysis. Each public method starts a coroutine in viewModelScope, makes its requests
 * through httpRepository and posts the result, or the handleException result on failure, to its
 * own MutableLiveData for the UI to observe. Picture uploads always run one at a time before the
 * main request, and the returned URLs are joined into a comma-separated string. Class and subject
 * lists are cached per grade id in SparseArrays that live as long as the ViewModel.
 */
package com.selrito.jzjx.teacher.vm

import android.app.Application
import android.util.SparseArray

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.local.FilterData
import com.selrito.jzjx.commonlib.data.local.LocalImageUriData
import com.selrito.jzjx.commonlib.data.local.LocalPracticeScoreStyleData
import com.selrito.jzjx.commonlib.data.local.LocalPublishStudentData
import com.selrito.jzjx.commonlib.data.server.ClassBasicData
import com.selrito.jzjx.commonlib.data.server.ClassListBean
import com.selrito.jzjx.commonlib.data.server.ContractsStuBean
import com.selrito.jzjx.commonlib.data.server.GradeListBean
import com.selrito.jzjx.commonlib.data.server.PracticeAddResultData
import com.selrito.jzjx.commonlib.data.server.PracticeAnalyImgData
import com.selrito.jzjx.commonlib.data.server.PracticeAnalysDetailData
import com.selrito.jzjx.commonlib.data.server.PracticeDetailData
import com.selrito.jzjx.commonlib.data.server.PracticeEditeResultData
import com.selrito.jzjx.commonlib.data.server.PracticeListData
import com.selrito.jzjx.commonlib.data.server.PracticeMarkSubmitData
import com.selrito.jzjx.commonlib.data.server.PracticeStudent
import com.selrito.jzjx.commonlib.data.server.PracticeStudentData
import com.selrito.jzjx.commonlib.data.server.PracticeStudentScoreData
import com.selrito.jzjx.commonlib.data.server.SubjectListBean
import com.selrito.jzjx.commonlib.data.server.UploadData
import com.selrito.jzjx.commonlib.enums.Level
import com.selrito.jzjx.commonlib.enums.Subject
import com.selrito.jzjx.commonlib.utils.LogUtil

import java.io.File

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every request runs in viewModelScope, so clearing the ViewModel cancels any request still in
 * flight and nothing further is posted.
 */
class PracticeCenterViewModel(application: Application) : BaseViewModel(application) {
    private val TAG = "PracticeCenterViewModel"
    /**
     * Both getPracticeCenterItemData and searchPracticeCenterList post here, so an observer cannot
     * tell a filtered page from a search page; whichever response arrives last wins.
     */
    val practiceCenterData = MutableLiveData<PracticeListData>()
    val hwBasicdata = MutableLiveData<ClassBasicData>()
    val addhwcontentData = MutableLiveData<PracticeAddResultData>()
    val publishData = MutableLiveData<PracticeEditeResultData>()

    /**
     * Filled only by edithwcontentBody. publishData has the same type but is a separate stream, so
     * edit and publish results do not overwrite each other.
     */
    val editeData = MutableLiveData<PracticeEditeResultData>()
    val classListData = MutableLiveData<ClassListBean>()
    val gradeListData = MutableLiveData<GradeListBean>()
    val subjectListData = MutableLiveData<SubjectListBean>()
    val practiceDetailData = MutableLiveData<PracticeDetailData>()
    val studentPublishData = MutableLiveData<ArrayList<LocalPublishStudentData>>()
    /**
     * Carries no detail; 0 is posted both when the class request is not successful and when any
     * request in getPublishStudentContactByGrade throws.
     */
    val studentPublishDataError = MutableLiveData<Int>()

    val practiceStudentData = MutableLiveData<PracticeStudentData>()
    val practiceStudentScoreData = MutableLiveData<PracticeStudentScoreData>()
    val submitMarkData = MutableLiveData<PracticeMarkSubmitData>()

    val practiceAnalyImgData = MutableLiveData<PracticeAnalyImgData>()
    val practiceAnalyDetailData = MutableLiveData<PracticeAnalysDetailData>()

    /**
     * Per-grade caches keyed by grade id, filled only with successful responses by
     * getSubjectListByGradeId and getClassListByGradeId and never cleared here.
     */
    val subjectListArray = SparseArray<SubjectListBean>()
    val classsListArray = SparseArray<ClassListBean>()

    /**
     * Posted by both requestFilterData and requestPublishFilterData.
     */
    val filterData = MutableLiveData<List<FilterData>>()
    val markScoreList = ArrayList<LocalPracticeScoreStyleData>()
    val markStudentList = ArrayList<PracticeStudent>()

    /**
     * The nullable filters go to the service unchanged, so a null leaves that filter to the
     * server. Pages are 10 items unless limit is given.
     */
    fun getPracticeCenterItemData(
        status: Int, level: Int?, gradeId: Int?, subjectId: Int?, classNum: Int?, type: Int?,
        page: Int, limit: Int = 10
    ) {
        viewModelScope.launch {
            try {
                val hwCenterListData = httpRepository.service.getPracticeCenterList(
                    status, level, gradeId, subjectId, classNum, type, page, limit
                )
                LogUtil.i(TAG, "getPracticeCenterItemData::$hwCenterListData ")
                practiceCenterData.postValue(hwCenterListData)
            } catch (e: Exception) {
                LogUtil.i(TAG, e.toString())
                // Failures go to the same LiveData as successes, so an observer handles one stream
                // and must check the posted object itself to tell success from failure.
                practiceCenterData.postValue(handleException(e, PracticeListData::class.java))
            }
        }
    }

    /**
     * Uses a page size of 20 by default, unlike the 10 of the filtered list, yet posts to the same
     * practiceCenterData.
     */
    fun searchPracticeCenterList(
        page: Int, input: String?, limit: Int = 20
    ) {
        viewModelScope.launch {
            try {
                val hwCenterListData = httpRepository.service.searchPracticeCenterList(
                    input, page, limit
                )
                LogUtil.i(TAG, "getPracticeCenterItemData::$hwCenterListData ")
                practiceCenterData.postValue(hwCenterListData)
            } catch (e: Exception) {
                LogUtil.i(TAG, e.toString())
                practiceCenterData.postValue(handleException(e, PracticeListData::class.java))
            }
        }
    }


    /**
     * Fetches the basic class data in one request with no caching; every call hits the network
     * again.
     */
    fun getHwBasicdata() {
        viewModelScope.launch {
            try {
                val hwCenterListData: ClassBasicData = httpRepository.service.getHwBasicdata()
                LogUtil.i(TAG, "hwBasicdata::$hwCenterListData ")
                hwBasicdata.postValue(hwCenterListData)
            } catch (e: Exception) {
                LogUtil.i(TAG, e.toString())
                hwBasicdata.postValue(handleException(e, ClassBasicData::class.java))
            }
        }
    }

    /**
     * Takes local files that have not been uploaded yet. The whole upload-then-create sequence
     * runs inside one coroutine in addhwcontentBody, which posts to addhwcontentData.
     */
    fun addhwcontent(
        type: Int, title: String, level: Int, gradeId: Int, subjectId: Int, totalScore: String,
        questionText: String?, questionPictures: List<File>,
        answerText: String?, answerPictures: List<File>, needAnswer: Boolean
    ) {
        viewModelScope.launch {
            addhwcontentBody(
                questionPictures, answerPictures,
                this@PracticeCenterViewModel, type, title, level, gradeId, subjectId,
                totalScore, questionText, answerText, needAnswer
            )
        }
    }

    /**
     * Takes LocalImageUriData so a picture can be a new local file, an already uploaded URL, or
     * both; edithwcontentBody handles the uploads and posts to editeData.
     */
    fun edithwcontent(
        type: Int, title: String, level: Int, gradeId: Int, subjectId: Int, totalScore: String,
        questionText: String?, questionPictures: List<LocalImageUriData>,
        answerText: String?, answerPictures: List<LocalImageUriData>, needAnswer: Boolean
    ) {
        viewModelScope.launch {
            edithwcontentBody(
                questionPictures, answerPictures,
                this@PracticeCenterViewModel, type, title, level, gradeId, subjectId,
                totalScore, questionText, answerText, needAnswer
            )
        }
    }

    /**
     * Goes through httpRepository.publishPractice rather than httpRepository.service. The times,
     * class numbers and student ids are sent as given, with no check here that either classNums or
     * studentIds is set.
     */
    fun publishPractice(id: Int, beginTime: String?, endTime: String?, classNums: String?, studentIds: String?, allowOverdue: Int) {
        viewModelScope.launch {
            try {
                val result: PracticeEditeResultData =
                    httpRepository.publishPractice(id, beginTime, endTime, classNums, studentIds, allowOverdue)
                LogUtil.i(TAG, "publishPractice result:$result")
                publishData.postValue(result)
            } catch (e: Exception) {
                LogUtil.i(TAG, "publishPractice e：$e")
                publishData.postValue(handleException(e, PracticeEditeResultData::class.java))
            }
        }
    }

    fun getGradeList() {
        viewModelScope.launch {
            try {
                val result: GradeListBean = httpRepository.service.getGradeList()
                LogUtil.i("getGradeList result:${Gson().toJson(result)}")
                gradeListData.postValue(result)
            } catch (e: Exception) {
                gradeListData.postValue(handleException(e, GradeListBean::class.java))
            }
        }
    }

    /**
     * Checks the per-grade cache first so switching back to a grade already seen does not repeat
     * the request.
     */
    fun getClassListByGradeId(gradeId: Int) {
        viewModelScope.launch {
            try {
                val existData = classsListArray[gradeId]
                LogUtil.i("==gradeId=$gradeId====existData====${Gson().toJson(existData)}")
                // On a cache hit the stored bean is posted again with no network call, and the
                // coroutine ends here.
                if (existData != null) {
                    classListData.postValue(existData)
                    return@launch
                }

                val result: ClassListBean = httpRepository.service.getClassListByGrade(gradeId)
                LogUtil.i("==gradeId=$gradeId====result====${Gson().toJson(result)}")
                classListData.postValue(result)
                // Only successful responses are cached. A failed response is still posted, but the
                // next call for the same grade asks the server again.
                if (result.isSuccess()) {
                    // SparseArray.append behaves like put for keys that are not in increasing
                    // order, so grades can be requested in any order.
                    classsListArray.append(gradeId,result)
                }
            } catch (e: Exception) {
                classListData.postValue(handleException(e, ClassListBean::class.java))
            }
        }
    }

    /**
     * Same cache-then-fetch pattern as getClassListByGradeId, backed by subjectListArray; this
     * path writes no log on a cache hit.
     */
    fun getSubjectListByGradeId(gradeId: Int) {
        viewModelScope.launch {
            try {
                val existData = subjectListArray[gradeId]
                if (existData != null) {
                    subjectListData.postValue(existData)
                    return@launch
                }
                val result: SubjectListBean = httpRepository.service.subjectsByGradeID(gradeId)
                LogUtil.i("==gradeId=$gradeId====getSubjectListByGradeId====${Gson().toJson(result)}")
                subjectListData.postValue(result)
                if (result.isSuccess()) {
                    subjectListArray.append(gradeId,result)
                }
            } catch (e: Exception) {
                subjectListData.postValue(handleException(e, SubjectListBean::class.java))
            }
        }
    }

    /**
     * Single request with no cache; errors are logged at error level and then posted through
     * handleException.
     */
    fun getPracticeDetail(id: Int) {
        viewModelScope.launch {
            try {
                val result: PracticeDetailData = httpRepository.service.getPracticeDetail(id)
                LogUtil.i(TAG, "getPracticeDetail id=$id,result=${Gson().toJson(result)}")
                practiceDetailData.postValue(result)
            } catch (e: Exception) {
                LogUtil.e(TAG, "getPracticeDetail id=$id,e=$e")
                practiceDetailData.postValue(handleException(e, PracticeDetailData::class.java))
            }
        }
    }

    /**
     * Builds one flat list for a picker: for each class, a class header row, then that class's
     * students, then a separator row. It does not read or fill classsListArray.
     */
    fun getPublishStudentContactByGrade(gradeId: Int) {
        viewModelScope.launch {
            try {
                val classData: ClassListBean = httpRepository.service.getClassListByGrade(gradeId)
                // A class response that is not successful aborts the whole build and only signals
                // studentPublishDataError; nothing is posted to studentPublishData.
                if (!classData.isSuccess()) {
                    studentPublishDataError.postValue(0)
                    return@launch
                }
                val list = ArrayList<LocalPublishStudentData>()
                // A null data list gives no classes, and null entries are skipped, so an empty
                // grade still posts an empty list.
                for (classBean in classData.data.orEmpty().filterNotNull()) {
                    val classId: Int = classBean.id
                    list.add(LocalPublishStudentData(dataType = LocalPublishStudentData.DATA_TYPE_CLASS, classId = classId, classData = classBean))
                    // Student lists are fetched one class at a time, so a grade with N classes
                    // costs N+1 sequential requests.
                    val studentData: ContractsStuBean = httpRepository.service.getStudentListByClass(classId)
                    // A failed student request for one class is not an error: that class keeps its
                    // header and separator but shows no students.
                    if (studentData.isSuccess()) {
                        for (stuBean in studentData.data) {
                            list.add(LocalPublishStudentData(dataType = LocalPublishStudentData.DATA_TYPE_STUDENT, classId = classId, studentData = stuBean))
                        }
                    }
                    // Added after every class, including the last one.
                    list.add(LocalPublishStudentData(dataType = LocalPublishStudentData.DATA_TYPE_LINE, classId = classId))
                }
                // For example, two classes with 3 and 0 students give 1+3+1 plus 1+0+1, which is 7
                // rows.
                studentPublishData.postValue(list)
            } catch (e: Exception) {
                // Any thrown exception, including one from a single class's student request, drops
                // everything built so far and only signals the error LiveData.
                LogUtil.e(TAG, e.toString())
                studentPublishDataError.postValue(0)
            }
        }
    }

    /**
     * The type argument goes to the server unchanged to pick which students of the practice are
     * returned for correction.
     */
    fun getCorrectstudent(practiceId: Int, type: Int) {
        viewModelScope.launch {
            try {
                val result: PracticeStudentData = httpRepository.service.correctstudent(practiceId, type)
                LogUtil.i(TAG, "getCorrectstudent id=$practiceId,result=${Gson().toJson(result)}")
                practiceStudentData.postValue(result)
            } catch (e: Exception) {
                LogUtil.e(TAG, "getCorrectstudent id=$practiceId,e=$e")
                practiceStudentData.postValue(handleException(e, PracticeStudentData::class.java))
            }
        }
    }

    /**
     * Loads one student's answer and score for a practice, with no cache.
     */
    fun getCorrectDetails(practiceId: Int, studentId: Int) {
        viewModelScope.launch {
            try {
                val result: PracticeStudentScoreData =
                    httpRepository.service.getcorrectdetails(practiceId, studentId)
                LogUtil.i(TAG, "getStudentAnswer===$result=")
                practiceStudentScoreData.postValue(result)
            } catch (e: Exception) {
                practiceStudentScoreData.postValue(handleException(e, PracticeStudentScoreData::class.java))
            }
        }
    }

    /**
     * Uploads any new local marking pictures, joins them with the already uploaded URLs, then
     * submits the score and the joined string through httpRepository.correctover.
     */
    fun submitMarkPractice(hwId: Int, studentId: Int, score: Double, pictureList: List<LocalImageUriData>) {
        viewModelScope.launch {
            LogUtil.i(TAG, "submitMarkPractice" + " pictureList=${Gson().toJson(pictureList)}")
            try {
                //批改图片
                var answer = ""
                // For each item the existing URL is appended before its uploaded file's URL, so an
                // item that has both contributes two entries in that order.
                for (localUriData: LocalImageUriData in pictureList) {
                    val implUrl = localUriData.imageHttpUrl
                    if (implUrl!=null){
                        answer += ",$implUrl"
                    }
                    localUriData.file?.let { imgFile: File ->
                        val uploadImgResult: UploadData = httpRepository.uploadFile(imgFile)
                        // A failed upload is only logged; that picture is left out and the
                        // submission still goes ahead with the rest.
                        if (uploadImgResult.code == 0) {
                            answer += ",${uploadImgResult.data.url}"
                        } else {
                            LogUtil.e(TAG, "submitMarkPractice UploadImg:${uploadImgResult.msg}")
                        }
                    }
                }
                // Every entry was added with a leading comma, so the first character is dropped.
                // For example ",a,b" becomes "a,b", and with no pictures the answer stays empty.
                if (answer.length > 1) {
                    answer = answer.substring(1)
                }
                LogUtil.i(TAG, "submitMarkPractice hwId:$hwId")
                LogUtil.i(TAG, "submitMarkPractice studentId:$studentId")
                LogUtil.i(TAG, "submitMarkPractice score:$score")
                LogUtil.i(TAG, "submitMarkPractice answer:$answer")

                // An exception from any upload or from this call posts through handleException,
                // and no partial submission is sent.
                val result: PracticeMarkSubmitData = httpRepository.correctover(hwId, studentId, score, answer)
                LogUtil.i(TAG, "submitPractice result::$result")
                submitMarkData.postValue(result)
            } catch (e: Exception) {
                submitMarkData.postValue(handleException(e, PracticeMarkSubmitData::class.java))
            }
        }
    }

    fun getPracticeAnalysImg(practiceId: Int) {
        viewModelScope.launch {
            try {
                val result: PracticeAnalyImgData = httpRepository.service.getPracticeAnalysImg(practiceId)
                practiceAnalyImgData.postValue(result)
            } catch (e: Exception) {
                practiceAnalyImgData.postValue(handleException(e, PracticeAnalyImgData::class.java))
            }
        }
    }

    fun getPracticeAnalysDetail(practiceId: Int, page: Int, size: Int = 30) {
        viewModelScope.launch {
            try {
                val result: PracticeAnalysDetailData =
                    httpRepository.service.getPracticeAnalysCorrectdetails(practiceId, page, size)
                LogUtil.i(TAG, "getPracticeAnalysImg result=$result")
                practiceAnalyDetailData.postValue(result)
            } catch (e: Exception) {
                LogUtil.e(TAG, "getPracticeAnalysDetail e:$e")
                practiceAnalyDetailData.postValue(handleException(e, PracticeAnalysDetailData::class.java))
            }
        }
    }

    /**
     * Builds the filter menus locally with no network request. The level group opens with entries
     * of id -100 and -200, followed by every Level value, all with 0 as the third argument.
     */
    fun requestFilterData() {
        viewModelScope.launch {
            val filterList = ArrayList<FilterData>()
            filterList.add(FilterData(-100, "学段", 0))
            filterList.add(FilterData(-200, "全部", 0))
            Level.values().forEach {
                filterList.add(FilterData(it.id, it.label, 0))
            }
            // The subject group opens with another id -100 entry, followed by every Subject value,
            // all with 2 as the third argument.
            filterList.add(FilterData(-100, "学科", 2))
            Subject.values().forEach {
                filterList.add(FilterData(it.id, it.label, 2))
            }
            filterData.postValue(filterList)
        }
    }

    /**
     * Builds the same list as requestFilterData and posts it to the same filterData LiveData.
     */
    fun requestPublishFilterData() {
        viewModelScope.launch {
            val filterList = ArrayList<FilterData>()
            filterList.add(FilterData(-100, "学段", 0))
            filterList.add(FilterData(-200, "全部", 0))
            Level.values().forEach {
                filterList.add(FilterData(it.id, it.label, 0))
            }
            filterList.add(FilterData(-100, "学科", 2))

            Subject.values().forEach {
                filterList.add(FilterData(it.id, it.label, 2))
            }
            filterData.postValue(filterList)
        }
    }

    /**
     * Uploads the question pictures and then the answer pictures one at a time, then creates the
     * practice with the joined URL strings. The vm parameter is always this ViewModel, passed in
     * from addhwcontent.
     */
    private suspend fun addhwcontentBody(
        questionPictures: List<File?>, answerPictures: List<File?>, vm: PracticeCenterViewModel,
        type: Int, title: String, level: Int, gradeId: Int, subjectId: Int, totalScore: String,
        questionText: String?, answerText: String?, needAnswer: Boolean
    ) {
        try {
            // Each successful upload appends "," plus its URL. Failed uploads and null files add
            // nothing, so the string can stay empty.
            var questionPicturesPath = ""
            var answerPicturesPath = ""
            //先上传图片
            for (imgFile in questionPictures) {
                if (imgFile != null) {
                    val uploadImgResult = httpRepository.uploadFile(imgFile)
                    if (uploadImgResult.code == 0) {
                        questionPicturesPath += "," + uploadImgResult.data.url
                    } else {
                        LogUtil.e("addhwcontent", "UploadImg:${uploadImgResult.msg}")
                    }
                    // Waits 50 ms after each upload attempt, whether it succeeded or not, before
                    // the next file.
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

            // Strips the leading comma; for example ",u1,u2" becomes "u1,u2", and an empty path
            // stays empty.
            if (questionPicturesPath.length > 1) {
                questionPicturesPath = questionPicturesPath.substring(1)
            }
            if (answerPicturesPath.length > 1) {
                answerPicturesPath = answerPicturesPath.substring(1)
            }
            // Runs only after all uploads finish. Any exception before this point means the
            // practice is not created and only the handleException result is posted.
            val addhwcontentResult =
                httpRepository.addhwcontent(type, title, level, gradeId, subjectId, totalScore,
                    questionText, questionPicturesPath,
                    answerText, answerPicturesPath,
                    needAnswer)
            // Posted before the log line, so a failure inside Gson serialization would fall into
            // the catch and post a second value.
            vm.addhwcontentData.postValue(addhwcontentResult)
            LogUtil.i("==gradeId=" + gradeId + "====addhwcontent====" + Gson().toJson(addhwcontentResult))
        } catch (e: Exception) {
            vm.addhwcontentData.postValue(handleException(e, PracticeAddResultData::class.java))
        }
    }

    /**
     * Like addhwcontentBody, but each picture may already be uploaded; kept URLs and newly
     * uploaded ones are merged in list order into the path strings sent with the edit.
     */
    private suspend fun edithwcontentBody(
        questionPictures: List<LocalImageUriData>, answerPictures: List<LocalImageUriData>, vm: PracticeCenterViewModel,
        type: Int, title: String, level: Int, gradeId: Int, subjectId: Int, totalScore: String,
        questionText: String?, answerText: String?, needAnswer: Boolean
    ) {
        try {
            var questionPicturesPath = ""
            var answerPicturesPath = ""
            // Within each item the uploaded file's URL is appended before its imageHttpUrl. This
            // is the reverse of the order used in submitMarkPractice.
            questionPictures.forEach {
                it.file?.let { imgFile ->
                    httpRepository.uploadFile(imgFile).let { rs ->
                        if (rs.code == 0) {
                            questionPicturesPath = "$questionPicturesPath," + rs.data.url
                        } else {
                            LogUtil.e("addhwcontent", "UploadImg:" + rs.msg)
                        }
                    }
                    // The 50 ms pause runs only for items that have a local file; URL-only items
                    // add no delay.
                    delay(50)
                }
                // An item with both a file and a URL contributes two entries. An item with neither
                // is skipped.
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
            // The edit result is posted to editeData and logged inside apply. Upload failures
            // earlier only drop the affected pictures, so the edit is still sent.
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
                vm.editeData.postValue(this)
                LogUtil.i(
                    "==gradeId=" + gradeId +
                            "====addhwcontent====" + Gson().toJson(this)
                )

            }
        } catch (e: Exception) {
            // Any exception from an upload, the edit request or the logging posts the
            // handleException result to editeData instead.
            vm.editeData.postValue(handleException(e, PracticeEditeResultData::class.java))
        }
    }
}
