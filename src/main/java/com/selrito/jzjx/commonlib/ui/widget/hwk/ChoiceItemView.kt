/*
 * A form row for one choice question that keeps its option count, marked answer and score in
 * inherited properties, and keeps their on-screen labels in step with them. Both picker dialogs
 * report a confirmed value through setCount or setQuScore, the same setters the constructors use
 * to apply the defaults: number 1, four options and a score of 1. Marking options in the choice
 * widget copies the keys into answer, and any count change clears answer again. The host learns
 * about deletes and score changes through listeners it registers later, and a picker opens only
 * when the view's context is an AppCompatActivity.
 */
package com.selrito.jzjx.commonlib.ui.widget.hwk

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.databinding.WidgetHwkChoiceItemBinding
import com.selrito.jzjx.commonlib.ui.dialog.PickerDialog

class ChoiceItemView : FreeQuItemView {
    private val binding: WidgetHwkChoiceItemBinding
    /**
     * Holds entries with ids 1 to 7, and the confirmed id becomes the option count.
     */
    private var countPicker: PickerDialog
    /**
     * Holds entries with ids 1 to 20, and the confirmed id becomes the score.
     */
    private var scorePicker: PickerDialog
    /**
     * Set through setDelListener, and while it is null a delete click does nothing.
     */
    private var onDel: ((view: View) -> Unit)? = null
    /**
     * Set through setOnScoreUpdateListener, and called from setQuScore on every score change made
     * after it is set.
     */
    private var onScoreUpdate: ((score: Double) -> Unit)? = null

