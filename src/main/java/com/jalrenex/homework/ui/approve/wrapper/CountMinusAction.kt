/*
 * Wraps onMinus as a function object, and invoking it simply calls onMinus.
 */
package com.jalrenex.homework.ui.approve.wrapper

public class CountMinusAction(
    private val onMinus: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onMinus()
    }

}
