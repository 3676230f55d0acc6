/*
 * Function object that runs the optional click callback; a null callback does nothing.
 */
package com.jalrenex.lib.ui

class OptionClickAction(private val onOptionClick: (()->Unit)?) : () -> Unit{

    override fun invoke() {
        onOptionClick?.invoke()
    }
}
