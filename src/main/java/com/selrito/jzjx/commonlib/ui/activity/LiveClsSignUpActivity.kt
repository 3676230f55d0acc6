/*
 * Lists the user's signed-up live classes page by page, with pull-to-refresh and load-more, and
 * opens a class's detail screen on tap. Both gestures set isRefresh and dataPage, then ask
 * LiveClsViewModel for that page. The answer comes back through the mySignUpData observer, which
 * either replaces or extends dataList, the list the adapter draws from. The observer reads
 * isRefresh to choose between clearing and appending, and between the two finish calls, so the
 * flag must describe the latest request.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.server.LiveClsSignUpItem
import com.selrito.jzjx.commonlib.databinding.ActivityLiveClsSignUpBinding
import com.selrito.jzjx.commonlib.ui.adapter.LiveClsSignUpAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.vm.LiveClsViewModel

class LiveClsSignUpActivity : BaseActivity<ActivityLiveClsSignUpBinding>() {
    companion object {
        fun start(context: Context?) {
            context?.apply {
                startActivity(Intent(this, LiveClsSignUpActivity::class.java))
            }
        }
    }

    private val viewModel: LiveClsViewModel by viewModels()

    /**
     * Shared with the adapter and changed in place, with range notifications after each change, so
     * it must not be replaced by a new list.
     */
    private val dataList = arrayListOf<LiveClsSignUpItem>()
    private var adapter: LiveClsSignUpAdapter? = null

    private var isRefresh = true
    private var dataPage = 1

    override fun initView() {
        binding.signUpTitlebar.setOnBackClickListener { finish() }
        binding.signUpRefresh.setOnRefreshListener {
            isRefresh = true
            dataPage = 1
            viewModel.mySignUpCls(dataPage)
        }
        binding.signUpRefresh.setOnLoadMoreListener {
            isRefresh = false
            // The page number moves ahead before the answer comes back, and a failed load rolls it
            // back.
            dataPage++
            viewModel.mySignUpCls(dataPage)
        }
        binding.signUpRV.layoutManager = LinearLayoutManager(this)
        adapter = LiveClsSignUpAdapter(dataList).apply {
            setOnClsClickListener { LiveClsDetailActivity.start(this@LiveClsSignUpActivity, it.id) }
        }
        binding.signUpRV.adapter = adapter
        binding.signUpRefresh.autoRefresh()
        initData()
    }

    private fun initData() {
        viewModel.mySignUpData.observe(this) {
            if (it.isSuccess) {
                if (isRefresh) {
                    // With 20 rows shown, a refresh removes positions 0 to 19, and the new page is
                    // then inserted starting at 0.
                    val size = dataList.size
                    dataList.clear()
                    adapter?.notifyItemRangeRemoved(0, size)
                }
                // On a load-more with 20 rows shown and 10 records returned, the new rows are
                // announced at positions 20 to 29.
                val size = dataList.size
                dataList.addAll(it.data.records)
                adapter?.notifyItemRangeInserted(size, it.data.records.size)
            } else {
                ToastUtils.showShort(it.msg)
                if (!isRefresh) dataPage--
            }
            if (isRefresh) binding.signUpRefresh.finishRefresh() else binding.signUpRefresh.finishLoadMore()
        }
    }
}
