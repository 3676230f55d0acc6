package com.jalrenex.lib.router

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.jalrenex.lib.enums.Subject
import com.jalrenex.lib.LegacyActivities

/**
 * 作业模块路由：与 ReportModuleRouter 相同，按类名启动作业模块的页面，lib 不依赖作业模块。
 * 目标页面未打包时只打印异常。
 */
object HomeworkModuleRouter {

    /**
     * 作文详情页按此学科决定是否显示英语语法图表，启动详情前由列表页设置
     */
    var compositeSubject: Subject? = null
        private set

    @JvmName("putCompositeSubject")
    fun setCompositeSubject(subject: Subject?) {
        compositeSubject = subject
    }

    private fun start(
        context: Context?,
        toWhere: String,
        bundle: Bundle? = null,
        launcher: ActivityResultLauncher<Intent>? = null,
    ) {
        context ?: return
        val intent = Intent().apply {
            setClassName(context, toWhere)
            bundle?.let { putExtras(it) }
        }
        try {
            if (launcher == null) context.startActivity(intent) else launcher.launch(intent)
        } catch (e: Exception) {
            //跳转包未依赖，未找到页面
            e.printStackTrace()
        }
    }

    //作业讲评(教师端)
    fun startTchHomeworkCmt(context: Context?, homeworkID: Int, classNum: String? = null, role: Int? = null) {
        start(context, "com.jalrenex.homework.ui.tch.comment.TchHomeworkCmtActivity", Bundle().apply {
            putInt("homeworkID", homeworkID)
            putString("defClassNum", classNum)
            role?.let { putInt("role", role) }
        })
    }

    //作业批阅
    fun startApprove(context: Context?, homeworkID: Int) {
        start(context, "com.jalrenex.homework.ui.approve.HomeworkApproveActivity", Bundle().apply {
            putInt("homeworkID", homeworkID)
        })
    }

    //作业列表(旧版)
    fun startTchHomeworkOld(context: Context?) {
        start(context, "com.jalrenex.homework.ui.TchHomeworkActivity")
    }

    //作业效果评价(学生端)
    fun startStuHomeworkCmt(context: Context?) {
        start(context, "com.jalrenex.homework.ui.stu.StuHomeworkActivity")
    }

    /**
     * 作业作文批改PDF
     * @param corrected 作业记录成员表ID(hwRecordStudentID)
     */
    fun startHomeworkCompositePdf(
        context: Context?,
        isWhole: Boolean,
        scoreMode: Int,
        homeworkID: Int,
        subjectID: Int,
        classNum: String?,
        homeworkSheetID: Long,
        studentID: Int,
        studentName: String?,
        regionStyle: Int,
        hwRecordID: Long?,
        corrected: Int?,
        launcher: ActivityResultLauncher<Intent>? = null,
    ) {
        start(context, "com.jalrenex.homework.ui.composition.CompositePdfActivity", Bundle().apply {
            putBoolean("isWhole", isWhole)
            putInt("scoreMode", scoreMode)
            putInt("homeworkID", homeworkID)
            putInt("subjectID", subjectID)
            putString("classNum", classNum)
            putLong("sheetDetailID", homeworkSheetID)
            putInt("studentID", studentID)
            putString("studentName", studentName)
            putInt("regionStyle", regionStyle)
            hwRecordID?.let { putLong("hwRecordID", hwRecordID) }
            corrected?.let { putInt("hwRecordStudentID", corrected) }
        }, launcher)
    }

    //作业作文详情
    fun startHomeworkCompositeDetail(
        context: Context?,
        scoreMode: Int,
        homeworkID: Int,
        sheetDetailID: Long,
        studentID: Int,
        studentName: String?,
        hwRecordID: Long?,
    ) {
        start(context, "com.jalrenex.homework.ui.composition.CompositionDetailActivity", Bundle().apply {
            putInt("mode", 2)
            putInt("scoreMode", scoreMode)
            putInt("homeworkID", homeworkID)
            putLong("sheetDetailID", sheetDetailID)
            putInt("studentID", studentID)
            putString("studentName", studentName)
            hwRecordID?.let { putLong("hwRecordID", hwRecordID) }
        })
    }

    //考试作文批改PDF
    fun startExamCompositePdf(
        context: Context?,
        examID: Int,
        studentID: Int,
        studentName: String?,
        classNum: String?,
        subjectID: Int,
        subjectName: String?,
        isTechClass: Boolean,
        score: Double?,
    ) {
        start(context, "com.jalrenex.homework.ui.composition.CompositePdfActivity", Bundle().apply {
            putInt("examID", examID)
            putInt("studentID", studentID)
            putString("studentName", studentName)
            putString("classNum", classNum)
            putInt("subjectID", subjectID)
            putString("subjectName", subjectName)
            putBoolean("isTechClass", isTechClass)
            score?.let { putDouble("score", score) }
        })
    }

    //假期作业内容(教师端)
    fun startVacationContentTch(context: Context?, groupID: Int, homeworkID: Int) {
        start(context, "com.jalrenex.homework.ui.tch.VacationContentDetailActivity", Bundle().apply {
            putInt("groupID", groupID)
            putInt("homeworkID", homeworkID)
        })
    }

    //假期作业内容(学生端)
    fun startVacationContentStu(
        context: Context?,
        homeworkID: Int,
        groupID: Int,
        name: String,
        startTime: String,
        endTime: String,
    ) {
        start(context, "com.jalrenex.homework.ui.stu.VacationContentActivity", Bundle().apply {
            putInt("homeworkID", homeworkID)
            putInt("groupID", groupID)
            putString("name", name)
            putString("startTime", startTime)
            putString("endTime", endTime)
        })
    }

    //假期作业核对
    fun startVacationCheck(context: Context?, homeworkID: Int) {
        start(context, "com.jalrenex.homework.ui.stu.VacationCheckActivity", Bundle().apply {
            putInt("homeworkID", homeworkID)
        })
    }

    //假期作业拍照
    fun startVacationCamera(context: Context?, homeworkID: Int, launcher: ActivityResultLauncher<Intent>? = null) {
        start(context, "com.jalrenex.homework.ui.stu.VacationImageActivity", Bundle().apply {
            putInt("homeworkID", homeworkID)
        }, launcher)
    }

    //在线作业(旧版学生端)
    fun legacyOnlineHomeworkDetail(
        context: Context?,
        homeworkID: Int,
        needSolution: Boolean,
        launcher: ActivityResultLauncher<Intent>? = null,
    ) {
        val toWhere = try {
            LegacyActivities.hwkStuActivity.name
        } catch (e: Exception) {
            //跳转包未依赖，未找到页面
            e.printStackTrace()
            return
        }
        start(context, toWhere, Bundle().apply {
            putInt("homeworkID", homeworkID)
            putBoolean("needSolution", needSolution)
        }, launcher)
    }

    //在线作业报告(旧版)
    fun legacyOnlineHomeworkReport(
        context: Context?,
        homeworkID: Int,
        classNum: String,
        gradeID: Int,
        schoolID: Int,
        studentId: Int,
    ) {
        start(context, "com.selrito.jzjx.commonlib.ui.activity.hwk.HwkReportActivity", Bundle().apply {
            putInt("hwkID", homeworkID)
            putString("clsNum", classNum)
            putInt("gradeID", gradeID)
            putInt("schoolID", schoolID)
            putInt("stuID", studentId)
        })
    }
}
