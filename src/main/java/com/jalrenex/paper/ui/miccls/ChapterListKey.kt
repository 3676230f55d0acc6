/*
 * Turns an index into a list key by passing the index and its chapter to key.
 */
package com.jalrenex.paper.ui.miccls

import com.jalrenex.paper.eneity.MicClsChapterEntity

class ChapterListKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<MicClsChapterEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
