/*
 * Shows a paged list of micro-class items in a RecyclerView inside a pull-to-refresh layout. The
 * refresh and load-more listeners set pageIndex and isRefresh, then ask MicroClsViewModel for a
 * page. The LiveData observer reads isRefresh to decide whether to clear the list before appending
 * the page's records, and which spinner to stop. initData registers that observer before
 * autoRefresh triggers the first request. Tapping an item opens LiveClsDetailActivity with the
 * item's id and 1.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.server.MicroClsListItem
import com.selrito.jzjx.commonlib.databinding.ActivityMicroClsBinding
import com.selrito.jzjx.commonlib.ui.adapter.MicroClsAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.vm.MicroClsViewModel

/**
 * 微课堂
 */
class MicroClsActivity : BaseActivity<ActivityMicroClsBinding>() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, MicroClsActivity::class.java))
        }
    }

    private val viewModel: MicroClsViewModel by viewModels()

    /**
     * The listeners and the observer share this flag: true makes the next response replace the
     * list, and false appends to it.
     */
    private var isRefresh = true

    private var pageIndex = 1

    /**
     * The adapter is given this same list instance, so each change here is followed by a notify
     * call to keep the RecyclerView in step.
     */
    private val microClsList = arrayListOf<MicroClsListItem>()

    private var microClsAdapter: MicroClsAdapter? = null

    override fun initView() {
        binding.microClsTitlebar.setOnBackClickListener {
            finish()
        }
        binding.microClsRV.layoutManager = LinearLayoutManager(this)
        microClsAdapter = MicroClsAdapter(microClsList)
        microClsAdapter?.setOnItemClickListener {
            LiveClsDetailActivity.start(this, it.id, 1)
        }
        binding.microClsRV.adapter = microClsAdapter
        binding.microClsRefresh.setOnRefreshListener {
            pageIndex = 0
            isRefresh = true
            viewModel.requestMicroClsList(pageIndex)
        }
        binding.microClsRefresh.setOnLoadMoreListener {
            // The page counter moves forward before the request, and the observer moves it back on
            // failure, so the next load-more asks for the same page again.
            pageIndex++
            isRefresh = false
            viewModel.requestMicroClsList(pageIndex)
        }
        initData()
        binding.microClsRefresh.autoRefresh()
    }

    private fun initData() {
        viewModel.microClsListData.observe(this) {
            if (it.isSuccess) {
                if (isRefresh) {
                    // The size is taken before clearing so the removal covers exactly the old
                    // rows; for example, 20 rows give notifyItemRangeRemoved(0, 20).
                    val size = microClsList.size
                    microClsList.clear()
                    microClsAdapter?.notifyItemRangeRemoved(0, size)
                }
                // Insertion starts at the current end. After a refresh that is 0; after a
                // load-more onto 20 rows with 10 new records, the new rows take positions 20 to
                // 29.
                val size = microClsList.size
                microClsList.addAll(it.data.records)
                microClsAdapter?.notifyItemRangeInserted(size, it.data.records.size)
                // isRefresh picks which spinner to stop.
                if (isRefresh) {
                    binding.microClsRefresh.finishRefresh()
                } else {
                    binding.microClsRefresh.finishLoadMore()
                }
            } else {
                ToastUtils.showShort(it.msg)
                if (isRefresh) {
                    binding.microClsRefresh.finishRefresh()
                } else {
                    pageIndex--
                    binding.microClsRefresh.finishLoadMore()
                }
            }
        }
    }

}
