/*
 * Manages a titled section of subjective question rows, each a SubjItemView placed in
 * quItemContainer with a 10dp top margin. Rows come either blank from the add button or from saved
 * HwkAssignParams items. Each row's delete and score-update callbacks lead back to
 * resetAllNumbers. That method alone derives row numbering, the score total, the title text and
 * the onItemSizeChanged count from the current children, so every change to the row list must be
 * followed by a call to it.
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
import com.selrito.jzjx.commonlib.databinding.WidgetQuSubjBinding
import com.selrito.jzjx.commonlib.utils.DimenUtil

class QuSubjView : FreeQuView {
    /**
     * Inflated and attached as part of property initialization, which runs before any constructor
     * body, so the constructors can already wire quAdd.
     */
    private val binding: WidgetQuSubjBinding =
        WidgetQuSubjBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Section index at the start of the title; every assignment reruns resetAllNumbers, so setting
     * it in the constructors also draws the initial title for an empty list.
     */
    var quNumber = 1
        set(value) {
            field = value
            resetAllNumbers()
        }

    constructor(context: Context) : super(context) {
        binding.quAdd.setOnClickListener { onClickAdd?.invoke() }
        quNumber = 1
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding.quAdd.setOnClickListener { onClickAdd?.invoke() }
        quNumber = 1
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        binding.quAdd.setOnClickListener { onClickAdd?.invoke() }
        quNumber = 1
        initAttrs(attrs)
    }

    override fun getQuItems(): List<FreeQuItemView> {
        return binding.quItemContainer.children.filterIsInstance<FreeQuItemView>().toList()
    }

    override fun addQuItem() {
        val params = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, DimenUtil.dpToPx(context, 10f), 0, 0)
        SubjItemView(context).apply {
            layoutParams = params
            // Provisional number only: resetAllNumbers after addView renumbers every row by its
            // position.
            setQuNumber(binding.quItemContainer.children.filterIsInstance<ChoiceItemView>().toList().size + 1)
            // The row removes itself, then totals and the title are recomputed before the host is
            // told of the deletion.
            setDelListener {
                if (ClientUtil.isDebug()) Log.i("ChoiceItem", "DelClick")
                binding.quItemContainer.removeView(it)
                resetAllNumbers()
                onDelQuItem?.invoke()
            }
            setOnScoreUpdateListener { resetAllNumbers() }
            binding.quItemContainer.addView(this)
        }
        resetAllNumbers()
        onAddQuItem?.invoke()
    }

    /**
     * Restores a row from saved parameters; unlike the no-argument overload it fires neither
     * onAddQuItem nor onDelQuItem.
     */
    override fun addQuItem(quItem: HwkAssignParams.HwkAssignParamsQuItem) {
        val params = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, DimenUtil.dpToPx(context, 10f), 0, 0)
        SubjItemView(context).apply {
            layoutParams = params
            // Set before the update listener is attached, so this triggers no recount; the recount
            // after addView includes it.
            setQuScore(quItem.questionScore)
            setQuNumber(binding.quItemContainer.children.filterIsInstance<ChoiceItemView>().toList().size + 1)
            setDelListener {
                if (ClientUtil.isDebug()) Log.i("ChoiceItem", "DelClick")
                binding.quItemContainer.removeView(it)
                resetAllNumbers()
            }
            setOnScoreUpdateListener { resetAllNumbers() }
            binding.quItemContainer.addView(this)
        }
        resetAllNumbers()
    }

    private fun initAttrs(attrs: AttributeSet?) {

    }

    /**
     * Example: with row scores 3 and 5 and quNumber 2, rows become 1. and 2., the title ends in
     * .主观题（共2小题，共8.0分） because the sum is a Double, and onItemSizeChanged receives 2.
     */
    private fun resetAllNumbers() {
        val list = binding.quItemContainer.children.filterIsInstance<FreeQuItemView>().toList()
        list.forEachIndexed { index, item -> item.setQuNumber(index + 1) }
        var score = 0.0
        list.forEach { score += it.getQuScore() }
        val str = FormatUtil.numberToChinese(quNumber) + ".主观题（共" + list.size + "小题，共" + score + "分）"
        binding.quTitle.text = str
        onItemSizeChanged?.invoke(list.size)
    }

    override fun getQuType() = 1

}
