/*
 * Turns a composable into a throttled, ripple-free button that opens a message list chosen by the
 * entity's type. The entity, context and settings are fixed when the instance is built. The tap
 * handler picks a MsgListActivity start call, and clickWithInterval has to be used inside
 * composition because it remembers its state.
 */
package com.selrito.jzjx.commonlib.ui.message

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.selrito.jzjx.commonlib.drive.message.MessageEntity

class MessageClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val entity: MessageEntity,
    private val ctx: Context
) {

    @Composable
    fun Modifier.clickWithInterval(): Modifier {
        // Remembered per call site and starts at 0, so the first tap passes; with time=800, a tap
        // handled at 2000 blocks the next until 2800.
        var lastTimeClick by remember {
            mutableLongStateOf(0L)
        }
        val interactionSource = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val nowTime = System.currentTimeMillis()
                // Ignore clicks that come within `time` milliseconds of the last handled one
                if (nowTime - time >= lastTimeClick) {
                    // Types 0, 1, 2 and 8 map to the system, school, QA and homework lists; any
                    // other value opens nothing.
                    when (entity.type) {
                        0 -> {
                            MsgListActivity.startSystem(ctx)
                        }

                        1 -> {
                            MsgListActivity.startSchool(ctx)
                        }

                        2 -> {
                            MsgListActivity.startQA(ctx)
                        }

                        8 -> {
                            MsgListActivity.startHomework(ctx)
                        }
                    }
                    // Set even when no branch matched, so an unknown type still starts a new quiet
                    // window.
                    lastTimeClick = nowTime
                }
            }
        )
    }
}
