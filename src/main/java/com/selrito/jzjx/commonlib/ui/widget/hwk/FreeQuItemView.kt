/*
 * Abstract base for a question item view. Subclasses fill the protected optionCount, score and
 * answer fields and implement number and score handling, while callers read the answer and option
 * count through the public getters.
 */
package com.selrito.jzjx.commonlib.ui.widget.hwk

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class FreeQuItemView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    protected var optionCount = 0
    protected var score = 0.0

    protected var answer: String? = null

    abstract fun setQuNumber(number: Int)
    abstract fun getQuScore(): Double

    fun getQuAnswer(): String? {
        return answer
    }

    fun getQuOptionCount(): Int {
        return optionCount
    }

    abstract fun setQuScore(score: Double)

}
