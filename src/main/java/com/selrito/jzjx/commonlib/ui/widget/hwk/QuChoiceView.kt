/*
 * Edits one objective section of a homework: a titled container of ChoiceItemView rows, added
 * blank or prefilled from HwkAssignParams items, each deletable on its own. Every add, delete and
 * score change goes through resetAllNumbers. That method renumbers all FreeQuItemView children by
 * position, recomputes the title with the item count and summed score, and reports the new count
 * through onItemSizeChanged. The section's own number, set with setQuNumber, prefixes the title.
 */
package com.selrito.jzjx.commonlib.ui.widget.hwk

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.databinding.WidgetQuChoiceSingleBinding
import com.selrito.jzjx.commonlib.utils.DimenUtil

class QuChoiceView : FreeQuView {

    private val binding =
        WidgetQuChoiceSingleBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Section number shown in the title through FormatUtil.numberToChinese; changing it rewrites
     * the title at once.
     */
    private var quNumber = 1

    fun getQuNumber(): Int {
        return quNumber
    }

    fun setQuNumber(value: Int) {
        quNumber = value
        resetAllNumbers()
    }

    override fun getQuType(): Int {
        return 0
    }

    override fun getQuItems(): List<FreeQuItemView> {
        return binding.quItemContainer.children.filterIsInstance<FreeQuItemView>().toList()
    }

    override fun addQuItem() {
        val quLayoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, DimenUtil.dpToPx(context, 10f), 0, 0)
        }

        // The number set inside this block is provisional: the item is not yet in the container,
        // so count plus one matches its position only when appended, and resetAllNumbers after
        // addView overwrites it anyway.
        val quItem = ChoiceItemView(context).apply {
            layoutParams = quLayoutParams
            setMultiChoice(true)
            //设置编号
            val quCount =
                binding.quItemContainer.children.filterIsInstance<ChoiceItemView>().toList().size + 1
            setQuNumber(quCount)

            // Deleting renumbers the remaining rows, so with items 1, 2, 3, removing the second
            // leaves 1, 2 and a title counting 2 items.
            setDelListener {
                if (ClientUtil.isDebug()) {
                    Log.i("ChoiceItem", "DelClick")
                }
                binding.quItemContainer.removeView(it)
                resetAllNumbers()
                onDelQuItem?.invoke()
            }

            setOnScoreUpdateListener {
                resetAllNumbers()
            }
        }

        binding.quItemContainer.addView(quItem)
        resetAllNumbers()

        onAddQuItem?.invoke()
    }

    override fun addQuItem(quItem: HwkAssignParams.HwkAssignParamsQuItem) {
        val quLayoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, DimenUtil.dpToPx(context, 10f), 0, 0)
        }

        val quItem = ChoiceItemView(context).apply {
            layoutParams = quLayoutParams
            setMultiChoice(true)
            // Here quItem still names the parameter, because the local val of the same name is not
            // in scope until this expression ends.
            setQuScore(quItem.questionScore)
            setChoice(quItem)
            //设置编号
            val quCount =
                binding.quItemContainer.children.filterIsInstance<ChoiceItemView>().toList().size + 1
            setQuNumber(quCount)

            setDelListener {
                if (ClientUtil.isDebug()) {
                    Log.i("ChoiceItem", "DelClick")
                }
                binding.quItemContainer.removeView(it)
                resetAllNumbers()
                onDelQuItem?.invoke()
            }

            setOnScoreUpdateListener {
                resetAllNumbers()
            }
        }

        binding.quItemContainer.addView(quItem)
        resetAllNumbers()

        onAddQuItem?.invoke()
    }

    private fun resetAllNumbers() {
        //设置子项编号
        val itemViews = binding.quItemContainer.children.filterIsInstance<FreeQuItemView>().toList()
        itemViews.forEachIndexed { index, view ->
            view.setQuNumber(index + 1)
        }
        //计算总分
        var score = 0.0
        itemViews.forEach {
            score += it.getQuScore()
        }
        binding.quTitle.text =
            "${FormatUtil.numberToChinese(quNumber)}.客观题（共${itemViews.size}小题，共${score}分）"
        onItemSizeChanged?.invoke(itemViews.size)
    }

    private fun initAttrs(attrs: AttributeSet?) {

    }

    /**
     * Runs after the binding and quNumber initialisers above, so setQuNumber(1) can already write
     * the title, which starts with 0 items.
     */
    init {
        binding.quAdd.setOnClickListener {
            onClickAdd?.invoke()
        }
        setQuNumber(1)
    }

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
}
