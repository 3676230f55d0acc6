/*
 * Fetches one grade's class list, turns it into tree data using studentIDs, and posts it paired
 * with gradeID; any failure posts an empty list for that grade.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import com.jalrenex.lib.network.manager.ApiCmsManager
import com.selrito.jzjx.commonlib.data.toHwkTreeData

suspend fun HwkViewModel.loadClsTree(gradeID: Int, studentIDs: String?) {
    try {
        clsStuTreeData.postValue(
            gradeID to
                    ApiCmsManager.getClassList(null, null, null, gradeID, 1, 1, forks = 0).toHwkTreeData(studentIDs)
        )
    } catch (e: Exception) {
        clsStuTreeData.postValue(
            gradeID to emptyList()
        )
    }
}

// HwkViewModel calls it in this form.
suspend fun fetchClsTreeData(gradeID: Int, vm: HwkViewModel, studentIDs: String?) = vm.loadClsTree(gradeID, studentIDs)
