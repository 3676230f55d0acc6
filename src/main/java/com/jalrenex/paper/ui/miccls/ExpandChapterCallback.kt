/*
 * Turns a chapter expand request into an ExpandChapter intent on the view model, built from the
 * row index and the textbook and chapter IDs of the entity fixed at construction.
 */
package com.jalrenex.paper.ui.miccls

import com.jalrenex.paper.driver.MicClsIntent
import com.jalrenex.paper.eneity.MicClsChapterEntity
import com.jalrenex.paper.vm.MicClsVM

internal class ExpandChapterCallback(
    private val vm: MicClsVM,
    private val index: Int,
    private val entity: MicClsChapterEntity
) : (MicClsChapterEntity) -> Unit {
    override fun invoke(
        it: MicClsChapterEntity
    ) {
        vm.dispatch(MicClsIntent.ExpandChapter(index, entity.textbookID, entity.chapterID))
    }
}
