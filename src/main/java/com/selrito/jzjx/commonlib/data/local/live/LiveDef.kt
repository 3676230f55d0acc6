/*
 * Integer codes for live type, ordering, audience scope and status, plus a lookup turning an
 * audience code into its Chinese label.
 */
package com.selrito.jzjx.commonlib.data.local.live

object LiveDef {
    const val LIVE_TYPE_VIDEO_TIW = 1
    const val LIVE_TYPE_VIDEO_ONLY = 2

    const val ORDER_FREE = 0
    const val ORDER_MAX = 1
    const val ORDER_MIN = 2

    const val CROWD_PUBLIC = 1
    const val CROWD_SCHOOL = 2
    const val CROWD_GRADE = 3
    const val CROWD_CLASS = 4

    const val STATUS_IDLE = 0
    const val STATUS_LIVING = 1
    const val STATUS_OVER = 2
    const val STATUS_RECORD = 3

    fun getCrowdName(crowd: Int?): String {
        // Null becomes 0, which matches no crowd code, so null and unknown values both give an
        // empty string.
        return when (crowd ?: 0) {
            CROWD_PUBLIC -> "公开"
            CROWD_SCHOOL -> "本校"
            CROWD_GRADE -> "年级"
            CROWD_CLASS -> "班级"
            else -> ""
        }
    }
}
