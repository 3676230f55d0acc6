/*
 * Wraps a nullable list of textbook chapter records in a BaseData subclass.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

data class MicClsTextbookChapterBean(
    val data: List<MicClsTextbookChapterData>?
):BaseData()
