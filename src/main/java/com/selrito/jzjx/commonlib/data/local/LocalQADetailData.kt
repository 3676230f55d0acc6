/*
 * Builds an ordered list of detail entries from a server QADetailData once, at construction: a
 * head entry first, then the entries DataUtil parses from the content.
 */
package com.selrito.jzjx.commonlib.data.local

import com.jalrenex.lib.enums.EnumUtil
import com.selrito.jzjx.commonlib.data.server.QADetailData
import com.selrito.jzjx.commonlib.utils.DataUtil

class LocalQADetailData(val source: QADetailData) {
    val detailList = arrayListOf<LocalQADetail>()
    init {
        val userName = source.userName
        // The head's description is the subject name and the grade name joined by one space.
        val itemName = "${EnumUtil.getSubject(source.subjectId)} ${EnumUtil.getGrade(source.level)}"
        // Added before the parsed entries, so the head always sits at index 0; its avatar is
        // always null here.
        detailList.add(LocalQADetailHead(null, userName, itemName))
        detailList.addAll(DataUtil.parseQAContentData(source.content))
    }
}
