/*
 * Payload with a per-score comment list and a student composition map.
 */
package com.jalrenex.lib.bean.homework

import com.google.gson.JsonElement

/**
 * studentCompositionMap is held as an untyped Gson JsonElement, so its structure is not fixed by
 * this class.
 */
data class CompositionTchCmtData(
    val scoreDetailList: List<CompositionScoreCmtData>?,
    val studentCompositionMap: JsonElement?
)
