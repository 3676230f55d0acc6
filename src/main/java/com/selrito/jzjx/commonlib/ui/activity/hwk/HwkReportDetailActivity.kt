package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.bean.qa.HwkReportQuItem
import com.selrito.jzjx.commonlib.databinding.ActivityHwkReportDetailBinding
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.fragment.HwkReportDetailFragment
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel

/**
 * One student's answers in a homework report, question by question: the question and its answer
 * (HwkReportDetailFragment) above, the student's choice and pictures below. Previous and next walk
 * through the report's question items; next on the last one closes the screen.
 */
class HwkReportDetailActivity : BindingActivity() {
    companion object {
        fun start(
            context: Context?,
            hwkID: Int,
            clsNum: String,
            gradeID: Int,
            schoolID: Int,
            stuID: Int,
            quList: List<HwkReportQuItem>,
            position: Int = 0
        ) {
            val intent = Intent(context, HwkReportDetailActivity::class.java)
            intent.putExtra("hwkID", hwkID)
            intent.putExtra("clsNum", clsNum)
            intent.putExtra("gradeID", gradeID)
            intent.putExtra("schoolID", schoolID)
            intent.putExtra("stuID", stuID)
            intent.putExtra("quList", ArrayList(quList))
            intent.putExtra("position", position)
            context?.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityHwkReportDetailBinding
    private val viewModel by viewModels<HwkViewModel>()
    private val quList = arrayListOf<HwkReportQuItem>()
    private var position = 0

    override fun setViewBinding(): ViewBinding = ActivityHwkReportDetailBinding.inflate(layoutInflater)

    override fun initView() {
        binding = getViewBinding() as ActivityHwkReportDetailBinding
        binding.hwkTitlebar.setOnBackClickListener { finish() }

        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        (intent.getSerializableExtra("quList") as? ArrayList<HwkReportQuItem>)?.let { quList.addAll(it) }
        // A position the caller could not find (-1) starts at the first question.
        position = intent.getIntExtra("position", 0).coerceIn(0, (quList.size - 1).coerceAtLeast(0))

        if (supportFragmentManager.findFragmentById(binding.hwkQuWebContainer.id) == null) {
            supportFragmentManager.beginTransaction()
                .add(binding.hwkQuWebContainer.id, HwkReportDetailFragment())
                .commit()
        }

        binding.hwkReportAnswerView.setOnPreviousListener {
            if (position > 0) {
                position--
                requestDetail()
            }
        }
        binding.hwkReportAnswerView.setOnNextListener { isLast ->
            if (isLast || position >= quList.size - 1) {
                finish()
            } else {
                position++
                requestDetail()
            }
        }
    }

    override fun initData() {
        viewModel.hwkReportDetailData.observe(this) {
            if (it.isSuccess) {
                binding.hwkReportAnswerView.setReportDetail(it, quList.size)
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
        requestDetail()
    }

    private fun requestDetail() {
        val item = quList.getOrNull(position) ?: return
        viewModel.requestHwkReportDetail(
            intent.getIntExtra("hwkID", -1),
            item.questionOrder,
            intent.getStringExtra("clsNum") ?: "",
            intent.getIntExtra("gradeID", -1),
            intent.getIntExtra("schoolID", -1),
            intent.getIntExtra("stuID", -1)
        )
    }
}
