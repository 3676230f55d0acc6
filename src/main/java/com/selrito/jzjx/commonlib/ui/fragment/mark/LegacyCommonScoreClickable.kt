/*
 * Gives a common-score item a click modifier with no press indication. The modifier sends the
 * item's question number and the chosen score to MarkVM as a ClickCommonScore intent.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.selrito.jzjx.commonlib.drive.mark.LegacyCommonScore
import com.selrito.jzjx.commonlib.drive.mark.LegacyCommonScoreEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkSettingIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * This has the same name as Compose's clickable but takes different parameters. entity must be the
 * Score variant: the cast runs only on a tap, and any other variant throws a ClassCastException at
 * that point.
 */
internal fun Modifier.clickable(
    vm: MarkVM,
    entity: LegacyCommonScoreEntity,
    score: LegacyCommonScore
): Modifier = composed {
    // The source is remembered so the same instance is reused across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(interactionSource = interactionSource, indication = null){
        vm.dispatchSetting(MarkSettingIntent.ClickCommonScore((entity as LegacyCommonScoreEntity.Score).questionNum,score.score))
    }
}
