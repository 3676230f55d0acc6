/*
 * Shows one subjective question row with its number, a score button and a delete button. The score
 * comes from a picker dialog of whole values 1 to 20. Each confirmed choice goes through
 * setQuScore, which updates the label and notifies the onScoreUpdate listener. A delete click
 * hands this view to the onDel listener, and the row does not remove itself. Both listeners start
 * unset and are attached by the owner, as QuSubjView does when it adds a row.
 */
package com.selrito.jzjx.commonlib.ui.widget.hwk

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.databinding.WidgetHwkSubjItemBinding
import com.selrito.jzjx.commonlib.ui.dialog.PickerDialog

class SubjItemView : FreeQuItemView {
    private val binding: WidgetHwkSubjItemBinding =
        WidgetHwkSubjItemBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Single-slot callbacks: each setter replaces the previous one instead of adding to it.
     */
    private var onDel: ((View) -> Unit)? = null
    private var onScoreUpdate: ((Double) -> Unit)? = null
    /**
     * Declared lateinit because each constructor assigns it; the picker offers whole scores 1 to
     * 20, each id equal to its label.
     */
    private lateinit var scorePicker: PickerDialog

    constructor(context: Context) : super(context) {
        val list = (1..20).map { PickerDialog.PickerData(it, it.toString()) }
        scorePicker = PickerDialog.newInstance(list, "分值")
        setQuNumber(1)
        // The starting score is the first picker id, 1.0; onScoreUpdate is still null here, so no
        // listener fires.
        setQuScore(list.first().id.toDouble())
        scorePicker.setOnConfirmListener { _, data -> setQuScore(data.id.toDouble()) }
        binding.choiceScore.setOnClickListener {
            // The dialog needs a FragmentManager, so it is shown only when the context is an
            // AppCompatActivity; otherwise the click just logs in debug builds.
            when (context) {
                is AppCompatActivity -> {
                    scorePicker.show(context.supportFragmentManager)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.e("ChoiceItem", "Not AppCompatActivity")
                }
            }
        }
        binding.choiceDel.setOnClickListener {
            // Passes this row view itself so the parent can remove it from its container.
            onDel?.invoke(this)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val list = (1..20).map { PickerDialog.PickerData(it, it.toString()) }
        scorePicker = PickerDialog.newInstance(list, "分值")
        setQuNumber(1)
        setQuScore(list.first().id.toDouble())
        scorePicker.setOnConfirmListener { _, data -> setQuScore(data.id.toDouble()) }
        binding.choiceScore.setOnClickListener {
            when (context) {
                is AppCompatActivity -> {
                    scorePicker.show(context.supportFragmentManager)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.e("ChoiceItem", "Not AppCompatActivity")
                }
            }
        }
        binding.choiceDel.setOnClickListener {
            onDel?.invoke(this)
        }
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        val list = (1..20).map { PickerDialog.PickerData(it, it.toString()) }
        scorePicker = PickerDialog.newInstance(list, "分值")
        setQuNumber(1)
        setQuScore(list.first().id.toDouble())
        scorePicker.setOnConfirmListener { _, data -> setQuScore(data.id.toDouble()) }
        binding.choiceScore.setOnClickListener {
            when (context) {
                is AppCompatActivity -> {
                    scorePicker.show(context.supportFragmentManager)
                }
                else -> {
                    if (ClientUtil.isDebug()) Log.e("ChoiceItem", "Not AppCompatActivity")
                }
            }
        }
        binding.choiceDel.setOnClickListener {
            onDel?.invoke(this)
        }
        initAttrs(attrs)
    }

    override fun setQuNumber(number: Int) {
        binding.choiceNum.text = "$number."
    }

    /**
     * Stores the exact value but shows it truncated to an integer, so 2.5 displays as 分值：2, then
     * notifies the listener; QuSubjView's listener ignores the value and recomputes its total.
     */
    override fun setQuScore(score: Double) {
        this.score = score
        val str = "分值：${score.toInt()}"
        binding.choiceScore.text = str
        onScoreUpdate?.invoke(score)
    }

    /**
     * Returns the stored value, not the truncated number shown on screen.
     */
    override fun getQuScore() = this.score

    fun setDelListener(l: (View) -> Unit) {
        this.onDel = l
    }

    fun setOnScoreUpdateListener(l: (Double) -> Unit) {
        this.onScoreUpdate = l
    }

    private fun initAttrs(attrs: AttributeSet?) {

    }
}
