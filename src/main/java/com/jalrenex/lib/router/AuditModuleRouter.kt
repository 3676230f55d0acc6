/*
 * Opens the audit screen, either bare or for one marked paper. Both methods target the same
 * activity class by name and return early on a null context.
 */
package com.jalrenex.lib.router

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * 评卷审核模块路由帮手
 */
object AuditModuleRouter {
    /**
     * 开始待审
     */
    fun startTask(context: Context?) {
        context ?: return
        // No extras are attached, which is the only difference from startDetail.
        val intent = Intent()
        intent.setClassName(context, "com.jalrenex.audit.AuditExamActivity")
        context.startActivity(intent)
    }

    /**
     * 跳转至详情页
     * @param examPaperID 已评试卷ID
     * @param subjectName 课程名称
     */
    fun startDetail(context: Context?, examPaperID: Int, subjectName: String) {
        context ?: return
        val bundle = Bundle()
        // The paper ID and subject name travel under the keys examPaperID and subjectName.
        bundle.putInt("examPaperID", examPaperID)
        bundle.putString("subjectName", subjectName)

        val intent = Intent()
        intent.setClassName(context, "com.jalrenex.audit.AuditExamActivity")
        intent.putExtras(bundle)
        context.startActivity(intent)
    }
}
