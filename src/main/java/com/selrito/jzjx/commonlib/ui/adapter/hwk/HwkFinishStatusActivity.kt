/*
 * Shows a homework's finish status as a list. It needs an hwkID extra and may also carry a
 * JSON-encoded HwkCommitBean. With the bean it asks the view model for commit status data at once.
 * Without it, it requests publish detail, and a successful hwkCommitData result then triggers the
 * commit status request. hwkClsNodeData fills the adapter, and the commit button sends a notify
 * request whose reply ends the loading state.
 */
package com.selrito.jzjx.commonlib.ui.adapter.hwk

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.jalrenex.lib.bean.qa.HwkCommitBean
import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.ActivityHwkFinishStatusBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel

//完成状态页
class HwkFinishStatusActivity : BaseActivity<ActivityHwkFinishStatusBinding>() {
    private val viewModel by viewModels<HwkViewModel>()

    private val finishAdapter = HwkFinishAdapter()

    private var preCheckBean: HwkCommitBean? = null
    private var hwkID: Int = -1

    companion object {
        /**
         * Without a bean no beanJson extra is written, so initView falls back to requesting
         * publish detail by hwkID.
         */
        fun start(context: Context?, hwkID: Int, bean: HwkCommitBean?) {
            val intent = Intent(context, HwkFinishStatusActivity::class.java)
            intent.putExtra("hwkID", hwkID)
            if (bean != null) {
                intent.putExtra("beanJson", Gson().toJson(bean))
            }
            context?.startActivity(intent)
        }
    }

    override fun initView() {
        binding.hwkStatusTitlebar.setOnBackClickListener {
            finish()
        }
        hwkID = intent.getIntExtra("hwkID", -1)
        // -1 is both the default for a missing extra and the guard value, so a screen started
        // without an id closes right away.
        if (hwkID == -1) {
            ToastCompose.showErrorShort(this, getString(R.string.data_error))
            finish()
            return
        }
        try {
            val json = intent.getStringExtra("beanJson")
            if (!json.isNullOrBlank()) {
                // The bean travels as a JSON string in the intent and is rebuilt here with Gson.
                preCheckBean = Gson().fromJson(json, HwkCommitBean::class.java)
                viewModel.requestCommitStatusData(preCheckBean!!)
            } else {
                viewModel.requestPublishDetail(hwkID)
            }
        } catch (e: Exception) {

        }
        binding.hwkStatusRV.layoutManager = LinearLayoutManager(this)
        // With no item animator, list replacements from setList redraw rows without item
        // animations.
        binding.hwkStatusRV.itemAnimator = null
        binding.hwkStatusRV.adapter = finishAdapter
        binding.hwkCommitBtn.setOnClickListener {
            showLoading()
            viewModel.notifyCommit(hwkID)
        }
        initData()
    }

    private fun initData() {
        viewModel.hwkCommitData.observe(this) {
            if (it.isSuccess) {
                // Keeps the latest successful commit bean, replacing any bean read from the
                // intent.
                preCheckBean = it
                viewModel.requestCommitStatusData(it)
            } else {
                ToastCompose.showErrorShort(this, it.msg)
            }
        }
        viewModel.hwkClsNodeData.observe(this) {
            finishAdapter.setList(it)
        }
        viewModel.hwkCommitNotificationData.observe(this) {
            // Ends the loading shown when the commit button was pressed; a failed reply shows its
            // msg instead of the fixed text.
            hideLoading()
            ToastCompose.showWarnShort(this, if (it.isSuccess) "正在催收" else it.msg)
        }
    }
}
