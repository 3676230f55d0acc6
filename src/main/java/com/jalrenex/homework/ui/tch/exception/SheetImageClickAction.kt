/*
 * Builds a click handler that passes the entity's stringValue to onClickImage.
 */
package com.jalrenex.homework.ui.tch.exception

import com.jalrenex.lib.entity.IntStringEntity

fun SheetImageClickAction(
    onClickImage: (String) -> Unit, entity: IntStringEntity
) = fun() {
    onClickImage(entity.stringValue)
}
