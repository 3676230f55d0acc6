/*
 * Loads exam analysis data for a knowledge-point list, question statistics, a paged question list
 * and mastery info, and supplies the option lists that the screen's filters are built from. Each
 * public fetch method turns the chosen filter options into sort codes and a score-rate range, then
 * starts a coroutine in viewModelScope. In that coroutine it first resolves a comma-joined exam
 * paper id string through getExamPaperIds and then calls httpRepository. The result goes to that
 * method's LiveData, or, on failure, whatever handleException builds for the expected class.
 * Resolved paper ids are cached in examPaperIdsMap per filter combination, so repeated fetches
 * with the same filters skip the paper-list request.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.selrito.jzjx.commonlib.data.local.ExamAnalyMasterInfo
import com.selrito.jzjx.commonlib.data.local.LocalIDNameData
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeQuestionInfoData
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeQuestionPageData
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeknowledgeData
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeknowledgeDataRecord
import com.selrito.jzjx.commonlib.enums.SortRate
import com.selrito.jzjx.commonlib.utils.LogUtil
import kotlinx.coroutines.launch

class ExamAnalysisViewModel(application: Application) : BaseViewModel(application) {
    private val TAG = "ExamAnalysisViewModel"
    /**
     * Each LiveData is filled with postValue from the coroutine, and both the success path and the
     * failure path post to it.
     */
    val gradeQuestionData = MutableLiveData<AnalystatGradeQuestionInfoData>()
    val gradeQuestionPageData = MutableLiveData<AnalystatGradeQuestionPageData>()
    val gradeknowledgeData = MutableLiveData<AnalystatGradeknowledgeData>()
    val analyMasterInfo = MutableLiveData<ExamAnalyMasterInfo>()

    val knowledgeDataList = ArrayList<AnalystatGradeknowledgeDataRecord>()

    /**
     * Maps a filter key built in getExamPaperIds to its joined paper id string; only
     * getExamPaperIds reads or writes it, and nothing here removes entries, so they live as long
     * as the ViewModel.
     */
    private val examPaperIdsMap = HashMap<String, String>()

    //排序方式 1 时间，2得分率
    private val timeRateTypeTime = 1
    /**
     * These two ids are the option ids offered by getTimeRateListData and compared in
     * getAnalystatGradeQuestionPage.
     */
    private val timeRateTypeScore = 2

    /**
     * Public so callers can build exam-rate options; of these, only examRateTypeCollege is
     * compared in this class.
     */
    val examRateTypeGrade = 1
    val examRateTypeClass = 2
    val examRateTypeCollege = 3

    /**
     * These ids are the option ids offered by getScoreRateType and checked first in
     * getAnalystatGradeknowledge.
     */
    private val scoreRateTypeScore = 1
    private val scoreRateTypeExam = 2

    fun getAnalystatGradeknowledge(
        level: Int,
        gradeId: Int,
        subjectId: Int,
        timeRange: Int,
        classNum: String?,
        studentId: String?,
        scoreRateData: LocalIDNameData,
        examRateData: LocalIDNameData,
        knowledgeScoreData: LocalIDNameData,
        knowledgeLevel: Int,
        page: Int,
        limit: Int = 30
    ) {
        val sortType: Int
        val sortOrder: Int

        // The score-rate choice takes precedence over the exam-rate choice: scoreRateData.id 1
        // gives sortType 3 and sortOrder 1 whatever examRateData is; id 2 with examRateData.id 3
        // gives 1 and 2; any other pair gives 2 and 2.
        if (scoreRateData.id == scoreRateTypeScore) {
            sortType = 3
            sortOrder = 1
        } else if (examRateData.id == examRateTypeCollege) {
            sortType = 1
            sortOrder = 2
        } else {
            sortType = 2
            sortOrder = 2
        }
        // first throws NoSuchElementException when no SortRate has the selected id; this runs
        // before launch and outside the try, so the exception reaches the caller and nothing is
        // posted.
        val sortRate = SortRate.values().first { it.id == knowledgeScoreData.id }
        val scoreRateMin = sortRate.scoreRateMin
        val scoreRateMax = sortRate.scoreRateMax
        // Paper ids are resolved before the main request because it needs them; if the lookup
        // failed they are null and null is still passed on.
        viewModelScope.launch {
            try {
                val examPaperIds =
                    getExamPaperIds(level, gradeId, subjectId, timeRange, classNum, studentId)
                val result =
                    httpRepository.getAnalystatGradeknowledge(
                        level,
                        gradeId,
                        subjectId,
                        timeRange,
                        classNum,
                        studentId,
                        examPaperIds,
                        sortType,
                        sortOrder,
                        knowledgeLevel,
                        scoreRateMin,
                        scoreRateMax,
                        page,
                        limit
                    )
                // The whole result is serialised with a new Gson instance only to write it to the
                // log.
                LogUtil.i(TAG,"getAnalystatGradeknowledge result=${com.google.gson.Gson().toJson(result)}")
                gradeknowledgeData.postValue(result)
            } catch (ex: java.lang.Exception) {
                LogUtil.e(TAG, ex.toString())
                gradeknowledgeData.postValue(
                    handleException(
                        ex,
                        AnalystatGradeknowledgeData::class.java
                    )
                )
            }
        }
    }

    fun getAnalystatGradeQuestionInfo(
        level: Int,
        gradeId: Int,
        subjectId: Int,
        timeRange: Int,
        classNum: String?,
        studentId: String?,
        knowledgeId: String?
    ) {

        // Logs the incoming timeRange under its own tag before the request is started.
        LogUtil.i("TTime","timeRange -> $timeRange")
        viewModelScope.launch {
            try {
                val examPaperIds =
                    getExamPaperIds(level, gradeId, subjectId, timeRange, classNum, studentId)
                val result =
                    httpRepository.getAnalystatGradeQuestionInfo(
                        level,
                        gradeId,
                        subjectId,
                        timeRange,
                        classNum,
                        studentId,
                        examPaperIds,
                        knowledgeId
                    )
                gradeQuestionData.postValue(result)
            } catch (ex: java.lang.Exception) {
                LogUtil.e(TAG, ex.toString())
                gradeQuestionData.postValue(
                    handleException(
                        ex,
                        AnalystatGradeQuestionInfoData::class.java
                    )
                )
            }
        }
    }

    fun getAnalystatGradeQuestionPage(
        level: Int,
        gradeId: Int,
        subjectId: Int,
        timeRange: Int,
        classNum: String?,
        studentId: String?,
        knowledgeId: String?,
        timeRateData: LocalIDNameData,
        questionTypeData: LocalIDNameData,
        scoreRateData: LocalIDNameData,
        page: Int,
        limit: Int = 30
    ) {

        val sortType: Int
        val sortOrder: Int

        // Time sort (id 1) gives sortType 1 and sortOrder 2; every other choice, including
        // score-rate sort, gives sortType 2 and sortOrder 1.
        if (timeRateData.id == timeRateTypeTime) {
            sortType = 1
            sortOrder = 2
        } else {
            sortType = 2
            sortOrder = 1
        }
        // An option id of 0 sends no question type filter (null); any other option sends its
        // display name as the filter value.
        val questionType: String? = if (questionTypeData.id == 0) {
            null
        } else {
            questionTypeData.name
        }
        // Same lookup as in getAnalystatGradeknowledge: an id missing from SortRate throws here,
        // in the caller, before any request.
        val sortRate = SortRate.values().first { it.id == scoreRateData.id }
        val scoreRateMin = sortRate.scoreRateMin
        val scoreRateMax = sortRate.scoreRateMax
        viewModelScope.launch {
            try {
                val examPaperIds =
                    getExamPaperIds(level, gradeId, subjectId, timeRange, classNum, studentId)
                val result =
                    httpRepository.getAnalystatGradeQuestionPage(
                        level,
                        gradeId,
                        subjectId,
                        timeRange,
                        classNum,
                        studentId,
                        examPaperIds,
                        knowledgeId,
                        sortType,
                        sortOrder,
                        questionType,
                        scoreRateMin,
                        scoreRateMax,
                        page,
                        limit
                    )
                LogUtils.i(TAG,"getAnalystatGradeQuestionPage result=${com.google.gson.Gson().toJson(result)}")
                gradeQuestionPageData.postValue(result)
            } catch (ex: java.lang.Exception) {
                LogUtil.e(TAG, ex.toString())
                gradeQuestionPageData.postValue(
                    handleException(
                        ex,
                        AnalystatGradeQuestionPageData::class.java
                    )
                )
            }
        }
    }

    /**
     * Same flow as getAnalystatGradeQuestionInfo, without sort or range parameters, and it posts
     * to analyMasterInfo.
     */
    fun getAnalyMasterInfo(
        level: Int,
        gradeId: Int,
        subjectId: Int,
        timeRange: Int,
        classNum: String?,
        studentId: String?,
        knowledgeId: String?
    ) {
        viewModelScope.launch {
            try {
                val examPaperIds =
                    getExamPaperIds(level, gradeId, subjectId, timeRange, classNum, studentId)
                val result =
                    httpRepository.getAnalyMasterInfo(
                        level,
                        gradeId,
                        subjectId,
                        timeRange,
                        classNum,
                        studentId,
                        examPaperIds,
                        knowledgeId
                    )
                LogUtils.i(TAG,"getAnalyMasterInfo result=${com.google.gson.Gson().toJson(result)}")
                analyMasterInfo.postValue(result)
            } catch (ex: java.lang.Exception) {
                LogUtil.e(TAG, ex.toString())
                analyMasterInfo.postValue(
                    handleException(
                        ex,
                        ExamAnalyMasterInfo::class.java
                    )
                )
            }
        }
    }

    /**
     * Returns the exam paper ids matching the filters as one comma-separated string, or null when
     * the request fails or throws; only successful results are cached.
     */
    private suspend fun getExamPaperIds(
        level: Int,
        gradeId: Int,
        subjectId: Int,
        timeRange: Int,
        classNum: String?,
        studentId: String?
    ): String? {
        try {
            // Null filters appear as the text "null" in the key; for example level 1, grade 7,
            // subject 2, timeRange 3, classNum null and studentId "s1" give "1;7;2;3;null;s1".
            val key = "$level;$gradeId;$subjectId;$timeRange;$classNum;$studentId"
            val result = examPaperIdsMap[key]
            LogUtil.i(TAG, "getExamPaperIds key=$key, result=$result")
            // A cached entry is returned directly without a new request
            if(result!=null){
                return result
            }
            val examPaperDta = httpRepository.getexampaperplanList(
                level, gradeId, subjectId, timeRange, classNum, studentId
            )
            LogUtil.i(TAG, "getExamPaperIds examPaperDta=${com.google.gson.Gson().toJson(examPaperDta)}")
            // On an unsuccessful response nothing is cached, so the next call with the same key
            // asks the server again.
            if (examPaperDta.isSuccess()) {
                var examPaperIds = ""
                // Each id gets a leading comma, and the first comma is then cut off: ids A and B
                // build ",A,B", which becomes "A,B"; a single id X gives ",X", which becomes "X".
                for (item in examPaperDta.data.orEmpty()) {
                    examPaperIds += ",${item.examPaperId}"
                }
                if (examPaperIds.length > 1) {
                    examPaperIds = examPaperIds.substring(1)
                }
                // An empty or missing data list leaves the string empty; that empty string is
                // still cached and returned, so later calls with this key do not request again.
                examPaperIdsMap[key] = examPaperIds
                return examPaperIds
            }
            return null
        } catch (e: Exception) {
            LogUtil.e(TAG, "getExamPaperIds error::$e")
        }
        return null
    }

    /**
     * Option ids come straight from SortRate, so the fetch methods can find the matching entry
     * with first; the list order here is the order in which the options are shown.
     */
    fun getScoreRateListData(): List<LocalIDNameData> {
        val list = ArrayList<LocalIDNameData>()
        list.add(LocalIDNameData(SortRate.ZERO_TO_SIXTY.id, SortRate.ZERO_TO_SIXTY.label))
        list.add(LocalIDNameData(SortRate.SIXTY_TO_SEVENTY.id, SortRate.SIXTY_TO_SEVENTY.label))
        list.add(LocalIDNameData(SortRate.SEVENTY_TO_EIGHTY_FIVE.id, SortRate.SEVENTY_TO_EIGHTY_FIVE.label))
        list.add(LocalIDNameData(SortRate.EIGHTY_FIVE_TO_HUNDRED.id, SortRate.EIGHTY_FIVE_TO_HUNDRED.label))
        list.add(LocalIDNameData(SortRate.ZERO_TO_HUNDRED.id, SortRate.ZERO_TO_HUNDRED.label))
        return list
    }

    /**
     * The ids match the timeRateType constants tested in getAnalystatGradeQuestionPage.
     */
    fun getTimeRateListData(): List<LocalIDNameData> {
        val list = ArrayList<LocalIDNameData>()
        list.add(LocalIDNameData(timeRateTypeTime, "时间排序"))
        list.add(LocalIDNameData(timeRateTypeScore, "得分率排序"))
        return list
    }

    /**
     * The ids match the scoreRateType constants; choosing id 1 makes getAnalystatGradeknowledge
     * use sortType 3 and sortOrder 1.
     */
    fun getScoreRateType(): List<LocalIDNameData> {
        val list = ArrayList<LocalIDNameData>()
        list.add(LocalIDNameData(scoreRateTypeScore, "得分率排序"))
        list.add(LocalIDNameData(scoreRateTypeExam, "考频排序"))
        return list
    }
}
