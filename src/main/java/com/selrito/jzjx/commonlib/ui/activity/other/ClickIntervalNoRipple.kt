/*
 * Builds a click modifier with no ripple whose handler opens the phone dialer for the number in
 * dialState, and ignores repeat taps inside a time window. Each call reads or creates two
 * remembered values, a last-click timestamp and an interaction source. It passes the timestamp to
 * a new DialClickAction, so the window survives recomposition even though the handler is rebuilt
 * every time.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.selrito.jzjx.commonlib.drive.ContractsIntent
import com.selrito.jzjx.commonlib.vm.other.ContractsVM

class ClickIntervalNoRipple(
  private val enabled: Boolean,
  private val onClickLabel: String?,
  private val role: Role?,
  private val time: Long,
  private val vm: ContractsVM,
  private val ctx: Context,
  private val dialState: State<ContractsIntent.ShowDial>,
): (Modifier, Composer, Int) -> Modifier {
  override fun invoke(
    composed: Modifier,
    composer: Composer,
    changed: Int,
  ): Modifier {
    // The replace group brackets the remember slots below. startReplaceGroup and endReplaceGroup
    // must stay paired and the slots must keep this order, or a later composition reads the wrong
    // remembered value.
    composer.startReplaceGroup(-1265483273)
    sourceInformation(composer, "C417@13749L35,423@13964L39:Theme.kt#14018d")
    if (isTraceInProgress()) {
      traceEventStart(
        -1265483273, changed, -1,
        "com.jalrenex.lib.ui.clickIntervalNoRipple.<anonymous> (Theme.kt:417)"
      )
    }
    sourceInformationMarkerStart(composer, -653679558, "CC(remember):Theme.kt#9igjgp")
    var rememberedTime: Any? = composer.rememberedValue()
    // Composer.Empty means nothing is stored yet, so the first composition starts the timestamp at
    // 0 and the very first click goes through.
    if (rememberedTime == Composer.Empty) {
      rememberedTime = mutableLongStateOf(0L)
      composer.updateRememberedValue(rememberedTime)
    }
    val lastClickTime = rememberedTime as MutableLongState
    sourceInformationMarkerEnd(composer)
    sourceInformationMarkerStart(composer, -653672674, "CC(remember):Theme.kt#9igjgp")
    var rememberedSource: Any? = composer.rememberedValue()
    if (rememberedSource == Composer.Empty) {
      rememberedSource = MutableInteractionSource()
      composer.updateRememberedValue(rememberedSource)
    }
    val interactionSource = rememberedSource as MutableInteractionSource
    sourceInformationMarkerEnd(composer)
    // indication = null removes the ripple. enabled, onClickLabel and role pass straight through
    // from the constructor.
    val modifier = composed.clickable(
      interactionSource = interactionSource,
      indication = null,
      enabled = enabled,
      onClickLabel = onClickLabel,
      role = role,
      onClick = DialClickAction(time, lastClickTime, vm, ctx, dialState)
    )
    if (isTraceInProgress()) {
      traceEventEnd()
    }
    composer.endReplaceGroup()
    return modifier
  }
}
