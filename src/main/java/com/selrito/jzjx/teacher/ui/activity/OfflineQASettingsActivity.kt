/*
 * Shows and edits the question-and-answer visibility settings: a school-only switch, plus a choice
 * of grades and subjects. The grade and subject lists are built when the activity is constructed
 * and shown in two grids through QuSettingsAdapter. The current settings are then requested from
 * the view model, and the reply pre-selects the radio button and the adapter items. On commit, the
 * isBlock flag and the adapters' selections are sent to the view model; a successful reply closes
 * the page, and a failed one shows its message.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.Subject
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.databinding.ActivityQaSettingsBinding
import com.selrito.jzjx.teacher.ui.adapter.QuSettingsAdapter
import com.selrito.jzjx.teacher.vm.QuSettingsViewModel

/**
 * 问答设置班级问答设置页面
 *
 */
class OfflineQASettingsActivity : BaseActivity<ActivityQaSettingsBinding>() {

    private var gradeAdapter: QuSettingsAdapter? = null
    private var subjectAdapter: QuSettingsAdapter? = null

    /**
     * 是否仅本校学生可见：false:不限年级和学校;true:仅本校学生可见
     */
    private var isBlock: Boolean = false

    private val viewModel: QuSettingsViewModel by viewModels()
    private val gradeList: ArrayList<Level> = arrayListOf()
    private val subjectList: ArrayList<Subject> = arrayListOf()
    /**
     * Subject ids in display order; each must match some Subject id, or first throws
     * NoSuchElementException while the activity is being constructed.
     */
    private val subjectIDArray = intArrayOf(1, 2, 3, 8, 9, 7, 6, 4, 5)

    /**
     * Runs at construction, before initView, so both adapters receive full lists; gradeList keeps
     * every Level in declaration order.
     */
    init {
        for (grade in Level.values()) {
            gradeList.add(grade)
        }
        for (subjectId in subjectIDArray) {
            subjectList.add(Subject.values().first { it.id == subjectId })
        }
    }

    override fun initView() {

        binding.qaSettingsTitlebar.setOnBackClickListener {
            finish()
        }

        // 仅本校可见选项
        binding.blockRadio.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                binding.blockYes.id -> {
                    isBlock = true
                }
                binding.blockNo.id -> {
                    isBlock = false
                }
            }
        }

        // 年级可见列表
        binding.gradeRv.apply {
            // Four columns for grades, while the subject grid below uses three.
            layoutManager = GridLayoutManager(this@OfflineQASettingsActivity, 4)
            itemAnimator = null
            addItemDecoration(QuSettingsAdapter.ItemDecoration())
        }
        gradeAdapter = QuSettingsAdapter(gradeList)
        binding.gradeRv.adapter = gradeAdapter

        // 学科可见列表
        binding.subjectRv.apply {
            layoutManager = GridLayoutManager(this@OfflineQASettingsActivity, 3)
            itemAnimator = null
            addItemDecoration(QuSettingsAdapter.ItemDecoration())
        }
        subjectAdapter = QuSettingsAdapter(subjectList)
        binding.subjectRv.adapter = subjectAdapter

        binding.btnCommit.setOnClickListener {
            // A null or empty resultList becomes an empty list, and anything else is cast to the
            // element type without a check.
            val gradeResult: List<Level> =
                if (gradeAdapter?.resultList.isNullOrEmpty()) emptyList()
                else gradeAdapter?.resultList as List<Level>
            val subjectResult: List<Subject> =
                if (subjectAdapter?.resultList.isNullOrEmpty()) emptyList()
                else subjectAdapter?.resultList as List<Subject>
            // The loading indicator is hidden by the commitQuSettingsData observer.
            showLoading()
            viewModel.commitQASettings(isBlock, gradeResult, subjectResult)
        }

        binding.btnCancel.setOnClickListener {
            finish()
        }

        // Hidden again in the quSettingsData observer, whether the request succeeds or fails.
        showLoading()
        viewModel.requestQuSettingsInfo()

        initData()
    }

    private fun initData() {
        viewModel.quSettingsData.observe(this) { data ->
            hideLoading()
            if (data.isSuccess) {
                data.data?.let { settings ->
                    if (settings.blockMySchool > 0) {
                        binding.blockYes.isChecked = true
                    } else {
                        binding.blockNo.isChecked = true
                    }
                }

                // level holds comma-separated ids; for example "1,,x,3" skips the blank entry,
                // drops "x" when toInt throws, and passes ids 1 and 3 to EnumUtil.getGrade.
                data.data?.level?.let { grade ->
                    grade.split(",").takeIf { arr -> arr.isNotEmpty() }?.apply {
                        val gradeIdList = arrayListOf<Level>()
                        for (s in this) {
                            try {
                                if (s.isNotBlank())
                                    gradeIdList.add(EnumUtil.getGrade(s.toInt()))
                            } catch (e: Exception) {
                            }
                        }
                        // Each found Level is passed as a separate vararg item.
                        gradeAdapter?.selectedItems(*gradeIdList.toTypedArray())
                    }
                }

                data.data?.subjectId?.let { subject ->
                    subject.split(",").takeIf { arr -> arr.isNotEmpty() }?.apply {
                        val subjectIdList = arrayListOf<Subject>()
                        for (s in this) {
                            try {
                                if (s.isNotBlank())
                                    // Ids for which getSubject returns null are left out.
                                    EnumUtil.getSubject(s.toInt())?.let { subjectIdList.add(it) }
                            } catch (e: Exception) {
                            }
                        }
                        subjectAdapter?.selectedItems(*subjectIdList.toTypedArray())
                    }
                }
            } else {
                ToastUtils.showShort(data.msg)
            }
        }

        viewModel.commitQuSettingsData.observe(this) { data ->
            hideLoading()
            if (data.isSuccess) {
                ToastUtils.showShort("修改成功")
                finish()
            } else {
                ToastUtils.showShort(data.msg)
            }
        }
    }

    companion object {

        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, OfflineQASettingsActivity::class.java))
        }
    }
}
