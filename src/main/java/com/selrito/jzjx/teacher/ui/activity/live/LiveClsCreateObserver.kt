/*
 * Adapts a (Any?) -> Unit lambda to a LiveData Observer that forwards each value it receives.
 */
package com.selrito.jzjx.teacher.ui.activity.live

import androidx.lifecycle.Observer

@Suppress
internal class LiveClsCreateObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    // Observers wrapping the same function are equal
    override fun equals(other: Any?): Boolean {
        return other is LiveClsCreateObserver && function == other.function
    }

    /**
     * Hashes by the wrapped function, matching equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
