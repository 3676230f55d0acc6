/*
 * Renders a row of lettered option cells, A to G. Each cell's selected state records whether it is
 * picked, and that state drives the background selector and the text color. setOptions rebuilds
 * the cells. Clicks then toggle a cell in multi-choice mode or move the single selection
 * otherwise, and report the comma-joined result to the listener. setChoice preselects cells from
 * stored answers without firing the listener, and getChoiceResult reads the selection back from
 * the children, so no separate selection list is kept.
 */
package com.selrito.jzjx.commonlib.ui.widget.hwk

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.utils.DimenUtil

class ChoiceView : LinearLayoutCompat {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(attrs)
    }

    private val optionText = arrayOf("A", "B", "C", "D", "E", "F", "G")
    /**
     * Cell side in pixels from the choiceBorder attribute, default 24dp; it stays 0 when the
     * single-argument constructor is used, and so does choiceTextSize.
     */
    private var choiceBorder = 0
    /**
     * Cell side set by setOptions; 0 means fall back to choiceBorder.
     */
    private var tempBorder = 0
    private var choiceTextSize = 0f
    private var isCanChoice = true
    private var multiChoice = true
    private var onChoice: ((String, multi: Boolean) -> Unit)? = null

    fun isCanChoice(): Boolean {
        return isCanChoice
    }

    fun setCanChoice(isCanChoice: Boolean) {
        this.isCanChoice = isCanChoice
    }

    fun getMultiChoice(): Boolean {
        return multiChoice
    }

    fun setMultiChoice(multiChoice: Boolean) {
        this.multiChoice = multiChoice
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ChoiceView)
        choiceBorder = array.getDimensionPixelSize(
            R.styleable.ChoiceView_choiceBorder,
            DimenUtil.dpToPx(context, 24f)
        )
        choiceTextSize =
            array.getDimension(R.styleable.ChoiceView_android_textSize, DimenUtil.dpToPx(context, 14f).toFloat())
        array.recycle()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (ClientUtil.isDebug()) {
            Log.i("ChoiceView", "Border -> $choiceBorder| Text -> $choiceTextSize")
        }
    }

    /**
     * Clears the old cells and their selection, then adds one cell per letter; take keeps at most
     * 7, and a negative count throws. Example: borderSize 40px at density 2 gives tempBorder 40 -
     * 16 = 24px; a borderSize of 0 or below uses choiceBorder.
     */
    fun setOptions(count: Int, borderSize: Int = -1) {
        removeAllViews()
        val list = optionText.take(count)
        if (borderSize > 0) {
            tempBorder = (borderSize - DimenUtil.dpToPx(context, 8f))
        } else {
            tempBorder = 0
        }
        list.forEachIndexed { index, s ->
            addView(genOption(s, index + 1))
        }
    }

    private fun genOption(text: String, tag: Int): TextView {
        val params = if (tempBorder == 0) {
            LayoutParams(choiceBorder, choiceBorder)
        } else {
            LayoutParams(tempBorder, tempBorder)
        }
        params.gravity = Gravity.CENTER
        params.marginStart = DimenUtil.dpToPx(context, 4f)
        params.marginEnd = DimenUtil.dpToPx(context, 4f)
        return TextView(context).also { item ->
            item.includeFontPadding = false
            item.layoutParams = params
            item.gravity = Gravity.CENTER
            item.setTextColor(context.getColor(R.color.text_black_101010))
            if (tempBorder == 0) {
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, choiceTextSize)
            } else {
                // Scaled by the ratio of text size to choiceBorder, not by tempBorder: text 28px
                // with border 48px gives 28 × 28 / 48 ≈ 16.3px.
                item.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    choiceTextSize * (choiceTextSize / choiceBorder)
                )
            }
            item.text = text
            // The tag holds the 1-based position, so C gets 3.
            item.tag = tag
            item.setBackgroundResource(R.drawable.selector_choice_bg)
            item.setOnClickListener { v ->
                if (isCanChoice && v is TextView) {
                    // Multi mode flips the clicked cell. Single mode clears the first selected
                    // cell and selects this one, so clicking the selected cell again keeps it
                    // selected.
                    if (multiChoice) {
                        toggleChoice(v, !v.isSelected)
                    } else {
                        singleChoice(v)
                    }
                    onChoice?.invoke(getChoiceResult(), multiChoice)
                }
            }
        }
    }

    fun setChoice(quItem: HwkAssignParams.HwkAssignParamsQuItem) {
        // Rebuilding the options here clears earlier selections. With a null optionCount the
        // existing cells and selections stay, and the answers only add to them.
        quItem.optionCount?.let { setOptions(it) }
        val children = children.filterIsInstance<TextView>()
        // Each comma-separated answer must equal a cell's text exactly, so "A, C" selects A but
        // not " C".
        quItem.questionAnswer?.split(",")?.forEach {
            children.firstOrNull { item ->
                return@firstOrNull item.text == it
            }?.let { toggleChoice(it, true) }
        }
    }

    fun setChoice(choices: String?) {
        if (choices == null) return
        val children = children.filterIsInstance<TextView>()
        children.forEach {
            // Substring match against the whole string: "A,C" or "AC" both select A and C. Cells
            // not named keep their state, and no cells are rebuilt.
            if (choices.contains(it.text.toString())) {
                toggleChoice(it, true)
            }
        }
    }

    private fun toggleChoice(v: TextView, isSelected: Boolean) {
        if (isSelected) {
            v.isSelected = true
            v.setTextColor(context.getColor(R.color.white))
        } else {
            v.isSelected = false
            v.setTextColor(context.getColor(R.color.text_black_101010))
        }
    }

    private fun singleChoice(v: TextView) {
        val sequence = children.filterIsInstance<TextView>()
        sequence.firstOrNull {
            it.isSelected
        }?.let {
            toggleChoice(it, false)
        }
        toggleChoice(v, true)
    }

    /**
     * Selected letters in child order, joined by commas, e.g. "A,C"; an empty string when nothing
     * is selected.
     */
    fun getChoiceResult(): String {
        return children.filterIsInstance<TextView>()
            .filter { it.isSelected }
            .joinToString(",") {
                it.text
            }
    }

    fun getChoiceItemView(choice: String): TextView? {
        return children.filterIsInstance<TextView>()
            .find { return@find it.text.toString() == choice }
    }

    fun getChoiceCount(): Int {
        return children.count { it is TextView }
    }

    /**
     * Invoked only from cell clicks, with the full result string and the current multi-choice
     * flag.
     */
    fun setOnChoiceListener(l: (String, multi: Boolean) -> Unit) {
        onChoice = l
    }
}
