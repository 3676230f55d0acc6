package com.selrito.jzjx.commonlib.ui.widget.mark

import androidx.recyclerview.widget.RecyclerView

/**
 * True only for a non-null RecyclerView; null gives false.
 */
internal object RecyclerViewFilter : (Any?) -> Boolean {
    override fun invoke(view: Any?) = view is RecyclerView
}
