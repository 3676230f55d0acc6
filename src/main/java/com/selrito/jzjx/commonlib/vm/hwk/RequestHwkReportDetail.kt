/*
 * Posts the detail of one question of a homework report to hwkReportDetailData. It first looks up
 * the question number in HwkCache.reportDetailArray and calls the API only when nothing is stored
 * there, then caches that result. Teachers also send school and student IDs, while other clients
 * send only the class and grade.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.storage.cache.HwkCache

/**
 * 请求作业报告详情，优先使用缓存
 * [order] 题号
 * [id] 大报告id。
 * [clsNum] 班级编号。
 */
suspend fun HwkViewModel.loadHwkReportDetail(order: Int, id: Int, clsNum: String, gradeID: Int, schoolID: Int, studentID: Int) {
    // The cache is keyed by order alone, so a later call with the same order gets this entry
    // whatever id, clsNum or studentID it passes.
    val cacheData = HwkCache.reportDetailArray[order]
    if (cacheData == null) {
        val result = if (ClientUtil.isTeacher()) {
            ApiQaManager.getHwkReportDetail(id = id, order = order, clsNum = clsNum, gradeID = gradeID, schoolID = schoolID, studentID = studentID)
        } else {
            ApiQaManager.getHwkReportDetail(id = id,order = order, clsNum = clsNum, gradeID = gradeID)
        }
        HwkCache.reportDetailArray.put(order,result)
        hwkReportDetailData.postValue(result)
    } else {
        hwkReportDetailData.postValue(cacheData)
    }
}

// HwkViewModel calls it in this form.
suspend fun fetchHwkReportDetail(order: Int, id: Int, clsNum: String, gradeID: Int, schoolID: Int, studentID: Int, vm: HwkViewModel) = vm.loadHwkReportDetail(order, id, clsNum, gradeID, schoolID, studentID)
