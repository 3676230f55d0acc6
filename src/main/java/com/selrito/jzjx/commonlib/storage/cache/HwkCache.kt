/*
 * Holds homework assignment state for the life of the process, shared by every caller through this
 * singleton. setAssignParams swaps in new assignment parameters and, for type 1, refills
 * bankQuList from their question groups. clearAssignParams and clearCache reset that state. Check
 * lists, finish records and detail beans are stored by an int order and read back through the
 * order-based lookups. genBankQuList turns a flat list of preview items into parameter entries
 * grouped by question type.
 */
package com.selrito.jzjx.commonlib.storage.cache

import android.util.SparseArray
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.bean.qa.HwkCheckStudent
import com.jalrenex.lib.bean.qa.HwkReportDetailBean
import com.jalrenex.lib.bean.qa.HwkStuItemDetailBean
import com.jalrenex.lib.bean.resources.HwkQuTypeItem
import com.jalrenex.lib.bean.resources.IHwkPreviewItem
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.data.local.hwk.LocalHwkStuDetail

/**
 * 作业内存缓存：数据仅在进程内缓存，杀进程即清空。
 */
object HwkCache {

    val bankQuList: ArrayList<IHwkPreviewItem> = ArrayList()
    val freeQuList: ArrayList<HwkAssignParams.HwkAssignParamsQu> = ArrayList()
    val freeQuUriList: ArrayList<String> = ArrayList()
    val freeAnsUriList: ArrayList<String> = ArrayList()
    val quTypeList: ArrayList<HwkQuTypeItem> = ArrayList()
    val hwkCheckList: SparseArray<ArrayList<HwkCheckStudent>> = SparseArray()
    val hwkQuFinishList: ArrayList<LocalHwkStuDetail> = ArrayList()
    val hwkQuDetailArray: SparseArray<HwkStuItemDetailBean> = SparseArray()
    val reportDetailArray: SparseArray<HwkReportDetailBean> = SparseArray()

    var isStudentEnter = false
    var examStuID: String? = null

    private var hwkAssignParams: HwkAssignParams? = null

    /**
     * Creates an empty HwkAssignParams on first read, so callers always get a non-null object.
     * After clearAssignParams or clearCache, the next read creates a fresh one.
     */
    val assignParams: HwkAssignParams get() {
        if (hwkAssignParams == null) {
            hwkAssignParams = HwkAssignParams()
        }
        return hwkAssignParams!!
    }

    fun addQuestion(question: IHwkPreviewItem) {
        // Caps the list at 50 entries, and later calls are dropped without notice.
        if (bankQuList.size < 50) {
            bankQuList.add(question)
        }
    }

    fun setAssignParams(params: HwkAssignParams) {
        bankQuList.clear()
        hwkAssignParams = params
        // Only type 1, labelled as bank homework in getHwkTitle, refills bankQuList; any other
        // type leaves it empty after the clear above.
        if (params.type != null && params.type == 1) {
            params.hwContentNewQuestionList?.forEach {
                bankQuList.addAll(it.questionList)
            }
        }
    }

    fun clearAssignParams() {
        bankQuList.clear()
        hwkAssignParams = null
        isStudentEnter = false
        examStuID = null
    }

    fun getHwkTitle(type: Int, subjectID: Int? = null): String {
        val typeLabel = when (type) {
            0 -> "自由布置作业"
            1 -> "题库作业"
            2 -> "薄弱知识点专项训练"
            else -> "练习题"
        }
        val nowStr = FormatUtil.timeMillisToStamp(System.currentTimeMillis(), "yyyy年MM月dd日")
        // The title is the date, then the subject label if a subjectID is given, then the type
        // label. For example, type 1 with no subject gives the date followed by 题库作业.
        return nowStr + (subjectID?.let { EnumUtil.getSubject(it).label } ?: "") + typeLabel
    }

    fun genBankQuList(quList: List<IHwkPreviewItem>): List<HwkAssignParams.HwkAssignParamsQu> {
        val hwkQuList = ArrayList<HwkAssignParams.HwkAssignParamsQu>()
        // groupBy keeps type IDs in first-seen order, and itemOrder keeps counting across groups.
        // For example, input A1, B1, A2 gives group A with orders 1 and 2, then group B with order
        // 3.
        val typeMap = quList.groupBy { it.hwkQuTypeID }
        var itemOrder = 1
        typeMap.forEach { (typeID, quItemList) ->
            val quItems = ArrayList<HwkAssignParams.HwkAssignParamsQuItem>()
            quItemList.forEach { item ->
                val quItem = HwkAssignParams.HwkAssignParamsQuItem(
                    typeID, itemOrder, item.hwkScore, item.hwkQuID
                )
                itemOrder++
                quItems.add(quItem)
            }
            hwkQuList.add(HwkAssignParams.HwkAssignParamsQu(typeID, quItems))
        }
        return hwkQuList
    }

    fun getHwkCheckListByOrder(order: Int): List<HwkCheckStudent>? {
        // Returns null when no list is stored for this order.
        return hwkCheckList[order]
    }

    fun finishStuCheck(order: Int, stuID: Int) {
        getHwkCheckListByOrder(order)?.let { checkList ->
            checkList.find { it.id == stuID }?.isChecked = true
        }
    }

    fun getFinishItemByOrder(order: Int): LocalHwkStuDetail? {
        return hwkQuFinishList.find { it.order == order }
    }

    /**
     * Leaves isStudentEnter and examStuID as they are; clearAssignParams resets them.
     */
    fun clearCache() {
        bankQuList.clear()
        freeQuList.clear()
        freeQuUriList.clear()
        freeAnsUriList.clear()
        hwkAssignParams = null
        quTypeList.clear()
        hwkCheckList.clear()
        hwkQuFinishList.clear()
        reportDetailArray.clear()
        hwkQuDetailArray.clear()
    }
}
