package com.jalrenex.report.driver.comment

/**
 * The student comment screens' modes, as the commentMode values that their intents carry
 * (3 is the homework comment).
 */
object SchoolComment {
    @Retention(AnnotationRetention.SOURCE)
    annotation class CommentMode
}
