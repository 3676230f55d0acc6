package com.jalrenex.marking.ui.progress

// Yields no explicit key for any item.
object ProgressGridNullKey : (Any?) -> Nothing? {
    /**
     * Nothing? admits only null, so the return type fixes this result.
     */
    override fun invoke(item: Any?): Nothing? = null
}
