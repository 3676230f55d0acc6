/*
 * Builds a chapter-row click modifier with no press indication; its clicks go through a
 * ChapterClickAction, which drops repeats that come within `time` ms of the last accepted click.
 */
package com.jalrenex.paper.ui.miccls

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import com.jalrenex.paper.eneity.MicClsChapterEntity

class ChapterClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onExpand: (MicClsChapterEntity) -> Unit,
    private val entity: MicClsChapterEntity
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(
        composedModifier: Modifier,
        composer: Composer,
        changed: Int
    ): Modifier {
        // Cached so the last accepted click time survives recomposition instead of resetting to 0.
        val lastClickTime = composer.cache(false) { mutableLongStateOf(0) }
        val interactionSource = composer.cache(false) { MutableInteractionSource() }
        // With time 500 and a click accepted at 1000 ms, a click at 1300 is ignored and one at
        // 1500 goes through.
        return composedModifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            ChapterClickAction(
                time = time,
                lastClickTime = lastClickTime,
                onExpand = onExpand,
                entity = entity
            )
        )
    }
}
