/*
 * Groups two marker annotations that tag Int values in the comment screens.
 */
package com.jalrenex.report.driver.comment

/**
 * The student comment screens' value kinds: commentMode (3 is the homework comment) and the
 * question selection type that the homework intents carry.
 */
object SchoolComment {
    /**
     * SOURCE retention means both annotations are dropped at compile time and are never visible at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CommentMode

    @Retention(AnnotationRetention.SOURCE)
    annotation class SelectType
}
