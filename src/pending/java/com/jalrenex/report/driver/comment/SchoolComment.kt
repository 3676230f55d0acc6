package com.jalrenex.report.driver.comment

import androidx.annotation.IntDef

/**
 * Value sets of the comment screens' integer arguments.
 */
object SchoolComment {

    /** 1: opened outside marking, 2: opened during marking, 3: homework comment. */
    @IntDef(1, 2, 3)
    @Retention(AnnotationRetention.SOURCE)
    annotation class CommentMode

    /** The question's select type as the server sends it (6 is a composite question). */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SelectType
}
