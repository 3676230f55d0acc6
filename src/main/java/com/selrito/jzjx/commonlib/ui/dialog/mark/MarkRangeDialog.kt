/*
 * A dialog anchored to the bottom of the screen lets the user pick a sub-range on a two-thumb
 * RangeSeekBar and reports it rounded to one decimal. show() hands a RangeEntity to updateData,
 * and onUpdate reads that entity to set the bar's bounds, its half-point steps and its starting
 * thumbs. The bar's range listener then refreshes the rounded results, the progress fractions and
 * two labels that follow the thumbs. OK dismisses the dialog and passes the results to the
 * listener; Cancel only dismisses it.
 */
package com.selrito.jzjx.commonlib.ui.dialog.mark

import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ScreenUtils
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.DRangeBinding
import com.selrito.jzjx.commonlib.ui.base.BindingDialog
import java.math.BigDecimal
import java.math.RoundingMode

class MarkRangeDialog : BindingDialog() {

    /**
     * While this is null, OK only dismisses the dialog.
     */
    private var onResult: ((min: Double, max: Double) -> (Unit))? = null

    private lateinit var binding: DRangeBinding

    /**
     * Bounds from the last RangeEntity, used to turn thumb values into fractions of the track.
     */
    private var rangeMin: Float = 0f
    private var rangeMax: Float = 0f

    private var resultMin = 0.0
    private var resultMax = 0.0

    /**
     * Fractions of the track width where the two labels sit; 0 and 1 place them at the ends until
     * the range first changes.
     */
    private var startProgress: Float = 0f
    private var endProgress: Float = 1f

    /**
     * A negative value means there is no remembered selection, and onUpdate then falls back to the
     * full range.
     */
    private var lastMin = -1.0
    private var lastMax = -1.0

    fun setOnResultListener(listener: (min: Double, max: Double) -> (Unit)) {
        this.onResult = listener
    }

    override fun setViewBinding(inflater: LayoutInflater): ViewBinding {
        return DRangeBinding.inflate(inflater)
    }

    override fun initView() {
        binding = viewBinding as DRangeBinding
        binding.apply {
            btnOK.setOnClickListener {
                dismissAllowingStateLoss()
                // The values come from the last range change and stay 0.0 if the bar never
                // reported one.
                onResult?.invoke(resultMin, resultMax)
            }
            btnCancel.setOnClickListener {
                dismissAllowingStateLoss()
            }
            // The 200 ms delay gives the bar time to be laid out, because a width of 0 would put
            // both labels at x 0.
            rangeSeek.postDelayed({
                rangeSeek.apply {
                    // Label x is (width - margins) × fraction, e.g. width 1000, margins 40 and
                    // fraction 0.5 give 480.
                    val offset = marginStart + marginEnd
                    binding.value1.x = (width - offset) * startProgress
                    binding.value2.x = (width - offset) * endProgress
                }
            }, 200)
            rangeSeek.setOnRangeChangedListener(object :OnRangeChangedListener{
                override fun onRangeChanged(
                    view: RangeSeekBar?,
                    min: Float,
                    max: Float,
                    isFromUser: Boolean
                ) {
                    // Both branches round to one decimal with HALF_DOWN, e.g. 2.25 becomes 2.2;
                    // the first starts from the float's decimal text, the second from the double's
                    // exact binary value.
                    resultMin = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        min.toBigDecimal().setScale(1, RoundingMode.HALF_DOWN).toDouble()
                    } else {
                        BigDecimal(min.toDouble()).setScale(
                            1,
                            RoundingMode.HALF_DOWN
                        ).toDouble()
                    }
                    resultMax = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        max.toBigDecimal().setScale(1, RoundingMode.HALF_DOWN).toDouble()
                    } else {
                        BigDecimal(max.toDouble()).setScale(
                            1,
                            RoundingMode.HALF_DOWN
                        ).toDouble()
                    }
                    // Remembered so reopening the dialog without a default selection keeps the
                    // previous selection, as long as it still fits inside the new range.
                    lastMin = resultMin
                    lastMax = resultMax
                    // The fraction comes from the raw thumb value, not the rounded one, e.g. a
                    // range of 0..10 with min 2.5 gives 0.25.
                    startProgress = (min - rangeMin) / (rangeMax - rangeMin)
                    endProgress = (max - rangeMin) / (rangeMax - rangeMin)
                    value1.text = "${resultMin.scaleNumber(1)}分"
                    value2.text = "${resultMax.scaleNumber(1)}分"
                    view?.apply {
                        val offset = marginStart + marginEnd
                        binding.value1.x = (width - offset) * startProgress
                        binding.value2.x = (width - offset) * endProgress
                    }
                }

                override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

                }

                override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                }
            })
        }
    }

    override fun initData() {

    }

    override fun setDialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun setDialogAnimStyle(): Int {
        return R.style.DialogAnimBottom
    }

    override fun setDialogWidth(): Int = ScreenUtils.getScreenWidth()

    /**
     * This reads binding, so initView must have run first or the lateinit access throws.
     */
    override fun onUpdate(data: Any?) {
        (data as? RangeEntity)?.apply {
            rangeMin = min.toFloat()
            rangeMax = max.toFloat()
            // One step per half point of the range, e.g. 0..10 gives 20 steps, so steps are half a
            // point wide for any rangeMin.
            val s = ((rangeMax - rangeMin) / 0.5f).toInt()
            binding.rangeSeek.setRange(rangeMin, rangeMax, 0f)
            // The caller's default selection, when given, is the one kept and shown.
            defMin?.let { lastMin = it }
            defMax?.let { lastMax = it }
            // If either remembered bound is negative, both thumbs go to the full range.
            if (lastMin < 0.0 || lastMax < 0.0) {
                binding.rangeSeek.setProgress(rangeMin, rangeMax)
            } else {
                // A remembered pair is used only if it lies inside the new bounds, e.g. 3..12 on a
                // range of 0..10 falls back to 0..10.
                if (lastMin >= rangeMin && lastMax <= rangeMax) {
                    binding.rangeSeek.setProgress(lastMin.toFloat(), lastMax.toFloat())
                } else {
                    binding.rangeSeek.setProgress(rangeMin, rangeMax)
                }
            }
            binding.rangeSeek.setSteps(s)
        }
    }

    /**
     * min and max are the bar's bounds; defMin and defMax, when not null, replace the remembered
     * selection.
     */
    data class RangeEntity(
        val min: Double,
        val max: Double,
        val defMin: Double? = null,
        val defMax: Double? = null,//默认下标的最小值和最大值
    )

    fun show(
        manager: FragmentManager,
        min: Double = 0.0,
        max: Double = 10.0,
        defMin: Double? = null,
        defMax: Double? = null
    ) {
        /**
         * The dialog is shown before the range data is passed on.
         */
        super.show(manager)
        /**
         * A max of 0.0 is replaced with 10.0, so show(manager, 0.0, 0.0) gives a range of 0..10.
         */
        if (max == 0.0) {
            updateData(RangeEntity(min, 10.0, defMin, defMax))
        } else {
            updateData(RangeEntity(min, max, defMin, defMax))
        }
    }
}
