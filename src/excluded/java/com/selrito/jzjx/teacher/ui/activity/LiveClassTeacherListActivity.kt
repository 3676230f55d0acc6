/*
 * Shows a paged, pull-to-refresh list of live-class teachers fetched through SearchViewModel and
 * returns the one the user picks to the caller under the "selected_teacher" extra. The refresh and
 * load-more listeners request pages, and a single LiveData observer merges each response into
 * dataList, which the adapter reads directly. pageIndex and isRefresh are shared between the
 * listeners and the observer, so the observer depends on them still describing the latest request.
 * A pick comes either from a row's add click or from the search screen's result.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.server.LiveTeacherRecord
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.databinding.ActivityLiveClassTeacherListBinding
import com.selrito.jzjx.teacher.ui.adapter.LiveTeacherAdapter
import com.selrito.jzjx.teacher.vm.SearchViewModel

class LiveClassTeacherListActivity : BaseActivity<ActivityLiveClassTeacherListBinding>() {
    companion object {
        /**
         * With a null context nothing happens; with a launcher the caller gets this screen's
         * result, otherwise it is started plainly and no result comes back.
         */
        fun start(
            context: Context?,
            launcher: ActivityResultLauncher<Intent>?,
        ) {
            if (context == null) {
                return
            }
            val tempIntent =
                Intent(context, LiveClassTeacherListActivity::class.java)
            if (launcher == null) {
                context.startActivity(tempIntent)
            } else {
                launcher.launch(tempIntent)
            }
        }
    }

    private val TAG = "LiveClassTeacherListActivity"

    private val viewModel: SearchViewModel by viewModels()

    private val dataList = arrayListOf<LiveTeacherRecord>()

    private var liveTeacherAdapter: LiveTeacherAdapter? = null

    /**
     * Pages count from 1; load-more increments before requesting and the observer decrements on
     * failure, so the next attempt asks for the same page.
     */
    private var pageIndex = 1

    private var isRefresh = true

    override fun initView() {
        // Default result, so leaving through the title bar or without a pick reports a cancel.
        setResult(RESULT_CANCELED)
        binding.run {
            titleBar.setOnBackClickListener {
                finish()
            }

            // The search screen returns its pick under the same key; only a non-null extra closes
            // this screen, so a cancelled search leaves the list open.
            val searchLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    result.data?.getSerializableExtra("selected_teacher")?.let {
                        goBack(it as LiveTeacherRecord)
                    }
                }

            titleBar.setOnFunctionBtnClickListener {
                SearchLiveTeacherActivity.start(this@LiveClassTeacherListActivity, searchLauncher)
            }

            refreshView.setOnRefreshListener {
                isRefresh = true
                pageIndex = 1
                binding.refreshView.setEnableLoadMore(true)
                viewModel.getLiveTeacherList(null, pageIndex)
            }

            refreshView.setOnLoadMoreListener {
                isRefresh = false
                pageIndex++
                viewModel.getLiveTeacherList(null, pageIndex)
            }

            recycleView.layoutManager = LinearLayoutManager(this@LiveClassTeacherListActivity)
            recycleView.itemAnimator = null
            liveTeacherAdapter =
                LiveTeacherAdapter(dataList).apply {
                    setOnAddClickListener { position ->
                        goBack(dataList[position])
                    }
                }
            recycleView.adapter = liveTeacherAdapter
        }

        initData()
        binding.refreshView.autoRefresh()
    }

    // Returns the chosen teacher to the caller, if any, and closes the screen.
    private fun goBack(teacher: LiveTeacherRecord? = null) {
        // Here return@run skips setting a result for a null teacher while finish still runs,
        // keeping the RESULT_CANCELED from initView.
        run {
            if (teacher == null) return@run
            val data =
                Intent().apply {
                    putExtra("selected_teacher", teacher)
                }
            setResult(RESULT_OK, data)
        }
        finish()
    }

    private fun initData() {
        viewModel.liveTeacherData.observe(this) { data ->
            if (data.isSuccess) {
                val list: List<LiveTeacherRecord> = data.data.records
                if (isRefresh) {
                    // The size is captured before clearing so the removal covers the old rows; for
                    // example, 20 old rows gives notifyItemRangeRemoved(0, 20).
                    dataList.size.let { size ->
                        dataList.clear()
                        liveTeacherAdapter?.notifyItemRangeRemoved(0, size)
                    }
                }
                // New rows go after existing ones: with 20 rows and a page of 10, positions 20 to
                // 29 are reported inserted. After a refresh the start is 0.
                dataList.size.let { size ->
                    dataList.addAll(list)
                    liveTeacherAdapter?.notifyItemRangeInserted(size, list.size)
                }
            } else {
                // This rolls back the load-more increment; a failed refresh keeps page 1 and
                // leaves the old rows shown.
                if (!isRefresh) pageIndex--
                ToastUtils.showShort(data.msg)
            }
            // The matching indicator is stopped whether the request succeeded or failed.
            if (isRefresh) {
                binding.refreshView.finishRefresh()
            } else {
                binding.refreshView.finishLoadMore()
            }
        }
    }
}
