/*
 * Builds a video-item click modifier with no press indication; its clicks go through a
 * VideoClickAction, which calls onClickVideo with the entity only when at least `time` ms have
 * passed since the last accepted click.
 */
package com.jalrenex.paper.ui.miccls

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import com.jalrenex.paper.eneity.MicClsVideoEntity

class VideoClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onClickVideo: (MicClsVideoEntity) -> Unit,
    private val entity: MicClsVideoEntity
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(
        composedModifier: Modifier,
        composer: Composer,
        changed: Int
    ): Modifier {
        // Kept in the composer cache so the spacing check keeps its timestamp across
        // recompositions.
        val lastClickTime = composer.cache(false) { mutableLongStateOf(0) }
        val interactionSource = composer.cache(false) { MutableInteractionSource() }
        // Because the stored time starts at 0, the first click passes for any `time` smaller than
        // the current epoch time in ms.
        return composedModifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            VideoClickAction(
                time = time,
                lastClickTime = lastClickTime,
                onClickVideo = onClickVideo,
                entity = entity
            )
        )
    }
}
