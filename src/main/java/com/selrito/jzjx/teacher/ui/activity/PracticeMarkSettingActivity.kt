/*
 * Lets the user edit four marking preferences (mark type, allowed score digits, auto-submit and
 * score line count) and saves them only when confirmed. The fields start as copies of the
 * SettingPreferences values. The radio group and score view listeners change only these copies.
 * initView then checks the buttons that match the stored values, which runs the listeners once
 * more. OK writes all four copies back and returns RESULT_OK to the launcher; cancel and back
 * finish with RESULT_CANCELED.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.RequiresApi
import com.selrito.jzjx.commonlib.storage.preferences.SettingPreferences
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityPracticeMarkSettingBinding
import com.selrito.jzjx.teacher.ui.widget.PracticeMarkScoreView

class PracticeMarkSettingActivity : BaseActivity<ActivityPracticeMarkSettingBinding>() {

    companion object {
        /**
         * Launching through the caller's launcher lets the caller read the result code that the OK
         * button sets.
         */
        fun start(context: Context, launcher: ActivityResultLauncher<Intent>) {
            launcher.launch(Intent(context, PracticeMarkSettingActivity::class.java))
        }
    }

    private val TAG = "PracticeMarkSettingActivity"

    /**
     * These fields are working copies, and any change is dropped unless OK is pressed.
     */
    private var teacherMarkType: Int = SettingPreferences.instance().teacherMarkType //阅卷类型：1 一键评分 2 手动评分

    /**
     * Each selected score is one digit in this string, so "025" means 0, 2 and 5 are selected,
     * kept in click order.
     */
    private var teacherMarkScores: String = SettingPreferences.instance().teacherMarkScores //阅卷分数段：0 1 2 3 4 5 6，最多可选7个

    private var teacherMarkAuto: Int = SettingPreferences.instance().teacherMarkAuto //是否自动提交：1 自动 2 手动

    private var teacherMarkScoreLine: Int = SettingPreferences.instance().teacherMarkScoreLine //阅卷评分线，0：默认，1：一条线，2：两条线

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initView() {
        // Set first so that every exit other than OK reports a cancel.
        setResult(Activity.RESULT_CANCELED)

        // Writes all four copies together, then reports success.
        binding.okBtn.setOnClickListener {
            SettingPreferences.instance().teacherMarkType = teacherMarkType
            SettingPreferences.instance().teacherMarkScores = teacherMarkScores
            SettingPreferences.instance().teacherMarkAuto = teacherMarkAuto
            SettingPreferences.instance().teacherMarkScoreLine = teacherMarkScoreLine

            setResult(Activity.RESULT_OK)
            finish()
        }

        binding.cancelBtn.setOnClickListener {
            finish()
        }

        binding.titleBar.setOnBackClickListener {
            finish()
        }

        binding.scoreTypeGrop.setOnCheckedChangeListener(object :

            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // Any id other than oneKeyScore maps to type 2.
                if (checkedId == binding.oneKeyScore.id) {
                    teacherMarkType = 1
                    setRadioButtonStyle(binding.oneKeyScore)
                } else {
                    teacherMarkType = 2
                    setRadioButtonStyle(binding.markScore)
                }
            }

        })

        binding.scoreLineGroup.setOnCheckedChangeListener { group, checkedId ->
            val line = if (checkedId == binding.oneLine.id) {
                setRadioButtonStyle(binding.oneLine)
                1
            } else if (checkedId == binding.twoLine.id) {
                setRadioButtonStyle(binding.twoLine)
                2
            } else {
                setRadioButtonStyle(binding.defaultLine)
                0
            }

            teacherMarkScoreLine = line
        }

        binding.autoSubmitGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == binding.autoSubmitYes.id) {
                teacherMarkAuto = 1
                setRadioButtonStyle(binding.autoSubmitYes)
            } else {
                teacherMarkAuto = 2
                setRadioButtonStyle(binding.autoSubmitNo)
            }

        }

        binding.score0.setOnClickListener() {
            scoreClick(binding.score0, 0)
        }

        binding.score1.setOnClickListener() {
            scoreClick(binding.score1, 1)
        }

        binding.score2.setOnClickListener() {
            scoreClick(binding.score2, 2)
        }

        binding.score3.setOnClickListener() {
            scoreClick(binding.score3, 3)
        }

        binding.score4.setOnClickListener() {
            scoreClick(binding.score4, 4)
        }

        binding.score5.setOnClickListener() {
            scoreClick(binding.score5, 5)
        }

        binding.score6.setOnClickListener() {
            scoreClick(binding.score6, 6)
        }

        // These run after the listeners are registered, so checking a button fires its listener,
        // which rewrites the field and applies the text color. A stored type other than 2 checks
        // oneKeyScore, and the listener then sets the type to 1.
        if (teacherMarkType == 2) {
            binding.markScore.isChecked = true
        } else {
            binding.oneKeyScore.isChecked = true
        }

        // A stored value other than 1 checks autoSubmitNo, and the listener then sets the value to
        // 2.
        if (teacherMarkAuto == 1) {
            binding.autoSubmitYes.isChecked = true
        } else {
            binding.autoSubmitNo.isChecked = true
        }

        // A value outside 0..2 matches no branch, so no line button is checked and the field keeps
        // that value.
        when (teacherMarkScoreLine) {
            0 -> binding.defaultLine.isChecked = true
            1 -> binding.oneLine.isChecked = true
            2 -> binding.twoLine.isChecked = true
        }

        // Each digit is matched as a substring of the stored string, so "36" marks score3 and
        // score6.
        if (teacherMarkScores.contains("0")) {
            binding.score0.setSelectStatus(true);
        }
        if (teacherMarkScores.contains("1")) {
            binding.score1.setSelectStatus(true);
        }
        if (teacherMarkScores.contains("2")) {
            binding.score2.setSelectStatus(true);
        }
        if (teacherMarkScores.contains("3")) {
            binding.score3.setSelectStatus(true);
        }
        if (teacherMarkScores.contains("4")) {
            binding.score4.setSelectStatus(true);
        }
        if (teacherMarkScores.contains("5")) {
            binding.score5.setSelectStatus(true);
        }
        if (teacherMarkScores.contains("6")) {
            binding.score6.setSelectStatus(true);
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun setRadioButtonStyle(button: RadioButton) {
        // The color follows the button's selected state: theme color when selected, gray
        // otherwise.
        if (button.isSelected) {
            button.setTextColor(getColor(R.color.theme_color));
        } else {
            button.setTextColor(getColor(R.color.text_color_gray));
        }
    }

    /**
     * Toggles one digit in teacherMarkScores. For example, with "025", tapping 2 removes it to
     * give "05", and tapping 6 then appends to give "056".
     */
    private fun scoreClick(scoreView: PracticeMarkScoreView, score: Int) {
        if (teacherMarkScores.contains(score.toString())) {
            teacherMarkScores = teacherMarkScores.replace(score.toString(), "")
            scoreView.setSelectStatus(false)
        } else {
            teacherMarkScores += score
            scoreView.setSelectStatus(true)
        }
    }

}
