/*
 * A full-width, bottom-anchored dialog that wraps a date-time wheel picker and reports the chosen
 * moment. newInstance packs the modes, range, labels and default into the arguments Bundle, and
 * initView reads them back to set up the wheel. The wheel's selection listener caches each chosen
 * field in the dialog's own properties. When OK is pressed, those cached values go to both
 * callbacks, the second of which also gets the behavior code from show, and then the dialog is
 * dismissed.
 */
package com.selrito.jzjx.commonlib.ui.dialog

import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.DialogTimePickBinding
import com.selrito.jzjx.commonlib.ui.base.BaseDialog

class TimePickDialog : BaseDialog<DialogTimePickBinding>() {

    private var confirmListener: ((year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) -> Unit)? = null
    /**
     * Receives currentBehavior plus a DatimeEntity rebuilt from the cached fields, so one listener
     * can tell which show call opened the dialog.
     */
    private var dateListener: ((Int, DatimeEntity) -> Unit)? = null

    private var second: Int = 0
    /**
     * Set only by show and passed unchanged to dateListener; it stays -1 if the dialog is shown
     * another way.
     */
    private var currentBehavior: Int = -1

    /**
     * Cached selection, seeded from the range start in initView and then overwritten by the wheel
     * listener. The fields stay -1 when no range was given and no selection has arrived, and
     * second is never seeded, so it starts at 0.
     */
    private var year = -1
    private var month = -1
    private var day = -1
    private var hour = -1
    private var minute = -1

    override fun initView() {
        binding.timePickBtnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        arguments?.getInt("dateMode")?.also {
            binding.timePickView.setDateMode(it)
        }
        arguments?.getInt("timeMode")?.also {
            binding.timePickView.setTimeMode(it)
        }

        val startTime = arguments?.getSerializable("startTime")
        val endTime = arguments?.getSerializable("endTime")
        val defaultDate = arguments?.getSerializable("defaultDate")
        // Both ends are required, so a lone start or end is ignored. The start also seeds the
        // cached fields, so pressing OK before any selection event reports the range start with
        // second 0.
        if (startTime != null && endTime != null) {
            val start = startTime as DatimeEntity
            year = start.date.year
            month = start.date.month
            day = start.date.day
            hour = start.time.hour
            minute = start.time.minute

            binding.timePickView.setRange(start, endTime as DatimeEntity)
        }

        arguments?.getString("dateLabel")?.also { label ->
            label.split(",").also {
                // The string must split into at least three parts or the indexing throws.
                // newInstance joins the array with commas, so a label that contains a comma shifts
                // the parts.
                binding.timePickView.setDateLabel(it[0], it[1], it[2])
            }
        }
        arguments?.getString("timeLabel")?.also { label ->
            label.split(",").also {
                binding.timePickView.setTimeLabel(it[0], it[1], it[2])
            }
        }

        // Every selection event overwrites all six cached fields; the OK handler reads only these
        // fields, not the wheel.
        binding.timePickView.setOnDatimeSelectedListener { year, month, day, hour, minute, second ->
            this.year = year
            this.month = month
            this.day = day
            this.hour = hour
            this.minute = minute
            this.second = second
        }

        // The is check also skips a value of any other type stored under this key.
        if (defaultDate is DatimeEntity) {
            binding.timePickView.setDefaultValue(defaultDate)
        }

        binding.timePickBtnOK.setOnClickListener {
            confirmListener?.invoke(year, month, day, hour, minute, second)
            // Built from the cached fields; for example, cached year 5, month 3, day 7, hour 9,
            // minute 4 and second 0 give DateEntity.target(5, 3, 7) and TimeEntity.target(9, 4,
            // 0).
            dateListener?.invoke(
                currentBehavior, DatimeEntity().apply {
                    date = DateEntity.target(year, month, day)
                    time = TimeEntity.target(hour, minute, second)
                }
            )

            dismissAllowingStateLoss()
        }
    }

    override fun onUpdate(data: Any?) {
        // A DatimeEntity moves the wheel and a String becomes the title; any other type, including
        // null, is ignored.
        if (data is DatimeEntity) {
            binding.timePickView.setDefaultValue(data)
        } else if (data is String) {
            binding.timePickTitle.text = data
        }
    }

    override fun setDialogWidth(): Int = ScreenUtils.getScreenWidth()

    override fun setDialogAnimStyle(): Int = R.style.DialogAnimBottom

    override fun setDialogGravity(): Int = Gravity.BOTTOM

    fun show(behavior: Int, fragmentManager: FragmentManager, defaultTime: DatimeEntity? = null, title: CharSequence = "") {
        // The behavior is stored before showing so the OK handler sees it. A title that is a
        // CharSequence but not a String does not match onUpdate's String branch.
        currentBehavior = behavior
        show(fragmentManager)
        updateData(defaultTime)
        updateData(title)
    }

    fun setOnConfirmListener(l: (year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) -> Unit) {
        confirmListener = l
    }

    fun setOnDateListener(l: (Int, DatimeEntity) -> Unit) {
        dateListener = l
    }

    companion object {
        /**
         * 新建实例
         *
         * @param dateMode 日期显示模式
         * @param timeMode 时间显示模式
         * @param range 日期选择范围
         * @param dateLabel 日期标签
         * @param timeLabel 时间标签
         * @param defaultDate 默认日期
         * @return TimePickDialog
         */
        fun newInstance(
            dateMode: Int? = null,
            timeMode: Int? = null,
            range: Pair<DatimeEntity, DatimeEntity>? = null,
            dateLabel: Array<String>? = null,
            timeLabel: Array<String>? = null,
            defaultDate: DatimeEntity? = null
        ): TimePickDialog {
            // Only non-null parameters are stored, so initView's null checks skip the rest. Labels
            // are stored as comma-joined strings, which initView splits back into three parts.
            return TimePickDialog().apply {
                arguments = Bundle().apply {
                    dateMode?.also {
                        putInt("dateMode", it)
                    }
                    timeMode?.also {
                        putInt("timeMode", it)
                    }
                    range?.also {
                        putSerializable("startTime", it.first)
                        putSerializable("endTime", it.second)
                    }
                    dateLabel?.also {
                        putString("dateLabel", it.joinToString(","))
                    }
                    timeLabel?.also {
                        putString("timeLabel", it.joinToString(","))
                    }
                    defaultDate?.also {
                        putSerializable("defaultDate", it)
                    }
                }
            }
        }

        /**
         * 新建实例
         *
         * 起始日期到后面的100年
         *
         * @return TimePickDialog
         */
        fun newInstance(): TimePickDialog {
            // The range runs from DatimeEntity.now() to DatimeEntity.yearOnFuture(100), with no
            // default, so the cached fields start at the current moment.
            return newInstance(
                dateMode = 0,
                timeMode = 0,
                range = Pair(
                    DatimeEntity.now(),
                    DatimeEntity.yearOnFuture(100)
                ),
                dateLabel = arrayOf("年", "月", "日"),
                timeLabel = arrayOf("时", "分", "秒"),
                defaultDate = null
            )
        }
    }
}
