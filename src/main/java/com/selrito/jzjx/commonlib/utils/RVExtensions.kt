/*
 * Empties the Brv adapter bound to a RecyclerView and redraws it, doing nothing when it holds no
 * models.
 */
package com.selrito.jzjx.commonlib.utils

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter

/**
 * 优化Brv data清理
 */
fun RecyclerView.brvClearData() {
    bindingAdapter.let { adapter ->
        if (!adapter.models.isNullOrEmpty()) {
            adapter.mutable.clear()
            // A full refresh is used so that every row that was shown is removed.
            adapter.notifyDataSetChanged()
        }
    }
}