    /**
     * All three constructors run the same setup, but this one does not call initAttrs.
     */
    constructor(context: Context) : super(context) {
        binding =
            WidgetHwkChoiceItemBinding.inflate(LayoutInflater.from(context), this, true)
        val countData = mutableListOf<PickerDialog.PickerData>()
        for (i in 1..7) {
            countData += PickerDialog.PickerData(i, "$i")
        }
        countPicker = PickerDialog.newInstance(countData, "选项数量")
        val scoreData = mutableListOf<PickerDialog.PickerData>()
        for (i in 1..20) {
            scoreData += PickerDialog.PickerData(i, "$i")
        }
        scorePicker = PickerDialog.newInstance(scoreData, "分值")

        setQuNumber(1)
        // Index 3 is the fourth entry, whose id is 4, so a new row starts with four options.
        setCount(countData[3].id)
        // The first score entry has id 1, so the default score is 1.0. onScoreUpdate is still null
        // at this point, so no listener hears this default.
        setQuScore(scoreData.first().id.toDouble())

        countPicker.setOnConfirmListener { _, data ->
            setCount(data.id)
        }
        scorePicker.setOnConfirmListener { _, data ->
            setQuScore(data.id.toDouble())
        }

        // Each selection change replaces answer with the widget's current keys.
        binding.choiceSelf.setOnChoiceListener { keys, _ ->
            answer = keys
        }
        binding.choiceCount.setOnClickListener {
            // Showing the dialog needs the activity's supportFragmentManager. For any other
            // context the click does nothing, and an error is logged only when
            // ClientUtil.isDebug() is true.
            if (context is AppCompatActivity) {
                countPicker.show(context.supportFragmentManager)
            } else if (ClientUtil.isDebug()) {
                Log.e("ChoiceItem", "Not AppCompatActivity")
            }
        }
        binding.choiceScore.setOnClickListener {
            if (context is AppCompatActivity) {
                scorePicker.show(context.supportFragmentManager)
            } else if (ClientUtil.isDebug()) {
                Log.e("ChoiceItem", "Not AppCompatActivity")
            }
        }
        binding.choiceDel.setOnClickListener {
            // Hands this row to the host's listener, which decides what deleting means.
            onDel?.invoke(this)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding =
            WidgetHwkChoiceItemBinding.inflate(LayoutInflater.from(context), this, true)
        val countData = mutableListOf<PickerDialog.PickerData>()
        for (i in 1..7) {
            countData += PickerDialog.PickerData(i, "$i")
        }
        countPicker = PickerDialog.newInstance(countData, "选项数量")
        val scoreData = mutableListOf<PickerDialog.PickerData>()
        for (i in 1..20) {
            scoreData += PickerDialog.PickerData(i, "$i")
        }
        scorePicker = PickerDialog.newInstance(scoreData, "分值")

        setQuNumber(1)
        setCount(countData[3].id)
        setQuScore(scoreData.first().id.toDouble())

        countPicker.setOnConfirmListener { _, data ->
            setCount(data.id)
        }
        scorePicker.setOnConfirmListener { _, data ->
            setQuScore(data.id.toDouble())
        }

        binding.choiceSelf.setOnChoiceListener { keys, _ ->
            answer = keys
        }
        binding.choiceCount.setOnClickListener {
            if (context is AppCompatActivity) {
                countPicker.show(context.supportFragmentManager)
            } else if (ClientUtil.isDebug()) {
                Log.e("ChoiceItem", "Not AppCompatActivity")
            }
        }
        binding.choiceScore.setOnClickListener {
            if (context is AppCompatActivity) {
                scorePicker.show(context.supportFragmentManager)
            } else if (ClientUtil.isDebug()) {
                Log.e("ChoiceItem", "Not AppCompatActivity")
            }
        }
        binding.choiceDel.setOnClickListener {
            onDel?.invoke(this)
        }

        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding =
            WidgetHwkChoiceItemBinding.inflate(LayoutInflater.from(context), this, true)
        val countData = mutableListOf<PickerDialog.PickerData>()
        for (i in 1..7) {
            countData += PickerDialog.PickerData(i, "$i")
        }
        countPicker = PickerDialog.newInstance(countData, "选项数量")
        val scoreData = mutableListOf<PickerDialog.PickerData>()
        for (i in 1..20) {
            scoreData += PickerDialog.PickerData(i, "$i")
        }
        scorePicker = PickerDialog.newInstance(scoreData, "分值")

        setQuNumber(1)
        setCount(countData[3].id)
        setQuScore(scoreData.first().id.toDouble())

        countPicker.setOnConfirmListener { _, data ->
            setCount(data.id)
        }
        scorePicker.setOnConfirmListener { _, data ->
            setQuScore(data.id.toDouble())
        }

        binding.choiceSelf.setOnChoiceListener { keys, _ ->
            answer = keys
        }
        binding.choiceCount.setOnClickListener {
            if (context is AppCompatActivity) {
                countPicker.show(context.supportFragmentManager)
            } else if (ClientUtil.isDebug()) {
                Log.e("ChoiceItem", "Not AppCompatActivity")
            }
        }
        binding.choiceScore.setOnClickListener {
            if (context is AppCompatActivity) {
                scorePicker.show(context.supportFragmentManager)
            } else if (ClientUtil.isDebug()) {
                Log.e("ChoiceItem", "Not AppCompatActivity")
            }
        }
        binding.choiceDel.setOnClickListener {
            onDel?.invoke(this)
        }

        initAttrs(attrs)
    }

    override fun setQuNumber(number: Int) {
        // The number is shown with a trailing dot, so 3 becomes "3.".
        binding.choiceNum.text = "$number."
    }

    override fun getQuScore(): Double = score

    override fun setQuScore(value: Double) {
            score = value

            // The label drops the fraction, so a score of 2.5 shows as 2 while score keeps 2.5.
            binding.choiceScore.text = "分值：${value.toInt()}"
            onScoreUpdate?.invoke(value)
        }

    fun setMultiChoice(isMulti: Boolean) {
        binding.choiceSelf.setMultiChoice(isMulti)
    }

    /**
     * Fills the row from a saved question: its option count and the choice widget are set up
     * first, then answer and score are copied, and the score setter also refreshes its label and
     * tells the score listener.
     */
    fun setChoice(quItem: HwkAssignParams.HwkAssignParamsQuItem) {
        // A null optionCount leaves the current count, its options and the current answer in
        // place.
        quItem.optionCount?.let { setCount(it) }
        binding.choiceSelf.setChoice(quItem)

        // This must come after setCount, because setCount sets answer to null, and reversing the
        // order would lose the saved answer.
        answer = quItem.questionAnswer
        setQuScore(quItem.questionScore)
    }

    private fun setCount(count: Int) {
        optionCount = count
        // rebuilding the options clears the marked selections, so the answer is cleared with them
        answer = null
        binding.choiceCount.text = "选项：$count"
        // more than five options share the view's width equally
        binding.choiceSelf.setOptions(
            count, if (count > 5) binding.choiceSelf.width / count else -1
        )
    }

    /**
     * Replaces any earlier delete listener, since only one is kept.
     */
    fun setDelListener(l: ((view: View) -> Unit)) {
        this.onDel = l
    }

    /**
     * Replaces any earlier score listener. Scores set before this call are not replayed to it.
     */
    fun setOnScoreUpdateListener(l: ((score: Double) -> Unit)) {
        this.onScoreUpdate = l
    }

    private fun initAttrs(attrs: AttributeSet?) {

    }
}
