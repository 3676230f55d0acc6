/*
 * Adapts an onBack lambda into a () -> Unit that forwards each call to it.
 */
package com.jalrenex.marking.screen

/** 横屏返回回调 */
internal class MarkingLandscapeBackAction(private val onBack: () -> Unit) : () -> Unit {
    override fun invoke() {
        onBack.invoke()
    }
}
