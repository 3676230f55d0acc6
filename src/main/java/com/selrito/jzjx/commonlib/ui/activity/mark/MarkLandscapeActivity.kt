/*
 * Opens the landscape marking screen without intent extras. Each entry point first overwrites the
 * shared MarkDef.markParam and only then calls startActivity, so the screen sees whichever
 * parameters were written last. A null context skips both steps.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import android.content.Context
import android.content.Intent
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef

/**
 * 阅卷界面：MarkActivity 读取 MarkDef.markParam，这里在启动前写入。
 */
class MarkLandscapeActivity : MarkActivity() {
    companion object {
        /**
         * allTask is stored as workload. The recall-only fields are left at MarkParam's defaults.
         */
        fun start(context: Context?, examID: Int, quNumber: String, allTask: Int, role: Int, mode: Int, sheetDetailID: Int, isShowProgress: Boolean) {
            context ?: return
            MarkDef.markParam = MarkDef.MarkParam(examID = examID, quNumber = quNumber, role = role, mode = mode, workload = allTask, sheetDetailID = sheetDetailID, isShowProgress = isShowProgress)
            context.startActivity(Intent(context, MarkLandscapeActivity::class.java))
        }

        /**
         * Same launch as start, plus the recall settings: defIndex, the score range, sortType and
         * recallSize. The nullable ones are stored exactly as passed.
         */
        fun startRecall(context: Context?, examID: Int, quNumber: String, role: Int, mode: Int, sheetDetailID: Int, defIndex: Int, allTask: Int, minScore: Double?, maxScore: Double?, sortType: Int?, recallSize: Int?, isShowProgress: Boolean) {
            context ?: return
            MarkDef.markParam = MarkDef.MarkParam(examID = examID, quNumber = quNumber, role = role, mode = mode, workload = allTask, defIndex = defIndex, minScore = minScore, maxScore = maxScore, sortType = sortType, recallSize = recallSize, sheetDetailID = sheetDetailID, isShowProgress = isShowProgress)
            context.startActivity(Intent(context, MarkLandscapeActivity::class.java))
        }
    }
}
