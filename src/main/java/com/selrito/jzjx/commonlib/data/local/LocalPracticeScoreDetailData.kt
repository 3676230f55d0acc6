/*
 * One row of a score-detail list built from a server practice record; type picks how the row
 * shows, grapeID its group, and isDisplay starts true.
 */
package com.selrito.jzjx.commonlib.data.local

import com.selrito.jzjx.commonlib.data.server.PracticeListDataRecord

/**
 * 描述:对得分详情进行编辑的实体类，实质是对后台返回详情的整理
 */
data class LocalPracticeScoreDetailData(val type:Int, val grapeID:Int, val detail: PracticeListDataRecord?, val txt: String?,var isDisplay:Boolean = true) {
    /**
     * Values named GRAPE_ go in grapeID, and values named TYPE_ go in type.
     */
    companion object {
        const val GRAPE_DETAIL = 1
        const val GRAPE_QUESTION = 2
        const val GRAPE_STUDENT_ANSWER = 3
        const val GRAPE_TEACHER_ANSWER = 4
        const val TYPE_DETAIL = 1
        const val TYPE_LINE = 2
        const val TYPE_TAG = 3
        const val TYPE_TXT = 4
        const val TYPE_IMG = 5
    }
}
