/*
 * Loads grade lists, class and student trees, question types, reports and analysis through
 * httpRepository, and assigns work, each inside its own viewModelScope coroutine, posting each
 * outcome to a dedicated MutableLiveData. The request methods run independently: values arrive
 * through postValue, so observers see whatever was posted last and no ordering holds between
 * methods. When a call throws, most methods post a fallback (an empty list or the value built by
 * handleException), while requestTargetInitData and requestCommitStatusData post nothing. assign
 * reads the shared HwkCache lists, so they must be filled before it is called, and
 * requestHwkReportDetail reads and writes HwkCache.reportDetailArray.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.UriUtils
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.local.FilterData
import com.selrito.jzjx.commonlib.data.local.LocalExamPdfParams
import com.selrito.jzjx.commonlib.data.local.hwk.HwkAssignParams
import com.selrito.jzjx.commonlib.data.server.BaseData
import com.selrito.jzjx.commonlib.data.server.ExamPdfData
import com.selrito.jzjx.commonlib.data.server.GradeListItem
import com.selrito.jzjx.commonlib.data.server.HwkAssignBean
import com.selrito.jzjx.commonlib.data.server.HwkCommitBean
import com.selrito.jzjx.commonlib.data.server.HwkQuTypeBean
import com.selrito.jzjx.commonlib.data.server.hwk.HwkAnalysisBean
import com.selrito.jzjx.commonlib.data.server.hwk.HwkReportBean
import com.selrito.jzjx.commonlib.data.server.hwk.HwkReportDetailBean
import com.selrito.jzjx.commonlib.data.tree.EmptyNode
import com.selrito.jzjx.commonlib.data.tree.HwkFinishNode1
import com.selrito.jzjx.commonlib.data.tree.HwkFinishNode2
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData1
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData2
import com.selrito.jzjx.commonlib.data.toHwkTreeData
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.utils.LogUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HwkViewModel(app: Application) : BaseViewModel(app) {

    companion object {
        private const val TAG = "HwkViewModel"
    }

    val gradeData = MutableLiveData<List<GradeListItem>>()

    val filterData = MutableLiveData<List<FilterData>>()

    // 布置作业结果
    val assignResultData = MutableLiveData<HwkAssignBean>()

    // 发布目标班级数据（所有）
    val clsStuTreeData = MutableLiveData<Pair<Int, List<HwkTargetData1>>>()

    // 查询作业题型
    val hwkQuTypeData = MutableLiveData<HwkQuTypeBean>()

    // 发布目标班级数据
    val hwkTargetData = MutableLiveData<List<HwkTargetData1>>()

    // 上传全科pdf数据
    val hwkPdfData = MutableLiveData<ExamPdfData>()

    // 发布
    val hwkCommitData = MutableLiveData<HwkCommitBean>()

    // 单个报告数据
    val hwkReportDetailData = MutableLiveData<HwkReportDetailBean>()

    // 报告数据
    val hwkReportData = MutableLiveData<HwkReportBean>()

    //发送邮件pdf
    val pdfSendData = MutableLiveData<BaseData>()

    // 报告分析数据
    val hwkAnalysisData = MutableLiveData<Pair<Int, HwkAnalysisBean>>()

    // 班级学生提交状态列表
    val hwkClsNodeData = MutableLiveData<List<HwkFinishNode1>>()

    // 一键通知未提交
    val hwkCommitNotificationData = MutableLiveData<BaseData>()

    fun requestCurrentTargetData(
        gradeID: Int,
        classNums: String,
        studentIDs: String?
    ) {
        // Fetches every class of the grade, then narrows it by classNums and studentIDs. Any
        // exception posts an empty list, so observers cannot tell a failure from a grade with no
        // matching classes.
        viewModelScope.launch {
            try {
                val result = httpRepository.service.getClassListByGrade(gradeID, 1, 1)
                val dataList = result.toHwkTreeData()
                // 过滤掉不在班级编号范围内的班级
                val temp = dataList.filter { classNums.split(",").map { n -> n.trim() }.contains(it.classID.toString()) }

                // 过滤掉不在参与范围内的学生
                temp.forEach { cls ->
                    var data = cls.childNode.filterIsInstance<HwkTargetData2>()
                    if (!studentIDs.isNullOrBlank()) {
                        // Students are matched against the comma-separated entries of studentIDs.
                        // A null or blank studentIDs keeps every student in the class.
                        data = data.filter { studentIDs.split(",").map { s -> s.trim() }.contains(it.stuID.toString()) }
                    }
                    // The node's own childNode list is cleared and refilled, changing the nodes
                    // returned by toHwkTreeData in place.
                    cls.childNode.clear()
                    cls.childNode.addAll(data)
                }

                hwkTargetData.postValue(temp)
            } catch (e: Exception) {
                hwkTargetData.postValue(emptyList())
            }
        }
    }

    // 根据年级，获取全年级班级
    fun requestClsTreeData(gradeID: Int, studentIDs: String? = null) {
        viewModelScope.launch {
            try {
                val result = httpRepository.service.getClassListByGrade(gradeID, 1, 1)
                // No class filter is applied here, unlike requestCurrentTargetData; studentIDs
                // goes to toHwkTreeData unchanged.
                clsStuTreeData.postValue(Pair(gradeID, result.toHwkTreeData(studentIDs)))
            } catch (e: Exception) {
                clsStuTreeData.postValue(Pair(gradeID, listOf()))
            }
        }
    }

    // 获取 发布数据
    fun requestTargetInitData(studentIDs: String? = null) {
        viewModelScope.launch {
            try {
                val gradeResult = httpRepository.service.getGradeList()
                // An unsuccessful grade response returns without posting to gradeData or
                // clsStuTreeData.
                if (!gradeResult.isSuccess) {
                    return@launch
                }
                val hwkLevel = UserPreferences.instance().hwkLevel
                val gradeList =
                    if (hwkLevel != -1) gradeResult.data.filter { it.level == hwkLevel } else gradeResult.data
                gradeData.postValue(gradeList)

                // 根据年级，获取全年级班级
                val clsResult =
                    httpRepository.service.getClassListByGrade(gradeList.first().id, 1, 1)
                clsStuTreeData.postValue(
                    Pair(
                        gradeList.first().id,
                        clsResult.toHwkTreeData(studentIDs)
                    )
                )
            } catch (e: Exception) {
            }
        }
    }

    // 布置作业
    fun assign(params: HwkAssignParams) {
        viewModelScope.launch {
            try {
                // hwk is the same object as params, so the fields set below also change the
                // caller's object.
                val hwk = params
                if (hwk.type == 0) {
                    val tempQuList = mutableListOf<String>()
                    // Entries are processed in order: an entry starting with "http" is kept as it
                    // is, and any other entry is read as a local URI, uploaded, and replaced by
                    // the url the server returns.
                    HwkCache.freeQuUriList.forEach { uri ->
                        if (uri.startsWith("http")) {
                            tempQuList.add(uri)
                        } else {
                            // 上传作业图片
                            val file = UriUtils.uri2File(Uri.parse(uri))
                            val result = httpRepository.uploadFile(file)
                            // The first failed upload posts HwkAssignBean(-1) and returns, so
                            // hwkAssign is never called for this attempt.
                            if (!result.isSuccess) {
                                assignResultData.postValue(HwkAssignBean(-1))
                                return@launch
                            }
                            tempQuList.add(result.data.url)
                        }
                        // The pause follows every entry, remote ones included, so four entries add
                        // at least 200 ms.
                        delay(50)
                    }

                    val tempAnsList = mutableListOf<String>()
                    HwkCache.freeAnsUriList.forEach { uri ->
                        if (uri.startsWith("http")) {
                            tempAnsList.add(uri)
                        } else {
                            // 上传解析
                            val file = UriUtils.uri2File(Uri.parse(uri))
                            val result = httpRepository.uploadFile(file)
                            if (!result.isSuccess) {
                                assignResultData.postValue(HwkAssignBean(-1))
                                return@launch
                            }
                            tempAnsList.add(result.data.url)
                        }
                        delay(50)
                    }
                    // Order is preserved when joining: a remote entry r followed by a local entry
                    // uploaded as u gives "r,u", and an empty list gives an empty string.
                    hwk.questionList = tempQuList.joinToString(",") { it }
                    hwk.questionAnswerList = tempAnsList.joinToString(",") { it }
                    hwk.hwContentNewQuestionList = HwkCache.freeQuList
                } else {
                    LogUtil.i(
                        "DraftPoint",
                        "Bank -> ${HwkCache.bankQuList.size}"
                    )
                    // Any type other than 0 takes its questions from HwkCache.bankQuList through
                    // genBankQuList and ignores both URI lists.
                    hwk.hwContentNewQuestionList = HwkCache.genBankQuList(HwkCache.bankQuList)
                }

                val result = httpRepository.hwkAssign(hwk)
                assignResultData.postValue(result)
            } catch (e: Exception) {
                // Exceptions from conversion, upload or hwkAssign all end here and are posted as
                // the value handleException builds.
                assignResultData.postValue(e.handleException(HwkAssignBean::class.java))
            }
        }
    }

    // 查询题型
    fun requestHwkType(levelID: Int, subjectID: Int) {
        viewModelScope.launch {
            try {
                val result = httpRepository.service.hwkQuType(levelID, subjectID)
                hwkQuTypeData.postValue(result)
            } catch (e: Exception) {
                hwkQuTypeData.postValue(e.handleException(HwkQuTypeBean::class.java))
            }
        }
    }

    /**
     * Logs the whole result as JSON before posting it.
     */
    fun examPdf(params: LocalExamPdfParams) {
        viewModelScope.launch {
            try {
                val result = httpRepository.examPdf(params)
                LogUtil.i("HwkViewModel", "examPdf result=" + Gson().toJson(result))
                hwkPdfData.postValue(result)
            } catch (e: Exception) {
                hwkPdfData.postValue(e.handleException(ExamPdfData::class.java))
            }
        }
    }

    // 发布数据
    fun requestPublishDetail(id: Int) {
        viewModelScope.launch {
            try {
                val result = httpRepository.service.hwkCommitDetail(id)
                hwkCommitData.postValue(result)
            } catch (e: Exception) {
                hwkCommitData.postValue(e.handleException(HwkCommitBean::class.java))
            }
        }
    }

    // 报告数据
    fun requestHwkReport(id: Int, clsNum: String, gradeID: Int, schoolID: Int, studentID: Int) {
        viewModelScope.launch {
            try {
                val result =
                    httpRepository.service.getHwkReport(id, clsNum, gradeID, schoolID, studentID)
                hwkReportData.postValue(result)
            } catch (e: Exception) {
                hwkReportData.postValue(e.handleException(HwkReportBean::class.java))
            }
        }
    }

    // 单个报告数据
    fun requestHwkReportDetail(
        id: Int,
        order: Int,
        clsNum: String,
        gradeID: Int,
        schoolID: Int,
        studentID: Int
    ) {
        LogUtil.i("HwkViewModel", "$id $order $clsNum $gradeID $schoolID $studentID")
        viewModelScope.launch {
            try {
                // The cache is keyed by order alone, so a later call with the same order is
                // answered from the cache whatever id, clsNum, gradeID, schoolID or studentID it
                // passes.
                val cacheData = HwkCache.reportDetailArray.get(order)
                if (cacheData == null) {
                    val result = httpRepository.service.getHwkReportDetail(
                        id,
                        order,
                        clsNum,
                        gradeID,
                        schoolID,
                        studentID
                    )
                    // The response is cached without checking its success flag; only a thrown
                    // exception leaves the cache unchanged.
                    HwkCache.reportDetailArray.put(order, result)
                    hwkReportDetailData.postValue(result)
                } else {
                    hwkReportDetailData.postValue(cacheData as HwkReportDetailBean)
                }
            } catch (e: Exception) {
                hwkReportDetailData.postValue(e.handleException(HwkReportDetailBean::class.java))
            }
        }
    }

    // 获取作业报告分析 数据
    fun requestAnalysis(hwkID: Int) {
        viewModelScope.launch {
            try {
                val result = httpRepository.service.getHwkAnalysis(hwkID)
                LogUtils.i("HwkViewModel", Gson().toJson(result))
                // Pairing with hwkID lets observers match the analysis to the request that
                // produced it.
                hwkAnalysisData.postValue(Pair(hwkID, result))
            } catch (e: Exception) {
                hwkAnalysisData.postValue(Pair(hwkID, e.handleException(HwkAnalysisBean::class.java)))
            }
        }
    }

    /**
     * Both the result and any exception are logged before a value is posted to pdfSendData.
     */
    fun sendEmail(title: String, email: String, path: String) {
        viewModelScope.launch {
            try {
                val result = httpRepository.service.sendEmail(title, email, path)
                LogUtil.i("HwkViewModel", "sendEmail result:" + result)
                pdfSendData.postValue(result)
            } catch (e: Exception) {
                LogUtil.i("HwkViewModel", "sendEmail e:" + e)
                pdfSendData.postValue(e.handleException(BaseData::class.java))
            }
        }
    }

    // 学生作业提交状态数据
    fun requestCommitStatusData(bean: HwkCommitBean) {
        viewModelScope.launch {
            try {
                val finishDataList = mutableListOf<HwkFinishNode1>()
                // A null or empty list still yields its group node, holding a single EmptyNode as
                // a placeholder child.
                if (bean.data.unFinishStudents.isNullOrEmpty()) {
                    finishDataList.add(HwkFinishNode1("未提交", arrayListOf(EmptyNode())))
                } else {
                    val temp = mutableListOf<HwkFinishNode2>()
                    bean.data.unFinishStudents?.forEach {
                        // Each student becomes an HwkFinishNode2 labelled with its name and
                        // carrying the student object itself.
                        temp.add(HwkFinishNode2(it.name, it))
                    }
                    finishDataList.add(HwkFinishNode1("未提交", temp.toMutableList()))
                }
                if (bean.data.finishStudents.isNullOrEmpty()) {
                    finishDataList.add(HwkFinishNode1("已提交", arrayListOf(EmptyNode())))
                } else {
                    val temp = mutableListOf<HwkFinishNode2>()
                    bean.data.finishStudents?.forEach {
                        temp.add(HwkFinishNode2(it.name, it))
                    }
                    finishDataList.add(HwkFinishNode1("已提交", temp.toMutableList()))
                }
                hwkClsNodeData.postValue(finishDataList)
            } catch (e: Exception) {
            }
        }
    }

    // 一键通知
    fun notifyCommit(hwkID: Int) {
        viewModelScope.launch {
            try {
                // The response is posted as received, whatever its success flag; only a thrown
                // exception goes through handleException.
                val result = httpRepository.service.notifyCommit(hwkID)
                hwkCommitNotificationData.postValue(result)
            } catch (e: Exception) {
                hwkCommitNotificationData.postValue(e.handleException(BaseData::class.java))
            }
        }
    }
}
