/*
 * TextWatcher for a list row's input box. It captures the row position at construction and
 * forwards only afterTextChanged together with that position. The other two callbacks are empty.
 */
package com.selrito.jzjx.commonlib.ui.adapter.base

import android.text.Editable
import android.text.TextWatcher

/**
 * 列表项输入框的 TextWatcher：记住绑定时的 position，交给 afterTextChanged(s, position)，
 * 以便调用方判断该输入框是否仍属于同一项。
 */
abstract class RVTextWatcher(private val position: Int) : TextWatcher {

    /**
     * Receives the position captured when the watcher was made, not the row's current position.
     */
    abstract fun afterTextChanged(s: Editable?, position: Int)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        afterTextChanged(s, position)
    }
}
