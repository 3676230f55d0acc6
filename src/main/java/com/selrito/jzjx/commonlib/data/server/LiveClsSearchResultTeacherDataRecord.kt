/*
 * One teacher search hit with their lives; it passes 2 to the LocalLiveClsSearchResultItem
 * constructor, so it fits wherever that type is expected.
 */
package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.LocalLiveClsSearchResultItem

data class LiveClsSearchResultTeacherDataRecord(
    val avatar: String,
    val description: String,
    val id: Int,
    val lives: List<LiveClsSearchResultTeacherDataLive>,
    val name: String,
    val phone: Any
) : LocalLiveClsSearchResultItem(2)
