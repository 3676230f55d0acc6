/*
 * Pairs header and title strings, compared by value as a data class.
 */
package com.selrito.jzjx.commonlib.data.local.hwk

data class LocalHwkPerviewDialogData(val header: String, val title: String)
