/*
 * Holds one payload's records as a read-only List of EBookListItem.
 */
package com.jalrenex.lib.bean.resources

data class EBookListData(
    val records: List<EBookListItem>
)
