/*
 * Payload for one score edit; its mode is replaced when sent through MarkedEvent.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

data class MarkedEditEvent(val index: Int, val score: Double, val mode: Boolean = true)
