/*
 * Wraps a one-argument function as a LiveData Observer. Each changed value is passed straight to
 * that function. Equality and hash code follow the wrapped function, so two wrappers around the
 * same function count as the same observer.
 */
package com.selrito.jzjx.teacher.ui.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// 将函数包装成 LiveData 的 Observer
internal class HwkFreeAssignActivitySamObserver(
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Only another function-backed observer can be equal to this one. A plain Observer never
        // matches.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        // This matches equals, so equal wrappers also hash the same.
        return getFunctionDelegate().hashCode()
    }
}
