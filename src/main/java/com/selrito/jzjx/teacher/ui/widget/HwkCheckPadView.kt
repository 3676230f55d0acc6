/*
 * Implements a grading pad that keeps the current score as editable text in numberStr, starting at
 * "0". The score changes in two ways: the three quick buttons write full, half or zero marks, and
 * the keypad edits the text digit by digit. After each change, displayScore refreshes the label
 * and passes the parsed value to the score listener. expandPad switches between the collapsed
 * layout and the keypad layout. setDetail resets the pad for each new question.
 */
package com.selrito.jzjx.teacher.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import com.jalrenex.lib.bean.qa.HwkStartCorrectBean
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.WidgetHwkCheckPadBinding
import java.math.BigDecimal
import java.math.RoundingMode

class HwkCheckPadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    private var isExpanded = false
    private val binding = WidgetHwkCheckPadBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The text is never left empty. Deletion falls back to "0", and clearScore puts "0" back.
     * getScore parses this text on every read.
     */
    private var numberStr = StringBuilder("0")
    /**
     * This is the maximum score that the quick buttons use. setDetail overwrites it from the
     * question data.
     */
    private var fullScore = 5.0

    private var onScoreChanged: ((score: Double?) -> Unit)? = null
    private var onNext: (() -> Unit)? = null

    init {
        binding.padExpandArrow.setOnClickListener {
            expandPad(false)
        }
        binding.padOtherScore.setOnClickListener {
            expandPad(true)
        }

        binding.padCorrectYes.setOnClickListener {
            toggleCheckBtn(it as ImageView)
        }
        binding.padCorrectNo.setOnClickListener {
            toggleCheckBtn(it as ImageView)
        }
        binding.padCorrectMid.setOnClickListener {
            toggleCheckBtn(it as ImageView)
        }

        // Keypad input first clears any quick-button highlight, so the pad never shows a
        // highlighted preset beside a typed value.
        binding.padNumbers.setOnPadClickListener {
            toggleCheckBtn(null)
            inputScoreNumber(it)
            displayScore()
        }

        binding.nextPerson.setOnClickListener {
            onNext?.invoke()
        }

        // This runs before any listener can be set, so it only fills the label. The pad also
        // starts collapsed.
        displayScore()
        expandPad(isExpanded)
    }

    private fun toggleCheckBtn(targetImg: ImageView?) {
        // At most one quick button is highlighted at a time. The old one loses both its selected
        // state and its white tint.
        binding.padCorrectGroup.children.filterIsInstance<ImageView>().firstOrNull { it.isSelected }?.let {
            it.isSelected = false
            it.clearColorFilter()
        }
        targetImg?.let {
            it.isSelected = true
            it.setColorFilter(context.getColor(R.color.white))
            numberStr.clear()
            when(it.id) {
                binding.padCorrectYes.id -> {
                    // 全对
                    numberStr.append(fullScore)
                }
                binding.padCorrectMid.id -> {
                    // 一般
                    numberStr.append(BigDecimal((fullScore / 2).toString()).setScale(2, RoundingMode.HALF_UP).toString())
                }
                binding.padCorrectNo.id -> {
                    // 全错
                    numberStr.append(0)
                }
            }
            displayScore()
        }
    }

    private fun inputScoreNumber(input: String) {
        if (input == "del" && numberStr.length > 1) {
            numberStr.deleteCharAt(numberStr.lastIndex)
            // A dot left hanging is removed together with the digit, so "2.5" becomes "2" after
            // one delete.
            if (numberStr.endsWith(".")) {
                numberStr.deleteCharAt(numberStr.lastIndex)
            }
        } else if (input == "del" && numberStr.length == 1) {
            numberStr.replace(0, 1, "0")
        } else {
            // New characters are accepted only while the text is shorter than six characters.
            if (numberStr.length < 6) {
                if (input == ".") {
                    if (!numberStr.contains(".")) {
                        numberStr.append(input)
                    }
                } else if (input == "0") {
                    if (!numberStr.startsWith("0")) {
                        numberStr.append(input)
                    }
                } else {
                    // A lone leading zero is replaced by the first digit, so "0" plus "7" gives
                    // "7". After a dot, digits are appended instead, so "0." plus "5" gives "0.5".
                    if (numberStr.startsWith("0") && !numberStr.contains(".")) {
                        numberStr.replace(0, 1, input)
                    } else {
                        numberStr.append(input)
                    }
                }
            }
        }
    }

    fun setDetail(bean: HwkStartCorrectBean) {
        clearScore()
        fullScore = bean.data.questionScore
        binding.padScore.text = "分值：0"
        // The pending count is the size of the cached check list for this question order, or 0
        // when that list is null.
        binding.userCount.text = "待批阅：${HwkCache.getHwkCheckListByOrder(bean.data.questionOrder)?.size ?: 0}"
    }

    /**
     * Returns null when the text cannot be parsed as a Double.
     */
    fun getScore(): Double? = try {
        numberStr.toString().toDouble()
    } catch (e: Exception) {
        null
    }

    fun clearScore() {
        numberStr.clear()
        numberStr.append("0")
    }

    private fun displayScore() {
        binding.padScore.text = "分值：${numberStr}"
        // The listener receives the same value that getScore returns.
        onScoreChanged?.invoke(getScore())
    }

    fun expandPad(isExpand: Boolean) {
        if (isExpand) {
            isExpanded = true
            binding.padOtherScore.gone()
            binding.padScoreGroupExpand.visible()
            binding.padNumbers.visible()
        } else {
            isExpanded = false
            binding.padScoreGroupExpand.gone()
            binding.padNumbers.gone()
            binding.padOtherScore.visible()
        }
    }

    fun setOnScoreChangedListener(l: (score: Double?) -> Unit) {
        onScoreChanged = l
    }

    fun setOnNextListener(l: () -> Unit) {
        onNext = l
    }

}
