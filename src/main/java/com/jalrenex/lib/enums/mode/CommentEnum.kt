/*
 * Integer constants for the three comment modes, plus a source-only annotation that marks them but
 * does not itself restrict which ints are passed.
 */
package com.jalrenex.lib.enums.mode

object CommentEnum {

    @Retention(AnnotationRetention.SOURCE)
    annotation class CommentMode

    /**
     * 点评模式  1统计作答 2临时 3严格批阅
     */
    const val MODE_STATISTIC = 1
    const val MODE_TEMP = 2
    const val MODE_HOMEWORK = 3

}
