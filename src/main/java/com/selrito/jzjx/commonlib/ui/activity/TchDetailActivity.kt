/*
 * Shows one teacher's profile and a paged list of their live classes, and opens a class's detail
 * screen when one is tapped. The teacher ID arrives as an intent extra. A refresh reloads the
 * profile and page 1, while load-more asks for the next page. Observers on the view model's two
 * results fill the header and the adapter, and read the isRefresh and pageIndex fields set by the
 * last listener to decide whether to replace or append rows and which spinner to stop.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.server.LiveClsItem
import com.selrito.jzjx.commonlib.databinding.ATchDetailBinding
import com.selrito.jzjx.commonlib.ui.adapter.live.LiveClsAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.vm.TchDetailVM
import androidx.viewbinding.ViewBinding

class TchDetailActivity : BindingActivity() {

    private lateinit var binding: ATchDetailBinding
    private val viewModel by viewModels<TchDetailVM>()
    private val clsAdapter = LiveClsAdapter()
    /**
     * Set by the refresh and load-more listeners and read when the class list result arrives, so
     * it describes whichever list request was made last.
     */
    private var isRefresh = true
    private var pageIndex = 1

    override fun setViewBinding(): ViewBinding {
        return ATchDetailBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as ATchDetailBinding

        binding.tchDetailTitlebar.setOnBackClickListener { finish() }
        val tchID = intent.getIntExtra("teacherID", 0)
        // Zero is both the default for a missing extra and the rejected value, so an absent or
        // zero ID closes the screen before any list or listener is set up.
        if (tchID == 0) {
            finish()
            return
        }

        binding.tchDetailClsRV.layoutManager = LinearLayoutManager(this)
        binding.tchDetailClsRV.adapter = clsAdapter
        clsAdapter.setOnItemClickListener { adapter, _, position ->
            val clsItem = adapter.data[position] as LiveClsItem
            LiveClsDetailActivity.start(this, clsItem.id)
        }

        binding.tchDetailRefresh.setOnRefreshListener {
            pageIndex = 1
            isRefresh = true

            viewModel.getTchDetail(tchID)
            viewModel.getTchLiveCls(tchID, pageIndex)
        }

        binding.tchDetailRefresh.setOnLoadMoreListener {
            pageIndex++
            isRefresh = false

            viewModel.getTchLiveCls(tchID, pageIndex)
        }

        // Fires the refresh listener, which makes the first load of both the profile and page 1.
        binding.tchDetailRefresh.autoRefresh()
    }

    override fun initData() {

        viewModel.tchDetailData.observe(this) {
            if (it.isSuccess) {
                CoilUtil.loadHeadImg(binding.tchDetailInfo.clsTeacherHead, it.data.avatar)
                binding.tchDetailInfo.clsTeacherName.text = it.data.name
                binding.tchDetailInfo.clsTeacherDesc.text = it.data.description
            } else ToastUtils.showShort(it.msg)
        }

        viewModel.liveClsData.observe(this) {
            if (it.isSuccess) {
                if (isRefresh) clsAdapter.clearData()
                it.data?.records?.let { records -> clsAdapter.addData(records) }
            } else {
                ToastUtils.showShort(it.msg)
                // Undoes the page bump made by load-more: a failed request for page 3 leaves
                // pageIndex at 2, so the next load-more asks for page 3 again.
                if (!isRefresh) pageIndex--
            }

            if (isRefresh) binding.tchDetailRefresh.finishRefresh()
            else binding.tchDetailRefresh.finishLoadMore()
        }
    }

    companion object {
        fun start(context: Context?, teacherID: Int) {
            if (context == null) return
            val intent = Intent(context, TchDetailActivity::class.java)
            intent.putExtra("teacherID", teacherID)
            context?.startActivity(intent)
        }
    }
}
