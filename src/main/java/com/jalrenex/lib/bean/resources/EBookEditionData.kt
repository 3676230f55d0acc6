/*
 * Holds one e-book edition entry; only its selection flag can change after construction.
 */
package com.jalrenex.lib.bean.resources

data class EBookEditionData(
    val editionId: Int?,
    val editionName: String?,
    var isSelected: Boolean
)
