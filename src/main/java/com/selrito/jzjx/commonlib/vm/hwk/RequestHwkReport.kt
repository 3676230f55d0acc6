package com.selrito.jzjx.commonlib.vm.hwk

import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.util.ClientUtil

/**
 * 请求作业大报告
 * [id] 大报告id。
 * [clsNum] 班级编号。（仅老师传）
 * [gradeID] 年级ID。（仅老师传）
 * [schoolID] 学校ID。（仅老师传）
 * [studentID] 学生ID。（仅老师传）
 */
suspend fun HwkViewModel.loadHwkReport(id: Int, clsNum: String, gradeID: Int, schoolID: Int, studentID: Int) {
    // Teachers send class, grade, school and student scope; students send only the report id.
    val result = if (ClientUtil.isTeacher()) {
        ApiQaManager.getHwkReport(id, clsNum, gradeID, schoolID, studentID)
    } else {
        ApiQaManager.getHwkReport(id, null, null, null, null)
    }
    // Exceptions are not caught here and propagate to the calling coroutine.
    hwkReportData.postValue(studentID to result)
}

// HwkViewModel calls it in this form.
suspend fun fetchHwkReport(id: Int, clsNum: String, gradeID: Int, schoolID: Int, studentID: Int, vm: HwkViewModel) = vm.loadHwkReport(id, clsNum, gradeID, schoolID, studentID)
