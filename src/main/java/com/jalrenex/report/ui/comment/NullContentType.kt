/*
 * A content-type function that ignores its item and returns null for every item.
 */
package com.jalrenex.report.ui.comment

/**
 * 空内容类型
 */
object NullContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? {
        return null
    }
}
