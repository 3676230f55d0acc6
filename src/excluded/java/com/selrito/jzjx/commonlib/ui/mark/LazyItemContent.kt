/*
 * Draws one lazy list row by fetching the entity at the given index and showing it as an ExamItem
 * on a white background.
 */
package com.selrito.jzjx.commonlib.ui.mark

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressExamEntity

internal class LazyItemContent(private val items: List<MarkProgressExamEntity>) :
    @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index stays below items.size because the same list set the item count in
        // LazyColumnContent.
        val entity = items[index]

        ExamItem(
            modifier = Modifier.run {
                background(Color.White)
            },
            entity = entity,
        )

    }

}
