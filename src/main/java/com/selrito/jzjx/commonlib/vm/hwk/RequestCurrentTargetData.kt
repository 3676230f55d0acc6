/*
 * Loads one grade's class list with its students and turns it into class-and-student tree nodes,
 * then keeps only the classes named in classNums. Under each kept class it keeps only the students
 * named in studentIDs, unless studentIDs is null or blank. The trimmed list is posted to
 * hwkTargetData, and any exception posts an empty list instead.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import com.jalrenex.lib.network.manager.ApiCmsManager
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData2
import com.selrito.jzjx.commonlib.data.toHwkTreeData

/**
 * 请求指定的目标班级和学生数据
 */
suspend fun HwkViewModel.loadCurrentTargetData(gradeID: Int, classNums: String, studentIDs: String?) {
    try {
        val classBean = ApiCmsManager.getClassList(gradeID = gradeID, isAddStudent = 1, isOnlyRenKe = 1, forks = 0)
        // classNums and studentIDs are comma lists, matched entry by entry
        val originData = classBean.toHwkTreeData().filter { classNums.split(",").map { n -> n.trim() }.contains(it.classID.toString()) }
        // For example, classNums "3, 5" trims to 3 and 5, so only classes whose classID is 3 or 5
        // reach this loop.
        originData.forEach {
            //强转所需要的目标数据，反正在这里，所有元素都是目标数据
            var hwkTargetData = it.childNode.filterIsInstance<HwkTargetData2>()
            //学生ID可能为空，为空时不过滤学生
            if (studentIDs?.isNotBlank() == true) {
                //过滤目标学生，并将选中的目标保存在筛选列表中
                hwkTargetData = hwkTargetData.filter { studentIDs.split(",").map { s -> s.trim() }.contains(it.stuID.toString()) }
            }
            // The children are replaced in place, so the nodes posted below carry only the
            // filtered students, and children that are not HwkTargetData2 are dropped even when no
            // student filter applies.
            it.childNode.clear()
            it.childNode.addAll(hwkTargetData)
        }
        hwkTargetData.postValue(originData)
    } catch (e: Exception) {
        hwkTargetData.postValue(emptyList())
    }
}

// HwkViewModel calls it in this form.
suspend fun fetchCurrentTargetData(gradeID: Int, vm: HwkViewModel, classNums: String, studentIDs: String?) = vm.loadCurrentTargetData(gradeID, classNums, studentIDs)
