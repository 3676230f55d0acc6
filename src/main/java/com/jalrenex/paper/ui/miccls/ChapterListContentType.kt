package com.jalrenex.paper.ui.miccls

import com.jalrenex.paper.eneity.MicClsChapterEntity

class ChapterListContentType(private val items: List<MicClsChapterEntity>) : (Int) -> Any? {
    // Items carry no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // Kept only to fail fast on a bad index; every item reports a null content type.
        items[index]
        return null
    }
}
