/*
 * Starts marking screens (old task page, task list, progress page) through explicit Intents naming
 * their activity classes as strings. Every method returns silently for a null context, and only
 * the progress screen takes default arguments.
 */
package com.jalrenex.lib.router

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * 评卷模块路由帮手
 */
object MarkingModuleRouter {
    /**
     * 调用旧的待评页面
     * @param examID 考试ID
     */
    fun startOldTask(context: Context?, examID: Int) {
        context ?: return
        val intent = Intent()
        intent.setClassName(context, "com.selrito.jzjx.commonlib.ui.activity.mark.MarkTaskActivity")
        // The exam ID goes straight onto the Intent under examID instead of through a Bundle.
        intent.putExtra("examID", examID)
        context.startActivity(intent)
    }

    /**
     * 调用任务列表界面
     */
    fun startTaskList(context: Context?) {
        context ?: return
        val intent = Intent()
        intent.setClassName(context, "com.jalrenex.marking.ui.TaskActivity")
        context.startActivity(intent)
    }

    /**
     * 调用评卷进度页面
     * @param examID 考试ID，默认为-1
     * @param subjectID 课程ID，默认为-1
     * @param scoringMode 评卷方式，默认为0
     */
    fun startMarkingProgress(context: Context?, examID: Int = -1, subjectID: Int = -1, scoringMode: Int = 0) {
        // Defaults pass through unchanged, so startMarkingProgress(ctx) sends examID -1, subjectID
        // -1 and scoringMode 0.
        context ?: return
        val bundle = Bundle()
        bundle.putInt("examID", examID)
        bundle.putInt("subjectID", subjectID)
        bundle.putInt("scoringMode", scoringMode)

        val intent = Intent()
        // If this class is missing from the app package, startActivity throws
        // ActivityNotFoundException.
        intent.setClassName(context, "com.jalrenex.marking.ui.ProgressActivity")
        intent.putExtras(bundle)
        context.startActivity(intent)
    }
}
