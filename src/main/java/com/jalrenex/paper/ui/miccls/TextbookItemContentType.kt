/*
 * Content-type lookup for textbook rows that returns null as the type for each row index.
 */
package com.jalrenex.paper.ui.miccls

class TextbookItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(
        index: Int
    ): Any? {
        items[index]
        return null
    }
}
