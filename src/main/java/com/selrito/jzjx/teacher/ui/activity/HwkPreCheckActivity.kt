/*
 * Shows the pre-check page for a published homework: its title, deadline, submitted and
 * unsubmitted counts, an optional report button and a list of objective questions to correct.
 * start clears the shared grading cache and passes hwkID and hwkType as extras. initView rejects
 * missing extras, wires the list and buttons, and asks the view model for details. The observer
 * set in initData fills the views and rebuilds HwkCache.hwkCheckList, so each question is paired
 * with the students who submitted. The request runs again on every resume, and each response
 * redraws the page.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.bean.qa.HwkCheckStudent
import com.jalrenex.lib.bean.qa.HwkCommitBean
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkAnalysisActivity
import com.selrito.jzjx.commonlib.ui.adapter.hwk.HwkFinishStatusActivity
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.AHwkPreCheckBinding
import com.selrito.jzjx.teacher.ui.adapter.HwkPreCheckAdapter
import com.selrito.jzjx.teacher.vm.HwkCheckViewModel

class HwkPreCheckActivity : BindingActivity() {
    /**
     * -1 marks a missing extra. initView finishes the activity in that case.
     */
    private var hwkID = -1
    private lateinit var binding: AHwkPreCheckBinding
    /**
     * Holds the last successful response, which is passed to the finish-status page. It is null
     * until the first success.
     */
    private var currentPreCheck: HwkCommitBean? = null
    private val viewModel: HwkCheckViewModel by viewModels()
    private val preCheckAdapter = HwkPreCheckAdapter()
    override fun setViewBinding(): ViewBinding = AHwkPreCheckBinding.inflate(layoutInflater)

    override fun initView() {
        binding = viewBinding as AHwkPreCheckBinding
        binding.hwkPreTitlebar.setOnBackClickListener { finish() }
        //初步判断数据的可用性
        hwkID = intent.getIntExtra("hwkID", -1)
        if (hwkID == -1) {
            ToastUtils.showShort(R.string.data_error)
            finish()
            // Returning here means no listeners are set and no request is sent for an activity
            // that is finishing.
            return
        }
        val hwkType = intent.getIntExtra("hwkType", -1)
        if (hwkType == -1) {
            ToastUtils.showShort(R.string.data_error)
            finish()
            return
        }
        // This launcher is handed to HwkCheckActivity.start, so the grading page's result comes
        // back to this callback.
        val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK && it.data != null) {
                when (it.data!!.getIntExtra("checkOrder", -1)) {
                    -1 -> {
                    }
                    else -> {}
                }
            }
        }
        binding.hwkPreCheckRV.layoutManager = LinearLayoutManager(this)
        binding.hwkPreCheckRV.adapter = preCheckAdapter
        binding.hwkPreCheckRV.itemAnimator = null
        //题目批改逻辑
        preCheckAdapter.setOnCorrectListener { order ->
            HwkCheckActivity.start(this, hwkID, order, launcher)
        }
        //开放状态
        binding.hwkOpStatus.setOnClickListener {
            //to HwkFinishStatusActivity..
            HwkFinishStatusActivity.start(this, hwkID, currentPreCheck)
        }
        //分析报告
        binding.hwkReportBtn.setOnClickListener {
            //to HwkAnalysisActivity..
            HwkAnalysisActivity.start(this, hwkID, hwkType)
        }
        //请求详细作业数据
        showLoading()
        // The reply arrives through hwkPreCheckData, which initData observes.
        viewModel.requestPublishDetail(hwkID)
    }

    override fun initData() {
        viewModel.hwkPreCheckData.observe(this) { detail ->
            hideLoading()
            if (detail.isSuccess) {
                // With no finished students the adapter gets -1 in place of the server's
                // correctFlag. For example, an empty or null finishStudents gives -1 whatever
                // correctFlag is.
                preCheckAdapter.correctFlag = if (detail.data.finishStudents.isNullOrEmpty()) -1 else detail.data.correctFlag
                preCheckAdapter.correctType = detail.data.correctType
                //确定数据可用，展示在页面
                currentPreCheck = detail
                binding.hwkTitle.text = "名称：${detail.data.title}"
                binding.hwkOpEndTime.setContentText(
                    FormatUtil.timeStampToStamp(
                        detail.data.endTime,
                        pattern = "MM月dd日 HH:mm"
                    )
                )
                // A null student list counts as 0. For example, 3 unfinished students and a null
                // finished list give "未提交3 已提交0".
                val unFinCount = detail.data.unFinishStudents?.size ?: 0
                val finCount = detail.data.finishStudents?.size ?: 0
                val statusStr = "未提交${unFinCount} 已提交${finCount}"
                binding.hwkOpStatus.setContentText(statusStr)
                // viewReport 0 hides the report button. Any other value shows it.
                if (detail.data.viewReport == 0) binding.hwkReportBtn.gone() else binding.hwkReportBtn.visible()
                //题目特殊逻辑，包装成批改界面的作业列表
                detail.data.correctObjQuestionVOList.forEach { item ->
                    HwkCache.hwkCheckList[item.questionOrder] = ArrayList<HwkCheckStudent>().apply {
                        addAll(detail.data.finishStudents?.map { HwkCheckStudent(it.studentId, it.name, it.classNum) } ?: emptyList())
                    }
                }
                // Clearing before adding replaces the rows, so repeated refreshes on resume do not
                // append duplicates.
                preCheckAdapter.clearData()
                preCheckAdapter.addData(detail.data.correctObjQuestionVOList)
            } else {
                // On failure only a toast is shown, and the views keep their last content.
                ToastUtils.showShort(detail.msg)
            }
        }
    }

    //observer 更新
    override fun onLifecycleResume() {
        super.onLifecycleResume()
        // The request repeats on each resume, so counts and correction state refresh after the
        // user comes back from grading or other pages.
        viewModel.requestPublishDetail(hwkID)
    }

    companion object {
        fun start(context: Context?, hwkID: Int, hwkType: Int) {
            //进入到预览界面的时候小心清理一下批改缓存
            HwkCache.hwkCheckList.clear()
            val intent = Intent(context, HwkPreCheckActivity::class.java)
            intent.putExtra("hwkID", hwkID)
            intent.putExtra("hwkType", hwkType)
            // With a null context nothing starts, but the cache has already been cleared.
            context?.startActivity(intent)
        }
    }
}
