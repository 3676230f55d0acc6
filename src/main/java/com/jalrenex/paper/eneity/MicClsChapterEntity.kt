/*
 * Immutable chapter record holding an expand flag, textbook and chapter IDs, loading status and
 * its videos.
 */
package com.jalrenex.paper.eneity

import com.jalrenex.lib.state.LoadingState

data class MicClsChapterEntity constructor(
    val isExpand: Boolean,
    val name: String,
    val textbookID: Int,
    val chapterID: Int,
    val loading: LoadingState = LoadingState.IDLE,
    val classList: List<MicClsVideoEntity>
)
