/*
 * Builds a clickable modifier without ripple whose click dispatches ShowDial(false) through
 * DialCloseAction. Each call fetches or creates one remembered MutableInteractionSource and passes
 * it to clickable with indication = null. The same source is reused across recompositions, while a
 * new handler is built each time.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.vm.other.ContractsVM

class DialCloseClickNoRipple(
  private val vm: ContractsVM,
): (Modifier, Composer, Int) -> Modifier {
  override fun invoke(
    composed: Modifier,
    composer: Composer,
    changed: Int,
  ): Modifier {
    // The group start and end calls must stay paired around the remember block. The trace start
    // runs only while tracing is active and is closed by the matching check below.
    composer.startReplaceGroup(1704857163)
    sourceInformation(composer, "C348@11686L39:Theme.kt#14018d")
    if (isTraceInProgress()) {
      traceEventStart(1704857163, changed, -1, "com.jalrenex.lib.ui.clickNoRipple.<anonymous> (Theme.kt:346)")
    }
    sourceInformationMarkerStart(composer, 1985196594, "CC(remember):Theme.kt#9igjgp")
    var rememberedSource: Any? = composer.rememberedValue()
    if (rememberedSource == Composer.Empty) {
      rememberedSource = MutableInteractionSource()
      composer.updateRememberedValue(rememberedSource)
    }
    val interactionSource = rememberedSource as MutableInteractionSource
    sourceInformationMarkerEnd(composer)
    val modifier = composed.clickable(
      interactionSource = interactionSource,
      indication = null,
      onClick = DialCloseAction(vm)
    )
    if (isTraceInProgress()) {
      traceEventEnd()
    }
    composer.endReplaceGroup()
    return modifier
  }
}
