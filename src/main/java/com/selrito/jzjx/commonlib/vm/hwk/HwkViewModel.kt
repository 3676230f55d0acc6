/*
 * Holds the homework screens' state as LiveData fields and starts each request in a coroutine on
 * viewModelScope, so pending work is cancelled when the view model is cleared. Almost every public
 * method only launches a matching top-level fetch helper and passes it this view model along with
 * the caller's arguments. Only requestTargetInitData makes its own calls: it loads the grade list,
 * then loads the class tree for the first grade that remains. Its results are posted with
 * postValue, which may be called off the main thread.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.IntBean
import com.jalrenex.lib.bean.cms.GradeListItem
import com.jalrenex.lib.bean.cms.HwkCheckTchBean
import com.jalrenex.lib.bean.qa.HwkAnalysisBean
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.bean.qa.HwkCommitBean
import com.jalrenex.lib.bean.qa.HwkReportBean
import com.jalrenex.lib.bean.qa.HwkReportDetailBean
import com.jalrenex.lib.bean.resources.ExamPdfData
import com.jalrenex.lib.bean.resources.HwkQuDetailBean
import com.jalrenex.lib.bean.resources.HwkQuTypeBean
import com.jalrenex.lib.bean.resources.LocalExamPdfParams
import com.jalrenex.lib.network.manager.ApiCmsManager
import com.jalrenex.lib.storage.datastore.readHomeworkLevel
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.local.FilterData
import com.selrito.jzjx.commonlib.data.toHwkTreeData
import com.selrito.jzjx.commonlib.data.tree.HwkFinishNode1
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData1
import com.selrito.jzjx.commonlib.vm.AbstractViewModel
import kotlinx.coroutines.launch
import java.util.HashMap

class HwkViewModel(app: Application) : AbstractViewModel(app) {

    companion object {
        /**
         * Log tag, used only by the debug log in requestHwkReportDetail.
         */
        private const val TAG = "PDFPreview"
    }

    val gradeData = MutableLiveData<List<GradeListItem>>()

    val filterData = MutableLiveData<List<FilterData>>()

    val assignResultData = MutableLiveData<IntBean>()

    /**
     * First is the grade ID the tree was built for, or -1 when no grade was found; second is the
     * class and student tree.
     */
    val clsStuTreeData = MutableLiveData<Pair<Int, List<HwkTargetData1>>>()

    val hwkQuTypeData = MutableLiveData<HwkQuTypeBean>()

    val hwkTargetData = MutableLiveData<List<HwkTargetData1>>()

    val hwkPdfData = MutableLiveData<ExamPdfData>()

    val hwkCommitData = MutableLiveData<HwkCommitBean>()

    val hwkReportDetailData = MutableLiveData<HwkReportDetailBean>()

    val hwkReportData = MutableLiveData<Pair<Int, HwkReportBean>>()

    val pdfSendData = MutableLiveData<BaseData>()

    val hwkAnalysisData = MutableLiveData<Pair<Int, HwkAnalysisBean>>()

    val hwkClsNodeData = MutableLiveData<List<HwkFinishNode1>>()

    val hwkCommitNotificationData = MutableLiveData<BaseData>()

    val hwkCheckTeacherData = MutableLiveData<HwkCheckTchBean>()

    /**
     * Keyed by String, holding values of the same Int-and-bean pair shape that hwkAnalysisData
     * carries.
     */
    internal val analysisCache = HashMap<String, Pair<Int, HwkAnalysisBean>>()

    val quDetailData = MutableLiveData<HwkQuDetailBean>()


    fun requestCurrentTargetData(gradeID: Int, classNums: String, studentIDs: String?) {
        viewModelScope.launch {
            fetchCurrentTargetData(gradeID, this@HwkViewModel, classNums, studentIDs)
        }
    }

    fun requestClsTreeData(gradeID: Int, studentIDs: String? = null) {
        viewModelScope.launch {
            fetchClsTreeData(gradeID, this@HwkViewModel, studentIDs)
        }
    }

    /**
     * Loads grades and then the class tree in one coroutine, so the tree always follows the grade
     * list it was built from.
     */
    fun requestTargetInitData(studentIDs: String? = null, isStudentExam: Boolean = false) {
        viewModelScope.launch {
            val grade = ApiCmsManager.getGradeList()
            // On a failed grade request the coroutine ends without posting, so neither gradeData
            // nor clsStuTreeData changes.
            if (!grade.isSuccess()) {
                return@launch
            }
            val levelInt = readHomeworkLevel(getApplication())
            // A stored level of -1 turns the filter off; any other value keeps only grades at that
            // level. Example: level 2 with grades id 5 (level 1) and id 7 (level 2) leaves only id
            // 7.
            val grades = if (levelInt != -1) grade.data?.filterNotNull()
                ?.filter { it.level == levelInt } else grade.data?.filterNotNull()
            // A null grade list is posted as an empty list, so observers never receive null here.
            gradeData.postValue(grades ?: listOf())
            // With no remaining grade, gradeID is null for the class request and the posted pair
            // carries -1.
            val gradeID = grades?.firstOrNull()?.id
            val isStudentExamInt = if (isStudentExam) 1 else 0
            // isStudentExam is sent as 1 or 0 in forks, while isAddStudent and isOnlyRenKe are
            // always sent as 1.
            val nodeData = ApiCmsManager.getClassList(gradeID = gradeID, isAddStudent = 1, isOnlyRenKe = 1, forks = isStudentExamInt)
            // studentIDs is passed through to toHwkTreeData unchanged, and may be null.
            clsStuTreeData.postValue(Pair(grades?.firstOrNull()?.id ?: -1, nodeData.toHwkTreeData(studentIDs)))
        }
    }

    fun assign(params: HwkAssignParams) {
        viewModelScope.launch {
            fetchAssign(params, this@HwkViewModel)
        }
    }

    fun requestHwkType(levelID: Int, subjectID: Int) {
        viewModelScope.launch {
            fetchHwkType(levelID, subjectID, this@HwkViewModel)
        }
    }

    fun examPdf(params: LocalExamPdfParams) {
        viewModelScope.launch {
            fetchExamPdf(params, this@HwkViewModel)
        }
    }

    fun requestPublishDetail(id: Int) {
        viewModelScope.launch {
            fetchPublishDetail(id, this@HwkViewModel)
        }
    }

    fun requestHwkReport(id: Int, clsNum: String, gradeID: Int, schoolID: Int, studentID: Int) {
        viewModelScope.launch {
            fetchHwkReport(id, clsNum, gradeID, schoolID, studentID, this@HwkViewModel)
        }
    }

    fun requestHwkReportDetail(id: Int, order: Int, clsNum: String, gradeID: Int, schoolID: Int, studentID: Int) {
        // All parameters are logged, but only in debug builds.
        if (ClientUtil.isDebug())
            Log.i(TAG, "$id $order $clsNum $gradeID $schoolID $studentID")
        viewModelScope.launch {
            // The helper takes order ahead of id, the reverse of this method's own parameter
            // order.
            fetchHwkReportDetail(order, id, clsNum, gradeID, schoolID, studentID, this@HwkViewModel)
        }
    }

    /**
     * classNums defaults to null when the caller gives no classes.
     */
    fun requestAnalysis(hwkID: Int, classNums: String? = null) {
        viewModelScope.launch {
            fetchAnalysis(classNums, this@HwkViewModel, hwkID)
        }
    }

    fun sendEmail(title: String, email: String, path: String) {
        viewModelScope.launch {
            sendEmailData(title, email, path, this@HwkViewModel)
        }
    }

    fun requestCommitStatusData(bean: HwkCommitBean) {
        viewModelScope.launch {
            fetchCommitStatusData(bean, this@HwkViewModel)
        }
    }

    fun notifyCommit(hwkID: Int) {
        viewModelScope.launch {
            fetchNotifyCommit(hwkID, this@HwkViewModel)
        }
    }

    /**
     * Every filter is optional and defaults to null.
     */
    fun getHwkAssignCheckList(levelID: Int? = null, subjectID: Int? = null, year: String? = null) {
        viewModelScope.launch {
            fetchHwkAssignCheckList(levelID, subjectID, year, this@HwkViewModel)
        }
    }

    fun requestQuDetail(quID: Int) {
        viewModelScope.launch {
            fetchQuDetail(quID, this@HwkViewModel)
        }
    }
}
