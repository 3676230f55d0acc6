/*
 * Makes a chapter title clickable with no ripple or other press indication. The click calls
 * `onClickChapter` with this chapter through `ChapterClickAction`.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.selrito.jzjx.commonlib.drive.ebook.EBookChapterEntity

/**
 * 电子书章节
 */
internal fun Modifier.chapterClickNoRipple(
    onClickChapter: (EBookChapterEntity) -> Unit,
    chapter: EBookChapterEntity,
): Modifier = composed {
    // `remember` keeps the source stable across recompositions and is allowed here only because of
    // `composed`.
    val interactionSource = remember { MutableInteractionSource() }
    // A null `indication` means a press shows nothing.
    clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = ChapterClickAction(onClickChapter, chapter),
    )
}
