/*
 * Wraps onPlus as a function object, and invoking it simply calls onPlus.
 */
package com.jalrenex.homework.ui.approve.wrapper

public class CountPlusAction(
    private val onPlus: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onPlus()
    }

}
