/*
 * Builds a page of three live-class sections (sign-up, on air, recorded), each a custom view fed
 * by its own LiveData in LiveClassViewModel. initView wires the navigation and a pull-to-refresh
 * listener that requests all three lists, then starts a refresh. The observers in initData show or
 * hide each section and end the refresh.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.ui.activity.LiveClsDetailActivity
import com.selrito.jzjx.commonlib.ui.activity.LiveClsListActivity
import com.selrito.jzjx.commonlib.ui.activity.LiveClsSearchResultListActivity
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.databinding.ALiveClsBinding
import com.selrito.jzjx.teacher.vm.LiveClassViewModel

class LiveClsActivity : BindingActivity() {

    /**
     * Lateinit, so any access before initView assigns it throws
     * UninitializedPropertyAccessException; the observers in initData depend on that assignment.
     */
    private lateinit var binding: ALiveClsBinding
    private val viewModel by viewModels<LiveClassViewModel>()

    companion object {
        fun start(context: Context) {
            // The live class page is currently disabled; only a notice is shown.
            ToastUtils.showShort("直播课功能正在装修，期待下次与你相遇！")
        }
    }

    override fun setViewBinding() = ALiveClsBinding.inflate(layoutInflater)

    override fun initView() {
        // The cast holds only because setViewBinding inflates ALiveClsBinding; changing one
        // without the other makes this throw ClassCastException.
        binding = viewBinding as ALiveClsBinding
        binding.liveClsTitlebar.setOnBackClickListener { finish() }
        binding.liveClsTitlebar.setOnTextFuncClickListener {
            LiveClsMineActivity.start(this)
        }
        binding.searchBtn.setOnClickListener {
            // 跳转到搜索活动，同时传入搜索内容。
            val input = binding.searchInoutView.text.toString()
            LiveClsSearchResultListActivity.start(this, input)
        }
        binding.liveClsRefresh.setOnRefreshListener {
            // Three independent requests. Each observer calls finishRefresh, so the spinner stops
            // when the first response arrives, not when all three have arrived.
            viewModel.requestLiveClsSignUp(1, 3)
            viewModel.requestLiveClsAir(1, 6)
            viewModel.requestLiveClsRecord(1, 6)
        }

        // 预约直播
        binding.liveClsSignUp.initData("预约直播", 0)
        binding.liveClsSignUp.setClassClickListener {
            LiveClsDetailActivity.start(this, it.clsID)
        }
        binding.liveClsSignUp.setOnAllClickListener {
            // The number passed here is 0, while the on-air section passes 1 and the recorded
            // section passes 2; it tells the list screen which section was opened.
            LiveClsListActivity.start(this,
                0,
                binding.liveClsSignUp.titleText)
        }

        // 正在直播
        binding.liveClsAir.initData("正在直播", 1)
        binding.liveClsAir.setClassClickListener {
            LiveClsDetailActivity.start(this, it.clsID)
        }
        binding.liveClsAir.setOnAllClickListener {
            LiveClsListActivity.start(this, 1, (binding.liveClsAir.titleText))
        }

        // 历史回放
        binding.liveClsRecord.initData("历史回放", 1)
        binding.liveClsRecord.setClassClickListener {
            LiveClsDetailActivity.start(this, it.clsID)
        }
        binding.liveClsRecord.setOnAllClickListener {
            LiveClsListActivity.start(this, 2, binding.liveClsRecord.titleText)
        }
        // Called after the refresh listener is set, so the first load goes through the same three
        // requests as a manual pull.
        binding.liveClsRefresh.autoRefresh()
    }

    override fun initData() {
        viewModel.liveClsSignUpData.observe(this) {
            val dataList = it.data?.records
            // A null data, null records or an empty list all hide the section. For example, if
            // data is null, dataList is null and the section is gone.
            if (dataList.isNullOrEmpty()) {
                binding.liveClsSignUp.gone()
            } else {
                binding.liveClsSignUp.visible()
                binding.liveClsSignUp.notifyData(dataList)
            }
            // Runs on both branches, so a hidden, empty section still ends the refresh.
            binding.liveClsRefresh.finishRefresh()
        }
        viewModel.liveClsAirData.observe(this) {
            val dataList = it.data?.records
            if (dataList.isNullOrEmpty()) {
                binding.liveClsAir.gone()
            } else {
                binding.liveClsAir.visible()
                binding.liveClsAir.notifyData(dataList)
            }
            binding.liveClsRefresh.finishRefresh()
        }
        viewModel.liveClsRecordData.observe(this) {
            val dataList = it.data?.records
            if (dataList.isNullOrEmpty()) {
                binding.liveClsRecord.gone()
            } else {
                binding.liveClsRecord.visible()
                binding.liveClsRecord.notifyData(dataList)
            }
            binding.liveClsRefresh.finishRefresh()
        }
    }
}
