/*
 * Holds an optional next marking task, which is null by default.
 */
package com.selrito.jzjx.commonlib.drive.mark

import com.selrito.jzjx.commonlib.data.server.mark.MarkQuItem

data class MarkingUiDataOld(
    val nextTask: MarkQuItem? = null,
)
